package com.mm.android.devicemodule.contract;

import com.mm.android.mobilecommon.base.mvp.Presenter;

/**
 * Presenter contract that refreshes abilities, sets the face, touch, opened-door and wide-dynamic
 * flags, and sets or reads a sound volume level for each type string. The string-named defaults do
 * nothing or return 0.
 */
public interface StringIntView extends Presenter {
    default void showStringInt(String prefix, int defaultValue) {
    }

    default void setStringVisible(boolean visible) {
    }

    default void setStringChecked(boolean checked) {
    }

    default void refreshString() {
    }

    default void setStringEnabled(boolean enabled) {
    }

    default int getStringValue(String value) {
        return 0;
    }

    default void setStringEditable(boolean editable) {
    }

    void refreshAbilities();

    void setOpenDoorByFace(boolean open);

    void setOpenDoorByTouch(boolean open);

    void setBeOpenedDoor(boolean open);

    void setWideDynamic(boolean open);

    void setSoundVolume(String type, int level);

    int getSoundVolume(String type);
}
