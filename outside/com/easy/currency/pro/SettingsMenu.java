/*
 * Settings screen that copies values from Prefs into fields, shows them as checkbox rows and
 * single-choice dialogs, and writes the edited decimals and update interval back to Prefs in
 * onPause before Prefs.save(). onCreate must run loadSettings before initViews, because initViews
 * reads updateFreqIndex, and initViews before setupListeners, because listeners attach to the
 * views it binds. Offline mode greys out and unchecks the auto-update and WiFi rows and hides the
 * ad. Each dialog is created on first use and reused. Listener objects are built with this
 * activity, and several final methods here are package-visible.
 */
package com.easy.currency.pro;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.currency.ads.AdBanner;
import com.easy.currency.ads.AdRequest;
import com.easy.currency.ads.AdSize;
import com.easy.currency.ads.Tracker;
import com.easy.currency.common.AdSettings;
import com.easy.currency.common.CommonUtils;
import com.easy.currency.common.Prefs;

public class SettingsMenu extends Activity {
	
	/**
	 * Same object as this; it is handed to each AlertDialog.Builder.
	 */
	final Context context = this;

	private RelativeLayout adWrapper;
	private AdBanner adView;
	private ImageView adPlaceholder;
	
	private RelativeLayout removeAdsWrapper;
	
	RelativeLayout rateAppWrapper;
	private RelativeLayout offlineModeWrapper;
	CheckBox offlineModeCheck;
	
	//update
	private RelativeLayout autoUpdateWrapper;
	private TextView autoUpdateTxt;
	CheckBox autoUpdateCheck;
	
	private RelativeLayout updateFreqWrapper;	
	private TextView updateFreqTxt;
	TextView updateFreqSummary;
	private ImageView updateFreqIcon;
	private AlertDialog updateFreqDialog;
	
	//wifi
	private RelativeLayout wifiModeWrapper;
	private TextView wifiModeTxt;
	private TextView wifiModeSummary;
	CheckBox wifiModeCheck;
	
	//general
	private RelativeLayout numDecimalsWrapper;
	private AlertDialog decimalsDialog;
	
	private RelativeLayout clock12Wrapper;
	CheckBox clock12Check;
	
	private RelativeLayout orientationWrapper;
	private TextView orientationSummary;
	private AlertDialog orientationDialog;
	/**
	 * Static, so once any instance sets it to false it stays false for later instances in the same
	 * process, and showOrientationDialog then does nothing.
	 */
	private static boolean orientationEnabled = true;
	private String[] orientationOptions;
	
	/**
	 * Orientation at the time onCreate ran; onPause compares Prefs.orientation against it to
	 * decide whether to raise Prefs.orientationChanged.
	 */
	private int initialOrientation;
	
	private RelativeLayout languageWrapper;
	private AlertDialog languageDialog;
	
	
	private RelativeLayout themeWrapper;
	private AlertDialog themeDialog;
	
	private RelativeLayout contactDevWrapper;
	
	/**
	 * Blue marks enabled summaries, grey marks disabled titles and dark grey marks disabled
	 * summaries; setOfflineMode and updateAutoUpdateState switch between them.
	 */
	private int colorBlue = Color.rgb(132, 190, 231);
	private int colorGrey = Color.rgb(123, 125, 123);
	private int colorDarkGrey = Color.rgb(90, 93, 90);
	
	private boolean adsShownFlag = false;
	
	private boolean removeAdsFlag = false;
	
	/**
	 * Stays -1 unless loadSettings finds Prefs.updateInterval among updateFreqMillis.
	 */
	int updateFreqIndex = -1;
	String updateFreqValue;
	String decimalsValue;
	
	/**
	 * The two arrays run in parallel: position i of the labels names the interval in position i of
	 * the millis, for example 2 is "5 min" and 300000. The last entry pairs the daily label with
	 * "-1". onCreate overwrites the labels with localized strings.
	 */
	String[] updateFreqLabels = new String[]{"1 min","2 min","5 min","15 min","30 min",""};
	String[] updateFreqMillis = new String[]{"60000","120000","300000","900000","1800000","-1"};	
	
