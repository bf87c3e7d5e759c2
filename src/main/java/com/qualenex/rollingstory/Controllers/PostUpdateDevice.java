/*
 * Bundles a user ID, registration ID, numeric platform code and full name; no accessor is
 * declared, so the fields are written only by the constructor.
 */
package com.qualenex.rollingstory.Controllers;

public class PostUpdateDevice {
	private String FacebookUserID;
	private String RegistrationID;
	private int Platform;
	private String FacebookFullName;
	
	
	public PostUpdateDevice(String facebookUserID, String registrationID,
			int platform, String facebookFullName) {
		super();
		FacebookUserID = facebookUserID;
		RegistrationID = registrationID;
		Platform = platform;
		FacebookFullName = facebookFullName;
	}
	
	
}
