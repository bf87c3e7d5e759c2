/*
 * Wraps one mutable boolean, set in the constructor and changed with setValue.
 */
package com.qualenex.rollingstory.Controllers;

public class Flags {

	private boolean Value;

	public Flags(boolean value){
		
		this.Value = value;
		
	}

	public void setValue(boolean value) {
		Value = value;
	}

	public boolean isValue() {
		return Value;
	} 

	
}
