/*
 * Shows a zoomable exchange-rate graph for the pair held in CryptoConstants' fromCurrency and
 * toCurrency. It adds range toggle buttons, a header for the pair and rate, and an error panel for
 * when there is no network. onCreate loads settings, builds graph settings and colors from the
 * theme, picks a supported range, wires the listeners and starts the first load; onResume then
 * either reloads a hidden graph or shows the error state. The base and quote rate strings come
 * from intent extras or saved state and feed createRequest, whose result goes to every loadGraph
 * call. formatValue picks a decimal scale from graphData's step and minimum rate.
 */
package com.easy.currency.extra.androary;

import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.view.MenuItem;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easy.currency.pro.R;
import com.norvivio.currencygraphlibrary.CurrencyGraphView;
import com.google.android.material.button.MaterialButtonToggleGroup;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;

import unnamed.ZoomGraphClickListener;
import unnamed.AppSettings;
import unnamed.CryptoConstants;
import unnamed.ThemeUtils;
import unnamed.ZoomGraphRangeListener;
import unnamed.ZoomGraphDataListener;
import unnamed.AppUtils;
import unnamed.InsetsListener;
import unnamed.AdBanner;
import unnamed.TickCalculator;
import unnamed.AppFlags;
import unnamed.GraphData;
import unnamed.GraphSettings;
import unnamed.GraphColors;
import unnamed.ActionRunnable;
import unnamed.DialogTracker;
import unnamed.CurrencyGraphCallback;

public class ZoomGraph extends AppCompatActivity
{
	/**
	 * Rate text from the "base_rate" extra, replaced by saved state when present; while it or
	 * quoteRate is null, createRequest returns null.
	 */
	public String baseRate = null;

	public String quoteRate = null;

	public CurrencyGraphView graphView;

	public AdBanner adBanner;

	public int lineCount;

	/**
	 * Null until assigned; formatValue falls back to a default scale when it is null, and
	 * showErrorState clears it.
	 */
	public TickCalculator graphData;

	public MaterialButtonToggleGroup rangeGroup;

	/**
	 * Parallel to RANGE_CODES by index, so button i stands for range code RANGE_CODES[i] (the 6m
	 * button maps to code 7, the 1y button to 4); reordering either array breaks the mapping.
	 */
	public static final int[] RANGE_BUTTON_IDS = new int[]{
		R.id.zoom_graph_range_1d,
		R.id.zoom_graph_range_5d,
		R.id.zoom_graph_range_1m,
		R.id.zoom_graph_range_3m,
		R.id.zoom_graph_range_6m,
		R.id.zoom_graph_range_1y,
		R.id.zoom_graph_range_5y,
		R.id.zoom_graph_range_max};

	public TextView pairView;

	public TextView rateView;
	public TextView rateChangeView;
	public String lastSummary;
	public SpannableString lastHeader;

	public View errorState;
	public View retryButton;
	public View disableWifiButton;

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		AppUtils.updateScreenOrientation(this);
		
		AppSettings.load(this);
		
		if (!AppFlags.initialized)
		{
			AppFlags.initialized = true;
		}

		CryptoConstants.load(getApplicationContext());

		// setTheme must run before setContentView so the layout inflates with the chosen style.
		setTheme((ThemeUtils.isDarkTheme() || ThemeUtils.isSystemDark()) ? R.style.MyAppThemeDark_ZoomGraph : R.style.MyAppTheme_ZoomGraph);

		setContentView(R.layout.activity_zoom_graph);
		
		Bundle extras = getIntent().getExtras();
		
		if (extras != null)
		{
			baseRate = extras.getString("base_rate");

			quoteRate = extras.getString("quote_rate");
		}
		
		// Saved state wins over the extras; the two-argument getString keeps the extras value when
		// a key is missing.
		if (savedInstanceState != null)
		{
			baseRate = savedInstanceState.getString("base_rate", baseRate);

			quoteRate = savedInstanceState.getString("quote_rate", quoteRate);
		}
		
		setSupportActionBar(findViewById(R.id.toolbar));

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setDisplayHomeAsUpEnabled(true);

