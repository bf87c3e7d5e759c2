/*
 * Orders users by name using String.compareTo, which is case-sensitive.
 */
package com.qualenex.rollingstory;

import java.util.Comparator;

public class FacebookSort implements Comparator<MyFacebookUser> {
	 @Override
     public int compare(MyFacebookUser o1, MyFacebookUser o2) {
         return o1.getName().compareTo(o2.getName());
     }

}
