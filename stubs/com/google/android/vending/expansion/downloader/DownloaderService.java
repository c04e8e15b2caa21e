/*
 * Replacement for the Google Play expansion downloader library's download service. Before any
 * download the service must ask Google Play's licence server, which can't be reached here: the
 * check below is a stand-in that always refuses, so no download ever starts and none is written.
 * A requested download is kept in the service's preferences, so the service created by a start
 * or by a client's bind knows of it.
 */
package com.google.android.vending.expansion.downloader;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderService extends Service {
	private static final String PREFERENCES = "downloader";
	private static final String DOWNLOAD_REQUESTED = "downloadRequested";
	/** No state until a download is requested. */
	private int mState = 0;
	private Messenger mClient;

	private final Messenger mMessenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DownloaderServiceMarshaller.MSG_REQUEST_CLIENT_UPDATE:
				mClient = msg.replyTo;
				sendState();
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_PAUSE_DOWNLOAD:
				setState(IDownloaderClient.STATE_PAUSED_BY_REQUEST);
				break;
			case DownloaderServiceMarshaller.MSG_REQUEST_CONTINUE_DOWNLOAD:
				checkLicence();
				break;
			}
		}
	});

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	static void requestDownload(Context context) {
		preferences(context).edit().putBoolean(DOWNLOAD_REQUESTED, true).commit();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		if (preferences(this).getBoolean(DOWNLOAD_REQUESTED, false)) {
			checkLicence();
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mMessenger.getBinder();
	}

	/** Stand-in for the licence server: the answer is always "not licensed". */
	private void checkLicence() {
		setState(IDownloaderClient.STATE_FETCHING_URL);
		setState(IDownloaderClient.STATE_FAILED_UNLICENSED);
	}

	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
			sendState();
		}
	}

	private void sendState() {
		if (mClient != null && mState != 0) {
			try {
				mClient.send(Message.obtain(null, DownloaderClientMarshaller.MSG_ONDOWNLOADSTATE_CHANGED, mState, 0));
			} catch (RemoteException e) {
				mClient = null;
			}
		}
	}
}
