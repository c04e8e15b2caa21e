/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import android.content.Context;

public class DeviceManager {
	private static Device device;
	/** Cleared by reflection in com.test.TestActivity. */
	private static String deviceId;

	public static Device getDeviceInstance(Context context) {
		if (device == null) {
			SharedPreferenceManager.setContext(context);
			device = new Device(context);
			updateDeviceId();
		}
		return device;
	}

	public static void release() {
		device = null;
	}

	/** Reloads the stored W3i device id. */
	public static void updateDeviceId() {
		deviceId = new SharedPreferenceManager().getW3iDeviceId();
	}

	static String getDeviceId() {
		return deviceId;
	}
}
