package app.common.ui.res.widget;

import android.text.TextUtils;
import android.widget.Toast;

import com.mm.android.easy4ip.Easy4ipApplication;

/**
 * Shows a short toast with the application context. Call it on the main thread.
 */
public final class ToastHelper {
    private ToastHelper() {
    }

    public static void show(String message) {
        if (TextUtils.isEmpty(message) || Easy4ipApplication.getInstance() == null) {
            return;
        }
        Toast.makeText(Easy4ipApplication.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
