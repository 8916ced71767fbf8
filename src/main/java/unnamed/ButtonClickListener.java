package unnamed;

import android.view.View;

/**
 * Click listener whose kind selects the action on its target: 1 toggles the check box of a row of
 * the currency list (the row's labels act as part of the box). The graph adds kind 4 (retry).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final Object target;
    public final byte kind;

    public ButtonClickListener(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 1:
                ((ItemViewHolder) target).checkBox.toggle();
                return;
            case 4: {
                // The graph's retry button: load the pair again.
                com.norvivio.currencygraphlibrary.CurrencyGraphView graph = (com.norvivio.currencygraphlibrary.CurrencyGraphView) target;
                graph.retryWrapper.setVisibility(View.GONE);
                graph.loadGraph(AppUtils.isNetworkAvailable(graph.getContext()), graph.latestRate, true);
                return;
            }
            default:
                return;
        }
    }
}
