/*
 * Read-only view of a fitting's line state, name and type; the class never sets these fields, so
 * they arrive through reflection-based filling.
 */
package com.mm.android.mobilecommon.entity.device;

import com.mm.android.mobilecommon.entity.DataInfo;

public class DHFitting extends DataInfo {
    private String lineState;
    private String name;
    private String type;

    public String getLineState() {
        return lineState;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }
}
