/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.business;

import java.util.List;

/** What every answer of the ad server carries beside its data. */
public class ResponseData {
	private List<String> messages;
	private List<String> violations;

	public void setMessages(List<String> messages) {
		this.messages = messages;
	}

	public void setViolations(List<String> violations) {
		this.violations = violations;
	}
}
