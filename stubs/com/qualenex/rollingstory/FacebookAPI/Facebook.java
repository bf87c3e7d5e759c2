// Stand-in for the Facebook sign-in service and its Graph API client; no real Facebook is reached.
package com.qualenex.rollingstory.FacebookAPI;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Facebook {

	/** The graph a run fills: path to JSON answer, e.g. "me" and "me/friends". */
	public static final Map<String, String> graph = new HashMap<String, String>();
	/** Every POST and feed dialog received: its path, then its parameters. */
	public static final List<Object[]> posts = new ArrayList<Object[]>();

	private String accessToken;
	private long accessExpires;

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public Facebook(String appId) {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String token) {
		accessToken = token;
	}

	public long getAccessExpires() {
		return accessExpires;
	}

	public void setAccessExpires(long time) {
		accessExpires = time;
	}

	public boolean isSessionValid() {
		return accessToken != null && (accessExpires == 0 || System.currentTimeMillis() < accessExpires);
	}

	/**
	 * Unlike the Facebook SDK, which shows a login dialog first, this grants a one-hour token and
	 * calls onComplete at once with an empty Bundle.
	 */
	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "stand-in-token-" + System.currentTimeMillis();
		accessExpires = System.currentTimeMillis() + 3600 * 1000L;
		listener.onComplete(new Bundle());
	}

	public String logout(Context context) throws IOException {
		accessToken = null;
		accessExpires = 0;
		return "true";
	}

	/**
	 * Answers only from graph, without any network; an unknown path gives an error object.
	 */
	public String request(String graphPath) throws IOException {
		String answer = graph.get(graphPath);
		return answer != null ? answer : "{\"error\":{\"type\":\"GraphMethodException\",\"message\":\"Unknown path " + graphPath + "\"}}";
	}

	public String request(String graphPath, Bundle parameters, String httpMethod) throws IOException {
		return "{\"id\":\"" + post(graphPath, parameters) + "\"}";
	}

	public void dialog(Context context, String action, Bundle parameters, DialogListener listener) {
		Bundle values = new Bundle();
		values.putString("post_id", post(action, parameters));
		listener.onComplete(values);
	}

	private static synchronized String post(String path, Bundle parameters) {
		posts.add(new Object[] { path, parameters });
		return Integer.toString(posts.size());
	}
}
