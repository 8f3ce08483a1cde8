package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a detection settings screen. It has sections for motion detection, alarm and
 * auto zoom, a header-detect and smart-track pair, and sensitivity, remote and setting entries.
 * The setSwitch defaults return false or do nothing unless overridden. Only the abstract members,
 * mostly per-row checked, loading, visible and name setters, carry behavior.
 */
public interface LargeSwitchView extends MvpView {
    default void setSwitchIndex(int index) {
    }

    /**
     * Returns false by default, as isSwitchEnabled does; the only abstract boolean queries are
     * isMotionDetectSectionVisible and isMotionDetectChecked.
     */
    default boolean isSwitchOn() {
        return false;
    }

    default void setSwitchOn(boolean on) {
    }

    default void showSwitch(String title, boolean enabled) {
    }

    default void setSwitchVisible(boolean visible) {
    }

    default void setSwitchColor(int color) {
    }

    default void setSwitchEnabled(boolean enabled) {
    }

    default void setSwitchLocked(boolean locked) {
    }

    default void setSwitchTextSize(int textSize) {
    }

    default void setSwitchChecked(boolean checked) {
    }

    default void setSwitchEditable(boolean editable) {
    }

    default boolean isSwitchEnabled() {
        return false;
    }

    default void setSwitchFocused(boolean focused) {
    }

    default void setSwitchSelected(boolean selected) {
    }

    default void setSwitchHighlighted(boolean enabled) {
    }

    default void setSwitchLoading(boolean loading) {
    }

    default void setSwitchExpanded(boolean expanded) {
    }

    default void setSwitchHidden(boolean hidden) {
    }

    default void setSwitchWidth(int width) {
    }

    default void setSwitchInverted(boolean inverted) {
    }

    default void setSwitchHeight(int height) {
    }

    default void setSwitchClickable(boolean clickable) {
    }

    default void setSwitchReadOnly(boolean readOnly) {
    }

    default void clearSwitch() {
    }

    default void setSwitchAnimated(boolean animated) {
    }

    default void setSwitchPadding(int padding) {
    }

    default void setSwitchBordered(boolean bordered) {
    }

    default void setSwitchShadowed(boolean shadowed) {
    }

    void setSensitivityName(int nameRes);

    void setAutoZoomName(int nameRes);

    /**
     * Visibility is set per row here (sensitivity, auto zoom, remote, and both setting entries)
     * and per section below (alarm, motion detect, auto zoom, plus the general setSectionVisible).
     */
    void setSensitivityVisible(boolean visible);

    void setAutoZoomItemVisible(boolean visible);

    void setRemoteItemVisible(boolean visible);

    void setSettingEntryVisible(boolean visible);

    void setExtraSettingEntryVisible(boolean visible);

    /**
     * One call sets loading for the header-detect and smart-track rows together;
     * setMotionAndMobileLoading does the same for its pair.
     */
    void setHeaderAndSmartTrackLoading(boolean loading);

    void onCommonSwitchClick(View view);

    void opeDeviceLockContent(boolean enable);

    void setAlarmSectionVisible(boolean visible);

    void setSectionVisible(boolean visible);

    void setMotionDetectSectionVisible(boolean visible);

    void showTipDialog();

    void setMotionChecked(boolean checked);

    boolean isMotionDetectSectionVisible();

    boolean isMotionDetectChecked();

    void setAutoZoomLoading(boolean loading);

    void setHeaderDetect(boolean checked);

    void setSmartTrack(boolean checked);

    /**
     * setAutoZoomChecked and setAutoZoomLoading act on the auto-zoom switch, while
     * setAutoZoomItemVisible and setAutoZoomSectionVisible control its row and its section
     * separately.
     */
    void setAutoZoomChecked(boolean checked);

    void setAutoZoomSectionVisible(boolean visible);

    void setHeaderAndSmartTrackName(int nameRes);

    void updateView(String abilityName, boolean loading);

    void setMotionAndAlarmName(int nameRes);

    void setMotionAndMobileLoading(boolean loading);

    void setMobileDetectChecked(boolean checked);

    void setSensitivityLevel(int level);

    void setMotionTitle(int titleRes);

    void createPresenter();
}
