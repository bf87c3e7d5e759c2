/*
 * Callback that hands over a list of Facebook users when a task is done.
 */
package com.qualenex.rollingstory;

import java.util.ArrayList;

public interface IFinishTask {
	void done(ArrayList<MyFacebookUser> facebookUsersList); 
}
