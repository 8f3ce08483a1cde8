package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

/**
 * Extends TimeSlicePresenter; isPlanNameValid takes the name as an argument rather than reading
 * stored state.
 */
public interface ApGuardView extends TimeSlicePresenter {
    boolean isPlanNameValid(String planName);

    boolean isGuardEnabled();

    ApGuardPlanInfo getGuardPlan();

    void saveGuardPlan();

    void setGuardEnabled(boolean enabled);
}
