/*
 * Stand-in for the Play services task API (a plain stand-in: Google Play services cannot run
 * here): told the exception of a task that failed.
 */
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnFailureListener {
    void onFailure(@NonNull Exception e);
}
