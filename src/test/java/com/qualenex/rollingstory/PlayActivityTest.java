/*
 * Robolectric tests of the play screen. Before each test, user 100 is signed in and game 1 is
 * created on GameServer. Each test opens the screen with a story passed as JSON under msg. The
 * tests cover the counters and turn rows when it is my turn or another player's, sending a turn
 * and its input checks, failure for an unknown game, the advert flag, refreshing on a push, and
 * what a finished story shows: coloured turns, player photos, the share entries and the text-size
 * steps.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.widget.GridView;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.Utils.General;

import gameserver.GameServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayActivityTest extends AppTestBase {

	@Before
	public void gameOnServer() {
		signedIn("100", "Me Myself");
		// Game 1 has order 200,100, 3 words a turn, 2 rounds and the text "one two three".
		RestController.AddNewGame("100", "200,100", "3", "2", "one two three", "two three", "Tale");
	}

	private PlayActivity open(PushMessage story) {
		Intent intent = new Intent(app, PlayActivity.class).putExtra("msg", new Gson().toJson(story));
		PlayActivity activity = Robolectric.buildActivity(PlayActivity.class, intent).setup().get();
		// Lets work posted to the main thread during creation finish before any view is read.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private String text(PlayActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private ListView rows(PlayActivity activity) {
		return (ListView) activity.findViewById(R.id.playersList);
	}

	private String row(PlayActivity activity, int position) {
		ListView list = rows(activity);
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.playerToptext)).getText().toString();
	}

	private void assertRollButton(PlayActivity activity, boolean enabled) {
		ImageView roll = (ImageView) activity.findViewById(R.id.btnRollIt);
		assertEquals(enabled, roll.isEnabled());
		// Checks both the enabled state and the drawable, since disabling also swaps the image.
		assertEquals(enabled ? R.drawable.roll_game : R.drawable.roll_game_disabled, shadowOf(roll.getDrawable()).getCreatedFromResId());
	}

	private void send(PlayActivity activity, String words) {
		((EditText) activity.findViewById(R.id.etResponseMyTurn)).setText(words);
		activity.findViewById(R.id.btnRollIt).performClick();
	}

	@Test
	public void myTurnShowsTheLastWordsAndSendsMyPart() {
		// Order 100,200 means it is my turn. PLAYED counts 3-word turns against players × rounds:
		// three words is 1 of 2 × 2 = 4.
		PlayActivity activity = open(story(1, "100,200", "one two three", false, "Tale"));
		assertEquals("WORDS: 3", text(activity, R.id.tvNumOfWords));
		assertEquals("PLAYERS: 2", text(activity, R.id.tvNumOfParticipent));
		assertEquals("ROUNDS: 2", text(activity, R.id.tvCycles));
		assertEquals("PLAYED: 1/4", text(activity, R.id.tvPlayed));
		assertEquals(2, rows(activity).getAdapter().getCount());
		assertEquals("one two three", row(activity, 0));
		assertRollButton(activity, true);

		// The double space collapses. The server text grows to six words, lastWord becomes the
		// last two, the stored order is 200,100, and the button is disabled once the turn is sent.
		send(activity, "four  five six");

		JsonObject game = GameServer.games.get(1);
		assertEquals("200,100", game.get("facebookIdsOrder").getAsString());
		assertEquals("one two three four five six", game.get("gameAllText").getAsString());
		assertEquals("five six", game.get("lastWord").getAsString());
		assertEquals("Sending your part...", ShadowToast.getTextOfLatestToast());
		assertRollButton(activity, false);
	}

	@Test
	public void myTurnBeforeAnyTurnIsPlayedShowsOnlyMyRow() {
		// Empty text means no turn has been played: the counter shows 0/4 and only my own row is
		// listed.
		PlayActivity activity = open(story(1, "100,200", "", false, "Tale"));
		assertEquals("PLAYED: 0/4", text(activity, R.id.tvPlayed));
		assertEquals(1, rows(activity).getAdapter().getCount());
		assertRollButton(activity, true);
	}

	@Test
	public void othersTurnWaitsAndLastTurnIsShown() {
		// With order 200,100 and six words, two rows read "Played..." and a third waits for Ann,
		// shown by first name.
		PlayActivity activity = open(story(1, "200,100", "one two three four five six", false, "Tale"));
		assertEquals(3, rows(activity).getAdapter().getCount());
		assertEquals("Played...", row(activity, 0));
		assertEquals("Played...", row(activity, 1));
		assertEquals("Waiting for Ann", row(activity, 2));
		assertRollButton(activity, false);
		assertEquals("PLAYED: 2/4", text(activity, R.id.tvPlayed));

		// Nine words is three of the four turns, so the next turn is the last one and the counter
		// turns red.
		activity = open(story(1, "200,100", "one two three four five six seven eight nine", false, "Tale"));
		TextView played = (TextView) activity.findViewById(R.id.tvPlayed);
		assertEquals("LAST TURN!", played.getText().toString());
		assertEquals(Color.RED, played.getCurrentTextColor());
	}

	@Test
	public void badTurnSetsAnErrorAndSendsNothing() {
		PlayActivity activity = open(story(1, "100,200", "one two three", false, "Tale"));
		EditText response = (EditText) activity.findViewById(R.id.etResponseMyTurn);
		// A lone space counts as empty. Two words miss the required 3. "extraordinarilyyy" has 17
		// characters, over 15. The server text stays unchanged throughout.
		send(activity, " ");
		assertEquals("Please insert text first", response.getError().toString());
		send(activity, "four five");
		assertEquals("Please fill in exactly 3 words", response.getError().toString());
		send(activity, "four five extraordinarilyyy");
		assertEquals("Word max length is 15 chars", response.getError().toString());
		assertEquals("one two three", GameServer.games.get(1).get("gameAllText").getAsString());
		assertRollButton(activity, true);
	}

	@Test
	public void unknownGameFailsToSend() {
		// The story names game 9, which the server never created, so sending fails and the button
		// stays enabled.
		PlayActivity activity = open(story(9, "100,200", "one two three", false, "Tale"));
		send(activity, "four five six");
		assertEquals("Sending Failed...", ShadowToast.getTextOfLatestToast());
		assertRollButton(activity, true);
	}

	@Test
	public void adIsShownOnlyWithTheServerFlag() {
		// Without the Advertisements flag the ad slot stays empty. Setting the flag before opening
		// puts an AdView first in the slot.
		LinearLayout adSlot = (LinearLayout) open(story(1, "100,200", "one two three", false, "Tale")).findViewById(R.id.LinearLayout1);
		assertEquals(0, adSlot.getChildCount());

		GameServer.flags.put("Advertisements", true);
		adSlot = (LinearLayout) open(story(1, "100,200", "one two three", false, "Tale")).findViewById(R.id.LinearLayout1);
		assertTrue(adSlot.getChildAt(0) instanceof AdView);
	}

	@Test
	public void pushForThisGameRefreshesTheRows() {
		PlayActivity activity = open(story(1, "100,200", "one two three", false, "Tale"));
		// A push for game 2 leaves the rows unchanged. One for game 1 rebuilds them and disables
		// the button.
		activity.refreshView(story(2, "200,100", "a b c d e f", false, "Other"));
		assertEquals(2, rows(activity).getAdapter().getCount());

		activity.refreshView(story(1, "200,100", "one two three four five six", false, "Tale"));
		assertEquals(3, rows(activity).getAdapter().getCount());
		assertEquals("Waiting for Ann", row(activity, 2));
		assertRollButton(activity, false);
	}

	private PlayActivity finished() {
		// Twelve words at 3 a turn is all four turns, and the story is marked finished.
		return open(story(1, "100,200", "one two three four five six seven eight nine ten eleven twelve", true, "Tale"));
	}

	private void share(PlayActivity activity, int entry) {
		activity.findViewById(R.id.ivShare).performClick();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// A choice is made by checking a list entry and pressing the positive button. The tests
		// below use entry 0 for a text post, 1 for an image, 2 for an image with tags, 3 for a
		// share intent, 4 for smaller text and 5 for larger text.
		dialog.getListView().setItemChecked(entry, true);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void finishedStoryShowsTurnsInPlayerColoursAndPlayerPhotos() {
		PlayActivity activity = finished();
		TextView all = (TextView) activity.findViewById(R.id.myGameAllText);
		Spanned text = (Spanned) all.getText();
		ForegroundColorSpan[] spans = text.getSpans(0, text.length(), ForegroundColorSpan.class);
		// Four turns give four spans. Colours alternate by player through the colors array (0, 1,
		// 0, and so on), and the first span covers the first three words.
		assertEquals(4, spans.length);
		int[] colours = General.GetParsedColorsArray(activity.getResources().getStringArray(R.array.colors));
		assertEquals(colours[0], spans[0].getForegroundColor());
		assertEquals("one two three", text.subSequence(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])).toString());
		assertEquals(colours[1], spans[1].getForegroundColor());
		assertEquals(colours[0], spans[2].getForegroundColor());
		assertEquals(Typeface.BOLD, all.getTypeface().getStyle());

		GridView grid = (GridView) activity.findViewById(R.id.gridViewPlayers);
		// There is one photo per player, and tapping position 1 toasts that player's name.
		assertEquals(2, grid.getAdapter().getCount());
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 1);
		assertEquals("Me Myself", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void shareEntriesPostTheStoryToFacebook() throws Exception {
		PlayActivity activity = finished();
		share(activity, 0);
		// The post is made off the main thread, so the test polls the post count instead of
		// checking at once.
		waitUntil(() -> Facebook.posts.size() == 1);
		assertEquals("me/feed", Facebook.posts.get(0)[0]);
		String message = ((Bundle) Facebook.posts.get(0)[1]).getString("message");
		assertTrue(message.startsWith("one two three"));
		assertTrue(message.contains("Created by Rolling Story for Android"));

		share(activity, 1);
		waitUntil(() -> Facebook.posts.size() == 2);
		assertEquals("me/photos", Facebook.posts.get(1)[0]);
		byte[] image = ((Bundle) Facebook.posts.get(1)[1]).getByteArray("image");
		// The upload's bytes begin with 0xFF 0xD8, the JPEG start-of-image marker.
		assertEquals((byte) 0xFF, image[0]);
		assertEquals((byte) 0xD8, image[1]);

		share(activity, 2);
		// The tagged variant makes three posts: the photo, then one tag post for 200 and one for
		// 100.
		waitUntil(() -> Facebook.posts.size() == 5);
		assertEquals("me/photos", Facebook.posts.get(2)[0]);
		assertEquals("3/tags/200", Facebook.posts.get(3)[0]);
		assertEquals("3/tags/100", Facebook.posts.get(4)[0]);

		share(activity, 3);
		// Entry 3 starts a chooser that wraps an ACTION_SEND intent with the story text.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, shared.getAction());
		assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("eleven twelve"));
	}

	@Test
	public void textSizeStepsByOneWithinTenAndFortyFive() {
		PlayActivity activity = finished();
		TextView all = (TextView) activity.findViewById(R.id.myGameAllText);
		float density = activity.getResources().getDisplayMetrics().density;
		all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		share(activity, 5);
		// The size is read in pixels and divided by density to compare in sp. Entry 5 adds 1 and
		// entry 4 takes 1 away.
		assertEquals(21f, all.getTextSize() / density, 0.01);
		share(activity, 4);
		assertEquals(20f, all.getTextSize() / density, 0.01);

		all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		// At 10 a decrease is refused, and at 45 an increase is refused.
		share(activity, 4);
		assertEquals(10f, all.getTextSize() / density, 0.01);
		all.setTextSize(TypedValue.COMPLEX_UNIT_SP, 45);
		share(activity, 5);
		assertEquals(45f, all.getTextSize() / density, 0.01);
	}
}
