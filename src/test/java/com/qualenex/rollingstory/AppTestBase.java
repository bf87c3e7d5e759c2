package com.qualenex.rollingstory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.FacebookAPI.Facebook;

import gameserver.GameServer;

import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * Shared set-up: the game server stand-in up and empty, the Facebook stand-in's graph empty.
 */
public abstract class AppTestBase {

	protected MyApplication app;

	@Before
	public void setUpStandIns() throws Exception {
		app = (MyApplication) RuntimeEnvironment.getApplication();
		GameServer.start();
		GameServer.reset();
		Facebook.graph.clear();
		Facebook.posts.clear();
	}

	/** Starts the launcher activity named in the manifest, as the host does, and follows it to the screen it opens. */
	protected Activity launch() throws Exception {
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		Activity launcher = start(intent);
		runStartedServices();
		Intent next = shadowOf(app).getNextStartedActivity();
		return next == null ? launcher : start(next);
	}

	/** Creates, starts and resumes the activity an intent names. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) throws Exception {
		Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the main thread and background tasks run until the condition holds (10 s at most). */
	protected void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue("timed out", condition.getAsBoolean());
	}

	/** Stores the signed-in user as ShareOnFacebook does. */
	protected MyFacebookUser signedIn(String id, String name) {
		MyFacebookUser me = new MyFacebookUser(name, id);
		prefs().edit().putString("FBME", new Gson().toJson(me)).commit();
		return me;
	}

	/** A two-player story of 3 words a turn, 2 rounds, between me (100, Me Myself) and 200 (Ann Archer). */
	protected PushMessage story(int gameId, String order, String text, boolean finished, String title) {
		String turn = order.startsWith("100") ? "Me Myself" : "Ann Archer";
		return new PushMessage(gameId, "100", order, 3, 2, finished, text, text, "2", turn, "100-Me Myself,200-Ann Archer", title);
	}

	/** The push the game server sends for a story, as the push service delivers it. */
	protected Intent push(PushMessage story) {
		Bundle extras = new Bundle();
		for (Map.Entry<String, JsonElement> field : new Gson().toJsonTree(story).getAsJsonObject().entrySet()) {
			extras.putString(field.getKey(), field.getValue().getAsString());
		}
		extras.putString("MessageType", "");
		extras.putString("NumberOfParticipants", Integer.toString(story.getNumberOfParticipants()));
		return new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).putExtras(extras);
	}

	/** Hands a push to the app as the push service does, and runs the service it starts. */
	protected void deliver(Intent push) throws Exception {
		app.sendBroadcast(push);
		shadowOf(Looper.getMainLooper()).idle();
		runStartedServices();
	}

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("WBVALS", Context.MODE_PRIVATE);
	}

	/** Runs each service the app started, as the host would, and waits for its work. */
	@SuppressWarnings("unchecked")
	protected void runStartedServices() throws Exception {
		Intent intent;
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			Service service = Robolectric.buildService(cls, intent).create().startCommand(0, 1).get();
			shadowOf((Looper) ReflectionHelpers.getField(service, "mServiceLooper")).idle();
			service.onDestroy();
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
