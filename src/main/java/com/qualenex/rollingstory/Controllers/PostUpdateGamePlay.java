/*
 * Bundles a game ID with the updated ID order, full text and last word; with no accessors, the
 * constructor is the only writer.
 */
package com.qualenex.rollingstory.Controllers;

public class PostUpdateGamePlay {

	private int gameID;
	private String facebookIdsOrder;
	private String gameAllText;
	private String lastWord;
	
	public PostUpdateGamePlay(int gameID, String facebookIdsOrder,
			String gameAllText, String lastWord) {
		super();
		this.gameID = gameID;
		this.facebookIdsOrder = facebookIdsOrder;
		this.gameAllText = gameAllText;
		this.lastWord = lastWord;
	}
	
	
}
