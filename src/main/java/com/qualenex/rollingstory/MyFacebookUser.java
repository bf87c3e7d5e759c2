/*
 * Holds a Facebook friend's name, ID and whether they have the app, and can travel in intents as a
 * Parcelable and in preferences as Gson JSON.
 */
package com.qualenex.rollingstory;

import android.os.Parcel;
import android.os.Parcelable;

public class MyFacebookUser implements Parcelable{
	
	/**
	 * Gson uses these field names as JSON keys for the copy saved under "FBME", so renaming them
	 * stops stored users from loading.
	 */
	private String name;
	private String userID;
	private boolean hasTheApp;
	
	public static final Parcelable.Creator<MyFacebookUser> CREATOR = new Parcelable.Creator<MyFacebookUser>() {
	    public MyFacebookUser createFromParcel(Parcel in) {
	        return new MyFacebookUser(in);
	    }

	    public MyFacebookUser[] newArray(int size) {
	        return new MyFacebookUser[size];
	    }
	};
	
	
	/**
	 * hasTheApp starts false; only setHasTheApp or unparcelling sets it.
	 */
	public MyFacebookUser(String name, String userID) {
		this.name = name;
		this.userID = userID;
	}
	
	/**
	 * Reads fields in the same order writeToParcel writes them: name, user ID, then a byte that is
	 * 1 for true.
	 */
	public MyFacebookUser(Parcel in) {
		  name = in.readString();
	      userID = in.readString();
	      hasTheApp = in.readByte()==1;
	  }
	
	public MyFacebookUser(MyFacebookUser source) {
	      this.name = source.name;
	      this.userID = source.userID;
	      this.hasTheApp = source.hasTheApp;
	  }
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public boolean getHasTheApp() {
		return hasTheApp;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	  @Override
	  public void writeToParcel(Parcel dest, int flags) {
	       dest.writeString(name);
	       dest.writeString(userID);
	       dest.writeByte((byte) (hasTheApp ? 1 : 0));
	  }
	public void setHasTheApp(boolean hasTheApp) {
		this.hasTheApp = hasTheApp;		
	}
}
