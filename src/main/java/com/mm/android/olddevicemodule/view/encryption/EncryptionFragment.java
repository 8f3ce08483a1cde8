/*
 * Shows a device's record-encryption setting and lets the user turn encryption on or off, change
 * the password or recover a forgotten one. onViewCreated reads the serial number from the host
 * activity's intent, looks up the device and gives click handling to DeviceSettingsPresenter2,
 * which calls back into this fragment through setSaveEnabled, onDeleteDone, onRetry and the other
 * view-interface methods. setSaveEnabled(true) leads to EncryptionPasswordActivity started for
 * result, while setSaveEnabled(false) and onDeleteDone first ask for the current password, which
 * checkRecordCryptKey verifies on a background subscription. The shared isUpdate flag, set before
 * the password dialog opens, decides whether a verified password opens the update page or resets
 * the key through setRecordCryptKey.
 */
package com.mm.android.olddevicemodule.view.encryption;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.device.legacy.cache.DeviceCacheManager;
import app.device.legacy.olddevice.ColorRes;
import app.device.legacy.olddevice.IdRes;
import app.device.legacy.olddevice.LayoutRes;
import app.device.legacy.olddevice.StringRes;
import app.device.settings.DeviceSettingsPresenter2;

import com.mm.android.logic.db.Channel;
import com.mm.android.logic.db.ChannelManager;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.olddevicemodule.base.DeviceBaseFragment;
import com.mm.easy4ip.dhcommonlib.base.BaseResponse;
import com.mm.android.olddevicemodule.base.ResultSubscriber;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.android.olddevicemodule.share.utils.RxUtils;
import com.mm.android.olddevicemodule.view.callback.DeleteView;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.dialog.PasswordDialogFragment.PasswordCallback;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import rx.Observable;
import rx.Subscriber;

public class EncryptionFragment extends DeviceBaseFragment implements DeleteView, PasswordCallback {
    private Device device;
    private String deviceSN;
    private CommonTitle titleView;
    private TextView tipText;
    private ImageView checkImage;
    private TextView channelText;
    private LinearLayout optionsLayout;
    private TextView forgetText;
    private TextView updateText;
    /**
     * Read from the device in initDevice; only the value 1 shows the switch as selected, and it
     * stays 0 when no device is found.
     */
    private int encryptMode;
    private PasswordDialogFragment passwordDialog;
    /**
     * Set before the password dialog is shown: true sends a verified password to the
     * update-password page, false sends it to setRecordCryptKey.
     */
    private boolean isUpdate;
    private DeviceSettingsPresenter2 clickListener;
    /**
     * Request code used when opening the set-password page and matched again in onActivityResult;
     * it is static and not final, so all instances share one value.
     */
    public static int requestCode = 1000;

