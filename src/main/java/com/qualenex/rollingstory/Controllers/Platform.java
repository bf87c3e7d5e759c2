package com.qualenex.rollingstory.Controllers;

/**
 * Device platform as the game server numbers it.
 */
public enum Platform {
	ANDROID(0), IPHONE(1);

	private final int value;

	Platform(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}
}
