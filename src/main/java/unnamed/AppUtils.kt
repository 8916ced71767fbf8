/*
 * Gathers static helpers used across the app, all reached through the companion of an abstract
 * class. The number helpers share mutable state:
 * initSeparators fills the separator and grouping fields, applyNumberFormat builds decimalFormat
 * from them, and formatDecimal and convertCurrency then format or scale amounts, so that call
 * order matters. The legacy-unit and metal conversions stand apart; their rate maps are filled
 * lazily on first use. The library members that were merged into this class are kept out of the
 * build in outside/unnamed/AppUtils.kt.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Typeface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.text.Html
import android.text.format.DateFormat
import android.util.DisplayMetrics
import android.view.Surface
import android.widget.TextView
import java.math.BigDecimal
import java.math.BigInteger
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

abstract class AppUtils {
    companion object {

        /**
         * Sets AppSettings.isDefaultLandscape from the display rotation and pixel size and
         * AppSettings.isLargeScreen and isXLargeScreen from the configuration size class, then
         * locks small screens to portrait and lets large screens follow the user. Traced: rotation
         * 0 on a display wider than tall passes the first condition, gives isTablet false and so
         * isDefaultLandscape true; rotation 0 on a taller display takes the else branch, gives
         * isTablet true and isDefaultLandscape false.
         */
        @JvmStatic
        fun updateScreenOrientation(activity: Activity) {
            val isTablet: Boolean
            // A failure while reading the rotation leaves it null, which makes isTablet false and
            // therefore isDefaultLandscape true.
            val rotationValue: Int? = try {
                activity.windowManager.defaultDisplay.orientation
            } catch (ignored: Exception) {
                null
            }
            isTablet = if (rotationValue == null) {
                false
            } else {
                val metrics = DisplayMetrics()
                activity.windowManager.defaultDisplay.getMetrics(metrics)
                val width = metrics.widthPixels
                val height = metrics.heightPixels
                // Compares the current rotation with the shape of the display
                if ((rotationValue != Surface.ROTATION_0 && rotationValue != Surface.ROTATION_180 || height <= width)
                    && (rotationValue != Surface.ROTATION_90 && rotationValue != Surface.ROTATION_270 || width <= height)
                ) {
                    rotationValue != Surface.ROTATION_0 && (rotationValue == Surface.ROTATION_90 || rotationValue != Surface.ROTATION_180 && rotationValue == Surface.ROTATION_270)
                } else {
                    rotationValue == Surface.ROTATION_0 || rotationValue != Surface.ROTATION_90 && (rotationValue == Surface.ROTATION_180 || rotationValue != Surface.ROTATION_270)
                }
            }
            AppSettings.isDefaultLandscape = !isTablet
            AppSettings.isLargeScreen =
                (activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE
            AppSettings.isXLargeScreen =
                (activity.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE
            // The platform can reject a fixed orientation with IllegalStateException; here that is
            // swallowed and the activity keeps its current orientation. The large-screen branch
            // below has no such catch.
            if (!AppSettings.isLargeScreen) {
                try {
                    activity.requestedOrientation =
                        ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                } catch (ignored: IllegalStateException) {
                }
            } else {
                activity.requestedOrientation =
                    ActivityInfo.SCREEN_ORIENTATION_USER
            }
        }

        /**
         * Renders the seven range labels as HTML with the selected one wrapped in a font color
         * tag; the gray-highlight setting overrides the theme color. Example: selectedRange 4
         * gives "1d 5d 1m 3m <font ...>1y</font> 5y max", while selectedRange 9 is not in indices,
         * so id 2 is used and "1m" is highlighted.
         */
        @JvmStatic
        fun setRangeHtml(textView: TextView) {
            var color = if (ThemeUtils.isLightTheme()) "#bd0707" else "#fcea27"
            if (AppSettings.grayHighlight) {
                color = "#8e8e8e"
            }
            val id = CryptoConstants.graphRange
            // The inner lookup only decides whether to fall back to id 2; the outer one turns the
            // chosen id into a label position.
            val index = indexOfRange(if (indexOfRange(id) < 0) 2 else id)
            val sb = StringBuilder()
            // Loops exactly seven times, so RANGE_LABELS and indices must both hold at least seven
            // entries.
            for (i in 0 until 7) {
                if (i > 0) sb.append(' ')
                var label = RANGE_LABELS[i]
                if (i == index) {
                    label = "<font color='$color'>$label</font>"
                }
                sb.append(label)
            }
            textView.text = Html.fromHtml(sb.toString())
        }

        /**
         * Linear search of indices returning the position or -1; since indices maps 0..6 to
         * itself, any id in that span returns itself.
         */
        @JvmStatic
        fun indexOfRange(id: Int): Int {
            for (i in 0 until 7) {
                if (indices[i] == id) return i
            }
            return -1
        }

        /**
         * Takes the locale's separators and overrides them by AppSettings.numberFormatStyle. It
         * must run before applyNumberFormat, which reads decimalSeparator, groupingSeparator and
         * groupingUsed from these fields; the calculator reads them too.
         */
        @JvmStatic
        fun initSeparators() {
            val languageId = CryptoConstants.languageId
            val locale: Locale
            // For the three listed language ids the process default locale is switched to US as a
            // side effect, so later Locale.getDefault() calls anywhere, including in
            // applyNumberFormat, return US as well.
            locale = if (languageId == 7.toByte() ||
                languageId == 25.toByte() ||
                languageId == 92.toByte()
            ) {
                Locale.setDefault(Locale.US)
                Locale.US
            } else {
                Locale.getDefault()
            }
            val symbols = DecimalFormatSymbols(locale)
            decimalSeparator = symbols.decimalSeparator
            groupingSeparator = symbols.groupingSeparator
            groupingUsed = true
            val format = AppSettings.numberFormatStyle
            // Styles 1 to 3 fix both separators and keep grouping; 4 and 5 fix separators but turn
            // grouping off; any other value keeps the locale's symbols. Style 3 groups with a
            // space, so 1234.5 shows as "1 234,5".
            when (format) {
                1 -> {
                    decimalSeparator = '.'
                    groupingSeparator = ','
                }

                2 -> {
                    decimalSeparator = ','
                    groupingSeparator = '.'
                }

                3 -> {
                    decimalSeparator = ','
                    groupingSeparator = ' '
                }

                4 -> {
                    decimalSeparator = '.'
                    groupingSeparator = ','
                    groupingUsed = false
                }

                5 -> {
                    decimalSeparator = ','
                    groupingSeparator = '.'
                    groupingUsed = false
                }
            }
        }

        /**
         * Rebuilds the shared decimalFormat for the current locale with 0 to
         * AppSettings.decimalPlaces fraction digits and the separators chosen by initSeparators.
         * Example: decimalPlaces 2 with style 1 formats 1234.567 as "1,234.57".
         */
        @JvmStatic
        fun applyNumberFormat() {
            val locale = if (CryptoConstants.languageId == 7.toByte()) {
                Locale.US
            } else {
                Locale.getDefault()
            }
            val format = NumberFormat.getInstance(locale)
            // NumberFormat.getInstance may return a format that is not a DecimalFormat; then
            // decimalFormat keeps its previous value, which is null on a first call.
            if (format is DecimalFormat) {
                decimalFormat = format
                val precision = AppSettings.decimalPlaces
                decimalFormat!!.minimumFractionDigits = 0
                decimalFormat!!.maximumFractionDigits = precision
                val symbols = decimalFormat!!.decimalFormatSymbols
                symbols.decimalSeparator = decimalSeparator
                symbols.groupingSeparator = groupingSeparator
                decimalFormat!!.decimalFormatSymbols = symbols
                decimalFormat!!.isGroupingUsed = groupingUsed
            }
        }

        /**
         * Returns multiples of btc for mBTC, uBTC and sBTC, byr times 10000 for BYR, xau times 10
         * for MRO and std times 1000 for STD. Codes in currencyRates return the parsed rate alone,
         * ignoring every input; codes in otherRates return rate times sol. Null comes back for
         * unknown codes or when the needed input is null or zero per SharedHelpers.isNullOrZero.
         * Example: mBTC with btc 0.25 gives 250.00; CUP with sol 2 gives 50.
         */
        @JvmStatic
        fun convertLegacyUnit(
            unit: String,
            sol: BigDecimal?,
            btc: BigDecimal?,
            byr: BigDecimal?,
            xau: BigDecimal?,
            std: BigDecimal?,
        ): BigDecimal? {
            // Both maps are filled completely before being assigned, so a reader that sees them
            // non-null sees full maps; the check covers both so neither is used while still null.
            if (currencyRates == null || otherRates == null) {
                val rates = HashMap<String, String>()
                val others = HashMap<String, String>()
                rates["ATS"] = "13.7603"
                rates["BEF"] = "40.3399"
                rates["CYP"] = "0.585274"
                rates["NLG"] = "2.20371"
                rates["EEK"] = "15.6466"
                rates["FIM"] = "5.94573"
                rates["FRF"] = "6.55957"
                rates["DEM"] = "1.95583"
                rates["GRD"] = "340.750"
                rates["IEP"] = "0.787564"
                rates["ITL"] = "1936.27"
                rates["LUF"] = "40.3399"
                rates["MTL"] = "0.4293"
                rates["PTE"] = "200.482"
                rates["SKK"] = "30.1260"
                rates["SIT"] = "239.640"
                rates["ESP"] = "166.386"
                rates["LVL"] = "0.702804"
                rates["LTL"] = "3.4528"
                rates["HRK"] = "7.53450"
                rates["BGN"] = "1.95583"
                rates["XPF"] = "119.331742"
                rates["XAF"] = "655.957"
                rates["XOF"] = "655.957"
                others["CUC"] = "1"
                others["CUP"] = "25"
                otherRates = others
                currencyRates = rates
            }

            return when (unit) {
                "mBTC" -> if (!SharedHelpers.isNullOrZero(btc)) btc!!.multiply(BigDecimal("1000")) else null
                "uBTC" -> if (!SharedHelpers.isNullOrZero(btc)) btc!!.multiply(BigDecimal("1000000")) else null
                "sBTC" -> if (!SharedHelpers.isNullOrZero(btc)) btc!!.multiply(BigDecimal("100000000")) else null
                "BYR" -> if (!SharedHelpers.isNullOrZero(byr)) byr!!.multiply(BigDecimal("10000")) else null
                "MRO" -> if (!SharedHelpers.isNullOrZero(xau)) xau!!.multiply(BigDecimal("10")) else null
                "STD" -> if (!SharedHelpers.isNullOrZero(std)) std!!.multiply(BigDecimal("1000")) else null
                else -> {
                    val rate = currencyRates!![unit]
                    if (rate != null) {
                        parseDecimalOrDefault(rate, "1")
                    } else {
                        val otherRate = otherRates!![unit]
                        if (otherRate != null && !SharedHelpers.isNullOrZero(sol)) {
                            parseDecimalOrDefault(otherRate, "1").multiply(sol)
                        } else {
                            null
                        }
                    }
                }
            }
        }

        /**
         * Multiplies the matching per-ounce input by gramsPerOunce for the four gram codes; other
         * codes, or a null or zero input, give null. Example: XAUg with gold 2 gives 62.2069536.
         */
        @JvmStatic
        fun convertPreciousMetal(
            unit: String,
            gold: BigDecimal?,
            silver: BigDecimal?,
            palladium: BigDecimal?,
            platinum: BigDecimal?,
        ): BigDecimal? {
            val gramsPerOunce = BigDecimal("31.1034768")
            return when (unit) {
                "XAUg" -> if (!SharedHelpers.isNullOrZero(gold)) gold!!.multiply(gramsPerOunce) else null
                "XAGg" -> if (!SharedHelpers.isNullOrZero(silver)) silver!!.multiply(gramsPerOunce) else null
                "XPDg" -> if (!SharedHelpers.isNullOrZero(palladium)) palladium!!.multiply(gramsPerOunce) else null
                "XPTg" -> if (!SharedHelpers.isNullOrZero(platinum)) platinum!!.multiply(gramsPerOunce) else null
                else -> null
            }
        }

        /**
         * Formats a value with every fraction digit it carries: minimum fraction digits are raised
         * to the length of its plain fraction and the maximum to 20, then both are reset to 0 and
         * AppSettings.decimalPlaces. Example under style 1: 1234.5000 sets the minimum to 4 and
         * prints "1,234.5000". Without a decimalFormat the plain string is returned.
         */
        @JvmStatic
        fun formatDecimal(value: BigDecimal): String {
            val format = decimalFormat ?: return value.toPlainString()
            format.maximumFractionDigits = 20
            val full = value.toPlainString()
            val dotIdx = full.indexOf('.')
            // Whole numbers have no '.', so the minimum stays 0 and no fraction is shown.
            if (dotIdx > 0) {
                val sub = full.substring(dotIdx + 1)
                decimalFormat!!.minimumFractionDigits = sub.length
            }
            val result = decimalFormat!!.format(value)
            decimalFormat!!.minimumFractionDigits = 0
            decimalFormat!!.maximumFractionDigits = AppSettings.decimalPlaces
            return result
        }

        /**
         * Null maps to "0"; toPlainString prints 1E+3 as 1000 rather than in exponent form.
         */
        @JvmStatic
        fun plainStringOrZero(value: BigDecimal?): String {
            if (value == null) {
                return "0"
            }
            return value.toPlainString()
        }

        /**
         * ts is in seconds and is multiplied by 1000 for Date. A negative ts falls back to
         * ThemeUtils.lastUpdateTime; if that is still not positive the result is the prefix, a
         * space and an en dash. Otherwise the yMMMd skeleton plus hm or Hm is resolved for the
         * default locale, so field order follows the locale while 12- or 24-hour time follows
         * AppSettings.use12HourClock.
         */
        @JvmStatic
        fun formatTimestamp(ts: Long, prefix: String): String {
            var ts = ts
            if (ts < 0L) {
                ts = ThemeUtils.lastUpdateTime
            }
            if (ts <= 0L) {
                return "$prefix \u2013"
            }
            val date = Date(ts * 1000)
            val timePattern = if (AppSettings.use12HourClock) "hm" else "Hm"
            val skeleton = "yMMMd$timePattern"
            val pattern = DateFormat.getBestDateTimePattern(
                Locale.getDefault(), skeleton
            )
            val format = SimpleDateFormat(pattern, Locale.getDefault())
            return prefix + " " + format.format(date)
        }

        /**
         * Parses decimal text leniently: null or empty uses defaultVal, one trailing '.' is
         * dropped so "12." parses as 12, unparsable text falls back to defaultVal, and an
         * unparsable default falls back to 1. Example: "abc" with default "0" gives 0.
         */
        @JvmStatic
        fun parseDecimalOrDefault(text: String?, defaultVal: String): BigDecimal {
            var text = text
            if (text == null || text.isEmpty()) {
                text = defaultVal
            }
            if (text[text.length - 1] == '.') {
                text = text.substring(0, text.length - 1)
            }
            return try {
                BigDecimal(text)
            } catch (ignored: Exception) {
                try {
                    BigDecimal(defaultVal)
                } catch (ignored2: Exception) {
                    BigDecimal("1")
                }
            }
        }

        /**
         * Restricts only when AppSettings.wifiOnly is set; otherwise it returns true without
         * checking connectivity. With the setting on, true needs an active network that has Wi-Fi
         * transport and internet capability; a missing service, network or capability set gives
         * false.
         */
        @JvmStatic
        fun isNetworkAvailable(context: Context): Boolean {
            if (AppSettings.wifiOnly) {
                val cm = context.getSystemService(
                    Context.CONNECTIVITY_SERVICE
                ) as ConnectivityManager?
                if (cm != null) {
                    val network = cm.activeNetwork
                    if (network != null) {
                        val caps = cm.getNetworkCapabilities(network)
                        if (caps != null) {
                            return caps.hasTransport(
                                NetworkCapabilities.TRANSPORT_WIFI
                            ) && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        }
                    }
                }
                return false
            }
            return true
        }

        /**
         * Converts between currencies as value divided by from's rate (20 digits, HALF_UP) times
         * to's rate. A null currency or null value gives 0; a from rate that is zero as a float is
         * returned itself instead of being used as a divisor.
         */
        @JvmStatic
        fun convertCurrency(
            value: BigDecimal?,
            from: CurrencyInfo?,
            to: CurrencyInfo?,
        ): BigDecimal {
            if (from == null || to == null) {
                return parseDecimalOrDefault("0", "0")
            }
            if (from.getRate().toFloat() == 0.0f) {
                return from.getRate()
            }
            if (value == null) {
                return parseDecimalOrDefault("0", "0")
            }
            val rate =
                value.divide(from.getRate(), 20, RoundingMode.HALF_UP).multiply(to.getRate())
            // Starts at AppSettings.decimalPlaces and adds digits, up to 10, until the rounded
            // result is non-zero. Example: decimalPlaces 2 and raw 0.00042 give 0.00, then 0.000,
            // then 0.0004 at precision 4.
            var precision = AppSettings.decimalPlaces
            var result = rate.setScale(precision, RoundingMode.HALF_UP)
            while (SharedHelpers.isNullOrZero(result) && precision < 10) {
                result = rate.setScale(
                    ++precision,
                    RoundingMode.HALF_UP
                )
            }
            // When either side is a crypto currency, leading fraction zeros of a result below 1 in
            // size are counted and precision becomes at least decimalPlaces plus that count.
            // Continuing the example, 0.0004 has three zeros, so precision is max(4, 5) = 5 and
            // the raw value rescales to 0.00042.
            if (CurrencyRegistry.isCryptoCurrency(
                    from.code
                ) || CurrencyRegistry.isCryptoCurrency(to.code)
            ) {
                // Keep the leading zeros of small amounts on top of the usual precision
                var fracDigits = 0
                if (result.abs().compareTo(BigDecimal.ONE) < 0) {
                    val plain = result.toPlainString()
                    val dp = plain.indexOf('.')
                    if (dp >= 0 && dp != plain.length - 1) {
                        var i = dp + 1
                        while (i < plain.length && plain[i] == '0') {
                            fracDigits++
                            i++
                        }
                    }
                }
                precision = Math.max(
                    precision,
                    AppSettings.decimalPlaces + fracDigits
                )
                result = rate.setScale(precision, RoundingMode.HALF_UP)
            }
            // Zero is normalised to 0 with scale 0; other results lose trailing zeros, so 1.50
            // becomes 1.5. The scale can turn negative, so 100 prints as 1E+2 with toString while
            // toPlainString still prints 100.
            if (result.signum() == 0) {
                result = BigDecimal(BigInteger.ZERO, 0)
            } else {
                result = result.stripTrailingZeros()
            }
            return result
        }

        /**
         * Current wall-clock time in milliseconds since the epoch.
         */
        @JvmStatic
        fun nowMillis(): Long {
            return Date().getTime()
        }

        /**
         * Seconds since the epoch of the last rate update, 0 before the first.
         */
        @JvmStatic
        fun lastUpdateTime(): Long {
            return ThemeUtils.lastUpdateTime
        }

        /**
         * False for a null, finishing or destroyed activity.
         */
        @JvmStatic
        fun isActivityAlive(activity: Activity?): Boolean {
            return activity != null && !activity.isFinishing && !activity.isDestroyed
        }

        @JvmField
        var cachedIndex = -1

        /**
         * Maps label position to range id, here identity; setRangeHtml and indexOfRange loop over
         * seven entries, so this stays aligned with RANGE_LABELS.
         */
        @JvmField
        val indices = intArrayOf(
            0, 1, 2, 3, 4, 5, 6
        )

        @JvmField
        val RANGE_LABELS = arrayOf(
            "1d", "5d", "1m", "3m", "1y", "5y", "max",
        )

        @JvmField
        var decimalSeparatorText: String? = null

        @JvmField
        var groupingSeparatorText: String? = null

        @JvmField
        var preferences: SharedPreferences? = null

        @Volatile
        @JvmField
        var currencyRates: HashMap<String, String>? = null

        @Volatile
        @JvmField
        var otherRates: HashMap<String, String>? = null

        /** The graph history servers' addresses, built by GraphLoadTask on its first download. */
        @JvmField
        var easyServer: String? = null

        @JvmField
        var extraServer: String? = null

        @JvmField
        var defaultTypeface: Typeface? = null

        /**
         * Built by applyNumberFormat and adjusted temporarily by formatDecimal; null until
         * applyNumberFormat finds a DecimalFormat.
         */
        @JvmField
        var decimalFormat: DecimalFormat? = null

        /**
         * Defaults until initSeparators runs; applyNumberFormat copies these three fields into
         * decimalFormat.
         */
        @JvmField
        var decimalSeparator = '.'

        @JvmField
        var groupingSeparator = ','

        @JvmField
        var groupingUsed = true
    }
}
