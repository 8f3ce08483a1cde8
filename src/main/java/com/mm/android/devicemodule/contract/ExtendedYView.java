package com.mm.android.devicemodule.contract;

/**
 * Adds no members to TimeSliceView2; the type only renames that contract.
 */
public interface ExtendedYView extends TimeSliceView2 {
}
