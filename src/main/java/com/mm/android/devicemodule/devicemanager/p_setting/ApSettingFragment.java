/*
 * Builds the settings screen for one DHAp. setupListeners adds one row per feature. Each row is
 * either a dedicated presenter built from this fragment and the DHAp, or a SimplePresenter set up
 * through an ApItemBuilder with a title, a target activity and extras. Every conditional row first
 * checks that the DHAp is online, then checks its type, IO direction and ability flags. The
 * secondary text view becomes an unshare or remove action, and tapping it opens a confirmation
 * menu whose red entry calls presenter.cancelShare() or presenter.deleteAp(). The presenter is
 * created in initExtra from the fragment arguments, and every other method reads the DHAp through
 * it.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.ResourceStyles;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.AlternateView;
import com.mm.android.devicemodule.contract.ApView;
import com.mm.android.devicemodule.mvp.presenter.ApSettingPresenter;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApSnapKeyListActivity;
import com.mm.android.devicemodule.devicemanager.p_apdoorlock.ApUnLockRecordActivity;
import com.mm.android.devicemodule.devicemanager.p_linkagevideo.LinkageListActivity;
import com.mm.android.devicemodule.devicemanager.p_protectionsetting.ApPeriodListActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.p_subpage.CommonSubPageActivity;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApScheduleItem;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApSignalPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DeviceBaseInfoPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.DoorStatusPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ElectricPresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SharePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.UpgradePresenter;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;

import java.util.ArrayList;

/**
 * Implements AlternateView on top of the inherited settings-fragment behaviour; the fragment
 * instance itself is handed as the view to each row presenter it creates.
 */
public class ApSettingFragment<T extends ApView> extends DeviceSettingFragment<T> implements AlternateView {

