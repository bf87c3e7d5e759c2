/*
 * Checks how incoming push intents are handled: each test hands deliver a REGISTRATION or RECEIVE
 * intent and then inspects up to three results. These are the rows DBAdapter holds in the local
 * database, the notification posted under id 0, and the logs GameServer received. A game push
 * stores or replaces its story row by game id and notifies with sound unless chkPush is set, an
 * info push only notifies, and a registration error is reported to the server. Two tests cover
 * state around delivery: a database left at version 1, and an open AllStoriesActivity whose list
 * must pick up the new story.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.qualenex.rollingstory.DAL.DBAdapter;

import gameserver.GameServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppTestBase {

	/**
	 * Reads the notification with id 0. After two pushes it holds the later one, so each push here
	 * posts under that same id.
	 */
	private Notification notification() {
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getNotification(0);
	}

	/** The stored stories: game id, finished flag and text of each row. */
	private List<String> stored() {
		// Each call opens its own adapter and closes both cursor and database before returning, so
		// it can be called between deliveries. A row for game 7 that is not finished reads "7
		// false one two three".
		DBAdapter db = new DBAdapter(app).open();
		Cursor c = db.getAllRecords();
		List<String> rows = new ArrayList<String>();
		while (c.moveToNext()) {
			rows.add(c.getString(1) + " " + c.getString(4) + " " + c.getString(6));
		}
		c.close();
		db.close();
		return rows;
	}

	@Test
	public void gamePushIsStoredAndNotified() throws Exception {
		// In the order "200,100" the first id is the player whose turn is next, and the ticker
		// names that player.
		deliver(push(story(7, "200,100", "one two three", false, "Tale")));

		assertEquals(Arrays.asList("7 false one two three"), stored());
		Notification notification = notification();
		assertEquals("Story: Tale, Turn :Ann Archer", notification.tickerText.toString());
		// No chkPush value is stored in this test, and without one the notification keeps its
		// sound.
		assertTrue((notification.defaults & Notification.DEFAULT_SOUND) != 0);
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(AllStoriesActivity.class.getName(), opens.getComponent().getClassName());
	}

	@Test
	public void samePushAgainReplacesTheRowAndSilentSettingDropsTheSound() throws Exception {
		// Setting chkPush to true is what silences the second notification checked at the end.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("chkPush", true).commit();
		deliver(push(story(7, "200,100", "one two three", false, "Tale")));
		// Game id 7 arrives again, now finished and longer. The single row is replaced rather than
		// a second one added, and the ticker switches to the completed wording.
		deliver(push(story(7, "100,200", "one two three four five six", true, "Tale")));

		assertEquals(Arrays.asList("7 true one two three four five six"), stored());
		assertEquals("Story #Tale Completed!", notification().tickerText.toString());
		assertEquals(0, notification().defaults & Notification.DEFAULT_SOUND);
	}

	@Test
	public void infoPushIsOnlyNotified() throws Exception {
		// An info push carries only MessageType and GameAllText: the text becomes the ticker, the
		// notification opens SplashScreen, and no row is written.
		Intent info = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("MessageType", "info")
				.putExtra("GameAllText", "New stories this week!");
		deliver(info);

		Notification notification = notification();
		assertEquals("New stories this week!", notification.tickerText.toString());
		assertEquals(SplashScreen.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		assertTrue(stored().isEmpty());
	}

	@Test
	public void registrationErrorIsLoggedToTheServer() throws Exception {
		// The GCM base service hands an error extra to onError. The app reports it through
		// AuditClientLogs, with the message first and the action "GCM:onError" second.
		deliver(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("error", "SERVICE_NOT_AVAILABLE"));
		assertEquals("SERVICE_NOT_AVAILABLE", GameServer.logs.get(0)[0]);
		assertEquals("GCM:onError", GameServer.logs.get(0)[1]);
	}

	@Test
	public void pushIsStoredAfterUpgradeFromTheFirstDatabaseVersion() throws Exception {
		// Leaves a version-1 database holding only id and GameID. Opening it through DBAdapter
		// must upgrade it before the push row, with its finished flag and text, can be stored.
		SQLiteDatabase first = app.openOrCreateDatabase("AllStoriesDB", 0, null);
		first.execSQL("create table AllStories (id integer primary key autoincrement, GameID VARCHAR not null)");
		first.setVersion(1);
		first.close();

		deliver(push(story(7, "200,100", "one two three", false, "Tale")));
		assertEquals(Arrays.asList("7 false one two three"), stored());
	}

	@Test
	public void pushReachesTheOpenStoriesScreen() throws Exception {
		signedIn("100", "Me Myself");
		AllStoriesActivity stories = Robolectric.buildActivity(AllStoriesActivity.class).setup().get();
		ListView list = (ListView) stories.findViewById(R.id.storyList);
		// The list is empty before the push and then grows to one row without the activity being
		// rebuilt.
		assertEquals(0, list.getAdapter().getCount());

		// The order "100,200" puts the signed-in user "100" first, which makes the row read as
		// that user's turn.
		deliver(push(story(7, "100,200", "one two three", false, "Tale")));

		assertEquals(1, list.getAdapter().getCount());
		TextView bottom = (TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.bottomtext1);
		assertEquals("Your turn!", bottom.getText().toString());
	}
}
