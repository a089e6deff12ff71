/*
 * Maps each marketplace the client knows to a fixed ID, the country codes it serves, a Locale, an
 * x-main key and a cookie domain. A static table keyed by the upper-cased ID lets fromEMID turn an
 * ID string back into its constant. The array and Locale getters hand out clones, so callers
 * cannot alter the values stored in each constant.
 */
package com.amazon.mas.client.common.devicestate;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public enum PreferredMarketPlace {
    /**
     * Constructor arguments in order: ID, supported country codes, locale, x-main key, cookie
     * domain. Each constant here lists a single country code.
     */
    US("ATVPDKIKX0DER",
            new String[]{"US"},
            Locale.US,
            "x-main",
            "www.amazon.com"
    ),
    UK("A1F83G8C2ARO7P",
            new String[]{"GB"},
            Locale.UK,
            "x-acbfr",
            "www.amazon.co.uk"
    ),
    FR("A13V1IB3VIYZZH",
            new String[]{"FR"},
            Locale.FRANCE,
            "x-acbfr",
            "www.amazon.fr"
    ),
    DE("A1PA6795UKMFR9",
            new String[]{"DE"},
            Locale.GERMANY,
            "x-acbfr",
            "www.amazon.de"
    ),
    ES("A1RKKUPIHCS9HS",
            new String[]{"ES"},
            new Locale("es", "ES"),
            "x-acbfr",
            "www.amazon.es"
    ),
    IT("APJ6JRA9NG5V4",
            new String[]{"IT"},
            Locale.ITALY,
            "x-acbfr",
            "www.amazon.it"
    ),
    JP("A1VC38T7YXB528",
            new String[]{"JP"},
            Locale.JAPAN,  //Japan
            "x-acbjp",
            "www.amazon.co.jp"
    ),
    CN("AAHKV2X7AFYLW",
            new String[]{"CN"},
            Locale.CHINA,
            "x-acbcn",
            "www.amazon.cn"
    ),
    CA("A2EUQ1WTGCTBG2",
            new String[]{"CA"},
            Locale.CANADA,
            "x-main",
            "www.amazon.ca"
    ),
    IN("A21TJRUUN4KGV",
            new String[]{"IN"},
            new Locale("en", "IN"),
            "x-main",
            "www.amazon.in"
    ),
    BR("A2Q3Y263D00KWC",
            new String[]{"BR"},
            new Locale("pt", "BR"),
            "x-main",
            "www.amazon.com.br"
    ),
    AU("A39IBJ37TRP1C6",
            new String[]{"AU"},
            new Locale("en", "AU"),
            "x-acbjp",
            "www.amazon.co.jp"
    ),
    MX("A1AM78C64UM0Y8",
            new String[]{"MX"},
            new Locale("es", "MX"),
            "x-main",
            "www.amazon.com.mx"
    ),
    NL("A1805IZSGTT6HS",
            new String[]{"NL"},
            new Locale("nl", "NL"),
            "x-main",
            "www.amazon.nl"
    ),;

    private final String emId;
    private final String[] supportedCORs;
    private final Locale locale;
    private final String xMainKey;
    private final String cookieDomain;
    /**
     * Keyed by the upper-cased ID, so IDs must stay distinct ignoring case; a later constant with
     * a matching key would replace an earlier one in this map.
     */
    private static final Map<String, PreferredMarketPlace> EMID_TO_ENUM;


    static {
        EMID_TO_ENUM = new HashMap<String, PreferredMarketPlace>();
        // Enum constants are built before this static block runs, so values() already holds every
        // constant here.
        for (PreferredMarketPlace pfm : PreferredMarketPlace.values()) {
            EMID_TO_ENUM.put(pfm.getEMID().toUpperCase(), pfm);
        }
    }

    PreferredMarketPlace(final String emId, final String[] supportedCORs, final Locale locale, final String xMainKey, final String cookieDomain) {
        this.emId = emId;
        this.supportedCORs = supportedCORs;
        this.locale = locale;
        this.xMainKey = xMainKey;
        this.cookieDomain = cookieDomain;
    }

    public String getEMID() {
        return emId;
    }

    /**
     * Returns a copy, so writing into the result leaves the constant's own array unchanged.
     */
    public String[] getSupportedCORs() {
        return supportedCORs.clone();
    }

    public Locale getLocale() {
        return (Locale) locale.clone();
    }

    public String getXMainKey() {
        return xMainKey;
    }

    public String getCookieDomain() {
        return cookieDomain;
    }

    /**
     * Upper-cases the argument before the lookup, so an ID written in lower case finds the same
     * constant as its upper-case form. An unknown ID yields null, and a null argument throws
     * NullPointerException from toUpperCase.
     */
    public static PreferredMarketPlace fromEMID(final String emId) {
        return EMID_TO_ENUM.get(emId.toUpperCase());
    }

}
