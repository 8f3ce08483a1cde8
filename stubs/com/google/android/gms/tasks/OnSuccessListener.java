/*
 * Stand-in for the Play services task API (a plain stand-in: Google Play services cannot run
 * here): told the result of a task that succeeded.
 */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
