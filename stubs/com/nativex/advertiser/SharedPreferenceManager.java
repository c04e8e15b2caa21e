/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the W3i device id in the app's shared preferences. */
public class SharedPreferenceManager {
	private static final String PREFERENCES = "nativex";
	private static final String W3I_DEVICE_ID = "w3iDeviceId";
	private static Context context;

	public static void setContext(Context ctx) {
		context = ctx.getApplicationContext();
	}

	private SharedPreferences preferences() {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public void storeW3iDeviceId(String deviceId) {
		preferences().edit().putString(W3I_DEVICE_ID, deviceId).commit();
	}

	public String getW3iDeviceId() {
		return preferences().getString(W3I_DEVICE_ID, null);
	}
}
