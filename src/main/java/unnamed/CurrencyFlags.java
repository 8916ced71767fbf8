/*
 * Maps currency and coin code strings to flag drawable resource ids. A single static HashMap is
 * filled on the first call to getFlagResource and reused after that. Each call then looks up the
 * code and falls back to the euro flag when no entry exists. Several codes share one drawable
 * because they reuse a local variable that holds the id, as in pairs like AZM and AZN or suffixed
 * variants like mBTC and XAGg.
 */
package unnamed;

import com.easy.currency.pro.R;

import java.util.HashMap;

/**
 * The class has only static members and no instance state.
 */
public abstract class CurrencyFlags {

    /**
     * A raw-typed map from a code string to a boxed drawable id. It stays empty until the first
     * lookup fills it, and every caller shares it.
     */
    public static final HashMap flagByCode = new HashMap();

    /**
     * The lookup is exact and case-sensitive, so mBTC matches but MBTC does not and gets the euro
     * fallback. A null code also gets the fallback, because HashMap accepts a null key and returns
     * null for it.
     */
    public static int getFlagResource(String currencyCode) {
        // These locals box ids that more than one key, or the fallback, uses, so each shared
        // drawable is named once; they are rebuilt on every call, even after the map is filled.
        Integer ghsFlag = R.drawable.ic_flag_ghs;
        Integer stdFlag = R.drawable.ic_flag_std;
        Integer angFlag = R.drawable.ic_flag_ang;
        Integer sllFlag = R.drawable.ic_flag_sll;
        Integer tmtFlag = R.drawable.ic_flag_tmt;
        Integer bynFlag = R.drawable.ic_flag_byn;
        Integer gbpFlag = R.drawable.ic_flag_gbp;
        Integer eurFlag = R.drawable.ic_flag_eur;
        Integer vefFlag = R.drawable.ic_flag_vef;
        Integer cupFlag = R.drawable.ic_flag_cup;
        Integer mgaFlag = R.drawable.ic_flag_mga;
        Integer clpFlag = R.drawable.ic_flag_clp;
        Integer aznFlag = R.drawable.ic_flag_azn;
        Integer xagFlag = R.drawable.ic_flag_xag;
        Integer xpdFlag = R.drawable.ic_flag_xpd;
        Integer xauFlag = R.drawable.ic_flag_xau;
        Integer xptFlag = R.drawable.ic_flag_xpt;
        Integer zmwFlag = R.drawable.ic_flag_zmw;
        Integer btcFlag = R.drawable.ic_flag_btc;
        // The fill runs only while the map is empty, so calls after the first go straight to the
        // lookup.
        if (flagByCode.isEmpty()) {
            // A repeated key would silently replace the earlier put, so each code should appear
            // once; entry order has no effect on the HashMap.
            flagByCode.put("AED", R.drawable.ic_flag_aed);
            flagByCode.put("AFN", R.drawable.ic_flag_afn);
            flagByCode.put("ALL", R.drawable.ic_flag_all);
            flagByCode.put("AMD", R.drawable.ic_flag_amd);
            // ANG shares its drawable with XCG further down.
            flagByCode.put("ANG", angFlag);
            flagByCode.put("AOA", R.drawable.ic_flag_aoa);
            flagByCode.put("ARS", R.drawable.ic_flag_ars);
            flagByCode.put("ATS", R.drawable.ic_flag_ats);
            flagByCode.put("AUD", R.drawable.ic_flag_aud);
            flagByCode.put("AWG", R.drawable.ic_flag_awg);
            // AZM and AZN both resolve to the azn drawable.
            flagByCode.put("AZM", aznFlag);
            flagByCode.put("AZN", aznFlag);
            flagByCode.put("BAM", R.drawable.ic_flag_bam);
            flagByCode.put("BBD", R.drawable.ic_flag_bbd);
            flagByCode.put("BDT", R.drawable.ic_flag_bdt);
            flagByCode.put("BEF", R.drawable.ic_flag_bef);
            flagByCode.put("BGN", R.drawable.ic_flag_bgn);
            flagByCode.put("BHD", R.drawable.ic_flag_bhd);
            flagByCode.put("BIF", R.drawable.ic_flag_bif);
            flagByCode.put("BMD", R.drawable.ic_flag_bmd);
            flagByCode.put("BND", R.drawable.ic_flag_bnd);
            flagByCode.put("BOB", R.drawable.ic_flag_bob);
            flagByCode.put("BRL", R.drawable.ic_flag_brl);
            flagByCode.put("BSD", R.drawable.ic_flag_bsd);
            // BTC and its three prefixed forms, mBTC, uBTC and sBTC, all show the btc drawable;
            // the lowercase prefixes keep them distinct from uppercase keys.
            flagByCode.put("BTC", btcFlag);
            flagByCode.put("mBTC", btcFlag);
            flagByCode.put("uBTC", btcFlag);
            flagByCode.put("sBTC", btcFlag);
            flagByCode.put("BTN", R.drawable.ic_flag_btn);
            flagByCode.put("BWP", R.drawable.ic_flag_bwp);
            // BYR reuses the byn drawable rather than having its own.
            flagByCode.put("BYR", bynFlag);
            flagByCode.put("BYN", bynFlag);
            flagByCode.put("BZD", R.drawable.ic_flag_bzd);
            flagByCode.put("CAD", R.drawable.ic_flag_cad);
            flagByCode.put("CDF", R.drawable.ic_flag_cdf);
            flagByCode.put("CHF", R.drawable.ic_flag_chf);
            // CLF and CLP share the clp drawable.
            flagByCode.put("CLF", clpFlag);
            flagByCode.put("CLP", clpFlag);
            flagByCode.put("CNY", R.drawable.ic_flag_cny);
            flagByCode.put("COP", R.drawable.ic_flag_cop);
            flagByCode.put("CRC", R.drawable.ic_flag_crc);
            // CUP and CUC share one drawable.
            flagByCode.put("CUP", cupFlag);
            flagByCode.put("CUC", cupFlag);
            flagByCode.put("CVE", R.drawable.ic_flag_cve);
            flagByCode.put("CYP", R.drawable.ic_flag_cyp);
            flagByCode.put("CZK", R.drawable.ic_flag_czk);
            flagByCode.put("DEM", R.drawable.ic_flag_dem);
            flagByCode.put("DJF", R.drawable.ic_flag_djf);
            flagByCode.put("DKK", R.drawable.ic_flag_dkk);
            flagByCode.put("DOP", R.drawable.ic_flag_dop);
            flagByCode.put("DZD", R.drawable.ic_flag_dzd);
            flagByCode.put("EEK", R.drawable.ic_flag_eek);
            flagByCode.put("EGP", R.drawable.ic_flag_egp);
            flagByCode.put("ERN", R.drawable.ic_flag_ern);
            flagByCode.put("ESP", R.drawable.ic_flag_esp);
            flagByCode.put("ETB", R.drawable.ic_flag_etb);
            // EUR is put with the same resource as the eurFlag fallback, so an explicit EUR and an
            // unknown code return the same id.
            flagByCode.put("EUR", R.drawable.ic_flag_eur);
            flagByCode.put("FIM", R.drawable.ic_flag_fim);
            flagByCode.put("FJD", R.drawable.ic_flag_fjd);
            flagByCode.put("FKP", R.drawable.ic_flag_fkp);
            flagByCode.put("FRF", R.drawable.ic_flag_frf);
            // GBX shares the gbp drawable with GBP.
            flagByCode.put("GBP", gbpFlag);
            flagByCode.put("GBX", gbpFlag);
            flagByCode.put("GEL", R.drawable.ic_flag_gel);
            // GHC and GHS both map to the ghs drawable.
            flagByCode.put("GHC", ghsFlag);
            flagByCode.put("GHS", ghsFlag);
            flagByCode.put("GIP", R.drawable.ic_flag_gip);
            flagByCode.put("GMD", R.drawable.ic_flag_gmd);
            flagByCode.put("GNF", R.drawable.ic_flag_gnf);
            flagByCode.put("GRD", R.drawable.ic_flag_grd);
            flagByCode.put("GTQ", R.drawable.ic_flag_gtq);
            flagByCode.put("GYD", R.drawable.ic_flag_gyd);
            flagByCode.put("HKD", R.drawable.ic_flag_hkd);
            flagByCode.put("HNL", R.drawable.ic_flag_hnl);
            flagByCode.put("HRK", R.drawable.ic_flag_hrk);
            flagByCode.put("HTG", R.drawable.ic_flag_htg);
            flagByCode.put("HUF", R.drawable.ic_flag_huf);
            flagByCode.put("IDR", R.drawable.ic_flag_idr);
            flagByCode.put("IEP", R.drawable.ic_flag_iep);
            flagByCode.put("ILS", R.drawable.ic_flag_ils);
            flagByCode.put("INR", R.drawable.ic_flag_inr);
            flagByCode.put("IQD", R.drawable.ic_flag_iqd);
            flagByCode.put("IRR", R.drawable.ic_flag_irr);
            flagByCode.put("ISK", R.drawable.ic_flag_isk);
            flagByCode.put("ITL", R.drawable.ic_flag_itl);
            flagByCode.put("JMD", R.drawable.ic_flag_jmd);
            flagByCode.put("JOD", R.drawable.ic_flag_jod);
            flagByCode.put("JPY", R.drawable.ic_flag_jpy);
            flagByCode.put("KES", R.drawable.ic_flag_kes);
            flagByCode.put("KGS", R.drawable.ic_flag_kgs);
            flagByCode.put("KHR", R.drawable.ic_flag_khr);
            flagByCode.put("KMF", R.drawable.ic_flag_kmf);
            flagByCode.put("KPW", R.drawable.ic_flag_kpw);
            flagByCode.put("KRW", R.drawable.ic_flag_krw);
            flagByCode.put("KWD", R.drawable.ic_flag_kwd);
            flagByCode.put("KYD", R.drawable.ic_flag_kyd);
            flagByCode.put("KZT", R.drawable.ic_flag_kzt);
            flagByCode.put("LAK", R.drawable.ic_flag_lak);
            flagByCode.put("LBP", R.drawable.ic_flag_lbp);
            flagByCode.put("LKR", R.drawable.ic_flag_lkr);
            flagByCode.put("LRD", R.drawable.ic_flag_lrd);
            flagByCode.put("LSL", R.drawable.ic_flag_lsl);
            flagByCode.put("LTL", R.drawable.ic_flag_ltl);
            flagByCode.put("LUF", R.drawable.ic_flag_luf);
            flagByCode.put("LVL", R.drawable.ic_flag_lvl);
            flagByCode.put("LYD", R.drawable.ic_flag_lyd);
            flagByCode.put("MAD", R.drawable.ic_flag_mad);
            flagByCode.put("MDL", R.drawable.ic_flag_mdl);
            // MGF reuses the mga drawable.
            flagByCode.put("MGA", mgaFlag);
            flagByCode.put("MGF", mgaFlag);
            flagByCode.put("MKD", R.drawable.ic_flag_mkd);
            flagByCode.put("MMK", R.drawable.ic_flag_mmk);
            flagByCode.put("MNT", R.drawable.ic_flag_mnt);
            flagByCode.put("MOP", R.drawable.ic_flag_mop);
            flagByCode.put("MRO", R.drawable.ic_flag_mro);
            flagByCode.put("MRU", R.drawable.ic_flag_mru);
            flagByCode.put("MTL", R.drawable.ic_flag_mtl);
            flagByCode.put("MUR", R.drawable.ic_flag_mur);
            flagByCode.put("MVR", R.drawable.ic_flag_mvr);
            flagByCode.put("MWK", R.drawable.ic_flag_mwk);
            flagByCode.put("MXN", R.drawable.ic_flag_mxn);
            flagByCode.put("MYR", R.drawable.ic_flag_myr);
            flagByCode.put("MZN", R.drawable.ic_flag_mzn);
            flagByCode.put("NAD", R.drawable.ic_flag_nad);
            flagByCode.put("NGN", R.drawable.ic_flag_ngn);
            flagByCode.put("NIO", R.drawable.ic_flag_nio);
            flagByCode.put("NLG", R.drawable.ic_flag_nlg);
            flagByCode.put("NOK", R.drawable.ic_flag_nok);
            flagByCode.put("NPR", R.drawable.ic_flag_npr);
            flagByCode.put("NZD", R.drawable.ic_flag_nzd);
            flagByCode.put("OMR", R.drawable.ic_flag_omr);
            flagByCode.put("PAB", R.drawable.ic_flag_pab);
            flagByCode.put("PEN", R.drawable.ic_flag_pen);
            flagByCode.put("PGK", R.drawable.ic_flag_pgk);
            flagByCode.put("PHP", R.drawable.ic_flag_php);
            flagByCode.put("PKR", R.drawable.ic_flag_pkr);
            flagByCode.put("PLN", R.drawable.ic_flag_pln);
            flagByCode.put("PTE", R.drawable.ic_flag_pte);
            flagByCode.put("PYG", R.drawable.ic_flag_pyg);
            flagByCode.put("QAR", R.drawable.ic_flag_qar);
            flagByCode.put("RON", R.drawable.ic_flag_ron);
            flagByCode.put("RSD", R.drawable.ic_flag_rsd);
            flagByCode.put("RUB", R.drawable.ic_flag_rub);
            flagByCode.put("RWF", R.drawable.ic_flag_rwf);
            flagByCode.put("SAR", R.drawable.ic_flag_sar);
            flagByCode.put("SBD", R.drawable.ic_flag_sbd);
            flagByCode.put("SCR", R.drawable.ic_flag_scr);
            flagByCode.put("SDG", R.drawable.ic_flag_sdg);
            flagByCode.put("SEK", R.drawable.ic_flag_sek);
            flagByCode.put("SGD", R.drawable.ic_flag_sgd);
            flagByCode.put("SHP", R.drawable.ic_flag_shp);
            flagByCode.put("SIT", R.drawable.ic_flag_sit);
            flagByCode.put("SKK", R.drawable.ic_flag_skk);
            // SLE and SLL share the sll drawable.
            flagByCode.put("SLE", sllFlag);
            flagByCode.put("SLL", sllFlag);
            flagByCode.put("SOS", R.drawable.ic_flag_sos);
            flagByCode.put("SDR", R.drawable.ic_flag_sdr);
            flagByCode.put("SRD", R.drawable.ic_flag_srd);
            flagByCode.put("SSP", R.drawable.ic_flag_ssp);
            // STN reuses the std drawable.
            flagByCode.put("STD", stdFlag);
            flagByCode.put("STN", stdFlag);
            flagByCode.put("SVC", R.drawable.ic_flag_svc);
            flagByCode.put("SYP", R.drawable.ic_flag_syp);
            flagByCode.put("SZL", R.drawable.ic_flag_szl);
            flagByCode.put("THB", R.drawable.ic_flag_thb);
            flagByCode.put("TJS", R.drawable.ic_flag_tjs);
            // TMM and TMT share the tmt drawable.
            flagByCode.put("TMM", tmtFlag);
            flagByCode.put("TMT", tmtFlag);
            flagByCode.put("TND", R.drawable.ic_flag_tnd);
            flagByCode.put("TOP", R.drawable.ic_flag_top);
            flagByCode.put("TRY", R.drawable.ic_flag_try);
            flagByCode.put("TTD", R.drawable.ic_flag_ttd);
            flagByCode.put("TWD", R.drawable.ic_flag_twd);
            flagByCode.put("TZS", R.drawable.ic_flag_tzs);
            flagByCode.put("UAH", R.drawable.ic_flag_uah);
            flagByCode.put("UGX", R.drawable.ic_flag_ugx);
            flagByCode.put("USD", R.drawable.ic_flag_usd);
            flagByCode.put("UYU", R.drawable.ic_flag_uyu);
            flagByCode.put("UZS", R.drawable.ic_flag_uzs);
            // VES reuses the vef drawable.
            flagByCode.put("VEF", vefFlag);
            flagByCode.put("VES", vefFlag);
            flagByCode.put("VND", R.drawable.ic_flag_vnd);
            flagByCode.put("VUV", R.drawable.ic_flag_vuv);
            flagByCode.put("WST", R.drawable.ic_flag_wst);
            flagByCode.put("XAF", R.drawable.ic_flag_xaf);
            // Keys ending in a lowercase g, such as XAGg, are separate keys that reuse their base
            // code's drawable; the same holds for XAUg, XPDg and XPTg.
            flagByCode.put("XAG", xagFlag);
            flagByCode.put("XAGg", xagFlag);
            flagByCode.put("XAU", xauFlag);
            flagByCode.put("XAUg", xauFlag);
            flagByCode.put("XCD", R.drawable.ic_flag_xcd);
            // XCG takes the ang drawable rather than one of its own.
            flagByCode.put("XCG", angFlag);
            flagByCode.put("XOF", R.drawable.ic_flag_xof);
            flagByCode.put("XPD", xpdFlag);
            flagByCode.put("XPDg", xpdFlag);
            // XPF points at the frf drawable, the same id used for FRF.
            flagByCode.put("XPF", R.drawable.ic_flag_frf);
            flagByCode.put("XPT", xptFlag);
            flagByCode.put("XPTg", xptFlag);
            flagByCode.put("YER", R.drawable.ic_flag_yer);
            flagByCode.put("ZAR", R.drawable.ic_flag_zar);
            // ZMK and ZMW share the zmw drawable.
            flagByCode.put("ZMK", zmwFlag);
            flagByCode.put("ZMW", zmwFlag);

            //Others
            flagByCode.put("BTS", R.drawable.ic_flag_bts);
            // Four-letter keys such as DASH and DOGE work like the others, because keys are plain
            // strings with no length rule.
            flagByCode.put("DASH", R.drawable.ic_flag_dash);
            flagByCode.put("DOGE", R.drawable.ic_flag_doge);
            flagByCode.put("EMC", R.drawable.ic_flag_emc);
            flagByCode.put("ETH", R.drawable.ic_flag_eth);
            flagByCode.put("FCT", R.drawable.ic_flag_fct);
            flagByCode.put("FTC", R.drawable.ic_flag_ftc);
            flagByCode.put("LTC", R.drawable.ic_flag_ltc);
            flagByCode.put("NMC", R.drawable.ic_flag_nmc);
            flagByCode.put("NVC", R.drawable.ic_flag_nvc);
            flagByCode.put("NXT", R.drawable.ic_flag_nxt);
            flagByCode.put("PPC", R.drawable.ic_flag_ppc);
            flagByCode.put("STR", R.drawable.ic_flag_str);
            flagByCode.put("VTC", R.drawable.ic_flag_vtc);
            flagByCode.put("XMR", R.drawable.ic_flag_xmr);
            flagByCode.put("XPM", R.drawable.ic_flag_xpm);
            flagByCode.put("XRP", R.drawable.ic_flag_xrp);
        }

        // For example, getFlagResource("USD") finds the usd id, while "XYZ" finds null and reaches
        // the fallback below.
        Integer drawableInteger = (Integer) flagByCode.get(currencyCode);
        // Unboxing happens on return, and the null check before it keeps an absent key from
        // throwing NullPointerException by returning the eur id instead.
        return drawableInteger == null ? eurFlag : drawableInteger;
    }
}
