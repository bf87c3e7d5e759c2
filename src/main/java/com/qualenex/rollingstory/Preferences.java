/*
 * Settings screen built from the preferences XML, with click actions for logout, donate and about.
 * Logout clears the Facebook session in the background, finishes the activity recorded in
 * MyApplication, tells the server the device is logged out and restarts at ShareOnFacebook in a
 * new task. Other settings such as "chkSound" and "chkPush" are read elsewhere through the default
 * shared preferences.
 */
package com.qualenex.rollingstory;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualenex.rollingstory.Controllers.Platform;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.FacebookAPI.ShareOnFacebook;

import org.cymenia.DonationsActivity;

public class Preferences extends PreferenceActivity{
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		
		// findPreference returns the entry with that key from R.xml.preferences; each handler
		// returns false so the preference's default click handling still runs.
		Preference logout = findPreference("logout");
		logout.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         public boolean onPreferenceClick(Preference preference) {
	        	 FacebookLogoutAsync();
	        	 Toast.makeText(getApplicationContext(), "logout..", Toast.LENGTH_LONG).show();
	        	 ((MyApplication)getApplicationContext()).getRecentActivety().finish();
	        	 
					MyFacebookUser Me = getMeFromSharedPref();			
					// Sends the literal "Loged-out" in the registration ID field of the device
					// update.
					RestController.UpdateDevice(Me.getUserID(), "Loged-out", Platform.ANDROID, Me.getName());
					
					// NO_HISTORY and EXCLUDE_FROM_RECENTS keep ShareOnFacebook out of the back
					// stack and recents, CLEAR_TOP removes activities above an existing instance,
					// and NEW_TASK starts it in a new task; finish only schedules closing, so
					// startActivity still runs.
					Intent intent = new Intent(Preferences.this, ShareOnFacebook.class);
					intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					finish();
					startActivity(intent);
					
	           return false;
	         }
	     });
		
		
		Preference donate = findPreference("donate");
		donate.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         public boolean onPreferenceClick(Preference preference) {
	           Intent intent = new Intent(getApplicationContext(),
		                    DonationsActivity.class);
		                startActivity(intent);
	           return false;
	         }
	     });
		
		Preference about = findPreference("about");
		about.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
	         public boolean onPreferenceClick(Preference preference) {
	        	
	        	 // The dialog and the web page are both opened on each click of this entry.
	        	 new AlertDialog.Builder(Preferences.this)
                 .setTitle("About & Credits")
                 .setMessage("In 2 Players mode - your friend will see only the last part of your sentence each round.\n\nIn more than 2 players mode - one of your friends will see only your last sentence each round.")
                 .setPositiveButton("Close!", null)
                 .show();

	        
	        	 Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example-studio.example"));
				startActivity(intent);
	           return false;
	         }
	     });
	    
		
	}
	
	
	/**
	 * Logs out of Facebook on a background thread, then blanks the stored token and sets its
	 * expiry to 0 in the "facebook-credentials" preferences; if logout throws, the exception is
	 * logged and the stored values are left unchanged.
	 */
	public void FacebookLogoutAsync() {

  	    new AsyncTask<Void, Void, Void>() {



		@Override
		protected Void doInBackground(Void... args) {
				try {
						Facebook fb = ((MyApplication)getApplicationContext()).getFacebook(); 
					fb.logout(getApplicationContext());
					String KEY = "facebook-credentials";
					String TOKEN= "access_token";
					String EXPIRES= "expires_in";
					SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
					editor.putString(TOKEN, null);
					editor.putLong(EXPIRES, 0);
					editor.commit();

					} catch(Exception ex) {

						Log.e("Facebook Error", "Facebook logout Failed with exception:");
						Log.e("Facebook Error", String.valueOf(ex.getMessage()));

					}
				return null;
		}
	    }.execute();
 
	}

	
	
	/**
	 * Same lookup as in FriendsActivity: Gson JSON under "FBME" in "WBVALS".
	 */
	private MyFacebookUser getMeFromSharedPref() {
		String meString = getSharedPreferences("WBVALS", Context.MODE_PRIVATE).getString("FBME", "");
		MyFacebookUser returnUser = new Gson().fromJson(meString, MyFacebookUser.class);
		
		return returnUser;
	}
	
}
