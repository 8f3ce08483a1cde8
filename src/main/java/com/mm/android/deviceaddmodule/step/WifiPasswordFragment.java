/*
 * Screen where the user confirms the phone's Wi-Fi network and enters its password before the
 * device is configured. onViewReady creates a ConnectModeProvider as the source of the current
 * SSID and saved password, sets the title mode from the config mode and model, and fills in the
 * SSID. Filling the SSID can require the fine location permission and enabled location services. A
 * connectivity broadcast keeps the Next button and SSID in step with the phone's Wi-Fi, and a text
 * watcher strips characters that WifiUtils filters out of the password. Next leads to the connect
 * step only when Wi-Fi is connected and an SSID is shown.
 */
package com.mm.android.deviceaddmodule.step;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.deviceaddmodule.R;
import com.mm.android.deviceaddmodule.base.DeviceAddBaseFragment;
import com.mm.android.deviceaddmodule.contract.ModelPresenter;
import com.mm.android.deviceaddmodule.contract.WifiInfoView;
import com.mm.android.deviceaddmodule.helper.DeviceAddHelper;
import com.mm.android.deviceaddmodule.helper.DeviceAddNavigator;
import com.mm.android.deviceaddmodule.helper.WifiUtils;
import com.mm.android.deviceaddmodule.manager.DeviceAddManager;
import com.mm.android.deviceaddmodule.presenter.ConnectModeProvider;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.ClearPasswordEditText;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.provider.ProviderLocator;
import app.location.LocationFetcher;

public class WifiPasswordFragment extends DeviceAddBaseFragment implements WifiInfoView, View.OnClickListener {

    private ImageView helpButton;
    private ImageView statusImage;
    private TextView nextButton;
    private TextView changeWifiButton;
    private TextView wifiCheckButton;
    private TextView ssidText;
    private ClearPasswordEditText passwordEdit;
    private TextView showPasswordToggle;
    /**
     * Set in onViewReady. The refresh methods, onResume and onPause all dereference it.
     */
    ModelPresenter credentialSource;

    private final TextWatcher passwordWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The watcher detaches itself while rewriting, because setText would otherwise call
            // onTextChanged again from inside itself.
            passwordEdit.removeTextChangedListener(this);
            String password = WifiUtils.filterPassword(s.toString());
            // The text is only rewritten when filtering changed something, and the cursor then
            // moves to the end. For example, if 10 typed characters lose one to the filter, the
            // cursor lands at 9.
            if (!password.equals(s.toString())) {
                passwordEdit.setText(password);
                passwordEdit.setSelection(password.length());
            }
            passwordEdit.addTextChangedListener(this);
            // This runs on every edit, but the button state depends only on Wi-Fi, not on the
            // password.
            updateNextButton();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void updateWifiCheckVisibility() {
        // initViews makes the button visible first, and this hides it again when the OEM config
        // turns Wi-Fi check off.
        if (!OemConfigManager.getInstance().isWifiCheckEnabled()) {
            wifiCheckButton.setVisibility(View.GONE);
        }
    }

    public static WifiPasswordFragment newInstance() {
        WifiPasswordFragment instance = new WifiPasswordFragment();

        Bundle args = new Bundle();
        instance.setArguments(args);
        return instance;
    }

    private void updateNextButton() {
        // With no host activity the button is left enabled. Otherwise it follows whether Wi-Fi is
        // connected.
        if (getHostActivity() == null || WifiUtils.isWifiConnected(getHostActivity())) {
            ClickUtils.setEnabled(true, nextButton);
        } else {
            ClickUtils.setEnabled(false, nextButton);
        }
    }

