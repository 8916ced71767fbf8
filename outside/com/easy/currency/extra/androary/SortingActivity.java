/*
 * Screen where the user reorders the selected currencies by dragging list rows. When it is paused,
 * it writes that order back into the shared currency lists. onCreate picks a theme and sorts
 * Currencies.selected alphabetically unless a custom order is flagged. It then binds the list to a
 * SortingAdapter and attaches a DragHelper to the RecyclerView by hand. The options menu offers a
 * dialog to sort alphabetically. onPause compares the adapter rows against an alphabetical copy to
 * set AppBar.customOrder, then rebuilds Currencies.selected and Currencies.favorites from the rows
 * in their displayed order and saves them.
 */
package com.easy.currency.extra.androary;

import android.content.res.Resources;
import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.pro.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.ActivityHooks;
import unnamed.AdBanner;
import unnamed.AppBar;
import unnamed.BlendCompat;
import unnamed.CompatActivity;
import unnamed.CompatDialog;
import unnamed.Currencies;
import unnamed.CurrencyComparator;
import unnamed.CurrencyEntry;
import unnamed.DialogAction;
import unnamed.DialogParams;
import unnamed.DragGestureDetector;
import unnamed.DragGestureListener;
import unnamed.DragHelper;
import unnamed.DragTouchListener;
import unnamed.InsetsHelper;
import unnamed.Prefs;
import unnamed.ReturnAnimation;
import unnamed.SimpleAction;
import unnamed.SortRow;
import unnamed.SortingAdapter;
import unnamed.SortingHelper;

public class SortingActivity extends CompatActivity {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Built on the first tap of the sort action and reused on later taps.
     */
    public CompatDialog sortDialog;
    public AdBanner adManager;
    /**
     * Its items are the rows that onPause reads back to rebuild the shared lists.
     */
    public SortingAdapter sortAdapter;

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActivityHooks.beforeCreate(this);
        ActivityHooks.afterCreate(this);

        // Preferences are loaded first because the theme checks and window styling below read
        // them.
        Prefs.load(getApplicationContext());

        // The light style is used only when neither the dark nor the black theme is set, so dark
        // and black share one style. It is applied before setContentView so the inflated views
        // pick it up.
        if (!Prefs.isDarkTheme() && !Prefs.isBlackTheme()) {
            setTheme(R.style.MyAppTheme_AllCurrencies);
        } else {
            setTheme(R.style.MyAppThemeDark_AllCurrencies);
        }

        setContentView(R.layout.activity_sorting);
        Prefs.applyWindowStyle(this);

        // init toolbar
        setToolbar((Toolbar) findViewById(R.id.toolbar));

