/*
 * Placeholder step that inflates the empty layout and does nothing else; unlike the login steps it
 * sets no arguments.
 */
package com.mm.android.deviceaddmodule.result;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;

public class EmptyFragment extends DeviceAddBaseFragment {
    public static EmptyFragment newInstance() {
        return new EmptyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddLayouts.fragment_empty, container, false);
    }

    /**
     * There is no presenter to create and no view to bind, so both setup hooks stay empty.
     */
    @Override
    protected void onViewReady() {

    }

    @Override
    protected void initViews(View rootView) {

    }
}
