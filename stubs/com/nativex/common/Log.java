/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common;

/** Every call of the stand-in is logged here, under one tag. */
public class Log {
	private static final String TAG = "NativeX";
	private static boolean enabled = true;

	public static void enableLogging(boolean enable) {
		enabled = enable;
	}

	public static void d(String msg) {
		if (enabled) android.util.Log.d(TAG, msg);
	}

	public static void i(String msg) {
		if (enabled) android.util.Log.i(TAG, msg);
	}

	public static void w(String msg) {
		if (enabled) android.util.Log.w(TAG, msg);
	}

	public static void e(String msg) {
		if (enabled) android.util.Log.e(TAG, msg);
	}

	public static void e(String msg, Throwable t) {
		if (enabled) android.util.Log.e(TAG, msg, t);
	}
}
