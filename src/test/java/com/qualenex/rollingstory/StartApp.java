package com.qualenex.rollingstory;

import android.app.Activity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Not a test: the README's start command. Starts the app as its host does, with the game server
 * stand-in up, and prints the screen it reached.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTestBase {

	@Test
	public void start() throws Exception {
		Activity screen = launch();
		View login = screen.findViewById(R.id.btnLogin);
		System.out.println("Reached screen: " + screen.getClass().getSimpleName()
				+ (login != null && login.isShown() ? " (Facebook sign-in: 'Sign in with Facebook' button shown)" : ""));
	}
}