	/**
	 * Row i previews i decimals; row 3, for example, reads "3:  0" followed by the separator and
	 * "123". The row position equals the decimals value, which is why createDecimalsDialog can
	 * pass decimalsValue as the checked index.
	 */
	private String decimalsLabels[] = new String[]{
			"0:  0", 
			"1:  0"+CommonUtils.separator+"1", 
			"2:  0"+CommonUtils.separator+"12", 
			"3:  0"+CommonUtils.separator+"123", 
			"4:  0"+CommonUtils.separator+"1234", 
			"5:  0"+CommonUtils.separator+"12345"};
	
	int themeIndex = -1;
	private String[] themeNames = new String[]{"blue","silver"};
	
	/**
	 * Sorted for display, so positions differ from the stored language codes; getLanguageCode
	 * converts a code to a position here and getLanguageIndex converts a name back to a code.
	 */
	String[] languages = new String[] {"Dansk","Deutsch","English","Español","Français","Hrvatski","Italiano","Magyar","Nederlands","Polski","Português","Suomi","Türkçe","русский","العربية","中文","日本語","한국어","български","lietuvių","Ελληνικά"};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_menu);

		CommonUtils.applySettings(this);
		
		initialOrientation = Prefs.orientation;
		
		// Replaces the two built-in theme names with localized strings, keeping blue at 0 and
		// silver at 1 to match themeIndex.
		themeNames = new String[2];
		themeNames[0] = getString(R.string.settings_theme_blue);
		themeNames[1] = getString(R.string.settings_theme_silver);
		
		updateFreqLabels[0] = getString(R.string.settings_update_1min);
		updateFreqLabels[1] = getString(R.string.settings_update_2min);
		updateFreqLabels[2] = getString(R.string.settings_update_5min);
		updateFreqLabels[3] = getString(R.string.settings_update_15min);
		updateFreqLabels[4] = getString(R.string.settings_update_30min);
		updateFreqLabels[5] = getString(R.string.settings_update_daily);
		
		orientationOptions = new String[3];
		orientationOptions[0] = getString(R.string.settings_screen_orientation_auto);
		orientationOptions[1] = getString(R.string.settings_screen_orientation_portrait);
		orientationOptions[2] = getString(R.string.settings_screen_orientation_landscape);
		
		loadSettings();
		initViews();
		setupListeners();
		
		// Once the app is rated the row is hidden, and setupListeners attaches no listener to it.
		if (Prefs.appRated) {
			rateAppWrapper.setVisibility(View.GONE);
		}
		
		// Any theme value other than 0 is shown as silver, the same rule loadSettings uses for
		// themeIndex.
		if (Prefs.theme == 0) {
			themeSummary.setText(getString(R.string.settings_theme_blue));
		} else {
			themeSummary.setText(getString(R.string.settings_theme_silver));
		}
	}
	

	@Override
	protected void onPause() {
		super.onPause();
		
		// Both strings must parse as integers here; parseInt throws NumberFormatException
		// otherwise.
		Prefs.decimals = Integer.parseInt(decimalsValue);
		Prefs.updateInterval = Integer.parseInt(updateFreqValue);
		
		// Only raises the flag. Switching orientation and switching back within one visit leaves
		// it unraised, because the two values then match.
		if (Prefs.orientation != initialOrientation) { 
			Prefs.orientationChanged = true;
		}
		// Runs after the fields above are written, so the saved state includes this visit's edits.
		Prefs.save();
		
		hideAd();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Hidden first; setOfflineMode below shows it again only when not offline and a connection
		// is allowed.
		adWrapper.setVisibility(View.GONE);
		CurrencyConverter.reloadRequired = true;
		setOfflineMode(Prefs.offlineMode);
		Tracker.trackView("Options");
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (adView != null) {
			adView.destroy();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	  boolean result;
	  // Back and menu hide the ad before the default key handling runs; every other key goes
	  // straight to the default handling.
	  if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_MENU)) {
		  hideAd();
	      result = super.onKeyDown(keyCode, event);
	  } else {
		  result = super.onKeyDown(keyCode, event);
	  }
	  return result;
	}
	
	private void loadSettings() {
		// The interval is matched as a string. For example 900000 becomes "900000" and gives index
		// 3. A value not in updateFreqMillis leaves the index at -1, so callers that index
		// updateFreqLabels with it need a listed value.
		updateFreqValue = String.valueOf(Prefs.updateInterval);
		decimalsValue = String.valueOf(Prefs.decimals);
		for (int i = 0; i < updateFreqMillis.length; i++) {
			if (updateFreqValue.equals(updateFreqMillis[i])) {
				updateFreqIndex = i;
				break;
			}
		}
		if (Prefs.theme == 0) {
			themeIndex = 0;
		} else {
			themeIndex = 1;
		}
		
	}
	
	private void initViews() {
		
		adWrapper = (RelativeLayout)findViewById(R.id.settings_adwrapper);
		
		// The placeholder starts hidden. It gets the same size-specific image as the banner
		// variant and its own click listener in setupListeners.
		adPlaceholder = new ImageView(this);
		adPlaceholder.setVisibility(View.GONE);
		switch (AdSettings.variant) {
		case 3:
			adView = new AdBanner(this, AdSize.LARGE, "YOUR_AD_UNIT_ID_LARGE");
			adPlaceholder.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_320_50);
			break;
		case 4:
			adView = new AdBanner(this, AdSize.XLARGE, "YOUR_AD_UNIT_ID_XLARGE");
			adPlaceholder.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_728_90);
			break;
		default:
			adView = new AdBanner(this, AdSize.DEFAULT, "YOUR_AD_UNIT_ID_DEFAULT");
			adPlaceholder.setBackgroundResource(R.drawable.zzz_0_ad_super_androix_320_50);
			break;
		}
		// The banner object is created in every case, but it is added to the layout only when ads
		// are enabled.
		if (LoadingScreen.adsEnabled) {
			adWrapper.addView(adPlaceholder);
			adWrapper.addView(adView);
		}
		
		removeAdsWrapper = (RelativeLayout)findViewById(R.id.remove_ads);
		// The remove-ads row is hidden when ads are off, or when LoadingScreen.removeAdsHidden is
		// set.
		if (!LoadingScreen.adsEnabled || LoadingScreen.removeAdsHidden) {
			removeAdsWrapper.setVisibility(View.GONE);
		}
		rateAppWrapper = (RelativeLayout)findViewById(R.id.rate_app_wrapper);
		offlineModeWrapper = (RelativeLayout)findViewById(R.id.offline_mode_wrapper);
		offlineModeCheck = (CheckBox)findViewById(R.id.offline_mode_check);
		offlineModeCheck.setChecked(Prefs.offlineMode);
		
		autoUpdateWrapper = (RelativeLayout)findViewById(R.id.auto_update_wrapper);
		autoUpdateTxt = (TextView)findViewById(R.id.auto_update_txt);
		autoUpdateCheck = (CheckBox)findViewById(R.id.auto_update_check);
		autoUpdateCheck.setChecked(Prefs.autoUpdate);
		
		updateFreqWrapper = (RelativeLayout)findViewById(R.id.update_freq_wrapper);
		updateFreqIcon = (ImageView)findViewById(R.id.update_freq_icon);
		updateFreqTxt = (TextView)findViewById(R.id.update_freq_txt);
		updateFreqSummary = (TextView)findViewById(R.id.update_freq_summary);
		updateFreqSummary.setText(updateFreqLabels[updateFreqIndex]);
		
		wifiModeWrapper = (RelativeLayout)findViewById(R.id.wifi_mode_wrapper);
		wifiModeTxt = (TextView)findViewById(R.id.wifi_mode_txt);
		wifiModeSummary = (TextView)findViewById(R.id.wifi_mode_summary);
		wifiModeCheck = (CheckBox)findViewById(R.id.wifi_mode_check);
		wifiModeCheck.setChecked(Prefs.wifiOnly);
		
		numDecimalsWrapper = (RelativeLayout)findViewById(R.id.num_decimals_wrapper);
		
		clock12Wrapper = (RelativeLayout)findViewById(R.id.clock_12_wrapper);
		clock12Check = (CheckBox)findViewById(R.id.clock_12_check);
		clock12Check.setChecked(Prefs.clock12);
		
		languageWrapper = (RelativeLayout)findViewById(R.id.language_wrapper);
		themeWrapper = (RelativeLayout)findViewById(R.id.theme_wrapper);
		themeSummary = (TextView)findViewById(R.id.theme_summary);
		
		contactDevWrapper = (RelativeLayout)findViewById(R.id.contact_dev_wrapper);
		
		// Both calls need views bound above: the orientation summary, and the update-frequency row
		// that updateAutoUpdateState recolors.
		setupOrientation();
		
		updateAutoUpdateState();
	}
	
	private void setupOrientation() {
		if (Prefs.orientationSupported) {
			// If lookup or casting fails, orientation stays disabled and no click listener is
			// attached.
			try {
				orientationWrapper = (RelativeLayout)findViewById(R.id.orientation_wrapper);
				orientationSummary = (TextView)findViewById(R.id.orientation_summary);
			} catch (Exception e) {
				orientationEnabled = false;
				return;
			}
			// A layout without the orientation row gives null here, which is treated the same as
			// an unsupported device.
			if (orientationWrapper == null) {
				orientationEnabled = false;
			}
			if (orientationEnabled) {
				orientationWrapper.setOnClickListener(new OrientationClickListener(this));
				updateOrientationSummary();
			}
		} else {
			orientationEnabled = false;
		}
	}
	
	private void setupListeners() {
		// A single listener instance serves both a row and its checkbox, so tapping either one
		// runs the same handler.
		AdImageClickListener adImageClick = new AdImageClickListener(this);
		RemoveAdsClickListener removeAdsClick = new RemoveAdsClickListener(this);
		OfflineModeClickListener offlineClick = new OfflineModeClickListener(this);
		AutoUpdateClickListener autoUpdateClick = new AutoUpdateClickListener(this);
		WifiModeClickListener wifiClick = new WifiModeClickListener(this);
		Clock12ClickListener clock12Click = new Clock12ClickListener(this);
		
		updateFreqWrapper.setOnClickListener(new UpdateFreqClickListener(this));
		numDecimalsWrapper.setOnClickListener(new DecimalsClickListener(this));
		languageWrapper.setOnClickListener(new LanguageClickListener(this));
		themeWrapper.setOnClickListener(new ThemeClickListener(this));
		contactDevWrapper.setOnClickListener(new ContactDevClickListener(this));

		adPlaceholder.setOnClickListener(adImageClick);
		removeAdsWrapper.setOnClickListener(removeAdsClick);
		offlineModeWrapper.setOnClickListener(offlineClick);
		offlineModeCheck.setOnClickListener(offlineClick);
		autoUpdateWrapper.setOnClickListener(autoUpdateClick);
		autoUpdateCheck.setOnClickListener(autoUpdateClick);
		wifiModeWrapper.setOnClickListener(wifiClick);
		wifiModeCheck.setOnClickListener(wifiClick);
		clock12Wrapper.setOnClickListener(clock12Click);
		clock12Check.setOnClickListener(clock12Click);
		
		if (!Prefs.appRated) {
			rateAppWrapper.setOnClickListener(new RateAppClickListener(this));
		}
		
		// adView is never null here, because initViews always creates one whatever the ads
		// setting.
		adView.setAdListener(new SettingsAdListener(this));	
	}
	

	private void setOfflineMode(boolean offline) {
		if (offline) {
			
			// Checkboxes are unchecked on screen only; Prefs.autoUpdate is not changed here. The
			// online branch restores auto-update from it.
			autoUpdateWrapper.setEnabled(false);
			autoUpdateCheck.setEnabled(false);
			autoUpdateCheck.setChecked(false);
			autoUpdateTxt.setTextColor(colorGrey);
			
			wifiModeWrapper.setEnabled(false);
			wifiModeCheck.setChecked(false);
			wifiModeCheck.setEnabled(false);
			wifiModeTxt.setTextColor(colorGrey);
			wifiModeSummary.setTextColor(colorDarkGrey);
			
			updateFreqIcon.setVisibility(View.INVISIBLE);
			hideAd();
			
			
		} else {
			autoUpdateWrapper.setEnabled(true);
			autoUpdateCheck.setEnabled(true);
			autoUpdateCheck.setChecked(Prefs.autoUpdate);
			autoUpdateTxt.setTextColor(Color.WHITE);
			wifiModeTxt.setTextColor(Color.WHITE);
			wifiModeSummary.setTextColor(colorBlue);
			wifiModeCheck.setEnabled(true);
			wifiModeWrapper.setEnabled(true);
			updateFreqIcon.setVisibility(View.VISIBLE);
			
			// Leaving offline mode loads an ad only when CommonUtils.isConnectionAllowed() permits
			// it; otherwise the wrapper stays hidden from onResume.
			if (CommonUtils.isConnectionAllowed()) {
				loadAd();
			}			
		}
	}
	
	final void updateAutoUpdateState() {
		// When enabled, the summary shows the label at updateFreqIndex; when disabled it shows the
		// disabled text, so the chosen interval is hidden but kept.
		if (Prefs.autoUpdate) {
			updateFreqWrapper.setEnabled(true);
			updateFreqSummary.setText(updateFreqLabels[updateFreqIndex]);
			updateFreqTxt.setTextColor(Color.WHITE);
			updateFreqSummary.setTextColor(colorBlue);
			updateFreqIcon.setVisibility(View.VISIBLE);
		} else {
			updateFreqWrapper.setEnabled(false);
			updateFreqSummary.setText(getString(R.string.settings_auto_disabled));
			updateFreqTxt.setTextColor(colorGrey);
			updateFreqSummary.setTextColor(colorDarkGrey);
			updateFreqIcon.setVisibility(View.INVISIBLE);
		}
	}
	
	final void updateOrientationSummary() {
		// 0, 1 and 2 match the order of orientationOptions; any other value leaves the summary
		// text unchanged.
		switch (Prefs.orientation) {
		case 0:
			orientationSummary.setText(getString(R.string.settings_screen_orientation_auto));
			break;
		case 1:
			orientationSummary.setText(getString(R.string.settings_screen_orientation_portrait));
			break;
		case 2:
			orientationSummary.setText(getString(R.string.settings_screen_orientation_landscape));
			break;
		}
	}
	
	final void loadAd() {
		// Makes both the banner and its wrapper visible, undoing hideAd.
		if (LoadingScreen.adsEnabled) {
			AdRequest request = new AdRequest();
			adView.loadAd(request);
			adView.setVisibility(View.VISIBLE);
			adWrapper.setVisibility(View.VISIBLE);
		}
	}
	
	final void hideAd() {
		// Stops loading as well as hiding, so a request started by loadAd does not continue while
		// the ad is hidden.
		if (LoadingScreen.adsEnabled) {
			if (adView != null) {
				adView.stopLoading();
				adView.setVisibility(View.GONE);
			}
			adWrapper.setVisibility(View.GONE);
		}
	}
	
	final void showUpdateFreqDialog() {
		// Built on first call; the dialog then keeps the checked row from its last use instead of
		// rereading updateFreqIndex.
		if (updateFreqDialog == null) {
        	createUpdateFreqDialog();
        }
		updateFreqDialog.show();
	}
	
	private void createUpdateFreqDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.settings_update_freq));
        builder.setSingleChoiceItems(updateFreqLabels, updateFreqIndex, new UpdateFreqChoiceListener(this));
        builder.setNegativeButton(getString(R.string.button_cancel), new UpdateFreqCancelListener(this));
        updateFreqDialog = builder.create();
    }
	
	final void showDecimalsDialog() {
		if (decimalsDialog == null) {
        	createDecimalsDialog();
        }
		decimalsDialog.show();
	}
	
	private void createDecimalsDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.settings_decimals));
        // decimalsValue is used directly as the checked row, so a stored value of 0 to 5 selects
        // the matching label row.
        builder.setSingleChoiceItems(decimalsLabels, Integer.valueOf(decimalsValue), new DecimalsChoiceListener(this));
        builder.setNegativeButton(getString(R.string.button_cancel), new DecimalsCancelListener(this));
        decimalsDialog = builder.create();
    }
	
	final void showLanguageDialog() {
		if (languageDialog == null) {
        	createLanguageDialog();
        }
		languageDialog.show();
	}
	
	private void createLanguageDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.settings_language));
        // The stored code is first turned into a list position. For example code 5 gives position
        // 10, "Português".
        builder.setSingleChoiceItems(languages, getLanguageCode(Prefs.language), new LanguageChoiceListener(this));
        builder.setNegativeButton(getString(R.string.button_cancel), new LanguageCancelListener(this));
        languageDialog = builder.create();
    }
	
	final void showThemeDialog() {
		if (themeDialog == null) {
        	createThemeDialog();
        }
		themeDialog.show();
	}
	
	private void createThemeDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.settings_theme));
        builder.setSingleChoiceItems(themeNames, themeIndex, new ThemeChoiceListener(this));
        builder.setNegativeButton(getString(R.string.button_cancel), new ThemeCancelListener(this));
        themeDialog = builder.create();
    }
	
	final void showOrientationDialog() {
		// Does nothing when orientation support was ruled out in setupOrientation, or by an
		// earlier instance through the static flag.
		if (orientationEnabled) {
			if (orientationDialog == null) {
	        	createOrientationDialog();
	        }
			orientationDialog.show();
		}
	}
	
	private void createOrientationDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // Prefs.orientation doubles as the checked row, which relies on 0 = auto, 1 = portrait and
        // 2 = landscape matching orientationOptions.
        builder.setSingleChoiceItems(orientationOptions, Prefs.orientation, new OrientationChoiceListener(this));
        builder.setNegativeButton(getString(R.string.button_cancel), new OrientationCancelListener(this));
        orientationDialog = builder.create();
    }
	
	// Maps a language name from the list to the stored language code.
	private int getLanguageIndex(String language) {
		// Names not in the chain give 0, the same code as English. For example "Polski" gives 16,
		// and getLanguageCode(16) gives back position 9, "Polski".
		int result = 0;
		if (language.equals("Dansk")) {result = 9;}
		else if (language.equals("Deutsch")) {result = 2;}
		else if (language.equals("English")) {result = 0;}
		else if (language.equals("Español")) {result = 1;}
		else if (language.equals("Français")) {result = 3;}
		else if (language.equals("Hrvatski")) {result = 19;}
		else if (language.equals("Italiano")) {result = 4;}
		else if (language.equals("Magyar")) {result = 20;}
		else if (language.equals("Nederlands")) {result = 8;}
		else if (language.equals("Polski")) {result = 16;}
		else if (language.equals("Português")) {result = 5;}
		else if (language.equals("Suomi")) {result = 14;}
		else if (language.equals("Türkçe")) {result = 17;}
		else if (language.equals("русский")) {result = 6;}
		else if (language.equals("العربية")) {result = 7;}
		else if (language.equals("中文")) {result = 10;}
		else if (language.equals("日本語")) {result = 11;}
		else if (language.equals("한국어")) {result = 12;}
		else if (language.equals("български")) {result = 13;}
		else if (language.equals("lietuvių")) {result = 15;}
		else if (language.equals("Ελληνικά")) {result = 18;}
		
		return result;
	}
	
	// Maps a stored language code to its position in the languages list; unknown codes give English.
	private int getLanguageCode(int languageIndex) {
		// Defaults to position 2, "English", which covers code 0 as well as unknown codes. For
		// example code 14 gives position 11, "Suomi".
		int result = 2;
		switch (languageIndex) {
		case 1: result = 3; break; //Español
		case 2: result = 1; break; //Deutsch
		case 3: result = 4; break; //Français
		case 4: result = 6; break; //Italiano
		case 5: result = 10; break; //Português
		case 6: result = 13; break; //Русский
		case 7: result = 14; break; //Arabic
		case 8: result = 8; break; //Nederlands
		case 9: result = 0; break; //Dansk
		case 10: result = 15; break; //中文
		case 11: result = 16; break; //日本語
		case 12: result = 17; break; //한국어
		case 13: result = 18; break; //български
		case 14: result = 11; break; //Suomi
		case 15: result = 19; break; //lietuvių
		case 16: result = 9; break; //Polski
		case 17: result = 12; break; //Türkçe
		case 18: result = 20; break; //Ελληνικά
		case 19: result = 5; break; //Hrvatski
		case 20: result = 7; break; //Magyar
		}
		return result;
	}
	
	/**
	 * Bound in initViews; onCreate sets its text from Prefs.theme once initViews has run.
	 */
	TextView themeSummary;
	
}
