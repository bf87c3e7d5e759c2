package com.qualenex.rollingstory;

import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.qualenex.rollingstory.FacebookAPI.Facebook;

import gameserver.GameServer;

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
