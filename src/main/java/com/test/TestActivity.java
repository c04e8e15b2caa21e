/*
 * An Android activity that acts as a hand-driven test console for the monetization and advertiser
 * SDKs. onCreate binds each button to a click listener, initializes the advertiser side, and
 * initializes the publisher side from values saved in a private SharedPreferences file. Nearly
 * every listener first checks MonetizationManager.isInitialized() and opens the inputs dialog when
 * it is false; most also clear the static Request.defaultClient before calling the SDK. Three
 * inner classes stand in for server behaviour: TestOfferwall installs a mock HTTP client,
 * TestVideoOffer swaps the ServerRequestManager singleton by reflection, and CTADialogTest drives
 * a CTADialog through delayed messages. onResume creates a session, onPause ends it, and makeToast
 * shows user messages only while a saved toggle is on.
 */
package com.test;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.nativex.advertiser.AdvertiserListener;
import com.nativex.advertiser.AdvertiserManager;
import com.nativex.advertiser.AdvertiserSDK;
import com.nativex.advertiser.AdvertiserSessionManager;
import com.nativex.advertiser.Device;
import com.nativex.advertiser.DeviceManager;
import com.nativex.advertiser.SharedPreferenceManager;
import com.nativex.common.Log;
import com.nativex.common.OnTaskCompletedListener;
import com.nativex.common.Request;
import com.nativex.common.ServerConfig;
import com.nativex.common.billingtracking.BillingInputs;
import com.nativex.monetization.DialogInputs;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.MonetizationSDK;
import com.nativex.monetization.business.Balance;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetCTAOffersResponseData;
import com.nativex.monetization.business.GetHistoryRequestData;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.GetQualifiedOffersRequestData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.SaveOfferClickRequestData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.business.VirtualCurrency;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.communication.ServerResponseHandler;
import com.nativex.monetization.communication.responses.GetCTAOffersResponse;
import com.nativex.monetization.dialogs.custom.CTADialog;
import com.nativex.monetization.enums.ConversionStatus;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.BannerCreated;
import com.nativex.monetization.listeners.ClickListenerV2;
import com.nativex.monetization.listeners.CurrencyListenerBase;
import com.nativex.monetization.listeners.CurrencyListenerV1;
import com.nativex.monetization.listeners.CurrencyListenerV2;
import com.nativex.monetization.listeners.OnGetCTAOffersCompletedListener;
import com.nativex.monetization.listeners.OnInterstitialDownloadComplete;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.listeners.ResponseListener;
import com.nativex.monetization.listeners.SessionListener;
import com.nativex.monetization.manager.ActivityManager;
import com.nativex.monetization.manager.ImageService;
import com.nativex.monetization.manager.SessionManager;
import com.nativex.monetization.nonreward.Interstitial;
import com.nativex.monetization.util.Utilities;
import com.playhaven.android.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Suppresses the lint warning for non-static Handler subclasses. CTADialogTest and the anonymous
 * handlers inside TestVideoOffer are inner classes, so each one holds a reference to this activity
 * while its delayed messages wait in the queue.
 */
@SuppressLint("HandlerLeak")
public class TestActivity extends Activity
{
	/**
	 * Keys in the TEST_PREFS file. The first four hold publisher inputs and are written by the
	 * inputs dialog. The rest hold test device identifiers and are written by
	 * storeTestDeviceIdentifiers and read back by readTestDeviceIdentifiers.
	 */
	private static final String PREFS_DEVICE_ID = "deviceId";
	private static final String PREFS_APP_ID = "appId";
	private static final String PREFS_SERVER = "server";
	private static final String PREFS_ANDROID_ID = "androidId";
	private static final String PREFS_MODEL = "model";
	private static final String PREFS_SERIAL_NUMBER = "serialNumber";
	private static final String PREFS_PACKAGE_NAME = "packageName";
	private static final String PREFS_ANDROID_DEVICE_ID = "androidDeviceId";
	/**
	 * Assigned at the start of onCreate, before any listener can fire. Every saved input is read
	 * and written through this one instance.
	 */
	private SharedPreferences preferences;
	private static final String TEST_PREFS = "testPrefs";
	/**
	 * Saved value of showMessages. It is read in onCreate and rewritten each time the options menu
	 * toggles it.
	 */
	private static final String PREF_SHOW_MESSAGES = "ShowMessagesEnabled";
	/**
	 * Dialog ids passed to showDialog and matched in onCreateDialog; they only have to differ from
	 * each other. The two theme ids also decide the label and the setter used in
	 * createThemeInputDialog.
	 */
	public static final int DIALOG_INPUTS = 1431233;
	public static final int DIALOG_IDS = 32343;
	public static final int DIALOG_INFO = 2143213;
	public static final int DIALOG_THEMES = 5533;
	public static final int DIALOG_BANNER_THEME = 1123232;
	public static final int DIALOG_INTERSTITIAL_THEME = 231233;
	/**
	 * Fallbacks used whenever preferences hold no saved value, both in onCreate and when the
	 * inputs dialog prefills its fields.
	 */
	private static final String defaultW3iDeviceId = "304005555779825665";
	private static final String defaultPackageName = "com.example.torch";
	// placeholder, set the real publisher app id through the inputs dialog
	private static final int defaultAppId = 0;
	/**
	 * Shared by both test harnesses. TestOfferwall gives this id to the history entries it marks
	 * as video. TestVideoOffer passes it to the video activity and sets it as the parent id of
	 * every CTA offer it builds.
	 */
	private static final long videoOfferId = 5359;
	/**
	 * The last banner delivered by onMAAPBannerDownload. It stays null until a download succeeds,
	 * and onMAAPPendingBannerShow only toggles its visibility.
	 */
	private View maapBanner = null;
	/**
	 * Created on first use by addMAAPBanner and inserted as the first child of the layout.
	 * onMAAPDestroyBanner empties it but keeps it attached, so later banners reuse it.
	 */
	private ViewGroup bannerContainer;
    private boolean showFeaturedOfferCalled = false;
    private AdvertiserSDK advertiser;
    private MonetizationSDK w3iInstance;
    private CTADialog ctaDialog;
    private Interstitial interstitial;
    /**
     * Id from the latest createSession callback. A toast appears only when a callback brings a
     * different id. Example: the first resume yields 42, which differs from the initial 0, so it
     * is toasted; a later resume that yields 42 again stays silent.
     */
    private long currentSessionId = 0;
    
    /**
     * Defaults to true; onCreate overwrites it with the saved preference before any toast can be
     * requested.
     */
    private boolean showMessages = true;
    
    /**
     * Overrides applied to the Device object in setTestDeviceIdentifiers. A null or blank value
     * leaves the device's own value in place. They are loaded from preferences or set through the
     * Ids dialog.
     */
    private String testAndroidId = null;
    private String testAndroidDeviceId = null;
    private String testSerialNumber = null;
    private String testModel = null;
    /**
     * Written by setTestUrl and copied from there into ServerConfig's private static serverUrl
     * field.
     */
    private String testServerUrl;
    /**
     * Applied to the device on every setTestDeviceIdentifiers call, because this non-blank literal
     * always passes that method's blank check.
     */
    private String ipAddress = "203.0.113.10";
    
