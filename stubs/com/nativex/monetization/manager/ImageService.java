/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.manager;

import android.content.Context;
import android.graphics.drawable.Drawable;

import java.io.IOException;
import java.io.InputStream;

public class ImageService {
	/** The asset as a drawable, or null when it can't be read. */
	public Drawable loadDrawableFromAssets(Context context, String name) {
		try {
			InputStream in = context.getAssets().open(name);
			try {
				return Drawable.createFromStream(in, name);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
