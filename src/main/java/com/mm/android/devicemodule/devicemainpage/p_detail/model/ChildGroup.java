/*
 * Groups ChildItem entries under a ChildType that is fixed at construction, while the child list
 * is attached later through setChildren and stays null until then.
 */
package com.mm.android.devicemodule.devicemainpage.p_detail.model;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;

import java.util.List;

public class ChildGroup {
    DeviceMainPageHelper.ChildType childType;
    List<ChildItem> children;

    public ChildGroup(DeviceMainPageHelper.ChildType childType) {
        this.childType = childType;
    }

    public int getChildCount() {
        // A null or empty list both count as 0, so callers can ask for the size before setChildren
        // without a null check; getChildren, however, still returns null then.
        if (children == null || children.size() <= 0) {
            return 0;
        }
        return children.size();
    }

    public List<ChildItem> getChildren() {
        return children;
    }

    public DeviceMainPageHelper.ChildType getChildType() {
        return childType;
    }

    public void setChildren(List<ChildItem> children) {
        this.children = children;
    }
}
