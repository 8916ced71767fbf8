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

    public final EdgeToEdgeHelper dialog;
    public final ArrayList options;

    public ShareMenuListener(EdgeToEdgeHelper dialog, ArrayList options) {
        this.dialog = dialog;
        this.options = options;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long id) {
        ((OptionsPopup)this.dialog.popup).dismiss();
        // position indexes options directly, so options must match the order of the displayed
        // list.
        MenuOption option = (MenuOption)this.options.get(position);
        CurrencyConverter converter = (CurrencyConverter)this.dialog.owner;
        // Dispatch goes by enum ordinal, so reordering MenuOption changes which action runs.
        // Ordinals above 5 do nothing beyond closing the popup.
        switch (option.ordinal()) {
            case 0: {
                // Only records usage; nothing is opened.
                UsageTracker.of(converter);
                UsageTracker.of(converter);
                break;
            }
            case 1: {
                UsageTracker.of(converter);
                String subject = converter.getString(R.string.share_app_header);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                String storeLink = "https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary";
                if (CalculatorSettings.amazonBuild) {
                    storeLink = "http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary";
                }
                // huaweiBuild is checked last, so it wins when both flags are set.
                if (CalculatorSettings.huaweiBuild) {
                    storeLink = "appmarket://details?id=com.easy.currency.extra.androary.huawei";
                }
                String body = converter.getString(R.string.share_app_body);
                // Store link first, then a blank line, then the body text.
                String text = new StringBuilder().append(storeLink).append("\n\n").append(body).toString();
                intent.putExtra("android.intent.extra.TEXT", text);
                intent.putExtra("android.intent.extra.SUBJECT", subject);
                String chooserTitle = new StringBuilder().append(converter.getString(R.string.menu_share_app)).append("...").toString();
                converter.startActivity(Intent.createChooser(intent, chooserTitle));
                break;
            }
            case 2: {
                UsageTracker.of(converter);
                CharSequence fromName = converter.headerViews.fromLabel.getText();
                CharSequence toName = converter.headerViews.toLabel.getText();
                CurrencyInfo fromCurrency = CurrencyRegistry.findByCode(AppState.fromCode);
                CurrencyInfo toCurrency = CurrencyRegistry.findByCode(AppState.toCode);
                BigDecimal amountFrom = converter.amountFrom;
                BigDecimal amountTo = converter.amountTo;
                // Rates are shown for one unit in each direction, e.g. "1 A = 0.9 B" and "1 B =
                // 1.1 A".
                BigDecimal one = new BigDecimal("1");
                StringBuilder stringBuilder = new StringBuilder().append("1 ").append(fromName).append(" = ").append(AppUtils.format(AppUtils.convert(one, fromCurrency, toCurrency))).append(" ").append(toName).append("\n").append("1 ").append(toName).append(" = ").append(AppUtils.format(AppUtils.convert(one, toCurrency, fromCurrency))).append(" ").append(fromName).append("\n");
                String rates = stringBuilder.toString();
                // compareTo ignores scale, so an amount of 1.00 counts as 1 and adds no extra
                // line.
                if (amountFrom.compareTo(one) != 0) {
                    rates = new StringBuilder().append(rates).append(AppUtils.format(amountFrom)).append(" ").append(fromName).append(" = ").append(AppUtils.format(amountTo)).append(" ").append(toName).append("\n").toString();
                }
                StringBuilder withDate = new StringBuilder().append(rates).append("(");
                long updateTime = AppUtils.lastUpdateTime();
                Date date = new Date();
                // With no recorded update time (-1), the current time is shown instead.
                if (updateTime > -1L) {
                    date.setTime(updateTime);
                }
                // 3 is DateFormat.SHORT, for both date and time.
                String formattedDate = DateFormat.getDateTimeInstance(3, 3, Locale.getDefault()).format(date);
                String header = withDate.append(formattedDate).append(")\n\n").toString();
                String shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body)).append("https://play.google.com/store/apps/details?id=com.easy.currency.extra.androary").toString();
                if (CalculatorSettings.amazonBuild) {
                    shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body_amazon)).append("http://www.amazon.com/gp/mas/dl/android?p=com.easy.currency.extra.androary").toString();
                }
                // As with the store link, the huaweiBuild body overrides the amazonBuild one.
                if (CalculatorSettings.huaweiBuild) {
                    shareBody = new StringBuilder().append(converter.getString(R.string.share_rates_body_huawei)).append("appmarket://details?id=com.easy.currency.extra.androary.huawei").toString();
                }
                // Final text: rate lines, then the date in parentheses, a blank line, and the body
                // with its link.
                String text = header.concat(shareBody);
                Intent intent = new Intent();
                intent.setAction("android.intent.action.SEND");
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", text);
                intent.putExtra("android.intent.extra.TITLE", converter.getString(R.string.app_name_play_store));
                intent.putExtra("android.intent.extra.SUBJECT", converter.getString(R.string.app_name_play_store));
                String chooserTitle = new StringBuilder().append(converter.getString(R.string.menu_share_rates)).append("...").toString();
                converter.startActivity(Intent.createChooser(intent, chooserTitle));
                break;
            }
            case 3: {
                // Does nothing outside landscape. Each tap flips the flag, so two taps restore the
                // original arrangement.
                if (AppConfig.landscapeMode) {
                    AppConfig.panelsSwapped ^= true;
                    converter.arrangeLandscapePanels();
                    converter.attachOverlayView();
                }
                break;
            }
            case 4: {
                UsageTracker.of(converter);
                // Translations are loaded, and launchingActivity is set, before the activity
                // starts.
                CurrencyRegistry.loadTranslations(converter.getApplicationContext(), true);
                converter.launchingActivity = true;
                Intent intent = new Intent(converter, AllCurrenciesActivity.class);
                converter.startActivity(intent);
                break;
            }
            case 5: {
                converter.openSettings();
                break;
            }
        }
    }
}
