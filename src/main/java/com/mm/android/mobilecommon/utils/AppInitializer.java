package com.mm.android.mobilecommon.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The country list the account screens offer, built from the platform's ISO countries: each
 * entry maps "name" to the country's English name and "value" to its two-letter code. The
 * domestic country is China ("CN").
 */
public class AppInitializer {
    private static final String DOMESTIC = "CN";
    private static List<Map<String, String>> countries;
    /** The application, kept for the helpers here that are called without a context. */
    static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        getCountryList(context);
    }

    public static synchronized List<Map<String, String>> getCountryList(Context context) {
        if (countries == null) {
            List<Map<String, String>> list = new ArrayList<>();
            for (String code : Locale.getISOCountries()) {
                Map<String, String> entry = new HashMap<>();
                entry.put("name", new Locale("", code).getDisplayCountry(Locale.ENGLISH));
                entry.put("value", code);
                list.add(entry);
            }
            Collections.sort(list, new Comparator<Map<String, String>>() {
                @Override
                public int compare(Map<String, String> a, Map<String, String> b) {
                    return a.get("name").compareToIgnoreCase(b.get("name"));
                }
            });
            countries = list;
        }
        return countries;
    }

    /** The code of the phone's own country. */
    public static String getCountryCode(Context context) {
        return Locale.getDefault().getCountry();
    }

    /** The code of the country with this name (or this code); "" when none matches. */
    public static String getCountryCode(String countryName) {
        if (TextUtils.isEmpty(countryName)) {
            return "";
        }
        for (Map<String, String> entry : getCountryList(null)) {
            if (countryName.equalsIgnoreCase(entry.get("name")) || countryName.equalsIgnoreCase(entry.get("value"))) {
                return entry.get("value");
            }
        }
        return "";
    }

    /** The name of the country with this code; "" when none matches. */
    public static String getCountryName(String countryCode) {
        if (TextUtils.isEmpty(countryCode)) {
            return "";
        }
        for (Map<String, String> entry : getCountryList(null)) {
            if (countryCode.equalsIgnoreCase(entry.get("value"))) {
                return entry.get("name");
            }
        }
        return "";
    }

    public static String getDisplayName(String countryCode) {
        return getCountryName(countryCode);
    }

    public static boolean isDomestic(String countryCode) {
        return DOMESTIC.equalsIgnoreCase(countryCode);
    }

    public static boolean isDomesticCountry(String countryCode) {
        return isDomestic(countryCode);
    }
}
