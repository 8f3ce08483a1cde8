/*
 * Builds a device or channel settings screen out of pluggable item rows. setupListeners runs a
 * fixed series of add*Item calls. Many of them work out a visibility flag from channel state, the
 * cached DHDevice, capability helpers and permissions, pack extras into a Bundle, and wrap an
 * ApItemBuilder in a presenter. Others only hand the channel to a specialised presenter. Every
 * item is registered with addItemView under a layout id. The header's primary and secondary texts
 * open auth and delete/remove menus, which showMenuDialog displays. initExtra creates the
 * presenter and loads the arguments, onResume reconnects after the first resume, and a
 * camera-close broadcast is routed to the channel-camera item.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.p_abalarmsound.AbAlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.AlarmSoundActivity;
import com.mm.android.devicemodule.devicemanager.p_alarmsound.CustomRingConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_defencesettings.DefenceSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorbell.RelateChimeActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.CallRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.KeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.LockAdvancedSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.SnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_doorlock.UnlockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_localstorage.LocalStorageActivity;
import com.mm.android.devicemodule.devicemanager.p_notifications.NotificationsSettingActivity;
import com.mm.android.devicemodule.devicemanager.p_ringtone.RingtoneActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.AudioEncodePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ChannelCameraPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.CloudStoragePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceBaseInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.MoreSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SharePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.StorageSettingItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.UpgradePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VideoEncryptionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ViewSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.VoiceInteractionPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.WifiSettingPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.SirenConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.VolumeConfigActivity;
import com.mm.android.devicemodule.devicemanager.p_smartcruise.SmartCruiseActivity;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.devicemodule.contract.ChannelStatusPresenter;
import com.mm.android.devicemodule.contract.DeviceBaseView;
import com.mm.android.devicemodule.presenter2.ChannelPresenter2;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * T is the channel presenter type shared with the base fragment. initExtra always assigns a
 * ChannelPresenter2 cast to T, so every add method below talks to that object through the
 * inherited presenter field.
 */
public class DeviceSettingFragment2<T extends ChannelStatusPresenter> extends DeviceSettingFragment<T> implements DeviceBaseView {

    /**
     * 是否第一次OnResume
     */
    private boolean firstResume = true;

    /**
     * Shared by all three menus. Whatever actions the caller put in items stay in order, and a
     * cancel entry is appended last, so the caller's list is changed in place. Title and notice
     * are string resource ids. Passing -1 for either leaves that key out of the dialog arguments,
     * so the dialog shows no title or message.
     */
    private void showMenuDialog(int title, int notice, ArrayList<CommonMenu4Lc> items, CommonMenuDialog dialog) {
        CommonMenu4Lc button = new CommonMenu4Lc();
        button.setStringId(StringRes.common_cancel);
        // Sizes are given in dp and converted to pixels for the host activity, so the cancel text
        // matches the 16 dp used by the auth menu items.
        button.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
        button.setColorId(ColorIds.cancel_text);
        button.setDrawId(DrawableRes.menu_item_background);
        // Only a top margin is set, which separates the cancel entry from the action entries above
        // it.
        button.setMargins(0, ClickUtils.dip2px(getHostActivity(), 10.0F), 0, 0);
        items.add(button);
        Bundle args = new Bundle();
        if (title != -1) {
            args.putInt("TITLE", title);
        }
        if (notice != -1) {
            args.putInt("MESSAGE", notice);
        }
        // The list goes into the arguments as parcelables, so CommonMenu4Lc must stay Parcelable
        // for the dialog to rebuild its buttons.
        args.putParcelableArrayList("BUTTON_KEY_LIST", items);
        dialog.setArguments(args);
        // Tapping outside closes the dialog without calling the click listener, just as choosing
        // cancel does, because no branch of the listeners matches the cancel string.
        dialog.setCanceledOnOutside(true);
        String tag = CommonMenuDialog.class.getSimpleName();
        // Showing on the child fragment manager ties the dialog to this fragment's lifecycle.
        // Every menu here uses the same tag, the simple class name of CommonMenuDialog.
        dialog.show(getChildFragmentManager(), tag);
    }

