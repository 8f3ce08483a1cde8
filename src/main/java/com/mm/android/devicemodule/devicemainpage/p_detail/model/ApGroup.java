/*
 * Mutable holder pairing a group name with a list of DHAp access points; both fields stay null
 * until set, and the setter stores the caller's list reference as given.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.mobilecommon.entity.device.DHAp;

import java.util.List;

public class ApGroup {
    private String name;
    private List<DHAp> apList;

    public List<DHAp> getApList() {
        return apList;
    }

    public String getName() {
        return name;
    }

    public void setApList(List<DHAp> apList) {
        this.apList = apList;
    }

    public void setName(String name) {
        this.name = name;
    }
}
