/*
 * Drives a device settings screen with switch rows and two volume items: refreshAbilities uses the
 * cached device's abilities to show, hide or disable rows, then starts network requests whose
 * WeakHandler callbacks fill in switch states and volume labels. handleIntent must run first,
 * since it resolves deviceId, device and channel, and refreshAbilities and the setters use device
 * and channel without null checks. Each request keeps its handler in a field so destroy can cancel
 * pending replies. Volume travels as a 0–5 index from the view, a 0–100 percent to the model, and
 * back to an index plus a label resource; the last index is cached for getSoundVolume.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BigSwitchView;
import com.mm.android.devicemodule.contract.StringIntView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceSettingsPresenter<T extends BigSwitchView, F extends DeviceModel> extends BasePresenter<T> implements StringIntView {

    protected F model;

    /**
     * Each field holds only the latest handler of its kind; a repeated request overwrites it, so
     * destroy can cancel only the most recent one.
     */
    private ErrorHandler doorAbilitiesCallback;
    private ErrorHandler abilityStatusCallback;
    private ErrorHandler faceOpenCallback;
    private ErrorHandler touchOpenCallback;
    private ErrorHandler beOpenedCallback;
    private ErrorHandler wideDynamicCallback;
    private ErrorHandler talkVolumeCallback;
    private ErrorHandler setTalkVolumeCallback;
    private ErrorHandler playVolumeCallback;
    private ErrorHandler setPlayVolumeCallback;
    protected String deviceId;
    protected DHChannel channel;
    /**
     * Last known volume index (0–5) per item, reported by getSoundVolume; 0 until a reply arrives.
     */
    private int talkSoundLevel = 0;
    private int playSoundLevel=0;
    protected DHDevice device;

    public DeviceSettingsPresenter(T view) {
        super(view);
        // The cast to F is unchecked; after erasure it only checks against DeviceModel, so every
        // subclass gets a DeviceManagerImpl whatever F it declares.
        model = (F) new DeviceManagerImpl();
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            // Both ids come from the intent extras; the cache lookups below may yield null for
            // unknown ids, and refreshAbilities needs device and channel to be non-null.
            deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getStringExtra("channel_id");
            device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            if (device != null && channel == null) {
            }
        }
    }

    @Override
    public void refreshAbilities() {

        final List<String> doorAbilities = new ArrayList<>();
        final List<String> otherAbilities = new ArrayList<>();
        // The toggle container is hidden on every refresh regardless of abilities.
        view.get().setToggleContainerVisible(false);
        if (device.hasAbility("OpenDoorByTouch")) {
            //support open door remotely
            view.get().setSecondContainerVisible(true);
            // Door abilities are queried per device through getAbilities, while the rest go
            // through the channel-level getAbilityStatus.
            doorAbilities.add(DHDevice.AbilitysSwitch.openDoorByTouch.name());
            // Outside special mode, a device with any shared channel keeps the touch-open row
            // visible but not changeable.
            if (!DeviceCapability.isSpecialMode() && DeviceHelper.hasSharedChannel(device)) {
                view.get().disableSecondSwitch();
            }
        } else {
            view.get().setSecondContainerVisible(false);
        }

        //support wide dynamic
        if(device.hasAbility("WideDynamic")) {
            view.get().setBlockVisible(true);
            otherAbilities.add(DHDevice.AbilitysSwitch.wideDynamic.name());
            // Wide dynamic stays visible but disabled when the channel is shared and its share
            // lacks the seniorConfigure function.
            if (!DeviceCapability.isSpecialMode() && channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name())) {
                view.get().disableFourthSwitch();
            }
        } else {
            view.get().setBlockVisible(false);
        }

        // beOpenedDoor is requested whatever abilities the device reports, so otherAbilities
        // always has at least one entry and the status request below is always sent.
        otherAbilities.add(DHDevice.AbilitysSwitch.beOpenedDoor.name());
        if(!DeviceCapability.isSpecialMode() && channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel,DHDevice.Function.seniorConfigure.name())) {
            view.get().disableThirdSwitch();
        }
        // doorAbilities is empty when the device lacks OpenDoorByTouch, and then no door request
        // is made.
        if (doorAbilities.size() > 0) {
            requestDoorAbilities(doorAbilities);
        }
        if (otherAbilities.size() > 0) {
            requestAbilityStatus(otherAbilities);
        }
        //是否支持提示音调整
        if (device.hasAbility("PlaySoundModify")) {
            view.get().setPlaySoundVisible(true);
            // The request's reply later sets playSoundLevel and the play volume label.
            requestPlaySoundVolume();
            if(!DeviceCapability.isSpecialMode() && DeviceHelper.hasSharedChannel(device)) {
                view.get().disablePlaySoundItem();
            }
        } else {
            view.get().setPlaySoundVisible(false);
        }

        //是否支持对讲调整
        if (device.hasAbility("TalkSoundModify")) {
            view.get().setTalkSoundVisible(true);
            requestTalkSoundVolume();
            if(!DeviceCapability.isSpecialMode() && channel.isShared() && !DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name())) {
                view.get().disableTalkSoundItem();
            }
        } else {
            view.get().setTalkSoundVisible(false);
        }
    }

    /**
     * Fills the third and fourth switches from the channel ability reply: map keys are matched to
     * the enum names ignoring case and a value of "on" in any case means checked; other keys are
     * ignored and a failed reply clears all arrow names.
     */
    private void requestAbilityStatus(List<String> abilities) {
        abilityStatusCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null && abilityStatusInfo.getDeviceMap() != null) {
                        HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
                        for (String key : deviceMap.keySet()) {
                            if (DHDevice.AbilitysSwitch.beOpenedDoor.name().equalsIgnoreCase(key)) {
                                view.get().setThirdSwitchChecked("on".equalsIgnoreCase(deviceMap.get(key)));
                            }
                            if (DHDevice.AbilitysSwitch.wideDynamic.name().equalsIgnoreCase(key)) {
                                view.get().setFourthSwitchChecked("on".equalsIgnoreCase(deviceMap.get(key)));
                            }
                        }
                    }
                } else {
                    view.get().clearAllArrowNames();
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setThirdSwitchLoading(false);
                view.get().setFourthSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setThirdSwitchLoading(true);
                view.get().setFourthSwitchLoading(true);
            }
        };
        // The ids come from the channel object, not the deviceId field, so the query targets the
        // channel's own device.
        ProviderLocator.getDHDeviceNetProvider().getAbilityStatus(channel.getDeviceId(), channel.getChannelId(), abilities, abilityStatusCallback);
    }

    /**
     * Cancels and drops each of the ten handler fields so a late reply cannot touch the view after
     * teardown.
     */
    @Override
    public void destroy() {
        if(doorAbilitiesCallback!=null){
            doorAbilitiesCallback.cancel();
            doorAbilitiesCallback=null;
        }
        if(abilityStatusCallback!=null){
            abilityStatusCallback.cancel();
            abilityStatusCallback=null;
        }
        if(faceOpenCallback!=null){
            faceOpenCallback.cancel();
            faceOpenCallback=null;
        }
        if(touchOpenCallback!=null){
            touchOpenCallback.cancel();
            touchOpenCallback=null;
        }
        if(beOpenedCallback!=null){
            beOpenedCallback.cancel();
            beOpenedCallback=null;
        }
        if(wideDynamicCallback!=null){
            wideDynamicCallback.cancel();
            wideDynamicCallback=null;
        }
        if(talkVolumeCallback!=null){
            talkVolumeCallback.cancel();
            talkVolumeCallback=null;
        }
        if(setTalkVolumeCallback!=null){
            setTalkVolumeCallback.cancel();
            setTalkVolumeCallback=null;
        }
        if(playVolumeCallback!=null){
            playVolumeCallback.cancel();
            playVolumeCallback=null;
        }
        if(setPlayVolumeCallback!=null){
            setPlayVolumeCallback.cancel();
            setPlayVolumeCallback=null;
        }
    }


    /**
     * Same reply handling as requestAbilityStatus, but keyed to the face-open and touch-open
     * switches; an openDoorByFace entry is honoured if the reply carries one even though
     * refreshAbilities only asks for openDoorByTouch.
     */
    private void requestDoorAbilities(List<String> abilities) {
        doorAbilitiesCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    AbilityStatusInfo abilityStatusInfo = (AbilityStatusInfo) msg.obj;
                    if (abilityStatusInfo != null && abilityStatusInfo.getDeviceMap() != null) {
                        HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
                        for (String key : deviceMap.keySet()) {
                            if (DHDevice.AbilitysSwitch.openDoorByFace.name().equalsIgnoreCase(key)) {
                                view.get().showOpenDoorByFace("on".equalsIgnoreCase(deviceMap.get(key)));
                            }
                            if (DHDevice.AbilitysSwitch.openDoorByTouch.name().equalsIgnoreCase(key)) {
                                view.get().setSecondSwitchChecked("on".equalsIgnoreCase(deviceMap.get(key)));
                            }
                        }
                    }
                } else {
                    view.get().clearAllArrowNames();
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setFirstSwitchLoading(false);
                view.get().setSecondSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setFirstSwitchLoading(true);
                view.get().setSecondSwitchLoading(true);
            }
        };
        ProviderLocator.getDHDeviceNetProvider().getAbilities(channel.getDeviceId(), abilities, doorAbilitiesCallback);
    }

    /**
     * On success the view shows the requested state; on failure it reverts to the opposite state
     * and shows the message mapped from the error code in msg.arg1.
     */
    @Override
    public void setOpenDoorByFace(boolean open) {
        final boolean openStatus = open;
        faceOpenCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    view.get().showOpenDoorByFace(openStatus);
                } else {
                    view.get().showOpenDoorByFace(!openStatus);
                    view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, view.get().getContext2()));
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setFirstSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setFirstSwitchLoading(true);
            }
        };
        // Face and touch opening are device-level abilities, sent with deviceId only.
        ProviderLocator.getDHDeviceNetProvider().setAbility(deviceId,DHDevice.AbilitysSwitch.openDoorByFace.name(), open, faceOpenCallback);
    }

    /**
     * Same flow as setOpenDoorByFace, but failure shows a generic operation-failed toast instead
     * of the code-specific message.
     */
    @Override
    public void setOpenDoorByTouch(boolean open) {
        final boolean openStatus = open;
        touchOpenCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    view.get().setSecondSwitchChecked(openStatus);
                } else {
                    view.get().setSecondSwitchChecked(!openStatus);
                    view.get().showToastById(StringRes.operationFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setSecondSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setSecondSwitchLoading(true);
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setAbility(deviceId, DHDevice.AbilitysSwitch.openDoorByTouch.name(), open, touchOpenCallback);
    }

    /**
     * Channel-level ability: the request carries the channel id, so channel must be set.
     */
    @Override
    public void setBeOpenedDoor(boolean open) {
        final boolean openStatus = open;
        beOpenedCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    view.get().setThirdSwitchChecked(openStatus);
                } else {
                    view.get().setThirdSwitchChecked(!openStatus);
                    view.get().showToastById(StringRes.operationFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setThirdSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setThirdSwitchLoading(true);
            }
        };
        ProviderLocator.getDHDeviceNetProvider().setChannelAbility(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.beOpenedDoor.name(), open, beOpenedCallback);
    }

    /**
     * Same success and revert handling as setBeOpenedDoor, on the fourth switch.
     */
    @Override
    public void setWideDynamic(boolean open) {
        final boolean openStatus = open;
        wideDynamicCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    view.get().setFourthSwitchChecked(openStatus);
                } else {
                    view.get().setFourthSwitchChecked(!openStatus);
                    view.get().showToastById(StringRes.operationFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setFourthSwitchLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setFourthSwitchLoading(true);

            }
        };
        ProviderLocator.getDHDeviceNetProvider().setChannelAbility(deviceId, channel.getChannelId(), DHDevice.AbilitysSwitch.wideDynamic.name(), open, wideDynamicCallback);
    }

    /**
     * Example: type "talksound" with level 3 becomes 60 percent and goes to
     * setTalkSoundVolume(60); an index outside 0–5 becomes 0 percent, and an unknown type sends
     * nothing.
     */
    @Override
    public void setSoundVolume(String type, int level) {
        int mode=volumeIndexToPercent(level);
        if ("talksound".equals(type)) {
            setTalkSoundVolume(mode);
        } else if("playsound".equals(type)) {
            setPlaySoundVolume(mode);
        }
    }


    /**
     * On success the label is derived from the percent that was requested, not from a value in the
     * reply; e.g. 80 gives index 4 and volumeLevel4.
     */
    private void setPlaySoundVolume(final int volume) {
        setPlayVolumeCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    int[] levels = volumeLevelToIcons(volume);
                    playSoundLevel = levels[0];
                    if(levels[1] != -1){
                        view.get().showPlayVolume(levels[1]);
                    } else {
                        view.get().clearPlaySoundArrowName();
                    }
                } else {
                    view.get().clearPlaySoundArrowName();
                    view.get().showToastById(StringRes.operationFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setPlaySoundLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setPlaySoundLoading(true);
            }
        };
        // Play volume is set through setSoundVolumeLevel with the playsound type.
        model.setSoundVolumeLevel(deviceId, DHDevice.SoundVolumeType.playsound, volume, setPlayVolumeCallback);
    }

    /**
     * Mirrors setPlaySoundVolume for the talk item; on success talkSoundLevel becomes the index of
     * the requested percent.
     */
    private void setTalkSoundVolume(final int volume) {
        setTalkVolumeCallback = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if(!view.get().isActive()){
                    return;
                }
                if (msg.what == 1) {
                    // volume is the percent just sent, so a 60 percent request leaves
                    // talkSoundLevel at 3.
                    int[] levels = volumeLevelToIcons(volume);
                    talkSoundLevel = levels[0];
                    if(levels[1] != -1){
                        view.get().showTalkVolume(levels[1]);
                    } else {
                        view.get().clearTalkSoundArrowName();
                    }
                } else {
                    view.get().clearTalkSoundArrowName();
                    view.get().showToastById(StringRes.operationFailed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setTalkSoundLoading(false);
            }

            @Override
            public void onFinish() {
                view.get().setTalkSoundLoading(true);
            }
        };
        // The talk volume percent is sent as the call volume, which requestTalkSoundVolume reads.
        model.fetchChannelInfo(deviceId, volume, setTalkVolumeCallback);
    }

    /**
     * Returns the cached index rather than querying the device; 0 for an unknown type or before
     * any reply.
     */
    @Override
    public int getSoundVolume(String type) {
        if ("talksound".equals(type)) {
            return talkSoundLevel;
        } else if ("playsound".equals(type)) {
            return playSoundLevel;
        } else {
            return 0;
        }
    }

    /**
     * Maps index to percent in steps of 20, e.g. 2 becomes 40 and 5 becomes 100; any other index
     * falls to the default and yields 0.
     */
    private int volumeIndexToPercent(int index) {
        int percent = 0;
        switch (index) {
            case 0:
                percent = 0;
                break;
            case 1:
                percent = 20;
                break;
            case 2:
                percent = 40;
                break;
            case 3:
                percent = 60;
                break;
            case 4:
                percent = 80;
                break;
            case 5:
                percent = 100;
                break;
            default:
                break;
        }
        return percent;
    }

    /**
     * A successful reply must carry a non-null Integer percent in msg.obj, since it is unboxed to
     * int; the percent is turned into an index and label, and a failure clears only the talk
     * label, without a toast.
     */
    private void requestTalkSoundVolume() {
        talkVolumeCallback = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().setTalkSoundLoading(false);
            }

            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    int[] levels = volumeLevelToIcons(volume);
                    talkSoundLevel = levels[0];
                    if(levels[1] != -1){
                        view.get().showTalkVolume(levels[1]);
                    } else {
                        view.get().clearTalkSoundArrowName();
                    }
                } else {
                    view.get().clearTalkSoundArrowName();
                }
            }

            @Override
            public void onFinish() {
                view.get().setTalkSoundLoading(true);
            }
        };
        // The talk volume is read through fetchDeviceInfo, and this handler treats its reply
        // object as the percent.
        model.fetchDeviceInfo(deviceId, talkVolumeCallback);
    }

    /**
     * Same handling as requestTalkSoundVolume, applied to the play item and playSoundLevel.
     */
    private void requestPlaySoundVolume() {
        playVolumeCallback = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().setPlaySoundLoading(false);
            }

            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    int volume = (int) msg.obj;
                    int[] levels = volumeLevelToIcons(volume);
                    playSoundLevel = levels[0];
                    if(levels[1] != -1){
                        view.get().showPlayVolume(levels[1]);
                    } else {
                        view.get().clearPlaySoundArrowName();
                    }
                } else {
                    view.get().clearPlaySoundArrowName();
                }
            }

            @Override
            public void onFinish() {
                view.get().setPlaySoundLoading(true);
            }

        };
        // The reply of this call is read as the current play volume percent, not as the result of
        // a change.
        model.setSoundVolume(deviceId, DHDevice.SoundVolumeType.playsound, playVolumeCallback);
    }

    // maps a 0-100 volume to {level 0-5, text resource id or -1}
    private int[] volumeLevelToIcons(int volume) {
        // Defaults mean "unknown": index 0 with no label, which callers turn into a cleared label.
        int[] levels = new int[2];
        levels[0] = 0;
        levels[1] = -1;
        // Values outside 0–100 return the defaults unchanged, e.g. -1 gives {0, -1}.
        if (volume < 0 || volume > 100) {
            return levels;
        }
        // Each band's upper bound is inclusive: 20 gives index 1, 21 gives index 2, and only
        // exactly 0 gives mute.
        if (volume == 0) {
            levels[0] = 0;
            levels[1] = StringRes.volumeMute;
        } else if (volume > 0 && volume <= 20) {
            levels[0] = 1;
            levels[1] = StringRes.volumeLevel1;
        } else if (volume > 20 && volume <= 40) {
            levels[0] = 2;
            levels[1] = StringRes.volumeLevel2;
        } else if (volume > 40 && volume <= 60) {
            levels[0] = 3;
            levels[1] = StringRes.volumeLevel3;
        } else if (volume > 60 && volume <= 80) {
            levels[0] = 4;
            levels[1] = StringRes.volumeLevel4;
        } else if (volume > 80 && volume <= 100) {
            levels[0] = 5;
            levels[1] = StringRes.volumeLevel5;
        }
        return levels;
    }
}
