/*
 * Presents the infrared light of a channel as an on/off row whose value is the localized open or
 * close text. refresh reads the switch state into that text. Tapping the row (launchTarget) turns
 * the text back into a boolean and preselects it in a two-item wheel picker. Confirming calls
 * setInfraredEnabled, which writes the chosen state and updates the text only on success. The
 * status and switch requests each keep their own handler, both use the deviceId set in
 * initChannel, and release cancels both.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.dialog.WheelPickerDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;

public class InfraredLightPresenter<T extends BaseActionView> extends BasePresenter<T> {
    protected ErrorHandler statusHandler;
    protected ErrorHandler switchHandler;
    protected String deviceId;
    /**
     * Kept in a field so the switch handler can dismiss it after a successful write.
     */
    protected WheelPickerDialog selectDialog;

    public InfraredLightPresenter(T viewActivity, DHChannel dhChannel) {
        super(viewActivity);
        // A missing channel or cached device leaves deviceId unset. A device without the infrared
        // light capability also leaves deviceId unset and hides the row.
        if (dhChannel == null){
            return;
        }
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        if (dhDevice == null){
            return;
        }
        boolean available = DeviceCapability.hasInfraredLight(dhDevice);
        state.setVisible(available);
        if (!available) {
            return;
        }
        initChannel(dhChannel);
    }

    @Override
    public void refresh() {
        if (statusHandler != null) {
            statusHandler.cancel();
            statusHandler = null;
        }
        statusHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    Boolean status = (Boolean) msg.obj;
                    // The reported Boolean is stored only as display text, which isStatusOn later
                    // parses back.
                    state.setValue(getStatusText(status));
                } else {
                    // On failure the row shows the default text and is disabled.
                    state.setValue(viewRef.get().getContext2().getString(R.string.device_setting_default_value));
                    state.setEnabled(false);
                }
            }

            @Override
            protected void onPrepare() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(deviceId, DHDevice.AbilitysSwitch.infraredLight.name(), statusHandler);
    }

    @Override
    public void release() {
        // Both handlers are cancelled, and their queued messages and callbacks are removed.
        if (switchHandler != null) {
            switchHandler.cancel();
            switchHandler.removeCallbacksAndMessages(null);
            switchHandler = null;
        }
        if (statusHandler != null) {
            statusHandler.cancel();
            statusHandler.removeCallbacksAndMessages(null);
            statusHandler = null;
        }
    }

    public String getStatusText(boolean status) {
        return viewRef.get().getContext2().getResources().getString(status ? R.string.device_setting_open : R.string.device_setting_close);
    }

    protected void initChannel(DHChannel dhChannel) {
        boolean enabled;
        // In special mode the seniorConfigure function decides whether the row is enabled.
        // Otherwise only channels that are not shared are enabled.
        if (DeviceCapability.isSpecialMode()) {
            enabled = DeviceHelper.isChannelFunctionAvailable(dhChannel, DHDevice.Function.seniorConfigure.name());
        } else {
            enabled = !dhChannel.isShared();
        }
        state.setEnabled(enabled);
        this.deviceId = dhChannel.getDeviceId();
        state.setTitle(viewRef.get().getContext2().getString(R.string.device_setting_light));
        state.setShowArrow(true);
    }

    private void showSelectDialog(boolean currentEnable) {
        ArrayList<String> items = new ArrayList<>();
        items.add(viewRef.get().getContext2().getResources().getString(R.string.device_setting_open));
        items.add(viewRef.get().getContext2().getResources().getString(R.string.device_setting_close));
        // Index 0 is open and 1 is close, matching the item order above. The current state picks
        // the preselected item, so a row showing the open text starts on 0.
        selectDialog = WheelPickerDialog.newInstance(viewRef.get().getContext2().getResources().getString(R.string.device_setting_light),
                "", items, (currentEnable ? 0 : 1));
        selectDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDialog.dismiss();
                int index = selectDialog.getSelectedIndex();
                setInfraredEnabled(index == 0);
            }
        });
        // The picker is shown only when the view's context is a FragmentActivity. Otherwise
        // nothing appears and no write is made.
        Context context = viewRef.get().getContext2();
        if (context instanceof FragmentActivity) {
            FragmentActivity fragmentActivity = (FragmentActivity) context;
            selectDialog.show(fragmentActivity.getSupportFragmentManager(), "InfraredLightEnableSelectDialog");
        }
    }

    @Override
    public void launchTarget(View v) {
        // Any value other than the open text is read as off and preselects close. This includes
        // the default text after a failed refresh.
        showSelectDialog(isStatusOn(state.getValue()));
    }

    public boolean isStatusOn(String statusText) {
        return TextUtils.equals(statusText, viewRef.get().getContext2().
                getResources().getString(R.string.device_setting_open));
    }

    /**
     * The handler captures enabled, so on success the row text matches the requested state rather
     * than anything the device returns.
     */
    public void setInfraredEnabled(boolean enabled) {
        if (switchHandler != null) {
            switchHandler.cancel();
            switchHandler = null;
        }
        switchHandler = new WeakHandler<T>(viewRef) {
            @Override
            protected void onHandle(Message msg) {
                if (!viewRef.get().isActive()){
                    return;
                }
                // A failed request and a false result both show the failed toast and leave the row
                // text unchanged.
                if (msg.what == 1) {
                    boolean switchResult = (Boolean) msg.obj;
                    if (switchResult) {
                        state.setValue(getStatusText(enabled));
                        viewRef.get().showToastById(R.string.device_setting_reboot_successful);
                        if (null != selectDialog) {
                            selectDialog.dismiss();
                        }
                    } else {
                        viewRef.get().showToastById(R.string.device_setting_reboot_failed);
                    }
                } else {
                    viewRef.get().showToastById(R.string.device_setting_reboot_failed);
                }
            }

            @Override
            protected void onPrepare() {
                startLoading();
            }

            @Override
            public void onFinish() {
                stopLoading();
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbilityStatus(deviceId, DHDevice.AbilitysSwitch.infraredLight.name(), enabled, switchHandler);
    }
}
