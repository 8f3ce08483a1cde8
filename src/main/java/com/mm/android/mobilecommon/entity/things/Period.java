package com.mm.android.mobilecommon.entity.things;

/**
 * Days of the week, in the order the plans list them.
 */
public enum Period {
    Monday,
    Tuesday,
    Wednesday,
    Thursday,
    Friday,
    Saturday,
    Sunday;
}
