package app.common.module.resource.widget;

import app.common.ui.res.widget.ToastHelper;

/**
 * Shows a short toast; see ToastHelper.
 */
public final class ToastUtil {
    private ToastUtil() {
    }

    public static void show(String message) {
        ToastHelper.show(message);
    }
}
