/*
 * Receives push messages for the game, shows each as a status notification and saves it locally,
 * and stores the registration ID the push service assigns. onMessage parses the extras with
 * JSONParser; a message with planned text shows a special notification that opens SplashScreen and
 * stops there. Other messages are stored through PushDBHelper, passed to the screen held in
 * MyApplication.mActivity if it is AllStoriesActivity or PlayActivity, and shown as a notification
 * that opens AllStoriesActivity. onRegistered writes the ID under "WBREGID", which FriendsActivity
 * reads.
 */
package com.qualenex.rollingstory;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gcm.GCMBaseIntentService;
import com.qualenex.rollingstory.Controllers.PushMessage;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.DAL.PushDBHelper;
import com.qualenex.rollingstory.Utils.JSONParser;

public class GCMIntentService extends GCMBaseIntentService {
	
	protected static final String PREFS_NAME = "WBVALS";
	private MyApplication appState;
	
	/**
	 * Uses the sender ID from GlobalVariables; the no-argument form is the one the system can
	 * instantiate.
	 */
	public GCMIntentService() {
		super(GlobalVariables.getSenderId());
		Log.v("GCMBaseIntentService","[GCMIntentService] start");	
	}
	
	public GCMIntentService(String senderId) {
		super(senderId);
		Log.v("GCMBaseIntentService","[GCMIntentService] start - sender Id : " + senderId);
	}
	
	@Override
	protected void onMessage(Context ctx, Intent intent) {
		Log.v("GCMBaseIntentService","[GCMIntentService] onMessage");
		
		final PushMessage msg;
		String messageOnPush = "";
		
        String action = intent.getAction();

        // Other actions leave messageOnPush empty, so no notification is shown for them.
        if ("com.google.android.c2dm.intent.RECEIVE".equals(action)) {
             
             Bundle pushRespones = intent.getExtras();
             msg = JSONParser.parsePushMessage(pushRespones);
             
             // A non-empty planned message takes precedence: the push is neither saved nor
             // forwarded to an open screen.
             if (!msg.getPlannedMessage().equals("")) {
	         	generateSpecialNotification(ctx, msg.getGameAllText());
	        	 return;
             }
             
             // In-progress games name whose turn it is; finished games announce completion, e.g.
             // title "Dragons" yields "Story #Dragons Completed!".
             if (!msg.isGameFinished()) {
            	 messageOnPush = "Story: " + msg.getStoryTitle() + ", Turn :" + msg.getFacebookFullName();
             	
             } else {
             	messageOnPush = "Story #" + msg.getStoryTitle() + " Completed!";
             }
             
             //Saving push to DB
             PushDBHelper pdbHelper = new PushDBHelper();
             pdbHelper.insertPushMessage(ctx, msg);
            
             appState = ((MyApplication)ctx.getApplicationContext());
  	        
             // The activity registered through setMainActivety; onMessage runs off the main
             // thread, so refreshView is posted to that activity's UI thread.
             final Activity screen = appState.mActivity;
             if (screen != null) {
            	 
            	if (screen instanceof AllStoriesActivity){
	  		  		screen.runOnUiThread(new Runnable() {
	  		  		public void run() {
	  		  			((AllStoriesActivity)screen).refreshView(msg);
	  		  		}
	  		  	});
            	} 
            	if (screen instanceof PlayActivity){
	  		  		screen.runOnUiThread(new Runnable() {
	  		  		public void run() {
	  		  			((PlayActivity)screen).refreshView(msg);
	  		  		}
	  		  	});
            	}
	  		}
        }
        if (!messageOnPush.equals("")) {
        	generateNotification(ctx, messageOnPush);
        }
	}

	@Override
	protected void onRegistered(Context ctx, String regId) {
		Log.v("GCMBaseIntentService","[GCMIntentService] onRegistered");
		saveRegIdToSharedPref(regId);
	}
	
	/**
	 * Same "WBVALS" file and "WBREGID" key that FriendsActivity reads before updating the device
	 * on the server.
	 */
	private void saveRegIdToSharedPref(String regId) {
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("WBREGID", regId);
	    editor.commit();
	}

	@Override
	protected void onUnregistered(Context ctx, String regId) {
		Log.v("GCMBaseIntentService","[GCMIntentService] onUnregistered");
	}
	
	@Override
	protected void onError(Context ctx, String errorId) {
		Log.e("GCMBaseIntentService","[GCMIntentService] onError");
		
		RestController.AuditClientLogs(errorId, "GCM:onError");
	}
	
	/**
	 * Both notification builders use ID 0, so each new notification replaces the one before it.
	 * The "chkPush" preference, default false, turns off the sound when true; FLAG_AUTO_CANCEL
	 * removes the notification once tapped.
	 */
	private static void generateNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSilentPush = sharedPrefs.getBoolean("chkPush", false);
        
        if (!isSilentPush) {
			notification.defaults |= Notification.DEFAULT_SOUND;
        }
		
		
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, AllStoriesActivity.class);
		// CLEAR_TOP with SINGLE_TOP brings back an existing AllStoriesActivity instead of stacking
		// a new one; with request code 0 and flags 0 an identical earlier PendingIntent is reused.
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		notificationManager.notify(0, notification);
		
	}
	
	/**
	 * Same as generateNotification except that tapping it opens SplashScreen.
	 */
	private static void generateSpecialNotification(Context context, String message) {
		int icon = R.drawable.ic_launcher;
		long when = System.currentTimeMillis();
		NotificationManager notificationManager = (NotificationManager)
				context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification(icon, message, when);
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		
		SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(context);
        boolean isSilentPush = sharedPrefs.getBoolean("chkPush", false);
        
        if (!isSilentPush) {
			notification.defaults |= Notification.DEFAULT_SOUND;
        }
		
		String title = context.getString(R.string.app_name);
		Intent notificationIntent = new Intent(context, SplashScreen.class);
		notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent intent =
				PendingIntent.getActivity(context, 0, notificationIntent, 0);
		notification.setLatestEventInfo(context, title, message, intent);
		notificationManager.notify(0, notification);
		
	}
}
