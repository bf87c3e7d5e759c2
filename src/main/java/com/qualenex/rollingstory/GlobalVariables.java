/*
 * Holds the server base URL and the GCM sender ID as constants behind synchronized static getters.
 */
package com.qualenex.rollingstory;

public class GlobalVariables {
    private static final String mainUrl = "http://your_server.example/";
    private static final String senderId = "YOUR_GCM_SENDER_ID";

	public static synchronized String getmainUrl() {
        return mainUrl;
    }
    
    public static synchronized String getSenderId() {
    	return senderId;
    }
    

}
