/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.manager;

import com.nativex.common.Log;

/** The publisher session: one at a time, each with a new id. */
public class SessionManager {
	private static long lastSessionId = 0;
	private static long sessionId = 0;

	public static void createSession() {
		sessionId = ++lastSessionId;
		Log.d("Session " + sessionId + " created");
	}

	public static void endSession() {
		Log.d("Session " + sessionId + " ended");
		sessionId = 0;
	}

	public static boolean hasSession() {
		return sessionId != 0;
	}

	public static long getSessionId() {
		return sessionId;
	}
}
