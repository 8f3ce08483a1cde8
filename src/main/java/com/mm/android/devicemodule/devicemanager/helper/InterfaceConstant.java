package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Values exchanged with the cloud interfaces, sent and compared by their enum names.
 */
public class InterfaceConstant {

    /**
     * Declared Monday first, so ordinal() runs from Monday 0 to Sunday 6.
     */
    public enum Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }

    public enum AlarmSoundType {
        alert,
        notice,
        mute
    }

    /**
     * There is only one constant, so ordinal() is 0 and name() gives bright.
     */
    public enum GearType {
        bright //亮灯
    }

    public enum RecordStreamType {
        main,
        extra1
    }
}
