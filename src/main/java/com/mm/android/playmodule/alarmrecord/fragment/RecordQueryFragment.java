/*
 * Switches between a cloud record query fragment and a device record query fragment that share one
 * container. Both are added to the host activity's fragment manager under fixed tags and are found
 * again by tag while the fields are null, so existing instances are reused. Each switch hides the
 * children and shows or adds the target in one transaction. The first tab is chosen in
 * onViewCreated and later switches come from DateSlot events; a slot's date reaches a child only
 * when that child is first created.
 */
package com.mm.android.playmodule.alarmrecord.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.schedule.DateSlot;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RecordQueryFragment extends BaseFragment {
    /**
     * Cached children, null until found by tag or created.
     */
    private Fragment cloudRecordFragment;
    private Fragment deviceRecordFragment;
    private View rootView;

    /**
     * Shows the cloud query and creates it from a copy of this fragment's arguments when no tagged
     * instance exists. Hiding the target along with the other is undone by ft.show in the same
     * transaction. commitAllowingStateLoss lets the switch commit even after state is saved, and
     * the change can then be lost on restore.
     */
    private void showCloudRecordQuery(Calendar calendar) {
        if(getHostActivity() == null){
            return;
        }

        FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
        if (cloudRecordFragment == null) cloudRecordFragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("CloudRecordQueryFragment");
        if (deviceRecordFragment == null) deviceRecordFragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("DeviceRecordQueryFragment");
        hideFragments(ft, deviceRecordFragment, cloudRecordFragment);
        if (cloudRecordFragment == null) {
            cloudRecordFragment = new CloudRecordQueryFragment();
            Bundle args = getArguments() == null ? null : new Bundle(getArguments());
            // "calendar" is the key RecordCalendarFragment reads as its starting date. A copy of
            // this fragment's argument bundle gets the date and is then handed to the child. The
            // date reaches a child only when it is first created.
            if (args != null && calendar != null) {
                args.putSerializable("calendar", calendar);
            }
            cloudRecordFragment.setArguments(args);
            ft.add(PlayModuleResourceIds.record_query_container, cloudRecordFragment, "CloudRecordQueryFragment");
        } else {
            ft.show(cloudRecordFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Follows the same flow for the device query, and reports an lp_sd_video event on every call,
     * including repeat switches to an existing child.
     */
    private void showDeviceRecordQuery(Calendar calendar) {
        if(getHostActivity() == null){
            return;
        }

        EventBean.EventType type = EventBean.EventType.lp_sd_video;
        EventReporter.onEvent(type.type, type.object, type.name);
        FragmentTransaction ft = getHostActivity().getSupportFragmentManager().beginTransaction();
        if (cloudRecordFragment == null) cloudRecordFragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("CloudRecordQueryFragment");
        if (deviceRecordFragment == null) deviceRecordFragment = getHostActivity().getSupportFragmentManager().findFragmentByTag("DeviceRecordQueryFragment");
        hideFragments(ft, cloudRecordFragment, deviceRecordFragment);
        if (deviceRecordFragment == null) {
            deviceRecordFragment = new DeviceRecordQueryFragment();
            Bundle args = getArguments() == null ? null : new Bundle(getArguments());
            if (args != null && calendar != null) {
                args.putSerializable("calendar", calendar);
            }
            deviceRecordFragment.setArguments(args);
            ft.add(PlayModuleResourceIds.record_query_container, deviceRecordFragment, "DeviceRecordQueryFragment");
        } else {
            ft.show(deviceRecordFragment);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Null entries are skipped, so a child that has not been created yet is simply not hidden.
     */
    private void hideFragments(FragmentTransaction ft, Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (ft != null && fragment != null)
                ft.hide(fragment);
        }
    }


    /**
     * Delivered on the main thread, and indexes other than the two tab ids are ignored. The slot's
     * date may be null, and the new child then gets no "calendar" argument.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void changeTab(DateSlot dateSlot) {
        if (dateSlot.getIndex() == PlayModuleResourceIds.tab_device_record) {
            showDeviceRecordQuery(dateSlot.getDate());
        } else if (dateSlot.getIndex() == PlayModuleResourceIds.tab_cloud_record) {
            showCloudRecordQuery(dateSlot.getDate());
        }
    }

    /**
     * Only request codes 1 and 17 are forwarded, and only to the cloud child; every other result
     * stops after the base handling.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (cloudRecordFragment != null && (requestCode == 1 || requestCode == 17)) {
            cloudRecordFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Inflates once and reuses rootView after that; with no host activity and no earlier view it
     * returns null.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(rootView == null && getHostActivity() != null){
            rootView = inflater.inflate(LayoutIds.fragment_record_query, container, false);
        }
        return rootView;
    }

    /**
     * Cloud is shown first unless the IS_DEFAULT_SHOW_CLOUD argument is false or the OEM config
     * reports no cloud storage support. Either child starts without a date.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 判断是否默认显示云录
        boolean isDefaultShowCloud = true;

        if(getArguments() != null && getArguments().containsKey("IS_DEFAULT_SHOW_CLOUD")){
            isDefaultShowCloud = getArguments().getBoolean("IS_DEFAULT_SHOW_CLOUD");
        }

        if(isDefaultShowCloud && OemConfigManager.getInstance().isCloudStorageSupported()){
            showCloudRecordQuery(null);
        }else {
            showDeviceRecordQuery(null);
        }
    }
}
