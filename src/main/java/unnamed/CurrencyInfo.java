package unnamed;

import java.math.BigDecimal;

/**
 * One currency of the registry: its code, its translated name and description, its flag and its
 * rate in units per the common base of the rate feed (zero until a rate is known). selected marks
 * an active currency, visible a favourite.
 */
public class CurrencyInfo {
    public final String code;
    public String name;
    public String description;
    public BigDecimal rate = BigDecimal.ZERO;
    public boolean selected;
    public boolean visible;
    public int flagResource;
    /** The current amount converted into this currency, as the favourites list shows it. */
    public String convertedText;

    public CurrencyInfo(String code) {
        this.code = code;
        this.flagResource = CurrencyFlags.getFlagResource(code);
    }

    public BigDecimal getRate() {
        return rate;
    }
}
