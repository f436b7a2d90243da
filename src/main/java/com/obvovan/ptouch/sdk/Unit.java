package com.obvovan.ptouch.sdk;

/**
 * Unit of length.
 */
public enum Unit {
	/** INCH (inch) */
	Inch(1),
	/** MM (mm) */
	Mm(2);
	
	/**
	 * Numeric code for the unit: 1 for inch, 2 for millimetres.
	 */
	public final int id;
	
	Unit(int id) {
		this.id = id;
	}
}
