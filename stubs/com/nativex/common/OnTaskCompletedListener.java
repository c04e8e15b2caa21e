/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.common;

public interface OnTaskCompletedListener {
	void onTaskCompleted(String result);
}
