/*
 * Builds PushMessage objects from push-notification Bundle extras and reads JSON text with
 * org.json. parsePushMessage treats an empty MessageType as a full game-state update. Any other
 * value gives a short typed message that carries only the story text, and any exception while
 * parsing yields null.
 */
package com.qualenex.rollingstory.Utils;

import android.os.Bundle;
import android.util.Log;

import com.qualenex.rollingstory.Controllers.PushMessage;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	
	public static PushMessage parsePushMessage(Bundle pushRespones) {
		PushMessage pm = null;
		try {

			// All extras are read as strings and numbers are parsed here; a missing MessageType
			// makes equals throw, which lands in the catch and gives null.
			String MessageType = (String) pushRespones.get("MessageType");
			
			if(MessageType.equals("")){
				// Cycles, GameID and GameType must be decimal strings, or NumberFormatException
				// leads to null; GameFinished is true only for the text "true" in any case, and
				// false when the extra is absent.
				int Cycles = Integer.parseInt((String) pushRespones.get("Cycles"));
				String FacebookIdsOrder = (String) pushRespones.get("FacebookIdsOrder");
				String GameAllText = (String) pushRespones.get("GameAllText");
				boolean GameFinished = Boolean.parseBoolean((String) pushRespones.get("GameFinished"));
				int GameID = Integer.parseInt((String) pushRespones.get("GameID"));
				int GameType = Integer.parseInt((String) pushRespones.get("GameType"));
				String LastWord = (String) pushRespones.get("LastWord");
				String NumberOfParticipants = (String) pushRespones.get("NumberOfParticipants");
				String OwnerFacebookID = (String) pushRespones.get("OwnerFacebookID");
				String FacebookFullName = (String) pushRespones.get("FacebookFullName");
				String OriginalOrder = (String) pushRespones.get("OriginalOrder");
				String StoryTitle = (String) pushRespones.get("StoryTitle");
				// A missing StoryTitle throws here and gives null; only an empty one becomes "No
				// Title".
				if(StoryTitle.equals("")){
					StoryTitle = "No Title";
				}
				// Arguments are positional, so swapping two of the String or int values would
				// still compile but fill the wrong fields.
				pm = new PushMessage(GameID, OwnerFacebookID, FacebookIdsOrder, GameType, Cycles, GameFinished, GameAllText, LastWord, NumberOfParticipants, FacebookFullName, OriginalOrder, StoryTitle);	
				
			}else{
				String	GameAllText = (String) pushRespones.get("GameAllText");
				pm = new PushMessage(MessageType, GameAllText);	
			}
			
			
		} catch (Exception e) {
			e.printStackTrace();
			pm=null;
		}
		
		return pm;
	}
	
	public static void parseData(String pushRespones){
    	try {
    		//Create the JSONObject
            JSONObject MainJsonObj = new JSONObject(pushRespones);
            //Get the data object.
            MainJsonObj.getJSONObject("data");
            // getJSONObject and getJSONArray throw JSONException when data or registration_ids is
            // missing or has another type; the exception is printed and logged.
            JSONArray jArray = MainJsonObj.getJSONArray("registration_ids");

            //Read each registration id.
            for(int i=0; i<jArray.length(); i++){
               jArray.getString(i);
            }
    		
		} catch (JSONException e) {

			e.printStackTrace();
			Log.e("eeeee", e.getMessage());
		}
    }
	
	public static void parse_json_add(String text){

	    if(text!=null){
	        try {
	            // Throws JSONException, caught and printed, when text is not a JSON object or has
	            // no state key; null text is skipped.
	            new JSONObject(text).get("state").toString();

	        } catch (JSONException e) {

	            e.printStackTrace();
	        }
	    }
	}

}
