/*
 * Turns a comma-separated player order string into MyFacebookUser objects and moves the last
 * player to the front, logging any failure through RestController.AuditClientLogs and returning
 * null.
 */
package com.qualenex.rollingstory.Utils;

import com.qualenex.rollingstory.Controllers.RestController;
import com.qualenex.rollingstory.MyFacebookUser;

import java.util.ArrayList;

public class FieldsParser {
	
	public static ArrayList<MyFacebookUser> parseOrder(String originalOrder, int numOfPlayers){
		try{
			ArrayList<MyFacebookUser> list = new ArrayList<MyFacebookUser>();
			String[] playersOrder = originalOrder.split(",");
			for(int i=0;i<numOfPlayers;i++){
				// Each entry is id-name: the id is the text before the first hyphen, and the limit
				// of 2 keeps any later hyphens inside the name.
				String id = playersOrder[i].split("-")[0];
				String name = playersOrder[i].split("-", 2)[1];
				MyFacebookUser fbu = new MyFacebookUser(name, id);
				list.add(fbu);
			}
			// Rotates last to first, so 1-Ann,2-Bob,3-Cy gives Cy, Ann, Bob; with numOfPlayers 0
			// the list is empty, get(-1) throws and null is returned.
			MyFacebookUser tmp = list.get(list.size()-1);
			list.remove(list.size()-1);
			list.add(0, tmp);
			return list;
		}catch(Exception e){
			String myData = "originalOrder: "+originalOrder+" numOfPlayers: "+numOfPlayers;
			RestController.AuditClientLogs(myData+" -> "+e.toString(), "parseOrder");
			return null;
		}
		
	}

}
