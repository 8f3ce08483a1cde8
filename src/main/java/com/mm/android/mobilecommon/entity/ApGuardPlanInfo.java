package com.mm.android.mobilecommon.entity;

import java.util.List;

public class ApGuardPlanInfo extends DataInfo {
    private String defenceAreaType;
    private String enableDelay;
    private List<TimeSlice> rules;

    public String getDefenceAreaType() {
        return defenceAreaType;
    }

    public String getEnableDelay() {
        return enableDelay;
    }

    public List<TimeSlice> getRules() {
        return rules;
    }

    public void setDefenceAreaType(String defenceAreaType) {
        this.defenceAreaType = defenceAreaType;
    }

    public void setEnableDelay(String enableDelay) {
        this.enableDelay = enableDelay;
    }

    public void setRules(List<TimeSlice> rules) {
        this.rules = rules;
    }
}
