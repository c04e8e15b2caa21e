/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.enums;

public enum SDKResult {
	CLOSED;

	public static final int ACTION_OFFERWALL = 0;
	public static final int ACTION_WEB_OFFERWALL = 1;
	public static final int ACTION_NON_REWARD_OFFERWALL = 2;
	private static final String[] NAMES = { "Offerwall", "Web Offerwall", "Non-reward Offerwall" };

	public static String getActionName(Integer actionType) {
		return actionType != null && actionType >= 0 && actionType < NAMES.length ? NAMES[actionType] : "Unknown action";
	}
}
