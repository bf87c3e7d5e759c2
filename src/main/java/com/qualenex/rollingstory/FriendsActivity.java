/*
 * Shows the user's Facebook friends, lets the user tick up to four of them and starts a new story
 * with them. onCreate reads the user's own record and push registration ID from the "WBVALS"
 * preferences and reports the device to the server. It then sorts the friend list passed in the
 * intent and replaces it with the list returned by RestController.GetAllRegisteredFriends. The
 * adapter keeps tick states in a list indexed like facebookUsersList, which onClickStartGame
 * reads. Tapping a friend without the app posts an invitation, and soundOn, refreshed in onResume,
 * gates click sounds.
 */
package com.qualenex.rollingstory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.qualenex.rollingstory.Adapters.FrinedItemAdapter;
import com.qualenex.rollingstory.Controllers.Platform;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FacebookAPI.DialogError;
import com.qualenex.rollingstory.FacebookAPI.Facebook;
import com.qualenex.rollingstory.FacebookAPI.FacebookError;
import com.qualenex.rollingstory.Utils.General;
import com.qualenex.rollingstory.Utils.SoundManager;

import java.util.ArrayList;
import java.util.Collections;

public class FriendsActivity extends SherlockActivity {

	/**
	 * Friends shown in the list; row positions and the adapter's tick list share these indices, so
	 * it must not be reordered after the adapter is built.
	 */
	private ArrayList<MyFacebookUser> facebookUsersList;
	/**
	 * The signed-in user, read as Gson JSON from preferences; it is put first in the player list
	 * handed to CreateStoryActivity.
	 */
	private MyFacebookUser Me;
	private ArrayAdapter<MyFacebookUser> adapter = null;
	private ArrayList<MyFacebookUser> searchResults;
	private EditText search;
	/**
	 * Mirrors the "chkSound" preference (default true); each button handler checks it before
	 * playing sound 3.
	 */
	private boolean soundOn = true;

	private ListView listView;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		
		Log.v("FriendsActivity", "OnCreate");
		
		// Must come before createFriendsList, which reads the user ID and name from it.
		Me = getMeFromSharedPref();
		
