/*
 * Shows a device's current scene mode and switches it to another mode. handleIntent reads the
 * device and its mode and draws the view. showAddress first checks the accessories for open doors
 * and offline units, then either switches at once or shows the view a warning. showName performs
 * the switch through the model; on success it updates the device, the cache and the view, then
 * schedules a refresh event. showMessage reloads the device from the cache when it has changed
 * elsewhere.
 */
package com.mm.android.devicemodule.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.model.talk.TalkQueryModel;
import com.mm.android.devicemodule.model.talk.TalkQueryModelImpl;
import com.mm.android.devicemodule.presenter.view.DeviceInfoView;
import com.mm.android.devicemodule.presenter.view.SettingsView;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SceneModePresenter<T extends SettingsView, F extends TalkQueryModel>
        extends BasePresenter<T> implements DeviceInfoView {

    protected DHDevice device ;

    protected F model;

    private String deviceId;

    private String sceneMode;

    private List<DHAp> aps;

    public SceneModePresenter(T base) {
        super(base);
        model = (F) new TalkQueryModelImpl();
    }

    // Posts the device change event after a short delay.
    private void scheduleDeviceRefresh(final String deviceId) {
        // new Handler() binds to the calling thread's Looper. After two seconds the event is
        // posted with the device ID in its bundle under device_id.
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

    @Override
    public DHDevice getDevice() {
        return device;
    }

    @Override
    public void showName(String name) {
        // name is the target mode. A success reply (what 1) carries in obj an accessory name,
        // which is used only for the Away tip.
        model.queryDeviceName(deviceId, name, wrapHandler(new WeakHandler(view) {
            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    String apName = (String) msg.obj;
                    // The new mode is written to the field, the device object and the cache before
                    // the view is redrawn, so updateSceneView and getSerial see it.
                    sceneMode = name;
                    device.setSceneMode(sceneMode);
                    ProviderLocator.getDeviceCacheManager().updateSceneMode(deviceId, sceneMode);

                    updateSceneView();

                    scheduleDeviceRefresh(device.getDeviceId());

                    if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(name) && !TextUtils.isEmpty(apName))
                        view.get().showToast(view.get().getContext().getString(StringRes.scene_away_ap_tip, apName));

                } else {
                    view.get().showToastById(StringRes.scene_switch_failed);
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
    public void handleIntent(Intent intent) {
        super.handleIntent(intent);
        device = (DHDevice) intent.getSerializableExtra("DEVICE_INFO");
        deviceId = device.getDeviceId();
        sceneMode = device.getSceneMode();
        aps = device.getAps();
        updateSceneView();
    }

    protected void updateSceneView() {
        // Any mode other than Home or Away, including null, falls to the last branch, and only
        // that branch makes the view not editable.
        if (DHDevice.SceneMode.Home.name().equalsIgnoreCase(sceneMode)) {
            view.get().showValue(view.get().getContext().getString(StringRes.scene_home_title));
            view.get().showTip(view.get().getContext().getString(StringRes.scene_home_desc));
            view.get().showIndex(DrawableRes.scene_home);
            view.get().setSaving(true);
            view.get().setEditable(true);
        } else if (DHDevice.SceneMode.Away.name().equalsIgnoreCase(sceneMode)) {
            view.get().showValue(view.get().getContext().getString(StringRes.scene_away_title));
            view.get().showTip(view.get().getContext().getString(StringRes.scene_away_desc));
            view.get().showIndex(DrawableRes.scene_away);
            view.get().setSwitchOn(true);
            view.get().setEditable(true);
        } else {
            view.get().showValue(view.get().getContext().getString(StringRes.scene_other_title));
            view.get().showTip(view.get().getContext().getString(StringRes.scene_other_desc));
            view.get().showIndex(DrawableRes.scene_other);
            view.get().setDirty(true);
            view.get().setEditable(false);
        }
    }

    @Override
    public void showAddress(String address) {
        List<DHAp> offlines = new ArrayList<>();
        List<DHAp> open = new ArrayList<>();
        for (DHAp ap : aps) {
            // One accessory can land in both lists, and doors count only for accessories with the
            // MGOCS ability.
            if (ap.hasAbility("MGOCS") && ap.isDoorOpen())
                open.add(ap);
            if (DHAp.ApStatus.offline.name().equalsIgnoreCase(ap.getApStatus()))
                offlines.add(ap);
        }

        // With no warnings the switch happens right away.
        if (open.isEmpty() && offlines.isEmpty()) {
            showName(address);
            return;
        }

        StringBuffer offline = new StringBuffer();
        StringBuffer opened = new StringBuffer();
        for (int index = 0; index < open.size(); ++index) {
            opened.append(view.get().getContext().getString(StringRes.ap_door_open, open.get(index).getApName()));
            // Names are joined with '、' and nothing follows the last one. For example, two open
            // doors P and Q give two ap_door_open strings with one '、' between them.
            if (index < open.size() - 1)
                opened.append("、");
        }

        for (int index = 0; index < offlines.size(); ++index) {
            offline.append(view.get().getContext().getString(StringRes.ap_offline, offlines.get(index).getApName()));
            if (index < offlines.size() - 1)
                offline.append("、");
        }

        String tips;
        // Offline aps alone use the offline tip and open doors alone use the door tip. When both
        // occur, the combined tip is used with the offline list first.
        if (open.isEmpty() || offlines.isEmpty()) {
            if (!offlines.isEmpty()) {
                tips = view.get().getContext().getString(StringRes.scene_offline_tip, offline.toString());
            } else
                tips = view.get().getContext().getString(StringRes.scene_door_open_tip, opened.toString());
        } else
            tips = view.get().getContext().getString(StringRes.scene_offline_and_open_tip, offline.toString(), opened.toString());
        // address is passed on as the target mode, alongside the tip.
        view.get().showPair(address, tips);
    }

    @Override
    public void showMessage(String deviceId) {
        DHDevice changed = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        // If the device is missing from the cache, the current state stays as it is.
        if (changed != null) {
            device = changed;
            sceneMode = changed.getSceneMode();
            aps = device.getAps();
            updateSceneView();
        }
    }

    @Override
    public String getSerial() {
        // Returns the scene mode, which showName and showMessage keep current.
        return sceneMode;
    }

    @Override
    public void destroy() {
        super.destroy();
        model.cancelAll();
    }
}
