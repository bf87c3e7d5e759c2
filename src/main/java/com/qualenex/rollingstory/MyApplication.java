/*
 * Holds process-wide state shared between screens and the push service: the Facebook instance and
 * two activity references, plus a connectivity check.
 */
package com.qualenex.rollingstory;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.qualenex.rollingstory.FacebookAPI.Facebook;

public class MyApplication extends Application {
	  
	private Facebook mFacebook;
	/**
	 * Read by GCMIntentService to refresh AllStoriesActivity or PlayActivity when a push arrives.
	 */
	public Activity mActivity;
	/**
	 * Set in FriendsActivity.onPause and finished by the Preferences logout action.
	 */
	public Activity mRecentActiviy;
	 

	@Override
	public void onCreate() {
	    super.onCreate();
	}
	
	public void setRecentActivety(Activity recentActivety){
		mRecentActiviy = recentActivety;
	}
	
	public Activity getRecentActivety(){
		return mRecentActiviy;
	}
	
	public void setMainActivety(Activity mainActivety){
		mActivity = mainActivety;
	}
	
	public Boolean checkConnecion(){
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo netInfo = cm.getActiveNetworkInfo();
    	// True only when an active network exists and reports connected-or-connecting, available
    	// and connected.
    	return (netInfo != null && netInfo.isConnectedOrConnecting() 
    			&& cm.getActiveNetworkInfo().isAvailable() 
    			&& cm.getActiveNetworkInfo().isConnected()) ? true : false;
	}
	
	public void setFacebook(Facebook facebook){
		mFacebook = facebook;
	}
	
	public Facebook getFacebook(){
		return mFacebook;
	}

}
