package unnamed;

import android.view.View;

/**
 * A tap on the favourites hint card (kind 0) fades the card out and then removes the hint for
 * good (ActionRunnable 8).
 */
public final class FavHintClickListener implements View.OnClickListener {
    public final CurrencyGraphPanel panel;
    public final View card;
    public final View header;
    public final byte kind;

    public FavHintClickListener(CurrencyGraphPanel panel, View card, View header, byte kind) {
        this.panel = panel;
        this.card = card;
        this.header = header;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        card.setOnClickListener(null);
        card.animate().alpha(0f).setDuration(200L)
                .withEndAction(new ActionRunnable(panel, header, (byte) 8));
    }
}