    /**
     * Confirmation for removing a DHAp that is not shared. The red OK entry is the only one that
     * acts, and it calls presenter.deleteAp(); showMenuDialog appends the cancel entry afterwards.
     */
    private void showRemoveConfirm() {
        int title = StringRes.web_station_remove_device;
        int messgage = StringRes.web_station_remove_ap_dev_prompt;
        ArrayList<CommonMenu4Lc> list = new ArrayList<>();
        CommonMenu4Lc cannel = new CommonMenu4Lc();
        cannel.setStringId(StringRes.web_station_ok);
        cannel.setTextAppearance(ResourceStyles.RedBoldText);
        cannel.setDrawId(DrawableRes.selector_common_menu);
        list.add(cannel);
        CommonMenuDialog dialog = new CommonMenuDialog();
        dialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc item) {
                // Entries are matched by string resource id, so the appended cancel entry, whose
                // id differs, falls through without calling the presenter.
                if (item.getStringId() == StringRes.web_station_ok) {
                    presenter.deleteAp();
                }
            }
        });
        showMenuDialog(title, messgage, list, dialog);
    }

    /**
     * Common dialog setup. It appends a cancel entry to the caller's list, so cancel always comes
     * last. A value of -1 for title or message leaves that key out of the arguments. The caller's
     * list is changed in place, so each dialog needs a fresh list.
     */
    private void showMenuDialog(int title, int message, ArrayList<CommonMenu4Lc> list, CommonMenuDialog dialog) {
        CommonMenu4Lc cancel = new CommonMenu4Lc();
        cancel.setStringId(StringRes.web_station_cancel);
        // The 16dp text and the 10dp top margin are converted to pixels, which sets cancel apart
        // from the action entries above it.
        cancel.setTextSize(ClickUtils.dip2px(getActivity(), 16.0F));
        cancel.setColorId(ColorIds.color_007ACC);
        cancel.setDrawId(DrawableRes.selector_common_menu);
        cancel.setMargins(0, ClickUtils.dip2px(getActivity(), 10.0F), 0, 0);
        list.add(cancel);
        Bundle args = new Bundle();
        if (title != -1) {
            args.putInt("TITLE", title);
        }
        if (message != -1) {
            args.putInt("MESSAGE", message);
        }
        args.putParcelableArrayList("BUTTON_KEY_LIST", list);
        dialog.setArguments(args);
        dialog.setCancelableOnTouchOutside(true);
        // Shown through the child fragment manager, so the dialog belongs to this fragment rather
        // than directly to the activity.
        dialog.show(getChildFragmentManager(), CommonMenuDialog.class.getSimpleName());
    }

    /**
     * Confirmation used for shared DHAps: the red entry calls presenter.cancelShare() instead of
     * deleting.
     */
    private void showDeleteConfirm() {
        int title = StringRes.web_station_tip_unshare;
        int messgage = StringRes.web_station_tip_unshare_ap_dev;
        ArrayList<CommonMenu4Lc> list = new ArrayList<>();
        CommonMenu4Lc cannel = new CommonMenu4Lc();
        cannel.setStringId(StringRes.web_station_cancel_shared);
        cannel.setTextAppearance(ResourceStyles.RedBoldText);
        cannel.setDrawId(DrawableRes.selector_common_menu);
        list.add(cannel);
        CommonMenuDialog dialog = new CommonMenuDialog();
        dialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc item) {
                if (item.getStringId() == StringRes.web_station_cancel_shared) {
                    presenter.cancelShare();
                }
            }
        });
        showMenuDialog(title, messgage, list, dialog);
    }

    @Override
    protected void bindSecondaryText(View view) {
        // Without a loaded DHAp the view is left as it is and gets no click listener.
        if (presenter.getDHAp() == null) {
            return;
        }
        // Share status is compared case-insensitively with enum names. Status share turns the view
        // into an enabled, visible unshare action, and auth or shareAndAuth hide it. Any other
        // status keeps the visibility the view already had.
        if (DHAp.ShareStatus.share.name().equalsIgnoreCase(presenter.getDHAp().getShareStatus())) {
            ((TextView) view).setText(StringRes.web_station_device_unshare);
            ClickUtils.setViewEnabled(true, view);
            view.setVisibility(View.VISIBLE);
        } else if (DHAp.ShareStatus.auth.name().equalsIgnoreCase(presenter.getDHAp().getShareStatus())
                || DHAp.ShareStatus.shareAndAuth.name().equalsIgnoreCase(presenter.getDHAp().getShareStatus())) {
            view.setVisibility(View.INVISIBLE);
        }
        // This check runs after the status branch, so it overrides the VISIBLE set above. The view
        // is hidden when the parent device is offline, or when the status is not share and the
        // parent is an AX device. A null parent device skips the check. Example: status share with
        // an offline parent ends INVISIBLE.
        if (presenter.getDHAp().getDhDevice() != null && ("offline".equalsIgnoreCase(presenter.getDHAp().getDhDevice().getStatus())
                || (!DHAp.ShareStatus.share.name().equalsIgnoreCase(presenter.getDHAp().getShareStatus())
                && DeviceCapability.isAxDevice(presenter.getDHAp().getDhDevice())))) {
            view.setVisibility(View.INVISIBLE);
        }
        // The dialog is chosen by isShared() at click time, not by the share-status string read
        // above, so the two fields decide different things.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The statistics event is reported on every tap, before either dialog opens and
                // whether or not the user confirms.
                ProviderLocator.getStatisticsProvider().reportEvent("E16_device_deviceDetail_deleteDevice", "E16_device_deviceDetail_deleteDevice");
                if (presenter.getDHAp().isShared()) {
                    showDeleteConfirm();
                } else {
                    showRemoveConfirm();
                }
            }
        });
    }

    @Override
    protected void setupListeners() {
        // Returns early when the fragment is inactive or no DHAp is loaded, because every add
        // method calls getDHAp() straight away.
        if (!isActive() || presenter.getDHAp() == null) {
            return;
        }

        // The base info, upgrade, signal, door status, battery and share rows, plus schedule, are
        // unconditional.
        addBaseInfoItem();
        addUpgradeItem();
        // This and the other optional add methods test the DHAp themselves and return without
        // adding a row when it does not qualify.
        addPeriodItem();
        addSignalItem();
        addScheduleItem();
        addDoorStatusItem();
        addBatteryItem();
        addSceneModeItem();
        addKeyListItem();
        addUnlockRecordItem();
        addSnapKeyItem();
        addShareItem();
        addSirenItem();
        addLinkageItem();
    }

    @Override
    protected void bindPrimaryText(View view) {
        // The primary text view is always hidden on this screen.
        view.setVisibility(View.GONE);
    }

    /**
     * Like the other unconditional rows, this pairs a feature presenter built from this fragment
     * and the current DHAp with a layout item id, and leaves the attaching to addItemView.
     */
    public void addBatteryItem() {
        ElectricPresenter electricPresenter = new ElectricPresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_battery, electricPresenter);
    }

    public void addBaseInfoItem() {
        DeviceBaseInfoPresenter baseInfoPresenter = new DeviceBaseInfoPresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_base_info, baseInfoPresenter);
    }

    public void addShareItem() {
        SharePresenter sharePresenter = new SharePresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_share, sharePresenter);
    }

    public void addUpgradeItem() {
        UpgradePresenter upgradePresenter = new UpgradePresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_upgrade, upgradePresenter);
    }

    public void addDoorStatusItem() {
        DoorStatusPresenter doorStatusPresenter = new DoorStatusPresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_door_status, doorStatusPresenter);
    }

    /**
     * The key list row appears only for an online SmartLock. The whole DHAp is passed to the
     * target page, serialized under DHAP_INFO.
     */
    public void addKeyListItem() {
        boolean isShow = false;
        if (!DeviceHelper.isApOffline(presenter.getDHAp())
                && DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getDHAp().getApType())) {
            isShow = true;
        }
        if (!isShow) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("DHAP_INFO", presenter.getDHAp());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(requireContext().getString(StringRes.web_station_ap_key_list)).setTargetActivity(ApKeyListActivity.class).setExtras(args).setExtras(args);
        // Passes on to the row whether the DHAp is shared.
        builder.setShared(presenter.getDHAp().isShared());
        SimplePresenter keyListPresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_key_list, keyListPresenter);
    }

    public void addScheduleItem() {
        ApScheduleItem contentPresenter = new ApScheduleItem<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_schedule, contentPresenter);
    }

    /**
     * The linkage row needs an online DHAp that is not an AlarmBell and whose IO type is in. The
     * target page receives only the device id and ap id strings.
     */
    public void addLinkageItem() {
        boolean isShow = false;
        if (!DeviceHelper.isApOffline(presenter.getDHAp())
                && !presenter.getDHAp().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getDHAp().getIoType())) {
            isShow = true;
        }
        if (!isShow) {
            return;
        }
        boolean isShare = presenter.getDHAp().isShared();
        Bundle bundle = new Bundle();
        bundle.putString("device_id", presenter.getDHAp().getDeviceId());
        bundle.putString("ap_id", presenter.getDHAp().getApId());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.web_station_association_video)).setShared(isShare).setTargetActivity(LinkageListActivity.class).setExtras(bundle);
        SimplePresenter linkagePresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_linkage, linkagePresenter);
    }

    /**
     * Shown for an online input DHAp that has neither the NoAccessories nor the OnlyArmed ability,
     * is none of the six excluded types, and has no parent device or a parent without SceneMode.
     * That last test is the exact opposite of the SceneMode test in addSceneModeItem, so at most
     * one of the two rows is added for a DHAp.
     */
    public void addPeriodItem() {
        boolean isShow = false;
        if ((!DeviceHelper.isApOffline(presenter.getDHAp())
                && !presenter.getDHAp().hasAbility("NoAccessories")
                && !presenter.getDHAp().hasAbility("OnlyArmed")
                && !DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getDHAp().getApType())
                && !DHAp.ApType.AlarmBell.name().equalsIgnoreCase(presenter.getDHAp().getApType())
                && !DHAp.ApType.WaterDetector.name().equalsIgnoreCase(presenter.getDHAp().getApType())
                && !DHAp.ApType.SmokeDetector.name().equalsIgnoreCase(presenter.getDHAp().getApType())
                && !DHAp.ApType.UrgencyButton.name().equalsIgnoreCase(presenter.getDHAp().getApType())
                && !DHAp.ApType.GasSensor.name().equalsIgnoreCase(presenter.getDHAp().getApType()))
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getDHAp().getIoType())
                && (presenter.getDHAp().getDhDevice() == null || !presenter.getDHAp().getDhDevice().hasAbility("SceneMode"))) {
            isShow = true;
        }
        // A parent that is an AX device also suppresses the row; this is checked apart from
        // isShow, and with no parent device the row can still appear.
        if (!isShow || (presenter.getDHAp().getDhDevice() != null && DeviceCapability.isAxDevice(presenter.getDHAp().getDhDevice()))) {
            return;
        }
        Bundle extra = new Bundle();
        extra.putString("device_id", presenter.getDHAp().getDeviceId());
        extra.putString("ap_id", presenter.getDHAp().getApId());
        // Sharing reaches the target page through IS_DISABLE_PERIOD_SETTING rather than through
        // the builder's shared flag: a shared DHAp opens the page with that flag true.
        extra.putBoolean("IS_DISABLE_PERIOD_SETTING", presenter.getDHAp().isShared());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.web_station_protect_set)).setTargetActivity(ApPeriodListActivity.class).setExtras(extra);
        SimplePresenter alarmPresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_period, alarmPresenter);
    }

    /**
     * A read-only row. It needs an online input DHAp that is neither AlarmBell nor RemoteControl,
     * a parent device with SceneMode, and DeviceCapability.isSpecialMode() returning true. If any
     * check fails, isShow stays false.
     */
    public void addSceneModeItem() {
        boolean isShow = false;
        if ((!DeviceHelper.isApOffline(presenter.getDHAp())
                && !presenter.getDHAp().getApType().equalsIgnoreCase(DHAp.ApType.AlarmBell.name())
                && !presenter.getDHAp().getApType().equalsIgnoreCase(DHAp.ApType.RemoteControl.name()))
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getDHAp().getIoType())
                && presenter.getDHAp().getDhDevice() != null) {
            if (presenter.getDHAp().getDhDevice().hasAbility("SceneMode")) {
                isShow = DeviceCapability.isSpecialMode();
            }
        }
        if (!isShow) {
            return;
        }
        // The first match wins. The OnlyArmed ability gives the guard-only text; otherwise
        // apEnable off gives the rest/disarm text, and anything else gives the set text. Example:
        // an OnlyArmed DHAp with apEnable off still shows guard-only.
        String content = presenter.getDHAp().hasAbility("OnlyArmed") ? getString(StringRes.device_manager_guard_only) :
                (DHAp.ApEnable.off.name().equalsIgnoreCase(presenter.getDHAp().getApEnable()))
                        ? getString(StringRes.device_img_receive_warning_device_fortify_mode_restdisarm)
                        : getString(StringRes.device_img_receive_warning_device_fortify_mode_set);
        boolean isShare = presenter.getDHAp().isShared();
        ApItemBuilder builder = new ApItemBuilder();
        // setClickable(false) and no target activity make this a display-only row.
        builder.setTitle(getString(StringRes.device_manager_scene_mode)).setShared(isShare).setClickable(false).setContent(content);
        SimplePresenter sceneModePresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_scene_mode, sceneModePresenter);
    }

    /**
     * The siren row needs an online input DHAp with the LinkageSiren ability. It opens the generic
     * sub-page activity, which DEVICE_SETTING_SUB_PAGE_TYPE tells which page to show.
     */
    public void addSirenItem() {
        boolean isShow = false;
        if (!DeviceHelper.isApOffline(presenter.getDHAp())
                && presenter.getDHAp().hasAbility("LinkageSiren")
                && DHAp.IoType.in.name().equalsIgnoreCase(presenter.getDHAp().getIoType())
        ) {
            isShow = true;
        }
        if (!isShow) {
            return;
        }
        boolean isShare = presenter.getDHAp().isShared();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHAP_INFO", presenter.getDHAp());
        bundle.putString("DEVICE_SETTING_SUB_PAGE_TYPE", "SUB_PAGE_LINKAGE_SCOUT_SIREN");
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(getString(StringRes.scout_linkage_siren)).setShared(isShare).setTargetActivity(CommonSubPageActivity.class).setExtras(bundle);
        SimplePresenter sirenPresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_siren, sirenPresenter);

    }

    public void addSignalItem() {
        ApSignalPresenter apSignalPresenter = new ApSignalPresenter<>(ApSettingFragment.this, presenter.getDHAp());
        addItemView(IdRes.item_ap_signal, apSignalPresenter);
    }

    /**
     * Same visibility rule as the key list row (an online SmartLock), but it opens the snap key
     * list instead.
     */
    public void addSnapKeyItem() {
        boolean isShow = false;
        if (!DeviceHelper.isApOffline(presenter.getDHAp())
                && DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getDHAp().getApType())) {
            isShow = true;
        }
        if (!isShow) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("DHAP_INFO", presenter.getDHAp());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(requireContext().getString(StringRes.dev_bluetooth_snapkey_list)).setTargetActivity(ApSnapKeyListActivity.class).setExtras(args);
        builder.setShared(presenter.getDHAp().isShared());
        SimplePresenter snapKeyPresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_snapkey_list, snapKeyPresenter);
    }

    /**
     * Shown for an online SmartLock only when isSpecialMode() is false, the reverse of what the
     * scene mode row requires. Unlike the key list rows, it does not set the builder's shared
     * flag.
     */
    public void addUnlockRecordItem() {

        boolean isShow = false;
        if (!DeviceHelper.isApOffline(presenter.getDHAp())
                && DHAp.ApType.SmartLock.name().equalsIgnoreCase(presenter.getDHAp().getApType())) {
            if (!DeviceCapability.isSpecialMode()) {
                isShow = true;
            }
        }
        if (!isShow) {
            return;
        }
        Bundle args = new Bundle();
        args.putSerializable("DHAP_INFO", presenter.getDHAp());
        ApItemBuilder builder = new ApItemBuilder();
        builder.setTitle(requireContext().getString(StringRes.device_manager_doorlock_record_title)).setTargetActivity(ApUnLockRecordActivity.class).setExtras(args);
        SimplePresenter unlockPresenter = new SimplePresenter<>(ApSettingFragment.this, builder);
        addItemView(IdRes.item_ap_unlock_record, unlockPresenter);
    }

    @Override
    public void initExtra() {
        // The presenter is assigned before the check, so it is set even when the arguments are
        // rejected. Rejected arguments finish getActivity() only when getActivity() is non-null.
        presenter = (T) new ApSettingPresenter<>(this);
        if (!presenter.loadArgs(getArguments())) {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }
}
