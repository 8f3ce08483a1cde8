/*
 * Shows and changes two alarm-sound settings for a device: one for the device itself and one for
 * its accessories, each with an on/off switch and an optional ringtone row. The presenter is
 * created in initExtra and is then asked for every decision: which sections are supported, whether
 * switches or ringtones are read-only, and whether custom ringtones exist. The presenter also
 * loads the current values and pushes them back through the show/hide/set callbacks below. Tapping
 * a ringtone row opens CustomRingConfigActivity for a result. The chosen name comes back in
 * onActivityResult under the request code that matches the row.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.contract.ConfigView;
import com.mm.android.devicemodule.contract.SwitchView;
import com.mm.android.devicemodule.mvp.presenter.AlarmSoundPresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AlarmSoundActivity<T extends SwitchView> extends BaseManagerFragmentActivity<T> implements ConfigView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener {
    private CommonItem accessoryRingItem;
    private CommonItem accessorySwitchItem;
    private CommonItem deviceRingItem;
    private CommonItem deviceSwitchItem;
    private LinearLayout accessoryLayout;
    private LinearLayout deviceLayout;

    /**
     * Sets up the accessory switch and loads its current state through the presenter. The ringtone
     * row is configured only when custom rings are supported. Otherwise that row is hidden and the
     * switch loses its bottom divider, since nothing sits below it.
     */
    private void initAccessorySound() {
        accessorySwitchItem.setTitle(StringRes.accessory_alarm_sound);
        accessorySwitchItem.setSubVisible(false);
        accessorySwitchItem.setSwitchVisible(true);
        accessorySwitchItem.setOnSwitchClickListener(this);
        // A read-only switch stays visible but cannot be toggled.
        accessorySwitchItem.setSwitchEnable(!((SwitchView) presenter).isSwitchReadOnly());

        ((SwitchView) presenter).loadAccessorySoundSwitch();
        if (((SwitchView) presenter).isCustomRingSupported()) {
            accessorySwitchItem.setBottomLineVisible(true);
            accessorySwitchItem.setBottomLineLeftMargin(15);
            accessorySwitchItem.setVisibility(View.VISIBLE);
            setupAccessoryRingItem();
        } else {
            accessorySwitchItem.setBottomLineVisible(false);
            accessoryRingItem.setVisibility(View.GONE);
        }
    }

    /**
     * Mirror of initAccessorySound for the device section; it uses the device views and the device
     * load call.
     */
    private void initDeviceSound() {
        deviceSwitchItem.setTitle(StringRes.device_alarm_sound);
        deviceSwitchItem.setSubVisible(false);
        deviceSwitchItem.setSwitchVisible(true);
        deviceSwitchItem.setOnSwitchClickListener(this);
        deviceSwitchItem.setSwitchEnable(!((SwitchView) presenter).isSwitchReadOnly());

        ((SwitchView) presenter).loadDeviceSoundSwitch();
        if (((SwitchView) presenter).isCustomRingSupported()) {
            deviceSwitchItem.setBottomLineVisible(true);
            deviceSwitchItem.setBottomLineLeftMargin(15);
            deviceSwitchItem.setVisibility(View.VISIBLE);
            setupDeviceRingItem();
        } else {
            deviceSwitchItem.setBottomLineVisible(false);
            deviceRingItem.setVisibility(View.GONE);
        }
    }

    /**
     * The row is disabled, not hidden, when ringtones are read-only. Clicks open the ring picker
     * with request code 10002, which onActivityResult maps back to this accessory row.
     */
    private void setupAccessoryRingItem() {
        accessoryRingItem.setItemEnable(!((SwitchView) presenter).isRingReadOnly());
        accessoryRingItem.setTitleEnable(true);
        accessoryRingItem.setTitle(StringRes.accessory_ring_tone);
        accessoryRingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRingConfig(DHDevice.RelateType.accessory, 10002);
            }
        });
        ((SwitchView) presenter).loadAccessoryRing();
    }

    /**
     * Same as setupAccessoryRingItem, but with request code 10001, which onActivityResult routes
     * to the device row.
     */
    private void setupDeviceRingItem() {
        deviceRingItem.setItemEnable(!((SwitchView) presenter).isRingReadOnly());
        deviceRingItem.setTitleEnable(true);
        deviceRingItem.setTitle(StringRes.device_ring_tone);
        deviceRingItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRingConfig(DHDevice.RelateType.device, 10001);
            }
        });
        ((SwitchView) presenter).loadDeviceRing();
    }

    /**
     * Forwards this activity's own launch extras to the picker and adds the section type under
     * "TYPE". The picker reuses those extras to reach the presenter data it needs. The request
     * code decides which row receives the returned name.
     */
    private void openRingConfig(DHDevice.RelateType RelateType, int RequestCode) {
        Intent intent = new Intent(this, CustomRingConfigActivity.class);
        Bundle bundle = getIntent().getExtras();
        bundle.putSerializable("TYPE", RelateType);
        intent.putExtras(bundle);
        startActivityForResult(intent, RequestCode);
    }

    @Override
    public void hideAccessoryRingLoading() {
        accessoryRingItem.setLoadingVisible(false);
    }

    @Override
    public void showDeviceRingFallback() {
        deviceRingItem.setName(StringRes.default_item_name);
    }

    /**
     * Only title click id 0 closes the screen; any other id is ignored.
     */
    @Override
    public void onCommonTitleClick(int arg0) {
        if (arg0 == 0) {
            finish();
        }
    }

    @Override
    public void showAccessoryRingName(String ringName) {
        accessoryRingItem.setName(ringName);
    }

    /**
     * The fallback text is written with setNoArrowName, whereas the ring fallbacks use setName.
     */
    @Override
    public void showDeviceSwitchFallback() {
        deviceSwitchItem.setNoArrowName(StringRes.default_item_name);
    }

    @Override
    public void showAccessoryRingLoading() {
        accessoryRingItem.setLoadingVisible(true);
    }

    @Override
    public void hideDeviceSwitchLoading() {
        deviceSwitchItem.setLoadingVisible(false);
    }

    @Override
    public void hideDeviceRingLoading() {
        deviceRingItem.setLoadingVisible(false);
    }

    @Override
    public void showDeviceRingName(String ringName) {
        deviceRingItem.setName(ringName);
    }

    @Override
    public void showDeviceSwitchLoading() {
        deviceSwitchItem.setLoadingVisible(true);
    }

    @Override
    public void showAccessorySwitchLoading() {
        accessorySwitchItem.setLoadingVisible(true);
    }

    @Override
    public void showDeviceRingLoading() {
        deviceRingItem.setLoadingVisible(true);
    }

    @Override
    public void showAccessorySwitchFallback() {
        accessorySwitchItem.setNoArrowName(StringRes.default_item_name);
    }

    /**
     * The presenter reads the launch intent here, so it must already exist from initExtra.
     */
    @Override
    protected void initViews() {
        ((SwitchView) presenter).initIntentData(getIntent());
    }

    @Override
    public void showAccessoryRingFallback() {
        accessoryRingItem.setName(StringRes.default_item_name);
    }

    @Override
    public void hideAccessorySwitchLoading() {
        accessorySwitchItem.setLoadingVisible(false);
    }

    @Override
    public void setDeviceSwitchSelected(boolean isOpen) {
        deviceSwitchItem.setSwitchSelected(isOpen);
    }

    @Override
    public void setAccessorySwitchSelected(boolean isOpen) {
        accessorySwitchItem.setSwitchSelected(isOpen);
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_alarm_sound);
    }

    /**
     * The presenter is created after the base setup. Every other method casts it to SwitchView, so
     * it must be non-null before any of them runs.
     */
    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new AlarmSoundPresenter<>(this);
    }

    /**
     * Results without RESULT_OK, without data or without "RINGTONE_NAME" are dropped. For example,
     * requestCode 10001 with name "Bell" sets the device row to "Bell". An unknown request code is
     * ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || !data.hasExtra("RINGTONE_NAME")) {
            return;
        }
        String selectName = data.getStringExtra("RINGTONE_NAME");
        if (requestCode == 10001) {
            showDeviceRingName(selectName);
        } else if (requestCode == 10002) {
            showAccessoryRingName(selectName);
        }
    }

    /**
     * The presenter is asked for the opposite of the switch's current state. If the device switch
     * shows on, setDeviceSoundEnable(false) is sent. The switch is not flipped here; it changes
     * only when setDeviceSwitchSelected or setAccessorySwitchSelected is called.
     */
    @Override // com.mm.android.mobilecommon.widget.CommonItem.OnSwitchClickListener
    public void onCommonSwitchClick(View v) {
        int id = v.getId();
        if (id == IdRes.device_sound_switch) {
            ((SwitchView) presenter).setDeviceSoundEnable(!deviceSwitchItem.isSwitchSelected());
        } else if (id == IdRes.accessory_sound_switch) {
            ((SwitchView) presenter).setAccessorySoundEnable(!accessorySwitchItem.isSwitchSelected());
        }
    }

    /**
     * Binds all six views and then decides per section: a section the presenter does not support
     * is hidden entirely. This relies on the content view from initData and on a presenter already
     * in place.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        deviceLayout = findViewById(IdRes.device_sound_layout);
        deviceSwitchItem = findViewById(IdRes.device_sound_switch);
        deviceRingItem = findViewById(IdRes.device_ring_item);
        accessoryLayout = findViewById(IdRes.accessory_sound_layout);
        accessorySwitchItem = findViewById(IdRes.accessory_sound_switch);
        accessoryRingItem = findViewById(IdRes.accessory_ring_item);

        if (((SwitchView) presenter).supportDeviceSound()) {
            initDeviceSound();
        } else {
            deviceLayout.setVisibility(View.GONE);
        }
        if (((SwitchView) presenter).supportAccessorySound()) {
            initAccessorySound();
        } else {
            accessoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Back icon on the left and no right icon; its click id 0 is handled in onCommonTitleClick.
     */
    @Override
    protected View createAnchorView() {
        CommonTitle commonTitle = findViewById(IdRes.title);
        commonTitle.initView(DrawableRes.title_back, 0, StringRes.alarm_sound_title);
        commonTitle.setOnTitleClickListener(this);
        return commonTitle;
    }
}
