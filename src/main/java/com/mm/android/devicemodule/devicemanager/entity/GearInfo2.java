/*
 * Holds a province name with its cities; the list starts empty and the setter swaps a null
 * argument for a new empty list, so getCities never returns null.
 */
package com.mm.android.devicemodule.devicemanager.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A province of the address picker with its cities.
 */
public class GearInfo2 {

    private String name;
    private List<CityInfo> cities = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CityInfo> getCities() {
        return cities;
    }

    public void setCities(List<CityInfo> cities) {
        // getCities then hands out this same list, so changes made through it change the province.
        this.cities = cities == null ? new ArrayList<CityInfo>() : cities;
    }
}
