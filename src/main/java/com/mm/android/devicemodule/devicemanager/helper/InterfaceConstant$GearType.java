package com.mm.android.devicemodule.devicemanager.helper;

/**
 * There is only one constant, so ordinal() is 0 and name() gives bright.
 */
public enum InterfaceConstant$GearType {
        bright //亮灯
    }
