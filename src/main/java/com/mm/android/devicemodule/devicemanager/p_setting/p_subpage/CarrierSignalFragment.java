/*
 * Shows a device's cellular signal level and links to the carrier setting and contact phone
 * screens. The level either comes in as the "CARRIER_SIGNAL_VALUE" argument or, when that argument
 * is empty, is fetched through the device provider while a progress bar is shown. The reply is
 * turned into a text label. The view fields are assigned in initViews and then used in
 * initListeners, so initViews must run first. Title clicks go through onDialogResult, and the two
 * buttons start their own activities with the same device.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class CarrierSignalFragment extends BaseMvpFragment implements CommonTitle.OnTitleClickListener, View.OnClickListener {
    protected CommonTitle titleBar;
    private DHDevice device;
    private ProgressBar progressBar;
    private TextView signalText;
    private TextView carrierButton;
    private TextView contactButton;

    /**
     * Asks the device provider for the device's network signal; the reply comes back through the
     * handler below. It needs the device field set, which initListeners does before calling this.
     */
    private void requestSignal() {
        ErrorHandler handler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                // The reply can arrive after the fragment has left its activity, and getString on
                // a detached fragment throws, so those late replies are dropped.
                if (!CarrierSignalFragment.this.isAdded() || CarrierSignalFragment.this.getActivity() == null) {
                    return;
                }
                CarrierSignalFragment.this.progressBar.setVisibility(View.GONE);
                // The default label is "unknown". It is kept when the level falls outside 0 to 5;
                // for example, an intensity of "7" hits the default branch and still shows
                // unknown. When msg.what is not 1, the progress bar is hidden but the text is not
                // changed at all.
                String tip = CarrierSignalFragment.this.getString(StringRes.signal_unknown);
                if (msg.what == 1) {
                    DHNetworkSignal signal = (DHNetworkSignal) msg.obj;
                    if (signal == null) {
                        signalText.setText(tip);
                        return;
                    }
                    String type = signal.getType();
                    // A no-SIM reply is recognised by comparing the type string with the enum
                    // constant's name. It shows its own label and skips the level mapping.
                    if (DHDevice.SignalType.NOSIM.name().equals(type)) {
                        tip = CarrierSignalFragment.this.getString(StringRes.signal_no_sim);
                        signalText.setText(tip);
                        return;
                    }
                    String levelStr = signal.getIntensity();
                    int level;
                    // A missing or empty intensity counts as level 0, so it shows the "none" label
                    // rather than "unknown".
                    if (TextUtils.isEmpty(levelStr)) {
                        level = 0;
                    } else {
                        level = Integer.parseInt(levelStr);
                    }
                    // Levels are grouped into labels: 0 is none, 1 is weak, 2 and 3 are medium,
                    // and 4 and 5 are strong. For example, "3" parses to 3 and shows medium.
                    switch (level) {
                        case 0:
                            tip = CarrierSignalFragment.this.getString(StringRes.signal_level_none);
                            break;
                        case 1:
                            tip = CarrierSignalFragment.this.getString(StringRes.signal_level_weak);
                            break;
                        case 2:
                        case 3:
                            tip = CarrierSignalFragment.this.getString(StringRes.signal_level_medium);
                            break;
                        case 4:
                        case 5:
                            tip = CarrierSignalFragment.this.getString(StringRes.signal_level_strong);
                            break;
                        default:
                            break;
                    }
                    signalText.setText(tip);
                }
            }
        };
        ProviderLocator.getDHDeviceCustomProvider().getNetworkSignal(device.getDeviceId(), "", handler);
    }

    /**
     * Builds the fragment with its arguments. The keys must match the ones initListeners reads.
     * Passing an empty or null signal makes the fragment fetch the level itself.
     */
    public static CarrierSignalFragment newInstance(DHDevice device, String signal) {
        CarrierSignalFragment f = new CarrierSignalFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", device);
        bundle.putString("CARRIER_SIGNAL_VALUE", signal);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCommonTitleClick(int id) {
        onDialogResult(id);
    }

        /**
         * Only result 0 moves back, and only while the fragment is attached to an activity. Any
         * other id is ignored.
         */
        public void onDialogResult(int result) {
        if (result == 0 && getActivity() != null) {
            this.getActivity().onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.carrier_setting) {
            //device carrier setting
            DeviceCarrierSettingActivity.start(getActivity(), device);
        } else if (id == IdRes.contact_phone) {
            ContactPhoneActivity.start(getActivity(), device);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(LayoutRes.fragment_carrier_signal, container, false);
        return rootView;
    }

    @Override
    protected void initListeners() {
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            return;
        }
        device = (DHDevice) bundle.getSerializable("DHDEVICE_INFO");
        String signalLevel = this.getArguments().getString("CARRIER_SIGNAL_VALUE", "");

        // An empty argument means the level is not known yet. The progress bar then stays visible
        // until the request's handler hides it. A given value is shown as-is and no request is
        // made.
        progressBar.setVisibility(TextUtils.isEmpty(signalLevel) ? View.VISIBLE : View.GONE);
        if (TextUtils.isEmpty(signalLevel)) {
            requestSignal();
        } else {
            signalText.setText(signalLevel);
        }
        titleBar.setOnTitleClickListener(this);
        carrierButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
    }

    @Override
    protected void initViews(View view) {
        this.titleBar = view.findViewById(IdRes.title_bar);
        this.titleBar.initView(DrawableRes.carrier_title_left, 0, StringRes.carrier_signal_title);
        progressBar = view.findViewById(IdRes.signal_progress);
        signalText = view.findViewById(IdRes.signal_text);
        carrierButton = view.findViewById(IdRes.carrier_setting);
        contactButton = view.findViewById(IdRes.contact_phone);
    }
}
