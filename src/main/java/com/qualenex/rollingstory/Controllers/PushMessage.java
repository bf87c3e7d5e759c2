/*
 * Message object with two forms: a full game state built from twelve arguments, or a short info
 * message that fills only PlannedMessage and GameAllText. Every other field of the short form
 * keeps its default of 0, false or null.
 */
package com.qualenex.rollingstory.Controllers;

public class PushMessage {

	private int GameID;
	private String OwnerFacebookID;
	private String FacebookIdsOrder;
	private int GameType;
	private int Cycles;
	private boolean GameFinished;
	private String GameAllText;
	private String LastWord;
	/**
	 * Held as text but returned as an int by getNumberOfParticipants.
	 */
	private String NumberOfParticipants;
	private String FacebookFullName;
	private String OriginalOrder;
	private String PlannedMessage;
	private String StoryTitle;

	/**
	 * Each argument goes through its setter. NumberOfCycle is stored as Cycles and originalList as
	 * OriginalOrder, and PlannedMessage is set to an empty string rather than left null.
	 */
	public PushMessage(int GameID, String OwnerFacebookID, String FacebookIdsOrder, int GameType, int NumberOfCycle,boolean GameFinished, String GameAllText, String LastWord, String NumberOfParticipants, String FacebookFullName, String originalList, String storyTitle){
		this.setGameID(GameID);
		this.setOwnerFacebookID(OwnerFacebookID);
		this.setFacebookIdsOrder(FacebookIdsOrder);
		this.setGameType(GameType);
		this.setCycles(NumberOfCycle);
		this.setGameFinished(GameFinished);
		this.setGameAllText(GameAllText);
		this.setLastWord(LastWord);
		this.setNumberOfParticipants(NumberOfParticipants);
		this.setFacebookFullName(FacebookFullName);
		this.setOriginalOrder(originalList);
		this.setStoryTitle(storyTitle);
		PlannedMessage = "";
	}

	/**
	 * Info message; the second argument is kept in GameAllText.
	 * @param message: short info text
	 * @param type: info message value
	 */
	public PushMessage(String message, String type) {
		this.setPlannedMessage(message);
		// Written to the field directly, bypassing setGameAllText.
		this.GameAllText=type;
	}

	public void setGameID(int gameID) {
		GameID = gameID;
	}

	public int getGameID() {
		return GameID;
	}

	public void setOwnerFacebookID(String ownerFacebookID) {
		OwnerFacebookID = ownerFacebookID;
	}

	public String getOwnerFacebookID() {
		return OwnerFacebookID;
	}

	public void setLastWord(String lastWord) {
		LastWord = lastWord;
	}

	public String getLastWord() {
		return LastWord;
	}

	public void setCycles(int cycles) {
		Cycles = cycles;
	}

	public int getCycles() {
		return Cycles;
	}

	public void setFacebookIdsOrder(String facebookIdsOrder) {
		FacebookIdsOrder = facebookIdsOrder;
	}

	public String getFacebookIdsOrder() {
		return FacebookIdsOrder;
	}

	public void setGameType(int gameType) {
		GameType = gameType;
	}

	public int getGameType() {
		return GameType;
	}

	public void setGameFinished(boolean gameFinished) {
		GameFinished = gameFinished;
	}

	public boolean isGameFinished() {
		return GameFinished;
	}

	public void setGameAllText(String gameAllText) {
		GameAllText = gameAllText;
	}

	public String getGameAllText() {
		return GameAllText;
	}

	public void setNumberOfParticipants(String numberOfParticipants) {
		NumberOfParticipants = numberOfParticipants;
	}

	/**
	 * Parses the stored text on every call, so "5" gives 5. A null or non-numeric value, as on a
	 * message built by the two-argument constructor, makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	public int getNumberOfParticipants() {
		return Integer.parseInt(NumberOfParticipants);
	}

	public void setFacebookFullName(String facebookFullName) {
		FacebookFullName = facebookFullName;
	}

	public String getFacebookFullName() {
		return FacebookFullName;
	}

	public void setOriginalOrder(String originalOrder) {
		OriginalOrder = originalOrder;
	}

	public String getOriginalOrder() {
		return OriginalOrder;
	}

	public void setPlannedMessage(String plannedMessage) {
		PlannedMessage = plannedMessage;
	}

	public String getPlannedMessage() {
		return PlannedMessage;
	}

	public void setStoryTitle(String storyTitle) {
		StoryTitle = storyTitle;
	}

	public String getStoryTitle() {
		return StoryTitle;
	}

	
}