		// Only warns with a toast; setup carries on even with no network.
		checkForBackgroundData();
		initUniversalLoader();
		createSoundManager();
		createActionBarSherlock();
		createFriendsList();
	}

	private void initUniversalLoader() {
		// Sets up the process-wide ImageLoader singleton with default settings; it runs before
		// createFriendsList builds the adapter.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		ImageLoader.getInstance().init(config);
	}

	private void createActionBarSherlock() {
		ActionBar mSupportActionBar = this.getSupportActionBar();
		mSupportActionBar.setDisplayShowCustomEnabled(true);

		LayoutInflater inflator = this.getLayoutInflater();
		View v = inflator.inflate(R.layout.abs_custom_view, null);

		mSupportActionBar.setTitle("");
		getSupportActionBar().setDisplayUseLogoEnabled(false);
		getSupportActionBar().setDisplayShowHomeEnabled(false);
		getSupportActionBar().setCustomView(v);

		// The share and back icons are hidden on this screen.
		ImageView btnShare = (ImageView) findViewById(R.id.ivShare);
		btnShare.setVisibility(View.INVISIBLE);
		ImageView btnBack = (ImageView) findViewById(R.id.ivBack);
		btnBack.setVisibility(View.INVISIBLE);
	}

	private void createSoundManager() {
		// Prepares the singleton, gives it this context and then loads the sounds that the click
		// handlers later play.
		SoundManager.getInstance();
        SoundManager.initSounds(this);
        SoundManager.loadSounds();
	}

	private void createFriendsList() {
		// If no ID is stored, getRegIDFromSharedPref shows a toast and calls finish, but finish
		// only schedules closing, so the empty string still comes back here and goes through the
		// field check.
		String regID = getRegIDFromSharedPref();			
		boolean isOk = General.CheckRequirdFields(Me.getUserID(), regID, Me.getName());
		// With all three fields present, the device, its registration ID and the user's name are
		// sent to the server; otherwise the failing values are sent to the server log and the
		// activity closes without building the list.
		if (isOk) {
			RestController.UpdateDevice(Me.getUserID(), regID, Platform.ANDROID, Me.getName());
		} else {				
			Toast.makeText(this.getApplicationContext(), "Error occur. Please try again in few seconds..",
					Toast.LENGTH_LONG).show();
			String params = "UserID: " + Me.getUserID() + " Name: " + Me.getName() + " RegID: " + regID;
			RestController.AuditClientLogs("Client Version: " + General.getAppVersion(this) + " Device: " + General.GetDeviceName() + " -> Can't update device. Fields: " + params, "UpdateDevice");
			this.finish();
			return;
		}
		
		General.Sleep(300);
		
		// The intent must carry "friendsArr"; the list is sorted with FacebookSort before it goes
		// to the server, and a null result is treated below as a connection failure.
		facebookUsersList = getIntent().getParcelableArrayListExtra("friendsArr");
		Collections.sort(facebookUsersList, new FacebookSort());
		facebookUsersList = RestController.GetAllRegisteredFriends(facebookUsersList);

		if (facebookUsersList == null) {
			Toast.makeText(this, "Error! Can't connect to server...", Toast.LENGTH_LONG).show();
			this.finish();
		} else {
            listView = (ListView) findViewById(R.id.mylist);
            adapter = new FrinedItemAdapter(this, R.layout.item, facebookUsersList);
            listView.setFastScrollEnabled(true);
            listView.setAdapter(adapter);
            
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            	@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
            		// Only friends without the app get an invitation, and names starting with "*"
            		// are skipped too; taps on other rows do nothing.
            		if (!facebookUsersList.get(position).getHasTheApp() 
            				&& (!facebookUsersList.get(position).getName().startsWith("*"))) {
	            		postOnFriendWall(facebookUsersList.get(position).getUserID());
            		}
				}
			});
        }
	}

	/**
	 * Stores the user as Gson JSON under "FBME" in "WBVALS", the key getMeFromSharedPref reads
	 * back; commit writes to disk before returning.
	 */
	private void saveMeToSharedPref(MyFacebookUser me) {
		String PREFS_NAME = "WBVALS";
		SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("FBME", new Gson().toJson(me));
	    editor.commit();
	}
	
	private MyFacebookUser getMeFromSharedPref() {
		String meString = getSharedPreferences("WBVALS", MODE_PRIVATE).getString("FBME", "");
		MyFacebookUser returnUser = new Gson().fromJson(meString, MyFacebookUser.class);
		
		return returnUser;
	}
	
	private String getRegIDFromSharedPref() {
		String regID = getSharedPreferences("WBVALS", MODE_PRIVATE).getString("WBREGID", "");
		
		if (regID.equals("")) {
			Toast.makeText(this, "Can't register id - please try again..", Toast.LENGTH_SHORT).show();
			this.finish();
		}
		
		return regID;
	}

	public void onClickConv(View v) {
		//Sound
		if (soundOn) {
			SoundManager.playSound(3, 1);
		}
		
		Intent i = new Intent(FriendsActivity.this, AllStoriesActivity.class);
		startActivityForResult(i, 0);
	}

	public void onClickSettings(View v) {
		//Sound
		if (soundOn) {
			SoundManager.playSound(3, 1);
		}
		
		Intent settingsIntent = new Intent(FriendsActivity.this, Preferences.class);
        startActivityForResult(settingsIntent, 0);
	}
	
	/**
	 * Collects the ticked friends, checks there are one to four and starts CreateStoryActivity
	 * with the user prepended. For example, with two ticked friends counter is 2, the list passed
	 * is [Me, friend1, friend2] and "players" is 2, counting friends only; with five ticked the
	 * toast reads "Max number of players is 5", that is four friends plus the user.
	 */
	public void onClickStartGame(View v) {
		int counter = 0; 
		int maxFrindsSelected = 4;
		
		//Sound
		if (soundOn) {
			SoundManager.playSound(3, 1);
		}
		
		ArrayList<MyFacebookUser> selectedFriendsArr = new ArrayList<MyFacebookUser>();
		// Reads the adapter's tick list directly; it needs at least as many entries as
		// facebookUsersList, so this handler relies on createFriendsList having built the adapter.
		ArrayList<Boolean> userInvited = ((FrinedItemAdapter)adapter).userInvited;
        
        for (int i = 0; i < facebookUsersList.size(); i++) {	
            if(userInvited.get(i)) {
            	counter++;
            	selectedFriendsArr.add(facebookUsersList.get(i));
            }
        }
        
        if(counter > 0 && counter <= maxFrindsSelected) {
        	
        	selectedFriendsArr.add(0, Me);
			Intent storyIntent = new Intent(FriendsActivity.this, CreateStoryActivity.class);
			storyIntent.putParcelableArrayListExtra("selectedFriendsArr", selectedFriendsArr);
			storyIntent.putExtra("players", counter);
			startActivity(storyIntent);
			
		} else if (counter > maxFrindsSelected){
			
			Toast.makeText(this, "Max number of players is " + (maxFrindsSelected + 1), Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "You must select at least one friend with rolling story", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	/**
	 * Reads tick states from the row views instead of the adapter and applies no upper limit on
	 * friends.
	 */
	public void onClickStartGame_OLD(View v) {
		int counter = 0; 
		
		ArrayList<MyFacebookUser> selectedFriendsArr = new ArrayList<MyFacebookUser>();
        
        for (int i = 0; i < facebookUsersList.size(); i++) {
        	
            CheckBox cbBox = (CheckBox) listView.getChildAt(i).findViewById(R.id.cbInvite);
            if(cbBox.isChecked()) {
            	counter++;
            	selectedFriendsArr.add(facebookUsersList.get(i));
            }
        }
        
        if(counter > 0) {
        	selectedFriendsArr.add(0, Me);
			Intent storyIntent = new Intent(FriendsActivity.this, CreateStoryActivity.class);
			storyIntent.putParcelableArrayListExtra("selectedFriendsArr", selectedFriendsArr);
			storyIntent.putExtra("players", counter);
			startActivity(storyIntent);
		} else {
			Toast.makeText(this, "You must select at least one friend", Toast.LENGTH_SHORT).show();
		}
		
		
	}
	
	@Override
    public void onResume() 
    {
       super.onResume();
       getPreferences();
    }
	
    /**
     * Re-read on each resume so a change made in Preferences takes effect on return.
     */
    private void getPreferences(){
          SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
          boolean chkSound = sharedPrefs.getBoolean("chkSound", true);
          
          if (!chkSound) {
        	  soundOn = false;
          } else {
        	  soundOn = true;
          }
    }
	
    private void testAMS() {
    	try{		
    		int[] iArray = new int[5];
    		iArray[6] = 5;
    	} catch (Exception e) {
    		
    		RestController.AuditClientLogs(e.toString(), "1:FriendsActivity::onCreate");
    		RestController.AuditClientLogs(e.getMessage(), "2:FriendsActivity::onCreate");
    		RestController.AuditClientLogs(e.getClass().toString(), "3:FriendsActivity::onCreate");
    		RestController.AuditClientLogs(e.getStackTrace().toString(), "4:FriendsActivity::onCreate");
    	}
    }
    /**
     * Opens the Facebook feed dialog addressed to the given friend with an invitation text built
     * from the user's name; the dialog is shown through runOnUiThread since it is UI, and any
     * exception is only logged.
     */
    public void postOnFriendWall(final String toUserID){
    	
    	 runOnUiThread(new Runnable() {
    		 public void run() {
    	
	    	try{
	    		// The Facebook instance is held by MyApplication and must have been set there
	    		// before this runs.
	    		Facebook fb = ((MyApplication)getApplicationContext()).getFacebook(); 
	    		Bundle params =  new Bundle();
	    		String desc =  Me.getName() + " wants to play with you Rolling Story. Click here to download the app to your mobile, sign in with facebook and start playing!";
	    		params.putString("to", toUserID);
	    		params.putString("caption",   FriendsActivity.this.getString(R.string.app_name));
	    	    params.putString("description", desc);
	            params.putString("link", "https://www.facebook.com/appcenter/rollingstory");
		        params.putString("picture", "http://www.example-studio.example/Images/imageforFacebookPost.png");
	    	    params.putString("name", "Let's play Rolling Story!");
	    	
	    	    fb.dialog(FriendsActivity.this, "feed", params, new FbPostDialogListener());
			
			} catch(Exception  ex)	{
				
				Log.e("Facebook Error", "Facebook Invite Failed with exception:");
				Log.e("Facebook Error", String.valueOf(ex.getMessage()));
			}
    		 }
    	 });
    }
    
    
    @Override
    public void onPause() {
    	 // Records this activity as the most recent one so the Preferences logout action can
    	 // finish it.
    	 super.onPause();
    	 
    	((MyApplication)getApplicationContext()).setRecentActivety(this);
    }

	/**
	 * Shows a toast when there is no active network or it is not available; it neither blocks nor
	 * returns a result.
	 */
	public void checkForBackgroundData() {

		ConnectivityManager mgr = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo bgData = mgr.getActiveNetworkInfo();
		if (bgData != null) {
			if(!bgData.isAvailable()){
				Toast.makeText(this.getApplicationContext(), "Can't connect! Please enable background data!!!",
						Toast.LENGTH_LONG).show();
			}
		} else {			
			Toast.makeText(this.getApplicationContext(), "Can't connect! Please enable background data!!!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Reports the result of the invitation feed dialog.
	 */
	class FbPostDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values) {
			showToast("Invitation posted on your friend's wall!");
		}

		public void onFacebookError(FacebookError error) {
			showToast("Invitation failed!");
		}

		public void onError(DialogError error) {
			showToast("Invitation failed!");
		}

		public void onCancel() {
			showToast("Invitation cancelled!");
		}

		private void showToast(String message) {
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
		}
	}
}
