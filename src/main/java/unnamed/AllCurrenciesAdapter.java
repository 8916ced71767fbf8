/*
 * Drives the RecyclerView in which the user picks active currencies and searches the full list.
 * reloadCurrencies builds active and inactive SearchItems from CurrencyRegistry into a
 * SearchIndex. buildDisplayList flattens that index into the rows kept in items, or returns only
 * the filtered results while a search is applied. applyFilterResults and clearFilter switch
 * between these modes. setItems diffs old against new rows for animated updates. updateSelection
 * and pause write check states back into the registry lists.
 */
package unnamed;

import android.os.Build;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.appcompat.widget.TooltipCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.pro.R;
import com.google.android.material.color.MaterialColors;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class AllCurrenciesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
   public final AllCurrenciesActivity activity;
   public final RecyclerView recyclerView;
   public final boolean gridMode;
   public final SearchIndex sections;
   /**
    * Rows as bound and counted by the adapter; replacing it must be followed by a diff dispatch or
    * notify so RecyclerView sees the new size.
    */
   public List<SearchItem> items = Collections.emptyList();
   /**
    * Starts as the same empty list as items, and is set again from sections.getAllItems()
    * whenever items changes.
    */
   public volatile List<SearchItem> visibleItems = this.items;
   /**
    * Uses the constructing thread's Looper; reload, clear and pause each cancel a pending
    * filterRunnable on it first.
    */
   public final Handler handler = new Handler();
   public final FilterRunnable filterRunnable = new FilterRunnable(this, (byte) 0);
   /**
    * Normalized query of the applied search; an empty string turns off highlighting and name
    * reordering in list mode.
    */
   public String filterText = "";
   public final SearchFilter filter = new SearchFilter(this);
   /**
    * Incremented by every reloadCurrencies call.
    */
   public volatile long version;

   public AllCurrenciesAdapter(AllCurrenciesActivity activity, RecyclerView recyclerView, boolean gridMode) {
      this.activity = activity;
      this.recyclerView = recyclerView;
      this.gridMode = gridMode;
      this.sections = new SearchIndex(
         activity.getString(R.string.all_currencies_list_header_active_currencies),
         activity.getString(R.string.all_currencies_list_header_inactive_currencies),
         activity.getString(R.string.hint_all_currencies_activity),
         activity.getString(R.string.hint_all_currencies_activity_warning)
      );
      // Loads the rows at construction, so getItemCount is already correct for the first layout.
      this.reloadCurrencies();
   }

   /**
    * Installs a finished search into the index and keeps its normalized query for highlighting.
    * items itself is left unchanged here, so the visible rows only change once items is rebuilt
    * from buildDisplayList.
    */
   public final void applyFilterResults(SearchResult results) {
      this.sections.filtering = true;
      String msg = this.activity.getString(R.string.all_currencies_search_no_results, results.query);
      if (this.sections.filtering) {
         List filtered = results.results;
         this.sections.filteredItems = filtered;
         // An empty result list shows a single "no results" entry instead
         if (filtered != null && filtered.isEmpty()) {
            SearchItem emptyItem = this.sections.emptyItem;
            emptyItem.title = msg;
            // The shared emptyItem carries the message for the current query; buildDisplayList
            // copies this immutable list into a new ArrayList.
            this.sections.filteredItems = Collections.singletonList(emptyItem);
         }
      }
      this.filterText = results.normalizedQuery;
   }

   /**
    * Builds a type 0 row for one currency, with a display title plus lower-cased, accent-stripped
    * copies of title and names that searching and highlighting compare against.
    */
   public static SearchItem createItem(CurrencyInfo currency) {
      SearchItem item = new SearchItem(0, currency.code);
      // Direction mark for right-to-left languages so code and name keep their order
      String directionMark;
      if (CryptoConstants.languageId == 28) {
         directionMark = "\u200F";
      } else {
         directionMark = CryptoConstants.languageId != 7 && CryptoConstants.languageId != 92 ? "" : "\u061C";
      }

      // With no direction mark, code USD and name US Dollar give the title "USD - US Dollar",
      // which normalizes to "usd - us dollar".
      item.title = directionMark +
         currency.code +
         " - " +
         directionMark +
         currency.name;
      item.names = currency.description;
      item.flagRes = currency.flagResource;
      item.active = currency.selected;
      // Lower-case and strip diacritics so searching ignores accents
      item.normalizedTitle = Normalizer.normalize(item.title.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
         .replaceAll("\\p{M}", "");
      // Removing only \p{M} marks after NFD leaves the commas in place, so the split name lists of
      // the original and normalized forms stay aligned by index when rows are bound.
      item.normalizedNames = Normalizer.normalize(item.names.toLowerCase(Locale.ROOT), Normalizer.Form.NFD)
         .replaceAll("\\p{M}", "");
      return item;
   }

   /**
    * Returns a new list on each call, so setItems can diff it against the previous one. The extra
    * capacity of 4 covers the hint, two headers and the warning. With the hint shown, 1 active and
    * 3 inactive currencies give 8 rows: hint, active header, warning, 1 row, inactive header, 3
    * rows.
    */
   public final ArrayList<SearchItem> buildDisplayList() {
      boolean showHint = !AppSettings.secondHintDone;
      List<SearchItem> activeItems = this.sections.activeItems;
      List<SearchItem> inactiveItems = this.sections.inactiveItems;
      List<SearchItem> results = this.sections.filteredItems;
      // While a search is applied, only its results, or the single no-results row, are shown, with
      // no headers or hint.
      if (results != null) {
         return new ArrayList<>(results);
      } else {
         ArrayList<SearchItem> result = new ArrayList<>(4 + activeItems.size() + inactiveItems.size());
         // The hint appears only while the settings show it and it has not been dismissed.
         if (showHint && !this.sections.hintDismissed) {
            result.add(this.sections.hintItem);
         }

         result.add(this.sections.activeHeader);
         // Fewer than two active currencies, including none at all, adds the warning row below the
         // active header.
         if (activeItems.size() < 2) {
            result.add(this.sections.warningItem);
         }

         result.addAll(activeItems);
         result.add(this.sections.inactiveHeader);
         result.addAll(inactiveItems);
         return result;
      }
   }

   /**
    * Replaces items before dispatching, so getItemCount already reports the new size when DiffUtil
    * sends its insert, remove and move notifications.
    */
   public final void setItems(ArrayList<SearchItem> newItems) {
      List<SearchItem> oldItems = this.items;
      this.items = newItems;
      this.visibleItems = this.sections.getAllItems();
      DiffUtil.calculateDiff(new ListDiffCallback(oldItems, newItems, (byte) 0)).dispatchUpdatesTo(this);
      // In grid mode, item decorations are recomputed after positions shift.
      if (this.gridMode) {
         this.recyclerView.invalidateItemDecorations();
      }
   }

   /**
    * Leaves search mode by dropping the results and passing the items returned by
    * sections.applyPending to updateSelection. It then rebuilds the sectioned list and refreshes
    * every row at once with notifyDataSetChanged, without a diff.
    */
   public final void clearFilter() {
      this.handler.removeCallbacks(this.filterRunnable);
      this.sections.filtering = false;
      this.sections.filteredItems = null;
      this.updateSelection(this.sections.applyPending(ThemeUtils.newestFirst));
      this.filterText = "";
      this.items = this.buildDisplayList();
      this.visibleItems = this.sections.getAllItems();
      this.notifyDataSetChanged();
   }

   /**
    * Rebuilds both sections from the registry and resets any search. It sends no change
    * notification itself.
    */
   public final void reloadCurrencies() {
      this.handler.removeCallbacks(this.filterRunnable);
      ArrayList<SearchItem> activeList = new ArrayList<>();
      ArrayList<SearchItem> inactiveList = new ArrayList<>();
      CurrencyRegistry.ensureLoaded(this.activity);
      List<CurrencyInfo> allCurrencies = CurrencyRegistry.allCurrencies;
      CurrencyRegistry.ensureLoaded(this.activity);
      List<CurrencyInfo> visibleCurrencies = CurrencyRegistry.availableCurrencies;

      // Active rows follow availableCurrencies order; inactive rows keep allCurrencies order and
      // take only unselected currencies, so a selected currency absent from availableCurrencies
      // appears in neither section.
      for (CurrencyInfo c : visibleCurrencies) {
         activeList.add(createItem(c));
      }

      for (CurrencyInfo c : allCurrencies) {
         if (!c.selected) {
            inactiveList.add(createItem(c));
         }
      }

      // The index's own lists are emptied and refilled in place rather than replaced.
      this.sections.activeItems.clear();
      this.sections.activeItems.addAll(activeList);
      this.sections.inactiveItems.clear();
      this.sections.inactiveItems.addAll(inactiveList);
      // Queued toggles are discarded, since every row now reflects the registry directly.
      this.sections.pendingItems.clear();
      this.sections.filtering = false;
      this.sections.filteredItems = null;
      this.filterText = "";
      this.items = this.buildDisplayList();
      this.visibleItems = this.sections.getAllItems();
      this.version++;
   }

   /**
    * Copies each row's check state into its CurrencyInfo and keeps the registry lists in step.
    * Checking adds the currency to availableCurrencies, at the front when newestFirst is set, and
    * makes it visible. Unchecking removes it from both the available and visible lists. Rows whose
    * code has no registry entry are skipped.
    */
   public final void updateSelection(List<SearchItem> items) {
      for (SearchItem item : items) {
         CurrencyInfo currency = CurrencyRegistry.findByCode(item.code);
         if (currency != null) {
            // This is an assignment, not a comparison: selected takes item.active, and the branch
            // then follows that new value.
            if (currency.selected = item.active) {
               CurrencyRegistry.ensureLoaded(activity);
               List<CurrencyInfo> availableCurrencies = CurrencyRegistry.availableCurrencies;
               // The contains check keeps an already available currency from being added a second
               // time.
               if (!availableCurrencies.contains(currency)) {
                  if (ThemeUtils.newestFirst) {
                     availableCurrencies.add(0, currency);
                  } else {
                     availableCurrencies.add(currency);
                  }
               }

               // refreshVisible runs only when visibility actually changes from false to true.
               if (!currency.visible) {
                  currency.visible = true;
                  item.shown = true;
                  CurrencyRegistry.refreshVisible();
               }
            } else {
               CurrencyRegistry.ensureLoaded(activity);
               List<CurrencyInfo> availableCurrencies = CurrencyRegistry.availableCurrencies;
               availableCurrencies.remove(currency);
               CurrencyRegistry.ensureLoaded(activity);
               List<CurrencyInfo> visibleCurrencies = CurrencyRegistry.visibleCurrencies;
               visibleCurrencies.remove(currency);
               currency.visible = false;
               item.shown = false;
            }
         }
      }
   }

   /**
    * Writes the rows whose check state differs from the registry, such as toggles still queued
    * during a search, before the activity saves the registry.
    */
   public final void pause() {
      // Only rows that disagree with the registry go to updateSelection. A row with active true
      // whose currency has selected false is included, while rows already in step are neither
      // re-added nor moved.
      this.handler.removeCallbacks(this.filterRunnable);
      ArrayList<SearchItem> changed = new ArrayList<>();
      List<SearchItem> all = this.sections.getAllItems();
      for (SearchItem item : all) {
         CurrencyInfo currency = CurrencyRegistry.findByCode(item.code);
         if (currency != null && currency.selected != item.active) changed.add(item);
      }
      this.updateSelection(changed);
   }

   @Override
   public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      // View types come from getItemViewType: 2 for headers, 3 for hints, 4 for the no-results
      // row, and anything else for a currency row in the grid or list layout.
      if (viewType == 2) {
         View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.all_currencies_list_item_header, parent, false);
         return new HeaderViewHolder(view);
      } else if (viewType == 3) {
         View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.all_currencies_list_item_hint, parent, false);
         return new HintViewHolder(view);
      } else if (viewType == 4) {
         View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.all_currencies_list_item_empty, parent, false);
         return new EmptyViewHolder(view);
      } else {
         int layout = this.gridMode ? R.layout.all_currencies_grid_item : R.layout.all_currencies_list_item;
         View view = LayoutInflater.from(parent.getContext())
            .inflate(layout, parent, false);
         return new ItemViewHolder(view);
      }
   }

   @Override
   public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
      // Types -2 and -3 are headers. Hint rows and type -5 use HintViewHolder, with -5 passing
      // true to bind. Type -6 shows the no-results text, and every other type is a currency row.
      SearchItem item = this.items.get(position);
      if (item.type != -2 && item.type != -3) {
         if (item.isHint()) {
            HintViewHolder hintHolder = (HintViewHolder)holder;
            hintHolder.bind(item.title, false);
            // A new dismiss listener is attached on every bind, so it always refers to the view of
            // the holder being bound.
            hintHolder.dismissView.setOnClickListener(new ClickListener(this, hintHolder.dismissView, (byte)1));
         } else if (item.type == -5) {
            ((HintViewHolder)holder).bind(item.title, true);
         } else if (item.type == -6) {
            ((EmptyViewHolder)holder).messageView.setText(item.title);
         } else {
            ItemViewHolder itemHolder = (ItemViewHolder)holder;
            View labels = itemHolder.labels;
            TextView titleView = itemHolder.titleView;
            TextView namesView = itemHolder.namesView;
            itemHolder.container.setVisibility(View.VISIBLE);
            itemHolder.flagView.setImageResource(item.flagRes);
            // Grid cells show only the code; title and names go into the content description and,
            // on API 26 and later, a tooltip.
            if (this.gridMode) {
               titleView.setText(item.code);
               labels.setContentDescription(item.title + ", " + item.names);
               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                  TooltipCompat.setTooltipText(labels, item.title);
               }
               this.bindCheckbox(itemHolder, item);
            } else {
               String query = this.filterText;
               namesView.setSelected(true);
               if (query.isEmpty()) {
                  titleView.setText(item.title);
                  namesView.setText(item.names);
               } else {
                  // The comma-split lists are cached on the item and reused on later binds.
                  if (item.nameList == null) {
                     item.nameList = Arrays.asList(item.names.split(","));
                  }

                  if (item.normalizedNameList == null) {
                     item.normalizedNameList = Arrays.asList(item.normalizedNames.split(","));
                  }

                  // With one or two names, no reordering happens and the original strings are
                  // used.
                  if (item.nameList.size() < 3) {
                     item.sortedNames = item.names;
                     item.normalizedSortedNames = item.normalizedNames;
                  } else {
                     // Names that contain the query are moved to the front
                     StringBuilder matchingNames = new StringBuilder();
                     StringBuilder otherNames = new StringBuilder();
                     StringBuilder normalizedMatchingNames = new StringBuilder();
                     StringBuilder normalizedOtherNames = new StringBuilder();

                     for (int i = 0; i < item.nameList.size(); i++) {
                        String name = ((String)item.nameList.get(i)).trim();
                        String normalizedName = ((String)item.normalizedNameList.get(i)).trim();
                        // A name matches when its original or normalized form contains the query.
                        // For names "dollar, buck, greenback" and query "bu", sortedNames becomes
                        // "buck, dollar, greenback".
                        if (!name.contains(query) && !normalizedName.contains(query)) {
                           otherNames.append(name).append(", ");
                           normalizedOtherNames.append(normalizedName).append(", ");
                        } else {
                           matchingNames.append(name).append(", ");
                           normalizedMatchingNames.append(normalizedName).append(", ");
                        }
                     }

                     String reorderedNames = matchingNames.append(otherNames).toString();
                     // Every part ends with ", ", so the last two characters are cut off; with at
                     // least three names the string is never shorter than that.
                     item.sortedNames = reorderedNames.substring(0, reorderedNames.length() - 2);
                     String normalizedReorderedNames = normalizedMatchingNames.append(normalizedOtherNames).toString();
                     item.normalizedSortedNames = normalizedReorderedNames.substring(0, normalizedReorderedNames.length() - 2);
                  }

                  int color = MaterialColors.getColor(itemHolder.itemView, R.attr.colorPrimary);
                  String lowerCaseNames = item.sortedNames.trim().toLowerCase();
                  SpannableString titleText = new SpannableString(item.title);
                  SpannableString namesText = new SpannableString(item.sortedNames);
                  int filterLength = this.filterText.length();
                  // Matches are found in the normalized title, but their spans are placed on the
                  // displayed title, so positions match only when normalizing leaves the length
                  // unchanged. A range past the end makes setSpan throw, and the catch stops the
                  // loop there.
                  int sindex = item.normalizedTitle.indexOf(this.filterText);

                  // Highlight every match of the query in the title
                  for (;
                     sindex > -1;
                     sindex = item.normalizedTitle.indexOf(this.filterText, sindex + 1)
                  ) {
                     ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);

                     try {
                        // Searching again from sindex + 1 also highlights overlapping matches: "aa"
                        // in "aaa" gives spans at 0 and 1.
                        titleText.setSpan(foregroundSpan, sindex, sindex + filterLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                     } catch (Exception e) {
                        break;
                     }
                  }

                  titleView.setText(titleText);
                  // normalizedSortedNames is built in the same order as sortedNames, so its match
                  // positions map onto the displayed names in the same way.
                  sindex = item.normalizedSortedNames.indexOf(this.filterText);

                  // Highlight every match of the query in the names
                  for (;
                     sindex > -1;
                     sindex = item.normalizedSortedNames.indexOf(this.filterText, sindex + 1)
                  ) {
                     ForegroundColorSpan foregroundSpan = new ForegroundColorSpan(color);

                     try {
                        namesText.setSpan(foregroundSpan, sindex, sindex + filterLength, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                     } catch (Exception e) {
                        break;
                     }
                  }

                  // When the reordered names contain a comma, the selection set earlier on the
                  // names view is cleared again.
                  if (lowerCaseNames.contains(",")) {
                     namesView.setSelected(false);
                  }

                  namesView.setText(namesText);
               }

               this.bindCheckbox(itemHolder, item);
            }
         }
      } else {
         // Type -3 is the inactive header, drawn with surface colors; the active header uses
         // primary-container colors.
         HeaderViewHolder headerHolder = (HeaderViewHolder)holder;
         boolean inactive = item.type == -3;
         TextView titleView = headerHolder.titleView;
         titleView.setText(item.title);
         View itemView = headerHolder.itemView;
         int backgroundColor = MaterialColors.getColor(itemView,
            inactive ? R.attr.colorSurfaceContainerHigh : R.attr.colorPrimaryContainer);
         int textColorAttr = inactive ? R.attr.colorOnSurfaceVariant : R.attr.colorOnPrimaryContainer;
         int textColor = MaterialColors.getColor(itemView, textColorAttr);
         headerHolder.background.setBackgroundColor(backgroundColor);
         titleView.setTextColor(textColor);
      }
   }

   /**
    * The change listener is removed before setChecked, so restoring a recycled row's state does
    * not report a toggle for this item.
    */
   public final void bindCheckbox(ItemViewHolder holder, SearchItem item) {
      holder.labels.setOnClickListener(new ButtonClickListener(holder, (byte)1));
      holder.checkBox.setOnCheckedChangeListener(null);
      holder.checkBox.setChecked(item.active);
      holder.checkBox.setOnCheckedChangeListener(new CheckChangeListener(this, holder));
   }

   @Override
   public final int getItemViewType(int position) {
      // Headers -2 and -3 share type 2, hint rows and -5 share type 3, -6 maps to 4, and all other
      // rows map to 0.
      SearchItem item = this.items.get(position);
      if (item.type == -2) {
         return 2;
      } else if (item.type == -3) {
         return 2;
      } else if (item.isHint()) {
         return 3;
      } else if (item.type == -5) {
         return 3;
      } else {
         return item.type == -6 ? 4 : 0;
      }
   }

   @Override
   public final int getItemCount() {
      return this.items.size();
   }

   @Override
   public final Filter getFilter() {
      return this.filter;
   }
}
