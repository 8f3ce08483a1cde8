/*
 * Holds a location as country, province, city and district strings, together with a LocationType.
 * The enum lists three source kinds (GPS, network, offline) and three error kinds. This class has
 * getters for every field and no setters.
 */
package com.mm.android.mobilecommon.entity.location;

import com.mm.android.mobilecommon.entity.DataInfo;

public class LocationInfo extends DataInfo {
    private String city;
    private String country;
    private String district;
    private LocationInfo.LocationType locationType;
    private String province;

    public enum LocationType {
        TypeGpsLocation,
        TypeNetWorkLocation,
        TypeOffLineLocation,
        TypeServerError,
        TypeNetWorkException,
        TypeCriteriaException;
    }

    public String getCity() {
        return city;
    }

    public String getCountry() {
        return country;
    }

    public String getDistrict() {
        return district;
    }

    public LocationInfo.LocationType getLocationType() {
        return locationType;
    }

    public String getProvince() {
        return province;
    }
}
