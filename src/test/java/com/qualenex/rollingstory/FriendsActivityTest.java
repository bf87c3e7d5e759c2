/*
 * Robolectric tests of the friends screen. The screen is opened with name and id pairs for user
 * 100, whose registration id and Facebook session are already set. The tests check that the device
 * is registered on GameServer, and that friends with a registered device are listed under a first
 * header while the rest are offered a wall invitation. They also check how many friends may be
 * picked before a story starts, the two navigation buttons, and that the screen closes when no
 * registration id is stored.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.qualenex.rollingstory.Controllers.Platform;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FacebookAPI.Facebook;

import gameserver.GameServer;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FriendsActivityTest extends AppTestBase {

	private MyFacebookUser me;

	@Before
	public void signIn() {
		me = signedIn("100", "Me Myself");
		// The screen registers this id for user 100. noRegistrationIdClosesTheScreen removes it.
		prefs().edit().putString("WBREGID", "reg-100").commit();
		app.setFacebook(new Facebook("app"));
	}

	private FriendsActivity open(String... namesAndIds) {
		ArrayList<MyFacebookUser> friends = new ArrayList<MyFacebookUser>();
		// Arguments alternate name then id, so an odd count reads past the end of the array.
		for (int i = 0; i < namesAndIds.length; i += 2) {
			friends.add(new MyFacebookUser(namesAndIds[i], namesAndIds[i + 1]));
		}
		Intent intent = new Intent(app, FriendsActivity.class).putParcelableArrayListExtra("friendsArr", friends);
		return Robolectric.buildActivity(FriendsActivity.class, intent).setup().get();
	}

	private View row(FriendsActivity activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.mylist);
		return list.getAdapter().getView(position, null, list);
	}

	private void tick(FriendsActivity activity, int position) {
		row(activity, position).findViewById(R.id.cbInvite).performClick();
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsFriendsWithTheAppFirstAndInvitesTheOthers() {
		// Registering devices for 103 and 101 puts them in the app section. 104 and 102 have no
		// device, so they land in the invite section.
		RestController.UpdateDevice("103", "reg-103", Platform.ANDROID, "Cat Cole");
		RestController.UpdateDevice("101", "reg-101", Platform.IPHONE, "Ann Archer");
		FriendsActivity activity = open("Dan Dale", "104", "Cat Cole", "103", "Bob Brown", "102", "Ann Archer", "101");

		assertEquals("reg-100", GameServer.devices.get("100").get("RegistrationID").getAsString());
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.mylist)).getAdapter();
		// There are six rows: two headers and four friends. Each section is in name order, Ann
		// before Cat and Bob before Dan, whatever the order passed in.
		assertEquals(6, adapter.getCount());
		assertEquals("Friends with Rolling Story", text(row(activity, 0), R.id.tvHeader));
		assertEquals("Ann Archer", text(row(activity, 1), R.id.toptext));
		assertEquals("Cat Cole", text(row(activity, 2), R.id.toptext));
		assertEquals(View.VISIBLE, row(activity, 2).findViewById(R.id.cbInvite).getVisibility());
		assertEquals("Friends without Rolling Story", text(row(activity, 3), R.id.tvHeader));
		assertEquals("Bob Brown", text(row(activity, 4), R.id.toptext));
		assertEquals(View.GONE, row(activity, 5).findViewById(R.id.cbInvite).getVisibility());
		assertEquals(View.VISIBLE, row(activity, 5).findViewById(R.id.ivInvite).getVisibility());

		ListView list = (ListView) activity.findViewById(R.id.mylist);
		// Tapping Dan's invite row posts to the feed with "to" set to his id, 104.
		list.performItemClick(row(activity, 5), 5, 5);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Object[] post = Facebook.posts.get(0);
		assertEquals("feed", post[0]);
		assertEquals("104", ((Bundle) post[1]).getString("to"));
		assertEquals("Invitation posted on your friend's wall!", ShadowToast.getTextOfLatestToast());

		// Ticking Cat (row 2) and starting passes players 1 and a list with me first, then Cat.
		tick(activity, 2);
		activity.onClickStartGame(null);
		Intent story = shadowOf(activity).getNextStartedActivity();
		assertEquals(CreateStoryActivity.class.getName(), story.getComponent().getClassName());
		assertEquals(1, story.getIntExtra("players", 0));
		ArrayList<MyFacebookUser> selected = story.getParcelableArrayListExtra("selectedFriendsArr");
		assertEquals("100", selected.get(0).getUserID());
		assertEquals("103", selected.get(1).getUserID());
	}

	@Test
	public void startNeedsOneToFourFriends() {
		// Five friends with devices fill rows 1 to 5, below the header.
		for (String id : new String[] { "101", "102", "103", "104", "105" }) {
			RestController.UpdateDevice(id, "reg-" + id, Platform.ANDROID, "F" + id);
		}
		FriendsActivity activity = open("F101", "101", "F102", "102", "F103", "103", "F104", "104", "F105", "105");
		// Starting with nothing ticked is refused with a toast.
		activity.onClickStartGame(null);
		assertEquals("You must select at least one friend with rolling story", ShadowToast.getTextOfLatestToast());

		for (int position = 1; position <= 5; position++) {
			tick(activity, position);
		}
		// Five ticked friends plus me make six players, over the limit of 5, so no screen starts.
		activity.onClickStartGame(null);
		assertEquals("Max number of players is 5", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void buttonsOpenStoriesAndSettings() {
		FriendsActivity activity = open("Ann Archer", "101");
		activity.onClickConv(null);
		assertEquals(AllStoriesActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.onClickSettings(null);
		assertEquals(Preferences.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void noRegistrationIdClosesTheScreen() {
		prefs().edit().remove("WBREGID").commit();
		// Without a registration id, the screen shows a toast, finishes, and stores no device for
		// 100.
		FriendsActivity activity = open("Ann Archer", "101");
		assertTrue(ShadowToast.showedToast("Can't register id - please try again.."));
		assertTrue(activity.isFinishing());
		assertEquals(null, GameServer.devices.get("100"));
	}
}
