/*
 * Collects a new password for a discovered device and hands it to an InitDevicePresenter, which
 * checks and applies it. The device record arrives serialized in the arguments under
 * deviceParamKey. initListeners builds the presenter and passes that record on, and the init
 * button's click runs the presenter's password check and then its init flow. The presenter calls
 * back through the InitDeviceView methods here: it reads the password from the edit text and pops
 * the back stack when the flow is done.
 */
package com.mm.android.lc.ipDevice;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.company.NetSDK.DEVICE_NET_INFO_EX;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class DeviceInitFragment extends BaseMvpFragment implements InitDeviceView {
    /**
     * Bundle key shared by newInstance, which writes the device record, and initListeners, which
     * reads it back.
     */
    static String deviceParamKey = "device_param";
    CommonTitle titleBar;
    private ClearPasswordEditText passwordEditText;
    private TextView initButton;
    /**
     * Null until initListeners runs, yet the init button's click handler dereferences it.
     */
    SearchDeviceView presenter4;

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Strips the characters that CryptoUtils rejects. Writing the filtered text back calls
            // this method again, but the second pass finds nothing to strip, so it does not loop.
            // The selection is moved so the caret lands after the last kept character.
            String sequence = CryptoUtils.filterInvalidChars(s.toString());
            if (!sequence.equals(s.toString())) {
                passwordEditText.setText(sequence);
                passwordEditText.setSelection(sequence.length());
            }
            // The button is enabled only at eight or more kept characters: "abc12345" enables it,
            // while "abc1234" leaves it off.
            initButton.setEnabled(sequence.length() >= 8);
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    /**
     * The device record must be Serializable for putSerializable, and initListeners casts it back
     * to the same type.
     */
    public static DeviceInitFragment newInstance(DEVICE_NET_INFO_EX param) {
        DeviceInitFragment fragment = new DeviceInitFragment();
        Bundle arg = new Bundle();
        arg.putSerializable(deviceParamKey, param);
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void showLoading() {

    }

    @Override
    public int getDeviceCount() {
        return IpDeviceDimenIds.fragmentLayoutId;
    }

    @Override
    public boolean isInterceptingBack() {
        // Always returns true, so back counts as handled even when popBackStack() is not called.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
        return true;
    }

    @Override
    public String getDevicePassword() {
        // Read live on each call, so the presenter gets whatever text is in the field at the
        // moment it asks.
        return passwordEditText.getText().toString();
    }

    @Override
    public void stopSearch() {
        // Pops this screen once the presenter's login step reports back. With no FragmentManager
        // or an empty back stack it does nothing.
        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
            getFragmentManager().popBackStack();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(IpDeviceLayoutIds.deviceInitFragment, container, false);
        return view;
    }

    @Override
    public void hideKeyboard() {
        // Nothing to hide once getActivity() returns null.
        if (getActivity() == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() || getActivity().getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getActivity().findViewById(android.R.id.content).getWindowToken(), 0);
        }
    }

    @Override
    protected void initListeners() {
        // A new presenter is built each time this runs, and its constructor immediately calls back
        // into this fragment.
        presenter4 = new InitDevicePresenter(this);
        if (getArguments() != null) {
            // Without arguments no device record is passed, and the presenter's init task then
            // skips the account call.
            DEVICE_NET_INFO_EX param = (DEVICE_NET_INFO_EX) getArguments().getSerializable(deviceParamKey);
            presenter4.showDeviceDetail(param);
            presenter4.hideEmptyState();
        }
        // Sets up password-reset help unless the app type is 1.
        presenter4.refreshList();
    }

    @Override
    protected void initViews(View contentView) {
        setLoadingCancelable(false);
        titleBar = contentView.findViewById(IpDeviceViewIds.titleBar);
        titleBar.initView(IpDeviceIconIds.backIcon, 0, IpDeviceTextIds.initTitle);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int position) {
                // Title position 0 is treated as back and reuses isInterceptingBack to pop the
                // stack.
                if (position == 0) {
                    isInterceptingBack();
                }
            }
        });
        passwordEditText = contentView.findViewById(IpDeviceViewIds.passwordInput);
        passwordEditText.setPasswordToggleEnabled(false);
        initButton = contentView.findViewById(IpDeviceViewIds.initButton);
        // Stays disabled until the watcher sees eight valid characters.
        initButton.setEnabled(false);
        initButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops a second tap that arrives too quickly, so the init sequence is not started
                // twice.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                int id = view.getId();
                if (id == IpDeviceViewIds.initButton) {
                    // statistics event
                    ProviderLocator.getStatisticsProvider().reportEvent("J12_device_initializing_submit", "J12_device_initializing_submit");
                    // Only a password that passes the presenter's check starts initialization. A
                    // failing one either shows a toast or returns silently.
                    if (presenter4.isDeviceSelected()) {
                        presenter4.showEmptyState();
                    }
                }
            }
        });
        passwordEditText.addTextChangedListener(passwordWatcher);
    }

}
