package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherRegistersAndOpensFacebookSignIn() throws Exception {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(SplashScreen.class.getName(), launch.getComponent().getClassName());
		ActivityController<SplashScreen> splash = Robolectric.buildActivity(SplashScreen.class, launch).setup();
		assertTrue(splash.get().isFinishing());

		runStartedServices();
		assertTrue(prefs().getString("WBREGID", "").startsWith("stand-in-"));

		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ShareOnFacebook.class.getName(), next.getComponent().getClassName());
		assertNotNull(next.getStringExtra("regID"));
		ShareOnFacebook signIn = Robolectric.buildActivity(ShareOnFacebook.class, next).setup().get();
		View login = signIn.findViewById(R.id.btnLogin);
		assertEquals(View.VISIBLE, login.getVisibility());
		assertFalse(signIn.isFinishing());
	}
}
