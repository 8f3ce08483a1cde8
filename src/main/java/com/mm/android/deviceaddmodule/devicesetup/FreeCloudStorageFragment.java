/*
 * Offers free cloud storage for a just-added device. DeviceInfoPresenter fills the duration,
 * device name and channel text through showStorageInfo, and confirm asks it to refresh the device
 * serial. navigateToChannel leaves the add flow to open cloud storage for a given serial and
 * channel, while cancel closes the flow and goes to the main screen. Back presses are always
 * consumed, so the back key never leaves this page.
 */
package com.mm.android.deviceaddmodule.devicesetup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.DeviceAddStrings;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.DeviceNameView;
import com.mm.android.deviceaddmodule.event.DeviceAddEvent;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.presenter.DeviceInfoPresenter;
import com.mm.android.mobilecommon.utils.Logger2;

import org.greenrobot.eventbus.EventBus;

import app.provider.ProviderLocator;

public class FreeCloudStorageFragment extends DeviceAddBaseFragment
        implements DeviceNameView, View.OnClickListener {

    TextView cancelButton;
    TextView confirmButton;
    TextView channelText;
    TextView deviceNameText;
    TextView durationText;

    DeviceInfoPresenter presenter;

    @Override
    public boolean isInterceptingBack() {

        return true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(DeviceAddLayouts.fragment_free_cloud_storage, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.updateTitle(DeviceAddHelper.TitleMode.FREE_CLOUD_STORAGE);
    }

    @Override
    protected void onViewReady() {
        presenter = new DeviceInfoPresenter(this);
    }

    @Override
    protected void initViews(View rootView) {
        durationText = rootView.findViewById(DeviceAddIds.tv_duration);
        deviceNameText = rootView.findViewById(DeviceAddIds.tv_device_name);
        channelText = rootView.findViewById(DeviceAddIds.tv_channel);
        cancelButton = rootView.findViewById(DeviceAddIds.tv_cancel);
        confirmButton = rootView.findViewById(DeviceAddIds.tv_confirm);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    public static FreeCloudStorageFragment newInstance() {
        FreeCloudStorageFragment fragment = new FreeCloudStorageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * A validateTime of "-1" selects the forever strings. Any other value must parse as an integer
     * and is divided by 30 with integer division for the duration text: "90" gives "3" and "45"
     * gives "1". The channel text receives the raw value.
     */
    @Override
    public void showStorageInfo(String devName, String validateTime) {
        String targetStr;
        if ("-1".equals(validateTime)) {
            targetStr = String.format(this.getString(DeviceAddStrings.free_cloud_forever_duration), devName);
            durationText.setText(targetStr);
            targetStr = String.format(this.getString(DeviceAddStrings.free_cloud_device_name), devName);
            deviceNameText.setText(targetStr);
            targetStr = this.getString(DeviceAddStrings.free_cloud_forever_channel);
            channelText.setText(targetStr);
        } else {
            String validTime = "" + Integer.valueOf(validateTime) / 30;
            targetStr = String.format(this.getString(DeviceAddStrings.free_cloud_duration), devName, validTime);
            durationText.setText(targetStr);
            targetStr = String.format(this.getString(DeviceAddStrings.free_cloud_device_name), devName);
            deviceNameText.setText(targetStr);
            targetStr = String.format(this.getString(DeviceAddStrings.free_cloud_channel), validateTime);
            channelText.setText(targetStr);
        }
    }

    @Override
    public void navigateToChannel(String sn, String channel) {
        // Order: close event, finish the host, open the main screen, then open cloud storage with
        // the serial and channel index.
        EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CLOSE_ACTION));
        if (getHostActivity() != null) {
            getHostActivity().finish();
        }
        ProviderLocator.getMainProvider().goToMain(getContext());
        Bundle bundle = new Bundle();
        bundle.putString("DEVICE_SNCODE", sn);
        // A channel that is not a number falls back to index 0 and is logged instead of stopping
        // navigation.
        try {
            int i = Integer.valueOf(channel);
            bundle.putInt("CHANNEL_INDEX", i);
        } catch (NumberFormatException e) {
            bundle.putInt("CHANNEL_INDEX", 0);
            Logger2.error("channelIndexerror", "channel_Index_error");
        }
        ProviderLocator.getDeviceProvider().openCloudStorage(getHostActivity(), bundle);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        if (id == DeviceAddIds.tv_confirm) {
            presenter.refreshDeviceSn();
        } else if (id == DeviceAddIds.tv_cancel) {
            // The close event is posted only while a host activity is attached; the main screen
            // opens either way.
            if (getHostActivity() != null) {
                EventBus.getDefault().post(new DeviceAddEvent(DeviceAddEvent.CLOSE_ACTION));
            }
            ProviderLocator.getMainProvider().goToMain(getContext());
        }
    }
}
