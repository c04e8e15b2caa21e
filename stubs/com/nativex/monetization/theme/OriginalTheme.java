/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.theme;

import android.graphics.Color;

public class OriginalTheme extends Theme {
	public OriginalTheme() {
		super(Color.rgb(0xf4, 0xe8, 0xc0), Color.BLACK);
	}
}
