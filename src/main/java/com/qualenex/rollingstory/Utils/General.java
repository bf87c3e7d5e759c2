/*
 * Static Android helpers that parse colour strings, check that two or three input strings are
 * non-empty, take a first name, block the thread, and read the app version and device name from
 * PackageManager and Build.
 */
package com.qualenex.rollingstory.Utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;

import com.qualenex.rollingstory.Controllers.RestController;

public class General {

	public static int[] GetParsedColorsArray(String[] allColors) {
		int[] colorsArray = new int[allColors.length];
		for(int i=0;i<allColors.length;i++){
			// Color.parseColor throws IllegalArgumentException on an unknown colour string, and
			// nothing here catches it, so one bad entry fails the whole array.
			colorsArray[i] = Color.parseColor(allColors[i]);
		}
		return colorsArray;
	}
		
	public static boolean CheckRequirdFields(String edt1, String edt2,String edt3){
		// A null or empty argument gives false; strings of only spaces count as filled.
		if(edt1==null || edt2==null || edt3==null || edt1.length()<=0 || edt2.length()<=0 || edt3.length()<=0){
			return false;
		}else{
			return true;	
		}
	}
	
	public static String ParseFacebookFirstName(String fullname){
		String firstName = fullname;
		try{
			// Takes the text up to the first space, so "Ann Lee" gives "Ann"; a null fullname
			// makes split throw, which is logged, and null is returned.
			firstName = fullname.split(" ")[0];
		}catch(Exception e){
			RestController.AuditClientLogs("Parse name faild: "+fullname, "parseFacebookFirstName");
		}
		return firstName;
	}
	
	public static boolean CheckRequirdFields(String edt1, String edt2){
		if(edt1==null || edt2==null || edt1.length()<=0 || edt2.length()<=0){
			return false;
		}else{
			return true;	
		}
	}
	
    public static void Sleep(int milisec){

        try {
            // An interrupt is caught and printed, so the call can return before milisec has
            // passed.
            Thread.sleep(milisec);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

    }

	public static String getAppVersion(Context c) {
		String version="";
        PackageInfo pInfo = null;
		try {
			pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
        // Returns an empty string when the package lookup fails.
        if(pInfo!=null) version = pInfo.versionName;
        
		return version;
	}
	
    public static String GetDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model already starts with it, e.g. maker "xy" and
        // model "xy 5" give "Xy 5".
        if (model.startsWith(manufacturer)) {
            return Capitalize(model);
        } else {
            return Capitalize(manufacturer) + " " + model;
        }
    }


    private static String Capitalize(String s) {
        if (s == null || s.length() == 0) {
            return "";
        }
        char first = s.charAt(0);
        // Only the first character is upper-cased; the rest is kept as is.
        if (Character.isUpperCase(first)) {
            return s;
        } else {
            return Character.toUpperCase(first) + s.substring(1);
        }
    } 
	
}
