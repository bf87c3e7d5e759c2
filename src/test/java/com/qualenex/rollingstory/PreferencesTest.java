/*
 * Drives the Preferences screen under Robolectric: each test builds the activity, clicks one
 * preference row by its key and checks where that leads. Logout must clear the Facebook token and
 * the saved credentials, mark the device logged out on GameServer, finish both the screen and the
 * recorded recent activity, and start the sign-in screen. Donate and about must start their own
 * screen or intent. click is the shared path from a key to a row click, and it idles the main
 * looper so that work posted by the click has run before any assertion.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qualenex.rollingstory.Controllers.Platform;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

import gameserver.GameServer;

import org.cymenia.DonationsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppTestBase {

	private Preferences open() {
		return Robolectric.buildActivity(Preferences.class).setup().get();
	}

	/**
	 * Matches rows by identity: the adapter item must be the same Preference object that
	 * findPreference returns, so a key with no row clicks nothing. The row's view is built fresh
	 * with getView, and i is passed as both position and id.
	 */
	private void click(Preferences preferences, String key) {
		ListView list = preferences.getListView();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (preferences.findPreference(key) == list.getAdapter().getItem(i)) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			}
		}
		// Without this idle, dialogs and activity starts that the click posts to the main looper
		// would not yet be visible to the caller's checks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void logoutEndsTheSessionAndOpensSignIn() throws Exception {
		// Gives logout something to undo in each place it reaches: a device record on the server,
		// a Facebook session on the application object, saved credentials and a recorded recent
		// activity.
		signedIn("100", "Me Myself");
		RestController.UpdateDevice("100", "reg-100", Platform.ANDROID, "Me Myself");
		Facebook fb = new Facebook("app");
		fb.setAccessToken("token");
		app.setFacebook(fb);
		SharedPreferences credentials = app.getSharedPreferences("facebook-credentials", Context.MODE_PRIVATE);
		credentials.edit().putString("access_token", "token").putLong("expires_in", 99).commit();
		Activity recent = Robolectric.buildActivity(Activity.class).setup().get();
		app.setRecentActivety(recent);
		Preferences preferences = open();

		click(preferences, "logout");
		// Logout completes asynchronously, so the test polls. The loop ends only once the token is
		// gone and expires_in holds 0; the default -1 would instead mean the key was removed
		// rather than reset.
		waitUntil(() -> fb.getAccessToken() == null && credentials.getLong("expires_in", -1) == 0);

		assertNull(credentials.getString("access_token", null));
		assertTrue(recent.isFinishing());
		// The device stays listed under "100", but its registration id now reads "Loged-out",
		// spelt as the app sends it.
		assertEquals("Loged-out", GameServer.devices.get("100").get("RegistrationID").getAsString());
		assertTrue(preferences.isFinishing());
		ShareOnFacebook signIn = start(shadowOf(preferences).getNextStartedActivity());
		assertTrue(signIn.findViewById(R.id.btnLogin).isShown());
	}

	@Test
	public void donateOpensTheUnpaidDonationsScreen() throws Exception {
		Preferences preferences = open();
		click(preferences, "donate");
		// This start is read from the application's queue, not from the activity's queue as in the
		// logout test.
		Intent donate = shadowOf(app).getNextStartedActivity();
		assertEquals(DonationsActivity.class.getName(), donate.getComponent().getClassName());
		DonationsActivity donations = start(donate);
		ViewGroup content = (ViewGroup) donations.findViewById(android.R.id.content);
		// The first child of the donations screen's content is a text whose message says donations
		// are not available.
		assertTrue(((TextView) content.getChildAt(0)).getText().toString().contains("not available"));
	}

	@Test
	public void aboutShowsCreditsAndOpensTheSite() {
		Preferences preferences = open();
		click(preferences, "about");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("About & Credits", shadowOf(dialog).getTitle().toString());
		// The same click both shows the credits dialog and starts a VIEW intent for the site, so
		// both can be checked right after it.
		Intent site = shadowOf(preferences).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, site.getAction());
		assertEquals("http://www.example-studio.example", site.getDataString());
	}
}
