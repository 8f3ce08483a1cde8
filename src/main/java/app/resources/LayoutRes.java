package app.resources;

import com.mm.android.yale.R;

/**
 * Resource ids (layouts) read by this part of the app, each the matching R value.
 */
public final class LayoutRes {

    private LayoutRes() {
    }

    public static final int common_fragment_container = R.layout.common_fragment_container;
    public static final int device_encryption_forget_password = R.layout.device_encryption_forget_password;
    public static final int device_encryption_set_password = R.layout.device_encryption_set_password;
}
