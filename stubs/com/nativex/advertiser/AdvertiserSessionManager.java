/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.advertiser;

import java.util.UUID;

public class AdvertiserSessionManager {
	private static String session;

	/** The advertiser session's id, or null before the first advertiser call. */
	public static String getAdvertiserSession() {
		return session;
	}

	static String openAdvertiserSession() {
		if (session == null) {
			session = UUID.randomUUID().toString();
		}
		return session;
	}

	static void endAdvertiserSession() {
		session = null;
	}
}
