/*
 * Three paper kinds, each carrying a fixed integer id from 1 to 3.
 */
package com.obvovan.ptouch.sdk;

public enum PaperKind {

	ROLL(1),
	DIE_CUT(2),
	MARKED_ROLL(3);

	public final int id;

	PaperKind(int id) {
		this.id = id;
	}

}
