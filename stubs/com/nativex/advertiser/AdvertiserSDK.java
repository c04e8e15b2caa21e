/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import android.content.Context;

import com.nativex.common.Log;

public class AdvertiserSDK {
	private final AdvertiserListener listener;

	public AdvertiserSDK(Context context) {
		this(context, true, null);
	}

	public AdvertiserSDK(Context context, boolean enableLogging, AdvertiserListener listener) {
		this.listener = listener;
		Log.enableLogging(enableLogging);
	}

	public void appWasRun(int appId) {
		AdvertiserManager.track("AppWasRun", appId, listener);
	}

	public void actionTaken(int actionId) {
		AdvertiserManager.track("ActionTaken", actionId, listener);
	}
}
