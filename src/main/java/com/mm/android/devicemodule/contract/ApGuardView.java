package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;

/**
 * Extends TimeSlicePresenter with guard-plan calls: the plan getter, the ability, AP-enabled and
 * status calls and setEnabled are abstract, while the other defaults return false or do nothing.
 */
public interface ApGuardView extends TimeSlicePresenter {
    /**
     * Returns false by default, so every plan name is refused unless an implementer overrides
     * this.
     */
    default boolean isPlanNameValid(String planName) {
        return false;
    }

    default boolean isGuardEnabled() {
        return false;
    }

    ApGuardPlanInfo getGuardPlan();

    default void saveGuardPlan() {
    }

    default void setGuardEnabled(boolean enabled) {
    }

    boolean hasAbility(String ability);

    boolean isApEnabled();

    void loadStatus();

    void setEnabled(boolean enabled);
}
