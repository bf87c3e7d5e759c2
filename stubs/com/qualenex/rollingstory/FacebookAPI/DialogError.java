// Stand-in for the Facebook SDK's error of a dialog.
package com.qualenex.rollingstory.FacebookAPI;

public class DialogError extends Throwable {

	public DialogError(String message) {
		super(message);
	}
}
