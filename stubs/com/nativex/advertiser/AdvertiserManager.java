/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import android.content.Context;

import com.google.gson.Gson;
import com.nativex.common.Log;

public class AdvertiserManager {
	private static AdvertiserListener listener;

	public static void initialize(Context ctx, boolean enableLogging, AdvertiserListener advertiserListener) {
		listener = advertiserListener;
		Log.enableLogging(enableLogging);
		SharedPreferenceManager.setContext(ctx);
		Log.d("AdvertiserManager.initialize");
	}

	public static void appWasRun(int appId) {
		track("AppWasRun", appId, listener);
	}

	public static void actionTaken(int actionId) {
		track("ActionTaken", actionId, listener);
	}

	public static AdvertiserListener getListener() {
		return listener;
	}

	public static void release() {
		Log.d("AdvertiserManager.release");
		listener = null;
		AdvertiserSessionManager.endAdvertiserSession();
	}

	/** Logs an advertiser event with its values in the advertiser session and answers the listener, if any. */
	public static void track(String event, Object values, AdvertiserListener advertiserListener) {
		Log.d(event + " " + new Gson().toJson(values) + " in advertiser session " + AdvertiserSessionManager.openAdvertiserSession());
		if (advertiserListener != null) {
			advertiserListener.onActionComplete(true);
		}
	}
}
