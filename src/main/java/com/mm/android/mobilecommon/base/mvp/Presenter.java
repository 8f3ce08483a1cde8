/*
 * Lifecycle contract for presenters, covering incoming intents and teardown.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;

public interface Presenter {
    
    void destroy();

    void handleIntent(Intent intent);
}
