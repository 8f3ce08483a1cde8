/*
 * Shows a device's accessories for one scene mode, sorted into named groups, and saves which of
 * them are enabled for that mode. handleIntent must run first: it reads the device and the edited
 * scene mode from the intent, builds the groups and sets the title, and every later call relies on
 * those fields. showSuccess asks the model which accessory IDs are enabled for the mode, marks the
 * grouped accessories to match, then shows the groups. setState flips one entry, and showFailure
 * sends the enabled IDs back. The group lists hold the same DHAp objects as aps, so an edit made
 * through them is seen when the enabled IDs are collected.
 */
package com.mm.android.devicemodule.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.resource.ErrorCodeHelper;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.devicemodule.model.talk.TalkQueryModel;
import com.mm.android.devicemodule.model.talk.TalkQueryModelImpl;
import com.mm.android.devicemodule.presenter.view.ChannelView;
import com.mm.android.devicemodule.presenter.view.StatusView;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ApAccessoryPresenter<T extends ChannelView, F extends TalkQueryModel>
        extends BasePresenter<T> implements StatusView {

    protected DHDevice device ;

    protected F model;

    private String deviceId;

    /**
     * The scene mode being edited, read from the intent; it can differ from the device's current
     * mode.
     */
    private String sceneMode;

    private List<DHAp> aps;

    /**
     * setState indexes into this list, so its positions are the indexes the view must pass.
     */
    private List<DHAp> accessoryAps = new ArrayList<>();

    private List<DHAp> onlyArmedAps = new ArrayList<>();

    private List<ApGroup> accessoryGroups = new ArrayList<>();

    /**
     * The model cast is unchecked, so F must be a type that TalkQueryModelImpl satisfies.
     */
    public ApAccessoryPresenter(T base) {
        super(base);
        model = (F) new TalkQueryModelImpl();
    }

    /**
     * Aps with the NoAccessories ability are dropped, OnlyArmed ones go to their own group, and
     * the rest go to a group named for home or for other modes. For example, A (no abilities), B
     * (OnlyArmed) and C (NoAccessories) give a first group [A] and an only-armed group [B]. An
     * empty group is not added, and the lists are appended to rather than cleared.
     */
    private void buildAccessoryGroups() {
        if (aps.isEmpty())
            return;

        for (DHAp ap : aps) {
            if (ap.hasAbility("NoAccessories"))
                continue;

            if (ap.hasAbility("OnlyArmed"))
                onlyArmedAps.add(ap);
            else
                accessoryAps.add(ap);
        }

        if (!accessoryAps.isEmpty()) {
            ApGroup accessoryGroup = new ApGroup();
            if (DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode))
                accessoryGroup.setName(view.get().getContext().getString(StringRes.accessory_group_home));
            else
                accessoryGroup.setName(view.get().getContext().getString(StringRes.accessory_group_other));
            accessoryGroup.setApList(accessoryAps);
            accessoryGroups.add(accessoryGroup);
        }

        if (!onlyArmedAps.isEmpty()) {
            ApGroup onlyArmedApGroup = new ApGroup();
            onlyArmedApGroup.setName(view.get().getContext().getString(StringRes.accessory_group_only_armed));
            onlyArmedApGroup.setApList(onlyArmedAps);
            accessoryGroups.add(onlyArmedApGroup);
        }
    }

    // Posts the device change event after a short delay when the edited mode is the device's current one.
    private void notifySceneChanged(final String deviceId) {
        // The comparison ignores case, and saving a mode the device is not currently in posts no
        // event. new Handler() binds to the calling thread's Looper.
        if (sceneMode.equalsIgnoreCase(device.getSceneMode())) {
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    RefreshEvent event = new RefreshEvent(RefreshEvent.SCENE_MODE_CHANGED);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    event.setBundle(bundle);
                    EventBus.getDefault().post(event);
                }
            }, 2000);
        }
    }

    @Override
    public void setState(int index, boolean checked) {
        accessoryAps.get(index).setApEnable((checked ? DHAp.ApEnable.on: DHAp.ApEnable.off).name());
        view.get().setRefreshing(true);
    }

    @Override
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        sceneMode = intent.getStringExtra("key_scene_mode");
        deviceId = device.getDeviceId();
        aps = device.getAps();
        buildAccessoryGroups();
        view.get().setTitle(DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode) ?
                view.get().getContext().getString(StringRes.accessory_title_home) :
                view.get().getContext().getString(StringRes.accessory_title_other));
    }

    /**
     * Reads all of aps, not only the grouped ones, so an accessory left out of the groups still
     * counts when it is on.
     */
    protected List<String> getEnabledApIds() {
        List<String> enabled = new ArrayList<>();
        for (DHAp ap: aps) {
            if (DHAp.ApEnable.on.name().equalsIgnoreCase(ap.getApEnable()))
                enabled.add(ap.getApId());
        }
        return enabled;
    }

    /**
     * Each grouped accessory is turned on if its ID matches any listed ID ignoring case, and off
     * otherwise, so an empty list turns all of them off. Only-armed and dropped accessories keep
     * their state.
     */
    protected void applyEnabledApIds(List<String> enabledApIds) {
        for (DHAp ap: accessoryAps) {
            boolean enable = false;
            for (String id: enabledApIds) {
                if (ap.getApId().equalsIgnoreCase(id)) {
                    ap.setApEnable(DHAp.ApEnable.on.name());
                    enable = true;
                    break;
                }
            }

            if (!enable)
                ap.setApEnable(DHAp.ApEnable.off.name());
        }
    }

    @Override
    public void showSuccess() {

        // With nothing grouped there is nothing to show, so no query is sent.
        if (accessoryAps.isEmpty() && onlyArmedAps.isEmpty())
            return;

        model.queryDeviceList(deviceId, sceneMode, wrapHandler(new WeakHandler(view) {

            @Override
            protected void onHandle(Message msg) {
                // what 1 means success, and obj then carries the enabled IDs; otherwise arg1 holds
                // an error code that is turned into a tip.
                if (msg.what == 1) {
                    List<String> enabledApIds = (List<String>) msg.obj;
                    applyEnabledApIds(enabledApIds);
                    view.get().showChannels(accessoryGroups);
                } else {
                    view.get().showToastById(ErrorCodeHelper.getErrorTip(msg.arg1));
                    view.get().setExpanded(false);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        }));
    }

    @Override
    public void showFailure() {
        // Sends every enabled ID for the edited mode. A success reply carries a Boolean telling
        // whether anything changed, and only a change shows the saved toast, stops the refresh
        // indicator and may post the scene event.
        List<String> enabledApIds = getEnabledApIds();
        model.checkDevices(deviceId, sceneMode, enabledApIds, wrapHandler(new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if (msg.what == 1) {
                    boolean changed = (boolean) msg.obj;
                    if (changed) {
                        view.get().showToastById(StringRes.save_success);
                        view.get().setRefreshing(false);

                        notifySceneChanged(deviceId);
                    }
                } else {
                    view.get().showToastById(StringRes.save_failed);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        }));
    }

    @Override
    public void destroy() {
        super.destroy();
        // Pending model requests are cancelled after the base teardown.
        model.cancelAll();
    }
}
