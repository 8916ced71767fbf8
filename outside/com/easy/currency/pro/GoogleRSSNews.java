/*
 * Shows a news list for one currency, with a currency picker, an error area and an optional ad
 * banner. onCreate applies the saved settings, binds the views and their click listeners, sets up
 * the banner, then calls loadNews. loadNews cancels any news task that is still running. It then
 * either shows an offline or connection message, or starts a new NewsTask for this activity.
 * Tapping the header opens a dialog listing CurrencyCodes.newsCodes; that dialog is built once and
 * reused. The static activityInstance exposes the live instance to other code.
 */
package com.easy.currency.pro;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.easy.currency.ads.AdBanner;
import com.easy.currency.ads.AdRequest;
import com.easy.currency.ads.AdSize;
import com.easy.currency.adapters.CurrencyAdapter;
import com.easy.currency.common.AdSettings;
import com.easy.currency.common.CommonUtils;
import com.easy.currency.common.Prefs;
import currency.data.CurrencyCodes;

public class GoogleRSSNews extends Activity {
	
	TextView currencyText;
	ProgressBar progressBar;
	
	ListView newsList;
	
	RelativeLayout errorWrapper;
	TextView errorText;
	Button retryButton;
		
	private RelativeLayout newsHeader;
	
	List newsItems;
	
	Dialog currencyDialog;
	
	/**
	 * Holds the most recently created instance; it is assigned again on every onCreate and
	 * cleared when that instance is destroyed.
	 */
	public static Context activityInstance;
	/**
	 * Last task started by loadNews, kept so that a load still running can be cancelled before the
	 * next one starts.
	 */
	private NewsTask newsTask;
	
	private RelativeLayout adWrapper;
	private AdBanner adView;
	private ImageView adImage;
	private boolean adShownFlag = false;
	/**
	 * When true, loadNews starts a task even if CommonUtils.isConnectionAllowed() returns false;
	 * onCreate resets it to false for each new instance.
	 */
	boolean forceLoad = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		activityInstance = this;
		forceLoad = false;
		
		// Settings are applied before the views are bound. loadNews runs last because its error
		// branches write to errorText, errorWrapper and retryButton, which initViews assigns.
		CommonUtils.applySettings(this);
		initViews();
		setupAds();
		
		loadNews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only clears the reference if it still points here, so destroying an older instance does
		// not wipe the reference to a newer one.
		if (activityInstance == this) activityInstance = null;
	}

	private void initViews() {
		newsList = (ListView)findViewById(R.id.news_tab_listview);
		
		newsHeader = (RelativeLayout)findViewById(R.id.news_tab_header);
		newsHeader.setOnClickListener(new HeaderClickListener(this));
		
		currencyText = (TextView)findViewById(R.id.news_tab_currency_text);
		// The header label is the down-arrow string followed by the current code, for example the
		// arrow plus "USD" when Prefs.currencyCode is "USD".
		currencyText.setText(getString(R.string.unicode_arrow_down)+Prefs.currencyCode);
		
		progressBar = (ProgressBar)findViewById(R.id.news_tab_progress);
		
		errorWrapper = (RelativeLayout)findViewById(R.id.news_tab_error_wrapper);
		errorText = (TextView)findViewById(R.id.news_tab_error_text);
		retryButton = (Button)findViewById(R.id.news_tab_error_button);
		retryButton.setOnClickListener(new RetryClickListener(this));
	}
	
	private void setupAds() {
		// With ads disabled, nothing in this block runs, so adWrapper and adView stay null.
		if (LoadingScreen.adsEnabled) {
			adWrapper = (RelativeLayout)findViewById(R.id.news_tab_ad_wrapper);
			adImage = new ImageView(this);
			// Variant 3 picks the large banner, variant 4 the extra-large banner and the 728x90
			// image, and every other value the default size.
			switch (AdSettings.variant) {
			case 3:
				adView = new AdBanner(this, AdSize.LARGE, "YOUR_AD_UNIT_ID_LARGE");
				adImage.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_320_50);
				break;
			case 4:
				adView = new AdBanner(this, AdSize.XLARGE, "YOUR_AD_UNIT_ID_XLARGE");
				adImage.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_728_90);
				break;
			default:
				adView = new AdBanner(this, AdSize.DEFAULT, "YOUR_AD_UNIT_ID_DEFAULT");
				adImage.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_320_50);
				break;
			}
			adWrapper.addView(adView);
			adView.setAdListener(new NewsAdListener(this));
			loadAdRequest();
		}
	}
	
	final void loadAdRequest() {
		// A request is sent, and the wrapper made visible, only when ads are enabled and the
		// device is online; otherwise the wrapper keeps its current visibility.
		if (LoadingScreen.adsEnabled && CommonUtils.isOnline()) {
			AdRequest request = new AdRequest();
			request.addTestDevice(AdRequest.testDeviceId);
			adView.loadAd(request);
			adWrapper.setVisibility(View.VISIBLE);
		}
	}
	
	final void loadNews() {
		// Cancelling first keeps two tasks from filling the list at once when loadNews is called
		// again, for example from retry or after a currency change.
		if ((newsTask != null) && (newsTask.getStatus() == AsyncTask.Status.RUNNING)) {
			newsTask.cancel(true);
		}
		
		// Offline mode shows its message with the retry button hidden, because retrying cannot
		// help. A disallowed connection shows the WiFi message with retry visible.
		if (Prefs.offlineMode) {
			errorText.setText(getString(R.string.graph_error_offmode));
			errorWrapper.setVisibility(View.VISIBLE);
			retryButton.setVisibility(View.GONE);
			
		} else {
			if (CommonUtils.isConnectionAllowed() || forceLoad) {
				newsTask = new NewsTask(this);
				newsTask.execute();
			
			} else {
				errorText.setText(getString(R.string.graph_error_WIFI));
				errorWrapper.setVisibility(View.VISIBLE);
				retryButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	final void showCurrencyDialog() {
		// The dialog is built on first use and then reused, so later calls only show it again.
		if (currencyDialog == null) {
			createCurrencyDialog();
		}
		currencyDialog.show();
	}
	
	private void createCurrencyDialog() {
		currencyDialog = new Dialog(this);
		currencyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View dialogLayout = CommonUtils.layoutInflater.inflate(R.layout.news_currency_dialog, null);
		currencyDialog.setContentView(dialogLayout);
		
		ListView list = (ListView)dialogLayout.findViewById(R.id.news_tab_currency_dialog_listview);
		// Rows come from CurrencyCodes.newsCodes, with each code placed in the item's code
		// TextView.
		list.setAdapter(new CurrencyAdapter(this, R.layout.news_currency_dialog_list_item, R.id.news_tab_currency_dialog_list_item_code, CurrencyCodes.newsCodes));
		list.setOnItemClickListener(new CurrencyItemClickListener(this));
		
		RelativeLayout dialogHeader = (RelativeLayout)dialogLayout.findViewById(R.id.news_tab_currency_dialog_header);
		dialogHeader.setOnClickListener(new DialogHeaderClickListener(this));
	}
	
	
	
}
