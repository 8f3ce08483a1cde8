/*
 * The view is built in code: a title bar with a back action above a single switch row. After the
 * view exists, loadLinkage asks the device net provider for the accessory's switch state. A tap
 * sends the opposite state. Both replies arrive on handlers bound to the main looper, which check
 * isAlive first, so a reply that comes after the fragment has gone changes nothing. The row shows
 * its loading indicator while a request is open.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

/**
 * Whether an alarm of this input accessory ("DHAP_INFO", a scout) sounds the gateway's siren. The
 * switch reads and writes the accessory's linkageSiren ability; it is read-only on shared or
 * offline accessories.
 */
public class LinkageSirenFragment extends BaseFragment implements CommonItem.OnSwitchClickListener {

    private DHAp ap;
    private CommonItem switchItem;

    /**
     * The accessory goes into the arguments rather than a field, so the framework can hand it back
     * when it recreates the fragment.
     */
    public static LinkageSirenFragment newInstance(DHAp ap) {
        LinkageSirenFragment fragment = new LinkageSirenFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", ap);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The instanceof test also covers a missing key; ap then stays null, and loading and taps
        // return early.
        if (getArguments() != null && getArguments().getSerializable("DHAP_INFO") instanceof DHAp) {
            ap = (DHAp) getArguments().getSerializable("DHAP_INFO");
        }
        LinearLayout root = new LinearLayout(inflater.getContext());
        root.setOrientation(LinearLayout.VERTICAL);

        CommonTitle title = new CommonTitle(inflater.getContext());
        title.initView(com.mm.android.devicemodule.DrawableRes.title_back, 0, StringRes.scout_linkage_siren);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int id) {
                // Only id 0 goes back; the activity check avoids a call on a detached fragment.
                if (id == 0 && getActivity() != null) {
                    getActivity().onBackPressed();
                }
            }
        });
        root.addView(title);

        switchItem = new CommonItem(inflater.getContext());
        switchItem.setTitle(StringRes.scout_linkage_siren);
        switchItem.setSwitchVisible(true);
        switchItem.setOnSwitchClickListener(this);
        // A null, shared or offline accessory gets a disabled switch, but loadLinkage still runs
        // for shared and offline ones, so they still show their state.
        switchItem.setSwitchEnable(ap != null && !ap.isShared() && !DeviceHelper.isApOffline(ap));
        root.addView(switchItem);
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loading starts here, after onCreateView, so switchItem already exists when the request
        // is sent.
        loadLinkage();
    }

    /**
     * A reply can arrive after the fragment is removed; getString on a detached fragment throws,
     * and its views are no longer shown.
     */
    private boolean isAlive() {
        return isAdded() && getActivity() != null && switchItem != null;
    }

    private void loadLinkage() {
        if (ap == null) {
            return;
        }
        switchItem.setLoadingVisible(true);
        ProviderLocator.getDHDeviceNetProvider().getAbilitySwitch(ap.getDeviceId(), ap.getApId(),
                DHDevice.AbilitysSwitch.linkageSiren.name(), new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!isAlive()) {
                            return;
                        }
                        switchItem.setLoadingVisible(false);
                        // Success means what is 1 and obj is a Boolean; any other reply shows the
                        // load-failed text and leaves the switch as it was.
                        if (msg.what == 1 && msg.obj instanceof Boolean) {
                            switchItem.setSwitchSelected((Boolean) msg.obj);
                        } else {
                            switchItem.setNoArrowName(StringRes.common_load_failed);
                        }
                    }
                });
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (ap == null) {
            return;
        }
        // The wanted state is the opposite of the one shown, and the switch moves only on success:
        // shown off, a tap sends true and the switch turns on once the reply confirms.
        final boolean open = !switchItem.isSwitchSelected();
        switchItem.setLoadingVisible(true);
        ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(ap.getDeviceId(), ap.getApId(),
                DHDevice.AbilitysSwitch.linkageSiren.name(), open, new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        if (!isAlive()) {
                            return;
                        }
                        switchItem.setLoadingVisible(false);
                        // Success needs what 1 and obj equal to Boolean.TRUE; a null or false obj
                        // counts as a failure and the switch keeps its old state.
                        if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                            switchItem.setSwitchSelected(open);
                        } else {
                            showToast(getString(StringRes.setting_failed));
                        }
                    }
                });
    }
}
