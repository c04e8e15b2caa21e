/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nativex.common.Request;
import com.nativex.common.ServerConfig;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.DeviceHistoryResponseData;
import com.nativex.monetization.business.GetHistoryRequestData;
import com.nativex.monetization.business.GetOfferHistoryResponseData;
import com.nativex.monetization.business.GetQualifiedOffersRequestData;
import com.nativex.monetization.business.GetQualifiedOffersResponseData;
import com.nativex.monetization.business.OfferBasic;
import com.nativex.monetization.business.SaveOfferClickRequestData;
import com.nativex.monetization.business.SaveOfferClickResponseData;
import com.nativex.monetization.enums.SDKResult;
import com.nativex.monetization.listeners.OnSDKResult;
import com.nativex.monetization.theme.Theme;

import java.util.ArrayList;
import java.util.List;

/** The offerwall screen: the offers the server answers with, their clicks, and the offer history. */
public class OfferWallActivity extends Activity {
	public static final String EXTRA_ACTION_TYPE = "actionType";
	private static final String API = "PublicServices/AfppApiRestV1.svc/";

	private int actionType;
	private TextView status;
	private final List<String> rows = new ArrayList<String>();
	private final List<OfferBasic> offers = new ArrayList<OfferBasic>();
	private ArrayAdapter<String> adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		actionType = getIntent().getIntExtra(EXTRA_ACTION_TYPE, SDKResult.ACTION_OFFERWALL);
		Theme theme = MonetizationManager.getTheme();
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(theme.getBackgroundColor());
		status = theme.createView(this, SDKResult.getActionName(actionType) + ": loading offers...");
		Button history = new Button(this);
		history.setText("History");
		history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				status.setText("Loading history...");
				load(API + "Device/Offer/History/Get", new GetHistoryRequestData(0, 19), DeviceHistoryResponseData.class);
			}
		});
		ListView list = new ListView(this);
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, rows);
		list.setAdapter(adapter);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (position < offers.size()) {
					load(API + "Device/Offer/Click/Put", new SaveOfferClickRequestData(offers.get(position).getId()),
							SaveOfferClickResponseData.class);
				}
			}
		});
		layout.addView(status);
		layout.addView(history);
		layout.addView(list);
		setContentView(layout);
		load(API + "Offer/Qualified/Get", new GetQualifiedOffersRequestData(0, 19), GetQualifiedOffersResponseData.class);
	}

	/** Posts the request off the UI thread and shows its answer, but for a click's, on it. */
	private void load(final String path, final Object requestData, final Class<?> responseType) {
		new Thread(new Runnable() {
			public void run() {
				final Object answer = Request.post(ServerConfig.applyConfiguration(path), requestData, responseType);
				runOnUiThread(new Runnable() {
					public void run() {
						if (responseType != SaveOfferClickResponseData.class) {
							show(answer);
						}
					}
				});
			}
		}).start();
	}

	private void show(Object answer) {
		rows.clear();
		offers.clear();
		if (answer instanceof GetQualifiedOffersResponseData) {
			offers.addAll(((GetQualifiedOffersResponseData) answer).getOffers());
			for (OfferBasic offer : offers) {
				rows.add(offer.getDisplayName());
			}
			status.setText(SDKResult.getActionName(actionType) + ": " + offers.size() + " offers");
		} else if (answer instanceof DeviceHistoryResponseData) {
			for (GetOfferHistoryResponseData entry : ((DeviceHistoryResponseData) answer).getOfferHistories()) {
				rows.add(entry.getDisplayName() + " - " + entry.getDisplayStatus());
			}
			status.setText("History: " + rows.size() + " entries");
		} else {
			status.setText("No offers could be loaded.");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onDestroy() {
		OnSDKResult listener = MonetizationManager.getSDKResultListener();
		if (listener != null) {
			listener.onResult(SDKResult.CLOSED, actionType);
		}
		super.onDestroy();
	}
}
