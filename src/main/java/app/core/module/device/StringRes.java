package app.core.module.device;

import com.mm.android.yale.R;

/**
 * Resource ids (strings) read by this part of the app, each the matching R value.
 */
public final class StringRes {

    private StringRes() {
    }

    public static final int B1 = R.string.B1;
    public static final int C1 = R.string.C1;
    public static final int D1 = R.string.D1;
    public static final int E1 = R.string.E1;
    public static final int K0 = R.string.K0;
    public static final int m0 = R.string.m0;
    public static final int o = R.string.o;
    public static final int v = R.string.v;
}
