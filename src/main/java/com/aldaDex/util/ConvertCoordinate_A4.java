/*
 * Maps A4 coordinates with integer division, which truncates, then an offset; for example, X 1000
 * gives 1000/10+510 = 610, and Y 900 gives 900/9+30 = 130.
 */
package com.aldaDex.util;

public class ConvertCoordinate_A4 extends ConvertCoordinateInter {

	public ConvertCoordinate_A4() {
		super();
	}

	@Override
	public short ConvertX(short coord) {
		return (short) (coord / 10 + 510);
	}

	@Override
	public short ConvertY(short coord) {
		return (short) (coord / 9 + 30);
	}
}