    /**
     * When a session already exists it only toasts the existing id; otherwise it asks the SDK for
     * a new session.
     */
    public View.OnClickListener onCreateSession = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				if (SessionManager.hasSession())
				{
					makeToast("SessionId -> " + SessionManager.getSessionId());
				}
				else
				{
					MonetizationManager.createSession(new SessionListener()
					{
						@Override
						public void createSessionCompleted(boolean success,
								boolean isAFPPOfferwallEnabled, long sessionId)
						{
							// Same change check as onResume: repeated callbacks that bring the
							// same id do not toast again. The id is stored even when success is
							// false.
							if (TestActivity.this.currentSessionId != sessionId)
							{
								makeToast("Session" + (success ? "Id -> " + sessionId : " creation failed"));
							}
							TestActivity.this.currentSessionId = sessionId;							
						}
					});
				}
			}			
		}
    };
    
    /**
     * A two-click flow. The first click reveals the AppId field and relabels the button. The
     * second click parses the field, sends the request, and restores both views.
     */
    private View.OnClickListener onAppWasRun = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				// Clears any mock client that TestOfferwall.mockTheClient stored in this static
				// field, so it cannot handle this request. The same line recurs in most listeners
				// below for the same reason.
				Request.defaultClient = null;
				EditText advertiserAppWasRunOptions = (EditText)findViewById(R.string.wallet_buy_button_place_holder);
				Button appWasRun = (Button)findViewById(R.string.common_google_play_services_sign_in_failed_text);
				if (advertiserAppWasRunOptions.getVisibility() == View.VISIBLE)
				{
					String editText = advertiserAppWasRunOptions.getText().toString();
					// -1 marks a parse failure and then fails the > 0 test. Example: "abc"
					// produces two toasts, the invalid-id one and the "> 0" one; "0" produces only
					// the second.
					int appId = -1;
					try
					{
						appId = Integer.parseInt(editText);
					}
					catch (Exception e)
					{
						Log
								.e("TestActivity: Exception caught while parsing AppId for AppWasRun request",
										e);
						makeToast("The entered AppId is invalid");
					}
					if (appId > 0)
					{
						AdvertiserManager.appWasRun(appId);
					}
					else
					{
						makeToast("AppId parameter must be > 0");
					}

					// Runs whether or not the request was sent, so the next click always starts
					// the flow over.
					appWasRun.setText("AppWasRun");
					advertiserAppWasRunOptions.setVisibility(View.GONE);
				}
				else
				{
					advertiserAppWasRunOptions.setVisibility(View.VISIBLE);					
					appWasRun.setText("Make Request");
				}
			}
		}
    };
    
    /**
     * Same two-click flow as onAppWasRun, with its own field and button, and it reports actions
     * through AdvertiserManager.actionTaken.
     */
    private View.OnClickListener onActionTaken = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				Request.defaultClient = null;
				EditText advertiserActionTakenOptions = (EditText)findViewById(R.string.playhaven_request_open_v3);
				Button advActionTaken = (Button)findViewById(R.string.playhaven_public_api_server);
				if (advertiserActionTakenOptions.getVisibility() == View.VISIBLE)
				{
					String editText = advertiserActionTakenOptions.getText().toString();
					// Stays -1 when parsing fails, as for the AppId above.
					int actionId = -1;
					try
					{
						actionId = Integer.parseInt(editText);
					}
					catch (Exception e)
					{
						Log.e(
								"TestActivity: Exception caught while parsing ActionId for ActionTaken request",
								e);
						makeToast("The entered ActionId is invalid");
					}
					// Zero, negative ids and parse failures all land here; only strictly positive
					// ids are sent.
					if (actionId > 0)
					{
						AdvertiserManager.actionTaken(actionId);
					}
					else
					{
						makeToast("ActionId parameter must be > 0");
					}
					advActionTaken.setText("ActionTaken");
					advertiserActionTakenOptions.setVisibility(View.GONE);
				}
				else
				{
					advertiserActionTakenOptions.setVisibility(View.VISIBLE);
					advActionTaken.setText("Make Request");
				}
			}
		}
    };
    
    /**
     * Unlike most listeners here, it leaves Request.defaultClient as it is before calling the SDK.
     */
    private View.OnClickListener onShowFeaturedOfferInterstitial = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
        		MonetizationManager.showFeaturedOfferInterstitial(TestActivity.this);
        	}
         }
    }; 

    private View.OnClickListener onOfferwall = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;
	        	MonetizationManager.showOfferWall();
        	}
         }
    };
    
    /**
     * No initialization check here; the SDK's boolean return is the only failure signal, and false
     * produces a toast.
     */
    private View.OnClickListener onWebOfferwall = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.showWebOfferWall())
			{
				makeToast("Web Offerwall cannot be shown. Most common reasong - No Session.");
			}
		}
    };
    
    private View.OnClickListener onShowFeaturedOffer = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;
	        	MonetizationManager.showFeaturedOfferDialog(TestActivity.this);
        	}
         }
    };
    
    private View.OnClickListener onCacheFeaturedOffer = new View.OnClickListener()
    {    	
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;        		
	        	// The listener only reports whether an offer was cached. Showing it is left to
	        	// onShowCachedOffer.
	        	MonetizationManager.getAndCacheFeaturedOffer(TestActivity.this, new ResponseListener()
				{
					@Override
					public void onComplete(boolean isAvailable)
					{
						Log.d("TestActivity: Featured offer " + (isAvailable ? "" : "not ") + "available");
						makeToast("Featured offer is " + (isAvailable ? "" : "not ") + "available");						
					}
				});
        	}
         }
    }; 
    
    private View.OnClickListener onShowCachedOffer = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;		
	        	MonetizationManager.showCachedFeaturedOffer(TestActivity.this);
        	}
         }  
    };
    
    private View.OnClickListener onShowFeaturedOfferBanner = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;
				// Each click builds a new LinearLayout, hands it to the SDK as the banner's
				// parent, and stacks it over the content with addContentView. Nothing in this
				// activity removes these layouts, so repeated clicks add one layout per click.
				ViewGroup mainLayout = new LinearLayout(TestActivity.this);
				MonetizationManager.showFeaturedOfferBanner(mainLayout, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.FILL_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT), 0);				
				TestActivity.this.addContentView(mainLayout,
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.FILL_PARENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
        	}
         }  
    }; 
    
    private View.OnClickListener onDismissFeaturedOfferBanner = new View.OnClickListener()
    {  
        @Override
        public void onClick(View v)
        {  
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{
				Request.defaultClient = null;
	        	MonetizationManager.dismissFeaturedOfferBanner();
        	}
         }  
    };

    private View.OnClickListener onRedeemCurrency = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				Request.defaultClient = null;
				// The V2 listener receives a receipt id along with the balances. A null or empty
				// list only produces the "No balances" toast.
				MonetizationManager.redeemCurrency(TestActivity.this, new CurrencyListenerV2()
				{
					@Override
					public void onRedeem(String receiptId, List<Balance> balances)
					{
						if (balances != null && balances.size() != 0)
						{
							Log.d("TestActivity: RedeemCurrency finished - ReceiptId = " + receiptId);
							// Example: receipt "R1" with one balance Coins 50 builds "ReceiptId:
							// R1\nBalances Redeemed: \n\tCoins: 50\n".
							String msg = "ReceiptId: " + receiptId + "\n";
							msg += "Balances Redeemed: \n";
							for (Balance b : balances)
							{
								Log.d("TestActivity: Balance Avarded - " + b.getDisplayName() + " - " + b.getAmount());
								msg += "\t" + b.getDisplayName() + ": " + b.getAmount() + "\n";
							}
							makeToast(msg);
						}
						else
						{
							makeToast("No balances were redeemed");
						}
							
					}
				});
			}
		}
    };
    
    private View.OnClickListener onGetAvailableBalance = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				Request.defaultClient = null;
				MonetizationManager.getAvailableBalances(TestActivity.this, 
						new ResponseListener()
				{
					@Override
					public void onComplete(boolean isAvailable)
					{
						Log.d("TestActivity: Balances are " + (isAvailable ? "" : "not ") + "available");
						if (isAvailable)
						{
							// Inside this branch isAvailable is true, so the ternary always yields
							// "" and the text reads "Balances are available".
							makeToast("Balances are " + (isAvailable ? "" : "not ") + "available");
						}
						else
						{
							makeToast("No balances available");
						}
					}					
				});
			}
		}
    };
    
    private View.OnClickListener onTransferBalances = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{
				Request.defaultClient = null;
				
				// The call returns its list directly, so the list is read on the click thread
				// right away with no callback involved.
				List<Balance> balances = MonetizationManager.transferBalances(TestActivity.this, true);
				if (balances != null && balances.size() != 0)
				{					
					String msg = "Balances Transferred:\n";
					for (Balance b : balances)
					{
						Log.d("TestActivity: Balance transfered - " + b.getDisplayName() + " - " + b.getAmount());
						msg += "\t" + b.getDisplayName() + ": " + b.getAmount() + "\n";
					}
					makeToast(msg);
				}
				else
				{
					makeToast("No balances to transfer");
				}
			}
		}
    };
           
    /*****************************************************
     * MAAP
     ******************************************************/
    private View.OnClickListener onMAAPShowBanner = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{    
				Request.defaultClient = null;
				// Shows the banner in the layout with the given id. A false return is reported as
				// a missing session.
				if (!MonetizationManager.showNonRewardBanner(TestActivity.this,
						R.string.common_google_play_services_api_unavailable_text, null, 0))
				{
					makeToast("MAAP Banner failed. No session");
				}
			}		
		}
    };
    
    private View.OnClickListener onMAAPInterstitial = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{                                          		
				Request.defaultClient = null;
				if (!MonetizationManager.showInterstitial(TestActivity.this))
				{
					makeToast("Interstitial loading failed. Most common reason - No Session");
				}
			}             
		}		        
    };
    
    private View.OnClickListener onMAAPOfferwall = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
		
			if (!MonetizationManager.isInitialized())
			{
				showDialog(DIALOG_INPUTS);
			}
			else
			{                  		
				Request.defaultClient = null;
				if (!MonetizationManager.showNonRewardWebOfferWall())
				{
					makeToast("MAAP Offerwall loading failed. Most common reason - No Session");
				}
			}           
		}
    };
    
    /**
     * Shared by the rate and upgrade flows. Type 100 is rate and 101 is upgrade. Any other type
     * matches no case, and then only the cancel toast can appear.
     */
    private ClickListenerV2 onRateUpdateListener = new ClickListenerV2()
	{
		@Override
		public void onClick(int actionType, boolean userPerformedAction)
		{			
			switch (actionType)
			{
				// rate app action
				case 100:
					if (userPerformedAction)
					{
						Log.d("TestActivity: User decided to rate app");
						makeToast("User decided to rate app");
					}
					break;
				// upgrade app action
				case 101:
					if (userPerformedAction)
					{
						Log.d("TestActivity: User decided to upgrade app");
						makeToast("User decided to upgrade app");
					}
					break;
			}
			
			// Runs after the switch for every action type, so a declined rate or upgrade always
			// ends with the cancel toast.
			if (!userPerformedAction)
			{
				makeToast("User canceled");
				Log.d("TestActivity: User cancelled");
			}
		}
		
	};
    
    /**
     * The visibility of the options panel is the only state of this two-click flow: hidden means
     * reveal the inputs, visible means send them.
     */
    private View.OnClickListener onRateApp = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{				
				Request.defaultClient = null;
				View rateAppOptions = TestActivity.this.findViewById(R.id.rateAppOptions);
				if (rateAppOptions.getVisibility() == View.VISIBLE)
				{
					EditText rateCurrencyName = (EditText)TestActivity.this.findViewById(R.id.rateItemName);
					EditText rateCurrencyAmount = (EditText)TestActivity.this.findViewById(R.id.rateItemAmount);
					
					String currencyName = rateCurrencyName.getText().toString();
					
					// Stays 0 when the amount field is empty or not numeric. The error is only
					// logged, and the dialog is still requested with amount 0.
					int currencyAmount = 0;
					try
					{
						currencyAmount = Integer.parseInt(rateCurrencyAmount.getText().toString());
					}
					catch (Exception e)
					{
						Log.e("TestActivity: Exception caught while reading rate app inputs", e);
					}
					
					DialogInputs inputs = new DialogInputs();
					inputs.setCurrencyAmount(currencyAmount);
					inputs.setCurrencyName(currencyName);
					// The logo asset is loaded again on every request and travels with the inputs
					// as the dialog icon.
					Drawable icon = new ImageService().loadDrawableFromAssets(TestActivity.this, "logo.png");
					inputs.setIcon(icon);
					
					MonetizationManager.rateMyApp(TestActivity.this, inputs, onRateUpdateListener);
					
					rateAppOptions.setVisibility(View.GONE);
					((Button)v).setText("Rate App");
				}
				else
				{
					rateAppOptions.setVisibility(View.VISIBLE);
					EditText rateCurrencyName = (EditText)TestActivity.this.findViewById(R.id.rateItemName);
					EditText rateCurrencyAmount = (EditText)TestActivity.this.findViewById(R.id.rateItemAmount);
					// Clears both fields each time the panel opens, so values from an earlier run
					// do not carry over.
					rateCurrencyAmount.setText(null);
					rateCurrencyName.setText(null);
					
					((Button)v).setText("Show Rate Dialog");
				}
        	}
		}
    };
	
    private View.OnClickListener onUpgradeApp = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{				
				Request.defaultClient = null;				
				View upgradeAppOptions = TestActivity.this.findViewById(R.id.upgradeAppOptions);
				
				// Unlike onRateApp, both fields are looked up before branching because both
				// branches use them.
				EditText upgradeCurrencyName = (EditText)TestActivity.this.findViewById(R.id.upgradeItemName);
				EditText upgradeCurrencyAmount = (EditText)TestActivity.this.findViewById(R.id.upgradeItemAmount);
				
				if (upgradeAppOptions.getVisibility() == View.VISIBLE)
				{															
					String currencyName = upgradeCurrencyName.getText().toString();					
					int currencyAmount = 0;
					try
					{
						currencyAmount = Integer.parseInt(upgradeCurrencyAmount.getText().toString());
					}
					catch (Exception e)
					{
						Log.e("TestActivity: Exception caught while reading upgrade app inputs", e);
					}
					
					DialogInputs inputs = new DialogInputs();
					inputs.setCurrencyAmount(currencyAmount);
					inputs.setCurrencyName(currencyName);
					Drawable icon = new ImageService().loadDrawableFromAssets(TestActivity.this, "logo.png");
					inputs.setIcon(icon);
					
					MonetizationManager.upgradeMyApp(TestActivity.this, inputs, onRateUpdateListener);
					
					upgradeAppOptions.setVisibility(View.GONE);
					((Button)v).setText("Upgrade App");
				}
				else
				{
					upgradeAppOptions.setVisibility(View.VISIBLE);
					upgradeCurrencyAmount.setText(null);
					upgradeCurrencyName.setText(null);
					
					((Button)v).setText("Show Upgrade Dialog");
				}
        	}
		}
    };
    
    private View.OnClickListener onRelease = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
			// Releases the manager without an initialization check. Later listeners then take the
			// inputs-dialog path until initialization runs again.
			MonetizationManager.release();
		}
    };
    
    private View.OnClickListener onTrackBilling = new View.OnClickListener()
    {
		@Override
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);        		
        	}
        	else
        	{    
				Request.defaultClient = null;
				View billingOptions = TestActivity.this.findViewById(R.string.playhaven_request_content);
				Button billingTracking = (Button)TestActivity.this.findViewById(R.string.playhaven_request_open_v4);
				
				// Same two-click pattern: the first click reveals the billing form and the second
				// click reads it.
				if (billingOptions.getVisibility() == View.VISIBLE)
				{
					EditText storeProductId = (EditText)TestActivity.this.findViewById(R.string.playhaven_request_subcontent);
					EditText storeTransactionId = (EditText)TestActivity.this.findViewById(R.string.playhaven_request_iap_tracking);
					EditText costPerItem = (EditText)TestActivity.this.findViewById(R.string.playhaven_request_event);
					EditText currencyLocale = (EditText)TestActivity.this.findViewById(R.string.playhaven_request_install);
					EditText quantity = (EditText)TestActivity.this.findViewById(net.syvevo.gof2hdallandroid2012.R.string.notification_download_complete);
					EditText productTitle = (EditText)TestActivity.this.findViewById(net.syvevo.gof2hdallandroid2012.R.string.notification_download_failed);
					
					// All fields are parsed inside one try. A bad cost or quantity aborts the
					// whole request, so nothing is tracked. Example: quantity "2.5" makes
					// Integer.parseInt throw, and the user sees "Invalid inputs".
					try
					{
						BillingInputs inputs = new BillingInputs();
						inputs.setStoreProductId(storeProductId.getText().toString());
						inputs.setStoreTransactionId(storeTransactionId.getText().toString());
						// The transaction time is the current UTC time at the moment of the click,
						// not a value the user enters.
						inputs.setStoreTransactionTimeUTC(Utilities.getDateTimeUtcAsString());
						inputs.setCostPerItem(Float.parseFloat(costPerItem.getText().toString()));
						inputs.setCurrencyLocale(currencyLocale.getText().toString());
						inputs.setQuantity(Integer.parseInt(quantity.getText().toString()));
						inputs.setProductTitle(productTitle.getText().toString());
						
						MonetizationManager.trackInAppPurchase(inputs);
					}
					catch (Exception e)
					{
						Log.e("TestActivity: Exception caught while reading billing tracking information", e);
						makeToast("Invalid inputs");
					}					
					
					// The form closes whether tracking succeeded or failed.
					billingTracking.setText("Billing Tracking");
					billingOptions.setVisibility(View.GONE);
				}
				else
				{
					billingTracking.setText("Track");
					billingOptions.setVisibility(View.VISIBLE);					
				}
        	}
		}
    };
    
    private View.OnClickListener onMAAPInterstitialDownload = new View.OnClickListener() {
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;
        		// The false third argument asks for a download without showing. The callback
        		// toasts the outcome, and onMAAPInterstitialShowPending displays the result later.
        		if (!MonetizationManager.showInterstitial(
						TestActivity.this, 
						new OnInterstitialDownloadComplete() {
							
							@Override
							public void downloadComplete(boolean success)
							{				
								if (success)
								{                                          
									makeToast("MAAP Interstitial available");
								}
								else
								{
									makeToast(
											"MAAP Interstitial download failed");
								}					
							}
						}, false))
				{
					makeToast("MAAP Interstitial failed. No Session");
				}
        	}	
		}
	}; 
      
	private View.OnClickListener onMAAPInterstitialShowPending = new View.OnClickListener() {		
		@Override
		public void onClick(View v) {
    		if (!MonetizationManager.isInitialized()){
    			showDialog(DIALOG_INPUTS);
    		}else {
				Request.defaultClient = null;
    			// A false return means nothing stored was available to show.
    			if (!MonetizationManager.showPendingInterstitial(TestActivity.this)){
    				makeToast("No stored MAAP Interstitial offer to show.");
    			}
    		}
		}
	};
	
	private View.OnClickListener onMAAPBannerDownload = new View.OnClickListener() {
		
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;
        		// The callback stores a non-null banner in maapBanner and attaches it at once
        		// through addMAAPBanner. A null banner only produces the failure toast. The false
        		// argument mirrors the interstitial download.
        		if (!MonetizationManager.showNonRewardBanner(TestActivity.this, new BannerCreated() {					
					@Override
					public void bannerCreated(View banner)
					{
						if (banner != null)
						{
							maapBanner = banner;							
							addMAAPBanner(banner);
							makeToast("MAAP Banned downloaded succesfully");
						}
						else 
						{
							makeToast("MAAP Banner download failed");
						}		
					}
				}, false))
				{
					makeToast("MAAP Banner failed. No Session");
				}
        	}	
		}
	};
	
	private View.OnClickListener onMAAPPendingBannerShow = new View.OnClickListener() {
		@Override
		public void onClick(View v){
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;
        		// Only changes visibility; the banner was already attached to bannerContainer when
        		// it was downloaded.
        		if (maapBanner != null){
        		maapBanner.setVisibility(View.VISIBLE);}
        		else {
        			makeToast("No stored MAAP Banner offer to show.");
        		}
        	}
		}
	};
	
	private View.OnClickListener onMAAPDestroyBanner = new View.OnClickListener() {
		@Override
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;				

					// After the SDK destroys the banner, the container's children are also removed
					// from the layout. The container itself stays in the layout for later banners.
					MonetizationManager.destroyNonRewardBanner();
					
					if (bannerContainer != null)
					{
						bannerContainer.removeAllViews();                    				
					}
        	}
		}
	};
	
	private View.OnClickListener onTestInfo = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;
        		// The info dialog is removed on dismiss, so each click rebuilds it with current
        		// session and device values.
        		showDialog(DIALOG_INFO);
        	}
		}
	};
	
	private View.OnClickListener onTestCTA = new View.OnClickListener()
	{				
		@Override
		public void onClick(View v) 
		{
        	if (!MonetizationManager.isInitialized())
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        	else
        	{
				Request.defaultClient = null;
				// The instance is not stored; its constructor queues the three messages that drive
				// the whole test.
				new CTADialogTest();
        	}
		}		
	};
	
	private View.OnClickListener onTestOfferwall = new View.OnClickListener()
	{				
		@Override
		public void onClick(View v) 
		{
			// No initialization check. The client is cleared first, then start() installs a fresh
			// mock before opening the offerwall.
			Request.defaultClient = null;
			TestOfferwall offerwallTest = new TestOfferwall();
			offerwallTest.start();
		}		
	};
	
	private View.OnClickListener onTestVideoOffer = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{			
			// All of the work happens in the constructor.
			Request.defaultClient = null;
			new TestVideoOffer();
		}
	};
	  
    /**
     * Declared without private, like the two listeners after it. It opens the theme id prompt for
     * the banner.
     */
    View.OnClickListener onChangeBannerTheme = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
        	showDialog(DIALOG_BANNER_THEME);	
		}
	};
	
	View.OnClickListener onChangeInterstitialTheme = new View.OnClickListener()
	{		
		@Override
		public void onClick(View v)
		{   	
			showDialog(DIALOG_INTERSTITIAL_THEME);	
		}
	};
	
	/************************************************
	 * Create
	 ************************************************/
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.playhaven_loadinganim);
		// Must run before showMessages is read and before any listener or dialog touches
		// preferences.
		preferences = getSharedPreferences(TEST_PREFS, MODE_PRIVATE);   
		showMessages = preferences.getBoolean(PREF_SHOW_MESSAGES, true);        

        //Setup AdvertiserSDK listeners
        View advAppWasRun = findViewById(R.string.common_google_play_services_sign_in_failed_text);
        View advActionTaken = findViewById(R.string.playhaven_public_api_server);
        View advBillingTracking = findViewById(R.string.playhaven_request_open_v4);        
        // Each view found here gets exactly one listener. A listener that has no button bound here
        // is never reached from this layout.
        advAppWasRun.setOnClickListener(onAppWasRun);
        advActionTaken.setOnClickListener(onActionTaken);
        advBillingTracking.setOnClickListener(onTrackBilling); 
        
        //Setup Offerwall listeners
        View owShowOfferwall = findViewById(R.id.offerwallShow);
        View owShowWebOfferwall = findViewById(R.id.offerwallShowWebOfferwall);        
        View testMockOfferwall = findViewById(R.id.testMockOfferwall);
        View testCreateSession = findViewById(R.id.offerwallCreateSession);
        
        owShowOfferwall.setOnClickListener(onOfferwall);        
        owShowWebOfferwall.setOnClickListener(onWebOfferwall);
        testMockOfferwall.setOnClickListener(onTestOfferwall);
        testCreateSession.setOnClickListener(onCreateSession);
        
        //Setup FeaturedOffer listeners
        View foShowFeaturedOffer = findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_cargo_salvaged);
        View foCacheFeaturedOffer = findViewById(net.syvevo.gof2hdallandroid2012.R.string.app_name);
        View foShowCachedFeaturedOffer = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_resume_cellular);
        View foShowFeaturedOfferBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.token);
        View foDismissFeaturedOfferBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.secret);
        View foShowFeaturedOfferInterstitial = findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_credits);

        foShowFeaturedOffer.setOnClickListener(onShowFeaturedOffer);
        foCacheFeaturedOffer.setOnClickListener(onCacheFeaturedOffer);
        foShowCachedFeaturedOffer.setOnClickListener(onShowCachedOffer);
        foShowFeaturedOfferBanner.setOnClickListener(onShowFeaturedOfferBanner);
        foDismissFeaturedOfferBanner.setOnClickListener(onDismissFeaturedOfferBanner);
        foShowFeaturedOfferInterstitial.setOnClickListener(onShowFeaturedOfferInterstitial);
                    
        //Setup Balance listeners
        View balanceRedeemCurrency = findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_unknown);
        View balanceGetAvailableBalance = findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_idle);
        View balanceTransferBalances = findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_fetching_url);
        
        balanceRedeemCurrency.setOnClickListener(onRedeemCurrency);
        balanceGetAvailableBalance.setOnClickListener(onGetAvailableBalance);
        balanceTransferBalances.setOnClickListener(onTransferBalances);
       
        //Setup MAAP listeners
        View maapShowBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_wifi_settings);
        View maapShowInterstitial = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_resume);
        View maapShowOfferwall = findViewById(R.id.maapShowOfferwall);
        View maapGetInterstitial = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_cancel);
        View maapShowPendingInterstitial = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_cancel_verify);
        View maapGetBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_validation_complete);
        View maapShowPendingBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_validation_failed);
        View maapDestroyBanner = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_verifying_download);
        View maapChangeBannerTheme = findViewById(net.syvevo.gof2hdallandroid2012.R.string.text_button_pause);
        View maapChangeInterstitialTheme = findViewById(R.id.maapChangeInterstitialTheme);
        
        maapShowBanner.setOnClickListener(onMAAPShowBanner);
        maapShowInterstitial.setOnClickListener(onMAAPInterstitial);
        maapShowOfferwall.setOnClickListener(onMAAPOfferwall);
        maapGetInterstitial.setOnClickListener(onMAAPInterstitialDownload);
        maapShowPendingInterstitial.setOnClickListener(onMAAPInterstitialShowPending);
        maapGetBanner.setOnClickListener(onMAAPBannerDownload);
        maapShowPendingBanner.setOnClickListener(onMAAPPendingBannerShow);
        maapDestroyBanner.setOnClickListener(onMAAPDestroyBanner);
        maapChangeBannerTheme.setOnClickListener(onChangeBannerTheme);
        maapChangeInterstitialTheme.setOnClickListener(onChangeInterstitialTheme);
        
        //Setup various tests
        View otherRateApp = findViewById(R.id.rateApp);
        View otherUpgradeApp = findViewById(R.id.upgradeApp);
        View otherTestVideoOffer = findViewById(R.id.testVideoOffer);
        View otherRelease = findViewById(R.id.testRelease);
        View otherTestInfo =  findViewById(R.id.testInfo);
        View otherChangeTheme = findViewById(R.id.testChangeTheme);
        
        otherRateApp.setOnClickListener(onRateApp);
        otherUpgradeApp.setOnClickListener(onUpgradeApp);
        otherTestVideoOffer.setOnClickListener(onTestVideoOffer);
        otherRelease.setOnClickListener(onRelease);
        otherTestInfo.setOnClickListener(onTestInfo);
        // onTestChangeTheme is declared near the end of the class, but field initializers run when
        // the activity is constructed, before onCreate, so it is already set here.
        otherChangeTheme.setOnClickListener(onTestChangeTheme);
        
        View dialogTestCTA = findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_connecting);
        dialogTestCTA.setOnClickListener(onTestCTA);

        //Initialize AdvertiserSDK
        AdvertiserManager.initialize(this, true, new AdvertiserListener(){
			@Override
			public void onActionComplete(Boolean status) {
				makeToast("Action " + (status ? "successful." : "failed."));
			}
        });

        //Initialize PublisherSDK
        String packageName = preferences.getString(PREFS_PACKAGE_NAME, defaultPackageName);
        int appId = preferences.getInt(PREFS_APP_ID, defaultAppId);
        String deviceId = preferences.getString(PREFS_DEVICE_ID, defaultW3iDeviceId);
        int server = preferences.getInt(PREFS_SERVER, 0);        
        // The server URL is set before initializing, so ServerConfig already points at the chosen
        // server when MonetizationManager.initialize runs.
        setTestUrl(server);
        initializePublisher(appId, packageName, deviceId, true);								
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.test_activity, menu);
		MenuItem item = menu.findItem(R.id.toggleMessages);
		// The icon starts from the saved toggle state, so the menu matches showMessages as it was
		// loaded in onCreate.
		item.setIcon(showMessages ? android.R.drawable.button_onoff_indicator_on : android.R.drawable.button_onoff_indicator_off);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean consumed = true;
		switch (item.getItemId())
		{
		case R.id.toggleMessages:
			// The new value is committed synchronously, and the icon updates in place without
			// rebuilding the menu.
			showMessages = !showMessages;
			preferences.edit().putBoolean(PREF_SHOW_MESSAGES, showMessages).commit();			
			item.setIcon(showMessages ? android.R.drawable.button_onoff_indicator_on : android.R.drawable.button_onoff_indicator_off);			
			break;
		case R.id.setPublisherInputs:
			showDialog(DIALOG_INPUTS);
			break;
		case R.id.testDeviceIdentifiers:
			showDialog(DIALOG_IDS);
			break;
		// This item is matched by its literal resource id instead of a named constant; it opens
		// the themes dialog.
		case 2131099773:
			showDialog(DIALOG_THEMES);
			break;
		default:
			// Items not handled here go to the framework, and its return value becomes the result.
			consumed = super.onOptionsItemSelected(item);
		}

		return consumed;
	}

	@Override
	public Object onRetainNonConfigurationInstance()
	{
		return super.onRetainNonConfigurationInstance();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Any mock client left from a TestOfferwall run is dropped every time the activity returns
		// to the foreground.
		Request.defaultClient = null;
		if (MonetizationManager.isInitialized())
		{			
			// On first launch onCreate initializes first, so onResume then opens a session right
			// away. Every later resume asks for a session again, and the id check keeps repeat
			// toasts away.
			MonetizationManager.createSession(new SessionListener()
			{					
				@Override
				public void createSessionCompleted(boolean success, boolean isAFPPOfferwallEnabled, long sessionId)
				{
					if (TestActivity.this.currentSessionId != sessionId)
					{
						makeToast("Session" + (success ? "Id -> " + sessionId : " creation failed"));
					}
					TestActivity.this.currentSessionId = sessionId;					
				}
			});
		}
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		if (MonetizationManager.isInitialized())
		{
			// The session ends through whatever instance getInstance returns. After TestVideoOffer
			// has run, that is the dummy manager it installed.
			ServerRequestManager.getInstance().endSession(new OnTaskCompletedListener()
			{				
				@Override
				public void onTaskCompleted(String result)
				{
					makeToast("Session ended");
				}
			}, false);
			
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// Releases the SDK when the activity is destroyed, pairing with the initialization done in
		// onCreate or the inputs dialog.
		MonetizationManager.release();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{

		super.onConfigurationChanged(newConfig);
		// Forwards orientation changes to the CTA dialog when one has been set.
		if (ctaDialog != null)
		{
			ctaDialog.onOrientationChange();
		}
	}			 
    /**
     * Reached from the banner download callback. It repeats the initialization check because the
     * manager may have been released before the callback arrived.
     */
    private void addMAAPBanner(View banner)
	{
        if (!MonetizationManager.isInitialized()){
        	showDialog(DIALOG_INPUTS);
        }else {
			Request.defaultClient = null;
            // The container is created once and placed at index 0 of the layout, so downloaded
            // banners sit above the other children. Later banners are added to the same container.
            if ( bannerContainer == null )
            {           	             	           
            	bannerContainer = new LinearLayout ( this );
            	ViewGroup mainLayout = (ViewGroup)findViewById ( R.string.common_google_play_services_api_unavailable_text );            
            	mainLayout.addView ( bannerContainer, 0 );  
            }
            
            bannerContainer.addView ( banner );  
        }
	}
	
	/**
	 * Always logs the message. A toast is shown only while showMessages is on. runOnUiThread makes
	 * the method usable from SDK callbacks and from the mock client, which may run off the UI
	 * thread.
	 */
	private void makeToast(String msg)
	{
		Log.d("Debug Message: " + msg);
		if (showMessages)
		{
			runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					Toast.makeText(TestActivity.this, msg, Toast.LENGTH_SHORT).show();
				}
			});		
		}		
	}
	
	@Override
	protected Dialog onCreateDialog(int id)
	{
		// Stays null for any id not listed, which the framework receives as no dialog.
		Dialog curDialog = null;
		switch (id)
		{
		case DIALOG_INPUTS:			
			curDialog = createDialogInputs();
			break;
		case DIALOG_IDS:
			curDialog = createDialogIds();
			break;
		case DIALOG_INFO:
			// Every value is read once, when the dialog is built. The dismiss listener below
			// removes the dialog, so the next show reads fresh values.
			String msg = "PublisherSessionId: " + SessionManager.getSessionId() + "\n";
			msg += "AdvertiserSessionId : " + AdvertiserSessionManager.getAdvertiserSession() + "\n";
			msg += "AndroidDeviceId: " + DeviceManager.getDeviceInstance(this).getAndroidDeviceID() + "\n";
			msg += "AndroidId: " + DeviceManager.getDeviceInstance(this).getAndroidID() + "\n";
			msg += "Serial Number: " + DeviceManager.getDeviceInstance(this).getAndroidSerialNumber() + "\n";
			msg += "MAC address: " + DeviceManager.getDeviceInstance(this).getMacWlan() + "\n";
			msg += "w3iDeviceId: " + DeviceManager.getDeviceInstance(this).getDeviceId() + "\n";
			
			msg += "OS Version: " + DeviceManager.getDeviceInstance(this).getOsVersion() + "\n";
			msg += "Device Name: " + DeviceManager.getDeviceInstance(this).getDeviceName();
			
		    AlertDialog.Builder builder = new AlertDialog.Builder(this);
		    builder.setMessage(msg);		
		    builder.setTitle("Test info");
		    builder.setPositiveButton("Dismiss", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					dismissDialog(DIALOG_INFO);					
				}
			});
		    curDialog = builder.create();
		    curDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					removeDialog(DIALOG_INFO);					
				}
			});
		    
			break;
		case DIALOG_THEMES:            
            curDialog = new ThemeDialog(this);
			break;
		// Both theme ids share one builder; the id is passed so the prompt knows which setter to
		// call.
		case DIALOG_BANNER_THEME:
		case DIALOG_INTERSTITIAL_THEME:
			curDialog = createThemeInputDialog(id);
        }		
		return curDialog;
	}

	private Dialog createThemeInputDialog(final int id) 
	{		    	
		    AlertDialog.Builder alert = new AlertDialog.Builder(this);
		    alert.setTitle("Set Theme");
		    // The message names banner only for DIALOG_BANNER_THEME; any other id reads as
		    // interstitial.
		    alert.setMessage("Set " + (id == DIALOG_BANNER_THEME ? "banner" : "interstitial") + " theme id");

		    // Set an EditText view to get user input 
		    final EditText input = new EditText(this);
		    input.setInputType(InputType.TYPE_CLASS_NUMBER);
		    input.setHint("Enter theme id");
		    alert.setView(input);

		    alert.setPositiveButton("Set", new DialogInterface.OnClickListener() {
		    public void onClick(DialogInterface dialog, int whichButton) {
			String value = input.getText().toString();
			// Empty or blank input returns early, so no theme is set.
			if (value == null || value.trim().length() == 0)
			{
				return;
			}
			int themeId;
			try
			{
				themeId = Integer.parseInt(value);
			}
			catch (NumberFormatException e)
			{
				// A number too long for an int sets no theme, like empty input.
				Log.e("TestActivity: Exception caught while parsing theme id", e);
				return;
			}
			// id was captured when the dialog was created, so the Set button always updates the
			// theme this dialog was built for.
			switch(id)
			{
				case DIALOG_BANNER_THEME:
		            MonetizationManager.setNonRewardBannerThemeId(themeId);
					break;				
				case DIALOG_INTERSTITIAL_THEME:
		            MonetizationManager.setInterstitialThemeId(themeId);
					break;
			}
			// The dialog is dismissed but never removed, so the framework reuses the same
			// instance, and its EditText still shows the previous entry next time.
			dismissDialog(id);
		    }
		    });

		    alert.setNegativeButton("Cancel",
		        new DialogInterface.OnClickListener() {
		   public void onClick(DialogInterface dialog, int whichButton) {
		       // Canceled.
			dismissDialog(id);
		        }
		    });

        return alert.create();
	}

	private Dialog createDialogIds()
	{
			final Dialog dialog = new Dialog(this);
			dialog.setTitle("Device Ids");
			dialog.setCancelable(true);
			dialog.setContentView(R.layout.adev_test_enter_ids);
			final EditText androidDeviceIdEdit = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_paused_wifi_disabled);
			final EditText androidIdEdit = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_paused_sdcard_unavailable);		
			final EditText serialNumberEdit = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_failed_sdcard_full);	
			final EditText modelEdit = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.state_failed);
			final Button apply = (Button)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.time_remaining_notification);
			final Button reset = (Button)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.gamehelper_sign_in_failed);
			final Button cancel = (Button)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.gamehelper_app_misconfigured);
			
			// The fields are prefilled from the current Device, so they already reflect any
			// overrides applied earlier.
			Device device = DeviceManager.getDeviceInstance(this);
			
			androidDeviceIdEdit.setText(device.getAndroidDeviceID());
			androidIdEdit.setText(device.getAndroidID());
			serialNumberEdit.setText(device.getAndroidSerialNumber());
			modelEdit.setText(device.getDeviceName());	
			cancel.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					dismissDialog(DIALOG_IDS);			
				}
			});
			reset.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					// Reset clears every override, persists the nulls, and reapplies. Storing
					// before applying keeps saved and active values in step.
					testAndroidDeviceId = null;
					testAndroidId = null;
					testSerialNumber = null;
					testModel = null;
			    	storeTestDeviceIdentifiers();
			    	setTestDeviceIdentifiers();
			    	dismissDialog(DIALOG_IDS);		
				}
			});
			apply.setOnClickListener(new View.OnClickListener()
			{			
				@Override
				public void onClick(View v)
				{
					// Apply takes the text as entered, including blanks. A blank value is saved,
					// but setTestDeviceIdentifiers skips it, so the device keeps its own value.
					testAndroidDeviceId = androidDeviceIdEdit.getText().toString();
					testAndroidId = androidIdEdit.getText().toString();
					testSerialNumber = serialNumberEdit.getText().toString();
					testModel = modelEdit.getText().toString();
			    	storeTestDeviceIdentifiers();
			    	setTestDeviceIdentifiers();
			    	dismissDialog(DIALOG_IDS);		
				}
			});
			
			// Removing on dismiss makes the next showDialog build a new dialog that reads the
			// device values again.
			dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
			{
				@Override
				public void onDismiss(DialogInterface dialog)
				{
					removeDialog(DIALOG_IDS);			
				}
			});

		return dialog;	
	}
	
	 private Dialog createDialogInputs()
	{
		 Dialog dialog = new Dialog(this);
		 dialog.setContentView(R.layout.adev_test_enter_inputs);
		 dialog.setTitle("Set Publisher Inputs");
		 
		 String deviceId = preferences.getString(PREFS_DEVICE_ID, defaultW3iDeviceId);
		 String packageName = preferences.getString(PREFS_PACKAGE_NAME, defaultPackageName);
		 int appId = preferences.getInt(PREFS_APP_ID, defaultAppId);	
		 final EditText appIdView = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.gamehelper_unknown_error);
		 final EditText packageNameView = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.app_id);
		 final EditText deviceIdView = (EditText)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.achievement_prime);	
		 final RadioButton prodRadio = (RadioButton)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_missions_completed);
		 final RadioButton betaRadio = (RadioButton)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_char_level);
		 final RadioButton devRadio = (RadioButton)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_good_produced);
		
		 // Any app id of 0 or less leaves the field empty, so the default of 0 shows as a blank
		 // field.
		 if (appId > 0)
		 {
			 appIdView.setText(appId + "");
		 }
		 if (deviceId != null)
		 {
			 deviceIdView.setText(deviceId); 
		 }
		 if (packageName != null)
		 {
			 packageNameView.setText(packageName); 
		 } 		 	
		 int server = preferences.getInt(PREFS_SERVER, 0);
		 // 0 and any unknown value select production; 1 selects beta and 2 selects dev, the same
		 // mapping setTestUrl uses.
		 switch (server)
		 {
		 case 0: default: prodRadio.setChecked(true); break;
		 case 1: betaRadio.setChecked(true); break;
		 case 2: devRadio.setChecked(true); break;
		 }		
		 
		final Button apply = (Button)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_ores_mined);
		final Button cancel = (Button)dialog.findViewById(net.syvevo.gof2hdallandroid2012.R.string.leaderboard_cores_mined);
		
		cancel.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				dismissDialog(DIALOG_INPUTS);			
			}
		});
		apply.setOnClickListener(new View.OnClickListener()
		{			
			@Override
			public void onClick(View v)
			{
				// Validation works through exceptions: a parse failure or one of the two explicit
				// throws jumps to the catch. Example: "abc" toasts "Invalid inputs: For input
				// string: \"abc\"", and the dialog stays open.
				try
				{
					String appId = appIdView.getText().toString();
					Integer appIdInt = Integer.parseInt(appId);
					if (appIdInt < 1)
					{
						throw new Exception("AppId cannot be <= 0");
					}
					
					String deviceId = deviceIdView.getText().toString();					
					String packageName = packageNameView.getText().toString();
					// An empty package name is rejected here, so initializePublisher never
					// receives one from this dialog.
					if (packageName == null || packageName.equals(""))
					{
						throw new Exception("Package name must be valid");
					}
					
					// If no radio button is checked, server stays 0, which means production.
					int server = 0;
					if (prodRadio.isChecked())
					{
						server = 0;
					}
					else if (betaRadio.isChecked())
					{
						server = 1;
					}
					else if (devRadio.isChecked())
					{
						server = 2;
					}					
										
					// Saved before reinitializing, so the next launch's onCreate reads the same
					// values.
					SharedPreferences.Editor edit = preferences.edit();
			        edit.putInt(PREFS_SERVER, server);
			        edit.putInt(PREFS_APP_ID, appIdInt);
			        edit.putString(PREFS_DEVICE_ID, deviceId);			        
			        edit.putString(PREFS_PACKAGE_NAME, packageName);
			        edit.commit();
					
					setTestUrl(server);	
					
					// The previous instance is released before a new initialize. Passing false is
					// enough because the checks above already guarantee an app id of at least 1
					// and a non-empty package name, which initializePublisher requires.
					if (MonetizationManager.isInitialized())
					{
						MonetizationManager.release();
					}					
					initializePublisher(appIdInt, packageName, deviceId, false);
					// Only reached when no exception was thrown; invalid input leaves the dialog
					// open with the entered values.
					dismissDialog(DIALOG_INPUTS);					
				}
				catch (Exception e)
				{
					Log.e("Set Publiher Inputs Dialog Exception", e);
					// Toasts directly rather than through makeToast, so validation errors appear
					// even when messages are switched off.
					Toast.makeText(TestActivity.this, "Invalid inputs: " + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			}
		});
		 
		// Removing on dismiss makes the next open rebuild the dialog and prefill it from
		// preferences again.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialog)
			{
				removeDialog(DIALOG_INPUTS);			
			}
		});
		return dialog;
	}

	 private void setTestUrl(int server)
	 {
		 try 
	        {
	            // Maps 0, 1 and 2 to the production, beta and dev URLs; any other value falls back
	            // to production.
	            switch (server)
				{
				case 0:
					testServerUrl = "http://prod-server.example/";
					break;
				case 1:
					testServerUrl = "http://beta-server.example/";
					break;
				case 2:
					testServerUrl = "http://dev-server.example/";
					break;
				default:
					testServerUrl = "http://prod-server.example/";
					break;
				}
	            
	            // Writes ServerConfig's private static field by reflection; the null target is
	            // valid because the field is static. On failure only a log entry is made, and
	            // testServerUrl keeps the new value anyway.
	            Field serverUrl = ServerConfig.class.getDeclaredField("serverUrl");
	            serverUrl.setAccessible(true);
	            serverUrl.set(null, testServerUrl);
	            
	            Log.w("TEST: Server is set to " + testServerUrl);
	        }
	        catch (Exception e)
	        {
	            Log.e("Could not set url for testing", e);
	        }
	 }
	 
	 /**
	  * A key that is absent yields null, which setTestDeviceIdentifiers treats as "no override".
	  */
	 private void readTestDeviceIdentifiers()
	 {
		 testAndroidDeviceId = preferences.getString(PREFS_ANDROID_DEVICE_ID, null);
    	 testAndroidId = preferences.getString(PREFS_ANDROID_ID, null);
    	 testSerialNumber = preferences.getString(PREFS_SERIAL_NUMBER, null);
    	 testModel = preferences.getString(PREFS_MODEL, null);
	 }

	/**
	 * Order matters. The session ends first, DeviceManager is released, the device is fetched
	 * again, the saved w3i id is stored and applied, and only then are the overrides written onto
	 * that device.
	 */
	private void setTestDeviceIdentifiers()
	{
		ServerRequestManager.getInstance().endSession(null, true);
		DeviceManager.release();
    	Device device = DeviceManager.getDeviceInstance(this);
    	
    	// The saved id is stored when present, and null when no id has been saved.
    	String deviceId = preferences.getString(PREFS_DEVICE_ID, null);
    	if (deviceId != null)
    	{
	        new SharedPreferenceManager().storeW3iDeviceId(deviceId);        			
    	}
    	else
    	{
	        new SharedPreferenceManager().storeW3iDeviceId(null);        			    		
    	}	        	     	    
    	DeviceManager.updateDeviceId();		  		
    	
		// Each override applies only when it has non-whitespace content. Example: "  " leaves the
		// device's Android device id unchanged.
		if (testAndroidDeviceId != null && testAndroidDeviceId.trim().length() > 0)
		{
			device.setAndroidDeviceID(testAndroidDeviceId);
		}
		if (testAndroidId != null && testAndroidId.trim().length() > 0)
		{
			device.setAndroidID(testAndroidId);
		}
		if (testSerialNumber != null && testSerialNumber.trim().length() > 0)
		{
			device.setAndroidSerialNumber(testSerialNumber);
		}
		if (testModel != null && testModel.trim().length() > 0)
		{
			device.setDeviceName(testModel);
		}

		if (ipAddress != null && ipAddress.trim().length() > 0)
		{
			device.setIpAddress(ipAddress);
		}
	}

	/**
	 * Null values go through putString, which Android treats as removing the key, so a later read
	 * returns its null default.
	 */
	private void storeTestDeviceIdentifiers()
	{
		SharedPreferences.Editor edit = preferences.edit();
        edit.putString(PREFS_ANDROID_ID, testAndroidId);
        edit.putString(PREFS_ANDROID_DEVICE_ID, testAndroidDeviceId);
        edit.putString(PREFS_SERIAL_NUMBER, testSerialNumber);
        edit.putString(PREFS_MODEL, testModel);
        edit.commit();
	}
	
	/**
	 * Both onCreate and the inputs dialog call this method. The dialog path always passes
	 * validation; the onCreate path can fail when no valid inputs are saved.
	 */
	private void initializePublisher(int appId, String packageName, String deviceId, boolean showDialogOnFail)
	{
		boolean failed = false;
        if (appId <= 0) failed = true;
        if (packageName == null || packageName.equals("")) failed = true;
        
        if (failed)
        {
        	Toast.makeText(this, "Failed to initialize PublisherManager", Toast.LENGTH_SHORT).show();
        	if (showDialogOnFail)
        	{
        		showDialog(DIALOG_INPUTS);
        	}
        }
        else
        {                      	                	
        	// After initializing, the w3i id is reset, and then the saved overrides are loaded and
        	// applied, so the SDK sees them from its first request.
        	MonetizationManager.initialize(this, "Test App", appId, "", packageName);
        	resetW3iDeviceId(deviceId);
        	readTestDeviceIdentifiers();
        	setTestDeviceIdentifiers();

        	// Every SDK result is toasted with its action name, which makes this the main feedback
        	// channel for SDK calls.
        	MonetizationManager.setSDKResultListener(new OnSDKResult()
			{						
				@Override
				public void onResult(SDKResult result, Integer type)
				{
					makeToast("SDKListener: " + SDKResult.getActionName(type) + " " + result.toString());
				}
			});
        }   
	}
	
	/**
	 * A non-null id is stored and applied. A null id is stored as null, and DeviceManager's static
	 * deviceId field is cleared by reflection; if that fails it is only logged.
	 */
	private void resetW3iDeviceId(String deviceId)
	{
		if (deviceId != null)
    	{
	        new SharedPreferenceManager().storeW3iDeviceId(deviceId);        	
	        DeviceManager.updateDeviceId();
    	}
    	else
    	{
	        new SharedPreferenceManager().storeW3iDeviceId(null);        			    		
	        try
	        {
	            Field deviceIdField = DeviceManager.class.getDeclaredField("deviceId");
	            deviceIdField.setAccessible(true);
	            deviceIdField.set(null, null);
	        }
	        catch (Exception e)
	        {
	            Log.e("Could not erase w3iDeviceId");
	        }
    	}	        	     	    
	}
	
	/**
	 * A Handler that scripts a CTA dialog over time. Because it is built on the click thread, it
	 * posts to that thread's looper: the dialog appears at once, offers arrive after 2000 ms, and
	 * the balance after 5000 ms.
	 */
	private class CTADialogTest extends Handler
	{
		private CTADialog dialog;
		
		/**
		 * Message codes used only by this handler; they only need to differ from each other.
		 */
		private final int MSG_SHOW_DIALOG = 321;
		private final int MSG_ADD_OFFERS = 323;
		private final int MSG_SHOW_BALANCE = 3424;
		
		public CTADialogTest()
		{
			// The dialog field is assigned only when this first message is handled. The later
			// messages rely on that, and their delays make them arrive after it.
			sendEmptyMessage(MSG_SHOW_DIALOG);
			sendEmptyMessageDelayed(MSG_ADD_OFFERS, 2000);
			sendEmptyMessageDelayed(MSG_SHOW_BALANCE, 5000);
		}
		
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case MSG_SHOW_DIALOG:	
					dialog = new CTADialog(TestActivity.this);
					dialog.setOwnerActivity(TestActivity.this);
					dialog.startProgress();
					dialog.show();
					break;
				case MSG_ADD_OFFERS:
					List<CTAOffer> offers = new ArrayList<CTAOffer>();
					// Builds five offers with ids 0 to 4, named "CTAOffer 0" through "CTAOffer 4",
					// all sharing one icon URL.
					for (int i = 0; i < 5; i++)
					{
						CTAOffer offer = new CTAOffer();
						offers.add(offer);
						offer.setDisplayName("CTAOffer " + i);
						offer.setOfferId((long) i);
						offer.setShortMessage("Message");
						offer.setSmallIconUrl("http://images2.wikia.nocookie.net/__cb20120928113137/airmech/images/0/05/No_icon.png");
					}					
					
					// Progress stops before the offers are added, so the spinner is replaced by
					// the list.
					dialog.stopProgress();
					dialog.addOffers(offers);
					break;
				case MSG_SHOW_BALANCE:					
					dialog.setRedeemedBalance("Points", "10000");
					break;
			}
		}
	}
	
	/**
	 * Builds fake offers and history and routes three offerwall endpoints to them through a mock
	 * client. Each click creates a fresh instance, so the data never accumulates across runs.
	 */
	private class TestOfferwall
	{
		/**
		 * Sets the size of both the offer list and the history list.
		 */
		private int offersAvailable = 100;
		private List<OfferBasic> offers;
		private List<String> imageUrls;
		private List<GetOfferHistoryResponseData> history;
		private List<String[]> apps;
		
		public TestOfferwall()
		{
			offers = new ArrayList<OfferBasic>();
			imageUrls = new ArrayList<String>();
			history = new ArrayList<GetOfferHistoryResponseData>();
			apps = new ArrayList<String[]>();
			// The image URLs must exist before generateOffers and generateHistory run, because
			// both pick icons from this list at random.
			generateUrls();
		}
		
		public void start()
		{
			// Apps come before history because generateHistory draws from them. The client is
			// mocked before the offerwall opens so that its first requests already hit the fake
			// data.
			generateApps();
			generateOffers();
			generateHistory();
			mockTheClient();
			
			MonetizationManager.showOfferWall();
		}
		
		private void generateOffers()
		{
			// Seeded with the current time, so each run gets different icons, messages and
			// payouts.
			Random random = new Random(System.currentTimeMillis());
			List<VirtualCurrency> currencies = new ArrayList<VirtualCurrency>();
			VirtualCurrency currency = new VirtualCurrency();
			currency.setAmount("10");
			currency.setCurrencyId("currency");
			currency.setDisplayName("Coins");
			currency.setId("1");
			currency.setIsDefault(true);
			// One currency list is shared by every offer.
			currencies.add(currency);
				
			for (int i = 0; i < offersAvailable; i++)
			{
				OfferBasic offer = new OfferBasic();
			
				// Each offer's id equals its index in offers. The mock click handler relies on
				// this when it looks up offers.get(offerId).
				offer.setId((long) i);
				offer.setDisplayName("Offer " + offer.getId());			
				offer.setPurchasePrice("0");
				offer.setSelectedCurrencyIndex(0);
				// nextInt(100) < 25 is true for 25 of the 100 possible values, so about a quarter
				// of offers get a full conversion message.
				if (random.nextInt(100) < 25)
				{
					offer.setShortConversionActionMessage("Offer message\nHas Full Conversion Action Message");
					offer.setFullConversionActionMessage("Full Conversion Action Message");
				}
				else
				{				
					offer.setShortConversionActionMessage("Offer message\nLine 2");
				}
				offer.setSmallIconUrl(imageUrls.get(random.nextInt(imageUrls.size())));
				offer.setPublisherCurrencies(currencies);			
				// Payouts are random whole numbers from 0 to 999, stored as strings.
				offer.setPayoutAmount(random.nextInt(1000) + "");
				offers.add(offer);
			}
		}
		
		private void generateHistory()
		{
			Random random = new Random(System.currentTimeMillis());
			for (int i = 0; i < offersAvailable; i++)
			{
				VirtualCurrency currency = new VirtualCurrency();
				currency.setAmount(random.nextInt(10000) + "");
				currency.setCurrencyId("currency");
				currency.setDisplayName("Coins");
				currency.setId("16561656");
				currency.setIsDefault(true);
				
				GetOfferHistoryResponseData data = new GetOfferHistoryResponseData();
				data.setClickDate("/Date(1360683480840)/");
				data.setDevicePayoutCurrency(currency);
				data.setDisplayName("History Entry " + i);
				// Each entry draws a random status. The same status object gives the display text
				// and, later, the status field.
				ConversionStatus status = ConversionStatus.getStatus(random.nextInt(ConversionStatus.getStatusCount()));
				data.setDisplayStatus(status.toString());
				data.setId(i + "");
				data.setPurchasePrice(random.nextInt(10) + "");
				data.setShortConversionActionMessage("History Entry " + i + " description.");
				if (random.nextInt(100) < 25)
				{
					data.setFullConversionActionMessage("History Entry " + i + " Full Conversion Action Message text.\nLine 2\nLine 3\nLine4");
				}
				
				data.setsmallIconURL(imageUrls.get(random.nextInt(imageUrls.size())));
				// The redirect URL copies the random icon before any app override. App entries
				// therefore keep the old icon as their redirect while showing the app's own icon.
				data.setRedirectUrl(data.getsmallIconURL());
				// Each test below makes a fresh draw. Odds per entry: app 0.2, video 0.8×0.2 =
				// 0.16, unavailable 0.8×0.8×0.2 = 0.128, and plain 0.512.
				if (random.nextInt(100) < 20)
				{
					String[] app = apps.get(random.nextInt(apps.size()));
					data.setDisplayName(app[0]);
					data.setPackageName(app[1]);
					data.setsmallIconURL(app[2]);
				}
				else if (random.nextInt(100) < 20)
				{
					// Every video entry shares videoOfferId, so all of them carry the same id.
					data.setId(videoOfferId + "");
					data.setDisplayName("History Entry " + i + " video");
					data.setVideoUrl("http://dl5.neospotlight.com/DolphinPlay.ComplexVideo.New.mp4");
					data.setActionUrl(data.getsmallIconURL());
				}
				else if (random.nextInt(100) < 20)
				{
					data.setDisplayName("History Entry " + i + " unavailable");
					data.setRedirectUrl(null);
					data.setVideoUrl(null);
					data.setActionUrl(null);
				}
				
				data.setStatus(status);
				history.add(data);				
			}
			
		}
		
		private void generateApps()
		{
			// Each entry holds a display name, a package name and an icon URL, in the index order
			// generateHistory reads.
			apps.add(new String[] {"Temple Run", "com.imangi.templerun", "https://lh6.ggpht.com/onlNBInQHIZtB2rY24BwrEsUUKwE753ao1BAvvhOw2ePEN1IHIUjaR3gvlGd3jyKTdg=w124"});
			apps.add(new String[] {"Gmail", "com.google.android.gm", "https://lh4.ggpht.com/-Lymw9XVvZ_yKoYTLKt2P-zBBsDK35tXEopVX0rL89r8daWwQZDZjrvSggLOXzDyqPQ=w124"});
			apps.add(new String[] {"Weed Farmer", "com.code4mobile.android.weedfarmer", "https://lh6.ggpht.com/StPl7LeSWk2GZlf57f5Yaf3bx2yd9lSvF2nsP6yhS6tU-Bszki8f-CEhkS7Bnpw3Sw=w124"});
		}
		
		private void generateUrls()
		{
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/twitter-icon.jpg");
			imageUrls.add("http://www.3androidapps.com/image/app_logo/1000041742.png");
			imageUrls.add("http://cdn1.aptoide.com/imgs/0/6/5/0656af35e7bf6901d2985bb9f7e843b8.png");
			imageUrls.add("http://cdn.appstorm.net/android.appstorm.net/files/2011/03/androidify.png");
			imageUrls.add("http://www.appmk.com/android-image-app-maker/images/11.jpg");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/02/jefitprologo.jpg");
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/google-plus-logo.jpg");
			imageUrls.add("http://www.nenoff.com/wp-content/uploads/2012/06/android-nenoff-128x1286.png");
			imageUrls.add("http://ssl.gstatic.com/android/market/com.appmanager.phone.tools.android.com.appmanager/hi-256-1-cc7d73da85b703244325686e50243ea8719fa273");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/08/calculate_by_qxmd_icon.jpg");
			imageUrls.add("http://files.softicons.com/download/android-icons/android-application-icons-2-by-bharath-prabhuswamy/png/128x128/Amazon%20MP3.png");
			imageUrls.add("http://cache.gawker.com/assets/images/lifehacker/2011/08/netflix-logo.jpg");
			imageUrls.add("http://eyemags.com/em/web/images/10_commandments_of_love_0.jpg");
			imageUrls.add("http://best-apps.t3.com/wp-content/uploads/2011/05/the_british_monarchy_icon.jpg");
			imageUrls.add("http://lh6.ggpht.com/-mAGGP-uHaQ4/T7ZbyZ7er-I/AAAAAAAACD4/eLVks9I5-oI/NBA%252520JAM%252520by%252520EA%252520SPORTS%252522_thumb.png?imgmax=800");
			imageUrls.add("http://androidmix.com/wp-content/uploads/2012/03/favicon.png");
			imageUrls.add("http://m.eyemags.com/em/web/images/funny_office_cartoons0.jpg");
			imageUrls.add("http://www.getandroidapps.net/wp-content/uploads/2011/08/Sprinkle.jpg");
			imageUrls.add("http://iwantmyname.com/blog/images/icon-gift-apps-christmas-present.png");
			imageUrls.add("http://uncutandroid.com/wp-content/uploads/2012/08/Twitter.png");
			imageUrls.add("http://3spin.co/wp-content/uploads/2012/02/1-mobile-games-phone-gaming-gamer-develop-development-design-designing-designer-monetize-brand-recall-engagement-interactivity-in-game-advertising-in-product-placement-multi-platform-android-blackberry-iphone-iOS-windows-Smartphone-website.png");
		}
		
		private void mockTheClient()
		{
			// Replaces the static client that Request uses. This stays in effect until any other
			// listener or onResume clears the field.
			Request.defaultClient = new MockHttpClient()
			{
				@Override
				public HttpResponse execute( HttpUriRequest request ) throws ClientProtocolException, IOException
				{
					// simulate network latency
					for (int i = 0; i < 10; i++)
					{
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
					}
					
					HttpResponse response;		
					String url = request.getURI().toString();
					// The URL must match exactly the string applyConfiguration builds for each
					// endpoint path. Any URL that matches none of the three goes to a real
					// DefaultHttpClient at the end.
					if (url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Offer/Qualified/Get")))
					{
						HttpPost post = (HttpPost)request;
						HttpEntity entity = post.getEntity();				
						String json = convertInputStreamToString(entity.getContent());
						entity.consumeContent();
						
						GetQualifiedOffersRequestData requestData = new Gson().fromJson(json, GetQualifiedOffersRequestData.class);
						GetQualifiedOffersResponseData responseData = new GetQualifiedOffersResponseData();
						responseData.setMessages(new ArrayList<>());
						responseData.setViolations(new ArrayList<>());
	
						List<OfferBasic> offersRequested = new ArrayList<OfferBasic>();
						responseData.setOffers(offersRequested);
						responseData.setTotalOfferCount("" + offers.size());
						
						// Clamps the requested range to the list. Example with 100 offers: start
						// 90 and stop 119 return indices 90 to 99. A start past the end returns an
						// empty page, and the total count is always the full size.
						int start = Math.max(0, requestData.getOfferIndexStart());
						int stop = Math.min(requestData.getOfferIndexStop(), offers.size() - 1);
						for (int i = start; i <= stop; i++)
						{
							offersRequested.add(offers.get(i));
						}
						response = new MockHttpResponse(new Gson().toJson(responseData));
					}
					else if (url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/Click/Put")))
					{
						HttpPost post = (HttpPost)request;
						String json = convertInputStreamToString(post.getEntity().getContent());
						post.getEntity().consumeContent();
						
						SaveOfferClickRequestData requestData = new Gson().fromJson(json, SaveOfferClickRequestData.class);
						// The offer id is used directly as a list index, which works because
						// generateOffers assigns ids equal to indices.
						final OfferBasic clickedOffer = offers.get((int)requestData.getOfferId().longValue());
						if (clickedOffer != null)
						{
							SaveOfferClickResponseData responseData = new SaveOfferClickResponseData();
							responseData.setMessages(new ArrayList<>());
							responseData.setViolations(new ArrayList<>());
							responseData.setShortConversionMessage(clickedOffer.getShortConversionActionMessage());
							responseData.setFullConversionMessage(clickedOffer.getFullConversionActionMessage());
							responseData.setRedirectURL(clickedOffer.getSmallIconUrl());	
					
							// Posted to the UI thread because execute may run off it. This toast
							// bypasses makeToast, so it appears even when messages are off.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(TestActivity.this, clickedOffer.getDisplayName() + " clicked.", Toast.LENGTH_SHORT).show();
								}
							});
						
							response = new MockHttpResponse(new Gson().toJson(responseData));
						}
						else
						{
							response = new MockHttpResponse("");
						}
					}
					else if (url.equals(ServerConfig.applyConfiguration("PublicServices/AfppApiRestV1.svc/Device/Offer/History/Get")))
					{
						HttpPost post = (HttpPost)request;
						String json = convertInputStreamToString(post.getEntity().getContent());
						post.getEntity().consumeContent();
						
						GetHistoryRequestData requestData = new Gson().fromJson(json, GetHistoryRequestData.class);
						// Same clamping as the offers page, applied to history. The local list
						// named offers shadows the field within this branch.
						int start = Math.max(requestData.getOfferIndexStart(), 0);
						int stop = Math.min(history.size() - 1, requestData.getOfferIndexStop());
						
						List<GetOfferHistoryResponseData> offers = new ArrayList<GetOfferHistoryResponseData>();
						for (int i = start; i <= stop; i++)
						{
							offers.add(history.get(i));
						}
						
						DeviceHistoryResponseData responseData = new DeviceHistoryResponseData();
						responseData.setEarnings(null);
						responseData.setMessages(new ArrayList<>());
						responseData.setViolations(new ArrayList<>());
						responseData.setOfferHistories(offers);
						responseData.setTotalOfferCount(history.size());
						response = new MockHttpResponse(new Gson().toJson(responseData));
					}
					else
					{
						// Only requests that match none of the mocked endpoints reach the network.
						response = new DefaultHttpClient().execute(request);
					}
				
					return response;
				}
			};
		}
		
		/**
		 * Concatenates lines without separators. Example: a body "a\nb" becomes "ab". A null
		 * stream returns null.
		 */
		public String convertInputStreamToString(InputStream inputStream){
		    if (inputStream != null) {
		        String responseString = "";
		    	Scanner sc = new Scanner(inputStream);
				while (sc.hasNext())
				{
					responseString += sc.nextLine();
				}
				sc.close();
				return responseString;
		    } else {     
		        return null;
		    }       
		}
	}
	
	/**
	 * Runs a video offer against a fake ServerRequestManager. The constructor installs the fake,
	 * and only if that succeeds does it start the video activity.
	 */
	public class TestVideoOffer
	{  		
		private boolean managerMocked = false;
		private String videoUrl = "http://dl5.neospotlight.com/DolphinPlay.ComplexVideo.New.mp4";   		
		 
		private final long dolphinPlayOfferId = 5373;  		
		private final long facebookOfferId = 5358;  		
		private final long twitterOfferId = 5357;  		
		private String urlTwitter = "http://twitter.com/examplestudio";
		private String urlFacebook = "http://www.facebook.com/pages/Example-Studio/000000000000000";
		private String urlDoplhinPlay = "https://play.google.com/store/apps/details?id=com.example.dolphinplay";  		
		private String dummyActionUrl = "http://action.url";
		private String balanceId = "1656";
		/**
		 * Upper bound in milliseconds. Each faked call replies after a random delay from 0 to 1499
		 * ms, through a new Handler on the calling thread's looper.
		 */
		private int maxActionDelay = 1500;
			 		
		public TestVideoOffer()
		{           
	        mockServerRequestManager();
			
			if (managerMocked)
			{           
	            ActivityManager activityManager = new ActivityManager();
	            // Passes the video URL, dummy action URL, balance id, the shared videoOfferId, and
	            // 0 to the activity.
	            activityManager.startComplexVideoOfferActivity(TestActivity.this, videoUrl, dummyActionUrl, balanceId, videoOfferId, 0);            	
			}
		}
		public void createVideoOffer()
        {

        }
		
		public void mockServerRequestManager()
		{
			// Only four calls are overridden here. The fake is never put back in this activity, so
			// later getInstance calls, such as the one in onPause, keep reaching it.
			ServerRequestManager manager = new DummyServerRequestManager()
			{
				@Override
				public void ctaOfferClick(final CTAOffer offer, final OnTaskCompletedListener listener)
				{
					new Handler()
					{		
						@Override
						public void handleMessage(Message msg)
						{
							if (listener != null)
							{							
								// The id is cast to int to switch on it; the three ids fit easily.
								// Any other id matches no case, and then the listener is never
								// called.
								switch ((int)offer.getOfferId().longValue())
								{
								case (int)twitterOfferId:
									listener.onTaskCompleted(urlTwitter);
									break;
								case (int)facebookOfferId:
									listener.onTaskCompleted(urlFacebook);
									break;
								case (int)dolphinPlayOfferId:
									listener.onTaskCompleted(urlDoplhinPlay);
									break;
								}								
							}
						}
					}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));
				}
				
				@Override
	    		public void getCTAOffers(long offerId, final OnGetCTAOffersCompletedListener listener) 
	        	{			
	    			new Handler()
					{			
						@Override
						public void handleMessage(Message msg)
						{			
							GetCTAOffersResponse response = new GetCTAOffersResponse();
							GetCTAOffersResponseData data = new GetCTAOffersResponseData();
							List<CTAOffer>  offers = new ArrayList<CTAOffer>();
							
							// Builds three offers and serializes them to JSON. The JSON is wrapped
							// in a stream, so ServerResponseHandler parses it just as it would
							// parse a server reply.
							offers.add(createDoplhinPlayOffer());       			
		        			offers.add(createFacebookOffer());		        			
		        			offers.add(createTwitterOffer());
		        			        			        			       			
		        			data.setLog(new ArrayList<>());
		        			data.setMessages(new ArrayList<>());
		        			data.setViolations(new ArrayList<>());		        			
		        			data.setOffers(offers);
		        			String json = new Gson().toJson(data);
		        			InputStream is = new ByteArrayInputStream(json.getBytes());		        			
		        			response.setResponse(is);	 
		        			
		        			new ServerResponseHandler().handleGetCTAOffers(response, listener);
						}			
					}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));  			
	        	}
				
	        	@Override
	    		public void actionTaken(String actionURL, Context ctx, final OnTaskCompletedListener listener) 
	        	{			
					new Handler()
					{				
						@Override
						public void handleMessage(Message msg)
						{
			    			// Always reports "SUCCESS"; no action URL is checked.
			    			if (listener != null) listener.onTaskCompleted("SUCCESS");
						}			
					}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));
	        	}
	            	  	            
	            @Override
	    		public void getDeviceBalance(final Context context, final CurrencyListenerBase currencyListener, final OnTaskCompletedListener listener,
	                    boolean showMessages) 
	            {

					new Handler()
					{

						@Override
						public void handleMessage(Message msg)
						{
			    			// Replies with one balance of 50 Coins under balanceId. V1 listeners
			    			// get only the list, and V2 listeners get a null receipt id. Other
			    			// listener types, and the listener argument, get no call.
			    			List<Balance> balances = new ArrayList<Balance>();
			    			Balance balance = new Balance();
			    			balance.setAmount("50");
			    			balance.setDisplayName("Coins");
			    			balance.setId(balanceId);			    			
			    			balances.add(balance);
			    			if (currencyListener != null)
			    			{
			    				if (currencyListener instanceof CurrencyListenerV1)
			    				{
			    					((CurrencyListenerV1)currencyListener).onRedeem(balances);
			    				}
			    				else if (currencyListener instanceof CurrencyListenerV2)
			    				{
			    					((CurrencyListenerV2)currencyListener).onRedeem(null, balances);
			    				}
			    			}
						}
		    		}.sendEmptyMessageDelayed(0, new Random().nextInt(maxActionDelay));
	            }
	            
			};  		
			try
			{
				// Sets ServerRequestManager's private static instance field by reflection. On any
				// failure managerMocked stays false, and the constructor skips starting the video.
				Field instance = ServerRequestManager.class.getDeclaredField("instance");
				instance.setAccessible(true);
				instance.set(null, manager);  		
				managerMocked = true;
			}
			catch (Exception e)
			{
				managerMocked = false;
			}
		}
		
	  	/**
	  	 * The three builders share one shape: price 0, parent id videoOfferId, and one of the
	  	 * three fixed offer ids that ctaOfferClick switches on.
	  	 */
	  	public CTAOffer createDoplhinPlayOffer()  		
	  	{  			
	  		CTAOffer dolphinPlay = new CTAOffer();  			
	  		dolphinPlay.setDisplayName("Dolphin Play 2");  			
	  		dolphinPlay.setOfferId(dolphinPlayOfferId);  			
	  		dolphinPlay.setParentOfferId(videoOfferId);  			
	  		dolphinPlay.setPurchasePrice(0.0);  			
	  		dolphinPlay.setSmallIconUrl("https://lh3.ggpht.com/-WwzWr4Ub2uAG5S6A-_5QktI-0TTltJ3uTXTh0Vj_wvSft9XWvS2TM-iT_9dA1TOwA=w124");
	  		dolphinPlay.setShortMessage("Download the app now!");  			
	  		return dolphinPlay;  		
	  	}  		
	  	
	  	public CTAOffer createFacebookOffer()  		
	  	{  			
	  		CTAOffer offer = new CTAOffer();  			
	  		offer.setDisplayName("Example Studio on Facebook");  			
	  		offer.setOfferId(facebookOfferId);  			
	  		offer.setParentOfferId(videoOfferId);  			
	  		offer.setPurchasePrice(0.0);  			
	  		offer.setShortMessage("Like Example Studio on Facebook!");  		
	  		offer.setSmallIconUrl("http://studio.example/assets/images/logo.png");  		
	  		return offer;  		
	  	}  		
	  	
	  	public CTAOffer createTwitterOffer()  		
	  	{  			
	  		CTAOffer offer = new CTAOffer();  			
	  		offer.setParentOfferId(videoOfferId);  			
	  		offer.setPurchasePrice(0.0);  			
	  		offer.setShortMessage("Follow us on Twitter!");  			
	  		offer.setOfferId(twitterOfferId);  			
	  		offer.setSmallIconUrl("http://studio.example/assets/images/logo.png");  			
	  		offer.setDisplayName("Example Studio on Twitter");  			
	  		return offer;  		
	  	}
	}

	/**
	 * Bound in onCreate; opens the themes dialog without an initialization check.
	 */
	View.OnClickListener onTestChangeTheme = new View.OnClickListener()
	{
		
		@Override
		public void onClick(View v) 
		{
	        	showDialog(DIALOG_THEMES);
		}
	};

}
