/*
 * Robolectric tests of the create-story screen. Each test opens the screen with user 100 first and
 * the given friends after, fills in the text and title, and presses start. It then reads what
 * reached GameServer, or which error was set. The tests cover the word-per-turn and round choices
 * for each player count, the input checks, and the click sound setting.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualenex.rollingstory.Utils.SoundManager;

import gameserver.GameServer;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class CreateStoryActivityTest extends AppTestBase {

	/**
	 * The players extra counts only the friends. With one friend it is 1, while the screen shows
	 * "Players: 2" because the owner is included.
	 */
	private CreateStoryActivity open(String... friendIds) {
		ArrayList<MyFacebookUser> selected = new ArrayList<MyFacebookUser>();
		selected.add(new MyFacebookUser("Me Myself", "100"));
		for (String id : friendIds) {
			selected.add(new MyFacebookUser("F" + id, id));
		}
		Intent intent = new Intent(app, CreateStoryActivity.class)
				.putParcelableArrayListExtra("selectedFriendsArr", selected).putExtra("players", friendIds.length);
		return Robolectric.buildActivity(CreateStoryActivity.class, intent).setup().get();
	}

	private void send(CreateStoryActivity activity, String text, String title) {
		((EditText) activity.findViewById(R.id.editText1)).setText(text);
		((EditText) activity.findViewById(R.id.etStoryTitle)).setText(title);
		// Every press plays the click sound when sound is on, even when validation fails.
		activity.findViewById(R.id.btnStartGame).performClick();
	}

	private Spinner spinner(CreateStoryActivity activity, int id) {
		return (Spinner) activity.findViewById(id);
	}

	@Test
	public void twoPlayerStoryReachesTheServerWithTheLastHalf() {
		CreateStoryActivity activity = open("200");
		assertEquals("Players: 2", ((TextView) activity.findViewById(R.id.tvNumOfPlayers)).getText().toString());
		Spinner types = spinner(activity, R.id.spinnerGameType);
		assertEquals(2, types.getCount());
		assertEquals("5 words a turn", types.getItemAtPosition(0));
		Spinner cycles = spinner(activity, R.id.spinnerCycles);
		assertEquals(4, cycles.getCount());
		assertEquals("5 Rounds", cycles.getItemAtPosition(3));

		// Extra spaces are collapsed, so the five words arrive single-spaced. The default type is
		// 5 words and the default rounds send "2". lastWord holds the last three of the five
		// words. The friend plays first and the owner last.
		send(activity, "  once upon   a time there ", "Fairy");

		// After reset, the first game sent is stored under key 1.
		JsonObject game = GameServer.games.get(1);
		assertEquals("100", game.get("ownerFacebookID").getAsString());
		assertEquals("200,100", game.get("facebookIdsOrder").getAsString());
		assertEquals("5", game.get("gameType").getAsString());
		assertEquals("2", game.get("cycles").getAsString());
		assertEquals("once upon a time there", game.get("gameAllText").getAsString());
		assertEquals("a time there", game.get("lastWord").getAsString());
		assertEquals("Fairy", game.get("storyTitle").getAsString());
		assertEquals("Sending Story..", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		assertEquals(AllStoriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void threePlayerStoryOffersShortTypesAndSendsTheWholeText() {
		// With two friends the types start at 3 words, and round entry 1 sends "3". The friends
		// may come in either order, but the owner is always last.
		CreateStoryActivity activity = open("200", "300");
		Spinner types = spinner(activity, R.id.spinnerGameType);
		assertEquals(2, types.getCount());
		assertEquals("3 words a turn", types.getItemAtPosition(0));
		spinner(activity, R.id.spinnerCycles).setSelection(1);

		send(activity, "the dark night", "");

		JsonObject game = GameServer.games.get(1);
		String order = game.get("facebookIdsOrder").getAsString();
		assertTrue(order.equals("200,300,100") || order.equals("300,200,100"));
		assertEquals("3", game.get("gameType").getAsString());
		assertEquals("3", game.get("cycles").getAsString());
		// Here lastWord is the whole three-word text.
		assertEquals("the dark night", game.get("lastWord").getAsString());
	}

	@Test
	public void badInputSetsAnErrorAndSendsNothing() {
		CreateStoryActivity activity = open("200");
		EditText text = (EditText) activity.findViewById(R.id.editText1);
		EditText title = (EditText) activity.findViewById(R.id.etStoryTitle);

		// The bad inputs run in turn on one screen: blank text, too few words, an overlong word,
		// and an overlong title. Each sets its own error, and none sends anything or closes the
		// screen.
		send(activity, "   ", "T");
		assertEquals("Please insert text first", text.getError().toString());
		send(activity, "one two three", "T");
		assertEquals("Please fill in exactly 5 words", text.getError().toString());
		// "supercalifragilistic" has 20 letters, over the limit of 15. The title below has 28
		// characters, over 20.
		send(activity, "one two three four supercalifragilistic", "T");
		assertEquals("Word max length is 15 chars", text.getError().toString());
		send(activity, "one two three four five", "A title far too long to keep");
		assertEquals("Max length is 20 chars", title.getError().toString());

		assertTrue(GameServer.games.isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void clickSoundFollowsTheSoundSetting() {
		CreateStoryActivity activity = open("200");
		// The pool is read from the static field after each open, because initSounds replaces it
		// whenever it runs.
		SoundPool pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		// Empty text fails validation, so only the click is observed here.
		send(activity, "", "");
		assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.click));

		// With chkSound off, a freshly opened screen must leave its pool without a click.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("chkSound", false).commit();
		activity = open("200");
		pool = ReflectionHelpers.getStaticField(SoundManager.class, "soundPool");
		send(activity, "", "");
		assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.click));
	}
}
