/*
 * Hosts a web offerwall in a WebView and decides, link by link, whether the page loads inside the
 * view or is handed to an in-app action. Each navigation goes through CustomWebViewClient, which
 * lets same-host links load and checks every other link against a list of CustomUrlScheme
 * handlers; unmatched links go to ActivityManager.moveToMarket. The handlers capture actionType
 * when built, so the list is rebuilt whenever it changes. Close and feedback requests reach a
 * listener held in a static field, shared by every instance. canGoBack both answers the question
 * and performs the navigation, reloading the offerwall URL instead of stepping back onto it.
 */
package com.nativex.monetization.custom.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.nativex.common.Log;
import com.nativex.monetization.business.CVOParams;
import com.nativex.monetization.interfaces.OnWebOfferwallEvent;
import com.nativex.monetization.listeners.OnWebViewProgressChanged;
import com.nativex.monetization.manager.ActivityManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class WebOfferwallWebView extends WebView{
	


	/**
	 * Passed to the scheme handlers and to the fallback moveToMarket call.
	 */
	private Integer actionType = 0;
	private String offerwallUrl;
	/**
	 * Static so the static nested scheme classes can reach it; setting it on any instance replaces
	 * it for all instances.
	 */
	private static OnWebOfferwallEvent listener;
	private OnWebViewProgressChanged onProgressChanged;
	
	/**
	 * Matched in insertion order, and the first scheme whose text appears anywhere in the URL
	 * wins.
	 */
	private List<CustomUrlScheme> customUrlSchemes;
	
	private class CustomChromeViewClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			super.onProgressChanged(view, newProgress);
			if(onProgressChanged!=null) onProgressChanged.progressChanged(view, newProgress);
		}
	}
	
	private class CustomWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Returning true keeps the WebView from loading the URL; returning false lets it load
			// the URL itself.
			boolean handled = false;
			Log.d("CustomWebView url: "+url);
			try{
				// Pages on the offerwall's own host are loaded by the WebView itself
				try {
					URL urlObj = new URL(url);
					URL offerwallUrl = new URL(WebOfferwallWebView.this.offerwallUrl);
					Log.d("WebOfferwallHost: urlHost -> " + urlObj.getHost() + "\t offerwallHost -> " + offerwallUrl.getHost());
					if(urlObj.getHost().equals(offerwallUrl.getHost())){
						return false;
					}
				} catch (MalformedURLException e) {
					// not a regular URL; fall through to the custom schemes
				}
				
				// Substring match, so a scheme's text in the middle of a URL also triggers it.
				for(CustomUrlScheme s : customUrlSchemes){
					if(url.contains(s.getUrlString())){
						s.doAction(url,view.getContext());
						handled = true;
						break;
					}
				}
				// Any URL on another host that no scheme claims is sent to moveToMarket with the
				// current actionType.
				if(!handled){
					new ActivityManager().moveToMarket(view.getContext(), url, actionType);
					handled = true;
				}
				return handled;
			}catch(Exception e){
				Log.e("WebOfferwallWebView: Exception caught in shouldOverrideUrlLoading",e);
			}
			// If a handler or moveToMarket throws, handled is still false, so the WebView then
			// tries to load the URL itself.
			return handled;
		}
	}
	
	public WebOfferwallWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public WebOfferwallWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public WebOfferwallWebView(Context context) {
		super(context);
		init();
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void init(){
		// The schemes are built here, before any page can load, because shouldOverrideUrlLoading
		// iterates customUrlSchemes without a null check.
		setWebViewClient(new CustomWebViewClient());
		setWebChromeClient(new CustomChromeViewClient());
		getSettings().setJavaScriptEnabled(true);
		setupCustomUrlSchemes();
		getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		// Pages are always fetched from the network.
		getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
	}
	
	/**
	 * The schemes keep their own copy of actionType, so they are rebuilt to pick up the new value.
	 */
	public void setActionType(Integer actionType){
		this.actionType = actionType;
		setupCustomUrlSchemes();
	}
	
	public void setOfferwallUrl(String offerwallUrl){
		// Values that are null or not http(s) are ignored and the previous URL is kept; for
		// example an ftp URL leaves offerwallUrl unchanged.
		if(offerwallUrl != null && (offerwallUrl.startsWith("http://") || offerwallUrl.startsWith("https://"))) this.offerwallUrl = offerwallUrl;
	}
	
	public void setOnCloseOfferwall(OnWebOfferwallEvent listener){
		// Writes the static field, so every WebOfferwallWebView uses the most recently set
		// listener.
		WebOfferwallWebView.listener = listener;
	}
	
	public void setOnProgressChangedListener(OnWebViewProgressChanged listener){
		this.onProgressChanged = listener;
	}
	
	/**
	 * Reloads the offerwall from the network on every resume, discarding any page the user had
	 * navigated to.
	 */
	public void onActivityResume(){
		loadOfferwall();
	}
	
	/**
	 * Each scheme copies the current actionType, so setActionType builds the schemes anew.
	 */
	private void setupCustomUrlSchemes(){
		customUrlSchemes = new ArrayList<CustomUrlScheme>();
		customUrlSchemes.add(new CustomUrlScheme.Market(actionType));
		customUrlSchemes.add(new CustomUrlScheme.MarketUrl(actionType));
		customUrlSchemes.add(new CustomUrlScheme.GooglePlayUrl(actionType));
		customUrlSchemes.add(new CustomUrlScheme.CloseOfferwall());
		customUrlSchemes.add(new CustomUrlScheme.SendFeedback());
		customUrlSchemes.add(new CustomUrlScheme.ComplexVideoOffer(actionType));
	}
	
	@Override
	public boolean canGoBack() {
		// Stays false when the history is empty, when the current page is the offerwall itself, or
		// when every earlier entry repeats the current URL.
		boolean result = false;
		WebBackForwardList historyList = copyBackForwardList();
        if(historyList!=null && historyList.getSize()>0){
        	int currentIndex = historyList.getCurrentIndex();
        	if(isMainOfferwallUrl(historyList.getCurrentItem().getUrl())) return false;
        	// Walks backwards past consecutive duplicate history entries until it finds an entry
        	// whose URL differs from the one after it.
        	for(int i=currentIndex;i>0;i--){
        		String currentUrl = historyList.getItemAtIndex(i).getUrl();
        		String historyUrl = historyList.getItemAtIndex(i-1).getUrl();
        		Log.d("WebOfferwallView: currentUrl = "+currentUrl+"; historyUrl = "+historyUrl);
        		if(!currentUrl.equals(historyUrl)){
        			if(isMainOfferwallUrl(historyUrl)){
        				//Reload the main offerwall url instead of going back in the history
        				loadOfferwall();
        			}else{
        				// Example: currentIndex 3, entries 3 and 2 equal, entry 1 different; the
        				// match comes at i = 2, so the step is 2 - 3 - 1 = -2, landing on entry 1.
        				goBackOrForward(i-currentIndex-1);
        			}
        			Log.d("WebOfferwallView: different urls - going back "+(i-1-currentIndex)+" steps");
        			return true;
        		}
        	}
        }
        return result;
	}
	
	private boolean isMainOfferwallUrl(String url){
		// Exact string comparison, so a URL differing only by a trailing slash or query does not
		// count as the offerwall.
		return url.equals(offerwallUrl);
	}
	
	private void loadOfferwall(){
		// clearView runs before loadUrl so the previous page is not left showing while the
		// offerwall reloads.
		clearView();
		loadUrl(offerwallUrl);
		Log.d("OfferwallUrl: " + offerwallUrl);
	}
	
	/**
	 * getUrlString supplies the text searched for in a URL; doAction receives the whole URL when
	 * it matches.
	 */
	private static interface CustomUrlScheme{
		public void doAction(String url, Context ctx);
		public String getUrlString();
		
		static class Market implements CustomUrlScheme{
			private Integer actionType = 0;
			public Market(Integer actionType){
				this.actionType = actionType;
			}
			
			@Override
			public void doAction(String url, Context ctx) {
				new ActivityManager().moveToMarket(ctx, url, actionType);
			}
			
			@Override
			public String getUrlString() {
				return "market://";
			}
		}
		
		static class MarketUrl implements CustomUrlScheme{
			private Integer actionType = 0;
			public MarketUrl(Integer actionType){
				this.actionType = actionType;
			}
			
			@Override
			public void doAction(String url, Context ctx) {
				new ActivityManager().moveToMarket(ctx, url, actionType);
			}
			
			@Override
			public String getUrlString() {
				return "http://market.android.com/details?id=";
			}
		}
		
		static class GooglePlayUrl implements CustomUrlScheme{
			private Integer actionType = 0;
			public GooglePlayUrl(Integer actionType){
				this.actionType = actionType;
			}
			
			@Override
			public void doAction(String url, Context ctx) {
				new ActivityManager().moveToMarket(ctx, url, actionType);
			}
			
			@Override
			public String getUrlString() {
				return "https://play.google.com/";
			}
		}
		
		static class CloseOfferwall implements CustomUrlScheme{

			@Override
			public void doAction(String url, Context ctx) {
				Log.w("Should close the WebOFferwall");
				if(listener!=null){
					listener.closeOfferwall();
				}
			}

			@Override
			public String getUrlString() {
				return "webview:dismissView";
			}
			
		}
		
		static class SendFeedback implements CustomUrlScheme{

			@Override
			public void doAction(String url, Context ctx) {
				Log.w("Should send Feedback");
				if(listener!=null){
					listener.sendFeedback();
				}
			}

			@Override
			public String getUrlString() {
				return "webview:sendFeedback";
			}
		}

		static class ComplexVideoOffer implements CustomUrlScheme {

			private String urlScheme = "complexvideo://";
			private Integer actionType = 0;

			public ComplexVideoOffer(Integer actionType) {
				this.actionType = actionType;
			}

			@Override
			public void doAction(String url, Context ctx) {
				CVOParams cvoParams = new CVOParams();

				try {
					// Removes every occurrence of the scheme prefix and treats the remainder as
					// JSON for CVOParams.
					String jsonString = url.replace(urlScheme, "");
					Gson gson = new Gson();
					cvoParams = gson.fromJson(jsonString, CVOParams.class);
				} catch(Exception ex) {
					Log.e("WebOfferwallWebView: Exception caught while deserializing ComplexVideoOffer params", ex);
					return;
				}

				// Gson returns null for an empty remainder, which is logged; parsed params that
				// are not complete are dropped without a log.
				if(cvoParams != null) {
					if(cvoParams.isComplete()) {
						ActivityManager am = new ActivityManager();
						am.startComplexVideoOfferActivity(ctx, cvoParams.getVideoUrl(), cvoParams.getActionUrl(), cvoParams.getSelectedCurrencyId(), cvoParams.getOfferId(), actionType);
					}
				} else {
					Log.e("WebOfferwallWebView: ComplexVideoOffer params must not be null");
				}
			}

			@Override
			public String getUrlString() {
				return urlScheme;
			}
		}
	}
	
	@Override
	public void destroy(){
		super.destroy();
	}
}
