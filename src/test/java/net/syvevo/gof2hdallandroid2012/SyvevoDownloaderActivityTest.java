/*
 * Drives SyvevoDownloaderActivity through its start-up paths under Robolectric, with the
 * downloader and zip classes replaced by stubs. The cases are: no expansion file, a file of the
 * wrong size, a valid or corrupt file, and the stamp files that let a later start skip validation
 * or sound extraction. Files and storage state must be arranged before start(), because the
 * activity picks its path while it is created. The stub download service always refuses the
 * licence, so a missing file always ends in "Download failed: unlicensed". writeObb builds a real
 * zip of the exact expected size without writing the bulk of its data.
 */
package net.syvevo.gof2hdallandroid2012;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;

@RunWith(RobolectricTestRunner.class)
public class SyvevoDownloaderActivityTest {
	/**
	 * The activity accepts only a main expansion file of exactly this size;
	 * anExpansionFileOfAnotherSizeCountsAsMissing shows that any other size counts as absent.
	 * 1011128870 / 1048576 ≈ 964.288, which is the 964.29MB total the progress text shows.
	 */
	private static final long OBB_SIZE = 1011128870L;
	/**
	 * Pairs of entry name and content. Extraction copies the two FMOD entries into filesDir under
	 * their base names and leaves readme.txt out, as
	 * okAfterValidationExtractsTheSoundFilesAndStartsTheGame asserts.
	 */
	private static final String[][] SMALL_ENTRIES = { { "data/readme.txt", "expansion" },
			{ "data/audio/FMOD_music.fsb", "music" }, { "data/audio/FMOD_sfx.fsb", "sfx" } };
	/**
	 * Filler entry whose size is whatever OBB_SIZE leaves after all headers and the small entries.
	 */
	private static final String BIG_ENTRY = "data/world.pak";

