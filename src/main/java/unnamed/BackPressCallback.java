package unnamed;

import androidx.activity.OnBackPressedCallback;

import com.easy.currency.extra.androary.NewsActivity;

/**
 * Back handling keyed by a byte code. Kind 2: the news screen's selection mode, which a back press
 * ends. It starts enabled; its owner switches it.
 */
public final class BackPressCallback extends OnBackPressedCallback {
    public final Object owner;
    public final byte kind;

    public BackPressCallback(Object owner, byte kind) {
        super(true);
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        if (kind == 2) {
            ((NewsActivity) owner).exitSelectionMode();
        }
    }
}
