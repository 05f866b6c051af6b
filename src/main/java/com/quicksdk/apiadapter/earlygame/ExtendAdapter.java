/*
 * Holds two plain fields in one instance created when the class loads; until a setter runs they
 * read false and 0.
 */
package com.quicksdk.apiadapter.earlygame;

/**
 * Keeps what the last channel login said about the player's age.
 */
public class ExtendAdapter {

	private static final ExtendAdapter instance = new ExtendAdapter();

	private boolean adultChannel;
	private int ageChannel;

	public static ExtendAdapter getInstance() {
		return instance;
	}

	public boolean isAdultChannel() {
		return adultChannel;
	}

	public void setAdultChannel(boolean adultChannel) {
		this.adultChannel = adultChannel;
	}

	public int getAgeChannel() {
		return ageChannel;
	}

	public void setAgeChannel(int ageChannel) {
		this.ageChannel = ageChannel;
	}
}
