/*
 * Holds a pointer and an ink flag; add only prints the sheet number.
 */
package com.aldaDex.util;

public class PaperData {
	public int Ptr;
	public boolean InkOnPaper;
	
	public void add(int sheet) {
		System.out.println("PaperData : " + sheet);
	}
}
