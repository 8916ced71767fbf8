/*
 * Shows every currency from the store as a checkable list row, lets the user tick or untick rows,
 * narrow them by a typed search and a three-way filter, and order them by code or by first name
 * word, then writes the changed choices back on save. loadItems builds the master items list once
 * in onCreate, and applyFilter refills visibleItems, which is the same list object the adapter
 * holds, so refreshList only needs notifyDataSetChanged. Search changes each item's visible flag,
 * checkboxes change selected and changed, and saveSelection reads only items marked changed.
 * selectedCount is kept in step by loadItems and the checkbox handler so that the ticked count
 * cannot fall below two.
 */
package com.easy.currency.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import base.app.tools.config.DisplaySettings;
import base.app.tools.tracking.Ads;
import base.app.tools.tracking.Analytics;
import base.ui.flags.FlagIcons;
import base.ui.state.session.SessionState;

import com.easy.currency.common.sync.events.ListChangeNotifier;
import com.easy.currency.pro.CurrencyConverter;
import com.easy.currency.pro.R;

import data.currency.CurrencyCache;
import data.currency.CurrencyInfo;
import data.currency.CurrencyStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

public class EditCurrencyList extends Activity {

    /**
     * Master list of every currency row in the current sort order; search and filter never remove
     * entries, they only flip each item's visible flag.
     */
    private ArrayList<CurrencyItem> items;
    /**
     * Rows currently shown. applyFilter clears and refills this same object and the adapter keeps
     * a reference to it, so it must be refilled in place rather than replaced.
     */
    private ArrayList<CurrencyItem> visibleItems;

    private EditText searchField;
    private LayoutInflater layoutInflater;
    /**
     * True orders rows by code, false by the first word of the name; copied from SessionState on
     * create and written back only when the user saves.
     */
    private boolean sortByCode;
    private Button saveButton;
    private Button cancelButton;
    private Button sortButton;
    private Button filterButton;

