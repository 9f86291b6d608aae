/*
 * Hands out shared, stateless coordinate converters: with A4 false, getRight gives the A5
 * right-hand mapping and getLeft the X-mirrored A5 left one; with A4 true, both give the single A4
 * mapping.
 */
package com.aldaDex.util;

public class ConvertCoordinateFactory {
	private static ConvertCoordinate_A4 convertA4 = new ConvertCoordinate_A4();
	private static ConvertCoordinate_A5Left convertA5L = new ConvertCoordinate_A5Left();
	private static ConvertCoordinate_A5Right convertA5R = new ConvertCoordinate_A5Right();

	private static boolean A4 = false;

	private ConvertCoordinateFactory() {
	}
	
	public static ConvertCoordinateInter getRight(){
		return A4 ? convertA4 : convertA5R;
	}
	
	public static ConvertCoordinateInter getLeft(){
		return A4 ? convertA4 : convertA5L;
	}
}
