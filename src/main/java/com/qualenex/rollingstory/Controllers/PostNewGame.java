/*
 * Carries the values for starting a new game, all as strings: owner ID, ID order, game type, cycle
 * count, full text, last word and title.
 */
package com.qualenex.rollingstory.Controllers;

public class PostNewGame {


	private String ownerFacebookID;
	private String facebookIdsOrder;
	/**
	 * Held as text, unlike the int fields of PushMessage; nothing here parses or range-checks it,
	 * so a non-numeric value is kept as given.
	 */
	private String gameType;
	private String cycles;
	private String gameAllText;
	private String lastWord;
	private String storyTitle;


	/**
	 * Assigns fields directly rather than through the setters, so any rule later added to a setter
	 * is not applied to constructor values.
	 */
	public PostNewGame(String ownerFacebookID, String facebookIdsOrder,
			String gameType, String cycles, String gameAllText, String lastWord,
			String storyTitle) {
		super();
		this.ownerFacebookID = ownerFacebookID;
		this.facebookIdsOrder = facebookIdsOrder;
		this.gameType = gameType;
		this.cycles = cycles;
		this.gameAllText = gameAllText;
		this.lastWord = lastWord;
		this.storyTitle = storyTitle;
	}

	public String getOwnerFacebookID() {
		return ownerFacebookID;
	}

	public void setOwnerFacebookID(String ownerFacebookID) {
		this.ownerFacebookID = ownerFacebookID;
	}

	public String getFacebookIdsOrder() {
		return facebookIdsOrder;
	}

	public void setFacebookIdsOrder(String facebookIdsOrder) {
		this.facebookIdsOrder = facebookIdsOrder;
	}

	public String getGameType() {
		return gameType;
	}

	public void setGameType(String gameType) {
		this.gameType = gameType;
	}

	public String getCycles() {
		return cycles;
	}

	public void setCycles(String cycles) {
		this.cycles = cycles;
	}

	public String getGameAllText() {
		return gameAllText;
	}

	public void setGameAllText(String gameAllText) {
		this.gameAllText = gameAllText;
	}

	public String getLastWord() {
		return lastWord;
	}

	public void setLastWord(String lastWord) {
		this.lastWord = lastWord;
	}


	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}

	public String getStoryTitle() {
		return storyTitle;
	}








}
