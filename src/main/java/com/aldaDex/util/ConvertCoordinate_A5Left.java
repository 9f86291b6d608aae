/*
 * Mirrors the A5 right-hand X mapping by negating the input first; for example, X 700 becomes
 * -700/7+490 = 390, while Y passes through unchanged.
 */
package com.aldaDex.util;

public class ConvertCoordinate_A5Left extends ConvertCoordinate_A5Right {

	public ConvertCoordinate_A5Left() {
		super();
	}

	@Override
	public short ConvertX(short coord) {
		return super.ConvertX((short) (-coord));
	}
	
	@Override
	public short ConvertY(short coord) {
		return super.ConvertY(coord);
	}
}
