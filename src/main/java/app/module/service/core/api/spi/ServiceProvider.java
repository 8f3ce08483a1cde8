package app.module.service.core.api.spi;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * A module service that the router hands out by path. The router calls init(Context) once, on
 * first lookup; a service sets itself up in init or in initialize, which init hands on to.
 */
public interface ServiceProvider extends IProvider {
    @Override
    default void init(Context context) {
        initialize(context);
    }

    default void initialize(Context context) {
    }
}
