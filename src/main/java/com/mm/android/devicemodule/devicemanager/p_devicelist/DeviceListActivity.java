/*
 * Hosts the device list screen: on a fresh start it inflates the container layout and places a new
 * DeviceListFragment in it. Every touch reaching the activity is first handed to each registered
 * TouchListener, so a fragment can react to taps and drags anywhere on screen.
 */
package com.mm.android.devicemodule.devicemanager.p_devicelist;

import android.os.Bundle;
import android.view.MotionEvent;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.contract.DeviceListContract;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;

import java.util.ArrayList;

public class DeviceListActivity extends BaseFragmentActivity {
    public interface TouchListener{
        void onTouch(MotionEvent event);
    }
    private ArrayList<TouchListener> touchListeners = new ArrayList<>();

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        for (TouchListener listener: touchListeners) {
            listener.onTouch(event);
        }
        // Listeners only observe the event; whether it is consumed still comes from normal
        // dispatch.
        return super.dispatchTouchEvent(event);
    }

    public void addTouchListener(TouchListener listener) {
        touchListeners.add(listener);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_device_list);
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // would duplicate it.
        if (savedInstanceState == null) {
            DeviceListFragment<DeviceListContract> fragment = new DeviceListFragment<>();
            getSupportFragmentManager().beginTransaction().replace(IdRes.fragment_container, fragment).commit();
        }
    }

}
