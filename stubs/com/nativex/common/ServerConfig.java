/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common;

public class ServerConfig {
	/** Set by reflection in com.test.TestActivity. */
	private static String serverUrl = "http://localhost/";

	public static String applyConfiguration(String path) {
		return serverUrl + path;
	}
}
