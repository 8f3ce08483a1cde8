/*
 * Shows the lock's advanced settings: face and touch unlock, talk and play volume, outside open
 * and wide dynamic. A DeviceSettingsPresenter does the device work and reports back through this
 * activity. It is created in initExtra and receives the launch intent in initViews. Taps on
 * switches and volume rows become presenter calls. The presenter then drives every row's
 * visibility, checked state, loading spinner, failure text and enabled state through the view
 * callbacks below. Ability loading starts 100 ms after the views are wired, so the callbacks find
 * their rows already looked up.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.contract.BigSwitchView;
import com.mm.android.devicemodule.contract.StringIntView;
import com.mm.android.devicemodule.presenter2.DeviceSettingsPresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.dialog.WheelSelectDialog;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.TreeMap;

/**
 * Generic over the presenter's contract type. Every presenter call casts back to StringIntView,
 * because the field is typed T.
 */
public class LockAdvancedSettingActivity<T extends StringIntView> extends BaseManagerFragmentActivity<T> implements BigSwitchView, CommonTitle.OnTitleClickListener, CommonItem.OnSwitchClickListener, View.OnClickListener {

    /**
     * Wraps the face unlock row, so hiding it removes the whole row, not just the switch.
     */
    private View toggleContainer;
    private CommonItem firstSwitchItem;
    /**
     * Wraps the touch unlock row, for the same reason as toggleContainer.
     */
    private View secondContainer;
    private CommonItem secondSwitchItem;
    private CommonItem talkSoundItem; // 选购机通话音量
    private CommonItem playSoundItem; // 播放音量
    private CommonItem thirdSwitchItem; // 可外开

    /**
     * Shown or hidden as a unit by setBlockVisible.
     */
    private View blockView;

    private CommonItem fourthSwitchItem; // 宽动态开关

    /**
     * Holds the latest volume wheel. Each showRollSelectDialog call replaces it, and the confirm
     * listener reads the selected index from whatever it holds when tapped.
     */
    WheelSelectDialog rollSelectDialog;

    /**
     * The presenter must already exist here, since this dereferences it straight away; initExtra
     * is where it is assigned.
     */
    @Override
    protected void initViews() {
        ((StringIntView) this.presenter).handleIntent(getIntent());
    }

    /**
     * The layout must be set before initListeners and createAnchorView call findViewById, or every
     * lookup returns null.
     */
    @Override
    protected void initData() {
        setContentView(LayoutRes.activity_lock_advanced_setting);
    }

