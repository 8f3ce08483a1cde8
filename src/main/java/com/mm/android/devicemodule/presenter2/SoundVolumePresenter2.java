/*
 * Lets the user pick a device's sound volume from a list of level names. stop calls the model's
 * setSoundVolume, whose reply carries a decibel value that getVolumeText turns into a level name
 * to select. loadDevice sends the number taken from the chosen name as the new level. Each of the
 * two cancels its previous handler before creating a new one. volumeIndex remembers the selected
 * level, and isSupported reports every other index as selectable. handleIntent should supply
 * deviceId first; destroy cancels both handlers and releases the model.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.devicemodule.contract.DevicePresenter;
import com.mm.android.devicemodule.contract.ItemSelectView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public class SoundVolumePresenter2<T extends ItemSelectView, F extends DeviceModel> extends BasePresenter<T> implements DevicePresenter {

    protected F model;
    /**
     * Stays null unless the intent carries "device_id"; both model calls send it as it is.
     */
    protected String deviceId;
    protected String channelId;
    ErrorHandler setTask;

    ErrorHandler statusTask;
    /**
     * -1 until a level is restored or read back; isSupported treats only this index as
     * unavailable.
     */
    private int volumeIndex = -1;

    public SoundVolumePresenter2(T view) {
        super(view);
        model = (F) new DeviceManagerImpl();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        // Each id is taken only when its key is present, so a missing key keeps the earlier value.
        if (intent.getExtras() != null) {
            Bundle extras = intent.getExtras();
            if (extras.containsKey("device_id")) {
                deviceId = extras.getString("device_id");
            }
            if (extras.containsKey("channel_id")) {
                channelId = extras.getString("channel_id");
            }
        }
    }

    @Override
    public void destroy() {
        if (statusTask != null) {
            statusTask.cancel();
            statusTask.removeCallbacksAndMessages(null);
            statusTask = null;
        }
        if (setTask != null) {
            setTask.cancel();
            setTask.removeCallbacksAndMessages(null);
            setTask = null;
        }
        if (null != model) {
            model.release();
            model = null;
        }
    }


    @Override
    public void restoreState(Bundle savedInstanceState) {
        // If the saved name is no longer in the view's list (index -1), stop is called to read the
        // volume from the device instead.
        if (savedInstanceState.containsKey("SOUND_VOLUME")) {
            String soundVolume = savedInstanceState.getString("SOUND_VOLUME");
            int index = view.get().indexOfItem(soundVolume);
            if (index == -1) {
                stop();
            } else {
                volumeIndex = index;
                view.get().selectItem(index);
            }
        }
    }

    @Override
    public boolean isSupported(int index) {
        // Example: with volumeIndex 2, index 2 gives false and every other index gives true; while
        // it is -1, every index gives true.
        return volumeIndex != index;
    }

    @Override
    public void loadDevice(String volume) {
        // The previous request's handler is cancelled so that only the latest selection updates
        // the view.
        if (null != setTask) {
            setTask.cancel();
            setTask = null;
        }
        setTask = new WeakHandler(view) {

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    boolean result = (boolean) msg.obj;
                    if (result) {
                        // The chosen name is shown only after the device returns true; a false
                        // result leaves the display unchanged and shows no toast.
                        view.get().showItemName(volume);
                    }
                } else {
                    view.get().showToastById(R.string.device_sound_get_sound_volume_failed);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        // volume is a level name, its decibels ("60dB"); the number is sent.
        model.setSoundVolumeLevel(deviceId, DHDevice.SoundVolumeType.decible, Integer.parseInt(volume.replaceAll("\\D", "")), setTask);
    }

    @Override
    public void stop() {
        if (statusTask != null) {
            statusTask.cancel();
            statusTask = null;
        }

        statusTask = new WeakHandler(view) {

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    int result = (int) msg.obj;
                    // The decibel reply becomes a level name that is looked up in the view; if the
                    // view lacks that name, -1 is passed to selectItem as it is.
                    volumeIndex = view.get().indexOfItem(getVolumeText(result));
                    view.get().selectItem(volumeIndex);
                } else {
                    view.get().showToastById(R.string.device_sound_get_sound_volume_failed);
                }
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.decible, statusTask);

    }

    /**
     * 0–50 gives level one, 51–60 level two, 61–70 level three, 71–80 level four. 81–100 and
     * out-of-range values give level five. Example: 65 gives level three.
     */
    private String getVolumeText(int value) {
        String result;
        // Out-of-range values are tested first, so every later branch sees only 0 to 100.
        if (value < 0 || value > 100) {
            result = view.get().getContext2().getString(R.string.volumeLevelName5);
        } else if (value >= 0 && value <= 50) {
            result = view.get().getContext2().getString(R.string.volumeLevelName1);
        } else if (value > 50 && value <= 60) {
            result = view.get().getContext2().getString(R.string.volumeLevelName2);
        } else if (value > 60 && value <= 70) {
            result = view.get().getContext2().getString(R.string.volumeLevelName3);
        } else if (value > 70 && value <= 80) {
            result = view.get().getContext2().getString(R.string.volumeLevelName4);
        } else if (value > 80 && value <= 90) {
            result = view.get().getContext2().getString(R.string.volumeLevelName5);
        } else {
            result = view.get().getContext2().getString(R.string.volumeLevelName5);
        }
        return result;
    }
}
