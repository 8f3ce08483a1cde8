/*
 * Ringtone settings: a list of RingBean entries, each with an index, name and ring mode, plus an
 * int ringIndex. RingBean values have getters only, while the list and ringIndex have setters.
 * RingType, with the single constant custom, is separate from UploadRingRequest.RingType.
 */
package com.mm.android.mobilecommon.entity.ring;

import com.mm.android.mobilecommon.entity.DataInfo;
import java.util.ArrayList;

public class RingstoneConfig extends DataInfo {
    private ArrayList<RingBean> list;
    private int ringIndex;

    public static class RingBean extends DataInfo {
        private int index;
        private String name;
        private String ringMode;

        public int getIndex() {
            return index;
        }

        public String getName() {
            return name;
        }

        public String getRingMode() {
            return ringMode;
        }
    }

    public enum RingType {
        custom;
    }

    /**
     * Returns the stored list, which is null unless set; changes to it show in this config.
     */
    public ArrayList<RingBean> getList() {
        return list;
    }

    public int getRingIndex() {
        return ringIndex;
    }

    public void setList(ArrayList<RingBean> list) {
        this.list = list;
    }

    public void setRingIndex(int ringIndex) {
        this.ringIndex = ringIndex;
    }
}
