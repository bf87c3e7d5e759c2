/*
 * Pairs an exception message with an action string; both are given to the constructor, and each
 * can later be read or replaced through its own getter and setter.
 */
package com.qualenex.rollingstory.Controllers;

public class ClientLogMessage {
	
	private String ExeptionMessage;
	private String Action;
	
	public ClientLogMessage(String ExeptionMessage, String Action){
		
		this.ExeptionMessage = ExeptionMessage;
		this.Action = Action;
		
	}
	
	public void setExeptionMessage(String exeptionMessage) {
		ExeptionMessage = exeptionMessage;
	}
	
	public String getExeptionMessage() {
		return ExeptionMessage;
	}
	
	public void setAction(String action) {
		Action = action;
	}

	public String getAction() {
		return Action;
	}

}
