/*
 * Replacement for the Google Play expansion downloader library: sends a client's requests to
 * the download service as messages.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
	public static final int MSG_REQUEST_PAUSE_DOWNLOAD = 1;
	public static final int MSG_REQUEST_CONTINUE_DOWNLOAD = 2;
	public static final int MSG_REQUEST_CLIENT_UPDATE = 3;

	public static IDownloaderService CreateProxy(final Messenger service) {
		return new IDownloaderService() {
			private void send(int what, Messenger replyTo) {
				Message msg = Message.obtain(null, what);
				msg.replyTo = replyTo;
				try {
					service.send(msg);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}

			public void requestPauseDownload() {
				send(MSG_REQUEST_PAUSE_DOWNLOAD, null);
			}

			public void requestContinueDownload() {
				send(MSG_REQUEST_CONTINUE_DOWNLOAD, null);
			}

			public void onClientUpdated(Messenger clientMessenger) {
				// Puts the client's messenger in replyTo, where the library sends it in the
				// message's data bundle.
				send(MSG_REQUEST_CLIENT_UPDATE, clientMessenger);
			}
		};
	}
}
