package com.mm.android.mobilecommon.loadsir;

import com.kingja.loadsir.callback.Callback;
import com.mm.android.yale.R;

/**
 * The page state shown when there are no linked videos.
 */
public class LinkageVideoEmptyCallback extends Callback {

    @Override
    protected int onCreateView() {
        return R.layout.mobile_common_linkage_video_empty;
    }
}