    /**
     * The cast to T is unchecked. DeviceSettingsPresenter gets this activity as its view so it can
     * call the setters below.
     */
    @Override
    public void initExtra() {
        super.initExtra();
        this.presenter = (T) new DeviceSettingsPresenter<>(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks before the presenter exists are dropped.
        if (this.presenter == null) {
            return;
        }

        int id = v.getId();
        // Each volume row opens the wheel at the current volume the presenter holds for its key.
        // The same key ("talksound" or "playsound") is passed on so the confirmed choice is saved
        // under it.
        if (id == IdRes.talk_sound_item) {
            showRollSelectDialog(((StringIntView) this.presenter).getSoundVolume("talksound"), "talksound");
        } else if (id == IdRes.play_sound_item) {
            showRollSelectDialog(((StringIntView) this.presenter).getSoundVolume("playsound"), "playsound");
        }
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (this.presenter == null) {
            return;
        }

        // Each switch sends the negation of what it currently shows as the requested new value.
        // The row's own checked state changes only through the setXxxSwitchChecked callbacks.
        int id = v.getId();
        if (id == IdRes.face_unlock_item) {
            // Only turning face unlock on needs the confirm dialog; turning it off is sent at once
            // as false.
            if (this.firstSwitchItem.isSwitchSelected()) { // 关闭脸开门
                ((StringIntView) this.presenter).setOpenDoorByFace(!this.firstSwitchItem.isSwitchSelected());
            } else {
                showConfirmDialog();
            }
        } else if (id == IdRes.touch_unlock_item) {
            ((StringIntView) this.presenter).setOpenDoorByTouch(!this.secondSwitchItem.isSwitchSelected());
        } else if (id == IdRes.outside_open_item) {
            ((StringIntView) this.presenter).setBeOpenedDoor(!this.thirdSwitchItem.isSwitchSelected());
        } else if (id == IdRes.wide_dynamic_item) {
            ((StringIntView) this.presenter).setWideDynamic(!this.fourthSwitchItem.isSwitchSelected());
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.toggleContainer = findViewById(IdRes.face_unlock_layout);

        // 脸开门
        this.firstSwitchItem = findViewById(IdRes.face_unlock_item);
        this.firstSwitchItem.setTitle(StringRes.face_unlock);
        this.firstSwitchItem.setSubVisible(false);
        // Every row starts with its spinner showing. It stays until the presenter calls the
        // matching loading setter with false.
        this.firstSwitchItem.setLoadingVisible(true);
        this.firstSwitchItem.setOnSwitchClickListener(this);

        // 触摸开门
        this.secondContainer = findViewById(IdRes.touch_unlock_layout);
        this.secondSwitchItem = findViewById(IdRes.touch_unlock_item);
        this.secondSwitchItem.setTitle(StringRes.touch_unlock);
        this.secondSwitchItem.setSubVisible(false);
        this.secondSwitchItem.setLoadingVisible(true);
        this.secondSwitchItem.setOnSwitchClickListener(this);

        // 选购机通话音量
        this.talkSoundItem = findViewById(IdRes.talk_sound_item);
        this.talkSoundItem.setTitle(StringRes.talk_sound_volume);
        this.talkSoundItem.setLoadingVisible(true);
        this.talkSoundItem.setOnClickListener(this);

        // 播放音量
        this.playSoundItem = findViewById(IdRes.play_sound_item);
        this.playSoundItem.setTitle(StringRes.play_sound_volume);
        this.playSoundItem.setLoadingVisible(true);
        this.playSoundItem.setOnClickListener(this);

        // 可外开
        this.thirdSwitchItem = findViewById(IdRes.outside_open_item);
        this.thirdSwitchItem.setTitle(StringRes.outside_open);
        this.thirdSwitchItem.setSubVisible(false);
        this.thirdSwitchItem.setLoadingVisible(true);
        this.thirdSwitchItem.setOnSwitchClickListener(this);

        this.blockView = findViewById(IdRes.block_layout);

        // 宽动态开关
        this.fourthSwitchItem = findViewById(IdRes.wide_dynamic_item);
        this.fourthSwitchItem.setTitle(StringRes.wide_dynamic);
        this.fourthSwitchItem.setSubVisible(false);
        this.fourthSwitchItem.setLoadingVisible(true);
        this.fourthSwitchItem.setOnSwitchClickListener(this);

        // 延迟获取能力集
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isActivityDestroyed()) {
                    ((StringIntView) LockAdvancedSettingActivity.this.presenter).refreshAbilities();
                }
            }
        }, 100);

    }

    /**
     * Builds the title bar with a back icon and the advanced-settings title, and routes its clicks
     * to this activity.
     */
    @Override
    protected View createAnchorView() {
        CommonTitle title = findViewById(IdRes.lock_advanced_title);
        title.initView(DrawableRes.common_title_back, 0, StringRes.lock_advanced_setting);
        title.setOnTitleClickListener(this);

        return title;
    }

    /**
     * Cancel has no listener and only closes the dialog. Confirm negates the switch state at the
     * moment of the tap, which is still unchecked when the dialog came from the off state, so it
     * sends true.
     */
    private void showConfirmDialog() {
        new MessageDialog.Builder(this)
                .setTitle5(StringRes.face_unlock_open_tip)
                .setLeftButton(StringRes.common_cancel, null)
                .setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int button, boolean needToClose) {
                        ((StringIntView) presenter).setOpenDoorByFace(!firstSwitchItem.isSwitchSelected());
                    }
                }).build().show(this.getSupportFragmentManager(), null);
    }

    /**
     * Options are keyed 0 to 5: mute, then levels 1 to 5. A TreeMap keeps them in ascending key
     * order for the wheel. Whatever index the wheel reports is passed unchanged to setSoundVolume,
     * together with the key.
     */
    private void showRollSelectDialog(int currentSelectedIndex, final String key) {
        rollSelectDialog = new WheelSelectDialog();

        rollSelectDialog.setConfirmListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Dismisses before saving, so the wheel closes even when the presenter is null.
            if (rollSelectDialog != null) {
                rollSelectDialog.dismiss();
            }
            if (presenter != null) {
                int index = rollSelectDialog.getSelectedIndex();
                ((StringIntView) presenter).setSoundVolume(key, index);
            }
        }
    });


        Bundle bundle = new Bundle();
        TreeMap<Integer, String> treeMap = new TreeMap<Integer, String>();
        treeMap.put(0, getString(StringRes.volume_mute));
        treeMap.put(1, getString(StringRes.volume_level_1));
        treeMap.put(2, getString(StringRes.volume_level_2));
        treeMap.put(3, getString(StringRes.volume_level_3));
        treeMap.put(4, getString(StringRes.volume_level_4));
        treeMap.put(5, getString(StringRes.volume_level_5));
        bundle.putSerializable("commonSourceInfo", treeMap);
        // Any key other than "talksound" gets the play volume title.
        bundle.putString("commonSelectDialogTitle", "talksound".equals(key) ? getString(StringRes.talk_sound_volume) : getString(StringRes.play_sound_volume));
        // Pre-selects the wheel at the value read from the presenter in onClick.
        bundle.putInt("commonCurrentSelectedIndex", currentSelectedIndex);
        rollSelectDialog.setArguments(bundle);
        rollSelectDialog.show(getSupportFragmentManager(), "CommonRollSelectDialog");
    }

    /**
     * The visibility setters ignore calls made before initListeners has looked up their view.
     */
    @Override
    public void setToggleContainerVisible(boolean visible) {
        if (this.toggleContainer != null) {
            this.toggleContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setSecondContainerVisible(boolean visible) {
        if (this.secondContainer != null) {
            this.secondContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPlaySoundVisible(boolean visible) {
        if (this.playSoundItem != null) {
            this.playSoundItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setPlaySoundLoading(boolean loading) {
        // Loading only changes while the row is visible; a hidden row keeps whatever spinner state
        // it had.
        if (this.playSoundItem != null && this.playSoundItem.getVisibility() == View.VISIBLE) {
            this.playSoundItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setTalkSoundVisible(boolean visible) {
        if (this.talkSoundItem != null) {
            this.talkSoundItem.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void setTalkSoundLoading(boolean loading) {
        if (this.talkSoundItem != null && this.talkSoundItem.getVisibility() == View.VISIBLE) {
            this.talkSoundItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setBlockVisible(boolean visible) {
        if (this.blockView != null) {
            this.blockView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Unlike the other setters, the four checked setters dereference their item without a null
     * check. initListeners must therefore have run before the presenter calls them.
     */
    @Override
    public void setFirstSwitchChecked(boolean checked) {
        this.firstSwitchItem.setSwitchSelected(checked);
    }

    @Override
    public void setSecondSwitchChecked(boolean checked) {
        this.secondSwitchItem.setSwitchSelected(checked);

    }

    @Override
    public void setThirdSwitchChecked(boolean checked) {
        this.thirdSwitchItem.setSwitchSelected(checked);

    }

    @Override
    public void setFourthSwitchChecked(boolean checked) {
        this.fourthSwitchItem.setSwitchSelected(checked);
    }


    @Override
    public void setFirstSwitchLoading(boolean loading) {
        if (this.firstSwitchItem != null && this.firstSwitchItem.getVisibility() == View.VISIBLE) {
            this.firstSwitchItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setSecondSwitchLoading(boolean loading) {
        if (this.secondSwitchItem != null && this.secondSwitchItem.getVisibility() == View.VISIBLE) {
            this.secondSwitchItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setThirdSwitchLoading(boolean loading) {
        if (this.thirdSwitchItem != null && this.thirdSwitchItem.getVisibility() == View.VISIBLE) {
            this.thirdSwitchItem.setLoadingVisible(loading);
        }
    }

    @Override
    public void setFourthSwitchLoading(boolean loading) {
        if (this.fourthSwitchItem != null && this.fourthSwitchItem.getVisibility() == View.VISIBLE) {
            this.fourthSwitchItem.setLoadingVisible(loading);
        }
    }

    /**
     * Shows the name text given by the resource id on the volume row, for example the label of the
     * current level.
     */
    @Override
    public void setTalkSoundName(int resId) {
        if (this.talkSoundItem != null) {
            this.talkSoundItem.setName(resId);
        }
    }

    @Override
    public void setPlaySoundName(int resId) {
        if (this.playSoundItem != null) {
            this.playSoundItem.setName(resId);
        }
    }

    /**
     * Puts the load-failed text on each visible switch row. Hidden rows are left as they are; the
     * two volume rows have their own clear methods.
     */
    @Override
    public void clearAllArrowNames() {
        if (this.firstSwitchItem != null && this.firstSwitchItem.getVisibility() == View.VISIBLE) {
            this.firstSwitchItem.setNoArrowName(StringRes.common_load_failed);
        }
        if (this.secondSwitchItem != null && this.secondSwitchItem.getVisibility() == View.VISIBLE) {
            this.secondSwitchItem.setNoArrowName(StringRes.common_load_failed);
        }
        if (this.fourthSwitchItem != null && this.fourthSwitchItem.getVisibility() == View.VISIBLE) {
            this.fourthSwitchItem.setNoArrowName(StringRes.common_load_failed);
        }
        if (this.thirdSwitchItem != null && this.thirdSwitchItem.getVisibility() == View.VISIBLE) {
            this.thirdSwitchItem.setNoArrowName(StringRes.common_load_failed);
        }
    }

    @Override
    public void clearTalkSoundArrowName() {
        if (this.talkSoundItem != null) {
            this.talkSoundItem.setNoArrowName(StringRes.common_load_failed);
        }
    }

    @Override
    public void clearPlaySoundArrowName() {
        if (this.playSoundItem != null) {
            this.playSoundItem.setNoArrowName(StringRes.common_load_failed);
        }
    }

    /**
     * The disable methods turn off only the switch control. The row and its title stay as they
     * were.
     */
    @Override
    public void disableFourthSwitch() {
        if (this.fourthSwitchItem != null) {
            this.fourthSwitchItem.setSwitchEnable(false);
        }
    }

    @Override
    public void disableThirdSwitch() {
        if (this.thirdSwitchItem != null) {
            this.thirdSwitchItem.setSwitchEnable(false);
        }
    }

    @Override
    public void disableSecondSwitch() {
        if (this.secondSwitchItem != null) {
            this.secondSwitchItem.setSwitchEnable(false);
        }
    }

    /**
     * Disables the whole volume row but re-enables its title, so the label keeps its enabled look
     * while taps do nothing.
     */
    @Override
    public void disableTalkSoundItem() {
        if (this.talkSoundItem != null) {
            this.talkSoundItem.setItemEnable(false);
            this.talkSoundItem.setTitleEnable(true);
        }
    }

    @Override
    public void disablePlaySoundItem() {
        if (this.playSoundItem != null) {
            this.playSoundItem.setItemEnable(false);
            this.playSoundItem.setTitleEnable(true);
        }
    }

    /**
     * Button 0 closes the screen; any other value is ignored.
     */
    @Override
    public void onDialogButtonClick(int from) {
        if (from == 0) {
            finish();
        }
    }
}
