/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.enums;

public enum ConversionStatus {
	PENDING, CONVERTED, REJECTED;

	public static ConversionStatus getStatus(int index) {
		return values()[index];
	}

	public static int getStatusCount() {
		return values().length;
	}
}
