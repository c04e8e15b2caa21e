/* Stand-in for the NativeX ad SDK, which no registry serves: it reaches no ad server. */
package com.nativex.monetization.dialogs.custom;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nativex.common.OnTaskCompletedListener;
import com.nativex.monetization.MonetizationManager;
import com.nativex.monetization.business.CTAOffer;
import com.nativex.monetization.communication.ServerRequestManager;
import com.nativex.monetization.theme.Theme;

import java.util.List;

/** The call-to-action dialog: a progress bar, a row per offer and the redeemed balance. */
public class CTADialog extends Dialog {
	private final ProgressBar progress;
	private final LinearLayout offers;
	private final TextView balance;

	public CTADialog(Context context) {
		super(context);
		Theme theme = MonetizationManager.getTheme();
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(theme.getBackgroundColor());
		progress = new ProgressBar(context);
		progress.setVisibility(View.GONE);
		offers = new LinearLayout(context);
		offers.setOrientation(LinearLayout.VERTICAL);
		balance = theme.createView(context, "");
		balance.setVisibility(View.GONE);
		layout.addView(progress);
		layout.addView(offers);
		layout.addView(balance);
		setContentView(layout);
	}

	public void startProgress() {
		progress.setVisibility(View.VISIBLE);
	}

	public void stopProgress() {
		progress.setVisibility(View.GONE);
	}

	/** A row per offer; a tap opens the URL that the server answers for it. */
	public void addOffers(List<CTAOffer> ctaOffers) {
		for (final CTAOffer offer : ctaOffers) {
			TextView row = MonetizationManager.getTheme().createView(getContext(),
					offer.getDisplayName() + "\n" + offer.getShortMessage());
			row.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					ServerRequestManager.getInstance().ctaOfferClick(offer, new OnTaskCompletedListener() {
						public void onTaskCompleted(String url) {
							if (url != null) {
								getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
							}
						}
					});
				}
			});
			offers.addView(row);
		}
	}

	public void setRedeemedBalance(String name, String amount) {
		balance.setText("Earned: " + amount + " " + name);
		balance.setVisibility(View.VISIBLE);
	}

	/** The rows lay themselves out anew: nothing to change. */
	public void onOrientationChange() {
	}
}
