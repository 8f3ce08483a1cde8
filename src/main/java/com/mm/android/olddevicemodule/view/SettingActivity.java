/*
 * Shows the settings page for one device, found in DeviceManager by the "device_id" extra, or
 * forwards straight to one sub-screen and finishes when DEVICE_SETTING_TYPE_PARAM names one. The
 * page takes one of three forms: a separate scroll view when the device's isShared flag is 1, a
 * full list of rows when ActivityNavigator.hasSharePermission allows it, and a reduced list
 * otherwise. Row clicks all go to one DeviceSettingsPresenter, which answers through the
 * RecordSettingView methods below to update the channel switch, status lines and dialogs.
 * Event-bus messages keep the held Device and the account-status text current. onDestroy posts a
 * RefreshEvent for the device and releases the presenter.
 */
package com.mm.android.olddevicemodule.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import app.device.module.common.ColorRes;
import app.device.module.common.IdRes;
import app.device.module.common.LayoutRes;
import app.device.module.common.StringRes;
import app.device.settings.DeviceSettingsPresenter;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.eventbus.event.DeviceEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.devicemodule.devicemanager.p_cloudupgrade.CloudUpgradeActivity;
import com.mm.android.olddevicemodule.base.BaseEvent;
import com.mm.android.olddevicemodule.base.DeviceBaseFragmentActivity;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.views.MLImageView;
import com.mm.android.olddevicemodule.share.views.title.DeviceCommonTitle;
import com.mm.android.olddevicemodule.view.callback.RecordSettingView;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/OldDeviceModule/activity/SettingActivity")
public class SettingActivity extends DeviceBaseFragmentActivity implements RecordSettingView {

