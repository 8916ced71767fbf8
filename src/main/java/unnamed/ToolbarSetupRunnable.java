package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.util.TypedValue;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;
import com.google.android.play.core.review.ReviewException;

import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * The action byte selects one of several unrelated jobs run on the converter.
 */
public final class ToolbarSetupRunnable implements Runnable {
	public final byte action;
	public final CurrencyConverter converter;

	public ToolbarSetupRunnable(CurrencyConverter converter, byte action) {
		this.action = action;
		this.converter = converter;
	}

	@Override
	public final void run() {
		byte action = this.action;
		CurrencyConverter converter = this.converter;
		switch (action) {
		case 0:
			// Clears the update block before requesting, so the request is not skipped.
			converter.ignoreUpdates = false;
			converter.requestUpdateIfOnline();
			return;
		case 1: {
			// One listener instance serves both sides, so left and right act identically.
			ButtonClickListener2 swapListener = new ButtonClickListener2(converter, (byte) 6);
			converter.headerViews.leftButtonWrapper.setOnClickListener(swapListener);
			converter.headerViews.rightButtonWrapper.setOnClickListener(swapListener);
			ButtonClickListener2 editListener = new ButtonClickListener2(converter, (byte) 8);
			converter.headerViews.leftEditText.setOnClickListener(editListener);
			converter.headerViews.rightEditText.setOnClickListener(editListener);
			ValueFocusListener focusListener = new ValueFocusListener(converter, (byte) 1);
			converter.headerViews.leftEditText.setOnFocusChangeListener(focusListener);
			converter.headerViews.rightEditText.setOnFocusChangeListener(focusListener);
			ButtonClickListener2 arrowListener = new ButtonClickListener2(converter, (byte) 9);
			converter.headerViews.changeArrowWrapper.setOnClickListener(arrowListener);
			converter.headerViews.changeArrow.setOnClickListener(arrowListener);
			ButtonClickListener2 clearListener = new ButtonClickListener2(converter, (byte) 0);
			converter.headerViews.clearButtonWrapper.setOnClickListener(clearListener);
			converter.headerViews.clearButtonImage.setOnClickListener(clearListener);
			converter.headerViews.updateButtonWrapper.setOnClickListener(new ButtonClickListener2(converter, (byte) 1));
			converter.headerViews.newsButtonWrapper.setOnClickListener(new ButtonClickListener2(converter, (byte) 2));
			converter.headerViews.menuButtonIcon.setOnClickListener(new ButtonClickListener2(converter, (byte) 3));
			boolean zoomEnabled = AppConfig.zoomEnabled;
			HeaderViews headerViews = converter.headerViews;
			// Zoom mode uses action 4; otherwise the graph uses 5 and the zoom hit box gets 7.
			if (zoomEnabled) {
				headerViews.graphButtonWrapper.setOnClickListener(new ButtonClickListener2(converter, (byte) 4));
			} else {
				headerViews.graphButtonWrapper.setOnClickListener(new ButtonClickListener2(converter, (byte) 5));
				converter.findViewById(R.id.curr_graph_zoom_hit_box).setOnClickListener(new ButtonClickListener2(converter, (byte) 7));
			}
			return;
		}
		case 2:
			// Every condition must hold. The dialog needs a resumed, focused window.
			if (converter.pickerOpened && !converter.ignoreUpdates && converter.resumed && AppUtils.canShowDialog(converter) && converter.getWindow().getDecorView().hasWindowFocus()) {
				converter.dialogHolder.show(converter);
				// Cleared only after showing, so a failed check leaves the picker pending for a
				// later run.
				converter.pickerOpened = false;
			}
			return;
		case 3:
			if (converter.resumed && AppUtils.canShowDialog(converter) && CurrencyConverter.shouldShowRatingPrompt()) {
				ToolbarSetupRunnable resumeUpdates = new ToolbarSetupRunnable(converter, (byte) 0);
				if (converter.resumed && AppUtils.canShowDialog(converter)) {
					Context applicationContext = converter.getApplicationContext();
					// Falls back to the activity when no application context is returned.
					Context context = applicationContext == null ? converter : applicationContext;
					Object[] logArgs = new Object[1];
					InAppReviewManager manager = new InAppReviewManager(context);
					ReviewTaskFactory factory = new ReviewTaskFactory(manager);
					InAppReviewManager reviewManager = (InAppReviewManager) factory.manager;
					logArgs[0] = reviewManager.packageName;
					ReviewLogger logger = InAppReviewManager.logger;
					logger.logMessage("requestInAppReview (%s)", logArgs);
					ReviewService service = reviewManager.service;
					ReviewTask task;
					// Without a review service, the task is failed at once instead of posted.
					if (service == null) {
						Object[] errorArgs = new Object[0];
						if (Log.isLoggable("PlayCore", 6)) {
							Log.e("PlayCore",
									ReviewLogger.format(logger.prefix,
									"Play Store app is either not installed or not the official version", errorArgs));
						}
						Locale locale = Locale.getDefault();
						Integer errorCode = -1;
						HashMap messages = ReviewErrorCodes.messages;
						Integer messageKey = -1;
						String message = String.format(locale, "Review Error(%d): %s", errorCode,
								!messages.containsKey(messageKey) ? ""
								: (String) messages.get(messageKey)
								+ " (https://developer.android.com/reference/com/google/android/play/core/review/model/ReviewErrorCode.html#"
								+ (String) ReviewErrorCodes.anchors.get(messageKey) + ")");
						// Here capacity is 2 + 2 + message length, which covers the "-1: " prefix
						// of 4 characters.
						int capacity = String.valueOf(-1).length() + 2 + message.length();
						String text = StringUtils.concat(new StringBuilder(capacity), "-1: ", message);
						ReviewException exception = new ReviewException(text);
						task = new ReviewTask();
						task.setException(exception);
					} else {
						ReviewTaskSource source = new ReviewTaskSource();
						ReviewCompleteCallback callback = new ReviewCompleteCallback(reviewManager, source, source);
						ReviewRequestRunnable request = new ReviewRequestRunnable(service, source, source, callback);
						service.getHandler().post(request);
						task = source.task;
					}
					// Whether or not the review succeeds, the callback carries resumeUpdates to
					// restart updates.
					ReviewCallbackRunnable onComplete = new ReviewCallbackRunnable(resumeUpdates, converter, factory, (byte) 0);
					task.getClass();
					MainThreadExecutor executor = Executors2.mainExecutor;
					ReviewTaskListener listener = new ReviewTaskListener(executor, onComplete);
					task.listeners.add(listener);
					// Notifying right after adding also reaches a task that has already failed.
					task.notifyListeners();
				} else {
					// If the state changed since the outer check, updates resume without a prompt.
					resumeUpdates.run();
				}
			} else {
				converter.ignoreUpdates = false;
				converter.requestUpdateIfOnline();
			}
			return;
		default: {
			converter.headerViews.updateButtonWrapper.setEnabled(true);
			converter.retryRunnable = new ConverterRunnable(converter, (byte) 1);
			converter.timeoutRunnable = new ConverterRunnable(converter, (byte) 0);
			if (AppConfig.autoUpdate) {
				// now is in seconds. AppState.lastUpdate is compared in seconds too.
				long now = new Date().getTime() / 1000L;
				int interval = AppConfig.updateInterval;
				if (interval != -1) {
					// elapsed is in ms. For example, if the last update was 600 s ago, elapsed is
					// 600000.
					long elapsed = (now - AppState.lastUpdate) * 1000L;
					long intervalMillis = interval;
					long delay;
					// When overdue, the retry still waits 1000 ms. Otherwise it waits the
					// remainder; with an interval of 3600000, that is 3000000.
					if (elapsed >= intervalMillis) {
						delay = 1000L;
					} else {
						delay = intervalMillis - elapsed;
					}
					// A long wait loads data now rather than leaving the list empty until the
					// retry.
					if (delay > 1000L) {
						converter.currencyListController.loader.load(AppUtils.wrapContext(converter.getApplicationContext()), converter.createRateRecord(), true);
					}
					converter.handler.removeCallbacks(converter.retryRunnable);
					converter.handler.postDelayed(converter.retryRunnable, delay);
				} else {
					// Compares whole-hour buckets. For example, hour 0.9 to hour 12.1 counts as 12
					// hours, although only 11.2 hours have passed.
					long lastUpdateHours = AppState.lastUpdate / 3600L;
					if (now / 3600L - lastUpdateHours >= 12L) {
						converter.handler.removeCallbacks(converter.retryRunnable);
						converter.handler.post(converter.retryRunnable);
					} else {
						converter.currencyListController.loader.load(AppUtils.wrapContext(converter.getApplicationContext()), converter.createRateRecord(), true);
					}
				}
			} else {
				converter.currencyListController.loader.load(AppUtils.wrapContext(converter.getApplicationContext()), converter.createRateRecord(), true);
			}

			TypedArray array = converter.obtainStyledAttributes(new TypedValue().data,
					new int[]{R.attr.colorPrimaryDark});
			// Falls back to 0 if the attribute is missing. The array is recycled right after the
			// read.
			int color = array.getColor(0, 0);
			array.recycle();
			converter.getWindow().setStatusBarColor(color);
			converter.getWindow().setNavigationBarColor(color);
			return;
		}
		}
	}
}
