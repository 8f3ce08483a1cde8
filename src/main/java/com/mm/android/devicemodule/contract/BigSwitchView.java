package com.mm.android.devicemodule.contract;

import android.view.View;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * View contract for a settings screen with four numbered switches and two sound rows, play and
 * talk. The setBigSwitch-style defaults do nothing unless overridden. The abstract setters change
 * each row's visibility, checked state, loading state and name. The three defaults at the end map
 * feature-named calls onto those numbered setters, so a presenter can speak in feature terms while
 * an implementer writes only the numbered ones.
 */
public interface BigSwitchView extends MvpView {
    default void setBigSwitchChecked(boolean checked) {
    }

    default void clearBigSwitch() {
    }

    default void setBigSwitchEnabled(boolean enabled) {
    }

    default void setBigSwitchLocked(boolean locked) {
    }

    default void setBigSwitchSize(int textSize) {
    }

    default void refreshBigSwitch() {
    }

    default void showBigSwitchLoading() {
    }

    default void hideBigSwitchLoading() {
    }

    default void setBigSwitchVisible(boolean visible) {
    }

    default void setBigSwitchColor(int color) {
    }

    default void resetBigSwitch() {
    }

    default void setBigSwitchFocused(boolean focused) {
    }

    default void setBigSwitchSelected(boolean selected) {
    }

    default void showBigSwitch() {
    }

    default void setBigSwitchOn(boolean on) {
    }

    default void setBigSwitchEditable(boolean editable) {
    }

    default void setBigSwitchAnimated(boolean animated) {
    }

    default void setBigSwitchBordered(boolean bordered) {
    }

    default void setBigSwitchHighlighted(boolean highlighted) {
    }

    default void clearBigSwitchState() {
    }

    default void setBigSwitchExpanded(boolean expanded) {
    }

    default void setBigSwitchHidden(boolean hidden) {
    }

    default void setBigSwitchInverted(boolean inverted) {
    }

    default void setBigSwitchClickable(boolean clickable) {
    }

    default void hideBigSwitch() {
    }

    void onCommonSwitchClick(View v);

    void setToggleContainerVisible(boolean visible);

    void setSecondContainerVisible(boolean visible);

    void setPlaySoundVisible(boolean visible);

    void setPlaySoundLoading(boolean loading);

    void setTalkSoundVisible(boolean visible);

    void setTalkSoundLoading(boolean loading);

    void setBlockVisible(boolean visible);

    void setFirstSwitchChecked(boolean checked);

    void setSecondSwitchChecked(boolean checked);

    void setThirdSwitchChecked(boolean checked);

    void setFourthSwitchChecked(boolean checked);

    void setFirstSwitchLoading(boolean loading);

    void setSecondSwitchLoading(boolean loading);

    void setThirdSwitchLoading(boolean loading);

    void setFourthSwitchLoading(boolean loading);

    void setTalkSoundName(int resId);

    void setPlaySoundName(int resId);

    void clearAllArrowNames();

    void clearTalkSoundArrowName();

    void clearPlaySoundArrowName();

    /**
     * Disable calls exist for the fourth, third and second switches and for both sound items; the
     * first switch has no disable call in this contract.
     */
    void disableFourthSwitch();

    void disableThirdSwitch();

    void disableSecondSwitch();

    void disableTalkSoundItem();

    void disablePlaySoundItem();

    void onDialogButtonClick(int from);

    // The lock advanced-settings presenter's names: face unlock is the first switch, touch unlock
    // the second, opening from outside the third, wide dynamic range the fourth.

    default void showOpenDoorByFace(boolean checked) {
        // Shows the toggle container on every call, whether checked is true or false, and only
        // then sets the first switch, so the container is revealed in both cases.
        setToggleContainerVisible(true);
        setFirstSwitchChecked(checked);
    }

    /** The text the presenter picked for the volume (mute, level 1 to 5). */
    default void showPlayVolume(int nameRes) {
        // Passes the resource id unchanged to setPlaySoundName; choosing the text stays with the
        // caller.
        setPlaySoundName(nameRes);
    }

    default void showTalkVolume(int nameRes) {
        // Same forwarding for the talk row: the resource id goes unchanged to setTalkSoundName.
        setTalkSoundName(nameRes);
    }
}