        final AppBar actionBar = getAppBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpEnabled(true);
            actionBar.setBarTitle(getString(R.string.sort_currencies_action_bar_title));
            actionBar.setBarSubtitle(null);
        }

        Currencies.ensureLoaded(this);
        // This is the shared selected list itself, so the sort below reorders it in place for
        // every other user of Currencies.selected.
        final ArrayList list = Currencies.selected;

        // With a custom order flagged, the stored order is kept; otherwise rows start in
        // alphabetical order.
        if (!AppBar.customOrder) {
            Collections.sort(list, new CurrencyComparator(0));
        }

        final RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        recyclerView.setHasFixedSize(true);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(1);

        sortAdapter = new SortingAdapter(this, list);

        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(sortAdapter);

        final SortingHelper callback = new SortingHelper(sortAdapter);
        final DragHelper helper = new DragHelper(callback);

        // attach the drag helper to the list, detaching it from a previous one first
        final DragTouchListener touchListener = helper.touchListener;
        final RecyclerView attached = helper.recyclerView;
        // Nothing happens when the helper already belongs to this list. If it belongs to another
        // list, that list is torn down first, then the helper is attached here.
        if (attached != recyclerView) {
            if (attached != null) {
                final ArrayList animations = helper.recoverAnimations;
                // The helper is removed from the old list's decorations, touch listeners and child
                // attach listeners, and the intercepting listener is cleared if it was this one.
                attached.removeItemDecoration(helper);
                final RecyclerView current = helper.recyclerView;
                current.mOnItemTouchListeners.remove(touchListener);
                if (current.mInterceptingOnItemTouchListener == touchListener) {
                    current.mInterceptingOnItemTouchListener = null;
                }
                final ArrayList attachListeners = helper.recyclerView.mOnChildAttachStateListeners;
                if (attachListeners != null) {
                    attachListeners.remove(helper);
                }
                for (int i = animations.size() - 1; i >= 0; i--) {
                    final ReturnAnimation animation = (ReturnAnimation) animations.get(0);
                    animation.animator.cancel();
                    SortingHelper.resetView(animation.viewHolder);
                }
                animations.clear();
                helper.overdrawChild = null;
                // The tracker is recycled and nulled so a released tracker is never reused.
                final VelocityTracker tracker = helper.velocityTracker;
                if (tracker != null) {
                    tracker.recycle();
                    helper.velocityTracker = null;
                }
                final DragGestureListener gestureListener = helper.gestureListener;
                if (gestureListener != null) {
                    // The old gesture listener is switched off before being dropped, so it stops
                    // acting on events.
                    gestureListener.active = false;
                    helper.gestureListener = null;
                }
                if (helper.gestureDetector != null) {
                    helper.gestureDetector = null;
                }
            }
            // Attaching reads the swipe escape velocities from dimension resources and the touch
            // slop from ViewConfiguration. It then registers the helper as decoration, touch
            // listener and child attach listener, and finally builds a fresh gesture detector.
            helper.recyclerView = recyclerView;
            final Resources resources = recyclerView.getResources();
            helper.swipeEscapeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_velocity);
            helper.maxSwipeVelocity = resources.getDimension(R.dimen.item_touch_helper_swipe_escape_max_velocity);
            helper.slop = ViewConfiguration.get(helper.recyclerView.getContext()).getScaledTouchSlop();
            helper.recyclerView.addItemDecoration(helper);
            helper.recyclerView.mOnItemTouchListeners.add(touchListener);
            final RecyclerView target = helper.recyclerView;
            ArrayList attachListeners = target.mOnChildAttachStateListeners;
            // The child attach listener list is created lazily when it does not exist yet.
            if (attachListeners == null) {
                attachListeners = new ArrayList<>();
                target.mOnChildAttachStateListeners = attachListeners;
            }
            attachListeners.add(helper);
            helper.gestureListener = new DragGestureListener(helper);
            helper.gestureDetector = new DragGestureDetector(helper.recyclerView.getContext(), helper.gestureListener);
        }

        sortAdapter.dragHelper = helper;

        // setup ad banner
        final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.ad_wrapper);
        // The banner is created and loaded once per activity instance.
        adManager = new AdBanner(adContainer);
        adManager.load();

        // Insets are applied to the root wrapper so content clears the system bars.
        InsetsHelper.apply(this, findViewById(R.id.sorting_wrapper), null);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        getMenuInflater().inflate(R.menu.menu_sorting, menu);

        // tint the sort icon with the toolbar icon color
        final TypedValue typedValue = new TypedValue();
        final Resources.Theme theme = this.getTheme();
        // With resolveRefs true, a color reference is followed, so data holds the final color int
        // used to tint the icon.
        theme.resolveAttribute(R.attr.toolbar_icon_color, typedValue, true);
        final int color = typedValue.data;

        final MenuItem item = menu.findItem(R.id.action_sort);

        // The alphabetical sort action appears only while the order is custom; its visibility is
        // set only when the menu is created.
        item.setVisible(AppBar.customOrder);

        // API 29 and up tint through BlendModeColorFilter; older versions use the PorterDuff
        // overload. SRC_ATOP in both keeps the icon's shape and alpha and replaces its color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            final Drawable icon = item.getIcon();
            BlendCompat.prepare();
            final BlendModeColorFilter filter = new BlendModeColorFilter(color, BlendMode.SRC_ATOP);
            if (icon != null) {
                icon.setColorFilter(filter);
            }
        } else {
            final Drawable icon = item.getIcon();
            if (icon != null) {
                icon.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
            }
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // getClass() has no effect here other than throwing NullPointerException if adManager was
        // never set.
        adManager.getClass();
    }

    @Override
    public final boolean onOptionsItemSelected(final MenuItem item) {
        final int itemId = item.getItemId();
        if (itemId == R.id.action_sort) {
            if (sortDialog == null) {
                final TypedValue typedValue = new TypedValue();
                final Resources.Theme theme = this.getTheme();
                theme.resolveAttribute(R.attr.alert_dialog_style, typedValue, true);

                // The builder gets the resolved dialog style, and its params receive the title,
                // the sort button and the cancel button.
                SortingHelper builder = new SortingHelper(this, typedValue.data);
                final DialogParams params = (DialogParams) builder.params;
                params.title = getString(R.string.sorting_sort_list_alphabetically_title);
                params.positiveText = getString(R.string.button_sort);
                params.positiveListener = new DialogAction(2, this);
                params.negativeText = getString(R.string.button_cancel);
                params.negativeListener = new SimpleAction(9);

                sortDialog = builder.create();
            }

            sortDialog.show();

            return true;
        }
        // The Up arrow goes through the back dispatcher, so it behaves like the back button.
        if (itemId == android.R.id.home) {
            getBackDispatcher().dispatchBack();
            return true;
        }
        // Returning false lets other handlers process items this screen does not handle.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();

        // the order is custom when it differs from the alphabetical one
        final ArrayList currencies = new ArrayList<>(sortAdapter.items);
        sortAdapter.sortAlphabetically(currencies);

        AppBar.customOrder = !currencies.equals(sortAdapter.items);

        Currencies.ensureLoaded(getApplicationContext());
        final ArrayList currentCurrencies = Currencies.selected;
        // Both shared lists are emptied and rebuilt from the adapter rows, so their order matches
        // what the user sees.
        currentCurrencies.clear();

        Currencies.ensureLoaded(getApplicationContext());
        final ArrayList currencyFavs = Currencies.favorites;
        currencyFavs.clear();

        for (final Object entry : sortAdapter.items) {
            final SortRow item = (SortRow) entry;
            // Header and separator rows are skipped, and a row whose code has no matching entry is
            // dropped. Favourites keep the same relative order as the selected list.
            if (!(item.isSeparator() || item.isHeader())) {
                final CurrencyEntry c = Currencies.find(item.code);
                if (c != null) {
                    currentCurrencies.add(c);
                    if (c.favorite) {
                        currencyFavs.add(c);
                    }
                }
            }
        }

        // Listeners are notified and the lists saved only after both lists have been rebuilt, so
        // both see the new order.
        AppBar.notifyOrderChanged(this.getApplicationContext());

        Currencies.save(getApplicationContext(), true);

        ActivityHooks.beforePause(this);
        ActivityHooks.afterPause(this);
    }

    @Override
    public final void onResume() {
        super.onResume();
        adManager.getClass();
    }
}
