/*
 * Holds one user's Facebook ID, device platform, registration ID and friend list. The constructor
 * fills the first three through their setters, so any check added to a setter also applies at
 * construction.
 */
package com.qualenex.rollingstory.Controllers;

import java.util.List;

public class FacebookUser {

	private String FacebookUserID;
	private Platform DevicePlatform;
	private String RegistrationID;
	/**
	 * Not set by the constructor, so it stays null until setFriends is called.
	 */
	private List<String> Friends;
	
	public FacebookUser(String FacebookUserID, Platform DevicePlatform, String RegistrationID){
		
		this.setFacebookUserID(FacebookUserID);
		this.setPlatform(DevicePlatform);
		this.setRegistrationID(RegistrationID);
		
	}

	public String getFacebookUserID() {
		return FacebookUserID;
	}

	public void setFacebookUserID(String facebookUserID) {
		FacebookUserID = facebookUserID;
	}


	public Platform getPlatform() {
		return DevicePlatform;
	}

	public void setPlatform(Platform devicePlatform) {
		DevicePlatform = devicePlatform;
	}

	public String getRegistrationID() {
		return RegistrationID;
	}

	public void setRegistrationID(String registrationID) {
		RegistrationID = registrationID;
	}

	public List<String> getFriends() {
		return Friends;
	}

	/**
	 * Keeps the caller's list reference as given.
	 */
	public void setFriends(List<String> friends) {
		Friends = friends;
	}
	
}
