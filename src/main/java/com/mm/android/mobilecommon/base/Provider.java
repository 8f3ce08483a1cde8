/*
 * Service provider contract that adds release, which BaseProvider uses to shut down its task
 * runner.
 */
package com.mm.android.mobilecommon.base;

import app.module.service.core.api.spi.ServiceProvider;

public interface Provider extends ServiceProvider {
    void release();
}
