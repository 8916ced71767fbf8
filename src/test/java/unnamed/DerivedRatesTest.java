/*
 * Checks the rates a rate update derives for codes the server leaves out. Legacy units are scaled
 * from the rate of their current code, and metal grams from a per-ounce rate. A missing, zero or
 * unknown input yields null instead of a rate.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.math.BigDecimal;

import org.junit.Test;

/** The rates that a rate update derives for the currencies the server doesn't list. */
public class DerivedRatesTest {

    @Test
    public void legacyUnitsFollowTheirCurrentCurrency() {
        BigDecimal usd = new BigDecimal("1.1");
        BigDecimal btc = new BigDecimal("0.00002");
        BigDecimal byn = new BigDecimal("3.5");
        BigDecimal mru = new BigDecimal("43");
        BigDecimal stn = new BigDecimal("24.5");
        // assertEquals on BigDecimal also compares scale, so each expected value fixes the scale
        // as well. Here 0.00002 × 1000 gives 0.02000, keeping btc's five places.
        assertEquals(new BigDecimal("0.02000"), AppUtils.convertLegacyUnit("mBTC", usd, btc, byn, mru, stn));
        // 0.00002 × 100000000 = 2000.00000.
        assertEquals(new BigDecimal("2000.00000"), AppUtils.convertLegacyUnit("sBTC", usd, btc, byn, mru, stn));
        // 3.5 × 10000 = 35000.0, and 2.75 × 10 = 27.50 would fail on scale in the same way.
        assertEquals(new BigDecimal("35000.0"), AppUtils.convertLegacyUnit("BYR", usd, btc, byn, mru, stn));
        // 43 × 10 = 430, with no decimal places because mru has none.
        assertEquals(new BigDecimal("430"), AppUtils.convertLegacyUnit("MRO", usd, btc, byn, mru, stn));
        assertEquals(new BigDecimal("24500.0"), AppUtils.convertLegacyUnit("STD", usd, btc, byn, mru, stn));
        // Fixed rates per euro take no input; the Cuban pesos follow the dollar.
        assertEquals(new BigDecimal("1.95583"), AppUtils.convertLegacyUnit("DEM", null, null, null, null, null));
        // 1.1 × 25 = 27.5, derived from the dollar input alone.
        assertEquals(new BigDecimal("27.5"), AppUtils.convertLegacyUnit("CUP", usd, btc, byn, mru, stn));
        // A missing or zero input, or an unknown code, derives nothing.
        assertNull(AppUtils.convertLegacyUnit("CUC", BigDecimal.ZERO, btc, byn, mru, stn));
        // The btc input is null, so no bitcoin fraction can be derived.
        assertNull(AppUtils.convertLegacyUnit("uBTC", usd, null, byn, mru, stn));
        assertNull(AppUtils.convertLegacyUnit("JPY", usd, btc, byn, mru, stn));
    }

    @Test
    public void metalGramsAreOuncesTimesGramsPerOunce() {
        BigDecimal ounces = new BigDecimal("0.0005");
        // 0.0005 × 31.1034768 = 0.0155517384, shown at scale 11: four places from the ounces plus
        // seven from the factor.
        assertEquals(new BigDecimal("0.01555173840"), AppUtils.convertPreciousMetal("XAUg", ounces, null, null, null));
        // Platinum reads the fourth argument, while gold reads the first.
        assertEquals(new BigDecimal("0.01555173840"), AppUtils.convertPreciousMetal("XPTg", null, null, null, ounces));
        // Silver reads the second argument, here zero, so the result is null even though the other
        // metals have rates.
        assertNull(AppUtils.convertPreciousMetal("XAGg", ounces, BigDecimal.ZERO, ounces, ounces));
        // Without the trailing "g" the code is not a gram unit and derives nothing.
        assertNull(AppUtils.convertPreciousMetal("XAU", ounces, ounces, ounces, ounces));
    }
}
