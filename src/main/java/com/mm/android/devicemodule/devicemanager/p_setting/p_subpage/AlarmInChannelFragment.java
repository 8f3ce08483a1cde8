/*
 * Shows one on/off switch for each alarm-in channel of the device passed in the arguments, and
 * keeps those switches in step with the device. When listeners are set up, every channel starts
 * switched off in a SwitchAdapter, and a single request through the model fetches the real states.
 * Those states arrive in queryCallback and overwrite the switches. Toggling a switch sends one
 * request for that channel, and its result in setCallback either confirms the new state or shows a
 * failure toast. Both callbacks drop their results once the fragment is no longer active.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.SwitchAdapter;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * F is only ever filled by casting a DeviceManagerImpl in initListeners, so the model calls used
 * here must be declared on DeviceModel.
 */
public class AlarmInChannelFragment<F extends DeviceModel> extends BaseManagerFragment implements CommonTitle.OnTitleClickListener, SwitchAdapter.SwitchListener {

    CommonTitle titleBar;
    ListView listView;
    SwitchAdapter adapter;
    BaseHandler queryCallback;
    BaseHandler setCallback;
    F model;
    DHDevice device;

    /**
     * Replaces every switch state with the given array and redraws the list. It does nothing
     * before the adapter exists.
     */
    private void refreshChecked(SparseBooleanArray booleanArray) {
        if (adapter != null) {
            adapter.setSwitchStates(booleanArray);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Builds a fresh handler for the state query and keeps it in queryCallback. It then passes
     * that handler, the device id and the channel indices to the model's deleteChannels call.
     */
    private void requestAlarmStates(List<Integer> listEnabled) {
        queryCallback = new WeakHandler(new WeakReference(this)) {

            @Override
            protected void onHandle(Message msg) {
                if (!AlarmInChannelFragment.this.isActive()) return;
                // what == 1: the request succeeded
                if (msg.what == 1) {
                    SparseBooleanArray data = (SparseBooleanArray) msg.obj;
                    // An empty or missing result leaves the all-off states set up in
                    // initListeners.
                    if (data != null && data.size() > 0) {
                        refreshChecked(data);
                    }
                } else {
                    // On failure the switches keep their current states, and only the adapter's
                    // display mode changes, to 2.
                    if (adapter != null) {
                        adapter.setDisplayMode(2);
                    }
                }
            }

            @Override
            public void onFinish() {
                if (adapter != null) {
                    adapter.setDisplayMode(1);
                }
            }

            @Override
            protected void onPrepare() {
            }
        };
        model.deleteChannels(device.getDeviceId(), listEnabled, queryCallback);
    }

    @Override
    protected void initListeners() {
        // The cast to F is unchecked. The model has to be set here before requestAlarmStates runs,
        // because that method uses it.
        model = (F) new DeviceManagerImpl();
        Bundle bundle = AlarmInChannelFragment.this.getArguments();
        if (bundle != null) {
            device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
            // Without a device, or with zero channels, no adapter is created, so the list stays
            // empty and no request is sent.
            if (device != null && device.getAlarmInChannels() > 0) {
                SparseBooleanArray alarmBoolArray = new SparseBooleanArray(device.getAlarmInChannels());
                List<Integer> listEnabled = new ArrayList<>();
                // For a device with 4 channels this yields states 0 to 3 all false and the index
                // list [0, 1, 2, 3], so one query covers every channel.
                for (int i = 0; i < device.getAlarmInChannels(); i++) {
                    alarmBoolArray.put(i, false);
                    listEnabled.add(i);
                }
                adapter = new SwitchAdapter(getContext(), alarmBoolArray, this);
                listView.setAdapter(adapter);
                requestAlarmStates(listEnabled);
            }
        }
    }

    @Override
    protected void initViews(View rootView) {
        listView = rootView.findViewById(IdRes.alarm_in_channel_list);
    }

    @Override
    protected View findAnchorView(View rootView) {
        titleBar = rootView.findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_back, 0, StringRes.alarm_in_channel_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.alarm_in_channel_fragment, container, false);
    }

    @Override
    public void onSwitchChanged(final int position, final boolean checked) {
        setCallback = new WeakHandler(new WeakReference(this)) {
            @Override
            protected void onHandle(Message msg) {
                if (!AlarmInChannelFragment.this.isActive()) return;
                if (msg.what == 1) {
                    // A successful reply whose payload is false leaves the switch state untouched
                    // and shows no message.
                    if ((boolean) msg.obj) {
                        adapter.setSwitchState(position, checked);
                    }
                } else {
                    // On failure the display mode goes to 0, and a toast tells the user the change
                    // was not applied.
                    adapter.setDisplayMode(0);
                    AlarmInChannelFragment.this.showToastById(StringRes.alarm_in_channel_set_failed);
                }
            }

            @Override
            protected void onPrepare() {
            }

            @Override
            public void onFinish() {
            }
        };
        model.setDeviceLock(device.getDeviceId(), position, checked, setCallback);

    }

        /**
         * Result id 0 leaves the screen through the host activity's back handling. Other ids, or a
         * missing host, are ignored.
         */
        public void onDialogResult(int id) {
        if (id == 0 && getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    /**
     * The device is stored serialized under "DHDEVICE_INFO", the same key initListeners reads
     * back.
     */
    public static Fragment newInstance(DHDevice dhDevice) {
        Fragment fragment = new AlarmInChannelFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", dhDevice);
        fragment.setArguments(bundle);
        return fragment;
    }
}
