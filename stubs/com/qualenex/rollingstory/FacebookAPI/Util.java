// Stand-in for the Facebook SDK's Util: parses a Graph answer.
package com.qualenex.rollingstory.FacebookAPI;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	public static JSONObject parseJson(String response) throws JSONException, FacebookError {
		JSONObject json = new JSONObject(response);
		JSONObject error = json.optJSONObject("error");
		if (error != null) {
			throw new FacebookError(error.optString("message"));
		}
		return json;
	}
}
