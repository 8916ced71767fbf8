/*
 * Performs one of several setup or follow-up steps on a CurrencyConverter activity, chosen by the
 * action byte given at construction. Action 1 wires the header, edit, arrow and toolbar views to
 * listeners; actions 0, 2 and 3 resume rate updates, show the dialog manager's dialog or ask for a
 * store review; any other value enables updates, schedules the retry task and tints the system
 * bars. Action 3 builds an action-0 instance as its continuation, so the two cases chain.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

import java.util.Date;

public final class ToolbarSetupRunnable implements Runnable {
	public final byte action;
	public final CurrencyConverter converter;

	public ToolbarSetupRunnable(CurrencyConverter converter, byte action) {
		this.action = action;
		this.converter = converter;
	}

	@Override
	public final void run() {
		switch (action) {
		case 0:
			converter.analyticsPending = false;
			converter.updateIfConnected();
			return;
		case 1: {
			// Each listener is shared by a wrapper and its inner view, so tapping either area
			// triggers the same action code.
			HeaderClickListener pickListener = new HeaderClickListener(converter, (byte) 6);
			converter.views.leftButtonWrapper.setOnClickListener(pickListener);
			converter.views.rightButtonWrapper.setOnClickListener(pickListener);
			HeaderClickListener editListener = new HeaderClickListener(converter, (byte) 8);
			converter.views.leftEdit.setOnClickListener(editListener);
			converter.views.rightEdit.setOnClickListener(editListener);
			ValueFocusListener focusListener = new ValueFocusListener(converter, (byte) 1);
			converter.views.leftEdit.setOnFocusChangeListener(focusListener);
			converter.views.rightEdit.setOnFocusChangeListener(focusListener);
			HeaderClickListener arrowListener = new HeaderClickListener(converter, (byte) 9);
			converter.views.changeArrowWrapper.setOnClickListener(arrowListener);
			converter.views.changeArrow.setOnClickListener(arrowListener);
			HeaderClickListener clearListener = new HeaderClickListener(converter, (byte) 0);
			converter.views.clearButtonWrapper.setOnClickListener(clearListener);
			converter.views.clearImage.setOnClickListener(clearListener);
			converter.views.updateButtonWrapper.setOnClickListener(new HeaderClickListener(converter, (byte) 1));
			converter.views.newsButtonWrapper.setOnClickListener(new HeaderClickListener(converter, (byte) 2));
			converter.views.menuIcon.setOnClickListener(new HeaderClickListener(converter, (byte) 3));
			// Extra-large screens use code 4 on the graph button; other screens use code 5 and add
			// a zoom hit box with code 7.
			boolean zoomEnabled = AppSettings.isXLargeScreen;
			if (zoomEnabled) {
				converter.views.graphButtonWrapper.setOnClickListener(new HeaderClickListener(converter, (byte) 4));
			} else {
				converter.views.graphButtonWrapper.setOnClickListener(new HeaderClickListener(converter, (byte) 5));
				converter.findViewById(R.id.curr_graph_zoom_hit_box).setOnClickListener(new HeaderClickListener(converter, (byte) 7));
			}
			converter.views.staleWarningIcon.setOnClickListener(new HeaderClickListener(converter, (byte) 10));
			return;
		}
		case 2:
			// All five conditions must hold, so the dialog shows only for a resumed, focused
			// activity that passes isActivityAlive with no analytics step pending; clearing
			// pickerMode afterwards keeps it from showing twice.
			if (converter.pickerMode && !converter.analyticsPending && converter.resumed && AppUtils.isActivityAlive(converter) && converter.getWindow().getDecorView().hasWindowFocus()) {
				converter.dialogManager.show(converter);
				converter.pickerMode = false;
			}
			return;
		case 3:
			if (converter.resumed && AppUtils.isActivityAlive(converter) && CurrencyConverter.shouldShowRatingPrompt()) {
				// This action-0 instance is the continuation: the review callback receives it, and
				// otherwise it runs at once, so updates resume either way.
				ToolbarSetupRunnable resumeUpdates = new ToolbarSetupRunnable(converter, (byte) 0);
				if (converter.resumed && AppUtils.isActivityAlive(converter)) {
					Context applicationContext = converter.getApplicationContext();
					Context context = applicationContext == null ? converter : applicationContext;
					ReviewManager manager = ReviewManagerFactory.create(context);
					manager.requestReviewFlow().addOnCompleteListener(
							new ReviewCallbackRunnable(resumeUpdates, converter, manager, (byte) 0));
				} else {
					resumeUpdates.run();
				}
			} else {
				converter.analyticsPending = false;
				converter.updateIfConnected();
			}
			return;
		default: {
			converter.views.updateButtonWrapper.setEnabled(true);
			converter.retryRunnable = new RunnableTask(converter, (byte) 1);
			converter.rateUpdateRunnable = new RunnableTask(converter, (byte) 0);
			if (AppSettings.autoUpdateEnabled) {
				// now is in seconds. ThemeUtils.lastUpdateTime is compared in seconds too.
				long now = new Date().getTime() / 1000L;
				int interval = AppSettings.updateIntervalMillis;
				if (interval != -1) {
					// Example: an interval of 3,600,000 ms and a last update 600 s ago give
					// elapsed 600,000 ms and a delay of 3,000,000 ms; an overdue update waits only
					// 1000 ms.
					long elapsed = (now - ThemeUtils.lastUpdateTime) * 1000L;
					long delay;
					if (elapsed >= interval) {
						delay = 1000L;
					} else {
						delay = interval - elapsed;
					}
					// When the update is more than a second away, the graph is loaded now from
					// existing data instead of waiting for it.
					if (delay > 1000L) {
						converter.mainListController.graphView.loadGraph(AppUtils.isNetworkAvailable(converter.getApplicationContext()), converter.createRateInfo(), true);
					}
					// Removing before posting leaves at most one pending retry from this path on
					// the handler.
					converter.handler.removeCallbacks(converter.retryRunnable);
					converter.handler.postDelayed(converter.retryRunnable, delay);
				} else {
					long lastUpdateHours = ThemeUtils.lastUpdateTime / 3600L;
					// Both times are cut to whole hours before comparing, so a last update in hour
					// 10 triggers an immediate retry from hour 22 onward.
					if (now / 3600L - lastUpdateHours >= 12L) {
						converter.handler.removeCallbacks(converter.retryRunnable);
						converter.handler.post(converter.retryRunnable);
					} else {
						converter.mainListController.graphView.loadGraph(AppUtils.isNetworkAvailable(converter.getApplicationContext()), converter.createRateInfo(), true);
					}
				}
			} else {
				converter.mainListController.graphView.loadGraph(AppUtils.isNetworkAvailable(converter.getApplicationContext()), converter.createRateInfo(), true);
			}

			TypedArray array = converter.obtainStyledAttributes(new TypedValue().data,
					new int[]{R.attr.colorPrimaryDark});
			// Color 0 is the default when the theme lacks the attribute; recycling releases the
			// TypedArray before its value is applied to both bars.
			int color = array.getColor(0, 0);
			array.recycle();
			converter.getWindow().setStatusBarColor(color);
			converter.getWindow().setNavigationBarColor(color);
			return;
		}
		}
	}
}
