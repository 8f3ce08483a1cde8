/*
 * Declares an empty interface that adds no methods or constants to implementers.
 */
package com.mm.android.playmodule.utils;

public interface PlayerStateMarker {
}
