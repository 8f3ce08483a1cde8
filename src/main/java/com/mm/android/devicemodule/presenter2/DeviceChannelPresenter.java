/*
 * Drives a screen of feature switches for one device channel, or for a device that has no cached
 * channel. dispatchIntentData looks up the device and channel in the device cache, picks switches
 * from the device capabilities, and starts up to three model queries. Each query has its own
 * handler that feeds one switch slot, 0, 1 or 2. setNightMode, setDoorOpen and setMuted write new
 * values for those same slots and roll the switch back with a toast on failure. destroy cancels
 * all six handlers and releases the model. A per-user preference records whether the close-push
 * confirmation is suppressed.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DoorPresenter;
import com.mm.android.devicemodule.contract.FeatureSwitchView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

public class DeviceChannelPresenter<T extends FeatureSwitchView, F extends DeviceModel> extends BasePresenter<T> implements DoorPresenter {
    protected String deviceId;
    protected F model;
    protected DHChannel channel;
    /**
     * Handlers by slot: recordTask and audioTask drive slot 0, callTask and callSwitchTask slot 1,
     * offlineTask and offlineSwitchTask slot 2. In each pair the first reads a state and the
     * second writes a user change.
     */
    private ErrorHandler recordTask, audioTask, callTask, callSwitchTask, offlineTask, offlineSwitchTask;

    public DeviceChannelPresenter(T view) {
        super(view);
        model = (F) new DeviceManagerImpl();
    }

    private void subscribeRecordState() {
        // An earlier handler is cancelled and its queued messages removed before it is replaced.
        // Otherwise a repeated dispatchIntentData would leave two handlers updating slot 0.
        if (recordTask != null) {
            recordTask.cancel();
            recordTask.removeCallbacksAndMessages(null);
            recordTask = null;
        }
        recordTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                // A code of 1 means obj holds the slot-0 state, which must be a non-null Boolean
                // or the unboxing cast throws. Any other code only calls setProgress with the slot
                // index.
                if (msg.what == 1) {
                    boolean isOpen = (boolean) msg.obj;
                    view.get().setLinkEnabled(isOpen);
                } else {
                    view.get().setProgress(0);
                }
            }

            @Override
            protected void onPrepare() {
                // Slot 0 is unchecked while the request runs and checked again in onFinish; the
                // other two query handlers do the same for slots 1 and 2.
                view.get().setItemChecked(0, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(0, true);
            }
        };
        // Reads the channel id from the cached channel, so this runs only after dispatchIntentData
        // has found one.
        model.removeDeviceShare(deviceId, channel.getChannelId(), recordTask);
    }

    private void subscribeCallEvent() {
        if (callTask != null) {
            callTask.cancel();
            callTask.removeCallbacksAndMessages(null);
            callTask = null;
        }
        callTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isOpen = (boolean) msg.obj;
                    view.get().setPtzEnabled(isOpen);
                } else {
                    view.get().setProgress(1);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setItemChecked(1, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(1, true);
            }
        };
        // Queries by device id and the event name "callEvent"; setDoorOpen writes under the same
        // name, so the two pair up on slot 1.
        model.setChannelOwner(deviceId, "callEvent", callTask);
    }

    private void subscribeOfflineEvent() {
        if (offlineTask != null) {
            offlineTask.cancel();
            offlineTask.removeCallbacksAndMessages(null);
            offlineTask = null;
        }
        offlineTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                if (msg.what == 1) {
                    boolean isOpen = (boolean) msg.obj;
                    view.get().setTalkEnabled(isOpen);
                } else {
                    view.get().setProgress(2);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setItemChecked(2, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(2, true);
            }
        };
        // "offlineEvent" is the name setMuted writes under, pairing this query with the slot-2
        // switch.
        model.setChannelOwner(deviceId, "offlineEvent", offlineTask);
    }

    /**
     * Decides whether a device with no cached channel still gets the slot-2 switch: multi-channel
     * devices, empty gateways and chimes qualify.
     */
    private boolean isCapableDevice(DHDevice dhDevice) {
        return DeviceHelper.isMultiChannel(dhDevice)
                || DeviceCapability.isEmptyGateway(dhDevice) || DeviceHelper.isChime(dhDevice);
    }

    @Override
    public void setDoorOpen(boolean opened) {
        if (callSwitchTask != null) {
            callSwitchTask.cancel();
            callSwitchTask = null;
        }
        callSwitchTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                // A success reply with true sets slot 1 to opened, a success reply with false
                // changes nothing, and any other code sets !opened with a toast. For example,
                // opened = true followed by a failure calls setPtzEnabled(false).
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        view.get().setPtzEnabled(opened);
                    }
                } else {
                    view.get().setPtzEnabled(!opened);
                    view.get().showToastById(StringRes.setting_failed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setItemChecked(1, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(1, true);
            }
        };
        // The written value goes under "callEvent", the same name that subscribeCallEvent reads.
        model.setMotionDetect(deviceId, opened, "callEvent", callSwitchTask);
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        super.handleIntent(intent);
        if (intent != null && intent.getExtras() != null) {
            deviceId = intent.getExtras().getString("device_id");
            String channelId = intent.getExtras().getString("channel_id");
            // channel is null when the cache has no entry for this device and channel pair; the
            // else branch then handles device-level switches only.
            channel = ProviderLocator.getDeviceCacheManager().getChannel(deviceId, channelId);
            boolean sensorSwitch = DeviceCapability.isSpecialMode();
            if (channel != null) {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                // setSwitchOn(true) and the slot-0 query happen only when isNormalDevice holds.
                if (DeviceCapability.isNormalDevice(dhDevice)) {
                    subscribeRecordState();
                    view.get().setSwitchOn(true);
                } else view.get().setSwitchOn(false);
                // Call ability controls setRecordEnabled and starts the slot-1 query.
                if (DeviceCapability.hasCallAbility(dhDevice)) {
                    view.get().setRecordEnabled(true);
                    subscribeCallEvent();
                } else view.get().setRecordEnabled(false);
                // Slot 2 is set up only in special mode and only for single-channel devices;
                // otherwise setSnapEnabled is not called at all.
                if (sensorSwitch && !DeviceHelper.isMultiChannel(dhDevice)) {
                    subscribeOfflineEvent();
                    view.get().setSnapEnabled(true);
                }
                view.get().setPlayEnabled(DeviceHelper.isSeniorConfigurable(channel));
                // In special mode both play and audio follow isSeniorConfigurable. Otherwise audio
                // is enabled only for channels that are not shared.
                view.get().setAudioEnabled(DeviceCapability.isSpecialMode() ? DeviceHelper.isSeniorConfigurable(channel) : !channel.isShared());
            } else {
                DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                // A device missing from the cache gets no view calls. A qualifying device gets
                // slots 0 and 1 set to false, and slot 2 enabled and queried.
                if (dhDevice != null && isCapableDevice(dhDevice)) {
                    view.get().setSwitchOn(false);
                    view.get().setRecordEnabled(false);
                    view.get().setSnapEnabled(true);
                    subscribeOfflineEvent();
                }
            }
        }
    }

    @Override
    public void setNightMode(boolean enabled) {
        if (audioTask != null) {
            audioTask.cancel();
            audioTask = null;
        }
        audioTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                // Follows the same rules as setDoorOpen, but on slot 0 through setLinkEnabled. The
                // write goes to the cached channel, so channel must be non-null.
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        view.get().setLinkEnabled(enabled);
                    }
                } else {
                    view.get().setLinkEnabled(!enabled);
                    view.get().showToastById(StringRes.setting_failed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setItemChecked(0, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(0, true);
            }
        };
        model.setGuardEnabled(deviceId, channel.getChannelId(), enabled, audioTask);
    }

    @Override
    public void resetDoor() {
        // Binds the model to the current view context before storing the per-user flag that
        // isTipDisabled reads.
        model.bindContext(view.get().getContext2());
        // "No longer remind": closing push no longer asks for confirmation for this user.
        com.mm.android.mobilecommon.utils.PreferenceHelper.getInstance(view.get().getContext2())
                .putBoolean(PUSH_CLOSE_NO_TIP + ProviderLocator.getUserProvider().getUserId(), true);
    }

    /**
     * The current user id is appended to this prefix, so user 42 is stored under
     * PUSH_CLOSE_NO_MESSAGE_42 and each account on the phone keeps its own flag.
     */
    private static final String PUSH_CLOSE_NO_TIP = "PUSH_CLOSE_NO_MESSAGE_";

    /** True once the user ticked "no longer remind" on the close-push confirmation. */
    @Override
    public boolean isTipDisabled() {
        // Also false when the view is gone, and false by default until resetDoor has stored true
        // for this user.
        return view.get() != null && com.mm.android.mobilecommon.utils.PreferenceHelper.getInstance(view.get().getContext2())
                .getBoolean(PUSH_CLOSE_NO_TIP + ProviderLocator.getUserProvider().getUserId(), false);
    }

    @Override
    public void destroy() {
        // model is null after this, so no setter, query or isDoorEnabled may be called later.
        if (model != null) {
            model.release();
            model = null;
        }
        if (recordTask != null) {
            recordTask.cancel();
            recordTask = null;
        }
        if (audioTask != null) {
            audioTask.cancel();
            audioTask = null;
        }
        if (callTask != null) {
            callTask.cancel();
            callTask = null;
        }
        if (callSwitchTask != null) {
            callSwitchTask.cancel();
            callSwitchTask = null;
        }
        if (offlineTask != null) {
            offlineTask.cancel();
            offlineTask = null;
        }
        if (offlineSwitchTask != null) {
            offlineSwitchTask.cancel();
            offlineSwitchTask = null;
        }
    }

    @Override
    public boolean isDoorEnabled() {
        // Asks the model using the view's context; needs a live model, so it cannot run after
        // destroy.
        return model.isFeatureAvailable(view.get().getContext2());
    }

    @Override
    public void setMuted(boolean mute) {
        if (offlineSwitchTask != null) {
            offlineSwitchTask.cancel();
            offlineSwitchTask = null;
        }
        offlineSwitchTask = new WeakHandler<T>(view) {
            @Override
            protected void onHandle(Message msg) {
                if (!view.get().isActive()) {
                    return;
                }
                // Slot-2 version of the same write rules: a success with true sets
                // setTalkEnabled(mute), any failure code sets !mute and shows a toast. For
                // example, mute = true that fails calls setTalkEnabled(false).
                if (msg.what == 1) {
                    if ((boolean) msg.obj) {
                        view.get().setTalkEnabled(mute);
                    }
                } else {
                    view.get().setTalkEnabled(!mute);
                    view.get().showToastById(StringRes.setting_failed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().setItemChecked(2, false);
            }

            @Override
            public void onFinish() {
                view.get().setItemChecked(2, true);
            }
        };
        // Written under "offlineEvent", the name subscribeOfflineEvent reads.
        model.setMotionDetect(deviceId, mute, "offlineEvent", offlineSwitchTask);
    }
}
