/*
 * Replacement for the Google Play expansion downloader library: hands the download service's
 * messages to an IDownloaderClient, and starts and binds the service.
 */
package com.google.android.vending.expansion.downloader;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

public class DownloaderClientMarshaller {
	public static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;

	public static final int NO_DOWNLOAD_REQUIRED = 0;
	public static final int DOWNLOAD_REQUIRED = 2;

	public static IStub CreateStub(final IDownloaderClient client, final Class<?> serviceClass) {
		final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The service sends only state changes: it never downloads, so it has no progress.
				if (msg.what == MSG_ONDOWNLOADSTATE_CHANGED) {
					client.onDownloadStateChanged(msg.arg1);
				}
			}
		});
		return new IStub() {
			private boolean bound;
			private final ServiceConnection connection = new ServiceConnection() {
				public void onServiceConnected(ComponentName name, IBinder service) {
					client.onServiceConnected(new Messenger(service));
				}

				public void onServiceDisconnected(ComponentName name) {
				}
			};

			public Messenger getMessenger() {
				return messenger;
			}

			public void connect(Context c) {
				bound = c.bindService(new Intent(c, serviceClass), connection, Context.BIND_AUTO_CREATE);
			}

			public void disconnect(Context c) {
				if (bound) {
					c.unbindService(connection);
					bound = false;
				}
			}
		};
	}

	/** Called only when an expansion file is missing: starts the service, which then asks for the licence. */
	public static int startDownloadServiceIfRequired(Context context, PendingIntent notificationClient,
			Class<?> serviceClass) throws NameNotFoundException {
		DownloaderService.requestDownload(context);
		context.startService(new Intent(context, serviceClass));
		// Always returns DOWNLOAD_REQUIRED and ignores notificationClient. The library first
		// checks its download records and the files, and can answer NO_DOWNLOAD_REQUIRED or
		// LVL_CHECK_REQUIRED.
		return DOWNLOAD_REQUIRED;
	}
}