    private CurrencyListAdapter adapter;
    /**
     * 0 shows all visible rows, 1 only ticked ones, 2 only unticked ones; the filter button cycles
     * it 0, 1, 2, 0.
     */
    private int filterMode = 0;
    /**
     * Number of ticked currencies, -1 until loadItems counts them; the checkbox handler refuses an
     * untick when this is 2 or less.
     */
    private int selectedCount = -1;
    /**
     * Keeps the "at least 2 currencies" toast to one showing per screen instance.
     */
    private boolean toastShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_currency_list);

        visibleItems = new ArrayList<CurrencyItem>();
        ListView listView = (ListView) findViewById(R.id.edit_list_view);
        searchField = (EditText) findViewById(R.id.edit_text_search);
        saveButton = (Button) findViewById(R.id.edit_currency_list_save_button);
        cancelButton = (Button) findViewById(R.id.edit_currency_list_cancel_button);
        sortButton = (Button) findViewById(R.id.edit_currency_sort_button);
        filterButton = (Button) findViewById(R.id.edit_currency_filter_button);

        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Must run before loadItems, which picks both the sort order and the sort button label
        // from sortByCode.
        loadSortPreference();

        UiUtils.init(this);

        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1) { // force left-to-right list layout on API 17
            listView.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        }

        // Order matters: applyFilter reads items, the adapter needs the filled visibleItems, and
        // the listeners set up afterwards call refreshList, which needs the adapter.
        loadItems();
        visibleItems = applyFilter();
        adapter = new CurrencyListAdapter(this, visibleItems);

        listView.setAdapter(adapter);

        setUpListeners();
        applyTypeface();

        SessionState.editListVisits++;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back marks the converter screen for refresh as save and cancel do, but nothing is
            // saved.
            CurrencyConverter.needsRefresh = true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first resume seen by SessionState only sets the flag; each later resume tracks an
        // interstitial event when Ads reports one can be shown.
        if (!SessionState.resumeSeen) {
            SessionState.resumeSeen = true;
        } else {
            if (Ads.canShowInterstitial(getApplicationContext())) {
                Analytics.trackEvent(this, "Advertisement", "SHOW Interstitial - EditCurrencyList", null, -1L);
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        
        Analytics.startSession(this);
        Analytics.trackScreen(this, "EditCurrencyList");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Analytics.endSession(this);
    }

    /**
     * Binds CurrencyItem rows; its items list is the activity's visibleItems, so positions index
     * the filtered rows, not the master list.
     */
    private class CurrencyListAdapter extends ArrayAdapter<CurrencyItem> {
        private final ArrayList<CurrencyItem> items;

        CurrencyListAdapter(Context context, ArrayList<CurrencyItem> items) {
            super(context, R.layout.edit_currency_list_item, items);
            this.items = items;
        }

        @Override
        public View getView(int position, View view, ViewGroup parent) {
            // Reuses a recycled row view and inflates a new one only when none is given.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.edit_currency_list_item, parent, false);
            }

            final CurrencyItem item = items.get(position);

            if (item != null) {
                ImageView icon = (ImageView) view.findViewById(R.id.edit_list_icon);
                TextView title = (TextView) view.findViewById(R.id.edit_list_title);
                TextView desc = (TextView) view.findViewById(R.id.edit_list_desc);

                if (UiUtils.customTypeface != null) {
                    if (DisplaySettings.useCustomFont()) {
                        title.setTypeface(UiUtils.customTypeface);
                        desc.setTypeface(UiUtils.customTypeface);
                    }
                }

                icon.setImageResource(FlagIcons.getFlagResource(item.code));
                title.setText(item.code);

                // Joins the non-null name words with a space after each, so {"Swiss", "Franc"}
                // gives "Swiss Franc ".
                StringBuilder itemWords = new StringBuilder();
                for (String word : item.words) {
                    if (word != null) {
                        itemWords.append(word);
                        itemWords.append(' ');
                    }
                }

                desc.setText(itemWords.toString());

                CheckBox checkBox = (CheckBox) view.findViewById(R.id.edit_list_checkbox);

                // The state comes from the item on every bind because a recycled row keeps the
                // previous row's checkbox state.
                checkBox.setChecked(item.selected);

                // A new listener replaces the old one on each bind, so a recycled view acts on the
                // item it now shows.
                checkBox.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CheckBox checkBox = (CheckBox) v;

                        // By the time onClick runs the box has already toggled, so unchecked here
                        // means the user is unticking.
                        if (!checkBox.isChecked()) {
                            // keep at least two currencies selected
                            if (selectedCount > 2) {
                                item.selected = false;

                                selectedCount--;
                            } else {
                                if (!toastShown) {
                                    Toast toast = Toast.makeText(EditCurrencyList.this, "You need at least 2 currencies in your list." , Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.CENTER, 0, -40);
                                    toast.setDuration(Toast.LENGTH_LONG);
                                    toast.show();
                                }

                                toastShown = true;

                                // Reverts the untick: with 3 ticked one untick leaves 2, and a
                                // further untick is undone here, so the count stays at 2.
                                checkBox.setChecked(true);
                                item.selected = true;
                            }
                        } else {
                            item.selected = true;

                            selectedCount++;
                        }

                        // Set even when an untick was reverted; saveSelection only visits items
                        // with this flag.
                        item.changed = true;

                        hideKeyboard();
                    }
                });
            }

            return view;
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);

        // Hides the soft keyboard through the search field's window token; called after each
        // checkbox click and on Enter in the search field.
        imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
    }

    /**
     * Row model: code and split name words for display and search, selected for the tick, changed
     * for saving, visible for the search result.
     */
    private class CurrencyItem {
        final String code;
        final String[] words;
        boolean selected;
        boolean changed;
        boolean visible;

        CurrencyItem(String code, String words, boolean selected, boolean enabled, boolean changed) {
            this.code = code;
            // Splits on single spaces, so "Swiss Franc" gives {"Swiss", "Franc"}, and two spaces
            // in a row give an empty entry between them.
            this.words = words.split(" ");
            this.selected = selected;
            this.changed = changed;
            this.visible = enabled;
        }
    }

    /**
     * Orders rows by the first name word with case-sensitive String.compareTo; a row with no words
     * or a null first word compares equal to any row.
     */
    private class NameComparator implements Comparator<CurrencyItem> {

        NameComparator() {
        }

        @Override
        public int compare(CurrencyItem currencyItem, CurrencyItem currencyItem2) {
            if (currencyItem.words.length == 0 || currencyItem2.words.length == 0) {
                return 0;
            }

            if (currencyItem.words[0] == null || currencyItem2.words[0] == null) {
                return 0;
            }

            return currencyItem.words[0].compareTo(currencyItem2.words[0]);
        }
    }

    /**
     * Orders rows by code with String.compareTo; a null code compares equal to any row.
     */
    private class CodeComparator implements Comparator<CurrencyItem> {
        CodeComparator() {
        }

        @Override
        public int compare(CurrencyItem currencyItem, CurrencyItem currencyItem2) {
            if (currencyItem.code == null || currencyItem2.code == null) {
                return 0;
            }

            return currencyItem.code.compareTo(currencyItem2.code);
        }
    }

    /**
     * Copies rows into visibleItems in master order; an item whose visible flag is false is left
     * out in every mode, so e.g. with filterMode 1 only rows both found by the search and ticked
     * are shown.
     */
    private ArrayList<CurrencyItem> applyFilter() {
        visibleItems.clear();

        for (CurrencyItem item : items) {
            if (!item.visible) {
                continue;
            }

            // 0 = all, 1 = selected only, 2 = unselected only
            if (filterMode == 0) {
                visibleItems.add(item);
            } else if ((filterMode == 1 && item.selected) || (filterMode == 2 && !item.selected)) {
                visibleItems.add(item);
            }
        }

        return visibleItems;
    }

    private void loadSortPreference() {
        sortByCode = SessionState.sortByCode;
    }

    /**
     * Recomputes the shown rows in place from items and redraws the list; called after any change
     * to visibility, selection filter or order.
     */
    private void refreshList() {
        visibleItems = applyFilter();

        adapter.notifyDataSetChanged();
    }

    /**
     * Clears the search result by making every row visible again; ticks are untouched and
     * filterMode still applies in refreshList.
     */
    private void selectAll() {
        for (CurrencyItem currencyItem : items) {
            currencyItem.visible = true;
        }

        refreshList();
    }

    /**
     * Writes back only items marked changed whose code the store still finds. Unticked ones get
     * active and favorite cleared and are removed from both lists; ticked ones are added to
     * blackList unless already in it. Then the cache is reloaded, the sort choice goes to
     * SessionState, blackList is saved and listeners are told the list changed.
     */
    private void saveSelection() {
        List<CurrencyInfo> blackList = CurrencyStore.getBlackList(getApplicationContext());
        List<CurrencyInfo> favList = CurrencyStore.getFavList(getApplicationContext());
        CurrencyInfo currency;

        for (CurrencyItem item : items) {
            if (item.changed) {
                currency = CurrencyStore.findByCode(item.code);

                if (currency == null) {
                    continue;
                }

                if (!item.selected) {
                    currency.active = false;
                    currency.favorite = false;

                    blackList.remove(currency);
                    favList.remove(currency);
                } else {
                    if (!blackList.contains(currency)) {
                        blackList.add(CurrencyStore.findByCode(item.code));
                    }
                }
            }
        }

        CurrencyCache.reload(getApplicationContext());

        SessionState.sortByCode = sortByCode;

        CurrencyStore.saveBlackList(blackList);

        ListChangeNotifier.notifyListChanged();
    }

    /**
     * Applies the custom font only when one was loaded and the display setting enables it,
     * matching the check in the adapter.
     */
    private void applyTypeface() {
        if (UiUtils.customTypeface != null) {
            if (DisplaySettings.useCustomFont()) {
                searchField.setTypeface(UiUtils.customTypeface);
                saveButton.setTypeface(UiUtils.customTypeface);
                cancelButton.setTypeface(UiUtils.customTypeface);
                sortButton.setTypeface(UiUtils.customTypeface);
                filterButton.setTypeface(UiUtils.customTypeface);
            }
        }
    }

    /**
     * Sorts the master list in place; the screen shows the new order only after refreshList.
     */
    private void sortItemsByCode() {
        CodeComparator codeComparator = new CodeComparator();

        Collections.sort(items, codeComparator);
    }

    /**
     * Collections.sort is stable, so rows that compare equal keep their previous relative order.
     */
    private void sortItemsByName() {
        if (items == null) {
            return;
        }

        NameComparator nameComparator = new NameComparator();

        Collections.sort(items, nameComparator);
    }

    /**
     * Receives lowercased, trimmed text from the search watcher. The first word, after optional
     * accent removal, is tried as a prefix of the lowercased code when shorter than 4 characters:
     * "eu" shows EUR. Rows failing that, and all rows for longer first words, are shown only when
     * matchesWords accepts every search word.
     */
    private void filterBySearch(String name) {
        String nameShort;
        int maxLength = 0;

        nameShort = DisplaySettings.ignoreAccents() ? removeAccents(name) : name;

        String[] nameWords = nameShort.split(" ");

        nameShort = nameWords[0];
        maxLength = nameShort.length();

        if (nameWords.length > 0) {
            // Resets every row to visible before recomputing; this also refreshes the list once
            // before the per-row pass below.
            selectAll();

            for (CurrencyItem currency : items) {
                boolean match = false;

                if (nameShort.length() < 4) { // short searches are matched against the start of the currency code
                    if (currency.code.substring(0, nameShort.length()).toLowerCase(Locale.getDefault()).equals(nameShort)) {
                        match = true;

                        currency.visible = true;
                    } else {
                        currency.visible = false;
                    }
                }

                if (!match) {
                    // Overwrites any visible value set above, so a row fails only when both the
                    // code check and the word check fail.
                    currency.visible = matchesWords(currency.words, nameWords, maxLength);
                }
            }

            refreshList();
        }
    }

    /**
     * For each search word, looks for a name word at least as long whose lowercased prefix of that
     * length equals it; search modes 0 and 2 compare directly, other modes strip accents from the
     * prefix first. Returns true only when every search word is found: {"swiss", "fr"} against
     * {"Swiss", "Franc"} is true, {"swiss", "dol"} is false. An empty search word matches any
     * non-null name word. The maxLength argument is replaced for each search word.
     */
    private boolean matchesWords(String[] currentNameWords, String[] nameWords, int maxLength) {
        boolean result = false;

        // every search word has to start one of the currency name words
        boolean[] confirmed = new boolean[nameWords.length];

        for (int i = 0; i < nameWords.length; i++) {
            maxLength = nameWords[i].length();

            for (String currentNameWord : currentNameWords) {
                if (currentNameWord == null || currentNameWord.length() < maxLength) continue;

                if (SearchSettings.searchMode == 0 || SearchSettings.searchMode == 2) {
                    if (currentNameWord.substring(0, maxLength).toLowerCase(Locale.getDefault()).equals(nameWords[i])) {
                        confirmed[i] = true;
                    }
                } else {
                    // replace all accents
                    if (removeAccents(currentNameWord.substring(0, maxLength).toLowerCase(Locale.getDefault())).equals(nameWords[i])) {
                        confirmed[i] = true;
                    }
                }
            }
        }

        result = true;

        for (int i = 0; i < confirmed.length; i++) {
            if (!confirmed[i]) {
                result = false;

                break;
            }
        }

        return result;
    }

    /**
     * Maps each listed lowercase accented letter to its plain letter, one character at a time;
     * uppercase accented letters are kept, so both callers lowercase first.
     */
    private String removeAccents(String text) {
        String out = "";

        out = text.replace('á', 'a');
        out = out.replace('à', 'a');
        out = out.replace('ã', 'a');
        out = out.replace('â', 'a');
        out = out.replace('ä', 'a');
        out = out.replace('ą', 'a');

        out = out.replace('č', 'c');
        out = out.replace('ć', 'c');

        out = out.replace('đ', 'd');

        out = out.replace('é', 'e');
        out = out.replace('è', 'e');
        out = out.replace('ë', 'e');
        out = out.replace('ê', 'e');
        out = out.replace('ė', 'e');
        out = out.replace('ę', 'e');

        out = out.replace('ğ', 'g');

        out = out.replace('í', 'i');
        out = out.replace('ì', 'i');
        out = out.replace('ï', 'i');
        out = out.replace('î', 'i');
        out = out.replace('ı', 'i');

        out = out.replace('ł', 'l');

        out = out.replace('ń', 'n');

        out = out.replace('ó', 'o');
        out = out.replace('ò', 'o');
        out = out.replace('ö', 'o');
        out = out.replace('ô', 'o');
        out = out.replace('ồ', 'o');
        out = out.replace('ø', 'o');

        out = out.replace('š', 's');
        out = out.replace('ś', 's');
        out = out.replace('ş', 's');

        out = out.replace('ú', 'u');
        out = out.replace('ù', 'u');
        out = out.replace('ü', 'u');
        out = out.replace('û', 'u');

        out = out.replace('ų', 'u');
        out = out.replace('ū', 'u');

        out = out.replace('ž', 'z');
        out = out.replace('ż', 'z');

        out = out.replace('ñ', 'n');
        out = out.replace('ç', 'c');

        return out;
    }

    /**
     * Rebuilds items from the store with every row visible and unchanged, counts the ticked ones
     * into selectedCount, sets the sort button label and sorts by the stored preference.
     */
    private void loadItems() {
        String name;
        boolean selected;

        selectedCount = 0;

        if (sortByCode) {
            sortButton.setText(getString(R.string.edit_currency_sort_by_code));
        } else {
            sortButton.setText(getString(R.string.edit_currency_sort_by_name));
        }

        items = new ArrayList<CurrencyItem>();

        for (CurrencyInfo currency : CurrencyStore.getAll(getApplicationContext())) {
            selected = CurrencyStore.isSelected(currency);

            name = currency.name;

            if (selected) {
                selectedCount++;
            }

            items.add(new CurrencyItem(currency.code, name, selected, true, false));
        }

        if (sortByCode) {
            sortItemsByCode();
        } else {
            sortItemsByName();
        }
    }

    private void setUpListeners() {
        // Saved before any focus change so the field's own colours can be restored after the grey
        // hint colour is applied.
        final ColorStateList typedTextColors = searchField.getTextColors();
        searchField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                String text = searchField.getText().toString();

                // The search hint is stored as real text in the field. It is cleared, with the
                // field's own text colour back, when the field gains focus and put back in grey
                // when the field loses focus empty.
                if (hasFocus) {
                    // Clears only when the field holds exactly the hint, so text the user typed
                    // survives refocusing.
                    if (text.equals(getString(R.string.edit_currency_search))) {
                        searchField.setText("");
                        searchField.setTextColor(typedTextColors);
                    }

                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);

                } else {
                    if (text.length() == 0) {
                        searchField.setText(getString(R.string.edit_currency_search));

                        searchField.setTextColor(Color.rgb(140, 141, 142));
                    }
                }
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Saves first so the converter screen, marked for refresh next, sees the new list
                // when it resumes.
                saveSelection();

                CurrencyConverter.needsRefresh = true;

                EditCurrencyList.this.finish();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without touching the store, so all ticks made here are discarded.
                CurrencyConverter.needsRefresh = true;

                EditCurrencyList.this.finish();
            }
        });

        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sortByCode) {
                    sortByCode = false;

                    sortButton.setText(getString(R.string.edit_currency_sort_by_name));

                    sortItemsByName();
                } else {
                    sortByCode = true;

                    sortButton.setText(getString(R.string.edit_currency_sort_by_code));

                    sortItemsByCode();
                }

                int length = searchField.getText().toString().length();

                // Rebuilds the shown rows because the master order changed.
                refreshList();
            }
        });

        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps 0 to 1 to 2 and wraps 2 back to 0, with the label set to match.
                filterMode++;

                if (filterMode > 2) {
                    filterMode = 0;
                }

                switch (filterMode) {
                    case 0:
                        filterButton.setText(getString(R.string.edit_currency_show_all));

                        break;
                    case 1:
                        filterButton.setText(getString(R.string.edit_currency_show_sel));

                        break;
                    case 2:
                        filterButton.setText(getString(R.string.edit_currency_show_unsel));

                        break;
                }

                refreshList();
            }
        });

        searchField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().toLowerCase(Locale.getDefault()).trim();
                String defText = getString(R.string.edit_currency_search).toLowerCase(Locale.getDefault());

                boolean equals = text.equals(defText);

                // Empty text or the hint text put back on focus loss shows all rows instead of
                // searching for the hint's words.
                if (text.length() == 0 || equals) {
                    selectAll();
                } else {
                    filterBySearch(text);
                }
            }
        });

        View.OnKeyListener keyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Only Enter on key down is consumed, hiding the keyboard; every other key goes on
                // to the field.
                if ((keyEvent.getAction() == KeyEvent.ACTION_DOWN) && keyCode == KeyEvent.KEYCODE_ENTER) {
                    hideKeyboard();

                    return true;
                }

                return false;
            }
        };

        searchField.setOnKeyListener(keyListener);
    }
}
