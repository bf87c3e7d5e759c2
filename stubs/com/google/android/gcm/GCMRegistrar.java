// Stand-in for the old GCM client library's registrar (push service, not served): gives the app
// a new registration id through its GCMIntentService.
package com.google.android.gcm;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public final class GCMRegistrar {

	public static void register(Context context, String... senderIds) {
		Intent intent = new Intent(GCMBaseIntentService.REGISTRATION);
		intent.setClassName(context, context.getPackageName() + ".GCMIntentService");
		intent.putExtra("registration_id", "stand-in-" + UUID.randomUUID());
		context.startService(intent);
	}
}
