package unnamed;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

/** The conversion rule under every amount of the converter: its null and zero-rate paths. */
public class ConvertCurrencyTest {

    static CurrencyInfo currency(String code, String rate) {
        CurrencyInfo currency = new CurrencyInfo(code);
        currency.rate = new BigDecimal(rate);
        return currency;
    }

    @Test
    public void missingCurrenciesAmountsAndRatesGiveZero() {
        CurrencyInfo euro = currency("EUR", "0.8");
        CurrencyInfo unrated = currency("CHF", "0");
        assertEquals(0, AppUtils.convertCurrency(BigDecimal.TEN, null, euro).signum());
        assertEquals(0, AppUtils.convertCurrency(BigDecimal.TEN, euro, null).signum());
        assertEquals(0, AppUtils.convertCurrency(null, euro, euro).signum());
        // A source without a rate is not divided by.
        assertEquals(0, AppUtils.convertCurrency(BigDecimal.TEN, unrated, euro).signum());
        assertEquals(0, AppUtils.convertCurrency(BigDecimal.TEN, euro, unrated).signum());
    }
}
