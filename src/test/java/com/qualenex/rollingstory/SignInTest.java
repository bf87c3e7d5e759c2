/*
 * Exercises the ShareOnFacebook sign-in screen against Facebook, whose static graph map supplies
 * the answers for "me" and "me/friends". A login click grants a token at once, so the flow goes
 * straight on to the graph reads. It then saves the credentials and the user and starts
 * FriendsActivity with the friends list. A saved, unexpired token skips the login view, and graph
 * answers that are empty or missing end in toasts instead.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignInTest extends AppTestBase {

	/**
	 * Bob comes before Ann here, and the test expects that same order in the extras, so no sorting
	 * by name is assumed.
	 */
	private static final String FRIENDS = "{\"data\":[{\"name\":\"Bob Brown\",\"id\":\"102\"},{\"name\":\"Ann Archer\",\"id\":\"101\"}]}";

	private ShareOnFacebook signIn() {
		// Each build passes the registration id that the launcher supplies in "regID".
		return Robolectric.buildActivity(ShareOnFacebook.class, new Intent().putExtra("regID", "r1")).setup().get();
	}

	private SharedPreferences credentials() {
		return app.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
	}

	@Test
	public void signInReadsTheGraphAndOpensFriends() throws Exception {
		Facebook.graph.put("me", "{\"name\":\"Me Myself\",\"id\":\"100\"}");
		Facebook.graph.put("me/friends", FRIENDS);
		ShareOnFacebook activity = signIn();

		activity.findViewById(R.id.btnLogin).performClick();
		// The sign-in completes asynchronously, so the checks below run only after the activity
		// has finished.
		waitUntil(activity::isFinishing);

		assertTrue(credentials().getString("access_token", null).startsWith("stand-in-token"));
		assertTrue(prefs().getString("FBME", "").contains("\"userID\":\"100\""));
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(FriendsActivity.class.getName(), next.getComponent().getClassName());
		ArrayList<MyFacebookUser> friends = next.getParcelableArrayListExtra("friendsArr");
		assertEquals(2, friends.size());
		assertEquals("Bob Brown", friends.get(0).getName());
		assertEquals("101", friends.get(1).getUserID());
	}

	@Test
	public void savedSessionSkipsLoginAndGraphErrorsEndInToasts() throws Exception {
		// An expiry one minute ahead lets the saved token count as a live session, so the screen
		// never shows a login button and goes straight to the graph.
		credentials().edit().putString("access_token", "saved").putLong("expires_in", System.currentTimeMillis() + 60000).commit();
		Facebook.graph.put("me", "{\"name\":\"Me Myself\",\"id\":\"100\"}");
		Facebook.graph.put("me/friends", "{\"data\":[]}");
		ShareOnFacebook activity = signIn();
		assertNull(activity.findViewById(R.id.btnLogin));
		waitUntil(activity::isFinishing);
		// An empty friends list ends in this toast and starts no screen.
		assertEquals("Error! Friends list is empty..", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// Without a "me/friends" entry, Facebook.request answers with an error object, which
		// Util.parseJson raises as a FacebookError. The screen then shows the connection toast and
		// resets the saved credentials to no token and an expiry of 0.
		Facebook.graph.remove("me/friends");
		activity = signIn();
		waitUntil(activity::isFinishing);
		assertTrue(ShadowToast.getTextOfLatestToast().contains("Please check your internet connection"));
		assertNull(credentials().getString("access_token", null));
		assertEquals(0, credentials().getLong("expires_in", -1));
	}

	@Test
	public void notNowClosesTheLogin() {
		ShareOnFacebook activity = signIn();
		assertTrue(activity.findViewById(R.id.btnLogin).isShown());
		((android.view.ViewGroup) activity.findViewById(R.id.btnLogin).getParent()).getChildAt(1).performClick();
		assertTrue(activity.isFinishing());
	}
}
