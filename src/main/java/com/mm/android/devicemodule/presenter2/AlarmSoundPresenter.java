/*
 * Presents one alarm sound setting for a cached device as a single choice list and writes the
 * chosen option back. handleIntent, through the parent, reads the device id and looks the device
 * up in the cache. It then picks one of two option lists: four volume levels when
 * DeviceHelper.isChime reports true, otherwise three sound types. The parent runs queryOption and
 * applyOption on background tasks, and both branch on the same levelMode flag, so a list index
 * maps to a volume value in one mode and to a sound type name in the other. handleIntent has to
 * run before either of them.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant.AlarmSoundType;
import com.mm.android.devicemodule.contract.EmptyStateView;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;

public class AlarmSoundPresenter<T extends EmptyStateView> extends SettingPresenter<T> {

    /**
     * Stays null when the cache has no entry for the id; queryOption then returns null, which the
     * parent shows as the empty state.
     */
    private DHDevice device;

    private final int[] fullOptionIds = new int[] {

            StringRes.volume_off,

            StringRes.volume_low,

            StringRes.volume_medium,

            StringRes.volume_high
    };

    private final int[] basicOptionIds = new int[] {

            StringRes.alarm_sound_alert,

            StringRes.alarm_sound_notice,

            StringRes.alarm_sound_mute
    };

    /**
     * Points at one of the two arrays above; its order must match the index mapping of the active
     * mode.
     */
    private int[] optionTextIds;

    private boolean levelMode = false;


    public AlarmSoundPresenter(T view) {
        super(view);
    }

    /**
     * Unknown or null types fall back to index 0, the alert option; equalsIgnoreCase accepts any
     * letter case.
     */
    private int soundTypeToIndex(String soundType) {
        if (AlarmSoundType.alert.name().equalsIgnoreCase(soundType)) {
            return 0;
        } else if (AlarmSoundType.notice.name().equalsIgnoreCase(soundType)) {
            return 1;
        } else if (AlarmSoundType.mute.name().equalsIgnoreCase(soundType)) {
            return 2;
        }

        return 0;
    }

    /**
     * Inverse of soundTypeToIndex; an index outside 0 to 2 writes alert.
     */
    private String indexToSoundType(int index) {
        if (index == 0) {
            return AlarmSoundType.alert.name();
        } else if (index == 1) {
            return AlarmSoundType.notice.name();
        } else if (index == 2) {
            return AlarmSoundType.mute.name();
        }

        return AlarmSoundType.alert.name();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);

        device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (device == null) {
            return;
        }

        levelMode = DeviceHelper.isChime(device);

        if (levelMode) {
            optionTextIds = fullOptionIds;

        } else {
            optionTextIds = basicOptionIds;
        }
    }

    @Override
    ChoiceData queryOption() throws BusinessException {
        if (device == null) {
            return null;
        }

        int selectedIndex;

        if(levelMode) {
            int seconds = ProviderLocator.getSaasProvider().getAlarmVolume(deviceId, 15000);
            selectedIndex = secondsToLevel(seconds);

        } else {
            String currSoundType;
            // The ability check chooses between the current and legacy provider calls; applyOption
            // makes the same choice, so reads and writes reach the same device setting.
            if (device.hasAbility("DeviceAlarmSound")) {
                currSoundType = ProviderLocator.getSaasProvider().getAlarmSoundType(deviceId, 15000);

            } else {
                currSoundType = ProviderLocator.getSaasProvider().getAlarmSoundTypeLegacy(deviceId, 15000);
            }

            selectedIndex = soundTypeToIndex(currSoundType);
        }

        ChoiceData data = new ChoiceData();
        data.setIndex(selectedIndex);

        ArrayList<String> items = new ArrayList<>();
        for (int optionTextId : optionTextIds) {
            items.add(view.get().getContext2().getString(optionTextId));
        }

        data.setItems(items);

        return data;
    }

    @Override
    boolean applyOption(int index) throws BusinessException {
        boolean success;

        if(levelMode) {
            success = ProviderLocator.getSaasProvider().setAlarmVolume(deviceId, levelToSeconds(index), 15000);

        } else {
            if (device.hasAbility("DeviceAlarmSound")) {
                success = ProviderLocator.getSaasProvider().setAlarmSoundType(deviceId, indexToSoundType(index), 15000);

            } else {
                success = ProviderLocator.getSaasProvider().setAlarmSoundTypeLegacy(deviceId, indexToSoundType(index), 15000);
            }
        }

        return success;
    }

    // Maps the device volume value to one of the four level options.
    private int secondsToLevel(int seconds) {
        // Example: 45 gives level 2 (medium), 30 gives level 1, and any value above 100 falls back
        // to 0, the same as off.
        if (seconds <= 0) {
            return 0;

        } else if (seconds <= 30) {
            return 1;
        } else if (seconds <= 60) {
            return 2;
        } else if (seconds <= 100) {
            return 3;
        }

        return 0;
    }

    /**
     * Writes back the upper bound of each band in secondsToLevel, so a saved level reads back as
     * the same level.
     */
    private int levelToSeconds(int level) {
        if (level == 0) {
            return 0;
        } else if (level == 1) {
            return 30;
        } else if (level == 2) {
            return 60;
        } else if (level == 3) {
            return 100;
        }

        return 0;
    }
}
