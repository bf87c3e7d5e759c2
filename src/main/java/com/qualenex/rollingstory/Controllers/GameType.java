/*
 * Describes one game type by numeric ID, word count and description text; the constructor assigns
 * all three through the setters, so it stays in step with any rule added there.
 */
package com.qualenex.rollingstory.Controllers;

public class GameType {
	
	private int TypeID;
	private int NumOfWords;
	private String Description;

	public GameType(int TypeID, int NumOfWords, String Description){
		
		this.setTypeID(TypeID);
		this.setNumOfWords(NumOfWords);
		this.setDescription(Description);
		
	}

	public int getTypeID() {
		return TypeID;
	}

	public void setTypeID(int typeID) {
		TypeID = typeID;
	}

	public int getNumOfWords() {
		return NumOfWords;
	}

	public void setNumOfWords(int numOfWords) {
		NumOfWords = numOfWords;
	}

	public String getDescription() {
		return Description;
	}

	public void setDescription(String description) {
		Description = description;
	}
	  
}
