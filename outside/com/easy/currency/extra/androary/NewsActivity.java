/*
 * Registers an activity-result launcher, obtains a NewsViewModel, builds two dialogs and launches
 * an intent through the launcher. Registration must happen before the activity reaches STARTED,
 * and launch works only after it. Registration reserves a key in the activity's ResultRegistry,
 * attaches a lifecycle observer holding the ReloadListener callback, and keeps a ResultLauncher
 * over that key. Launching looks the key's request code up again, marks the key as launched and
 * hands the intent to the registry.
 */
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.easy.currency.pro.R;
import com.google.android.material.appbar.MaterialToolbar;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.ActionBarHelper;
import unnamed.ActionClickListener;
import unnamed.AdBanner;
import unnamed.AppConfig;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.BackPressCallback;
import unnamed.BaseActivity;
import unnamed.CalculatorSettings;
import unnamed.ClickListener;
import unnamed.CloseClickListener;
import unnamed.CopyMap;
import unnamed.CurrencyInfo;
import unnamed.CurrencyRegistry;
import unnamed.DeferredAction;
import unnamed.DelegateDialog;
import unnamed.DialogBuilder;
import unnamed.DialogParams;
import unnamed.DialogTracker;
import unnamed.DismissCallback;
import unnamed.ErrorLog;
import unnamed.HeartbeatSetRegistry;
import unnamed.InfoClickListener;
import unnamed.Lifecycle;
import unnamed.LifecycleRegistry;
import unnamed.LifecycleState;
import unnamed.MessageSnackbar;
import unnamed.NewsAdapter;
import unnamed.NewsItem;
import unnamed.NewsLoadTask;
import unnamed.NewsViewModel;
import unnamed.ReloadListener;
import unnamed.ResultContract;
import unnamed.ResultLauncher;
import unnamed.ResultLifecycleEntry;
import unnamed.ResultLifecycleObserver;
import unnamed.ResultRegistry;
import unnamed.SelectCurrencySheet;
import unnamed.SheetListener;
import unnamed.ViewCompat;
import unnamed.ViewCompatHelper;
import unnamed.ViewModelFactory;
import unnamed.ViewModelStore;


        // Register the activity result launcher before the activity is started.
        ResultContract resultContract = new ResultContract((byte) 1);
        /**
         * Receives the result delivered for this registration through the observer built below.
         */
        ReloadListener callback = new ReloadListener(NewsActivity.this);
        ResultRegistry activityResultRegistry = NewsActivity.this.activityResultRegistry;
        /**
         * The counter makes each registration's key unique. A counter at 0 gives "activity_rq#0"
         * and leaves 1 for the next registration.
         */
        String key =
                "activity_rq#" + NewsActivity.this.requestCodes.getAndIncrement();
        HashMap<String, ResultLifecycleEntry> lifecycleEntries = activityResultRegistry.keyToEntry;
        Lifecycle lifecycle = NewsActivity.this.getLifecycle();
        LifecycleRegistry lifecycleRegistry = (LifecycleRegistry) lifecycle;
        /**
         * The comparison uses the order of the lifecycle states, so STARTED and every later state
         * are rejected. Only earlier states may register.
         */
        if (lifecycleRegistry.state.compareTo(LifecycleState.STARTED) >= 0) {
            throw new IllegalStateException(
                    "LifecycleOwner " + NewsActivity.this + " is attempting to register while current state is " + lifecycleRegistry.state
                            + ". LifecycleOwners must call register before they are STARTED.");
        }
        /**
         * Launch later throws unless keyToRequestCode holds an entry for this key, so the key is
         * reserved before anything else is stored.
         */
        activityResultRegistry.reserveKey(key);
        ResultLifecycleEntry lifecycleContainer = lifecycleEntries.get(key);
        /**
         * An existing entry for the key is reused. Otherwise a new one wraps the activity's
         * lifecycle.
         */
        if (lifecycleContainer == null) {
            lifecycleContainer = new ResultLifecycleEntry(lifecycle);
        }
        ResultLifecycleObserver observer =
                new ResultLifecycleObserver(activityResultRegistry, key, callback,
                        resultContract);
        /**
         * The observer is attached to the lifecycle and also kept in the entry's list, and the
         * entry is then stored under the key.
         */
        lifecycleContainer.lifecycle.addObserver(observer);
        lifecycleContainer.observers.add(observer);
        lifecycleEntries.put(key, lifecycleContainer);
        /**
         * The launcher keeps only the registry, key and contract, which the launch code below
         * reads back.
         */
        launcher = new ResultLauncher(activityResultRegistry, key, resultContract);

        ViewModelStore store = this.viewModelStore();
        /**
         * The factory is created on first use and reused afterwards. Intent extras are passed when
         * an intent exists, and null otherwise.
         */
        if (this.defaultFactory == null) {
            this.defaultFactory = new ViewModelFactory(
                    this.getApplication(),
                    this,
                    this.getIntent() != null ? this.getIntent().getExtras() : null);
        }
        CopyMap creationExtras = this.creationExtras();

        HeartbeatSetRegistry provider = new HeartbeatSetRegistry(store, this.defaultFactory, creationExtras);

        /**
         * The cast requires the provider to return a NewsViewModel for this class.
         */
        viewModel = (NewsViewModel) provider.get(NewsViewModel.class);

                        /**
                         * Builds a dialog whose single positive button uses the close label and a
                         * CloseClickListener of kind 3.
                         */
                        DialogBuilder builder = new DialogBuilder(this);
                        DialogParams params = (DialogParams) builder.params;
                        params.title = params.context.getText(R.string.news_nothing_to_share_title);
                        params.message = params.context.getText(R.string.news_nothing_to_share_message);
                        String button = getString(R.string.close);
                        CloseClickListener listener = new CloseClickListener((byte) 3);
                        params.positiveButtonText = button;
                        params.positiveButtonListener = listener;

                    /**
                     * Builds the info dialog, whose close button is handled by an
                     * InfoClickListener bound to this activity.
                     */
                    DialogBuilder builder = new DialogBuilder(this);
                    DialogParams params = (DialogParams) builder.params;
                    params.title = getString(R.string.news_info_dialog_title);
                    params.message = getString(R.string.news_info_dialog_message);
                    InfoClickListener listener = new InfoClickListener(this, (byte) 1);
                    params.positiveButtonText = params.context.getText(R.string.close);
                    params.positiveButtonListener = listener;

        ResultLauncher launcher = this.launcher;
        ResultContract contract = launcher.contract;
        ResultRegistry registry = launcher.registry;
        HashMap keyToRequestCode = registry.keyToRequestCode;
        String key = launcher.key;
        /**
         * A missing request code means the launcher's key was never registered, or is no longer
         * registered, so launching throws.
         */
        Integer requestCode = (Integer) keyToRequestCode.get(key);
        if (requestCode == null) {
            throw new IllegalStateException("Attempting to launch an unregistered ActivityResultLauncher with contract "
                    + contract + " and input " + intent
                    + ". You must ensure the ActivityResultLauncher is registered before calling launch().");
        }
        /**
         * The key is marked as launched before onLaunch. If onLaunch throws, the mark is removed
         * and the same exception is rethrown, so a failed launch leaves no key marked.
         */
        registry.launchedKeys.add(key);
        try {
            registry.onLaunch(requestCode, contract, intent);
        } catch (Exception e) {
            registry.launchedKeys.remove(key);
            throw e;
        }
