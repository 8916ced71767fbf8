package unnamed;

import com.easy.currency.pro.R;

/**
 * Items of the converter's menu popup, handled by ShareMenuListener in this order. NONE only
 * records usage and is not listed.
 */
public enum MenuOption {
    NONE(0),
    SHARE_APP(R.string.menu_share_app),
    SHARE_RATES(R.string.menu_share_rates),
    SWAP_PANELS(R.string.menu_swap_panels),
    ALL_CURRENCIES(R.string.all_currencies_action_bar_title),
    SETTINGS(R.string.text_init_options_text);

    public final int label;

    MenuOption(int label) {
        this.label = label;
    }
}
