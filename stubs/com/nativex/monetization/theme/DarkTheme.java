/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.theme;

import android.graphics.Color;

public class DarkTheme extends Theme {
	public DarkTheme() {
		super(Color.rgb(0x30, 0x30, 0x30), Color.WHITE);
	}
}
