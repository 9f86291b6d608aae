/*
 * Logs under one tag, gated by a fixed level of 2: only info, warning and error messages reach
 * Log, and verbose and debug calls are dropped.
 */
package com.aldaDex.util;

import android.util.Log;

public class LOGUtil {
	private static final String TAG = "iNote";
	/**
	 * At 4, all five methods log; at 0, only LOGE does.
	 */
	private static final int debugLevel = 2;

	public static void LOGV(String inf) {
		if (debugLevel > 3) {
			Log.v(TAG, inf);
		}
	}

	public static void LOGD(String inf) {
		if (debugLevel > 2) {
			Log.d(TAG, inf);
		}
	}

	public static void LOGI(String inf) {
		if (debugLevel > 1) {
			Log.i(TAG, inf);
		}
	}

	public static void LOGW(String inf) {
		if (debugLevel > 0) {
			Log.w(TAG, inf);
		}
	}

	public static void LOGE(String inf) {
		if (debugLevel > -1) {
			Log.e(TAG, inf);
		}
	}

}
