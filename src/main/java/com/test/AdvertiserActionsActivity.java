/*
 * Test screen that sends advertiser events to the SDK from buttons and text fields. AppWasRun and
 * ActionTaken parse an id typed by the user and pass this activity as the AdvertiserListener, so
 * each result comes back through onActionComplete. Track Purchase reads the purchase fields and
 * then sends fixed values through BillingCallback.trackPurchase. A session is opened on every
 * resume and closed on every pause.
 */
package com.test;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.nativex.advertiser.AdvertiserListener;
import com.nativex.advertiser.AdvertiserSDK;
import com.nativex.common.Log;
import com.nativex.common.billingtracking.BillingCallback;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.util.Utilities;

import net.syvevo.gof2hdallandroid2012.R;

public class AdvertiserActionsActivity extends Activity implements AdvertiserListener{

	private Button appWasRun, actionTaken, trackPurchase;
	private EditText appId, actionId, storeProductId, storeTransactionId,costPerItem, currencyLocale, quantity, productTitle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.advertiser_actions);
		
		//Initialize buttons
		appWasRun = (Button)findViewById(com.playhaven.android.R.string.store_picture_message);
		actionTaken = (Button)findViewById(com.playhaven.android.R.string.create_calendar_message);
		
		//Initialize views
		appId = (EditText)findViewById(com.playhaven.android.R.string.accept);
		actionId = (EditText)findViewById(com.playhaven.android.R.string.auth_google_play_services_client_google_display_name);
		trackPurchase = (Button)findViewById(com.playhaven.android.R.string.common_google_play_services_enable_text);
		storeProductId = (EditText)findViewById(com.playhaven.android.R.string.cast_notification_connected_message);
		storeTransactionId = (EditText)findViewById(com.playhaven.android.R.string.common_google_play_services_notification_ticker);
		costPerItem = (EditText)findViewById(com.playhaven.android.R.string.common_android_wear_notification_needs_update_text);
		currencyLocale =(EditText)findViewById(com.playhaven.android.R.string.common_google_play_services_error_notification_requested_by_msg);
		quantity = (EditText)findViewById(com.playhaven.android.R.string.common_google_play_services_install_text_phone);
		productTitle = (EditText)findViewById(com.playhaven.android.R.string.common_google_play_services_install_button);
		
		//Set onClickListeners
		appWasRun.setOnClickListener(onAppWasRun);
		actionTaken.setOnClickListener(onActionTaken);
		trackPurchase.setOnClickListener(onTrackPurchase);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with endSession in onPause, so a session spans exactly the time the activity is
		// in the foreground.
		SessionManager.createSession();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		SessionManager.endSession();
	}
	
	private View.OnClickListener onTrackPurchase = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				String productId = storeProductId.getText().toString(); //Store Product ID
				String transactionId = storeTransactionId.getText().toString(); //Store Transaction ID
				// Wraps the UTC time string from Utilities in the /Date(...)/ form expected by
				// trackPurchase.
				String purchaseDate = "/Date(" + Utilities.getDateTimeUtcAsString() + ")/";
				// Invalid input does not abort the click: the helpers fall back to zero.
				float cost = stringToFloat(costPerItem.getText().toString()); //Cost per item
				String currency = currencyLocale.getText().toString();
				int quantity = stringToInteger(AdvertiserActionsActivity.this.quantity.getText().toString());
				String productTitle = AdvertiserActionsActivity.this.productTitle.getText().toString();
				
				// The entered values are replaced by fixed test values
				productId = "ls";
				transactionId = "123";
				purchaseDate = "/Date(" + Utilities.getDateTimeUtcAsString() + ")/";
				cost = 1.2f;
				currency = "BGN";
				quantity = 5;
				productTitle = "Long Sword";
				// Called with the fixed values set just above, whatever the user typed.
				BillingCallback.trackPurchase(productId, transactionId, purchaseDate, cost, currency, quantity, productTitle);
			} catch (Exception e) {
				Log.e("AdvertiserActionsActivity: Unexpected exception caught in onTrackPurchase listener.", e);
			}
		}
		
		// Returns 0.0 when parsing fails, for example on "abc" or an empty field; the exception is
		// logged, not rethrown.
		private Float stringToFloat(String value){
			Float returnValue = 0.0f;
			try{
				returnValue = Float.parseFloat(value);
			}catch(Exception e){
				Log.e("AdvertiserActionsActivity: Caught unexpected exception in stringToFloat()",e);
			}
			return returnValue;
		}
		
		// Returns 0 on any parse failure, such as "" or "1.5", and logs the exception.
		private Integer stringToInteger(String value){
			Integer returnValue = 0;
			try{
				returnValue = Integer.parseInt(value);
			}catch(Exception e){
				Log.e("AdvertiserActionsActivity: Caught unexpected exception in stringToInteger()",e);
			}
			return returnValue;
		}
	};
	
	private View.OnClickListener onAppWasRun = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The AppWasRun request runs on a new thread on each click, so repeated clicks can run
			// requests concurrently.
			Thread thread = new Thread(runnable);
			thread.start();
		}
		
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				try {
					// A non-numeric AppId throws NumberFormatException, which the surrounding
					// catch logs, and no request is sent.
					if(appId != null){
						int appId = Integer.parseInt(AdvertiserActionsActivity.this.appId.getText().toString());
						// Passing this activity as the listener routes the outcome to
						// onActionComplete.
						new AdvertiserSDK(AdvertiserActionsActivity.this, true, AdvertiserActionsActivity.this).appWasRun(appId);
						Log.d("AdvertiserActionsActivity: Running AppWasRun request with AppId " + appId);
					}else{
						Log.d("AdvertiserActionsActivity: Cannot find AppId editbox");
					}
				} catch (Exception e) {
					Log.e("AdvertiserActionsActivity: Unexpected exception caught in onAppWasRun listener.", e);
				}
			}
		};
	};
	
	private View.OnClickListener onActionTaken = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			try {
				// Unlike AppWasRun, this request is built and started on the UI thread.
				if(actionId != null){
					int actionId = Integer.parseInt(AdvertiserActionsActivity.this.actionId.getText().toString());
					new AdvertiserSDK(AdvertiserActionsActivity.this, true, AdvertiserActionsActivity.this).actionTaken(actionId);
					Log.d("AdvertiserActionsActivity: Running ActionTaken request with ActionId " + actionId);
				}else{
					Log.d("AdvertiserActionsActivity: Cannot find ActionTaken editbox");
				}
			} catch (Exception e) {
				Log.e("AdvertiserActionsActivity: Unexpected exception caught in onActionTaken listener.", e);
			}
		}
	};

	@Override
	public void onActionComplete(Boolean status) {
		// Receives the outcome of both AppWasRun and ActionTaken, since both pass this activity as
		// listener.
		Log.i("W3iAdvertiser: Action "+(status ? "successful." : "failed."));
	}
	
}
