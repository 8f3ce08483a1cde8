/*
 * Marker type with no state or behavior.
 */
package com.mm.android.playmodule.schedule;

public class EmptySlot {
}
