/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.theme;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/** The colours of the stand-in's dialogs and banners. */
public abstract class Theme {
	private final int backgroundColor;
	private final int textColor;

	protected Theme(int backgroundColor, int textColor) {
		this.backgroundColor = backgroundColor;
		this.textColor = textColor;
	}

	public int getBackgroundColor() {
		return backgroundColor;
	}

	public int getTextColor() {
		return textColor;
	}

	/** A view that says what it is, in this theme's colours. */
	public TextView createView(Context context, String text) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(textColor);
		view.setBackgroundColor(backgroundColor);
		view.setPadding(24, 24, 24, 24);
		return view;
	}

	public void showDialog(Context context, String text) {
		Dialog dialog = new Dialog(context);
		dialog.setTitle(text);
		dialog.setContentView(createView(context, text));
		dialog.show();
	}
}
