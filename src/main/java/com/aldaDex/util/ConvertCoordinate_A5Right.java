/*
 * Divides in double precision, and the short cast then truncates toward zero; for example, X 700
 * gives 700/7+490 = 590, and Y 100 gives 16.39-50 = -33.6, which becomes -33.
 */
package com.aldaDex.util;

public class ConvertCoordinate_A5Right extends ConvertCoordinateInter {

	public ConvertCoordinate_A5Right() {
		super();
	}

	@Override
	public short ConvertX(short coord) {
		return (short) ((double) coord / 7 + 490);
	}

	@Override
	public short ConvertY(short coord) {
		return (short) ((double) coord / 6.1 - 50);
	}

}