    /**
     * Asks for confirmation before changing the password; the two branches differ only in the
     * message, multi-channel versus single-channel, and both confirm buttons open the set-password
     * page while cancel just closes the dialog.
     */
    private void updateWindowLayout() {
        if (device.getChannelCount() > 1) {
            new MessageDialog.Builder(getActivity())
                    .setTitle(StringRes.common_tip_title)
                    .setMessage(StringRes.public_live_warning_multi_channel)
                    .setNegativeButton(StringRes.common_cancel, null)
                    .setPositiveButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            openSetPasswordPage();
                        }
                    }).create().show(getActivity().getSupportFragmentManager(), null);
        } else {
            new MessageDialog.Builder(getActivity())
                    .setTitle(StringRes.common_tip_title)
                    .setMessage(StringRes.public_live_warning_single_channel)
                    .setNegativeButton(StringRes.common_cancel, null)
                    .setPositiveButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            openSetPasswordPage();
                        }
                    }).create().show(getActivity().getSupportFragmentManager(), null);
        }
    }

    private void showForgetConfirmDialog() {
        new MessageDialog.Builder(getActivity())
                .setTitle(StringRes.encryption_title)
                .setMessage(StringRes.forget_password_message)
                .setNegativeButton(StringRes.common_cancel, null)
                .setPositiveButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        onForgetConfirmed();
                    }
                }).create().show(getActivity().getSupportFragmentManager(), null);
    }

    /**
     * Confirming the forgotten-password dialog reuses the same set-password page as the other
     * paths.
     */
    private void onForgetConfirmed() {
        openSetPasswordPage();
    }

    /**
     * Opens EncryptionPasswordActivity for result with the serial number and IS_SETTING_PASSWORD;
     * a successful result comes back through onActivityResult and turns the switch on.
     */
    private void openSetPasswordPage() {
        Intent intent = new Intent(getContext(), EncryptionPasswordActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("devSN", deviceSN);
        bundle.putBoolean("IS_SETTING_PASSWORD", true);
        intent.putExtras(bundle);
        startActivityForResult(intent, requestCode);
    }

    private void initDevice() {
        // If the serial is empty or the device is not cached, the method returns early, leaving
        // the listeners unset and encryptMode at 0, so the switch shows as off and nothing is
        // clickable.
        deviceSN = getActivity().getIntent().getExtras().getString("devSN");
        if (TextUtils.isEmpty(deviceSN)) {
            return;
        }
        device = DeviceManager.getInstance().getDevice(deviceSN);
        if (device == null) {
            return;
        }
        // One presenter handles the title, switch, forget and update clicks; it is built with the
        // device, so it exists only once the device lookup succeeded.
        clickListener = new DeviceSettingsPresenter2(this,device);
        titleView.setOnTitleClickListener(clickListener);
        checkImage.setOnClickListener(clickListener);
        forgetText.setOnClickListener(clickListener);
        updateText.setOnClickListener(clickListener);
        encryptMode = device.getEncryptMode();
    }

    private void initViews() {
        titleView.initView(ColorRes.title_back, 0, StringRes.encryption_title);
        tipText.setText(StringRes.encryption_tip);
        channelText.setText(StringRes.encryption_channel_tip);
        // Runs after initDevice, so encryptMode already holds the device's mode here.
        setEncryptEnabled(encryptMode == 1);
        // The channel hint is hidden only for a known single-channel device that lacks the MT
        // ability; a null device keeps it visible.
        if (device != null && device.getChannelCount() == 1 && !hasMtAbility()) {
            channelText.setVisibility(View.GONE);
        }
    }

    /**
     * Returns false whenever the configuration turns ability checks off; otherwise channel 0 must
     * be cached and the device's or that channel's ability string must contain MT.
     */
    private boolean hasMtAbility() {
        if (!OemConfigManager.getInstance().isAbilityCheckEnabled()) {
            return false;
        }
        Channel channel = ChannelManager.getInstance().getChannel(deviceSN, 0);
        return device != null && channel != null && (device.getAbilityString().contains("MT") || device.getAbilityString().contains("MTS") || channel.getAbilityString().contains("MT") || channel.getAbilityString().contains("MTS"));
    }

    private void setEncryptEnabled(boolean status) {
        checkImage.setSelected(status);
        // The forget and update options are visible only while the switch is selected.
        optionsLayout.setVisibility(status ? View.VISIBLE : View.GONE);
    }

    public void checkRecordCryptKey(final String password) {
        // A non-cancelable loading dialog stays up until onResult dismisses it.
        showLoadingDialog(StringRes.common_loading, false);
        RxUtils.subscribe(new ResultSubscriber<Integer>() {
            @Override
            public void onResult(Integer status) {
                dismissProgress();
                // The password dialog is closed whatever the result, so a wrong password needs a
                // fresh showPasswordDialog call.
                if (passwordDialog != null && passwordDialog.isVisible()) {
                    passwordDialog.dismiss();
                }
                // 20000 continues with an empty old password, so a disable path reaches
                // setRecordCryptKey with ""; 40216 shows the wrong-password message and any other
                // code is shown with the generic failure message.
                if (status == 20000) {
                    onPasswordVerified("");
                } else if (status == 40216) {
                    handleCode(StringRes.wrong_password);
                } else {
                    showStatus(StringRes.check_password_failed, status);
                }
            }
        },new Observable.OnSubscribe<Integer>(){
            public void call(Subscriber<? super Integer> subscriber) {
                // Runs inside the subscription; the password is wrapped by buildCryptKey and sent
                // as a string, and parseCheckResult maps the raw return to the status codes tested
                // in onResult.
                int ret = Easy4IpComponentApi.instance().CheckRecordCryptKey(deviceSN, CryptResultUtils.buildCryptKey(password).toString());
                subscriber.onNext(CryptResultUtils.parseCheckResult(ret));
            }
        });
    }

    public void onPasswordVerified(String oldPassword) {
        // 请求成功
        if (passwordDialog != null && passwordDialog.isVisible()) {
            passwordDialog.dismiss();
        }
        // The update path opens the update page with the serial and does not change the switch
        // here.
        if (isUpdate) {
            // 跳转到修改密码界面
            Bundle bundle = new Bundle();
            bundle.putBoolean("IS_UPDATE_PASSWORD", true);
            bundle.putString("devSN", deviceSN);
            ActivityNavigator.startActivity(getActivity(), EncryptionPasswordActivity.class, bundle);
        } else {
            // 修改加密状态
            setRecordCryptKey(oldPassword);
        }
    }

    @Override
    public void onDeleteDone() {
        // Marks the coming password check as an update so onPasswordVerified opens the update page
        // instead of resetting the key.
        isUpdate = true;
        showPasswordDialog();
    }

    @Override
    public void showProgress() {
        getActivity().finish();
    }

    @Override
    public void cancel() {
        passwordDialog.dismiss();
    }

    @Override
    public void showErrorCode(int retCode) {
        handleCode(retCode);
    }

    @Override
    public void setSaveEnabled(boolean checked) {
        // true shows the forgot-password confirmation; false asks for the current password with
        // isUpdate cleared, so a verified password goes on to setRecordCryptKey.
        if (checked) {
            showForgetConfirmDialog();
        } else {
            isUpdate = false;
            showPasswordDialog();
        }
    }

    @Override
    public void onActivityResult(int requestCodeDevice, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK; only a matching request with that result turns the switch and
        // options on, so a cancelled page leaves them unchanged.
        if (requestCodeDevice == requestCode && resultCode == -1) {
            setEncryptEnabled(true);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views are looked up here; onViewCreated runs after this, so initDevice can attach
        // listeners to them.
        View fragmentView = inflater.inflate(LayoutRes.fragment_encryption, container, false);
        titleView = fragmentView.findViewById(IdRes.title);
        tipText = fragmentView.findViewById(IdRes.encryption_tip);
        checkImage = fragmentView.findViewById(IdRes.encryption_check);
        channelText = fragmentView.findViewById(IdRes.encryption_channel_tip);
        optionsLayout = fragmentView.findViewById(IdRes.encryption_options_layout);
        forgetText = fragmentView.findViewById(IdRes.forget_password);
        updateText = fragmentView.findViewById(IdRes.update_password);
        return fragmentView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initDevice();
        initViews();
    }

    @Override
    public void onRetry() {
        //忘记密码逻辑
        Bundle bundle = new Bundle();
        // The forgot-password flow opens the password page with IS_FORGET_PASSWORD and the serial
        // number.
        bundle.putBoolean("IS_FORGET_PASSWORD", true);
        bundle.putString("devSN", deviceSN);
        ActivityNavigator.startActivity(getActivity(), EncryptionPasswordActivity.class, bundle);
    }


    @Override
    public void onConfirm(int type, String password) {
        // The type argument is ignored; every confirmed password goes to verification.
        checkRecordCryptKey(password);
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in onCreateView instead.
        return null;
    }

    public void showPasswordDialog() {
        // The dialog is created once and reused; it is not cancelable, so it closes only through
        // dismiss calls in this fragment.
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialogFragment(this, StringRes.common_tip_title, StringRes.input_password_message);
            passwordDialog.setCancelable(false);
        }
        // Showing only when the dialog is not added, visible or being removed keeps repeated calls
        // from stacking a second copy.
        if (!passwordDialog.isAdded() && !passwordDialog.isVisible() && !passwordDialog.isRemoving()) {
            passwordDialog.show(getActivity().getSupportFragmentManager(), passwordDialog.getClass().getName());
        }
    }

    /**
     * 关闭加密：将录像密钥重置为设备序列号，成功后将本地加密模式设为默认并清空本地密钥。
     */
    public void setRecordCryptKey(String oldPassword) {
        // Same loading-dialog pattern as checkRecordCryptKey.
        showLoadingDialog(StringRes.common_loading, false);
        RxUtils.subscribe(new ResultSubscriber<Integer>() {
            @Override
            public void onResult(Integer status) {
                dismissProgress();
                if (status == 20000) {
                    handleCode(StringRes.close_encryption_success);
                    setEncryptEnabled(false);
                } else {
                    showStatus(StringRes.close_encryption_failed, status);
                }
            }
        },new Observable.OnSubscribe<Integer>(){
            public void call(Subscriber<? super Integer> subscriber) {
                // The record key is reset to the device's own serial number; the cache is updated
                // in the background before onNext, so it already holds the new mode and an empty
                // key when the UI turns the switch off.
                int ret = Easy4IpComponentApi.instance().SetRecordCryptKey(deviceSN, deviceSN);
                int status = CryptResultUtils.parseSetResult(ret);
                if (status == 20000) {
                    // Stores the lower-cased enum name, so DEFAULT becomes "default".
                    DeviceCacheManager.getInstance().setEncryptMode(deviceSN, DHDevice.EncryptMode.DEFAULT.name().toLowerCase());
                    DeviceCacheManager.getInstance().setCryptKey(deviceSN, "");
                }
                subscriber.onNext(status);
            }

        });
    }

    /**
     * On 20000, missing live info or an expiry of zero or less opens the set-password page
     * directly, while a positive expiry first shows the channel warning from updateWindowLayout;
     * other codes are shown as a failure.
     */
    ResultSubscriber<BaseResponse<UniPublicLiveInfo>> liveInfoCallback = new ResultSubscriber<BaseResponse<UniPublicLiveInfo>>() {
        @Override
        public void onResult(BaseResponse<UniPublicLiveInfo> uniPublicLiveInfoDeviceBaseResponse) {
            dismissProgress();
            int resultCode = uniPublicLiveInfoDeviceBaseResponse.getResult();
            if (resultCode == 20000) {
                UniPublicLiveInfo publicLiveInfo = uniPublicLiveInfoDeviceBaseResponse.getData();
                //若无链接有效期，直接修改密码
                if (publicLiveInfo == null || publicLiveInfo.getPublicExpire() <= 0) {
                    openSetPasswordPage();
                } else {
                    //若存在链接有效期，提示框提醒
                    updateWindowLayout();
                }
            } else {
                showStatus(StringRes.get_public_live_failed, resultCode);
            }
        }
    };
}
