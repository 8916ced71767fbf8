/*
 * Handles taps in the currency graph panel's menu. Each tap first hides the menu, then maps the
 * tapped position through the options list to a MenuOption and acts on its ordinal. The options
 * are: share the app, share the current rates, swap panels in landscape, open the all-currencies
 * screen, or open settings. Store links in the shared text depend on the AppSettings build flags.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.easy.currency.extra.androary.AllCurrenciesActivity;
import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.pro.R;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public final class ShareMenuListener
implements AdapterView.OnItemClickListener {

    public final CurrencyGraphPanel panel;
    public final ArrayList options;

    public ShareMenuListener(CurrencyGraphPanel panel, ArrayList options) {
        this.panel = panel;
        this.options = options;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        this.panel.showMenu(false);
        // The options list must line up with the adapter's positions; an ordinal above 5 does
        // nothing beyond hiding the menu.
        MenuOption option = (MenuOption)this.options.get(position);
        CurrencyConverter converter = this.panel.activity;
        switch (option.ordinal()) {
            case 0: {
                // Option 0 only calls UsageTracker.of twice and takes no other action.
                UsageTracker.of(converter);
                UsageTracker.of(converter);
                break;
            }
            case 1: {
                UsageTracker.of(converter);
                String subject = converter.getString(R.string.share_app_header);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                String storeLink = "https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary";
                // The build flags are checked in order, so when both are set the later one's link
                // wins.
                if (AppSettings.amazonBuild) {
                    storeLink = "http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary";
                }
                if (AppSettings.huaweiBuild) {
                    storeLink = "appmarket://details?id=com.easy.currency.extra.androary.huawei";
                }
                String body = converter.getString(R.string.share_app_body);
                // The shared text is the store link, a blank line, then the share body.
                String text = new StringBuilder().append(storeLink).append("\n\n").append(body).toString();
                intent.putExtra(Intent.EXTRA_TEXT, text);
                intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                // The chooser title appends three dots to the menu label.
                String chooserTitle = new StringBuilder().append(converter.getString(R.string.menu_share_app)).append("...").toString();
                converter.startActivity(Intent.createChooser(intent, chooserTitle));
                break;
            }
            case 2: {
                UsageTracker.of(converter);
                // The names come from the on-screen code labels, while the currencies used for the
                // conversion are looked up from the stored codes.
                CharSequence fromName = converter.views.leftCodeText.getText();
                CharSequence toName = converter.views.rightCodeText.getText();
                CurrencyInfo fromCurrency = CurrencyRegistry.findByCode(CryptoConstants.fromCurrency);
                CurrencyInfo toCurrency = CurrencyRegistry.findByCode(CryptoConstants.toCurrency);
                BigDecimal amountFrom = converter.fromAmount;
                BigDecimal amountTo = converter.toAmount;
                BigDecimal one = new BigDecimal("1");
                // Two lines convert one unit each way, e.g. "1 A = 0.92 B" and "1 B = 1.09 A".
                StringBuilder stringBuilder = new StringBuilder().append("1 ").append(fromName).append(" = ").append(AppUtils.formatDecimal(AppUtils.convertCurrency(one, fromCurrency, toCurrency))).append(" ").append(toName).append("\n").append("1 ").append(toName).append(" = ").append(AppUtils.formatDecimal(AppUtils.convertCurrency(one, toCurrency, fromCurrency))).append(" ").append(fromName).append("\n");
                String rates = stringBuilder.toString();
                // compareTo ignores scale, so an amount of 1.00 counts as one and adds no third
                // line; any other amount adds a line such as "250 A = 230 B".
                if (amountFrom.compareTo(one) != 0) {
                    rates = new StringBuilder().append(rates).append(AppUtils.formatDecimal(amountFrom)).append(" ").append(fromName).append(" = ").append(AppUtils.formatDecimal(amountTo)).append(" ").append(toName).append("\n").toString();
                }
                StringBuilder withDate = new StringBuilder().append(rates).append("(");
                long updateTime = AppUtils.lastUpdateTime();
                Date date = new Date();
                // The update time is in seconds. With no recorded update time (0), the current time
                // is shown instead.
                if (updateTime > 0L) {
                    date.setTime(updateTime * 1000L);
                }
                String formattedDate = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT, Locale.getDefault()).format(date);
                // The header ends with the bracketed date and a blank line before the share body.
                String header = withDate.append(formattedDate).append(")\n\n").toString();
                String shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body)).append("https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary").toString();
                // Same flag order as the app share: the last matching flag picks the body text and
                // link.
                if (AppSettings.amazonBuild) {
                    shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body_amazon)).append("http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary").toString();
                }
                if (AppSettings.huaweiBuild) {
                    shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body_huawei)).append("appmarket://details?id=com.easy.currency.extra.androary.huawei").toString();
                }
                String text = header.concat(shareBody);
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, text);
                // The title and the subject both carry the app name string.
                intent.putExtra(Intent.EXTRA_TITLE, converter.getString(R.string.app_name_play_store));
                intent.putExtra(Intent.EXTRA_SUBJECT, converter.getString(R.string.app_name_play_store));
                String chooserTitle = new StringBuilder().append(converter.getString(R.string.menu_share_rates)).append("...").toString();
                converter.startActivity(Intent.createChooser(intent, chooserTitle));
                break;
            }
            case 3: {
                // Outside landscape this option only hides the menu.
                if (AppSettings.isLandscape) {
                    // The flag is flipped before swapPanels and layoutLandscapePanels run.
                    AppSettings.panelsSwapped ^= true;
                    converter.swapPanels();
                    converter.layoutLandscapePanels();
                }
                break;
            }
            case 4: {
                UsageTracker.of(converter);
                // Translations are loaded and launchingActivity is set before the new activity
                // starts.
                CurrencyRegistry.loadTranslations(converter.getApplicationContext(), true);
                converter.launchingActivity = true;
                Intent intent = new Intent(converter, AllCurrenciesActivity.class);
                converter.startActivity(intent);
                break;
            }
            case 5: {
                // Unlike options 0, 1, 2 and 4, settings skip the UsageTracker.of call.
                converter.openSettings();
                break;
            }
        }
    }
}
