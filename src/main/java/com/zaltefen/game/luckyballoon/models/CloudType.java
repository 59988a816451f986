package com.zaltefen.game.luckyballoon.models;

/**
 * Holds the names of the cloud types.
 */
public class CloudType {
	// a table to keep cloud names:
	public static String[] cloudNames = {"Cloud0", "Cloud1", "Cloud2"};
}
