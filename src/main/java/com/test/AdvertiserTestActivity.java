/*
 * Minimal advertiser test screen: one AdvertiserSDK, created in onCreate, sends AppWasRun and
 * ActionTaken for fixed ids, and a third button opens a CTADialog. The most recently shown dialog
 * is dismissed when the activity is destroyed.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.nativex.advertiser.AdvertiserSDK;
import com.nativex.common.Log;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.playhaven.android.R;

public class AdvertiserTestActivity extends Activity {

	AdvertiserSDK advertiser = null;
	Button appWasRun = null;
	Button actionTaken = null;
	Button showDialog = null;
	CTADialog dialog;
	/**
	 * Fixed id sent on every AppWasRun click.
	 */
	int appId = 5010;
	/**
	 * Nothing in this class assigns actionId, so ActionTaken always sends Java's default of 0.
	 */
	int actionId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		advertiser = new AdvertiserSDK(this);
		
		setContentView(R.layout.playhaven_activity);
		
		Log.enableLogging(true);
		
		appWasRun = (Button) findViewById(R.string.common_google_play_services_enable_button);
		actionTaken = (Button) findViewById(R.string.common_google_play_services_update_title);
		showDialog = (Button) findViewById(R.string.common_android_wear_update_title);
		
		appWasRun.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Log.d("AppWasRun button clicked");
				advertiser.appWasRun(appId);
			}
		});
		
		actionTaken.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				advertiser.actionTaken(actionId);
			}
		});
		
		showDialog.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each click creates a new dialog and overwrites the field, so onDestroy can
				// dismiss only the newest one.
				dialog = new CTADialog(AdvertiserTestActivity.this);
				dialog.setTitle("Custom Alert Dialog");
				dialog.show();
			}
		});
		
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(dialog != null){
			dialog.dismiss();
		}
	}

}
