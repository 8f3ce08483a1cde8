/*
 * Carries a picked country's name and code in public final fields under the fixed name
 * "country_select". The values are stored unchecked, so either may be null.
 */
package com.mm.android.mobilecommon.eventbus.event.user;


import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

/**
 * A country was picked: its name and code.
 */
public class CountrySelectEvent extends MessageEvent {
    public final String countryName;
    public final String countryCode;

    public CountrySelectEvent(String countryName, String countryCode) {
        super("country_select");
        this.countryName = countryName;
        this.countryCode = countryCode;
    }
}
