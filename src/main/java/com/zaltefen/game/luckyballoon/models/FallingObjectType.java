/*
 * Lists the kinds of falling object, each paired with an integer code that fromValue maps back to
 * its constant.
 */
package com.zaltefen.game.luckyballoon.models;

/**
 * Represents a type of falling object.
 */
public enum FallingObjectType {
	WireLaundry(0),
	Laundry(1),
	WindTrap(2),
	MeteoriteTrap(3),
	BirdTrap(4),
	Cloud(5);


	private final int value;

	public int getValue() {
		return value;
	}

	private FallingObjectType(int value) {
		this.value = value;
	}

	public static FallingObjectType fromValue(int id) {
		switch(id) {
			case 0:
				return WireLaundry;
			case 1:
				return Laundry;
			case 2:
				return WindTrap;
			case 3:
				return MeteoriteTrap;
			case 4:
				return BirdTrap;
			case 5:
				return Cloud;
			default:
				// Only codes 0 to 5 are valid; any other code throws rather than returning null.
				throw new ArrayIndexOutOfBoundsException("Wrong value");
		}
	}
}
