package com.qualenex.rollingstory;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.google.gson.Gson;
import com.qualenex.rollingstory.FacebookAPI.Facebook;

import gameserver.GameServer;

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

	protected SharedPreferences prefs() {
		return app.getSharedPreferences("WBVALS", 0);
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