    DeviceCommonTitle titleBar;
    RelativeLayout deviceInfoLayout;
    TextView deviceNameText;
    MLImageView coverImageView;
    LinearLayout settingsItemLayout;
    TextView shareItemText;
    TextView alarmItemText;
    TextView storageItemText;
    RelativeLayout upgradeItemLayout;
    Button deleteButton;
    TextView accountStatusText;
    TextView onlineStatusText;
    ImageView offlineIconView;
    private ProgressBar loadingProgressBar;
    TextView channelNameText;
    TextView ownerItemText;
    private TextView backupItemText;
    private View channelSwitchView;
    private ImageView channelIconView;
    private ProgressBar channelProgressBar;
    private TextView detailItemText;
    private ScrollView mainScrollView;
    private ScrollView sharedScrollView;
    private LinearLayout sharedInfoLayout;
    private MLImageView sharedCoverImageView;
    private LinearLayout sharedOwnerLayout;
    private TextView sharedDeviceNameText;
    private TextView sharedAccountText;
    private ImageView sharedExitIconView;
    private Button sharedExitButton;
    /**
     * Created only on the full-page path of onCreate. The forwarding branches finish without it,
     * which is why onDestroy and onMessageEvent check it for null.
     */
    private DeviceSettingsPresenter presenter;
    /**
     * Comes from the "channel_id" extra and may be null. TextUtils.equals treats two nulls as
     * equal, so then onMessageEvent(DeviceEvent) matches only events whose channel id is also
     * null.
     */
    private String channelId;
    private Device device;
    private String deviceSn;
    /**
     * Holds ActivityNavigator.hasSharePermission(device) and is set only in setupContent, for
     * devices whose isShared flag is not 1. It picks the full or reduced row set and gates the
     * refresh in onResume.
     */
    private boolean isShared = false;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 205 is the request code showDialog uses to open the device detail screen, so the name or
        // cover may have changed. The device is read again from DeviceManager rather than taken
        // from the field. If it is gone, the method returns without calling super.
        if (requestCode == 205) {
            Device device = DeviceManager.getInstance().getDevice(deviceSn);
            if (device == null) {
                return;
            }
            // A null name is shown as blank.
            deviceNameText.setText(device.getDeviceName() == null ? "" : device.getDeviceName());
            loadDeviceCover(device);
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(LayoutRes.camera_setting);
        // getExtras returns a copy of the intent's bundle. Keys added below reach the next screen
        // only through putExtras or the provider calls, not through getIntent().
        Bundle extras = getIntent().getExtras();
        // With no device id, or with an id DeviceManager does not know, there is nothing to show,
        // so the activity closes at once.
        if (extras == null || !extras.containsKey("device_id")) {
            finish();
            return;
        }
        deviceSn = getIntent().getStringExtra("device_id");
        channelId = extras.getString("channel_id");
        device = DeviceManager.getInstance().getDevice(deviceSn);
        if (device == null) {
            finish();
            return;
        }
        // Copies the serial under "devSN", the key StoreStatusActivity reads, so forwarded screens
        // find it.
        extras.putString("devSN", deviceSn);

        Intent intent;
        // A matching setting type forwards to that one screen and finishes this activity. -1
        // (extra absent) or any other value builds the settings page. The checks compare against
        // enum ordinals, so callers must pass ordinal() values.
        int intExtra = extras.getInt("DEVICE_SETTING_TYPE_PARAM", -1);
        if (intExtra == Constants.DeviceSettingType.DEV_SHARE.ordinal()) {
            extras.putString("device_id", deviceSn);
            ProviderLocator.getAppProvider().openDeviceShare(this, extras);
            finish();
        } else if (intExtra == Constants.DeviceSettingType.DEV_CLOUD_STORAGE.ordinal()) {
            String string = extras.getString("channel_id");
            ProviderLocator.getAppProvider().openCloudStorage(this, deviceSn, string);
            finish();
        } else if (intExtra == Constants.DeviceSettingType.DEV_CLOUD_UPGRADE.ordinal()) {
            intent = new Intent(this, CloudUpgradeActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else if (intExtra == Constants.DeviceSettingType.DEV_SDCARD.ordinal()) {
            intent = new Intent(this, StoreStatusActivity.class);
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else if (intExtra == Constants.DeviceSettingType.DEV_ALARM_SUBSCRIBE.ordinal()) {
            // Multi-channel devices go to the channel list, with the channel also copied under
            // "channelID". Single-channel devices go straight to the alarm detail.
            if (device.getChannelCount() > 1) {
                extras.putString("channelID", extras.getString("channel_id"));
                extras.putBoolean("multiChannel", true);
                intent = new Intent(this, AlarmMessageChannelsActivity.class);
            } else {
                extras.putBoolean("multiChannel", false);
                intent = new Intent(this, AlarmMessageDetailActivity.class);
            }
            intent.putExtras(extras);
            startActivity(intent);
            finish();
        } else {
            // bindViews must run first because setupContent uses the view fields. The OEM storage
            // check runs last so it overrides any VISIBLE that setupContent gave the storage row.
            bindViews();
            setupContent();
            hideStorageIfUnsupported();
        }
    }

    private void setupContent() {
        deviceNameText.setText(device.getDeviceName());
        // The presenter starts on channel 0 and is the single click listener for the rows wired
        // below.
        presenter = new DeviceSettingsPresenter(this, this, this.device);
        presenter.setChannel(0);
        setupTitle();
        this.deviceInfoLayout.setOnClickListener(presenter);
        this.settingsItemLayout.setOnClickListener(presenter);
        deleteButton.setOnClickListener(presenter);
        loadDeviceCover(this.device);
        // A device shared to this account gets the separate shared layout and skips the rest,
        // including the account status text.
        if (device.getIsShared() == 1) {
            showSharedView();
        } else {
            isShared = ActivityNavigator.hasSharePermission(device);

            channelNameText.setOnClickListener(presenter);
            if (isShared) {
                // Multi-channel: the whole switch row takes clicks, and the icon starts closed
                // with its spinner hidden and the icon re-enabled through onSaveFailed. Single
                // channel: only the icon takes clicks, and showChannelSwitch below loads its
                // state.
                if (device.getChannelCount() > 1) {
                    channelSwitchView.setOnClickListener(presenter);
                    channelIconView.setImageResource(ColorRes.switch_close);
                    onSaveFailed();
                } else {
                    channelIconView.setOnClickListener(presenter);
                }
                detailItemText.setOnClickListener(presenter);
                shareItemText.setOnClickListener(presenter);
                storageItemText.setOnClickListener(presenter);
                upgradeItemLayout.setOnClickListener(presenter);
                alarmItemText.setOnClickListener(presenter);
                ownerItemText.setOnClickListener(presenter);
                backupItemText.setOnClickListener(presenter);
                showConfigRows(true);
                // Restricted devices lose the storage and backup rows. hideStorageIfUnsupported in
                // onCreate may still hide the storage row afterwards.
                if (ActivityNavigator.isRestricted(device)) {
                    storageItemText.setVisibility(View.GONE);
                    backupItemText.setVisibility(View.GONE);
                } else {
                    storageItemText.setVisibility(View.VISIBLE);
                    backupItemText.setVisibility(View.VISIBLE);
                }
                // Does anything only for single-channel devices, matching the listener choice
                // above.
                showChannelSwitch();

                shareItemText.setVisibility(View.VISIBLE);
            } else {
                shareItemText.setVisibility(View.GONE);
                alarmItemText.setVisibility(View.GONE);
                storageItemText.setVisibility(View.GONE);
                upgradeItemLayout.setVisibility(View.GONE);
                channelNameText.setVisibility(View.VISIBLE);
                ownerItemText.setVisibility(View.GONE);
                backupItemText.setVisibility(View.GONE);
                showConfigRows(false);
                this.channelSwitchView.setVisibility(View.GONE);
                this.detailItemText.setVisibility(View.GONE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1,
                        ClickUtils.dpToPx(getApplicationContext(), 48.0f));
                layoutParams.setMargins(0,
                        ClickUtils.dpToPx(getApplicationContext(), 25.0f), 0, 0);
                settingsItemLayout.setLayoutParams(layoutParams);
            }

            // A getHasAccounts value of 1 shows the bound text; any other value shows the unbound
            // text. DeviceEvent messages can change it later.
            if (this.device.getHasAccounts() == 1) {
                setAccountStatus(true);
            } else {
                setAccountStatus(false);
            }
        }
    }

    /** The Wi-Fi, time zone and video encryption rows: the owner's, each opening its screen. */
    private void showConfigRows(boolean owner) {
        for (int id : new int[]{IdRes.setting_wifi_btn, IdRes.setting_device_timezone, IdRes.setting_video_encryption}) {
            // The result is used without a null check, so all three ids must exist in the
            // camera_setting layout.
            View row = findViewById(id);
            row.setVisibility(owner ? View.VISIBLE : View.GONE);
            row.setOnClickListener(owner ? presenter : null);
        }
    }

    private void hideStorageIfUnsupported() {
        // An OEM build without storage support hides the row whatever setupContent chose.
        if (!OemConfigManager.getInstance().isStorageSupported()) {
            this.storageItemText.setVisibility(View.GONE);
        }
    }

    private void showSharedView() {
        // Swaps the whole page: the main scroll view is hidden and the shared one is shown. Only
        // the exit button and exit icon reach the presenter, and the account text shows the device
        // serial.
        mainScrollView.setVisibility(View.GONE);
        sharedScrollView.setVisibility(View.VISIBLE);
        sharedInfoLayout.setClickable(false);
        sharedOwnerLayout.setClickable(false);
        sharedDeviceNameText.setText(device.getDeviceName());
        sharedAccountText.setText(deviceSn);
        sharedExitButton.setOnClickListener(presenter);
        sharedExitIconView.setOnClickListener(presenter);
    }

    private void setupTitle() {

        titleBar.setTitleText(getResources().getString(StringRes.device_setting_title));

        titleBar.setLeftListener(presenter);
    }

    /**
     * Binds the views of both page variants even though only one is shown, because loadDeviceCover
     * writes to both cover images.
     */
    private void bindViews() {
        this.titleBar = findViewById(IdRes.camera_setting_title_bar);
        this.deviceInfoLayout = findViewById(IdRes.camera_setting_device_info);
        this.deviceNameText = findViewById(IdRes.device_info_item_device_name);
        this.coverImageView = findViewById(IdRes.device_info_item_cover);
        this.settingsItemLayout = findViewById(IdRes.camera_setting_device_setting);
        this.shareItemText = findViewById(IdRes.camera_setting_share);
        this.alarmItemText = findViewById(IdRes.camera_setting_motion_alarm);
        this.storageItemText = findViewById(IdRes.camera_setting_store_status);
        this.upgradeItemLayout = findViewById(IdRes.camera_setting_device_upgrade);
        this.deleteButton = findViewById(IdRes.camera_setting_delete_device);
        this.accountStatusText = findViewById(IdRes.camera_setting_account_status);
        this.onlineStatusText = findViewById(IdRes.camera_setting_device_info_status);
        this.offlineIconView = findViewById(IdRes.camera_setting_device_info_status_icon);
        this.loadingProgressBar =  findViewById(IdRes.camera_setting_motion_loading);
        this.channelNameText = findViewById(IdRes.camera_setting_set_channels);
        this.ownerItemText = findViewById(IdRes.setting_user_callid_info);

        backupItemText = findViewById(IdRes.camera_setting_storage_backups);

        channelSwitchView = findViewById(IdRes.ll_channel_switch);

        channelIconView = findViewById(IdRes.iv_channel_switch);

        channelProgressBar = findViewById(IdRes.channel_switch_pb);

        detailItemText = findViewById(IdRes.detail_recored);

        mainScrollView = findViewById(IdRes.camera_setting_scrollview);

        sharedScrollView = findViewById(IdRes.shared_scrollview);

        sharedInfoLayout = findViewById(IdRes.device_info_layout);

        sharedCoverImageView = findViewById(IdRes.device_info_cover);

        sharedOwnerLayout = findViewById(IdRes.shared_account_layout);

        sharedDeviceNameText = findViewById(IdRes.device_info_name);

        sharedAccountText = findViewById(IdRes.shared_from_account);

        sharedExitIconView = findViewById(IdRes.shared_exit_icon);

        sharedExitButton = findViewById(IdRes.shared_delete_device);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return to the screen, including after a sub-screen closes.
        refreshSharedState();
    }

    private void refreshSharedState() {
        if (this.device == null) {
            return;
        }

        // Only for devices with permission that are not shared in: clears the status line and asks
        // the presenter to check for a cloud upgrade. isShared becomes true only in setupContent
        // after the presenter exists, so presenter is non-null here.
        if (isShared && this.device.getIsShared() != 1) {
            this.offlineIconView.setVisibility(View.GONE);
            this.onlineStatusText.setText("");
            presenter.checkCloudUpgrade();
        }
    }

    @Override
    public void showResultCode(int msg, int code) {
        // msg is a string resource id. code goes to the dialog together with the presenter, which
        // is the dialog's listener.
        showDialogWithOptions(this,
                getResources().getString(StringRes.android_shared_cancel),
                getResources().getString(StringRes.business_device_share_remove_details), getString(msg), code,
                this.presenter);
    }

    @Override
    public void onSaveFailed() {
        // Hides the channel spinner and makes the icon clickable again. setupContent also calls
        // this to set the starting multi-channel state.
        this.channelProgressBar.setVisibility(View.GONE);
        ClickUtils.setViewActive(true, this.channelIconView);
    }

    @Override
    public void showDialog(Context context, int code) {
        // 203 just opens the detail screen. 205 opens it for a result, so onActivityResult
        // refreshes the name and cover on return. Other codes are ignored, and context is unused.
        switch (code) {
            case 203:
                ActivityNavigator.openDeviceDetail(this, deviceSn);
                break;
            case 205:
                ActivityNavigator.openDeviceDetailForResult(this, deviceSn, 205);
                break;
        }
    }

    @Override
    public void showErrorCode(int code) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // Not cancelable, so the user must choose delete or cancel.
        builder.setCancelable(false);
        // Only the delete-device view id builds a dialog; any other code does nothing.
        if (code == IdRes.camera_setting_delete_device) {
            // A one-element array lets both anonymous listeners share the checkbox state. It stays
            // false when the checkbox is not offered.
            boolean[] removeChecked = new boolean[]{false};
            builder.setTitle(getResources().getString(StringRes.business_device_set_dialog_delete_tip));
            builder.setPositiveButton(getResources().getString(StringRes.business_device_set_fun_delete),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            presenter.confirmRemoveDevice(removeChecked[0]);
                        }
                    }).setNegativeButton(getResources().getString(StringRes.android_shared_cancel), null);
            // Restricted devices get no option to also delete stored video, so confirmRemoveDevice
            // always receives false for them.
            if (!ActivityNavigator.isRestricted(device)) {
                builder.setMultiChoiceItems(
                        new String[]{getResources().getString(StringRes.android_delete_store_video_tips)},
                        new boolean[]{false}, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                removeChecked[0] = isChecked;
                            }
                        });
            }
            builder.create().show();
        }
    }

    @Override
    public void setCheckState(boolean value) {
        // Reports that arrive after finish() are dropped.
        if (isFinishing()) {
            return;
        }
        // Also stops the loading spinner. true shows the offline icon with an empty status line;
        // false hides the icon and shows the offline text.
        setSwitchState(false);
        if (value) {
            this.offlineIconView.setVisibility(View.VISIBLE);
            this.onlineStatusText.setText("");
        } else {
            this.offlineIconView.setVisibility(View.GONE);
            this.onlineStatusText.setText(getResources().getString(StringRes.business_device_device_offline));
        }
    }

    @Override
    public void showProgress() {
        androidx.fragment.app.FragmentManager a = getContentFragmentManager();
        // Above 1: a.popBackStack() only. Exactly 1: a.popBackStack() then finish. 0: finish.
        if (a.getBackStackEntryCount() > 1) {
            a.popBackStack();
        } else if (a.getBackStackEntryCount() == 1) {
            a.popBackStack();
            finish();
        } else if (a.getBackStackEntryCount() == 0) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Asks listeners to refresh this device even when onCreate finished early. deviceSn is
        // null if the device_id extra was missing.
        RefreshEvent b = new RefreshEvent(RefreshEvent.EVENT_TYPE);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceSn);
        b.setExtras(bundle);
        EventBus.getDefault().post(b);
        // presenter is null on the forwarding paths of onCreate.
        if (this.presenter != null) {
            presenter.release();
        }
    }

    @Override
    public void onMessageEvent(BaseEvent baseEvent) {
        super.onMessageEvent(baseEvent);
        // After a password change, the device is read again so that both the held object and the
        // presenter's copy carry the new data. If DeviceManager no longer has it, the old object
        // is kept.
        if ("modifyDevicePasswordSuccess".equals(baseEvent.getEventName())) {
            Device a = DeviceManager.getInstance().getDevice(deviceSn);
            if (a != null) {
                this.device = a;
                if (this.presenter != null) {
                    presenter.setDevice(a);
                }
            }
        } else if (!LCConfiguration.deviceStatusChanged.equals(baseEvent.getEventName())) {
        } else {
            // Status changes without extras or for another serial are ignored. A matching one
            // updates the online flag on the held Device in place and passes it back to the
            // presenter.
            if (baseEvent.getExtras() != null && TextUtils.equals(deviceSn,
                    baseEvent.getExtras().getString("devSN"))) {
                Logger2.info("33084", "device status = " + baseEvent.getExtras().getString(LCConfiguration.deviceStatusChanged));
                this.device.setIsOnline(baseEvent.getExtras().getString(LCConfiguration.deviceStatusChanged));
                if (this.presenter != null) {
                    presenter.setDevice(this.device);
                }
            }
        }
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void hideLoading() {
        hideProgress2();
    }

    @Override
    public boolean isChecked() {
        // The channel icon's selected state is the switch value the presenter reads.
        return this.channelIconView.isSelected();
    }

    @Override
    public void setActionEnabled(final boolean selected) {
        // Posted to the UI thread so the presenter may call this from any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SettingActivity.this.channelIconView.setSelected(selected);
            }
        });
    }


    /**
     * Shows the placeholder first, then replaces it with a cached cover from the app's cover
     * directory if one exists. Cover mode 0 uses serial + "_0.jpg" only for single-channel devices
     * (serial ABC gives ABC_0.jpg) and otherwise keeps the placeholder. Any other mode uses serial
     * + ".jpg".
     */
    public void loadDeviceCover(Device deviceInfo) {
        coverImageView.setImageResource(ColorRes.device_cover_bg);
        sharedCoverImageView.setImageResource(ColorRes.device_cover_bg);
        String coverDir = ProviderLocator.getAppProvider().getDeviceCoverDir();
        String fileName;

        if (deviceInfo.getDevCoverMode() == 0) {
            if (deviceInfo.getChannelCount() != 1) {
                return;
            }
            fileName = deviceInfo.getSN() + "_0.jpg";
        } else {
            fileName = deviceInfo.getSN() + ".jpg";
        }
        File file = new File(coverDir, fileName);
        // wrap is non-empty only when the file exists, so it serves as the existence check. The
        // bitmap is decoded from the plain path, not from the wrapped URI.
        String wrap = "";
        if (file.exists()) {
            wrap = ImageDownloader.Scheme.FILE.wrap(file.getPath());
        }
        if (!TextUtils.isEmpty(wrap)) {
            // The same bitmap goes into both covers, so the shared layout matches the main one.
            Bitmap cover = BitmapUtils.decodeFile(file.getPath());
            coverImageView.setImageBitmap(cover);
            sharedCoverImageView.setImageBitmap(cover);
        }
    }

    @Override
    public void setItemEnabled(int item, boolean enabled) {
        setItemState(item, enabled);
    }

    @Override
    public void showTip(String msg, int code) {
        showMessageWithCode(msg, code);
    }

    @Override
    public void setSwitchState(boolean state) {
        // Controls only the motion loading spinner; setCheckState turns it off.
        loadingProgressBar.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    /**
     * Delivered on the main thread, so the text can be set directly.
     */
    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onMessageEvent(DeviceEvent deviceEvent) {
        // Only events for this serial and channel count. Status "0" shows the unbound text; any
        // other value shows the bound text.
        if (TextUtils.equals(deviceSn, deviceEvent.device.getDeviceId())
                && TextUtils.equals(channelId, deviceEvent.device.getChannelId())) {
            if (TextUtils.equals("0", deviceEvent.status)) {
                setAccountStatus(false);
            } else {
                setAccountStatus(true);
            }
        }
    }

    public void showChannelSwitch() {
        // Single-channel devices only: shows the spinner and disables the icon until the presenter
        // reports back with channel 0's switch state.
        if (this.device.getChannelCount() <= 1) {
            channelProgressBar.setVisibility(View.VISIBLE);
            ClickUtils.setViewActive(false, channelIconView);
            presenter.loadChannelSwitch(0);
        }

    }

    public void setAccountStatus(boolean hasAccounts) {
        if (hasAccounts) {
            accountStatusText.setText(getResources().getString(StringRes.house_th_bind_sub_account));
        } else {
            accountStatusText.setText(getResources().getString(StringRes.house_th_unbind_sub_account));
        }
    }
}