			// When the layout has its own pair header, the toolbar title is hidden so the pair is
			// not shown twice.
			if (findViewById(R.id.zoom_graph_header_pair) != null)
			{
				actionBar.setDisplayShowTitleEnabled(false);
			}
			else
			{
				actionBar.setTitle(CryptoConstants.fromCurrency + " / " + CryptoConstants.toCurrency);
			}
		}
		
		errorState = findViewById(R.id.zoom_graph_error_state);
		retryButton = findViewById(R.id.zoom_graph_retry_button);
		disableWifiButton = findViewById(R.id.zoom_graph_disable_wifi_button);
		rangeGroup = findViewById(R.id.zoom_graph_range_group);
		pairView = findViewById(R.id.zoom_graph_header_pair);
		rateView = findViewById(R.id.zoom_graph_header_rate);
		rateChangeView = findViewById(R.id.zoom_graph_header_change);
		
		updatePairHeader();

		graphView = findViewById(R.id.currency_zoom_graph_view);

		GraphSettings settings = new GraphSettings();

		settings.labelMode = AppSettings.graphLabelMode;

        // The graph's own header, footer and period buttons are turned off because the activity
        // supplies the header and range buttons itself.
        settings.showPeriodButtons = false;
        settings.showChange = false;
        settings.showCurrentRate = false;
        settings.showFooter = false;
        settings.showHeader = false;

		settings.zoomEnabled = true;
		settings.showMarker = true;

		settings.touchEnabled = true;
		settings.showLegend = false;

		// Theme 2 selects the dark palette, 0 the light one; the theme colors
		// below override the palette defaults where they resolve.
		GraphColors colors = settings.colors;
		colors.style = (ThemeUtils.isDarkTheme() || ThemeUtils.isSystemDark())
			? 2
			: 0;
		colors.applyTheme();
		Integer bgColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorSurface);
		colors.backgroundColor = (bgColor != null) ? bgColor : colors.backgroundColor;
		Integer accentColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorPrimary);
		int accent = (accentColor != null) ? accentColor
			: colors.normalColor;
		colors.normalColor = accent;
		// Keeps the accent's RGB and forces alpha to 0x32, so accent 0xff6750a4 gives a fill of
		// 0x326750a4.
		colors.fillColor = 0x32000000 | (accent & 0x00ffffff);
		colors.markerColor = accent;
		Integer subColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorOnSurfaceVariant);
		int subtext = (subColor != null) ? subColor
			: colors.labelColor;
		colors.labelColor = subtext;
		colors.axisColor = subtext;
		Integer outlineColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorOutlineVariant);
		colors.gridColor = (outlineColor != null) ? outlineColor
			: colors.gridColor;
		Integer textColor = com.google.android.material.color.MaterialColors.getColorOrNull(this, R.attr.colorOnSurface);
		colors.textColor = (textColor != null) ? textColor : colors.textColor;
		lineCount = colors.lineCount;

		Resources res = getResources();

		float graphLabelSize = res.getDimension(R.dimen.zoom_graph_axis_label_size);
		// The dimension overrides the default text size only when it is positive.
		if (graphLabelSize > 0) {
			settings.textSize = graphLabelSize;
		}

		// formatter is static, so every GraphSettings shares this value.
		GraphSettings.formatter = AppSettings.graphFormatter;
		
		settings.animationDuration = 1000;

		CurrencyGraphCallback callback = new CurrencyGraphCallback(this);

		graphView.setCurrencyGraphCallback(callback);
		
		graphView.setGraphDataListener(new ZoomGraphDataListener(this));

		graphView.setTouchMarkerListener(new ZoomGraphDataListener(this));

		graphView.setGraphSettings(settings);

		// Fall back to the one-month range when the stored range is not supported.
		int currentRange = AppUtils.indexOfRange(CryptoConstants.graphRange) < 0 ? 2 : CryptoConstants.graphRange;
		// Writing the corrected range back means later reads, such as the one in showGraph, use
		// the supported value.
		CryptoConstants.graphRange = currentRange;

		graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);

		RelativeLayout adWrapper = findViewById(R.id.zoom_graph_adwrapper);
		adBanner = new AdBanner(adWrapper);

		if (adWrapper != null)
		{
			adWrapper.setVisibility(View.GONE);
		}

		// Hide the buttons of unsupported ranges.
		for (int i = 0; i < RANGE_BUTTON_IDS.length; i++) {
			if (AppUtils.indexOfRange(RANGE_CODES[i]) < 0) {
				rangeGroup.findViewById(RANGE_BUTTON_IDS[i]).setVisibility(View.GONE);
			}
		}

		// Starts as a range code and is replaced by a button id. For code 7 the match is at index
		// 4, giving the 6m button; if no code matches, the last iteration falls back to the first
		// button.
		int selectedRange = currentRange;

		for (int i = 0; i < RANGE_CODES.length; i++)
		{
			if (RANGE_CODES[i] == selectedRange)
			{
				selectedRange = RANGE_BUTTON_IDS[i];
				break;
			}

			if (i == RANGE_CODES.length - 1)
			{
				selectedRange = RANGE_BUTTON_IDS[0];
			}
		}

		// The button is checked before the listener is added, so this initial selection does not
		// reach ZoomGraphRangeListener.
		rangeGroup.check(selectedRange);
		HorizontalScrollView rangeScroll = findViewById(R.id.zoom_graph_range_scroll);
		if (rangeScroll != null)
		{
			View selectedButton = rangeGroup.findViewById(selectedRange);
			
			if (selectedButton != null)
			{
				// Posted so it runs after the current layout pass, once the button has a position
				// inside the scroll view.
				rangeScroll.post(new ActionRunnable(rangeScroll, selectedButton, (byte) 14));
			}
		}
		rangeGroup.addOnButtonCheckedListener(new ZoomGraphRangeListener(this));

		// The byte argument selects which action the shared listener class runs: 0 for swap, 1 for
		// retry, 2 for disable-wifi.
		findViewById(R.id.zoom_graph_swap_button).setOnClickListener(new ZoomGraphClickListener(this, (byte) 0));
		retryButton.setOnClickListener(new ZoomGraphClickListener(this, (byte) 1));
		disableWifiButton.setOnClickListener(new ZoomGraphClickListener(this, (byte) 2));
		
		// Increments on each onCreate, including recreations after a configuration change.
		CryptoConstants.graphOpenCount++;

		// The first argument passes the current network state; the request may be null when no
		// rates or update time are known.
		graphView.loadGraph(AppUtils.isNetworkAvailable(getApplicationContext()), createRequest(), true);

		View rootView = findViewById(R.id.zoom_graph_main_layout);
		// Edge-to-edge insets handling is set up only on API 35 and later; earlier versions return
		// here.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) return;

		WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		final InsetsListener insetsListener = new InsetsListener(null, this);
		ViewCompat.setOnApplyWindowInsetsListener(rootView, insetsListener);
	}

	@Override
	public final void onDestroy()
	{
		super.onDestroy();

		DialogTracker.dismissIfOwner(this);
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			// Up is routed through the back dispatcher, so any registered back callbacks run as
			// for a back press.
			getOnBackPressedDispatcher().onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onPause()
	{
		// Shared constants are saved before super.onPause while the activity is still in the
		// foreground.
		CryptoConstants.save(getApplicationContext());

		super.onPause();
	}

	@Override
	public final void onResume()
	{
		super.onResume();
		
		if (AppUtils.isNetworkAvailable(getApplicationContext()))
		{
			errorState.setVisibility(View.GONE);

			GraphData request = createRequest();

			// A reload happens only when the graph is hidden, i.e. after the error state; a graph
			// that is already visible is left as is.
			if (graphView.getVisibility() != View.VISIBLE)
			{
				graphView.setVisibility(View.VISIBLE);
				graphView.loadGraph(true, request, true);
			}
		}
		else
		{
			showErrorState();
		}

		// The flag is static, so only the first resume in the process is skipped; every later
		// resume records a pending event tagged "zoom_graph".
		if (CryptoConstants.resumedOnce == false)
		{
			CryptoConstants.resumedOnce = true;
		}
		else
		{
			AppSettings.pendingEvent = true;

			AppSettings.pendingEventSource = "zoom_graph";
		}
	}

	@Override
	public final void onSaveInstanceState(Bundle outState) 
	{    
	   super.onSaveInstanceState(outState);    
	   outState.putString("base_rate", baseRate);
	   outState.putString("quote_rate", quoteRate);
	}

	public static final int[] RANGE_CODES = new int[]
	{
		0,
		1,
		2,
		3,
		7,
		4,
		5,
		6
	};

	/**
	 * Returns null unless ThemeUtils.lastUpdateTime is positive and both rate strings are set;
	 * otherwise fills a GraphData with the pair and rates and runs calculate on it.
	 */
	public final GraphData createRequest()
	{
		long updateTime = ThemeUtils.lastUpdateTime;

		if (updateTime > 0 && baseRate != null && quoteRate != null)
		{
			GraphData request = new GraphData(updateTime);

			request.baseCurrency = CryptoConstants.fromCurrency;
			request.baseRateText = baseRate;
			request.quoteCurrency = CryptoConstants.toCurrency;
			request.quoteRateText = quoteRate;
			request.calculate();

			return request;
		}

		return null;
	}

	/**
	 * The scale starts at the step scale plus one (4 without graphData). It then grows until one
	 * unit in the last place is at most half a percent of minRate, with a cap of 12: minRate
	 * 0.0002 gives a movement of 0.000001, so the scale ends at 6. The scale is never below
	 * AppSettings.decimalPlaces.
	 */
	public final String formatValue(BigDecimal value) {
        int resultingScale = graphData != null ? graphData.stepScale : 3;

        ++resultingScale;

		if (graphData != null && graphData.minRate != null && graphData.minRate.signum() > 0)
		{
			BigDecimal significantMovement = graphData.minRate.multiply(new BigDecimal("0.005"));

			while (resultingScale < 12 && BigDecimal.ONE.movePointLeft(resultingScale).compareTo(significantMovement) > 0)
			{
				resultingScale++;
			}
		}

		resultingScale = Math.max(resultingScale, AppSettings.decimalPlaces);

		if (value.signum() != 0)
		{
			BigDecimal stripped = value.stripTrailingZeros();

			// Counts the zeros after the decimal point before the first significant digit. For
			// 0.00012 the scale is 5 and precision 2, giving 3, so at least 6 places are kept; for
			// 1.5 the result is -1 and is skipped.
			int decimalDigits = stripped.scale() - stripped.precision();

			if (decimalDigits > 0)
			{
				resultingScale = Math.max(resultingScale, Math.min(12, decimalDigits + 3));
			}
		}

		value = value.setScale(resultingScale, RoundingMode.HALF_UP);
		// Zero becomes a plain 0 with scale 0 so it does not print with trailing zeros, and other
		// values lose their trailing zeros.
		value = value.signum() == 0
			? new BigDecimal(BigInteger.ZERO, 0)
			: value.stripTrailingZeros();
		
		// Stripping can leave a negative scale, e.g. 1200 becomes 1.2E+3 with scale -2; resetting
		// to scale 0 restores 1200 without rounding, so UNNECESSARY cannot throw.
		if (value.scale() < 0)
		{
			value = value.setScale(0, RoundingMode.UNNECESSARY);
		}
		
		return AppUtils.formatDecimal(value);
	}

	/**
	 * Hides the error state, shows the graph and reloads it for the current pair and range.
	 */
	public final void showGraph()
	{
		errorState.setVisibility(View.GONE);
		graphView.setVisibility(View.VISIBLE);
		// Pair and range are reapplied from the shared constants before loading, so the graph
		// shows their current values.
		graphView.setCurrencyPair(CryptoConstants.fromCurrency, CryptoConstants.graphRange, CryptoConstants.toCurrency);
		graphView.loadGraph(true, createRequest(), true);
	}

	

	/** Shows the currency pair in the header, or as the action bar title when there is no header. */
	public final void updatePairHeader()
	{
		String pair = CryptoConstants.fromCurrency + " / " + CryptoConstants.toCurrency;

		if (pairView != null)
		{
			pairView.setText(pair);
		}
		else
		{
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null)
			{
				actionBar.setTitle(pair);
			}
		}
	}

	/** Shows the rate and its change in the header, or as the action bar subtitle when there is no header. */
	public final void setRateHeader(CharSequence rate, CharSequence change)
	{
		// When the layout has a rate view, both header views are filled and the action bar is left
		// alone.
		if (rateView != null)
		{
			rateView.setText(rate);
			rateChangeView.setText(change);
			return;
		}

		if (rate == null)
		{
			ActionBar actionBar = getSupportActionBar();

			if (actionBar != null)
			{
				actionBar.setSubtitle(null);
			}

			return;
		}

		CharSequence header = rate;

		if (change != null)
		{
			// The builder keeps any spans of both parts, separated by three spaces.
			header = new SpannableStringBuilder(rate).append("   ").append(change);
		}

		ActionBar actionBar = getSupportActionBar();

		if (actionBar != null)
		{
			actionBar.setSubtitle(header);
		}
	}

	/**
	 * Besides swapping the error panel and the graph, clears the cached graph data and header
	 * text, so formatValue uses its defaults and the header or subtitle is emptied.
	 */
	public final void showErrorState()
	{
		errorState.setVisibility(View.VISIBLE);
		graphView.setVisibility(View.GONE);
		graphData = null;
		lastSummary = null;
		lastHeader = null;
		setRateHeader(null, null);
	}

	/**
	 * A positive sign gets one color and zero or negative gets the other, each with its own
	 * dark-theme variant.
	 */
	public static int chartColor(int sign)
	{
		boolean dark = ThemeUtils.isDarkTheme() || ThemeUtils.isSystemDark();

		if (sign > 0)
		{
			return dark ? 0xff81c995 : 0xff137333;
		}

		return dark ? 0xfff28b82 : 0xffc5221f;
	}
}
