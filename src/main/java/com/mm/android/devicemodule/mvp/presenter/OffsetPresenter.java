package com.mm.android.devicemodule.mvp.presenter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The daylight-saving offsets offered by the summer-time screen, in minutes as the device takes
 * them ("30", "60", "90", "120"). An unknown offset selects 60 minutes, the usual one-hour shift.
 */
public class OffsetPresenter {

    private static final String[] OFFSETS = {"30", "60", "90", "120"};
    private static final int DEFAULT_INDEX = 1;

    private final ArrayList<String> offsetList = new ArrayList<>();

    public OffsetPresenter(Context context) {
        for (String offset : OFFSETS) {
            offsetList.add(offset);
        }
    }

    public ArrayList<String> getOffsetList() {
        return offsetList;
    }

    public int getOffsetIndex(String offset) {
        if (offset != null) {
            int index = offsetList.indexOf(offset.trim());
            if (index >= 0) {
                return index;
            }
        }
        return DEFAULT_INDEX;
    }
}
