/*
 * Pairs a Facebook user ID with a registered flag; with no constructor declared, the ID starts
 * null and the flag false until set.
 */
package com.qualenex.rollingstory.Controllers;

public class RegistredUsers {
	private String FacebookUserID;
	private boolean Registered;
	
	public void setRegistered(boolean isRegistered) {
		Registered = isRegistered;
	}
	public boolean isRegistered() {
		return Registered;
	}
	public void setFacebookUserID(String facebookUserID) {
		FacebookUserID = facebookUserID;
	}
	public String getFacebookUserID() {
		return FacebookUserID;
	}
}