	private File obb;
	private File filesDir;
	/**
	 * Replaced by each start(), so the helpers always read the newest activity.
	 */
	private SyvevoDownloaderActivity activity;

	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		android.content.Context app = RuntimeEnvironment.getApplication();
		// Main expansion file for version code 1, at the path the stub Helpers builds under
		// external storage; stamps and extracted sounds go to filesDir instead.
		obb = new File(Helpers.generateSaveFileName(app, Helpers.getExpansionAPKFileName(app, true, 1)));
		filesDir = app.getExternalFilesDir(null);
	}

	/** A valid zip of exactly the expected size whose large stored entry is left sparse. */
	private void writeObb(boolean badCrc) throws Exception {
		obb.getParentFile().mkdirs();
		// Each entry costs a 30-byte local header and a 46-byte central record (76), plus its name
		// twice and its data once; 22 is the end record. Here that leaves 1011128870 - 22 - 76 -
		// 28 - 115 - 131 - 125 = 1011128373 bytes for the big entry. Counting name chars as bytes
		// holds only for ASCII names.
		long big = OBB_SIZE - 22 - 76 - BIG_ENTRY.length() * 2;
		for (String[] e : SMALL_ENTRIES) {
			big -= 76 + e[0].length() * 2 + e[1].length();
		}
		// The big entry's data is never written, and the gap reads back as zeros, so its CRC is
		// taken over that many zero bytes. The 1 MiB buffer keeps this to a loop rather than one
		// huge array.
		CRC32 zeros = new CRC32();
		byte[] buf = new byte[1 << 20];
		for (long left = big; left > 0; left -= buf.length) {
			zeros.update(buf, 0, (int) Math.min(left, buf.length));
		}
		// Central records are gathered in memory and written after the last entry. 1024 bytes is
		// ample: four 46-byte records plus 77 name bytes plus the 22-byte end record come to 283.
		ByteBuffer central = ByteBuffer.allocate(1024).order(ByteOrder.LITTLE_ENDIAN);
		try (RandomAccessFile raf = new RandomAccessFile(obb, "rw")) {
			// Runs one step past the small entries; the step with i == SMALL_ENTRIES.length writes
			// the big entry last.
			for (int i = 0; i <= SMALL_ENTRIES.length; i++) {
				boolean isBig = i == SMALL_ENTRIES.length;
				byte[] name = (isBig ? BIG_ENTRY : SMALL_ENTRIES[i][0]).getBytes(StandardCharsets.UTF_8);
				byte[] data = isBig ? new byte[0] : SMALL_ENTRIES[i][1].getBytes(StandardCharsets.UTF_8);
				long size = isBig ? big : data.length;
				CRC32 crc = isBig ? zeros : new CRC32();
				crc.update(data);
				// Only the first entry, readme.txt, gets the wrong CRC, and it gets it in both
				// headers, so the zip still opens and only the checksum disagrees with the data.
				long crcValue = badCrc && i == 0 ? crc.getValue() + 1 : crc.getValue();
				long offset = raf.getFilePointer();
				ByteBuffer local = ByteBuffer.allocate(30).order(ByteOrder.LITTLE_ENDIAN);
				// Stored entry (flags and method both 0) with a fixed time and date field, so
				// compressed and uncompressed sizes are equal; the int casts fit because OBB_SIZE
				// is below 2^31.
				local.putInt(0x04034b50).putShort((short) 20).putInt(0).putInt(0x210000).putInt((int) crcValue)
						.putInt((int) size).putInt((int) size).putShort((short) name.length).putShort((short) 0);
				raf.write(local.array());
				raf.write(name);
				raf.write(data);
				// For small entries the pointer is already here. For the big one, whose data array
				// is empty, this seek skips its whole size, which is what leaves the bytes
				// unwritten.
				raf.seek(offset + 30 + name.length + size);
				// Mirrors the local header, adding the version-made-by field, zero extra, comment,
				// disk and attribute fields, and the offset of the entry's local header.
				central.putInt(0x02014b50).putShort((short) 20).putShort((short) 20).putInt(0).putInt(0x210000)
						.putInt((int) crcValue).putInt((int) size).putInt((int) size).putShort((short) name.length)
						.putInt(0).putInt(0).putInt(0).putInt((int) offset).put(name);
			}
			// Directory size is the buffer position minus the 12 bytes of this end record already
			// put; the directory offset is where the file pointer stands now. The count 4 is fixed
			// and must match SMALL_ENTRIES plus the big entry.
			central.putInt(0x06054b50).putInt(0).putShort((short) 4).putShort((short) 4)
					.putInt(central.position() - 4 - 8).putInt((int) raf.getFilePointer()).putShort((short) 0);
			raf.write(central.array(), 0, central.position());
		}
		// Checks the size derivation: changing a name or content keeps the total, because the big
		// entry shrinks to match, but any mismatch between that arithmetic and the written layout
		// fails here.
		assertEquals(OBB_SIZE, obb.length());
	}

	private void stamp(String name) throws Exception {
		// An empty marker file is enough; the activity's stamp names make it skip validation or
		// extraction.
		new File(filesDir, name).createNewFile();
	}

	private void start() {
		// setup() runs create, start and resume, so the activity has already chosen its path when
		// this returns.
		activity = Robolectric.buildActivity(SyvevoDownloaderActivity.class).setup().get();
	}

	private String status() {
		return ((TextView) activity.findViewById(R.id.statusText)).getText().toString();
	}

	private Button button() {
		return (Button) activity.findViewById(R.id.actionButton);
	}

	private boolean settleOn(final String status) throws InterruptedException {
		// The status text alone isn't enough: the button must also be shown before a test reads or
		// clicks it.
		return Host.settle(() -> status().equals(status) && button().isShown());
	}

	private Intent startedGame() throws InterruptedException {
		// peek leaves the intent in place so the wait can poll; get then takes it, so a second
		// call waits for a further start.
		Host.settle(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void withoutTheExpansionFileTheServiceIsStartedAndTheUnlicensedDownloadFails() throws Exception {
		start();
		// Without an expansion file the service is started, and the stub refuses the licence;
		// Resume is the button label for that failed state.
		Host.settle(activity);
		assertEquals(SyvevoDownloaderService.class.getName(),
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
		assertEquals("Download failed: unlicensed", status());
		assertEquals("Resume", button().getText().toString());
	}

	@Test
	public void pauseAndResumeReachTheServiceAndTheStatusFollows() throws Exception {
		start();
		Host.settle(activity);
		button().performClick();
		// The label turns to Pause on the click itself, before settling. Pausing then reports the
		// paused state, and the next resume asks the stub for a licence again and fails the same
		// way.
		assertEquals("Pause", button().getText().toString());
		button().performClick();
		Host.settle(activity);
		assertEquals("Download paused", status());
		assertEquals("Resume", button().getText().toString());
		button().performClick();
		Host.settle(activity);
		assertEquals("Download failed: unlicensed", status());
	}

	@Test
	public void aCompletedDownloadWithTheValidationStampExtractsTheSoundsOffTheUiThreadAndStartsTheGame() throws Exception {
		start();
		Host.settle(activity);
		// Written after the activity is up; the completed state is then delivered directly, as the
		// service would report it after a download.
		writeObb(false);
		stamp(SyvevoDownloaderActivity._VALIDATION_STAMP_NAME);
		activity.onDownloadStateChanged(IDownloaderClient.STATE_COMPLETED);
		assertTrue(Host.texts(Host.dialog()).contains("Extracting necessary files"));
		assertEquals(GOF2HD2012.class.getName(), startedGame().getComponent().getClassName());
		assertTrue(new File(filesDir, "FMOD_music.fsb").exists());
	}

	@Test
	public void withoutMountedStorageTheScreenCloses() {
		// Set before start() because the activity checks storage while it is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		start();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void wifiSettingsButtonOpensTheWifiSettings() throws Exception {
		start();
		activity.findViewById(R.id.wifiSettingsButton).performClick();
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void anExpansionFileOfAnotherSizeCountsAsMissing() throws Exception {
		obb.getParentFile().mkdirs();
		// Creates a zero-length file, which counts as missing, so the service path runs as if
		// there were no file.
		new RandomAccessFile(obb, "rw").close();
		start();
		Host.settle(activity);
		assertEquals("Download failed: unlicensed", status());
	}

	@Test
	public void theExpansionFileIsValidatedWithProgressAndStamped() throws Exception {
		writeObb(false);
		start();
		// Shown right after start(), so validation begins during creation, and its progress text
		// appears only later.
		assertEquals("Verifying download", status());
		assertTrue(Host.settle(() -> ((TextView) activity.findViewById(R.id.progressAsPercentage)).getText().length() > 0));
		// 964.29MB is OBB_SIZE in MiB, in the "x MB / y MB" form of the stub Helpers.
		assertTrue(((TextView) activity.findViewById(R.id.progressAsFraction)).getText().toString().matches(".*MB / 964\\.29MB"));
		assertTrue(settleOn("Validation complete"));
		assertTrue(((TextView) activity.findViewById(R.id.progressAsPercentage)).getText().toString().matches("\\d+%"));
		assertEquals("OK", button().getText().toString());
		assertTrue(new File(filesDir, SyvevoDownloaderActivity._VALIDATION_STAMP_NAME).exists());
	}

	@Test
	public void aBadCrcAsksTheQuestionFailsAndCancelClosesTheScreen() throws Exception {
		writeObb(true);
		start();
		assertTrue(settleOn("Validation failed"));
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("An error occured during validation"));
		// A failed validation leaves no stamp, so the next start validates again.
		assertFalse(new File(filesDir, SyvevoDownloaderActivity._VALIDATION_STAMP_NAME).exists());
		assertEquals("Cancel", button().getText().toString());
		button().performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void yesToTheValidationQuestionStartsTheGame() throws Exception {
		writeObb(true);
		start();
		assertTrue(settleOn("Validation failed"));
		// The positive answer accepts the file despite the failure and goes on to the game.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(GOF2HD2012.class.getName(), startedGame().getComponent().getClassName());
	}

	@Test
	public void okAfterValidationExtractsTheSoundFilesAndStartsTheGame() throws Exception {
		writeObb(false);
		start();
		assertTrue(settleOn("Validation complete"));
		button().performClick();
		assertTrue(Host.dialog() != null && Host.texts(Host.dialog()).contains("Extracting necessary files"));
		Intent game = startedGame();
		assertEquals("music", new String(java.nio.file.Files.readAllBytes(new File(filesDir, "FMOD_music.fsb").toPath())));
		assertTrue(new File(filesDir, "FMOD_sfx.fsb").exists());
		assertFalse(new File(filesDir, "readme.txt").exists());
		assertTrue(new File(filesDir, SyvevoDownloaderActivity._FMOD_STAMP_NAME).exists());
		assertEquals(GOF2HD2012.class.getName(), game.getComponent().getClassName());
		// The extras give the game its storage paths: the obb folder with a trailing separator,
		// and both obb names. The patch name is for version 1 even though no patch file exists.
		assertEquals(filesDir.getAbsolutePath(), game.getStringExtra("APP_EXTERNAL_FILES_DIR"));
		assertEquals(obb.getParent() + File.separator, game.getStringExtra("APP_EXTERNAL_PATH_TO_OBB_FILES"));
		assertEquals(obb.getName(), game.getStringExtra("APP_EXTERNAL_NAME_OF_OBB_FILE_MAIN"));
		assertEquals("patch.1.net.syvevo.gof2hdallandroid2012.obb", game.getStringExtra("APP_EXTERNAL_NAME_OF_OBB_FILE_PATCH"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withBothStampsTheGameStartsAtOnce() throws Exception {
		writeObb(false);
		stamp(SyvevoDownloaderActivity._VALIDATION_STAMP_NAME);
		stamp(SyvevoDownloaderActivity._FMOD_STAMP_NAME);
		start();
		// No settling is needed: with both stamps the game is started during creation.
		assertEquals(GOF2HD2012.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theStampsDecideTheNextStep() throws Exception {
		writeObb(false);
		stamp(SyvevoDownloaderActivity._VALIDATION_STAMP_NAME);
		start();
		// With only the validation stamp, the activity skips validation and goes straight to
		// extraction and then the game.
		assertEquals(GOF2HD2012.class.getName(), startedGame().getComponent().getClassName());
		assertTrue(new File(filesDir, "FMOD_sfx.fsb").exists());

		// Without the validation stamp, a fresh activity validates again even though the sounds
		// are already extracted.
		new File(filesDir, SyvevoDownloaderActivity._VALIDATION_STAMP_NAME).delete();
		start();
		assertEquals("Verifying download", status());
	}

	@Test
	public void backAsksToQuitInTheDevicesLanguage() throws Exception {
		start();
		// onKeyUp is called directly, so the quit question appears without any key dispatch.
		activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to quit the game?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the dismissal that the click posts, before isShowing is
		// checked.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());

		Locale english = Locale.getDefault();
		// Set before start() because the activity takes its texts when built; finally puts back
		// the previous default so later tests keep it.
		Locale.setDefault(Locale.GERMAN);
		try {
			start();
			activity.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
			dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Möchtest du das Spiel beenden?", shadowOf(dialog).getMessage().toString());
			assertEquals("Ja", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			assertTrue(activity.isFinishing());
		} finally {
			Locale.setDefault(english);
		}
	}

	@Test
	public void anExtractionErrorShowsItsDialogAndOkCloses() throws Exception {
		writeObb(false);
		stamp(SyvevoDownloaderActivity._VALIDATION_STAMP_NAME);
		start();
		// Message 2 on mHandler shows the extraction error, so this runs that path without filling
		// the card.
		activity.mHandler.sendEmptyMessage(2);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Error: \n-not enough memory on sd card-", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}
}