    /**
     * autoRequest is true only from onViewReady. Broadcast-driven refreshes pass false, so an
     * unreadable SSID does not bring up the permission request on every connectivity change.
     */
    private void refreshSsid(boolean autoRequest) {
        // When Wi-Fi is off, both fields are cleared and the user is told to connect first.
        if (getHostActivity() != null && !WifiUtils.isWifiConnected(getHostActivity())) {
            ssidText.setText("");
            passwordEdit.setText("");
            showToastInfo(R.string.device_add_connect_wifi_first);
            return;
        }
        String ssid = credentialSource.getCurrentWifiName();
        // An empty SSID with autoRequest goes down the location permission path, which fills in
        // the SSID and password once permission is granted and location is on. Without autoRequest
        // the empty name is shown as is.
        if (TextUtils.isEmpty(ssid) && autoRequest) {
            requestLocationPermission();
        } else {
            ssidText.setText(ssid);
            refreshPassword();
        }
    }

    private void refreshPassword() {
        // Both branches apply the saved visibility flag. Only the text differs: an empty saved
        // password clears the field.
        String password = credentialSource.getSavedWifiPassword();
        boolean pwdVisible = credentialSource.isSavedPasswordVisible();
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setText(password);
            showPasswordToggle.setSelected(pwdVisible);
        } else {
            passwordEdit.setText("");
            showPasswordToggle.setSelected(pwdVisible);
        }
    }

    @Override
    public String getPassword() {
        return passwordEdit.getText().toString();
    }

    private void showLocationDialog() {
        // Shown when permission is granted but location services are off. The right button opens
        // the system location settings.
        new MessageDialog.Builder(getHostActivity())
                .setTitle(com.mm.android.deviceaddmodule.R.string.ib_camera_get_wifi_name_failed)
                .setLeftButton(com.mm.android.deviceaddmodule.R.string.ib_common_cancel, null)
                .setRightButton(com.mm.android.deviceaddmodule.R.string.ib_common_setting, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean lastInGroup) {
                        Intent intent = new Intent();
                        intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
                        startActivity(intent);
                        dialog.dismiss();
                    }
                })
                .build().show(getFragmentManager(), null);
    }

    @Override
    public boolean isPasswordVisible() {
        return showPasswordToggle.isSelected();
    }

    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        // The fragment only receives connectivity changes.
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return filter;
    }

    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        super.onDynamicReceive(context, intent);
        // Each connectivity change re-evaluates Next and reads the SSID again, without asking for
        // permission.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            updateNextButton();
            refreshSsid(false);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Clicks are ignored while the fragment has no host activity.
        if (getHostActivity() == null) {
            return;
        }
        if (com.mm.android.deviceaddmodule.R.id.afu_tv_next == id) {
            if (!WifiUtils.isWifiConnected(getHostActivity())) {
                showToast(R.string.device_add_connect_wifi_first);
                return;
            }
            // The SSID can be empty even while Wi-Fi is connected, when the name could not be
            // read, so it is checked separately.
            if (TextUtils.isEmpty(ssidText.getText().toString())) {
                showTipToast(R.string.device_add_wifi_name_empty);
                return;
            }
            // hide soft input
            InputMethodManager manager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            DeviceAddNavigator.gotoWifiConnect(this);
        } else if (com.mm.android.deviceaddmodule.R.id.afu_tv_change_wifi == id) {
            DeviceAddNavigator.gotoWifiSetting(this, 7001);
        } else if (com.mm.android.deviceaddmodule.R.id.afu_iv_help == id) {
            AppUtils.showHelp(getHostActivity());
        } else if (com.mm.android.deviceaddmodule.R.id.afu_tv_wifi_check == id) {
            // Opens the Wi-Fi check screen by its route path and records an analytics event for
            // it.
            ARouter.getInstance().build("/DeviceAddModule/activity/WifiCheckActivity").navigation();
            EventReporter.reportEvent(EventBean.EventType.ad_wireless_WiFiDetection.type, EventBean.EventType.ad_wireless_WiFiDetection.object, EventBean.EventType.ad_wireless_WiFiDetection.name);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(com.mm.android.deviceaddmodule.R.layout.device_add_fragment_ap_user_already, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The keyboard is hidden on teardown only if the activity and password field still exist.
        if (getHostActivity() != null && passwordEdit != null) {
            InputMethodManager manager = (InputMethodManager) getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
        }
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        credentialSource.stopUpdate();
    }

    @Override
    protected void onViewReady() {
        credentialSource = new ConnectModeProvider(this);

        String apMode = credentialSource.getConfigMode();
        // A mode that contains upper-case LAN but does not equal LAN, ignoring case, picks MORE2.
        // Exactly LAN, or a mode without LAN, picks MORE.
        if (!DeviceAddInfo.ConfigMode.LAN.name().equalsIgnoreCase(apMode) && apMode.contains(DeviceAddInfo.ConfigMode.LAN.name())) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE2);
        } else {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE);
        }
        // The IPC Other model overrides whichever title mode was just chosen.
        if (DeviceAddManager.getInstance().getDeviceAddInfo().getModelName().equalsIgnoreCase("IPC Other")) {
            DeviceAddHelper.setTitleMode(DeviceAddHelper.TitleMode.MORE7);
        }
        updateLocationHint();
        updateNextButton();
        // This is the only call that passes true, so it is where the location permission request
        // can start.
        refreshSsid(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On resume the SSID and password are read again directly, skipping the Wi-Fi check and
        // permission request that refreshSsid performs, so the current network shows after
        // returning from settings.
        ssidText.setText(credentialSource.getCurrentWifiName());
        refreshPassword();
    }

    private void onLocationGranted() {
        // When location services are off, the dialog that opens settings is shown instead of
        // reading the SSID.
        if (LocationFetcher.isGpsEnabled(getHostActivity())) {
            ssidText.setText(credentialSource.getCurrentWifiName());
            refreshPassword();
        } else {
            showLocationDialog();
        }
    }

    private void updateLocationHint() {
        // Without Wi-Fi support, the change-Wi-Fi button and the no-WLAN image are shown.
        // Otherwise both switch to the WLAN state.
        if (!credentialSource.isWifiSupported()) {
            changeWifiButton.setVisibility(View.VISIBLE);
            statusImage.setImageResource(com.mm.android.deviceaddmodule.R.drawable.device_add_img_no_wlan);
        } else {
            changeWifiButton.setVisibility(View.GONE);
            statusImage.setImageResource(com.mm.android.deviceaddmodule.R.drawable.device_add_img_wlan);
        }
    }

    private void requestLocationPermission() {
        if (getHostActivity() == null) {
            return;
        }
        PermissionHelper helper = new PermissionHelper(this);
        // If permission is already granted, the SSID is read at once. Otherwise it is read in
        // onGranted after the user allows it.
        if (helper.isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION)) {
            onLocationGranted();
        } else {
            helper.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new TaskBase() {
                @Override
                public void onGranted() {
                    onLocationGranted();
                }

                @Override
                public boolean interceptDenied() {
                    return true;
                }
            });
        }
    }

    @Override
    protected void initViews(View parent) {
        statusImage = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_iv_no_wifi);
        helpButton = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_iv_help);
        nextButton = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_tv_next);
        changeWifiButton = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_tv_change_wifi);
        ssidText = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_et_ssid);
        passwordEdit = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_et_password);
        // The password field's own toggle is visible unless the app type is 1.
        passwordEdit.setToggleVisible(ProviderLocator.getInstance().getAppType() != 1);
        passwordEdit.addTextChangedListener(passwordWatcher);
        nextButton.setOnClickListener(this);

        showPasswordToggle = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_tv_show_password);
        changeWifiButton.setOnClickListener(this);
        showPasswordToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The toggle only flips its selected state, which isPasswordVisible reports to
                // callers.
                v.setSelected(!v.isSelected());
            }
        });
        helpButton.setOnClickListener(this);
        wifiCheckButton = parent.findViewById(com.mm.android.deviceaddmodule.R.id.afu_tv_wifi_check);
        // The button is made visible first, so updateWifiCheckVisibility only ever has to hide it.
        wifiCheckButton.setVisibility(View.VISIBLE);
        wifiCheckButton.setOnClickListener(this);
        updateWifiCheckVisibility();
    }
}
