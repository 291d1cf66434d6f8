/*
 * Wraps android.util.Log so debug, error, info and warning messages are written only while the
 * shared isDebug flag is true; the one-argument forms use the fixed tag.
 */
package cn.calnovo.fhl.util;

import android.util.Log;

public class LogUtil {

	private static String TAG = "ZCLOG";

	/**
	 * Starts false, so nothing is logged until other code sets it to true.
	 */
	public static boolean isDebug = false;

	/**
	 * obj must not be null while logging is on, because toString is called on it.
	 */
	public static void log(Object obj) {
		if (isDebug) {
			Log.d(TAG, obj.toString());
		}
	}

	public static void file(String area) {
	}

	public static void d(String tag, String msg) {
		if (isDebug) {
			Log.d(tag, msg);
		}
	}

	public static void d(String msg) {
		if (isDebug) {
			Log.d(TAG, msg);
		}
	}

	public static void e(String tag, String msg) {
		if (isDebug) {
			Log.e(tag, msg);
		}
	}

	public static void e(String msg) {
		if (isDebug) {
			Log.e(TAG, msg);
		}
	}

	public static void i(String tag, String msg) {
		if (isDebug) {
			Log.i(tag, msg);
		}
	}

	public static void w(String tag, String msg) {
		if (isDebug) {
			Log.w(tag, msg);
		}
	}

}
