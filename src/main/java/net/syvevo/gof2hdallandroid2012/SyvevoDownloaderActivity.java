package net.syvevo.gof2hdallandroid2012;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Messenger;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.expansion.zipfile.ZipResourceFile;
import com.google.android.vending.expansion.downloader.DownloadProgressInfo;
import com.google.android.vending.expansion.downloader.DownloaderClientMarshaller;
import com.google.android.vending.expansion.downloader.DownloaderServiceMarshaller;
import com.google.android.vending.expansion.downloader.Helpers;
import com.google.android.vending.expansion.downloader.IDownloaderClient;
import com.google.android.vending.expansion.downloader.IDownloaderService;
import com.google.android.vending.expansion.downloader.IStub;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.CRC32;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class SyvevoDownloaderActivity extends Activity implements
		IDownloaderClient {
	private static final float SMOOTHING_FACTOR = 0.005f;
	private static final String LOG_TAG = "SyvevoDownloader";

	/**
	 * GUI elements
	 */
	private ProgressBar mPB;
	private TextView mStatusText;
	private TextView mProgressFraction;
	private TextView mProgressPercent;
	private Button mPauseButton;
	private Button mWiFiSettingsButton;

	private boolean mStatePaused;
	private int mState;

	private IDownloaderService mRemoteService;
	private IStub mDownloaderClientStub;

	
	private static final int DIALOG_EXIT_ID = 1010;
	private static final int DIALOG_TASKING = 1011;
	
	private static final int DIALOG_QUESTION_VALIDATION = 1012;  // ID of the question shown after a validation error (handled in handleMessage)
	
	private static boolean mTaskComplete = false;  // set when the fmod copy task has finished
	
	protected static int _VERSION_CODE = 0;  // versionCode of the app
	
	protected static String _VERSION_NAME = null; //versionName of the app
	
	protected static String _PACKAGE_NAME = null; //package name of the app
	
	protected static final String _EXPANSION_FILE_PATH = "Android" + File.separator + "obb";  // the expansion files reside on external storage accessible at the defined location on every device
	
	protected static String _EXTERNAL_FILES_DIR = null;
	
	protected static File _EXTERNAL_STORAGE_DIR = null;  // the external storage directory
	
	protected static String _FULL_PATH_TO_OBB_FILES = null;  // the single expansion files directory

	protected static final String _SEPARATOR_POINT = "."; //the single point. Used for file name
	
	protected static final String _PACKAGE_ASSETTYPE_MAIN = "main";  // prefix of the main expansion file name
	
	protected static final String _PACKAGE_ASSETTYPE_PATCH = "patch"; // prefix of the patch expansion file name
	
	protected static final String _OBB_EXTENSION = "obb";
	
	protected static String _OBB_FILE_NAME_MAIN = null;  //main expansion obb file name @ on external storage files (set in setPaths())
	
	protected static String _OBB_FILE_NAME_PATCH = null; //patch expansion obb file name @ on external storage files (set in setPaths())
	
	protected static final long _OBBSIZE = 1011128870L; //calculated size of ObbFile in Byte
	
	protected static final long _FMODSIZE = 369545280L;  //size of expanded fmod sound files. Used for available disk space test.
	
	protected static final String _INTENT_EXTERNAL_FILES_DIR = "APP_EXTERNAL_FILES_DIR";  // the app's files directory on external storage -- no trailing slash
	
	protected static final String _INTENT_EXTERNAL_OBB_DIR = "APP_EXTERNAL_PATH_TO_OBB_FILES";  // /mnt/sdcard/Android/obb/<AppID>/ directory on the sdcard where obb file(s) reside
	
	protected static final String _INTENT_EXTERNAL_MAIN_OBB_FILE_NAME = "APP_EXTERNAL_NAME_OF_OBB_FILE_MAIN";  // MAIN: 'main.#AppVersionCode#.#AppID#.obb' file's full location would be: /mnt/sdcard/Android/obb/<AppID>/<prefix>.#AppVersionCode#.#AppID#.obb
	protected static final String _INTENT_EXTERNAL_PATCH_OBB_FILE_NAME = "APP_EXTERNAL_NAME_OF_OBB_FILE_PATCH";  // PATCH: 'patch.#AppVersionCode#.#AppID#.obb' file's full location would be: /mnt/sdcard/Android/obb/<AppID>/<prefix>.#AppVersionCode#.#AppID#.obb
	
	protected static boolean _MEDIA_IS_MOUNTED = false;  //boolean whether app can access external_storage at all
	
	protected static final String _FMOD_STAMP_NAME = "fmod_stamp_001.47947";  //the stamp's full file name. File gets created at successful extraction of fmod sounds
	
	protected static final String _VALIDATION_STAMP_NAME = "validation_stamp_001.47947";  //the stamp's full file name. File gets created at successful validation of the downloaded OBB file
	
	
	protected static final int _NUMBER_OF_FMOD_FILES = 23; // precalculated total number of fmod sound files within OBB archive)

	/**
	 * The handler is created on the UI thread when the activity is built, so messages posted by
	 * the background tasks are handled on that thread, where dialogs may be shown.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(android.os.Message msg){
			
			switch (msg.what){
			
			case DIALOG_QUESTION_VALIDATION:   // show validation question after an error
				
		        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
		        	
		            public void onClick(DialogInterface dialog, int which) {
		                switch (which){
		                case DialogInterface.BUTTON_NEGATIVE:  // No pressed
		                    SyvevoDownloaderActivity.this.finish();
		                    break;
		                case DialogInterface.BUTTON_POSITIVE:  // Yes pressed
		                    startGame();
		                    break;
		                default:
		                    break;
		                }
		            }
		        };
		        
		        AlertDialog.Builder builder = new AlertDialog.Builder(SyvevoDownloaderActivity.this);
		        builder.setMessage("An error occured during validation, but it seems the package has been completely downloaded. Do you want to try starting the game.").setPositiveButton("Yes", dialogClickListener)
		            .setNegativeButton("No", dialogClickListener).show();
				
				break;
			}
			
			// Codes 0 to 10 select the error dialog built in the default branch of onCreateDialog
			// (1 to 7 have their own text). The validation question, 1012, lies outside this range
			// and is only shown above.
			if(msg.what >= 0 && msg.what <= 10)
				showDialog(msg.what);  // show dialog with error.
				
		};
		
	};

	private boolean mCancelValidation;

	/**
	 * This is a single placeholder entry. onCreate overwrites it with the main file, its expected
	 * size and the current versionCode before any check reads it.
	 */
	private static final XAPKFile[] xAPKS = {
		new XAPKFile(
			false, // true signifies a main file
			0, // the version of the APK that the file was uploaded
				// against
			0L // the length of the file in bytes
		)
	};

	/**
	 * Go through each of the APK Expansion files defined in the structure above
	 * and determine if the files are present and match the required size.
	 */
	boolean expansionFilesDelivered() {
		for (XAPKFile xf : xAPKS) {
			
			String fileName = Helpers.getExpansionAPKFileName(this, xf.mIsMain,
					xf.mFileVersion);
			
			if (!Helpers.doesFileExist(this, fileName, xf.mFileSize, false))
				return false;
		}
		return true;
	}

	/**
	 * Sets the state of the various controls based on the progressinfo object
	 * sent from the downloader service.
	 */
	public void onDownloadProgress(DownloadProgressInfo progress) {
		// Byte counts are shifted down by 8 (divided by 256) so they fit the int range of
		// ProgressBar. For example, 1,011,128,870 >> 8 = 3,949,722.
		mPB.setMax((int) (progress.mOverallTotal >> 8));
		mPB.setProgress((int) (progress.mOverallProgress >> 8));
		// The percentage is computed in long arithmetic from the unshifted values, so the service
		// must report a nonzero total or this division throws.
		mProgressPercent.setText(Long.toString(progress.mOverallProgress
				* 100 / progress.mOverallTotal)
				+ "%");
		mProgressFraction.setText(Helpers.getDownloadProgressString(
				progress.mOverallProgress, progress.mOverallTotal));

	}

	public void onDownloadStateChanged(int newState) {
		// Updates the status text only when the state actually changes.
		setState(newState);
		boolean paused;
		boolean indeterminate;
		switch (newState) {
		case IDownloaderClient.STATE_IDLE:
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_CONNECTING:
		case IDownloaderClient.STATE_FETCHING_URL:
			paused = false;
			indeterminate = true;
			break;
		case IDownloaderClient.STATE_DOWNLOADING:
			paused = false;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_FAILED_CANCELED:
		case IDownloaderClient.STATE_FAILED:
		case IDownloaderClient.STATE_FAILED_FETCHING_URL:
		case IDownloaderClient.STATE_FAILED_UNLICENSED:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_NEED_CELLULAR_PERMISSION:
		case IDownloaderClient.STATE_PAUSED_WIFI_DISABLED_NEED_CELLULAR_PERMISSION:
			paused = true;
			indeterminate = false;
			break;

		case IDownloaderClient.STATE_PAUSED_BY_REQUEST:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_PAUSED_ROAMING:
		case IDownloaderClient.STATE_PAUSED_SDCARD_UNAVAILABLE:
			paused = true;
			indeterminate = false;
			break;
		case IDownloaderClient.STATE_COMPLETED:
			
    			// Two empty stamp files in the external files dir decide the next step. Both
    			// present starts the game. Validation only runs the sound copy. Neither runs
    			// validation. A sound stamp without a validation stamp does nothing here.
    			boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod files
    			boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
			
    			if(validationDone && fmodExtracted){
    				startGame();   //  start the game
    			}else if(validationDone && !fmodExtracted){
    				new FMODCopyTask().execute((Void[])null);  //  if only validation stamp exists do fmod copy task
    			}else if (!validationDone && !fmodExtracted){  //   if neither stamp exists validate the downloaded file
    				validateXAPKZipFiles(); 
    			}
			// Returns early, so a completed download leaves the progress bar mode and button state
			// as they were.
			return;
		default:
			paused = true;
			indeterminate = true;
			break;
		}

		mPB.setIndeterminate(indeterminate);
		setButtonPausedState(paused);
	}

	public void onServiceConnected(Messenger m) {
		mRemoteService = DownloaderServiceMarshaller.CreateProxy(m);
		// Hands our messenger to the service so that progress and state callbacks reach this
		// activity.
		mRemoteService.onClientUpdated(mDownloaderClientStub.getMessenger());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		 // Must exist before any exit dialog is built, because onCreateDialog reads its messages.
		 ls=new LocalizationService();
		
		hideStatusBar();
		getWindow().addFlags(
	        WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
			WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);  
		
		// set the static paths and variables
		final boolean success = setPaths(this); // if error occurred

		// setPaths has already resolved the external files dir. The app only continues when both
		// this check and setPaths succeed.
		_MEDIA_IS_MOUNTED = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		
		if (_MEDIA_IS_MOUNTED && success) { // if unable to read from SD card or OBB dir simply stop the app

			// These must be set before expansionFilesDelivered(). Otherwise the check looks for a
			// version 0 patch file of length 0.
			xAPKS[0].mIsMain = true;
			// The size must equal the uploaded main file exactly. A different size makes the file
			// count as missing and starts the download path.
			xAPKS[0].mFileSize = _OBBSIZE;
			xAPKS[0].mFileVersion = _VERSION_CODE;

			initializeDownloadUI();  //init the UI elements of he layout (progressbar etc.)

			// check if the required expansion files are already present
			if (!expansionFilesDelivered()) {  // if main file is not present
				
				doesFileExist(_FULL_PATH_TO_OBB_FILES + _OBB_FILE_NAME_MAIN);  // obb exists?

				// Build an Intent to start this activity from the Notification
				try {
					// The notification intent copies the launch action and categories. With
					// CLEAR_TOP a tap brings back the existing instance of this activity instead
					// of stacking a new one.
					Intent launchIntent = getIntent();
					Intent intentToLaunchThisActivityFromNotification = new Intent(
							this, this.getClass());
					intentToLaunchThisActivityFromNotification
							.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
									| Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intentToLaunchThisActivityFromNotification
							.setAction(launchIntent.getAction());

					if (launchIntent.getCategories() != null) {
						for (String category : launchIntent.getCategories()) {
							intentToLaunchThisActivityFromNotification
									.addCategory(category);
						}
					}
				
					// Build PendingIntent used to open this activity from
					// Notification
					PendingIntent pendingIntent = PendingIntent.getActivity(
							this, 0,
							intentToLaunchThisActivityFromNotification,
							PendingIntent.FLAG_UPDATE_CURRENT);
				
					// Request to start the download
					int startResult = DownloaderClientMarshaller
							.startDownloadServiceIfRequired(this, pendingIntent,
									SyvevoDownloaderService.class);
				
					// Rebuilds the stub and layout. The stub connects to the service in onStart.
					if (startResult != DownloaderClientMarshaller.NO_DOWNLOAD_REQUIRED) {  // when downloading (expansion files required)
						initializeDownloadUI();  // init the GUI
					} else {  // all expansion files are present
						boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod files
		    			boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
		    			if(validationDone && fmodExtracted){
		    				startGame();   //  start the game
		    			}else if(validationDone && !fmodExtracted){
		    				
		    				new FMODCopyTask().execute((Void[])null); // make the fmod copytask run
		    				
		    			}else{  // validate the download and run the fmod copy task
		    				// Validation and the sound copy are both started here without waiting
		    				// for each other.
		    				validateXAPKZipFiles();  // validate the downloaded xAPKfile
		    				
		    				new FMODCopyTask().execute((Void[])null); // make the fmod copytask run
		    			}
					}
				} catch (PackageManager.NameNotFoundException e) {
					Log.e(LOG_TAG, "Cannot find own package! MAYDAY!");
					e.printStackTrace();
				}
			} else{
				
				boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod folder
    			boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
				
    			if(validationDone && fmodExtracted){
    				startGame();   //  start the game
    			}else if(validationDone && !fmodExtracted){
    				
    				new FMODCopyTask().execute((Void[])null); // make the fmod copytask run
    				
    			}
    			else{  // validation not done yet
    				validateXAPKZipFiles();  // validate the downloaded xAPKfile
    			}
			}
		}else{
			finish();
		}
	}
	
	/**
	 * Runs the sound extraction off the UI thread and shows a non-cancelable progress dialog
	 * meanwhile. Errors come back as handler messages.
	 */
	private final class FMODCopyTask extends AsyncTask<Void, Void, Void> {

        @Override
        public Void doInBackground(Void... voids) {
        
        	copyFMODFiles();
        	
            mTaskComplete = true;
            return null;
        }

        @Override
        public void onPostExecute(Void unused) {
        	
        	// Pairs with the showDialog in onPreExecute.
        	dismissDialog(DIALOG_TASKING);
        	
			mStatusText.setText("..finished");
			mPauseButton.setText(android.R.string.ok);
			mPauseButton.setVisibility(View.VISIBLE);

			Toast.makeText(SyvevoDownloaderActivity.this,
				      "Thank you for your patience.", Toast.LENGTH_SHORT)
				      .show();
			boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod files
			boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
			
			// The game starts only when both stamps now exist. Otherwise the screen stays on the
			// OK button.
			if(fmodExtracted && validationDone){
				startGame();   //  start the game
			}
        }

        @Override
        public void onPreExecute() {
        	mProgressFraction.setText("Please wait...");
        	mProgressPercent.setText("");
        	mStatusText.setText("Extracting necessary files...");
			mPauseButton.setVisibility(View.INVISIBLE);
			
			showDialog(DIALOG_TASKING);
        }
    } 

	// copies the fmod sound files from the APK assets or from the main OBB file to the external files directory
	private void copyFMODFiles() {

		File newFolder; // for saving os specific char to String
		AssetManager assetManager = getAssets();
		// _EXTERNAL_FILES_DIR = file path string inside the OS. File is exclusive to apps context
		
		File externalStorage = new File(_EXTERNAL_FILES_DIR);
		// Error codes sent from this method map to texts in onCreateDialog: 1 no access, 2 low
		// space, 3 no sound data, 4 folder creation, 5 copy, 6 stamp, 7 read error.
		boolean externalStorageAvailable = externalStorage.exists(); //check is file or directory exists -- not writeable!
		if(!externalStorageAvailable) {  //file don't exists - create this file
			externalStorageAvailable = false;
			try{
				externalStorageAvailable = externalStorage.createNewFile();   //create the file
			}catch(IOException ioe){    // not created, handled below
				
			}
			
		}
		if(!externalStorageAvailable) {  //file don't exists and couldn't be created - file access probably denied!
			try {
				android.os.Message message = android.os.Message
						.obtain();
				message.setTarget(mHandler);
				message.what = 1;
				message.sendToTarget();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else { // now only if ! (file exists)
			
			// Usable space goes through float. At this size float is accurate to a few tens of
			// bytes, well below the required 369,545,280 bytes (about 352 MiB).
			float usableSpace = externalStorage.getUsableSpace();   //calculate usable space for expanded fmod files
			
			if(usableSpace < _FMODSIZE){  //files will be expanded later, so enough space for them must be available
				try {
					android.os.Message message = android.os.Message
							.obtain();
					message.setTarget(mHandler);
					message.what = 2;
					message.sendToTarget();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
			
				String[] files = null;  //the files available within the APK package/OBB file (devel only)
			
				try {
					files = assetManager.list("assets/data/audio");  //try to get all fmod sound files included in the apk devel package  
				} catch (IOException e1) {
				}
		
				boolean filesFoundInAPK = files.length != 0;  //there exists fmod files in the assets folder
		
				// Sound files packed as APK assets take precedence over extraction from the main
				// OBB.
				if (filesFoundInAPK) {
					try {
						files = assetManager.list("assets/data/audio");  //get the audiofilenames from assets
						if (files.length == 0) {
							try {
								android.os.Message message = android.os.Message
										.obtain();
								message.setTarget(mHandler);
								message.what = 3;
								message.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
							return;
						}
					} catch (IOException e) {
						try {
							android.os.Message message = android.os.Message
									.obtain();
							message.setTarget(mHandler);
							message.what = 7;
							message.sendToTarget();
						} catch (Exception e2) {
							e2.printStackTrace();
						}
						return;
					}
		
					newFolder = new File(_EXTERNAL_FILES_DIR);   //checked !
		
					// Check if fmod SoundData files already exists
					boolean newFolderExists = newFolder.exists();
		
					// if not
					if (!newFolderExists) {
						if (newFolder.mkdirs()) {
							for (String file : files) {
								try {
									InputStream in = assetManager
											.open("assets/data/audio/" + file);
									OutputStream out = new FileOutputStream(newFolder
											+ "/" + file);
		
									copyFile(in, out);
									in.close();
									out.flush();
									out.close();
								} catch (IOException e) {
									try {
										android.os.Message message = android.os.Message
												.obtain();
										message.setTarget(mHandler);
										message.what = 5;
										message.sendToTarget();
									} catch (Exception e2) {
										e2.printStackTrace();
									}
									return;
								}
							}
							
							// In this branch any copy failure has already returned, so the stamp
							// is written only after every file was copied.
							File checkFile = new File(newFolder, _FMOD_STAMP_NAME);  //stamp marking the extraction as done
							if (!checkFile.exists()) {
								try {
									checkFile.createNewFile();
								} catch (IOException e) {
									try {
										android.os.Message message = android.os.Message
												.obtain();
										message.setTarget(mHandler);
										message.what = 6;
										message.sendToTarget();
									} catch (Exception e2) {
									}
								}
							}
							startGame();   // start game after FMOD audio data have bee extracted
							return;
							
						} else {
							try {
								android.os.Message message = android.os.Message
										.obtain();
								message.setTarget(mHandler);
								message.what = 4;
								message.sendToTarget();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
		
					} else if (newFolderExists) {
		
						File checkFile = new File(newFolder, _FMOD_STAMP_NAME); //fmod files stamp
						boolean checkFileExists = checkFile.exists(); // check if the stamp exists
		
						if (checkFileExists) {  //if stamp file exists - don't need to do anything
							startGame();
						} else if (!checkFileExists) {  // stamp don't exists - 
							// As in the branch above, a failed copy is reported and stops before
							// the stamp is created, so the next start copies again.
							for (String file : files) {
								try {
									InputStream in = assetManager.open("assets/data/audio/"+ file);
									OutputStream out = new FileOutputStream(newFolder + "/" + file);
									copyFile(in, out);
									in.close();
									out.flush();
									out.close();
								} catch (IOException e) {
									try {
										android.os.Message message = android.os.Message.obtain();
										message.setTarget(mHandler);
										message.what = 5;
										message.sendToTarget();
		
									} catch (Exception e2) {
										e2.printStackTrace();
									}
									e.printStackTrace();
									return;
								}
							}
							try {
		
								checkFile.createNewFile();
							} catch (IOException e) {
								try {
									android.os.Message message = android.os.Message.obtain();
									message.setTarget(mHandler);
									message.what = 6;
									message.sendToTarget();
		
								} catch (Exception e2) {
									e2.printStackTrace();
								}
								e.printStackTrace();
							}
							
							// The game starts only if the stamp is now on disk.
							if(checkFile.exists()){
								startGame();
							}
							
							return;  // actually not necessary - will return automatically
							
						}
					}
					
				}else{   // if no files found inside APK
			
					// The full OBB dir path ends with a separator, so plain concatenation with the
					// file name gives a valid path.
					String mainObbPath = _FULL_PATH_TO_OBB_FILES + _OBB_FILE_NAME_MAIN;  // full path of the main obb file
					
					try {
						copy(mainObbPath); // copy the file from obb - start of the copy() function
					} catch (Exception e) {
						e.printStackTrace();
						android.os.Message message = android.os.Message.obtain();
						message.setTarget(mHandler);
						message.what = 7;
						message.sendToTarget();
					}
				}
			}
		}
	}
	
	/**
	 * Entries whose base name contains "FMOD" are written flat into the external files dir under
	 * that base name. Entries with equal base names overwrite each other.
	 */
	public static void copy(String file) throws Exception {  //copy files from the OBB(MAIN-FILE)

		try {

			ZipFile zipin = new ZipFile(file); // initialize

			Enumeration<? extends ZipEntry> entries = zipin.entries();

			byte[] buffer = new byte[16384];

			while (entries.hasMoreElements()) {

				ZipEntry entry = entries.nextElement();
				// When there is no slash, lastIndexOf gives -1 and the whole name is kept.
				String baseName = entry.getName().substring(
						entry.getName().lastIndexOf("/") + 1);

				if (baseName.contains("FMOD")) {

					int len;

					BufferedOutputStream bos = new BufferedOutputStream(
							new FileOutputStream(new File(_EXTERNAL_FILES_DIR
									+ File.separator, baseName)));

					BufferedInputStream bis = new BufferedInputStream(
							zipin.getInputStream(entry));

					while ((len = bis.read(buffer)) > 0) { // copy loop
						bos.write(buffer, 0, len);
					}

					bos.flush();
					bos.close();
					bis.close();

				}

			} // end of the loop

			// final stamp is set after correctly copying all files
			createStamp(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //call the create file

			zipin.close();

			return;

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

	}
	
	/**
	 * Returns false both when the file already exists and on an I/O error. Callers test for
	 * existence instead of using this result.
	 */
	private static boolean createStamp(String stampPath) {  // create empty stamp file
		boolean created = false;
		try {
			created = new File(stampPath).createNewFile();
		} catch (IOException e) {
			return created;
		}
		return created;
	}

	/**
	 * Copies until end of stream. Closing both streams is left to the caller.
	 */
	private void copyFile(InputStream in, OutputStream out) throws IOException {   // little function helper
		
		byte[] buffer = new byte[1024];
		for (;;){
			int read = in.read(buffer);
			if (read == -1){
				break;			
			}
			out.write(buffer, 0, read);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {  // on rotation - nothing to do on rotation
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Connect the stub to our service on start.
	 */
	@Override
	protected void onStart() {
		// The stub is null when onCreate stopped before building the download UI.
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.connect(this);
		}
		super.onStart();
	}

	/**
	 * Disconnect the stub from our service on stop
	 */
	@Override
	protected void onStop() {
		if (null != mDownloaderClientStub) {
			mDownloaderClientStub.disconnect(this);
		}
		super.onStop();
	}

	private void initializeDownloadUI() {
		mDownloaderClientStub = DownloaderClientMarshaller.CreateStub(this,
				SyvevoDownloaderService.class);
		
		//add own layout
		setContentView(R.layout.downloader);

		mPB = (ProgressBar) findViewById(R.id.progressBar);
		mStatusText = (TextView) findViewById(R.id.statusText);
		mProgressFraction = (TextView) findViewById(R.id.progressAsFraction);
		mProgressPercent = (TextView) findViewById(R.id.progressAsPercentage);
		mPauseButton = (Button) findViewById(R.id.actionButton);
		mWiFiSettingsButton = (Button) findViewById(R.id.wifiSettingsButton);

		mPauseButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// While not paused, the button starts the game once both stamps exist, and
				// otherwise pauses the download. Its paused state is flipped afterwards in either
				// case.
				if (mStatePaused) {
					mRemoteService.requestContinueDownload();
				} else {
					boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod files
					boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
					
					if(fmodExtracted && validationDone){
						startGame();   //  start the game
					} else {
						mRemoteService.requestPauseDownload();
					}
				}
				setButtonPausedState(!mStatePaused);
			}
		});

		mWiFiSettingsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
			}
		});
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Go through each of the Expansion APK files and open each as a zip file.
	 * Calculate the CRC for each file and report a failure if any fail to match.
	 */
	private void validateXAPKZipFiles() {
		AsyncTask<Object, DownloadProgressInfo, Boolean> validationTask = new AsyncTask<Object, DownloadProgressInfo, Boolean>() {

			@Override
			protected void onPreExecute() {
				mStatusText.setText(R.string.text_verifying_download);
				// Validation gets its own cancel handler. The flag is checked once per chunk read.
				mPauseButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View view) {
						mCancelValidation = true;
					}
				});
				mPauseButton.setText(R.string.text_button_cancel_verify);
				mPauseButton.setVisibility(View.INVISIBLE);
				super.onPreExecute();
			}


			@Override
			protected Boolean doInBackground(Object... params) {
				for (XAPKFile xf : xAPKS) {
					String fileName = Helpers.getExpansionAPKFileName(
							SyvevoDownloaderActivity.this, xf.mIsMain, xf.mFileVersion);
					if (!Helpers
							.doesFileExist(SyvevoDownloaderActivity.this, fileName,
									xf.mFileSize, false))
						return false;
					fileName = Helpers.generateSaveFileName(
							SyvevoDownloaderActivity.this, fileName);
					ZipResourceFile zrf;
					byte[] buf = new byte[1024 * 256];
					try {
						zrf = new ZipResourceFile(fileName);
						ZipResourceFile.ZipEntryRO[] entries = zrf.getAllEntries();
						
						long totalUncompressedLength = 0;
						
						for (ZipResourceFile.ZipEntryRO entry : entries) {
							
							// The CRC loop counts uncompressed bytes, so the total does too.
							totalUncompressedLength += entry.mUncompressedLength;
							
						}
						
						float averageVerifySpeed = 0;
						
						long totalBytesRemaining = totalUncompressedLength;
						long timeRemaining;
						
						for (ZipResourceFile.ZipEntryRO entry : entries) {
							// Entries whose stored CRC is -1 are skipped.
							if (-1 != entry.mCRC32) {
								long length = entry.mUncompressedLength;
								
								CRC32 crc = new CRC32();
								DataInputStream dis = null;
								try {
									dis = new DataInputStream(
											zrf.getInputStream(entry.mFileName));
	
									long startTime = SystemClock.uptimeMillis();
									while (length > 0) {
										// Reads in chunks of up to 256 KiB. The cast is lossless
										// because the value never exceeds buf.length.
										int seek = (int) (length > buf.length ? buf.length
												: length);
										dis.readFully(buf, 0, seek);
										crc.update(buf, 0, seek);
										length -= seek;
									
										long currentTime = SystemClock.uptimeMillis();
										long timePassed = currentTime - startTime;
										if (timePassed > 0) {
											// The speed is in bytes per millisecond. Each new
											// sample adds 0.5% to the average: average 1000 and
											// sample 2000 give 0.005*2000 + 0.995*1000 = 1005. The
											// first sample seeds the average.
											float currentSpeedSample = (float)seek / (float)timePassed;
											if (0 != averageVerifySpeed) {
												averageVerifySpeed =
													SMOOTHING_FACTOR * currentSpeedSample
													+ (1 - SMOOTHING_FACTOR)
													* averageVerifySpeed;
											} else {
												averageVerifySpeed = currentSpeedSample;
											}
											totalBytesRemaining -= seek;
											// Bytes divided by bytes-per-ms gives the remaining
											// time in milliseconds.
											timeRemaining = (long)(totalBytesRemaining / averageVerifySpeed);
											publishProgress(
												new DownloadProgressInfo(
													totalUncompressedLength,
													totalUncompressedLength - totalBytesRemaining,
													timeRemaining,
													averageVerifySpeed));
										}
										// Reset per chunk so each speed sample covers one chunk
										// only.
										startTime = currentTime;
										if (mCancelValidation)
										{
											try {
												android.os.Message message = android.os.Message
														.obtain();
												message
														.setTarget(mHandler);
												message.what = DIALOG_QUESTION_VALIDATION;
												message
														.sendToTarget();
											} catch (Exception e) {
												e.printStackTrace();
											}
											// Cancelling reports success but returns before the
											// validation stamp is written. The OK handler set in
											// onPostExecute writes it later.
											return true;
										}
									}
									// On a mismatch the same question dialog is posted and the
									// task reports failure.
									if (crc.getValue() != entry.mCRC32) {
										Log.e("LVLDL",
												"CRC does not match for entry: "
														+ entry.mFileName);
										Log.e("LVLDL",
												"In file: "
														+ entry.getZipFileName());
										try {
											android.os.Message message = android.os.Message
													.obtain();
											message
													.setTarget(mHandler);
											message.what = DIALOG_QUESTION_VALIDATION;		
											message.sendToTarget();
										} catch (Exception e) {
											e.printStackTrace();
										}
										return false;
									}
								} finally {
									if (null != dis) {
										dis.close();
									}
								}
							}
						}
					} catch (IOException e) {
						e.printStackTrace();
						try {
							android.os.Message message = android.os.Message
									.obtain();
							message
									.setTarget(mHandler);
							message.what = DIALOG_QUESTION_VALIDATION;
							message.sendToTarget();
						} catch (Exception ee) {
							ee.printStackTrace();
						}
						return false;
					}
				}
				
				//if all is fine with OBB files create the stamp file
				final String filename = _EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME;
				// Reached only when every entry of every file has passed its check.
				createStamp(filename);
				
				return true;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				if (result) {
					mStatusText.setText(R.string.text_validation_complete);
					
					//after validation complete - start button
					mPauseButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							
			    			//check if fmodfiles are present and ZIP validation is done
			    			String stampName = _EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME;  //validation stamp
							// Clicking OK writes the validation stamp even when validation was
							// cancelled, so the following checks see it as done.
							createStamp(stampName);   // try to create the stamp if possible.
							
							boolean fmodExtracted = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _FMOD_STAMP_NAME);  //check for fmod files
							boolean validationDone = doesFileExist(_EXTERNAL_FILES_DIR + File.separator + _VALIDATION_STAMP_NAME);  //check for validation (so fmod exist too)
							
							if(validationDone && fmodExtracted){
								startGame();   //  start the game
							}else if(validationDone && !fmodExtracted){
								new FMODCopyTask().execute((Void[])null); // make the fmod copytask run
							}else if (!validationDone && !fmodExtracted){  //   if neither stamp exists validate again
								validateXAPKZipFiles();
							}
						}
					});
					mPauseButton.setText(android.R.string.ok);
					mPauseButton.setVisibility(View.VISIBLE);
				} else {
					mStatusText.setText(R.string.text_validation_failed);
					mPauseButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View view) {
							// Clears the cancel flag before leaving.
							mCancelValidation = false;
							finish();
						}
					});
					mPauseButton.setText(android.R.string.cancel);
					mPauseButton.setVisibility(View.VISIBLE);
				}
				super.onPostExecute(result);
			}

			@Override
			protected void onProgressUpdate(DownloadProgressInfo... values) {
				// Reuses the download progress display. This callback runs on the UI thread.
				onDownloadProgress(values[0]);
				super.onProgressUpdate(values);
			}

		};

		validationTask.execute(new Object());
	}

	/**
	 * Used by the async task
	 */
	private static class XAPKFile {
		XAPKFile(boolean isMain, int fileVersion, long fileSize) {
			mIsMain = isMain;
			mFileVersion = fileVersion;
			mFileSize = fileSize;
		}

		protected boolean mIsMain;
		protected int mFileVersion;
		protected long mFileSize;
	}

	private void complain(String message) {
		alert(message);
	}

	private void alert(String message) {
		if (null != getApplicationContext()) {
			AlertDialog.Builder bld = new AlertDialog.Builder(
					getApplicationContext());
			bld.setMessage(message);
			bld.setNeutralButton("OK", null);
			bld.create().show();
		}
	}

	private void setButtonPausedState(boolean paused) {
		mStatePaused = paused;
		int stringResourceID = paused ? R.string.text_button_resume
				: R.string.text_button_pause;
		mPauseButton.setText(stringResourceID);
	}

	@Override
	protected void onDestroy() {
		// Stops a running validation at its next chunk.
		this.mCancelValidation = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent msg) {
		boolean success = false;
		switch (keyCode) {

		case KeyEvent.KEYCODE_BACK:
			// Back is consumed here and asks before quitting.
			showDialog(DIALOG_EXIT_ID); // DIALOG_EXIT_ID
			success = true;
			break;

		default:
			break;
		}
		return success;
	}

	private LocalizationService ls = null;

	protected ProgressDialog mLoadingDialog = null;

	/**
	 * The activity creates each dialog once per id and reuses it, so texts are fixed the first
	 * time a dialog is shown.
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {

		Dialog dialog = null;

		switch (id) {
		case DIALOG_TASKING:
			mLoadingDialog = new ProgressDialog(this);
	    	mLoadingDialog.setMessage("Preparing for the first start. Extracting necessary files...");
	    	
	    	mLoadingDialog.setCancelable(false);
			dialog = mLoadingDialog;
			break;
			
		case DIALOG_EXIT_ID:
			String question = ls
					.getMessages(LocalizationService.MessageCodes.MESSAGE_QUIT);
			String yes = ls
					.getMessages(LocalizationService.MessageCodes.MESSAGE_YES);
			String no = ls
					.getMessages(LocalizationService.MessageCodes.MESSAGE_NO);

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(question)
					.setCancelable(false)
					.setPositiveButton(yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									SyvevoDownloaderActivity.this.finish(); // finish()
																				// activity
									android.os.Process.killProcess(android.os.Process.myPid());
								}
							})
					.setNegativeButton(no,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									dialog.cancel();
								}
							});
			dialog = builder.create();
			break;

		case DIALOG_QUESTION_VALIDATION:   // show validation question after an error, then fall through to the error dialog
			
	        DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
	        	
	            public void onClick(DialogInterface dialog, int which) {
	                switch (which){
	                case DialogInterface.BUTTON_NEGATIVE:  // No pressed
	                    SyvevoDownloaderActivity.this.finish();
	                    break;
	                case DialogInterface.BUTTON_POSITIVE:  // Yes pressed
	                    startGame();
	                    break;
	                default:
	                    break;
	                }
	            }
	        };
	        
	        AlertDialog.Builder builder2 = new AlertDialog.Builder(this);
	        builder2.setMessage("An error occured during validation, but it seems the package has been completely downloaded. Do you want to try starting the game.").setPositiveButton("Yes", dialogClickListener)
	            .setNegativeButton("No", dialogClickListener).show();
			
		default:
			if (mLoadingDialog != null)  // the tasking dialog was shown
				dismissDialog(DIALOG_TASKING);
			String mess = "Error: \n";
			switch (id) {
			case 1:

				mess = mess
				+ "-need rights to access a sd card-";
				break;
			case 2:
			
				mess = mess + "-not enough memory on sd card-";
				break;
			case 3:
			
				mess = mess + "-no fmod data found-";
				break;
			case 4:
			
				mess = mess + "-needed folders can't be created-";
				break;
			case 5:
			
				mess = mess + "-can't copy files-";
				break;
			case 6:
			
				mess = mess + "-can't read the stamp file-";
				break;
			case 7:
			
				mess = mess + "-error reading fmod data-";
				break;
			default:
			
				mess = mess + "-unknown error-";
			}
			
			AlertDialog.Builder error_builder = new AlertDialog.Builder(this);
			error_builder
					.setMessage(mess)
					.setCancelable(false)
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									SyvevoDownloaderActivity.this.finish();
								}
							});
			dialog = error_builder.create();
			break;
		}
		return dialog;
	};

	/* Game-Startup: start the game only if validation check is done and all fmod-files are extracted sucessfully to the TMP-Folder. */
	private void startGame(){

		// The game receives all paths as extras. This activity finishes so Back does not return to
		// it.
		Intent gameIntent = new Intent(SyvevoDownloaderActivity.this,
				GOF2HD2012.class);
		
		gameIntent.putExtra(_INTENT_EXTERNAL_FILES_DIR, _EXTERNAL_FILES_DIR);  //pass the paths
		gameIntent.putExtra(_INTENT_EXTERNAL_OBB_DIR, _FULL_PATH_TO_OBB_FILES);
		gameIntent.putExtra(_INTENT_EXTERNAL_MAIN_OBB_FILE_NAME, _OBB_FILE_NAME_MAIN);
		gameIntent.putExtra(_INTENT_EXTERNAL_PATCH_OBB_FILE_NAME, _OBB_FILE_NAME_PATCH);
		
		startActivity(gameIntent);
		finish();
	}
	
	private void hideStatusBar() {
		WindowManager.LayoutParams attrs = getWindow().getAttributes();
		attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setAttributes(attrs);
	}
	
	private boolean doesFileExist(final String path){
		
		return new File(path).exists();
	}
	
	private void setState(int newState) {
		if (mState != newState) {
			mState = newState;
			mStatusText.setText(Helpers.getDownloaderStringResourceIDFromState(newState));
		}
	}
	
	/**
	 * 
	 * @param syvevoDownloaderActivity
	 * @return true when path are set without errors
	 */
	private boolean setPaths(final SyvevoDownloaderActivity syvevoDownloaderActivity) {
		
		boolean success = false;
		
		try {
			
		    // A lookup failure for the own package lands in the generic catch below and leaves
		    // success false.
		    _VERSION_NAME = syvevoDownloaderActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		    _VERSION_CODE = syvevoDownloaderActivity.getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
		
		    _EXTERNAL_STORAGE_DIR = Environment.getExternalStorageDirectory();
			    
		    _PACKAGE_NAME = getPackageName();

		    //set directory paths inside the app's "sandbox" on ext. storage
		    _EXTERNAL_FILES_DIR = getExternalFilesDir(null).getAbsolutePath();
		    
		    // The OBB names and dir stay null unless this check passes. onCreate then skips all
		    // UI.
		    if (_VERSION_CODE >= 0 && !_VERSION_NAME.contains("error") && _PACKAGE_NAME != null && _EXTERNAL_STORAGE_DIR != null){
		    
		    	// This ends with a separator. For example: <storage>/Android/obb/<package>/.
		    	_FULL_PATH_TO_OBB_FILES = _EXTERNAL_STORAGE_DIR.toString() + File.separator + _EXPANSION_FILE_PATH + File.separator + _PACKAGE_NAME + File.separator;
			    
			    // For example, versionCode 42 and package a.b give main.42.a.b.obb. This is the
			    // name the expansion downloader stores the main file under.
			    _OBB_FILE_NAME_MAIN = _PACKAGE_ASSETTYPE_MAIN + _SEPARATOR_POINT + String.valueOf(_VERSION_CODE) + _SEPARATOR_POINT + _PACKAGE_NAME + _SEPARATOR_POINT + _OBB_EXTENSION;
			    _OBB_FILE_NAME_PATCH = _PACKAGE_ASSETTYPE_PATCH + _SEPARATOR_POINT + String.valueOf(_VERSION_CODE) + _SEPARATOR_POINT + _PACKAGE_NAME + _SEPARATOR_POINT + _OBB_EXTENSION;
			    
			    success = true;
		    
		    }else{
		    	
		    	this.onDestroy(); 
		    }
		
		} catch (Exception e) {
		
			//  Fatal error - the APK package couldn't be initialized
			
			this.onDestroy();
			
		}		
		
		
		return success;
	}
}
