/*
 * Checks a sentence's word count and word lengths, splitting on runs of spaces after trimming.
 */
package com.qualenex.rollingstory.Utils;

public class Validators {

	public static boolean NumOfWordsValidator(String sentance, int maxAmountOfWords) {
		boolean res = false;
		String[] arr =  sentance.trim().split(" +");
		
		// Passes only when the word count equals maxAmountOfWords exactly.
		if(arr.length==maxAmountOfWords)
			res=true;
		
		return res;
	}
	
	public static boolean MaxLengthValidator(String sentance, int maxLengthOfWord) {
		boolean res = true;
		String[] arr =  sentance.trim().split(" +");
		
		for(int i=0;i<arr.length;i++){
			// A word exactly maxLengthOfWord long still passes.
			if(arr[i].length()>maxLengthOfWord){
				res=false;
				break;
			}
		}
		
		return res;
	}

}
