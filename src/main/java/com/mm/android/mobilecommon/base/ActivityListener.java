package com.mm.android.mobilecommon.base;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments. The activity getters answer the activity the dialog is
 * attached to, or null before attach and after detach.
 */
public class ActivityListener extends DialogFragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }
}
