/*
 * Mutable cruise settings: an enable switch, a path, a list of TimeSlice entries, current
 * collection names, an integer mode and a stay time.
 */
package com.mm.android.mobilecommon.entity.things;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import java.util.List;

public class CruiseConfig extends DataInfo {
    private boolean cruiseEnable;
    private String cruisePath;
    private List<TimeSlice> cruises;
    private List<String> currentCollectionName;
    private int mode;
    private int stayTime;

    /**
     * Declares no members of its own, so it carries only what DataInfo provides.
     */
    public static class Response extends DataInfo {

    }

    public List<TimeSlice> getCruises() {
        return cruises;
    }

    public int getMode() {
        return mode;
    }

    public int getStayTime() {
        return stayTime;
    }

    public boolean isCruiseEnable() {
        return cruiseEnable;
    }

    public void setCruiseEnable(boolean cruiseEnable) {
        this.cruiseEnable = cruiseEnable;
    }

    public void setCruisePath(String cruisePath) {
        this.cruisePath = cruisePath;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getCruises.
     */
    public void setCruises(List<TimeSlice> cruises) {
        this.cruises = cruises;
    }

    public void setCurrentCollectionName(List<String> currentCollectionName) {
        this.currentCollectionName = currentCollectionName;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Takes any int as given, zero and negatives included; an unset config reads 0.
     */
    public void setStayTime(int stayTime) {
        this.stayTime = stayTime;
    }
}
