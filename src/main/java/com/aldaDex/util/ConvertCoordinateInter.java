/*
 * Contract for converting X and Y coordinates independently, one subclass per page layout.
 */
package com.aldaDex.util;

public abstract class ConvertCoordinateInter {
	
	public abstract short ConvertX(short coord);

	public abstract short ConvertY(short coord);
}
