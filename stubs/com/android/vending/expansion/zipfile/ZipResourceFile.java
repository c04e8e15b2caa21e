/*
 * Replacement for the Google Play expansion zip library, on java.util.zip: the entries of an
 * expansion file and their streams, as the download validation reads them.
 */
package com.android.vending.expansion.zipfile;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipResourceFile {

	public static final class ZipEntryRO {
		private final String mZipFileName;
		public final String mFileName;
		public final long mCRC32;
		public final long mCompressedLength;
		public final long mUncompressedLength;

		ZipEntryRO(String zipFileName, ZipEntry entry) {
			mZipFileName = zipFileName;
			mFileName = entry.getName();
			mCRC32 = entry.getCrc();
			mCompressedLength = entry.getCompressedSize();
			mUncompressedLength = entry.getSize();
		}

		public String getZipFileName() {
			return mZipFileName;
		}
	}

	private final ZipFile mZipFile;
	private final List<ZipEntryRO> mEntries = new ArrayList<ZipEntryRO>();

	/** Throws IOException for a file that is no zip. */
	public ZipResourceFile(String zipFileName) throws IOException {
		mZipFile = new ZipFile(zipFileName);
		Enumeration<? extends ZipEntry> entries = mZipFile.entries();
		while (entries.hasMoreElements()) {
			mEntries.add(new ZipEntryRO(zipFileName, entries.nextElement()));
		}
	}

	public ZipEntryRO[] getAllEntries() {
		return mEntries.toArray(new ZipEntryRO[mEntries.size()]);
	}

	public InputStream getInputStream(String assetPath) throws IOException {
		ZipEntry entry = mZipFile.getEntry(assetPath);
		return entry == null ? null : mZipFile.getInputStream(entry);
	}
}
