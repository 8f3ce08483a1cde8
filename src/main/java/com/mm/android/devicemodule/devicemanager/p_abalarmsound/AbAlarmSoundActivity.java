/*
 * Screen with an alarm-sound switch and a sound-volume row, driven by a SoundVolumePresenter that
 * loads state and answers through the show, hide and state callbacks here. initViews hands the
 * launch intent to the presenter, and initListeners binds both rows, hides the volume row and asks
 * for the alarm sound. The volume row appears only once the presenter reports an active, open
 * switch on a device with decibel ability. Tapping the row opens SoundVolumeActivity for a result,
 * and the chosen level comes back through onActivityResult.
 */
package com.mm.android.devicemodule.devicemanager.p_abalarmsound;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.RecordView;
import com.mm.android.devicemodule.contract.ToggleView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.presenter2.SoundVolumePresenter;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AbAlarmSoundActivity<T extends ToggleView> extends BaseManagerFragmentActivity<T> implements RecordView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, View.OnClickListener {
    /**
     * Both rows are assigned only in initListeners, so every show, hide and loading callback below
     * relies on that having run first.
     */
    private CommonItem switchItem;
    private CommonItem volumeItem;
    private String soundVolume;

    @Override
    public void onCommonTitleClick(int menuType) {
        if (menuType == 0) {
            finish();
        }
    }

    @Override
    public void showSwitchName() {
        hideSwitchLoading();
        switchItem.setNoArrowName(StringRes.itemPlaceholderName);
    }

    @Override
    public void showVolumeName() {
        hideVolumeLoading();
        volumeItem.setName(StringRes.itemPlaceholderName);
    }

    @Override
    public void showSwitchLoading() {
        switchItem.setLoadingVisible(true);
    }

    @Override
    public void hideSwitchLoading() {
        switchItem.setLoadingVisible(false);
    }

    @Override
    public void showVolumeLoading() {
        volumeItem.setLoadingVisible(true);
    }

    @Override
    public void hideVolumeLoading() {
        volumeItem.setLoadingVisible(false);
    }

    @Override
    protected void initData() {
        setContentView(LayoutRes.activityAbAlarmSound);
    }

    @Override
    protected void initViews() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        switchItem = findViewById(IdRes.alarmSoundItem);
        volumeItem = findViewById(IdRes.soundVolume);
        switchItem.setTitle(StringRes.alarmSoundTitle);
        switchItem.setSubVisible(false);
        switchItem.setSwitchVisible(true);
        switchItem.setBottomLineVisible(false);
        switchItem.setOnSwitchClickListener(this);
        volumeItem.setTitle(StringRes.soundVolumeTitle);
        volumeItem.setBottomLineVisible(false);
        volumeItem.setOnClickListener(this);
        // The row stays hidden until onSwitchStateChanged reports an active, open switch.
        hideVolumeItem();
        presenter.loadAlarmSound();
        // Both controls are disabled when the presenter reports lacksSeniorConfigure(), but the
        // volume title is still set enabled.
        switchItem.setSwitchEnable(!presenter.lacksSeniorConfigure());
        volumeItem.setItemEnable(!presenter.lacksSeniorConfigure());
        volumeItem.setTitleEnable(true);
    }

    @Override
    protected View createAnchorView() {
        CommonTitle title = findViewById(IdRes.title);
        title.initView(DrawableRes.titleBack, 0, StringRes.alarmSoundTitle);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new SoundVolumePresenter<>(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10001 is the request code that onClick uses, and the picker returns its choice in the
        // SOUND_VOLUME extra. A cancelled result leaves the shown volume unchanged.
        if (requestCode == 10001 && resultCode == RESULT_OK) {
            setSoundVolume(data.getStringExtra("SOUND_VOLUME"));
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == IdRes.soundVolume) {
            Intent intent = new Intent(this, SoundVolumeActivity.class);
            // Forwards the launch extras plus the current level so the picker can start from it.
            // soundVolume is null until setSoundVolume has run.
            Bundle bundle = getIntent().getExtras();
            bundle.putString("SOUND_VOLUME", soundVolume);
            intent.putExtras(bundle);
            startActivityForResult(intent, 10001);
        }
    }

    @Override
    public void onCommonSwitchClick(View view) {
        if (view.getId() == IdRes.alarmSoundItem) {
            // Asks for the opposite of the shown state without flipping the switch itself. The
            // switch changes only when the presenter answers through onSwitchStateChanged.
            presenter.setAlarmSoundEnabled(!switchItem.isSwitchSelected());
        }
    }

    @Override
    public void onSwitchStateChanged(boolean isOpen, boolean isActive) {
        // the presenter's handlers show the spinner as the reply comes in and nothing hides it after
        hideSwitchLoading();
        switchItem.setSwitchSelected(isOpen);
        // Only an active update changes the volume row. Open with decibel ability shows it and
        // fetches the volume, closed hides it, and an inactive update only sets the switch.
        if (isActive) {
            if (isOpen) {
                if (presenter.hasDecibelAbility()) {
                    showVolumeItem();
                    presenter.loadSoundVolume();
                }
            } else {
                hideVolumeItem();
            }
        }
    }

    @Override
    public void setSoundVolume(String volume) {
        soundVolume = volume;
        hideVolumeLoading();
        // The level text is inserted into the soundVolumeFormat string resource as its format
        // argument.
        volumeItem.setName(getResources().getString(StringRes.soundVolumeFormat, volume));
    }

    public void hideVolumeItem() {
        volumeItem.setVisibility(View.GONE);
    }

    public void showVolumeItem() {
        volumeItem.setVisibility(View.VISIBLE);
    }

}
