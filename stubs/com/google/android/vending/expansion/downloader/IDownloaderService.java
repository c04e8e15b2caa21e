/*
 * Replacement for the Google Play expansion downloader library: the requests a client sends to
 * the download service.
 */
package com.google.android.vending.expansion.downloader;

import android.os.Messenger;

/**
 * Lacks the library's abort, status and flag requests.
 */
public interface IDownloaderService {
	void requestPauseDownload();

	void requestContinueDownload();

	void onClientUpdated(Messenger clientMessenger);
}
