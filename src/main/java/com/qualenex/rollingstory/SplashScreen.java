/*
 * Asks for push registration with the sender id and reads the registration id already stored under
 * WBREGID, which is an empty string if none is stored yet. It passes that id to the Facebook
 * sign-in screen, then finishes so that Back does not return here.
 */
package com.qualenex.rollingstory;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMRegistrar;
import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

/**
 * Launcher: registers the device for push messages, then opens the Facebook sign-in.
 */
public class SplashScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);

		GCMRegistrar.register(this, GlobalVariables.getSenderId());
		String regID = getSharedPreferences("WBVALS", MODE_PRIVATE).getString("WBREGID", "");

		Intent intent = new Intent(this, ShareOnFacebook.class);
		intent.putExtra("regID", regID);
		startActivity(intent);
		finish();
	}
}
