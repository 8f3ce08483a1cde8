/*
 * Builds the settings screen for one device and handles its reset, delete and unbind actions.
 * initExtra creates a DeviceSettingPresenter from the fragment arguments, and every row then reads
 * the device through that presenter. setupListeners adds the rows one after another through
 * addItemView. Each row is backed either by a dedicated presenter given the device, or by a
 * SimplePresenter configured through an ApItemBuilder with title, subtitle, target activity,
 * extras and visibility. The two bottom text views open menus that all pass through
 * showMenuDialog, and each menu's click listener maps the chosen entry's string id back to a
 * presenter or reset call.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.devicemodule.contract.AltActionView;
import com.mm.android.devicemodule.contract.DeviceStatusPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateDoorbellActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CarrierSignalPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceBaseInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.MoreSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SharePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.StorageSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.TimeSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.UpgradePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.WifiSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.AlarmDurationConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.presenter2.DeviceSettingPresenter;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import java.util.ArrayList;

public class DeviceSettingFragment3<T extends DeviceStatusPresenter> extends DeviceSettingFragment<T> implements AltActionView {


    /**
     * Used only as the row subtitle for Hy devices in addWifiItem. Returns the raw sigStrength
     * text as reported, with no bucketing. A null signal object, a null string or an empty string
     * all yield the unknown label.
     */
    private String getSignalText() {
        // a device that has reported no signal yet shows it as unknown
        String sigStrength = presenter.getDevice().getNetworkSignal() == null ? null : presenter.getDevice().getNetworkSignal().getSigStrength();
        if (sigStrength == null || sigStrength.equals("")) {
            sigStrength = getString(StringRes.device_signal_unknown);
        }
        return sigStrength;
    }

    /**
     * Maps the numeric Wi-Fi intensity string to a label: 0 and 1 give weak, 2 and 3 give medium,
     * 4 and 5 give strong. Any other number, such as 7 or -1, also falls to medium. A null or
     * empty string leaves sigStrength at 0, so it shows weak, not unknown. Example: "3" parses to
     * 3 and returns the medium label.
     */
    protected String getWifiIntensityText() {
        int sigStrength = 0;
        if (!TextUtils.isEmpty(presenter.getDevice().getWifiIntensity())) {
            sigStrength = Integer.parseInt(presenter.getDevice().getWifiIntensity());
        }
        switch (sigStrength) {
            case 0:
            case 1:
                return getString(StringRes.wifi_signal_weak);
            case 2:
            case 3:
                return getString(StringRes.wifi_signal_medium);
            case 4:
            case 5:
                return getString(StringRes.wifi_signal_strong);
            default:
                return getString(StringRes.wifi_signal_medium);
        }
    }

    @Override
    public void initExtra() {
        // T is erased at runtime, so this unchecked cast is not checked when it is assigned here.
        presenter = (T) new DeviceSettingPresenter(this);
        // When the arguments cannot be loaded, the host activity is finished, but only if the
        // fragment is still attached. Otherwise nothing further happens here.
        if (!presenter.loadArgs(getArguments())) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
    }

    @Override
    protected void bindPrimaryText(View item) {
        // The reset row is hidden for devices with a shared channel, for devices whose status is
        // "offline" in any letter case, and in advanced mode. The click listener below is attached
        // in every case.
        if (DeviceHelper.hasSharedChannel(presenter.getDevice()) ||
                (presenter.getDevice() != null && "offline".equalsIgnoreCase(presenter.getDevice().getStatus())) ||
                DeviceCapability.isAdvancedMode()) {
            item.setVisibility(View.GONE);
        } else {
            item.setVisibility(View.VISIBLE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showResetOptions();
            }
        });
    }

    @Override
    protected void bindSecondaryText(View item) {
        // With no device, this returns before touching text, visibility or the listener, so the
        // view keeps what the layout gave it.
        if (presenter.getDevice() == null)
            return;
        // Only shared devices get the unbind text and are forced visible here. For other devices,
        // the text and visibility stay as the layout set them.
        if (presenter.getDevice().isShare()) {
            ((TextView) item).setText(StringRes.unbind_share);
            item.setVisibility(View.VISIBLE);
        }
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event fires on every click, before the menu is chosen and
                // whatever the user picks afterwards.
                ProviderLocator.getStatisticsProvider().onEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                // isShare is read at click time rather than bind time, so it decides between the
                // unbind menu and the delete menu when the user taps.
                if (presenter.getDevice().isShare()) {
                    showUnbindOptions();
                } else {
                    showDeleteOptions();
                }
            }
        });
    }


    @Override
    protected void setupListeners() {
        // Returns before adding any row if the fragment is inactive or there is no device. Every
        // add method below dereferences the device without checking it first.
        if (!isActive()) {
            return;
        }
        if (presenter.getDevice() == null) {
            return;
        }
        // Rows are added in this fixed sequence. Each call builds its presenter and hands it to
        // addItemView under its own item id.
        addBaseInfoItem();
        addUpgradeItem();
        addNotificationItem();
        addTimeItem();
        addSceneModeItem();
        addStorageItem();
        addLocalAlarmItem();
        addBatteryItem();
        addElectricItem();
        addVolumeItem();
        addAlarmDurationItem();
        addCarrierSignalItem();
        addSimCardItem();
        addWifiItem();
        addDoorbellItem();
        addPrivacyItem();
        addShareItem();
        addWifiSettingItem();
        addMoreSettingItem();
        addLinkageItem();
    }

    protected String getNetworkAccessText() {
        String netModel = presenter.getDevice().getNetworkAccessType();
        String netModelDesc;
        // Comparisons are against the enum constant names and ignore case, so "wifi" matches Wifi.
        // A null access type matches none of them, because equalsIgnoreCase(null) is false, and so
        // it gets the unknown label.
        if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(netModel)) {
            {
                netModelDesc = getString(StringRes.network_type_sim_card);
            }
        } else if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(netModel)) {
            netModelDesc = getString(StringRes.network_type_lan);
        } else {
            if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(netModel)) {
                netModelDesc = getString(StringRes.network_type_wifi);
            } else {
                netModelDesc = getString(StringRes.network_type_unknown);
            }
        }
        return netModelDesc;
    }

    public void addVolumeItem() {
        // Enabled when any one of five checks holds: doorbell type, volume support, or one of the
        // three alarm-sound abilities. On top of that, the device must not be "offline" and must
        // have no shared channel.
        boolean enable = (DeviceHelper.isDoorbellType(presenter.getDevice()) || DeviceCapability.supportsVolume(presenter.getDevice())
                || presenter.getDevice().hasAbility("AccessoryAlarmSound") || presenter.getDevice().hasAbility("DeviceAlarmSound")
        || presenter.getDevice().hasAbility("RingAlarmSound"))
                && !"offline".equalsIgnoreCase(presenter.getDevice().getStatus())&&!DeviceHelper.hasSharedChannel(presenter.getDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_volume))
                .setTargetActivity(VolumeConfigActivity.class)
                .setExtras(bundle)
                .setVisible(enable);
        BasePresenter item = new SimplePresenter(this, itemBuilder);
        // prepare runs on the row presenter before it is handed to addItemView.
        item.prepare();
        addItemView(IdRes.item_volume,item);
    }

    public void addAlarmDurationItem(){
        // Shown only for an online device that reports the "ACT" ability. The page receives just
        // the device id.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&&presenter.getDevice().hasAbility("ACT");
        Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDeviceId());
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_alarm_duration))
                .setTargetActivity(AlarmDurationConfigActivity.class)
                .setExtras(bundle)
                .setVisible(enable);
        BasePresenter item = new SimplePresenter(this, itemBuilder);
        item.prepare();
        addItemView(IdRes.item_alarm_duration,item);
    }

    public void addCarrierSignalItem() {
        // Dedicated presenters like this one get the device itself and no builder, so no
        // visibility is decided in this method.
        CarrierSignalPresenter item = new CarrierSignalPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_carrier_signal, item);
    }

    public void addBaseInfoItem() {
        DeviceBaseInfoPresenter deviceBaseInfoPresenter = new DeviceBaseInfoPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_device_base_info, deviceBaseInfoPresenter);
    }

    public void addShareItem() {
        SharePresenter deviceShareItem = new SharePresenter(this, presenter.getDevice());
        addItemView(IdRes.item_share, deviceShareItem);
    }

    public void addUpgradeItem() {
        UpgradePresenter upgradeSettingItem = new UpgradePresenter(this, presenter.getDevice());
        addItemView(IdRes.item_upgrade, upgradeSettingItem);
    }

    public void addElectricItem() {
        ElectricPresenter batteryDetailPresenter = new ElectricPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_electric, batteryDetailPresenter);
    }

    public void addSceneModeItem() {
        // The whole device is passed as a serializable extra, together with a sub-page type
        // string. addLocalAlarmItem reuses CommonSubPageActivity with a different type value.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&& presenter.getDevice().hasAbility("SceneMode");
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_scene_mode))
                .setTargetActivity(CommonSubPageActivity.class)
                .setVisible(enable)
                .setExtras(bundle);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_scene_mode, simpleItem);
    }

    public void addTimeItem() {
        TimeSettingPresenter timeSettingItem = new TimeSettingPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_time_setting, timeSettingItem);
    }

    public void addLinkageItem(){
        // Unlike the other builder rows, this one is not added at all when disabled, rather than
        // added hidden. No setVisible call is made here.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&&DeviceHelper.isHy(presenter.getDevice());
        if(!enable){
            return ;
        }
        // The row receives the device's share flag through setShared.
        boolean share = presenter.getDevice().isShare();
        Bundle bundle = new Bundle();
        bundle.putString("device_id",presenter.getDevice().getDeviceId());
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_linkage))
                .setShared(share)
                .setTargetActivity(LinkageListActivity.class)
                .setExtras(bundle);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_linkage, simpleItem);
    }

    public void addLocalAlarmItem() {
        // Requires all four of these: advanced mode, an online device, a device that is not
        // shared, and at least one alarm-in channel. A device with 0 channels stays hidden.
        boolean enable = DeviceCapability.isAdvancedMode() && !DeviceHelper.isOffline(presenter.getDevice())
                && !presenter.getDevice().isShare() && presenter.getDevice().getAlarmInChannels() > 0;
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHDEVICE_INFO", presenter.getDevice());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_local_alarm))
                .setTargetActivity(CommonSubPageActivity.class)
                .setVisible(enable)
                .setExtras(bundle);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_local_alarm, simpleItem);
    }

    public void addStorageItem() {
        StorageSettingItem storageSettingItem = new StorageSettingItem(this, presenter.getDevice());
        addItemView(IdRes.item_storage, storageSettingItem);
    }

    public void addMoreSettingItem() {
        MoreSettingPresenter settingItem = new MoreSettingPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_more_setting, settingItem);
    }

    public void addWifiSettingItem() {
        WifiSettingPresenter wifiSettingPresenter = new WifiSettingPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_wifi_setting, wifiSettingPresenter);
    }

    public void addSimCardItem() {
        // A read-only row that is not clickable and has no target activity. Its subtitle is
        // computed even when the row is hidden, so getNetworkAccessText runs for every device.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&&presenter.getDevice().hasAbility("SIMCA");
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_network_type))
                .setSubTitle(getNetworkAccessText())
                .setVisible(enable)
                .setClickable(false);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_network_type, simpleItem);
    }

    public void addNotificationItem() {
        // Every condition must hold for the row to show: online, the seniorConfigure function,
        // advanced mode, not a non-PaaS device, notifications not unsupported, and not an Ihg
        // device.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&&DeviceCapability.hasFunction(presenter.getDevice(), DHDevice.Function.seniorConfigure.name()) &&
                DeviceCapability.isAdvancedMode() && !presenter.getDevice().isNonPaasDevice() &&!DeviceCapability.isNotificationUnsupported(presenter.getDevice())&&!DeviceHelper.isIhg(presenter.getDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDevice().getDeviceId());
        bundle.putString("channel_id", "");
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_notifications))
                .setTargetActivity(NotificationsSettingActivity.class)
                .setVisible(enable)
                .setExtras(bundle);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_notifications, simpleItem);
    }

    public void addBatteryItem() {
        // The subtitle says adapter only when the electric type is exactly "batteryAdapter" or
        // "adapter", and the match is case-sensitive. Any other value, including null, says
        // battery.
        boolean enable = !DeviceHelper.isOffline(presenter.getDevice())&&presenter.getDevice().hasAbility("Electric");
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_power_supply))
                .setSubTitle(getString("batteryAdapter".equals(presenter.getDevice().getElectricType()) || "adapter".equals(presenter.getDevice().getElectricType()) ? StringRes.power_supply_adapter : StringRes.power_supply_battery))
                .setVisible(enable)
                .setClickable(false);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_power_supply, simpleItem);
    }

    public void addDoorbellItem() {
        // Requires a doorbell-type device that is online, advanced mode, and no shared channel. It
        // is the same status and shared-channel gate used by the volume row.
        boolean enable = presenter.getDevice() != null && DeviceHelper.isDoorbellType(presenter.getDevice()) &&
                !"offline".equalsIgnoreCase(presenter.getDevice().getStatus()) && DeviceCapability.isAdvancedMode() && !DeviceHelper.hasSharedChannel(presenter.getDevice());
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDevice().getDeviceId());
        ApItemBuilder itemBuilder = new ApItemBuilder();
        itemBuilder.setTitle(getString(StringRes.setting_relate_doorbell))
                .setTargetActivity(RelateDoorbellActivity.class)
                .setExtras(bundle)
                .setVisible(enable);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_relate_doorbell, simpleItem);
    }

    public void addPrivacyItem() {
        VideoEncryptionPresenter presetsListItem = new VideoEncryptionPresenter(this, presenter.getDevice());
        addItemView(IdRes.item_video_encryption, presetsListItem);
    }

    public void addWifiItem() {
        // Shown only for an online device with the "WIFI" ability whose access type is Wifi,
        // compared ignoring case.
        boolean enable =!DeviceHelper.isOffline(presenter.getDevice())&&presenter.getDevice().hasAbility("WIFI")&&
                DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(presenter.getDevice().getNetworkAccessType());
        ApItemBuilder itemBuilder = new ApItemBuilder();
        // Hy devices get the signal-strength title with the raw reported text. All other devices
        // get the Wi-Fi title with the 0 to 5 bucket label from getWifiIntensityText.
        boolean isHg =DeviceHelper.isHy(presenter.getDevice());
        itemBuilder.setTitle(getString(isHg?StringRes.setting_signal_strength:StringRes.setting_wifi_signal))
                .setSubTitle(isHg?getSignalText():getWifiIntensityText())
                .setVisible(enable)
                .setClickable(false);
        BasePresenter simpleItem = new SimplePresenter(this, itemBuilder);
        addItemView(IdRes.item_wifi_signal, simpleItem);
    }



    /**
     * Without a certificate, the menu offers one confirm entry. With a certificate, it offers
     * separate reset-with and reset-without entries. showMenuDialog appends Cancel to either list.
     */
    private void showResetOptions() {
        int titleRes;
        int msgRes;
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        if (!presenter.hasCertificate()) {
            titleRes = StringRes.reset_device_title;
            msgRes = StringRes.reset_device_message;
            CommonMenu4Lc btnLogOff = new CommonMenu4Lc();
            btnLogOff.setStringId(StringRes.reset_device_confirm);
            // dip2px converts 16 dp to pixels for the host activity's display.
            btnLogOff.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            btnLogOff.setColorId(ColorIds.color_alert);
            btnLogOff.setDrawId(DrawableRes.menu_item_bg);
            buttonList.add(btnLogOff);
        } else {
            titleRes = StringRes.reset_device_title_cert;
            msgRes = StringRes.reset_device_message_cert;
            CommonMenu4Lc btnCerReset = new CommonMenu4Lc();
            btnCerReset.setStringId(StringRes.reset_device_with_cert);
            btnCerReset.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            btnCerReset.setColorId(ColorIds.color_alert);
            btnCerReset.setDrawId(DrawableRes.menu_item_bg);
            buttonList.add(btnCerReset);
            CommonMenu4Lc btnNoCerReset = new CommonMenu4Lc();
            btnNoCerReset.setStringId(StringRes.reset_device_without_cert);
            btnNoCerReset.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            btnNoCerReset.setColorId(ColorIds.color_alert);
            btnNoCerReset.setDrawId(DrawableRes.menu_item_bg);
            buttonList.add(btnNoCerReset);
        }
        CommonMenuDialog commonMenuDialog = new CommonMenuDialog();
        commonMenuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menuItem) {
                // The without-certificate entry and the plain confirm entry both lead to
                // requestShareState(false). Only the with-certificate entry passes true. Cancel
                // matches no branch, so it does nothing here.
                if (menuItem.getStringId() == StringRes.reset_device_without_cert || menuItem.getStringId() == StringRes.reset_device_confirm) {
                    requestShareState(false);
                } else if (menuItem.getStringId() == StringRes.reset_device_with_cert) {
                    requestShareState(true);
                }

            }
        });
        showMenuDialog(titleRes, msgRes, buttonList, commonMenuDialog);
    }

    /**
     * Receives true only for the with-certificate choice. Returns without starting anything if the
     * fragment is detached.
     */
    private void requestShareState(boolean shared) {
        if (getHostActivity() == null)
            return;
        DeviceHelper.hasSharedChannel(presenter.getDevice());
        // 212 is the request code handed to the started page
        ProviderLocator.getDeviceProvider().startResetActivity(getHostActivity(), 212, presenter.getDevice().getDeviceId(), presenter.getDevice().getCatalog(), shared);
    }

    /**
     * Both branches overwrite the initial -1, so this dialog always gets a message.
     */
    private void showDeleteOptions() {
        int titleRes;
        int messageRes = -1;
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        if (presenter.hasCertificate()) {
            titleRes = StringRes.delete_device_title_cert;
            // needsDeleteWarning swaps in the linked-device message in both the certificate and
            // non-certificate cases. Only the title and buttons depend on the certificate.
            messageRes = DeviceCapability.needsDeleteWarning(presenter.getDevice()) ? StringRes.delete_device_message_linked : StringRes.delete_device_message_cert;

            CommonMenu4Lc btnKeepCerAlarm = new CommonMenu4Lc();
            btnKeepCerAlarm.setStringId(StringRes.delete_device_keep_cert);
            btnKeepCerAlarm.setTextAppearance(ResourceStyles.menu_item_text);
            btnKeepCerAlarm.setDrawId(DrawableRes.menu_item_bg);

            CommonMenu4Lc btnNoKeepCerAlarm = new CommonMenu4Lc();
            btnNoKeepCerAlarm.setStringId(StringRes.delete_device_discard_cert);
            btnNoKeepCerAlarm.setTextAppearance(ResourceStyles.menu_item_text);
            btnNoKeepCerAlarm.setDrawId(DrawableRes.menu_item_bg);

            buttonList.add(btnKeepCerAlarm);
            buttonList.add(btnNoKeepCerAlarm);
        } else {
            titleRes = StringRes.delete_device_title;

            messageRes = DeviceCapability.needsDeleteWarning(presenter.getDevice()) ? StringRes.delete_device_message_linked : StringRes.delete_device_message;

            CommonMenu4Lc btnDelDev = new CommonMenu4Lc();
            btnDelDev.setStringId(StringRes.delete_device_confirm);
            btnDelDev.setTextAppearance(ResourceStyles.menu_item_text);
            btnDelDev.setDrawId(DrawableRes.menu_item_bg);
            buttonList.add(btnDelDev);
        }
        CommonMenuDialog commonMenuDialog = new CommonMenuDialog();
        commonMenuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menuItem) {
                // Keeping the certificate deletes with true. Plain confirm or discarding the
                // certificate deletes with false. Cancel matches neither branch.
                if (menuItem.getStringId() == StringRes.delete_device_keep_cert || menuItem.getStringId() == StringRes.delete_device_keep_cert) {
                    presenter.deleteDevice(true);
                } else if (menuItem.getStringId() == StringRes.delete_device_confirm || menuItem.getStringId() == StringRes.delete_device_discard_cert) {
                    presenter.deleteDevice(false);
                }
            }
        });
        showMenuDialog(titleRes, messageRes, buttonList, commonMenuDialog);
    }

    /**
     * A single confirm entry plus the Cancel that showMenuDialog appends. Only the confirm entry
     * triggers unbindDevice.
     */
    private void showUnbindOptions() {
        int titleRes;
        int messageRes = StringRes.unbind_share_message;
        ArrayList<CommonMenu4Lc> buttonList = new ArrayList<>();
        titleRes = StringRes.unbind_share_title;
        CommonMenu4Lc btnUnbindDev = new CommonMenu4Lc();
        btnUnbindDev.setStringId(StringRes.unbind_share_confirm);
        btnUnbindDev.setTextAppearance(ResourceStyles.menu_item_text);
        btnUnbindDev.setDrawId(DrawableRes.menu_item_bg);
        buttonList.add(btnUnbindDev);

        CommonMenuDialog commonMenuDialog = new CommonMenuDialog();
        commonMenuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menuItem) {
                if (menuItem.getStringId() == StringRes.unbind_share_confirm) {
                    presenter.unbindDevice();
                }
            }
        });
        showMenuDialog(titleRes, messageRes, buttonList, commonMenuDialog);
    }

    /**
     * Appends Cancel to the caller's list, so Cancel is always the last entry. It has a 10 dp top
     * margin that sets it apart from the action entries.
     */
    private void showMenuDialog(int titleRes, int messageRes, ArrayList<CommonMenu4Lc> buttonList, CommonMenuDialog commonMenuDialog) {
        CommonMenu4Lc btnCancel = new CommonMenu4Lc();
        btnCancel.setStringId(StringRes.common_cancel);
        btnCancel.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
        btnCancel.setColorId(ColorIds.color_cancel);
        btnCancel.setDrawId(DrawableRes.menu_item_bg);
        btnCancel.setMargins(0, ClickUtils.dip2px(getHostActivity(), 10.0F), 0, 0);
        buttonList.add(btnCancel);
        Bundle arguments = new Bundle();
        // A value of -1 means the TITLE or MESSAGE key is left out of the arguments entirely.
        if (titleRes != -1) {
            arguments.putInt("TITLE", titleRes);
        }
        if (messageRes != -1) {
            arguments.putInt("MESSAGE", messageRes);
        }
        arguments.putParcelableArrayList("BUTTON_KEY_LIST", buttonList);
        commonMenuDialog.setArguments(arguments);
        // Touching outside the dialog dismisses it without calling the menu listener's action
        // branches.
        commonMenuDialog.setCancelOutside(true);
        // Shown on the child fragment manager, tagged with the dialog's simple class name.
        commonMenuDialog.show(getChildFragmentManager(), CommonMenuDialog.class.getSimpleName());
    }
}
