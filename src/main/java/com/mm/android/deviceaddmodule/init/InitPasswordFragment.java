/*
 * Lets the user set an initial password for a device found on the network and then start its
 * initialization. onViewReady builds a PasswordPresenterImpl, hands it the device info stored in
 * the fragment arguments, and starts it. The presenter then drives navigation through the view
 * callbacks: showLoading, showApList and dismiss. Each keystroke goes through a text watcher that
 * strips disallowed characters and enables Submit once the password has at least 8 characters.
 * Each Submit click is tracked. When the presenter accepts the input, the time from opening the
 * page to submitting is also reported.
 */
package com.mm.android.deviceaddmodule.init;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.deviceaddmodule.DeviceAddConstants;
import com.mm.android.deviceaddmodule.DeviceAddIds;
import com.mm.android.deviceaddmodule.DeviceAddLayouts;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.contract.ApSelectView;
import com.mm.android.deviceaddmodule.contract.DeviceInfoPresenter;
import com.mm.android.deviceaddmodule.presenter.PasswordPresenterImpl;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;

import app.provider.ProviderLocator;

public class InitPasswordFragment extends DeviceAddBaseFragment implements ApSelectView, View.OnClickListener {
    /**
     * Created in onViewReady. It validates the input, initializes the device and is released in
     * onDestroyView.
     */
    DeviceInfoPresenter presenter;
    /**
     * Wall-clock milliseconds set in onViewCreated; used as the start of the duration reported on
     * a successful submit.
     */
    long openTime;

    // views
    private ClearPasswordEditText passwordEdit;
    private TextView submitButton;

    /**
     * Bundle key under which newInstance stores the device info and onViewReady reads it back.
     */
    static String ARG_DEVICE_PARAM = "device_param";

    /**
     * The device info goes into the fragment arguments, which Android keeps when it recreates the
     * fragment, instead of into a field.
     */
    public static InitPasswordFragment newInstance(DEVICE_NET_INFO_EX mDeviceNetInfo) {
        InitPasswordFragment fragment = new InitPasswordFragment();
        Bundle args = new Bundle();
        args.putSerializable(ARG_DEVICE_PARAM, mDeviceNetInfo);
        fragment.setArguments(args);
        return fragment;
    }

    public InitPasswordFragment() {
        // Required empty public constructor
    }


    @Override
    public void showLoading() {
        DeviceAddNavigator.goToTipPage(this, 5002);

    }

    @Override
    public void showApList() {

        DeviceAddNavigator.goToApListPage(this);
    }

    @Override
    public int getApCount() {
        return DeviceAddConstants.AP_COUNT;
    }

    @Override
    public String getSelectedSsid() {
        // Returns whatever is currently typed in the password field.
        return passwordEdit.getText().toString();
    }

    @Override
    public void dismiss() {
        DeviceAddNavigator.goToNextPage(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The click event is tracked every time, but initialization and the duration report happen
        // only when checkInput accepts the input.
        if (id == DeviceAddIds.submit_btn) {
            //统计初始化提交点击事件:J12_device_initializing_submit
            ProviderLocator.getStatisticsProvider().trackEvent("J12_device_initializing_submit", "J12_device_initializing_submit");
            if (presenter.checkInput()) {
                presenter.initDevice();
                //上报设备初始化到提交 耗时
                EventBean.EventType eventType = EventBean.EventType.ad_dicheck_set_time;
                // Duration runs from openTime to now. For example, a page opened at 10000 ms and
                // submitted at 25000 ms gives 15000 ms.
                EventReporter.reportDuration(eventType.type, eventType.object, eventType.name, openTime, System.currentTimeMillis());
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(DeviceAddLayouts.fragment_init_password, container, false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        openTime = System.currentTimeMillis();
    }

    @Override
    protected void onViewReady() {
        presenter = new PasswordPresenterImpl(this);
        // With no arguments, no device info is set and prepare is skipped, but start still runs.
        if (null != getArguments()) {
            DEVICE_NET_INFO_EX mDeviceNetInfo = (DEVICE_NET_INFO_EX) getArguments().getSerializable(ARG_DEVICE_PARAM);
            presenter.setDeviceNetInfo(mDeviceNetInfo);
            presenter.prepare();
        }
        presenter.start();
    }

    @Override
    protected void initViews(View view) {
        setLoadingCancelable(false);
        passwordEdit = view.findViewById(DeviceAddIds.password_edit);
        // The show/hide-password eye is hidden when the app type is 1.
        passwordEdit.setEyeVisible(ProviderLocator.getAppProvider().getAppType() != 1);
        submitButton = view.findViewById(DeviceAddIds.submit_btn);
        // Stays disabled until the watcher sees a filtered password of 8 or more characters.
        submitButton.setEnabled(false);
        submitButton.setOnClickListener(this);
        passwordEdit.addTextChangedListener(passwordWatcher);
    }

    private final TextWatcher passwordWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Only characters that filterPassword keeps are allowed. If it removed any, the field
            // is rewritten and the cursor moved to the end so typing continues where the user was.
            String input = CryptoUtils.filterPassword(s.toString());
            if (!input.equals(s.toString())) {
                passwordEdit.setText(input);
                passwordEdit.setSelection(input.length());
            }
            // Uses the filtered length. For example, 7 characters keeps Submit off and the 8th
            // turns it on.
            submitButton.setEnabled(input.length() >= 8);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
