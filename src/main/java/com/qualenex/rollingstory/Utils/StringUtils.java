/*
 * Splits text into words on runs of spaces and rebuilds it, for word counts, trailing-word
 * excerpts, space cleanup and comma-joined lists.
 */
package com.qualenex.rollingstory.Utils;

public class StringUtils {

	
	public static String[] GetArrayOfWords(String sentance){
		
		// Trimming first stops a leading space from giving an empty first word; an empty or
		// all-space string still gives one empty word, so its count is 1.
		return (sentance.trim()).split(" +");
	
	}
	
	public static int GetTotalWords(String sentance){
		
		String[] wordsArr = GetArrayOfWords(sentance);
		
		return wordsArr.length;
	
	}
	
	public static String GetLastXWords(String allText, int amountOfWordsToShow){
		// If fewer than 2 words are asked for, or the text has no more words than that, the text
		// comes back unchanged; "a b c d" with 2 gives "c d".
		if(amountOfWordsToShow<2) return allText;
		
		String[] wordsArr = StringUtils.GetArrayOfWords(allText);
		String res= "";		
		if(wordsArr.length-amountOfWordsToShow <1) return allText;
		
		for(int i=wordsArr.length-amountOfWordsToShow;i<(wordsArr.length);i++){
			res+=wordsArr[i]+" ";
		}
		res = res.trim();
		
		return res;
	}
	
	public static int CharOccurInString(String str, char ch) {
		int counter = 0;
      for(int i = 0; i < str.length(); i++) {
         if(str.charAt(i) == ch) {
             counter++;
         }
      }
      return counter;
   }
	
	public static String SanitizeSentence(String sentence){
		String res = "";
		// Collapses runs of spaces to one and trims the ends, so "  a   b " becomes "a b".
		String[] arr =  GetArrayOfWords(sentence);
		for(int i=0;i<arr.length;i++){
			res += arr[i];
			if(i!=arr.length-1){
				res += " ";
			}
		}
		
		return res;
	}
	
	public static String convertArrayToString(String[] array){
	    String str = "";
	    for (int i = 0;i<array.length; i++) {
	        str = str+array[i];
	        // Do not append comma at the end of last element
	        if(i<array.length-1){
	            str = str+",";
	        }
	    }
	    return str;
	}

}
