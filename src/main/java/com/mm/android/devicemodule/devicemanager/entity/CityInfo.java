package com.mm.android.devicemodule.devicemanager.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A city of the address picker with its districts.
 */
public class CityInfo {

    private String name;
    private List<String> districts = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDistricts(List<String> districts) {
        this.districts = districts == null ? new ArrayList<String>() : districts;
    }

    /**
     * The districts, offered as the picker's last column.
     */
    public List<String> getOptions() {
        return districts;
    }
}
