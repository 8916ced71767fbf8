package unnamed;

import android.view.MenuItem;
import android.view.View;

import com.easy.currency.extra.androary.NewsActivity;

/**
 * Click listener keyed by a byte code, holding its owner and the item it belongs to. Kind 2: the
 * news screen's currency action view, which runs its menu item as a tap on the item would. Kinds
 * 1 and 4: the dismiss taps of the all-currencies and sort hints.
 */
public final class ClickListener implements View.OnClickListener {
    public final Object owner;
    public final Object target;
    public final byte kind;

    public ClickListener(Object owner, Object target, byte kind) {
        this.owner = owner;
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 1: {
                // The dismiss button of the all-currencies hint: the hint goes and stays off.
                AllCurrenciesAdapter adapter = (AllCurrenciesAdapter) owner;
                AppSettings.secondHintDone = true;
                adapter.sections.hintDismissed = true;
                adapter.setItems(adapter.buildDisplayList());
                break;
            }
            case 2:
                ((NewsActivity) owner).onOptionsItemSelected((MenuItem) target);
                break;
            case 4: {
                // The sort mode's hint row: a tap removes it and turns the sorting hint off.
                CurrencySortAdapter adapter = (CurrencySortAdapter) owner;
                AppSettings.thirdHintDone = true;
                int index = adapter.items.indexOf(adapter.hintItem);
                if (index >= 0) {
                    adapter.items.remove(index);
                    adapter.notifyItemRemoved(index);
                }
                break;
            }
            default:
                break;
        }
    }
}
