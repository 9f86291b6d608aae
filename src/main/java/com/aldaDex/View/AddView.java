/*
 * A single static flag shared process-wide, starting true.
 */
package com.aldaDex.View;

/** Whether the page list is still at its first page since the last reset. */
public class AddView {
	public static boolean isFirst = true;
}
