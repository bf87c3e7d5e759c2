/*
 * Signs the user in to Facebook, fetches the friend list and the user's own profile, and hands the
 * friends to FriendsActivity before closing. onCreate builds the client, restores a saved token
 * and shares the client through the application object. With a valid session it goes straight to
 * HandleNewActivity; otherwise it shows the login layout, and a successful login saves the token
 * and continues the same way. HandleNewActivity runs AsyncFacebookRequest, which calls
 * getFriendsList off the main thread and returns the result through done, which then starts the
 * next screen or shows an error and finishes.
 */
package com.qualenex.rollingstory.FacebookAPI;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.FriendsActivity;
import com.qualenex.rollingstory.IFinishTask;
import com.qualenex.rollingstory.MyApplication;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.R;
import com.qualenex.rollingstory.Utils.General;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShareOnFacebook extends Activity implements IFinishTask{

	// Your Facebook Application ID must be set before running this example
	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private String messageToPost;
	private String regID;

	// Instance of Facebook Class
	private Facebook facebook;

	/**
	 * Preference file and entry names for the stored session; getFriendsList clears the same
	 * entries on failure.
	 */
	private static final String KEY = "facebook-credentials";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	private static final String[] PERMISSIONS = new String[] {
		"publish_stream"};


	public boolean saveCredentials(Facebook facebook) {

		SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
		editor.putString(TOKEN, facebook.getAccessToken());
		editor.putLong(EXPIRES, facebook.getAccessExpires());
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public boolean restoreCredentials(Facebook facebook) {

		SharedPreferences sharedPreferences = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE);
		// With nothing saved, the token is null and the expiry is 0, so isSessionValid is false
		// and LoginAndGetFriends shows the login layout.
		facebook.setAccessToken(sharedPreferences.getString(TOKEN, null));
		facebook.setAccessExpires(sharedPreferences.getLong(EXPIRES, 0));
		return facebook.isSessionValid();

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		facebook = new Facebook(APP_ID);
		//restore saved credentials
		restoreCredentials(facebook);
		//add facebook instance to application context
		((MyApplication)getApplicationContext()).setFacebook(facebook);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.facebook_dialog);

		regID = getIntent().getStringExtra("regID");

		//start new activity when data is ready
		LoginAndGetFriends();
	}
	
	public void facebookLogout() {
		try {
			facebook.logout(this);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Takes a View so it can serve as a click handler; it only closes the activity.
	 */
	public void doNotShare(View button) {

		this.finish();
	}



	public void LoginAndGetFriends() {


		if (!facebook.isSessionValid()) {
			//present login/logout buttons
			setContentView(R.layout.facebook_login);
		}
		else {
			HandleNewActivity();
		}
	}

	/**
	 * Click handler for the login layout; it swaps back to the dialog layout while the
	 * authorization dialog runs.
	 */
	public void LoginToFacebook(View view) {

		setContentView(R.layout.facebook_dialog);
		loginNewUser();
	}	

	@SuppressLint("NewApi") 
	public void HandleNewActivity(){

		// The loading layout stays visible until done finishes the activity.
		setContentView(R.layout.loading);

		AsyncFacebookRequest request = new AsyncFacebookRequest(this);

		//run on the thread pool executor on API 11 and above
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			request.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
		else {
			request.execute();
		}
	}

	public void loginNewUser(){
		facebook.authorize(this, PERMISSIONS, -1, new LoginDialogListener());
	}

	public void postToWall(String message  ) {

		Bundle parameters = new Bundle();
		parameters.putString("message",message);
		parameters.putString("description",
		"integrating stuff");

		try {
			String response = facebook.request("me");
			response = facebook.request("me/feed", parameters,
					"POST");
			Log.d("Tests", "got response: " + response);
			// Any response that is non-null, non-empty and not the text "false" counts as success;
			// the activity finishes on every path, including after an exception.
			if (response != null && !response.equals("") && !response.equals("false")) {
				showToast("Message posted to your facebook wall!");
			} else {
				showToast("Blank response.");
			}
			finish();
		} catch (Exception e) {
			showToast("Failed to post to wall!");
			e.printStackTrace();
			finish();
		}
	}     

	private void showToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT)
		.show();
	}


	/**
	 * Receives the authorization result; every outcome except success shows a toast and closes the
	 * activity.
	 */
	class LoginDialogListener implements Facebook.DialogListener {
		public void onComplete(Bundle values){

			//save credentials (session valid)
			saveCredentials(facebook);

			HandleNewActivity();		
		}

		public void onFacebookError(FacebookError error) {
			showToast("Authentication with Facebook failed!");
			ShareOnFacebook.this.finish();
		}   

		public void onError(DialogError error) {
			showToast("Authentication with Facebook failed!");
			ShareOnFacebook.this.finish();
		}
		public void onCancel() {
			showToast("Authentication with Facebook cancelled!");
			ShareOnFacebook.this.finish();
		}
	}

	public ArrayList<MyFacebookUser> getFriendsList () {

		Log.v("ShareOnFacebook","getFriendsList-1");
		ArrayList<MyFacebookUser> friendsArr = null;
		MyFacebookUser me = null;

		try {

			// Two network calls, friends first and then the user's profile; me is set only after
			// both succeed, so a failure in either leaves it null.
			JSONArray jArray = Util.parseJson(facebook.request("me/friends")).getJSONArray("data");
			JSONObject jsonMe = Util.parseJson(facebook.request("me"));
			friendsArr = new ArrayList<MyFacebookUser>();
			me = new MyFacebookUser(jsonMe.getString("name"), jsonMe.getString("id"));

			saveMeToSharedPref(me);

			Log.v("ShareOnFacebook","getFriendsList-2");

			// Each friend entry must have a name and an id; one malformed entry jumps to the catch
			// block and discards the whole list.
			for(int i = 0; i < jArray.length(); i++) {
				JSONObject json_data = jArray.getJSONObject(i);
				MyFacebookUser tmp = new MyFacebookUser(json_data.getString("name"), json_data.getString("id"));
				friendsArr.add(tmp); 
			}
		} catch (Exception e) {
			Log.v("ShareOnFacebook","getFriendsList-Error");
			Log.e("ShareOnFacebook", e.toString());

			String meID = "";
			
			// If the failure happened after me was built, the audit text starts with the user's ID
			// and a space, for example "12345 Client Version: ...".
			if (me != null)
			{
				meID = me.getUserID();
				meID +=" ";
			}
			RestController.AuditClientLogs(meID+" Client Version: "+ General.getAppVersion(ShareOnFacebook.this)+
					" Device: " + General.GetDeviceName() + " ->"+e.toString(), "FACEBOOK::getFriendsList");
			
			String KEY = "facebook-credentials";
			String TOKEN = "access_token";
			String EXPIRES = "expires_in";
			// Clears the same entries that saveCredentials writes, so the next restoreCredentials
			// finds no valid session and the user must log in again.
			SharedPreferences.Editor editor = getApplicationContext().getSharedPreferences(KEY, Context.MODE_PRIVATE).edit();
			editor.putString(TOKEN, null);
			editor.putLong(EXPIRES, 0);
			editor.commit();
			
			// null tells done that the request failed, which it reports as a connection error
			// rather than as an empty list.
			return null;
		}
		return friendsArr;
	}

	private void saveMeToSharedPref(MyFacebookUser me) {
		String PREFS_NAME = "WBVALS";

		SharedPreferences settings = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		Gson gson = new Gson();
		editor.putString("FBME", gson.toJson(me));
		editor.commit();
	}



	//this method is being called when AsyncFacebookRequest has result
	@Override
	public void done(ArrayList<MyFacebookUser> friendsArr) {

		Log.v("ShareOnFacebook","done");

		// null means getFriendsList failed, while an empty list means the requests worked but
		// returned no friends; every branch ends by finishing this activity.
		if (friendsArr != null){

			if (friendsArr.size() > 0){

				Intent intent = new Intent(ShareOnFacebook.this, FriendsActivity.class);
				intent.putParcelableArrayListExtra("friendsArr", friendsArr);
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), "Error! Friends list is empty..", Toast.LENGTH_LONG).show();
			}
		}
		else
		{
			Toast.makeText(getApplicationContext(), "Error login to Facebook! " +
					"Please check your internet connection and try again.", 
					Toast.LENGTH_LONG).show();
		}

		ShareOnFacebook.this.finish();
	}


	/**
	 * As an inner class, doInBackground can call the activity's getFriendsList directly off the
	 * main thread; the callback is the activity itself, passed in by HandleNewActivity.
	 */
	public class AsyncFacebookRequest  extends AsyncTask<Void, Void, ArrayList<MyFacebookUser>> {

		//have a link to the calling class.
		private IFinishTask mCallback;

		public AsyncFacebookRequest(IFinishTask callback) {
			Log.v("ShareOnFacebook","AsyncFacebookRequest-constructor");
			mCallback = callback;
		}

		@Override
		public ArrayList<MyFacebookUser> doInBackground(Void... params) {
			Log.v("ShareOnFacebook","doInBackground-start");

			ArrayList<MyFacebookUser> friendsArr = getFriendsList();

			Log.v("ShareOnFacebook","doInBackground-finished");

			return friendsArr;
		}

		@Override
		protected void onPostExecute(ArrayList<MyFacebookUser> result) {
			Log.v("ShareOnFacebook","onPostExecute-start");

			// onPostExecute runs on the main thread, so done may start activities and show toasts.
			mCallback.done(result);
		}


	}
}
