package net.syvevo.gof2hdallandroid2012;

import com.google.android.vending.expansion.downloader.DownloaderService;

/**
 * The app's download service for its expansion files, started and bound by
 * SyvevoDownloaderActivity.
 */
public class SyvevoDownloaderService extends DownloaderService {
}
