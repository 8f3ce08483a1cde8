package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.yale.R;

/**
 * The page state shown when the network can't be reached; a tap on it asks the page to reload.
 */
public class NoInternetCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_no_internet;
    }
}
