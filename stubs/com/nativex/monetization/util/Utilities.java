/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.util;

public class Utilities {
	/** The current UTC time in epoch milliseconds. */
	public static String getDateTimeUtcAsString() {
		return String.valueOf(System.currentTimeMillis());
	}
}