    /**
     * Picks the title, tips and actions for deleting a device the user owns. It starts from the
     * delete title and tips and swaps them depending on online state and device kind. The click
     * listener turns the chosen entry into presenter.setEnabled(true or false).
     */
    private void showDeleteDeviceMenu() {
        int title = StringRes.delete_device_title;
        int tips = StringRes.delete_device_tips;
        ArrayList<CommonMenu4Lc> items = new ArrayList<>();
        // The device comes from the cache and may be null. It is only passed to the helper
        // predicates, never dereferenced here.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // && binds tighter than ||, so this reads: offline, or (base station and app type other
        // than 1). An online base station under app type 0 takes this branch. An online base
        // station under app type 1 falls to the else branch.
        if (!presenter.isOnline() || DeviceHelper.isBaseStation(device) && ProviderLocator.getAppProvider().getAppType() != 1) {
            tips = StringRes.unbind_device_tips;
            // The gateway tips replace the unbind tips that were just set, so an offline access
            // gateway ends up with the gateway wording.
            if (DeviceCapability.isAccessGateway(device)) {
                tips = StringRes.delete_gateway_tips;
            }
            // Base stations keep the delete title even here. Every other device that takes this
            // path gets the remove title instead.
            if (DeviceHelper.isBaseStation(device)) {
                title = StringRes.delete_device_title;
            } else {
                title = StringRes.remove_device_title;
            }
            // Only one action is offered in this branch: unbind. No clear-settings option is
            // shown, because the device is offline or is a base station handled this way.
            CommonMenu4Lc delete = new CommonMenu4Lc();
            delete.setStringId(StringRes.unbind_device);
            delete.setTextAppearance(ResourceStyles.menu_text_style);
            delete.setDrawId(DrawableRes.menu_item_background);
            items.add(delete);
        } else {
            // Online path: an empty gateway gets the gateway tips. Both clear-settings and
            // delete-directly are offered, in that order, above the cancel entry.
            if (DeviceCapability.isEmptyGateway(device)) {
                tips = StringRes.delete_gateway_tips;
            }
            CommonMenu4Lc clearSetting = new CommonMenu4Lc();
            clearSetting.setStringId(StringRes.clear_device);
            clearSetting.setTextAppearance(ResourceStyles.menu_text_style);
            clearSetting.setDrawId(DrawableRes.menu_item_background);
            items.add(clearSetting);
            CommonMenu4Lc delete = new CommonMenu4Lc();
            delete.setStringId(StringRes.delete_device_directly);
            delete.setTextAppearance(ResourceStyles.menu_text_style);
            delete.setDrawId(DrawableRes.menu_item_background);
            items.add(delete);
        }
        CommonMenuDialog dialog = new CommonMenuDialog();
        // The chosen entry is matched only by its string id, so the ids used here must stay the
        // same as those set on the menu items above.
        dialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc items) {
                // Clear-settings is the one choice that passes true to setEnabled.
                if (items.getStringId() == StringRes.clear_device || items.getStringId() == StringRes.clear_device) {
                    presenter.setEnabled(true);
                } else if (items.getStringId() == StringRes.unbind_device || items.getStringId() == StringRes.delete_device_directly) {
                    presenter.setEnabled(false);
                }
            }
        });
        showMenuDialog(title, tips, items, dialog);
    }

    /**
     * Menu for a channel shared to this user. It has one confirm entry, and only that entry
     * triggers presenter.refresh().
     */
    private void showRemoveSharedDeviceMenu() {
        int title = StringRes.remove_shared_device_title;
        int tips = StringRes.remove_shared_device_tips;
        ArrayList<CommonMenu4Lc> items = new ArrayList<>();
        CommonMenu4Lc delete = new CommonMenu4Lc();
        delete.setStringId(StringRes.remove_shared_device_confirm);
        delete.setTextAppearance(ResourceStyles.menu_text_style);
        delete.setDrawId(DrawableRes.menu_item_background);
        items.add(delete);
        CommonMenuDialog dialog = new CommonMenuDialog();
        dialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc items) {
                if (items.getStringId() == StringRes.remove_shared_device_confirm) {
                    presenter.refresh();
                }
            }
        });
        showMenuDialog(title, tips, items, dialog);
    }

    /**
     * Menu behind the primary header text. It starts with the online title and tips and overrides
     * them when the channel is offline. Offline shows a single disable entry. Online shows enable
     * followed by disable.
     */
    private void showPermissionMenu() {
        int title = StringRes.device_auth_title_online;
        int tips = StringRes.device_auth_tips_online;
        ArrayList<CommonMenu4Lc> items = new ArrayList<>();
        if (!presenter.isOnline()) {
            title = StringRes.device_auth_title;
            tips = StringRes.device_auth_tips;
            CommonMenu4Lc clearSetting = new CommonMenu4Lc();
            clearSetting.setStringId(StringRes.device_auth_disable_offline);
            // Unlike the delete menus, these entries set an explicit size and colour rather than a
            // text appearance style.
            clearSetting.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            clearSetting.setColorId(ColorIds.menu_text);
            clearSetting.setDrawId(DrawableRes.menu_item_background);
            items.add(clearSetting);
        } else {
            CommonMenu4Lc delete = new CommonMenu4Lc();
            delete.setStringId(StringRes.device_auth_enable);
            delete.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            delete.setColorId(ColorIds.menu_text);
            delete.setDrawId(DrawableRes.menu_item_background);
            items.add(delete);
            CommonMenu4Lc clearSetting = new CommonMenu4Lc();
            clearSetting.setStringId(StringRes.device_auth_disable);
            clearSetting.setTextSize(ClickUtils.dip2px(getHostActivity(), 16.0F));
            clearSetting.setColorId(ColorIds.menu_text);
            clearSetting.setDrawId(DrawableRes.menu_item_background);
            items.add(clearSetting);
        }
        CommonMenuDialog dialog = new CommonMenuDialog();
        dialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc items) {
                // Enable passes true. Both disable variants, online and offline, pass false, so
                // the auth page gets the same flag whichever one was shown.
                if (items.getStringId() == StringRes.device_auth_enable) {
                    switchDeviceAuth(true);
                } else if (items.getStringId() == StringRes.device_auth_disable || items.getStringId() == StringRes.device_auth_disable_offline) {
                    switchDeviceAuth(false);
                }
            }
        });
        showMenuDialog(title, tips, items, dialog);
    }

    /**
     * Opens the device auth page, passing isPublic straight through from the menu choice.
     */
    private void switchDeviceAuth(boolean isPublic) {
        // Once the fragment is detached there is no activity to start the page from, so the call
        // does nothing.
        if (getHostActivity() == null) {
            return;
        }
        presenter.getChannel().isShared();
        // The device's catalog is passed to the auth page, so a device no longer in the cache
        // opens nothing.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        if (device == null) {
            return;
        }
        // The device id, the cached catalog and the chosen flag are handed to the custom provider
        // together with the activity.
        ProviderLocator.getDHDeviceCustomProvider().startDeviceAuthPage(getHostActivity(), 212, presenter.getChannel().getDeviceId(), device.getCatalog(), isPublic);
    }

    /**
     * Entry point that registers every settings row. Each add method reads the channel, and many
     * read the cached device, when it runs, so visibility reflects the state at that moment.
     */
    @Override
    protected void setupListeners() {
        // Nothing is registered while the fragment is inactive or before a channel has been
        // loaded.
        if (!isActive() || presenter.getChannel() == null) {
            return;
        }
        // Several add methods below read fields of the cached device without checking it for null.
        // Returning here when the cache has no entry means none of them run from this path.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        if (device == null) {
            return;
        }
        // Multi-channel devices get a different screen title. All other devices keep the title set
        // elsewhere.
        if (DeviceHelper.isMultiChannel(device)) {
            titleBar.setTitleCenter(StringRes.multi_channel_setting_title);
        }
        addBaseInfoItem();
        addUpgradeItem();
        addCloudItem();
        addSceneModeItem();
        addNotificationItem();
        addDefenceItem();
        addAlarmSoundItem();
        addAbAlarmSoundItem();
        addLocalAlarmItem();
        addHoveringAlarmItem();
        addAiHumanCarItem();
        addSmartLocateItem();
        addTimedCruiseItem();
        addCloudStorageItem();
        addStorageItem();
        addLocalStorageItem();
        addElectricItem();
        addSearchLightItem();
        addBrightnessItem();
        addSirenItem();
        // 门锁配置
        addKeyListItem();
        addUnlockRecordItem();
        addCallRecordItem();
        addSnapKeyListItem();
        addLockAdvancedItem();

        addVolumeConfigItem();
        addRelateChimeItem();
        addRingtoneItem();
        addChannelCameraItem();
        addAudioEncodeItem();
        addVoiceInteractionItem();
        addCustomRingItem();
        addVideoEncryptionItem();
        addShareItem();

        addWifiSettingItem();
        addMoreSettingItem();
    }

    /**
     * The primary header text opens the auth menu. It is shown only for the user's own, online
     * channel on a device that is not multi-channel and not Ihg, outside special mode. Otherwise
     * it is GONE and takes no space.
     */
    @Override
    protected void bindPrimaryText(View view) {
        if (presenter.getChannel() == null) {
            return;
        }

        // A null device is passed to the helpers as is, and the channel checks come first in the
        // condition.
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());

        view.setVisibility((!presenter.getChannel().isShared()
                && !DeviceCapability.isChannelOffline(presenter.getChannel())
                && !DeviceHelper.isMultiChannel(device)
                && !DeviceHelper.isIhg(device)
                && !DeviceCapability.isSpecialMode()) ? View.VISIBLE : View.GONE);

        // The listener is attached whatever the visibility, but a GONE view cannot be tapped.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPermissionMenu();
            }
        });
    }

    /**
     * The secondary header text starts the remove or delete flow. For a shared, unauthed channel
     * it shows the remove-share text, or is hidden in special mode on a multi-channel device. Some
     * other cases hide it. In any remaining case the view keeps its layout text and visibility.
     */
    @Override
    protected void bindSecondaryText(final View view) {
        if (presenter.getChannel() == null) {
            return;
        }
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // A channel shared to this user that has no auth: the user may remove the share unless the
        // special-mode multi-channel rule hides the control.
        if (presenter.getChannel().isShared() && !presenter.getChannel().isAuthed()) {
            if (DeviceCapability.isSpecialMode() && DeviceHelper.isMultiChannel(device)) {
                view.setVisibility(View.INVISIBLE);
            } else {
                // The cast needs the bound view to be a TextView. It is only done on this branch.
                TextView textView = (TextView) view;
                textView.setText(StringRes.remove_share);
                view.setVisibility(View.VISIBLE);
            }
        } else if (presenter.getChannel().isAuthed() || DeviceHelper.isBaseStation(device)
                && DeviceHelper.isOffline(device)
                || !presenter.getChannel().isShared() && DeviceHelper.isMultiChannel(device) && !DeviceHelper.isBaseStation(device)) {
            // Grouping is A || (B && C) || (D && E && F): authed channels, offline base stations,
            // and own multi-channel devices that are not base stations. INVISIBLE keeps the space
            // in the layout, unlike GONE.
            view.setVisibility(View.INVISIBLE);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is sent on every tap, before the menu kind is chosen.
                ProviderLocator.getStatisticsProvider().reportEvent("E16_device_deviceDetail_deleteDevice",
                        "E16_device_deviceDetail_deleteDevice");
                // The shared state is read again at tap time, not captured at bind time, so the
                // menu follows the channel's current flag.
                if (presenter.getChannel().isShared()) {
                    // 移除共享设备
                    showRemoveSharedDeviceMenu();
                } else {
                    // 删除设备：可清除设备或取消绑定
                    showDeleteDeviceMenu();
                }
            }
        });
    }

    //灯光亮度调节
    public void addBrightnessItem() {
        // Brightness row: the channel must be online, the device must report WhiteLight, and the
        // channel must have configure permission.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && presenter.getChannel().hasAbilityInDevice("WhiteLight")
                && DeviceCapability.checkChannelPermission(presenter.getChannel(), DHDevice.Function.configure.name());
        // Read-only is worked out apart from visibility. A shared channel whose configure function
        // is unavailable gets a read-only row whenever the row is visible.
        boolean isShareReadOnly = false;
        if (presenter.getChannel().isShared() && !DeviceHelper.isChannelFunctionAvailable(presenter.getChannel(),
                DHDevice.Function.configure.name())) {
            isShareReadOnly = true;
        }
        Bundle extras = new Bundle();
        // CommonSubPageActivity serves several rows. The DEVICE_SETTING_SUB_PAGE_TYPE string picks
        // the page, here the brightness page, and the channel travels as a serializable extra.
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_BRIGHTNESS_SETTING");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.brightness_setting)).setTargetClass(CommonSubPageActivity.class).setExtras(extras).setVisible(visible).setReadOnly(isShareReadOnly);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_brightness, simplePresenter);
    }

    public void addHoveringAlarmItem() {
        // Shown only for app type 0, online channels, and devices with either HoveringAlarm or
        // HAV2.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && ProviderLocator.getAppProvider().getAppType() == 0
                && (presenter.getChannel().hasAbilityInDevice("HoveringAlarm")
                || presenter.getChannel().hasAbilityInDevice("HAV2"));
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_HOVERING_ALARM");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.hovering_alarm)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setExtras(extras);
        // Unlike SimplePresenter rows, this presenter also receives the device id. Shared-element
        // mode is switched on, as for smart locate, cruise and volume.
        BasePresenter basePresenter = new ViewSettingPresenter(this, builder, this.presenter.getChannel().getDeviceId());
        basePresenter.enableSharedElement();
        addItemView(IdRes.item_hovering_alarm, basePresenter);
    }

    public void addBaseInfoItem() {
        // The local variable hides the fragment field, so this.presenter is needed to reach the
        // channel presenter.
        DeviceBaseInfoPresenter presenter = new DeviceBaseInfoPresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_device_base_info, presenter);
    }

    public void addDefenceItem() {
        Bundle extras;
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Requires an online channel and senior configure permission, and excludes smart locks,
        // Vd2 and Ihg devices.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel()) && DeviceCapability.checkChannelPermission(presenter.getChannel(), DHDevice.Function.seniorConfigure.name()) && !DeviceCapability.isSmartLock(device) && !DeviceHelper.isVd2(device) && !DeviceHelper.isIhg(device);
        // Only a non-null, PaaS device must also have some alarm ability. For a null device or a
        // non-PaaS device the earlier result stands. For example, an online PaaS camera with no
        // alarm ability is hidden, while the same camera marked non-PaaS stays visible.
        visible = (device != null && !device.isNonPaasDevice()) ? visible && DeviceCapability.hasAnyAlarmAbility(presenter.getChannel()) : visible;
        extras = new Bundle();
        // The defence page gets ids as strings, not the serialized channel.
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.defence_setting)).setTargetClass(DefenceSettingActivity.class).setVisible(visible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_defence, simplePresenter);
    }

    public void addAlarmSoundItem() {
        // Visibility depends only on hasChannelAlarm. Unlike most rows, no offline or permission
        // check is made here.
        boolean visible = DeviceCapability.hasChannelAlarm(presenter.getChannel());
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.alarm_sound)).setTargetClass(AlarmSoundActivity.class).setVisible(visible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_alarm_sound, simplePresenter);
    }

    public void addAbAlarmSoundItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // This checks the ability on the device object itself, not through the channel's
        // hasAbilityInDevice used by other rows.
        boolean isAbVisible = !DeviceCapability.isChannelOffline(presenter.getChannel()) && device.hasAbility("AbAlarmSound");
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.ab_alarm_sound)).setTargetClass(AbAlarmSoundActivity.class).setVisible(isAbVisible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_ab_alarm_sound, simplePresenter);
    }

    public void addNotificationItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Needs an online channel and senior configure permission, and is not shown for Ihg or
        // non-PaaS devices.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && DeviceCapability.checkChannelPermission(presenter.getChannel(), DHDevice.
                Function.seniorConfigure.name()) && !DeviceHelper.isIhg(device) && !device.isNonPaasDevice();
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(
                StringRes.notifications_setting)).setTargetClass(NotificationsSettingActivity.class).setVisible(visible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_notifications, simplePresenter);
    }

    public void addCloudItem() {
        final DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // The cloud service row shows only for a PaaS device with exactly one channel, in special
        // mode. A two-channel device never shows it.
        boolean isSupport = !device.isNonPaasDevice() && device.getChannelNum() == 1 && DeviceCapability.isSpecialMode();
        final Bundle extras = new Bundle();
        // The web page URL comes from the provider at build time. The device id and channel index
        // travel as extras together with the flag that makes the page title follow the HTML.
        extras.putString("url", ProviderLocator.getWebViewUrlProvider().getCloudServiceUrl());
        extras.putString("DEVICE_SNCODE", device.getDeviceId());
        extras.putString("CHANNEL_INDEX", presenter.getChannel().getChannelId());
        extras.putBoolean("isTitleFollowHTML", true);
        ApItemBuilder builder = new ApItemBuilder();
        // With custom launch on, the builder has no target class. Launching is done by the
        // overridden launchTarget below.
        builder.setTitle(getString(StringRes.cloud_service)).setCustomLaunch(true).setVisible(isSupport).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder) {
            @Override
            public void launchTarget(View view) {
                // The base behaviour runs first, and then the router opens the route with the same
                // extras bundle. The bundle is final so the anonymous class can capture it.
                super.launchTarget(view);
                ARouter.getInstance().build("/app/activity/MyCloudWebViewActivity").with(extras).navigation();
            }
        };
        addItemView(IdRes.item_cloud_service, simplePresenter);
    }

    public void addLocalAlarmItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Local alarm needs special mode, an online channel the user owns, a device that is not
        // named as a doorbell, and at least one alarm input channel. A device reporting 0 inputs
        // is hidden.
        boolean visible = DeviceCapability.isSpecialMode() && !DeviceCapability.isChannelOffline(presenter.getChannel()) && !presenter.getChannel().isShared() && !DeviceHelper.isDoorbellByName(device) && device.getAlarmInChannels() > 0;
        Bundle extras = new Bundle();
        // This page gets the whole device object, not the channel.
        extras.putSerializable("DHDEVICE_INFO", device);
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LOCAL_ALARM");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(
                StringRes.local_alarm)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setExtras(extras);
        SimplePresenter localAlarmPresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_local_alarm, localAlarmPresenter);
    }

    public void addStorageItem() {
        // StorageSettingItem takes only the fragment and the channel and works out its own state.
        StorageSettingItem storageSettingItem = new StorageSettingItem<>(this, presenter.getChannel());
        addItemView(IdRes.item_storage, storageSettingItem);
    }

    public void addLocalStorageItem() {
        // Any one of the three storage abilities is enough, but the channel must be online and
        // have senior configure permission.
        boolean isVisible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && (presenter.getChannel().hasAbilityInDevice("LocalStorageEnable")
                || presenter.getChannel().hasAbilityInDevice("LocalRecord")
                || presenter.getChannel().hasAbilityInDevice("ChnLocalStorage"))
                && DeviceCapability.checkChannelPermission(presenter.getChannel(),
                DHDevice.Function.seniorConfigure.name());
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.local_storage)).setTargetClass(LocalStorageActivity.class).setVisible(isVisible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_local_storage, simplePresenter);
    }

    public void addElectricItem() {
        // ElectricPresenter handles its own visibility from the channel.
        ElectricPresenter electricPresenter = new ElectricPresenter<>(this, presenter.getChannel());
        addItemView(IdRes.item_electric, electricPresenter);
    }

    public void addSceneModeItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Scene mode is device-level and hidden for shared channels, so only owners can reach it.
        boolean visible = !DeviceCapability.isChannelOffline(
                presenter.getChannel()) && device.hasAbility("SceneMode") && !presenter.getChannel().isShared();
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", device);
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SCENE_MODE_SETTING");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(
                StringRes.scene_mode)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setExtras(extras);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_scene_mode, simplePresenter);
    }

    public void addSearchLightItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Needs an online channel, the SearchLight ability and configure permission. Read-only
        // follows the same shared-channel rule as brightness.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && presenter.getChannel().hasAbilityInDevice("SearchLight")
                && DeviceCapability.checkChannelPermission(presenter.getChannel(),
                DHDevice.Function.configure.name());
        boolean isShareReadOnly = false;
        if (presenter.getChannel().isShared() && !DeviceHelper.isChannelFunctionAvailable(presenter.getChannel(),
                DHDevice.Function.configure.name())) {
            isShareReadOnly = true;
        }
        ApItemBuilder builder = new ApItemBuilder();
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", device);
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SEARCH_LIGHT_SETTING");
        builder.setTitle(getString(StringRes.search_light)).setTargetClass(CommonSubPageActivity.class)
                .setExtras(extras).setVisible(visible).setReadOnly(isShareReadOnly);
        BasePresenter searchLightPresenter = new SimplePresenter(this, builder);
        // Attaches a guide item made of the guide text and a key string. Only this row registers a
        // guide here.
        searchLightPresenter.setGuideView(new GuideItem(getString(StringRes.search_light_guide),
                "device_search_light_guide"));
        addItemView(IdRes.item_search_light, searchLightPresenter);
    }

    public void addSirenItem() {
        // The siren row depends on the SirenTime ability. Its page gets only the device id, no
        // channel id.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && presenter.getChannel().hasAbilityInDevice("SirenTime")
                && DeviceCapability.checkChannelPermission(presenter.getChannel(),
                DHDevice.Function.configure.name());
        boolean isShareReadOnly = false;
        if (presenter.getChannel().isShared() && !DeviceHelper.isChannelFunctionAvailable(presenter.getChannel(),
                DHDevice.Function.configure.name())) {
            isShareReadOnly = true;
        }
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.siren_setting)).setTargetClass(SirenConfigActivity.class).setExtras(extras).setVisible(visible).setReadOnly(isShareReadOnly);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_siren, simplePresenter);
    }

    public void addLockAdvancedItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // The parentheses make the row hidden only when special mode and a shared channel occur
        // together. A shared lock outside special mode still shows it.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && (DeviceCapability.isSmartLock(device)) && (!DeviceCapability.isSpecialMode() || !presenter.getChannel().isShared());
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.lock_advanced_setting)).setTargetClass(LockAdvancedSettingActivity.class).setVisible(visible).setExtras(extras);
        ViewSettingPresenter basePresenter = new ViewSettingPresenter(this, builder,
                this.presenter.getChannel().getDeviceId());
        addItemView(IdRes.item_lock_advanced, basePresenter);
    }

    public void addShareItem() {
        // The local variable hides the field. this.presenter supplies the channel to the share
        // presenter.
        SharePresenter presenter = new SharePresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_share, presenter);
    }

    public void addUpgradeItem() {
        // UpgradePresenter works out its own visibility from the channel.
        UpgradePresenter presenter = new UpgradePresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_upgrade, presenter);
    }

    public void addAudioEncodeItem() {
        // AudioEncodePresenter takes the same arguments as the other self-contained item
        // presenters.
        AudioEncodePresenter presenter = new AudioEncodePresenter<>(this,
                this.presenter.getChannel());
        addItemView(IdRes.item_audio_encode, presenter);
    }

    public void addCloudStorageItem() {
        // CloudStoragePresenter is separate from the cloud service row built in addCloudItem.
        CloudStoragePresenter presenter = new CloudStoragePresenter<>(this,
                this.presenter.getChannel());
        addItemView(IdRes.item_cloud_storage, presenter);
    }

    private void addAiHumanCarItem() {
        // Stays false when there is no channel, which hides the row.
        boolean isAiEnable = false;
        if (this.presenter.getChannel() != null) {
            DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
            // Needs an online channel with AiHuman or AiCar, and excludes app type 1 when the
            // device has a shared channel. The same device under app type 0 still shows the row.
            if (!DeviceCapability.isChannelOffline(this.presenter.getChannel()) && (this.presenter.getChannel()
                    .hasAbilityInDevice("AiHuman") || this.presenter.getChannel().hasAbilityInDevice("AiCar"))
                    && !(ProviderLocator.getAppProvider().getAppType() == 1 && DeviceHelper.hasSharedChannel(device))) {
                isAiEnable = true;
            }
        }
        ApItemBuilder builder = new ApItemBuilder();
        Bundle extras = new Bundle();
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_AI_HUMAN_CAR");
        // The device id comes from the presenter directly, not from the channel as in the other
        // rows.
        extras.putString("device_id", presenter.getDeviceId());
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        builder.setTitle(getString(StringRes.ai_human_car)).setTargetClass(CommonSubPageActivity.class)
                .setExtras(extras).setVisible(isAiEnable);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_ai_human_car, simplePresenter);
    }

    public void addSmartLocateItem() {
        // Smart locate needs senior configure permission, an online channel and the SmartLocate
        // ability.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && DeviceCapability.checkChannelPermission(presenter.getChannel(), DHDevice.Function.seniorConfigure.name()) && presenter.getChannel().hasAbilityInDevice("SmartLocate");
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        extras.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_SMART_LOCATE");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.smart_locate)).setTargetClass(CommonSubPageActivity.class).setVisible(visible).setExtras(extras);
        BasePresenter cruisePresenter = new SimplePresenter(this, builder);
        cruisePresenter.enableSharedElement();
        addItemView(IdRes.item_smart_locate, cruisePresenter);
    }

    public void addTimedCruiseItem() {
        // Timed cruise checks only online state and the TimedCruise ability, with no permission
        // check.
        boolean isAbilityEnable = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && presenter.getChannel().hasAbilityInDevice("TimedCruise");
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.smart_cruise)).setTargetClass(SmartCruiseActivity.class).setVisible(isAbilityEnable).setExtras(extras);
        BasePresenter cruisePresenter = new SimplePresenter(this, builder);
        cruisePresenter.enableSharedElement();
        addItemView(IdRes.item_smart_cruise, cruisePresenter);
    }

    public void addWifiSettingItem() {
        // WifiSettingPresenter works out its own state from the channel.
        WifiSettingPresenter presenter = new WifiSettingPresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_wifi_setting, presenter);
    }

    public void addKeyListItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Lock rows share the online smart-lock condition. The key list gets the serialized
        // channel.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel()) && DeviceCapability.isSmartLock(device);
        Bundle extras = new Bundle();
        extras.putSerializable("DHCHANNEL_INFO", presenter.getChannel());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(
                StringRes.key_list)).setTargetClass(KeyListActivity.class).setVisible(visible).setExtras(extras);
        ViewSettingPresenter basePresenter = new ViewSettingPresenter(this, builder,
                presenter.getChannel().getDeviceId());
        addItemView(IdRes.item_key_list, basePresenter);
    }

    public void addUnlockRecordItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Unlike the key list, unlock records are hidden in special mode.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel())
                && (DeviceCapability.isSmartLock(device)) && (!DeviceCapability.isSpecialMode());
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", device);
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.unlock_record)).setTargetClass(UnlockRecordActivity.class).setVisible(visible).setExtras(extras);
        ViewSettingPresenter basePresenter =
                new ViewSettingPresenter(this, builder, this.presenter.getChannel().getDeviceId());
        addItemView(IdRes.item_unlock_record, basePresenter);
    }

    public void addCallRecordItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Call records are shown for smart locks, doorbells matched by name and Vd2 devices,
        // provided the channel is online.
        boolean visible = !DeviceCapability.isChannelOffline(
                presenter.getChannel()) && (DeviceCapability.isSmartLock(device)
                || DeviceHelper.isDoorbellByName(device) || DeviceHelper.isVd2(device));
        Bundle extras = new Bundle();
        extras.putSerializable("DHDEVICE_INFO", device);
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.call_record)).setTargetClass(CallRecordActivity.class).setVisible(visible).setExtras(extras);
        ViewSettingPresenter basePresenter =
                new ViewSettingPresenter(this, builder, this.presenter.getChannel().getDeviceId());
        addItemView(IdRes.item_call_record, basePresenter);
    }

    public void addSnapKeyListItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Same condition as the key list, but ids are passed as strings.
        boolean visible = !DeviceCapability.isChannelOffline(
                presenter.getChannel()) && DeviceCapability.isSmartLock(device);
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.snap_key_list)).setTargetClass(SnapKeyListActivity.class).setVisible(visible).setExtras(extras);
        ViewSettingPresenter basePresenter = new ViewSettingPresenter(this, builder,
                this.presenter.getChannel().getDeviceId());
        addItemView(IdRes.item_snap_key_list, basePresenter);
    }

    public void addVideoEncryptionItem() {
        // VideoEncryptionPresenter works out its own state from the channel.
        VideoEncryptionPresenter presenter = new VideoEncryptionPresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_video_encryption, presenter);
    }

    public void addVoiceInteractionItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // This presenter receives the cached device, not the channel, and it may be null.
        VoiceInteractionPresenter presenter = new VoiceInteractionPresenter<>(this, device);
        addItemView(IdRes.item_voice_interaction, presenter);
    }

    /**
     * The base fragment registers its receiver with this filter. Only the camera close-state
     * action is listened for.
     */
    @Override
    protected IntentFilter getReceiverFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("DEVICE_CAMERA_CLOSE_STATE_CHANGE");
        return filter;
    }

    /**
     * Turns a camera close-state broadcast into a Bundle and feeds it to the channel-camera row
     * presenter through onCreate.
     */
    @Override
    protected void onDynamicReceive(Context context, Intent intent) {
        // Broadcasts arriving while the fragment is inactive are ignored.
        if (!isActive()) {
            return;
        }
        String action = intent.getAction();
        if ("DEVICE_CAMERA_CLOSE_STATE_CHANGE".equals(action)) {
            Bundle data = intent.getExtras();
            // The response flag below is read straight from getExtras(), so an intent with no
            // extras is dropped here.
            if (data == null) {
                return;
            }
            String sncode = intent.getStringExtra("sncode");
            // A missing channel_index gives -1, which is sent on as the string "-1". Index 3
            // becomes "3".
            int channelID = intent.getIntExtra("channel_index", -1);
            Bundle bundle = new Bundle();
            bundle.putString("channel_id", String.valueOf(channelID));
            bundle.putString("device_id", sncode);
            // A missing CAMERA_CLOSE_STATE reads as false.
            bundle.putBoolean("DEVICE_SETTING_RESPONSE_DATA",
                    intent.getExtras().getBoolean("CAMERA_CLOSE_STATE"));
            // This looks up the presenter registered by addChannelCameraItem under
            // item_channel_camera. It is null when that item was never added, and then the
            // broadcast is dropped.
            BasePresenter presenter = getItemPresenter(IdRes.item_channel_camera);
            if (presenter != null) {
                presenter.onCreate(bundle);
            }
        }
    }

    public void addCustomRingItem() {
        // Shown whenever the channel passes hasCav2Channel. The page opens in reply mode through
        // the serialized RelateType.
        boolean visible = DeviceCapability.hasCav2Channel(presenter.getChannel());
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        extras.putSerializable("TYPE", DHDevice.RelateType.reply);
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.custom_reply_ring)).setTargetClass(CustomRingConfigActivity.class).setExtras(extras).setVisible(visible);
        SimplePresenter newPresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_custom_reply_ring, newPresenter);
    }

    public void addMoreSettingItem() {
        // MoreSettingPresenter works out its own state from the channel.
        MoreSettingPresenter presenter = new MoreSettingPresenter<>(this, this.presenter.getChannel());
        addItemView(IdRes.item_more_setting, presenter);
    }

    public void addChannelCameraItem() {
        ChannelCameraPresenter presenter = new ChannelCameraPresenter<>(this,
                this.presenter.getChannel());
        // This id is the one onDynamicReceive looks up, so the close-state broadcast reaches this
        // presenter.
        addItemView(IdRes.item_channel_camera, presenter);
    }

    public void addRelateChimeItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Chime linking needs an online channel, special mode, a doorbell catalog, and no shared
        // channel on the device.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel()) && DeviceCapability.isSpecialMode() && !DeviceHelper.hasSharedChannel(device) && DeviceHelper.isDoorbellCatalog(device);
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(
                StringRes.relate_chime)).setTargetClass(RelateChimeActivity.class).setExtras(extras).setVisible(visible);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_relate_chime, simplePresenter);
    }

    public void addRingtoneItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // Ringtone is the reverse of chime: it needs non-special mode and the Ring ability on the
        // device.
        boolean visible = !DeviceCapability.isChannelOffline(presenter.getChannel()) && !DeviceCapability.isSpecialMode() && device.hasAbility("Ring");
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        extras.putString("channel_id", presenter.getChannel().getChannelId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.ringtone)).setTargetClass(RingtoneActivity.class).setExtras(extras).setVisible(visible);
        SimplePresenter simplePresenter = new SimplePresenter(this, builder);
        addItemView(IdRes.item_ringtone, simplePresenter);
    }

    public void addVolumeConfigItem() {
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(presenter.getChannel().getDeviceId());
        // An empty gateway, or either alarm-sound ability, qualifies, but the channel must be
        // online and the device must have no shared channel.
        boolean b = (DeviceCapability.isEmptyGateway(device) || presenter.getChannel().hasAbilityInDevice("AccessoryAlarmSound") || presenter.getChannel().hasAbilityInDevice("DeviceAlarmSound")) && !DeviceCapability.isChannelOffline(presenter.getChannel()) && !DeviceHelper.hasSharedChannel(device);
        Bundle extras = new Bundle();
        extras.putString("device_id", presenter.getChannel().getDeviceId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(
                getString(StringRes.volume_setting)).setTargetClass(VolumeConfigActivity.class).setExtras(extras).setVisible(b);
        BasePresenter basePresenter = new SimplePresenter(this, builder);
        basePresenter.enableSharedElement();
        addItemView(IdRes.item_volume, basePresenter);
    }

    /**
     * The first resume only clears the flag. Every later resume, such as coming back from a
     * sub-page, calls reconnect when a presenter exists.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            if (presenter != null) {
                this.presenter.reconnect();
            }
        }
    }

    @Override
    public void initExtra() {
        // The presenter is created before the arguments are loaded.
        presenter = (T) new ChannelPresenter2<>(this);
        // When the arguments cannot be loaded, the host activity is finished. If the fragment has
        // no host yet, the presenter just stays without loaded arguments.
        if (!presenter.loadArgs(getArguments()) && getHostActivity() != null) {
            getHostActivity().finish();
        }
    }

}
