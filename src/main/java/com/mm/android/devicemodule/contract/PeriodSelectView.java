package com.mm.android.devicemodule.contract;

import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;

/**
 * Same start and end setters as PeriodIntView, plus setPeriod taking an InterfaceConstant.Period.
 */
public interface PeriodSelectView extends TimeSliceDataView {
    void setPeriodStart(int start);

    void setPeriodEnd(int end);

    void setPeriod(InterfaceConstant.Period period);

    String getPeriodText();
}
