/*
 * Plain holder of eight integer counts: players by device, and games by status and by one of three
 * game types. It computes nothing and only stores what the constructor or setters are given.
 */
package com.qualenex.rollingstory.Controllers;

public class PlayingStatistic {
	private int NumOfAndroidPlayers ;
	private int NumOfGamesStatusClosed ;
	private int NumOfGamesStatusOpen ;
	private int NumOfGamesWithGameType1 ;
	private int NumOfGamesWithGameType2 ;
	private int NumOfGamesWithGameType3 ;
	private int NumOfIphonePlayers ;
	/**
	 * Stored on its own and never summed from the Android and iPhone counts, so the class does not
	 * keep the total equal to their sum.
	 */
	private int NumOfPlayers ;
	
	/**
	 * Takes eight ints in this fixed order, so swapped arguments still compile. For example, new
	 * PlayingStatistic(3, 10, 2, 4, 5, 6, 7, 10) sets Android players to 3, closed games to 10,
	 * open games to 2, game types 1 to 3 to 4, 5 and 6, iPhone players to 7 and all players to 10.
	 */
	public PlayingStatistic(int numOfAndroidPlayers, int numOfGamesStatusClosed,
			int numOfGamesStatusOpen, int numOfGamesWithGameType1,
			int numOfGamesWithGameType2, int numOfGamesWithGameType3,
			int numOfIphonePlayers, int numOfPlayers) {
		super();
		setNumOfAndroidPlayers(numOfAndroidPlayers) ;
		setNumOfGamesStatusClosed(numOfGamesStatusClosed) ;
		setNumOfGamesStatusOpen(numOfGamesStatusOpen) ;
		setNumOfGamesWithGameType1(numOfGamesWithGameType1) ;
		setNumOfGamesWithGameType2(numOfGamesWithGameType2) ;
		setNumOfGamesWithGameType3(numOfGamesWithGameType3) ;
		setNumOfIphonePlayers(numOfIphonePlayers) ;
		setNumOfPlayers(numOfPlayers) ;
	}
	
	public int getNumOfAndroidPlayers() {
		return NumOfAndroidPlayers;
	}
	public void setNumOfAndroidPlayers(int numOfAndroidPlayers) {
		NumOfAndroidPlayers = numOfAndroidPlayers;
	}
	public int getNumOfGamesStatusClosed() {
		return NumOfGamesStatusClosed;
	}
	public void setNumOfGamesStatusClosed(int numOfGamesStatusClosed) {
		NumOfGamesStatusClosed = numOfGamesStatusClosed;
	}
	public int getNumOfGamesStatusOpen() {
		return NumOfGamesStatusOpen;
	}
	public void setNumOfGamesStatusOpen(int numOfGamesStatusOpen) {
		NumOfGamesStatusOpen = numOfGamesStatusOpen;
	}
	public int getNumOfGamesWithGameType1() {
		return NumOfGamesWithGameType1;
	}
	public void setNumOfGamesWithGameType1(int numOfGamesWithGameType1) {
		NumOfGamesWithGameType1 = numOfGamesWithGameType1;
	}
	public int getNumOfGamesWithGameType2() {
		return NumOfGamesWithGameType2;
	}
	public void setNumOfGamesWithGameType2(int numOfGamesWithGameType2) {
		NumOfGamesWithGameType2 = numOfGamesWithGameType2;
	}
	public int getNumOfGamesWithGameType3() {
		return NumOfGamesWithGameType3;
	}
	public void setNumOfGamesWithGameType3(int numOfGamesWithGameType3) {
		NumOfGamesWithGameType3 = numOfGamesWithGameType3;
	}
	public int getNumOfIphonePlayers() {
		return NumOfIphonePlayers;
	}
	public void setNumOfIphonePlayers(int numOfIphonePlayers) {
		NumOfIphonePlayers = numOfIphonePlayers;
	}
	public int getNumOfPlayers() {
		return NumOfPlayers;
	}
	public void setNumOfPlayers(int numOfPlayers) {
		NumOfPlayers = numOfPlayers;
	}
	
	
}
