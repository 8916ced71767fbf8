package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.easy.currency.extra.androary.CurrencyConverter;
import com.easy.currency.extra.androary.HostProcess;
import com.easy.currency.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.math.BigDecimal;
import java.util.concurrent.TimeUnit;

/**
 * The calculator: a tap on an amount field of the converter opens the calculator, whose keys
 * edit an expression; its result is the amount that the converter converts.
 */
@RunWith(RobolectricTestRunner.class)
public class CalculatorTest {
    private static final int[] DIGITS = {R.id.button_0, R.id.button_1, R.id.button_2, R.id.button_3,
            R.id.button_4, R.id.button_5, R.id.button_6, R.id.button_7, R.id.button_8, R.id.button_9};

    private CurrencyConverter converter;
    private CalculatorDisplay calculator;

    /** Stores EUR 0.5 and USD 1 as the rate update does, starts the converter (EUR to USD) and taps the from field. */
    private void open(int decimalPlaces) {
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                .putInt("decimalPlaces", decimalPlaces).commit();
        CurrencyRegistry.ensureLoaded(context);
        CurrencyRegistry.findByCode("EUR").rate = new BigDecimal("0.5");
        CurrencyRegistry.findByCode("USD").rate = BigDecimal.ONE;
        ThemeUtils.lastUpdateTime = System.currentTimeMillis() / 1000;
        ThemeUtils.saveCurrencies(context);
        HostProcess.start();
        converter = Robolectric.buildActivity(CurrencyConverter.class).setup().get();
        calculator = converter.calculator;
        tap(converter.views.leftEdit);
    }

    private static void tap(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
    }

    /** Presses the keys of an expression such as "12+30%x2="; "C" is clear, "<" delete. */
    private void press(String keys) {
        for (char key : keys.toCharArray()) {
            int id = key >= '0' && key <= '9' ? DIGITS[key - '0']
                    : key == '.' ? R.id.button_decimal_separator : key == '+' ? R.id.button_plus
                    : key == '-' ? R.id.button_minus : key == 'x' ? R.id.button_multiply
                    : key == '/' ? R.id.button_divide : key == '%' ? R.id.button_percent
                    : key == '=' ? R.id.button_equals : key == 'C' ? R.id.button_clear : R.id.button_delete;
            tap(calculator.calculatorView.findViewById(id));
        }
    }

    /** What the screen shows: formula | result (when shown) | from amount | to amount. */
    private String screen() {
        String result = calculator.resultEditText.getVisibility() == View.VISIBLE
                ? calculator.resultEditText.getText().toString() : "";
        return calculator.formulaEditText.getText() + " | " + result + " | "
                + converter.views.leftEdit.getText() + " | " + converter.views.rightEdit.getText();
    }

    private void paste(String text) {
        ((ClipboardManager) converter.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("amount", text));
        calculator.formulaEditText.onTextContextMenuItem(android.R.id.paste);
    }

    @Test
    public void expressionTypedOnEitherSideIsConverted() {
        open(2);
        assertTrue(calculator.visible);
        press("12+30%x2");
        assertEquals("12 + 30% × 2 | 12.6 | 12.6 | 25.2", screen());
        press("=");
        assertEquals("12.6", calculator.resultEditText.getText().toString());
        assertEquals(0f, calculator.formulaEditText.getAlpha(), 0f);
        // Equals on a lone number closes the panel.
        press("=");
        assertFalse(calculator.visible);
        assertEquals(View.GONE, calculator.container.getVisibility());
        // The to field becomes the source side.
        tap(converter.views.rightEdit);
        assertTrue(calculator.visible);
        press("C10");
        assertEquals("10 |  | 5 | 10", screen());
    }

    @Test
    public void precedencePercentAndRounding() {
        // Division before multiplication before + and −; a percent between + or − is a share of
        // the total; the result is rounded to the decimal places setting.
        open(3);
        String[] cases = {"C2+3x4", "2 + 3 × 4 | 14", "C12/2/3", "12 ÷ 2 ÷ 3 | 2", "C200+10%", "200 + 10% | 220",
                "C100-10%x2", "100 − 10% × 2 | 99.8", "C2/3", "2 ÷ 3 | 0.667", "C1.25x1.5", "1.25 × 1.5 | 1.875"};
        for (int i = 0; i < cases.length; i += 2) {
            press(cases[i]);
            assertEquals(cases[i + 1], screen().replaceAll("( \\| [^|]*){2}$", ""));
        }
    }

    @Test
    public void divisionByZeroEditsAndPaste() {
        open(2);
        press("5/0");
        assertEquals("5 ÷ 0 |  | 5 | 10", screen());
        press("=");
        assertEquals("5 ÷ 0 | " + converter.getString(R.string.calculator_error_zero_divide) + " | 5 | 10", screen());
        // A digit and delete work at the caret; deleting everything gives the converter 1 again.
        press("C12+34");
        calculator.formulaEditText.setSelection(1);
        press("9");
        assertEquals("192 + 34 | 226 | 226 | 452", screen());
        press("<<");
        assertEquals("2 + 34 | 36 | 36 | 72", screen());
        // Cut takes a selected number to the clipboard, and paste brings it back.
        calculator.formulaEditText.setSelection(4, 6);
        calculator.formulaEditText.onTextContextMenuItem(android.R.id.cut);
        assertEquals("2 +  |  | 2 | 4", screen());
        calculator.formulaEditText.onTextContextMenuItem(android.R.id.paste);
        assertEquals("2 + 34 | 36 | 36 | 72", screen());
        press("C7<");
        assertEquals(" |  | 1 | 2", screen());
        // A paste keeps the number out of the text; a text without digits is refused.
        paste("USD 1,234.56");
        assertEquals("1,234.56 |  | 1,234.56 | 2,469.12", screen());
        paste("abc");
        assertEquals("1,234.56 |  | 1,234.56 | 2,469.12", screen());
    }
}
