/*
 * Contract for objects that free their resources when release is called.
 */
package com.mm.android.mobilecommon.base.mvp;

public interface Releasable {
    void release();
}
