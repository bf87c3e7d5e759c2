/*
 * Wraps a remote HTTP service whose endpoint names are appended to URLPREFIX. Lookups send a GET
 * through MakeWebRequest, and updates send a Gson-serialized object as a JSON POST through
 * MakeWebRequestPost. Both helpers run the request on an AsyncTask and then block on get(), so
 * each public method hands its caller a finished result synchronously. convertStreamToString adds
 * "\n" after every response line, which is why replies are tested with contains() or have newlines
 * stripped. GetAllRegisteredFriends reorders the caller's friend list so users with the app come
 * first, then inserts marker entries through addSeperatorsToList.
 */
package com.qualenex.rollingstory.Controllers;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qualenex.rollingstory.MyFacebookUser;
import com.qualenex.rollingstory.Utils.Cryptography;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class RestController {

	/**
	 * Each endpoint name is appended to this base address, and query values are concatenated
	 * exactly as given.
	 */
	private static final String URLPREFIX = "http://rollingstoryservice.example/service.svc/";

	//GetAllUsers
	public static ArrayList<FacebookUser> GetAllUsers() {
		String url = URLPREFIX + "GetAllUsers";

		String response = MakeWebRequest(url);
		ArrayList<FacebookUser> result = new ArrayList<FacebookUser>();
		try
		{

			// Each array element is a JSON object whose values are read by position, in the order
			// names() returns them: 0 is the user ID, 1 is the platform flag and 2 is the third
			// constructor argument.
			JSONArray jsonarr = new JSONArray(response);
			for (int i = 0; i < jsonarr.length(); i++){
				JSONObject obj = jsonarr.getJSONObject(i);
				JSONArray values = obj.toJSONArray(obj.names());
				Platform userPlatform;
				// Any flag containing "1", such as "1" or "10", maps to IPHONE, and every other
				// value maps to ANDROID.
				if (values.getString(1).contains("1"))
				{
					userPlatform = Platform.IPHONE;
				}
				else
				{
					userPlatform = Platform.ANDROID;	
				}
				FacebookUser user = new FacebookUser(values.getString(0), userPlatform, values.getString(2));
				result.add(user);

			}

		}
		catch (Exception e)
		{
		}


		// A parse error, including on an empty or "null" response, ends the loop; users already
		// added are kept, so the list may be partial or empty but is not null.
		return result;
	}

	//IsUserExists
	public static boolean IsUserExists(String facebookUserID) {

		String url = URLPREFIX + "IsUserExists/?input1="+facebookUserID;
		// A reply of "1\n" counts as existing, as does any reply that contains the digit 1
		// anywhere.
		return MakeWebRequest(url).contains("1");
	}

	//UpdateDevice
	public static void UpdateDevice(String facebookUserID, String registrationID, Platform platform, String FacebookFullName) {

		String url =  URLPREFIX + "UpdateDevice/";
		// The platform is sent as its getValue() result; the server's reply is discarded.
		PostUpdateDevice obj = new PostUpdateDevice(facebookUserID, registrationID, platform.getValue(), FacebookFullName);
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		MakeWebRequestPost(url, json);

	}
	//UpdateGameplay
	public static int UpdateGameplay(int gameID, String facebookIdsOrder,String gameAllText,String lastWord) {
		// 9 is the default result, and only a reply of exactly "0" after newline removal changes
		// it. Trace: the reply "0\n" has length 2, becomes "0" and returns 0. A one-character
		// reply fails the length > 1 test and returns 9.
		int returnValue = 9;
		String url =  URLPREFIX + "UpdateGameplay/";
		PostUpdateGamePlay obj = new PostUpdateGamePlay(gameID, facebookIdsOrder,gameAllText,lastWord);
		Gson gson = new Gson();
		String json = gson.toJson(obj);
		String response = MakeWebRequestPost(url, json);
		if (response != null && !response.equals("") && !response.equals("null") && !response.equals("9\\n") && response.length() > 1)
		{
			response = response.replace("\n", "");
			if (response.equals("9"))
			{
				//Do nothing
			}
			else if (response.equals("0"))
			{
				returnValue = 0;
			}
		}

		return returnValue;
	}

	//AddNewGame
	public static void AddNewGame(String ownerFacebookID,String facebookIdsOrder, String gameType, String cycles, String gameAllText, String lastWord,String storyTitle) {

		String url =  URLPREFIX + "AddNewGame/";
		PostNewGame newGame = new PostNewGame(ownerFacebookID, facebookIdsOrder,gameType,cycles,gameAllText,lastWord,storyTitle);	
		Gson gson = new Gson();
		String json = gson.toJson(newGame);
		MakeWebRequestPost(url, json);

	}
	/*
	/GetAllRegisteredFriends? -->POST <-- a list of facebook id's, seperated by "," in other words-> a json
*/
	public static ArrayList<MyFacebookUser> GetAllRegisteredFriends(ArrayList<MyFacebookUser> facebookUsersList) {

		String input = "";
		// Builds a comma-joined ID string; for example, IDs a and b give "a,b,", which is trimmed
		// to "a,b". An empty list leaves input as "" and the method returns null.
		for(MyFacebookUser myFacebookUser : facebookUsersList){
			input += myFacebookUser.getUserID() +",";		 

		}
		if (!input.equals("") && input.length() > 0)
		{
			//Prune ","
			input = input.substring(0, input.length()-1);
			Gson gson = new Gson();
			// Gson serializes the joined string as a JSON string literal, so the body is "\"a,b\""
			// rather than an array.
			String json = gson.toJson(input);
			String url =  URLPREFIX + "GetAllRegisteredFriends/";
			String response = MakeWebRequestPost(url, json);
			// An empty reply means the request failed or returned nothing, and the method falls
			// through to return null.
			if (!response.equals(""))
			{

				List<RegistredUsers> regUsersList = gson.fromJson(response, new TypeToken<List<RegistredUsers>>(){}.getType());
				if (regUsersList == null)
					return null;
				int counter = 0;
				// Server entries are matched to the input list by index. Removing at i and
				// reinserting at counter only shifts elements before i, so later indices stay
				// aligned. Trace: [A,B,C] with flags [false,true,false] gives i=1 → [B,A,C], and C
				// is still at index 2.
				for (int i = 0; i < regUsersList.size(); i++) {
					if (regUsersList.get(i).isRegistered())
					{
						MyFacebookUser tmp = new MyFacebookUser(facebookUsersList.get(i));
						tmp.setHasTheApp(true);

						facebookUsersList.remove(i);
						facebookUsersList.add(counter,tmp);
						counter++;
					}

				}

				// Registered friends are now at the front in their original order, which
				// addSeperatorsToList relies on.
				return addSeperatorsToList(facebookUsersList);
			}
		}
		return null;
	}


	//GetPlayingStatistics

	public static ArrayList<PlayingStatistic> GetPlayingStatistics() {
		String url = URLPREFIX + "GetPlayingStatistics";

		String response = MakeWebRequest(url);
		ArrayList<PlayingStatistic> result = new ArrayList<PlayingStatistic>();
		try
		{

			JSONArray jsonarr = new JSONArray(response);
			for (int i = 0; i < jsonarr.length(); i++){
				JSONObject obj = jsonarr.getJSONObject(i);
				JSONArray values = obj.toJSONArray(obj.names());

				// Eight integers are read by position; a non-numeric value throws
				// NumberFormatException, which the catch block swallows, stopping the loop.
				PlayingStatistic playingStatistic = new PlayingStatistic(Integer.parseInt(values.getString(0)), Integer.parseInt(values.getString(1)), Integer.parseInt(values.getString(2)), 
						Integer.parseInt(values.getString(3)), Integer.parseInt(values.getString(4)), Integer.parseInt(values.getString(5)),
						Integer.parseInt(values.getString(6)),Integer.parseInt(values.getString(7)));

				result.add(playingStatistic);

			}

		}
		catch (Exception e)
		{
		}


		return result;
	}

	//GetGameTypes
	public static ArrayList<GameType> GetGameTypes(String language) {
		String url = URLPREFIX + "GetGameTypes/?input1="+language;

		String response = MakeWebRequest(url);
		ArrayList<GameType> result = new ArrayList<GameType>();
		try
		{

			JSONArray jsonarr = new JSONArray(response);
			for (int i = 0; i < jsonarr.length(); i++){
				JSONObject obj = jsonarr.getJSONObject(i);
				JSONArray values = obj.toJSONArray(obj.names());

				// Each game type is built from two integers and a string taken by position.
				GameType gameType = new GameType(Integer.parseInt(values.getString(0)), Integer.parseInt(values.getString(1)), values.getString(2));

				result.add(gameType);

			}

		}
		catch (Exception e)
		{
		}


		return result;
	}

	//AuditClientLogs
	public static void AuditClientLogs(String log,String action) {

		String url =  URLPREFIX + "AuditClientLogs/";
		ClientLogMessage clog = new ClientLogMessage(log, action);	
		Gson gson = new Gson();
		String json = gson.toJson(clog);
		// The log entry is fire-and-forget: the reply is ignored.
		MakeWebRequestPost(url, json);

	}

	//GetFlagValue
	public static boolean GetFlagValue(String param) {
		String url = URLPREFIX + "GetFlagValue/?input1="+param;
		String response = MakeWebRequest(url);
		boolean flagValue= false;
		try {
			Gson gson = new Gson();
			// If the reply is empty or "null", Gson yields no object, the isValue() call throws,
			// and the flag stays false.
			Flags flag = gson.fromJson(response, Flags.class);
			flagValue = flag.isValue();

		} catch (Exception ex) {

		}

		return flagValue;
	}



	/**
	 * readLine strips line terminators, so "\n" is re-appended to every line, including the last.
	 * The stream is closed in finally even if reading fails, and decoding uses the platform
	 * default charset.
	 */
	public static String convertStreamToString(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		StringBuilder sb = new StringBuilder();
		String line = "";
		try {
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}


	/**
	 * Encrypts a fixed text with Cryptography; any crypto exception is printed, and the empty
	 * string is returned instead.
	 */
	public static String GetAuthorizationString()
	{
		Cryptography crypt = new Cryptography();
		String authorizationString ="";
		try {
			authorizationString = crypt.encrypt("Admin");
		} catch (InvalidKeyException e1) {
			e1.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (NoSuchAlgorithmException e1) {
			e1.printStackTrace();
		} catch (NoSuchPaddingException e1) {
			e1.printStackTrace();
		} catch (InvalidAlgorithmParameterException e1) {
			e1.printStackTrace();
		} catch (IllegalBlockSizeException e1) {
			e1.printStackTrace();
		} catch (BadPaddingException e1) {
			e1.printStackTrace();
		}

		return authorizationString;
	}

	public static String MakeWebRequest(String url){

		// The GET runs on the task's background thread; any failure is logged and yields "".
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			public String doInBackground(String... input) {

				String res = "";
				String serviceURL = input[0];

				// Create Http client
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet httpget = new HttpGet(serviceURL);

				try {
					// Execute GET
					HttpResponse response = httpclient.execute(httpget);
					HttpEntity entity = response.getEntity();
					if (entity != null) {
						InputStream instream = entity.getContent();
						res = convertStreamToString(instream);
					}

				} catch (Exception e) {
					String ex = String.valueOf(e.getMessage());
					Log.e("WEBREQUEST", ex);
				}
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
			}
		};

		// execute() starts the background work, and get() then blocks the calling thread until it
		// returns.
		task.execute(url);
		
		// "null" remains only if waiting is interrupted or the task throws, which lets callers
		// tell it apart from "", the result of a failed request.
		String res = "null";
		try {
			res = task.get();
		} catch (InterruptedException e) {
			Log.e("WebRequestGet", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (ExecutionException e) {
			Log.e("WebRequestGet", e.getMessage());
			e.printStackTrace();
		}

		return res;
	}

	private static String MakeWebRequestPost(final String url, final String json)
	{
		
		AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

			@Override
			public String doInBackground(String... input) {

				String res = "";
				String serviceURL = input[0];

				// Create Http client
				HttpClient httpclient = new DefaultHttpClient();
				HttpPost httppost = new HttpPost(serviceURL);

				StringEntity params = null;
				try {
					// If encoding fails, params stays null and the POST is sent without a body.
					params = new StringEntity(json, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				// The JSON content type tells the service to parse the body as JSON.
				httppost.addHeader("content-type", "application/json");
				httppost.setEntity(params);



				try {
					// Execute POST
					HttpResponse response = httpclient.execute(httppost);
					HttpEntity entity = response.getEntity();
					if (entity != null) {

						InputStream instream = entity.getContent();
						res = convertStreamToString(instream);
					}

				} catch (Exception e) {
				}
				// Unlike the GET helper, a failed POST is not logged and simply returns "".
				return res;
			}

			@Override
			protected void onPostExecute(String result) {
			}
		};
		
		
		task.execute(url);
		String res = "null";
		try {
			res = task.get();
		} catch (InterruptedException e) {
			Log.e("WebRequestPost", String.valueOf(e.getMessage()));
			e.printStackTrace();
		} catch (ExecutionException e) {
			Log.e("WebRequestPost", e.getMessage());
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Expects users with the app at the front. A "*noAppSeparator" marker goes before the first
	 * user without the app at index > 0, then a top marker is added: "*hasAppSeparator" if the
	 * first user has the app, "*noAppSeparator" otherwise. Trace: [B(app),A,C] → [B,*no,A,C] →
	 * [*has,B,*no,A,C]. If nobody has the app, the loop breaks at index 0 and only the top marker
	 * is added.
	 */
	private static ArrayList<MyFacebookUser> addSeperatorsToList(ArrayList<MyFacebookUser> facebookUsersList)
	{
		int indexToAddSeparator = -1;
		for (int i = 0; i < facebookUsersList.size(); i++)
		{
			if (i == 0)
			{
				if (!facebookUsersList.get(i).getHasTheApp())
				{
					//No app is first at list, the top separator covers it
					break;
				}
				
			}
			else
			{
				if (!facebookUsersList.get(i).getHasTheApp())
				{
					//Add separator in the middle
					indexToAddSeparator = i;
					break;
				}
			
			}
		}
		
		if (indexToAddSeparator != -1)
		{
			// Separators are placeholder users built with empty arguments and recognized only by
			// their names, which start with "*".
			MyFacebookUser separator1 = new MyFacebookUser("","");
			separator1.setName("*noAppSeparator");
			facebookUsersList.add(indexToAddSeparator,separator1);
			
			
		}
		
		if (facebookUsersList.get(0).getHasTheApp())
		{
			MyFacebookUser separator2 = new MyFacebookUser("","");
			separator2.setName("*hasAppSeparator");
			//Add at top
			facebookUsersList.add(0,separator2);
			
		}
		//No app is first at list
		else
		{
			MyFacebookUser separator2 = new MyFacebookUser("","");
			separator2.setName("*noAppSeparator");
			//Add at top
			facebookUsersList.add(0,separator2);
		
		}
		
		return facebookUsersList;
	}


}
