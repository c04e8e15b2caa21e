/*
 * Stand-in for the game's activity. The game is a native engine and is not rebuilt: this screen
 * shows the paths that SyvevoDownloaderActivity hands it and uses NativeXOfferwall as the game
 * does.
 */
package net.syvevo.gof2hdallandroid2012;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.syvevo.nativex.NativeXOfferwall;

public class GOF2HD2012 extends Activity {
	private NativeXOfferwall offerwall;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent in = getIntent();
		TextView paths = new TextView(this);
		paths.setText("Game stand-in\n"
				+ in.getStringExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_FILES_DIR) + "\n"
				+ in.getStringExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_OBB_DIR) + "\n"
				+ in.getStringExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_MAIN_OBB_FILE_NAME) + "\n"
				+ in.getStringExtra(SyvevoDownloaderActivity._INTENT_EXTERNAL_PATCH_OBB_FILE_NAME));
		Button offers = new Button(this);
		offers.setText("Offers");
		offers.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				NativeXOfferwall.showOffers();
			}
		});
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(paths);
		layout.addView(offers);
		setContentView(layout);
		offerwall = new NativeXOfferwall(this, this);
	}

	@Override
	protected void onDestroy() {
		offerwall.onDestroy();
		super.onDestroy();
	}
}
