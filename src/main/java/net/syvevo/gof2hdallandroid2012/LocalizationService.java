/*
 * Picks each quit-dialog text by whether the default locale's language is German, reading the
 * locale on every call. MESSAGE_NO falls to the default branch, so any code other than quit or yes
 * gives the no text.
 */
package net.syvevo.gof2hdallandroid2012;

import java.util.Locale;

/**
 * Texts of the quit dialog in the device's language: German, else English.
 */
public class LocalizationService {

	public enum MessageCodes {
		MESSAGE_QUIT, MESSAGE_YES, MESSAGE_NO
	}

	public String getMessages(MessageCodes code) {
		boolean german = Locale.getDefault().getLanguage().equals("de");
		switch (code) {
		case MESSAGE_QUIT:
			return german ? "Möchtest du das Spiel beenden?" : "Do you want to quit the game?";
		case MESSAGE_YES:
			return german ? "Ja" : "Yes";
		default:
			return german ? "Nein" : "No";
		}
	}
}
