// Stand-in for the Facebook SDK's error of a Graph answer.
package com.qualenex.rollingstory.FacebookAPI;

public class FacebookError extends RuntimeException {

	public FacebookError(String message) {
		super(message);
	}
}
