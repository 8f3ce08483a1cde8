package com.mm.android.devicemodule.devicemanager.helper;

/**
 * Declared Monday first, so ordinal() runs from Monday 0 to Sunday 6.
 */
public enum InterfaceConstant$Period {
        Monday, Tuesday, Wednesday, Thursday, Friday, Saturday, Sunday
    }
