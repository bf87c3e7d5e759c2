/*
 * Checks the first launch: push registration stores an id that begins with the registrar's prefix,
 * and the Facebook sign-in screen opens and stays running, with a regID extra and its sign-in
 * button shown.
 */
package com.qualenex.rollingstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherRegistersForPushAndOpensFacebookSignIn() throws Exception {
		// The cast fails unless launch follows the launcher on to a ShareOnFacebook screen.
		ShareOnFacebook signIn = (ShareOnFacebook) launch();

		assertTrue(prefs().getString("WBREGID", "").startsWith("stand-in-"));
		assertNotNull(signIn.getIntent().getStringExtra("regID"));
		assertTrue(signIn.findViewById(R.id.btnLogin).isShown());
		assertFalse(signIn.isFinishing());
	}
}
