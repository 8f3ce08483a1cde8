package com.mm.android.mobilecommon.base;

import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Base of the app's dialog fragments. The activity getters answer the activity the dialog is
 * attached to, or null before attach and after detach.
 */
public class BaseDialogFragment extends DialogFragment {

    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    public FragmentActivity getAttachedActivity() {
        return getActivity();
    }

    public FragmentActivity getBaseActivity() {
        return getActivity();
    }

    /** Toasts the string resource while attached. */
    protected void showToastInfo(int resId) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }
}
