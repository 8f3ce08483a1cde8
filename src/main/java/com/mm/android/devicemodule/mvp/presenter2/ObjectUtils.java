/*
 * Drives a firmware upgrade for one target chosen from the intent: an accessory when "ap_id" is
 * set, else a channel of a multi-channel device, else the device itself, with each step calling
 * the provider method for that target. loadUpgradeInfo stores the offered UpgradeInfo, which
 * checkUpgradeCondition and doUpgrade depend on. A started upgrade sets upgradeStarted and begins
 * polling, one request at a time, with the next request scheduled POLL_INTERVAL ms after each
 * answer until stopUpgradeQuery or destroy clears the polling flag. Each provider call runs in a
 * BusinessRunnable's execute, which sends what 1 with the result in obj to a main-looper handler
 * that treats any other message as failure.
 */
package com.mm.android.devicemodule.mvp.presenter2;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.DeviceNameView;
import com.mm.android.devicemodule.contract.UpgradeView;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.bridge.BusinessRunnable;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

/**
 * The cloud firmware upgrade of a device, of one of its accessories ("ap_id") or of a device
 * connected to one of its channels ("channel_id"). It reads the version and the offered upgrade,
 * starts the upgrade with the offered package after the user confirms, and polls the progress
 * every POLL_INTERVAL ms until the view reports the upgrade finished.
 *
 * Device: transfer.DeviceVersionGet / UpgradeExcute / UpgradePercentGet; accessory:
 * things.ap.QueryApUpgradeInfo / ExecuteApUpgrade / GetApUpgradeProgress; channel device:
 * RemoteDeviceVersionGet / RemoteUpgradeExcute / RemoteUpgradePercentGet with the channel id.
 */
public class ObjectUtils<T extends UpgradeView> extends BasePresenter<T> implements DeviceNameView {

    /**
     * Passed as the timeout argument to every provider call in this presenter.
     */
    private static final int TIMEOUT = 15000;
    /**
     * Delay between one progress answer and the next status request.
     */
    private static final long POLL_INTERVAL = 3000;

    private final DeviceModel model = new DeviceManagerImpl();
    /**
     * Holds only the delayed poll runnables, so removeCallbacksAndMessages(null) on it cancels
     * pending polls without touching the result handlers.
     */
    private final Handler pollHandler = new Handler(Looper.getMainLooper());
    private String deviceId;
    private String channelId;
    private String apId;
    /**
     * Null until loadUpgradeInfo succeeds; while it is null, checkUpgradeCondition returns false
     * and doUpgrade does nothing.
     */
    private UpgradeInfo upgradeInfo;
    private boolean upgradeStarted;
    /**
     * Guard read by pollOnce and by each poll's handler: clearing it ends the chain at the next
     * check, and an answer that arrives after that is dropped.
     */
    private boolean polling;

    public ObjectUtils(T view) {
        super(view);
    }

    private T getView() {
        T v = view.get();
        return v != null && v.isActive() ? v : null;
    }

    @Override
    public void dispatchIntentData(Intent intent) {
        if (intent == null) {
            return;
        }
        // All three ids are overwritten together, so an intent without "ap_id" clears an accessory
        // target set by an earlier intent.
        deviceId = intent.getStringExtra("device_id");
        channelId = intent.getStringExtra("channel_id");
        apId = intent.getStringExtra("ap_id");
    }

    @Override
    public void handleIntent(Intent intent) {
        dispatchIntentData(intent);
    }

    @Override
    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getChannelId() {
        return channelId;
    }

    @Override
    public String getApId() {
        return apId;
    }

    private boolean isAp() {
        // Checked before isChannel in every branch, so an accessory id wins when both ids are
        // present.
        return !TextUtils.isEmpty(apId);
    }

    /** A channel of a multi-channel device (a recorder's camera); a camera's own channel is the camera. */
    private boolean isChannel() {
        // The device is looked up in the cache on each call, and a channel id on a single-channel
        // device falls to the device-level branch.
        return !isAp() && !TextUtils.isEmpty(channelId)
                && DeviceHelper.isMultiChannel(ProviderLocator.getDeviceCacheManager().getDevice(deviceId));
    }

    /** Drops the build suffix ("1.2.3,build:..." shows as "1.2.3"); null shows as "". */
    @Override
    public String formatVersion(String version) {
        if (version == null) {
            return "";
        }
        int cut = version.indexOf(',');
        // The test is cut > 0 rather than >= 0, so a string that starts with a comma, such as
        // ",x", comes back whole instead of empty.
        return cut > 0 ? version.substring(0, cut) : version;
    }

    @Override
    public void loadUpgradeInfo() {
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // A failed answer and a success whose obj is not an UpgradeInfo are treated alike:
                // the error text for arg1 is shown, then the error page.
                if (msg.what == 1 && msg.obj instanceof UpgradeInfo) {
                    upgradeInfo = (UpgradeInfo) msg.obj;
                    v.showUpgradeInfo(upgradeInfo);
                } else {
                    v.showToast(ErrorCodeHelper.getErrorMessage(msg.arg1, v.getContext2()));
                    v.showErrorPage();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                UpgradeInfo info;
                if (isAp()) {
                    info = ProviderLocator.getSaasProvider().checkUpgrade(deviceId, apId, TIMEOUT);
                } else if (isChannel()) {
                    info = ProviderLocator.getSaasProvider().getUpgradeInfo(channelId, TIMEOUT);
                } else {
                    info = ProviderLocator.getSaasProvider().getLatestUpgrade(deviceId, TIMEOUT);
                }
                // When getHandler returns null, the result is not delivered.
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, info).sendToTarget();
                }
            }
        };
    }

    /** The upgrade may start only on an online device this account owns. */
    @Override
    public boolean checkUpgradeCondition() {
        T v = getView();
        // A missing device id skips the cache lookup and is handled like an offline device.
        DHDevice device = deviceId == null ? null : ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        if (device == null || DeviceHelper.isOffline(device)) {
            if (v != null) {
                v.showToastById(StringRes.upgrade_failed_tip);
            }
            return false;
        }
        // Being online is not enough: with no info loaded, or with info that does not allow the
        // upgrade, this returns false without a toast.
        return upgradeInfo != null && upgradeInfo.isCanBeUpgrade();
    }

    /** Asks the user to confirm; the dialog's confirm calls doUpgrade. */
    @Override
    public void requestUpgrade() {
        T v = getView();
        if (v != null) {
            v.showCancelUpgradeDialog();
        }
    }

    @Override
    public void doUpgrade() {
        if (upgradeInfo == null) {
            return;
        }
        // The URL is read before the runnable is built, so the request uses the package offered at
        // this moment.
        final String packageUrl = upgradeInfo.getUpgradeUrl();
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                if (v == null) {
                    return;
                }
                // Only an explicit TRUE counts as started; false, null or an error opens the retry
                // dialog, and polling does not begin.
                if (msg.what == 1 && Boolean.TRUE.equals(msg.obj)) {
                    upgradeStarted = true;
                    v.setUpgrading(true);
                    queryUpgradeStatus();
                } else {
                    v.showRetryDialog();
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                boolean ok;
                if (isAp()) {
                    // setTimeZone, bindAccount and removeConfig each take the package URL and
                    // return the boolean checked above.
                    ok = ProviderLocator.getSaasProvider().setTimeZone(deviceId, apId, packageUrl, TIMEOUT);
                } else if (isChannel()) {
                    ok = ProviderLocator.getSaasProvider().bindAccount(deviceId, channelId, packageUrl, TIMEOUT);
                } else {
                    ok = ProviderLocator.getSaasProvider().removeConfig(deviceId, packageUrl, TIMEOUT);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, ok).sendToTarget();
                }
            }
        };
    }

    @Override
    public boolean isUpgradeStarted() {
        return upgradeStarted;
    }

    /** Starts polling the progress; each answer goes to onUpgradeStatusChanged. */
    @Override
    public void queryUpgradeStatus() {
        // The flag is set and the queue cleared before polling, so a call made while already
        // polling drops any queued delayed poll and starts a new request at once.
        polling = true;
        pollHandler.removeCallbacksAndMessages(null);
        pollOnce();
    }

    private void pollOnce() {
        if (!polling) {
            return;
        }
        new BusinessRunnable(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                T v = getView();
                // Returning here without rescheduling ends the chain once the view is gone or
                // polling was stopped.
                if (v == null || !polling) {
                    return;
                }
                // A failed or malformed answer is skipped, but the next poll is still scheduled,
                // so an error does not stop polling.
                if (msg.what == 1 && msg.obj instanceof UpgradeStatusInfo) {
                    v.onUpgradeStatusChanged((UpgradeStatusInfo) msg.obj);
                }
                if (polling) {
                    // An answer that arrives at time t schedules the next request at t plus 3000
                    // ms, so requests within one chain never overlap.
                    pollHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pollOnce();
                        }
                    }, POLL_INTERVAL);
                }
            }
        }) {
            @Override
            public void execute() throws BusinessException {
                // Same three-way choice of target as loading and starting the upgrade.
                UpgradeStatusInfo status;
                if (isAp()) {
                    status = ProviderLocator.getSaasProvider().queryUpgradeStatus(deviceId, apId, TIMEOUT);
                } else if (isChannel()) {
                    status = ProviderLocator.getSaasProvider().fetchUpgradeStatus(deviceId, channelId, TIMEOUT);
                } else {
                    status = ProviderLocator.getSaasProvider().getUpgradeStatus(deviceId, TIMEOUT);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, status).sendToTarget();
                }
            }
        };
    }

    @Override
    public void stopUpgradeQuery() {
        // Clearing the flag also stops a poll already in flight, because its handler checks the
        // flag before it reschedules.
        polling = false;
        pollHandler.removeCallbacksAndMessages(null);
    }

    /** Hands the new version back to the settings page. */
    @Override
    public void onUpgradeFinished() {
        // Reset so that isUpgradeStarted reports false again.
        upgradeStarted = false;
        T v = getView();
        if (v != null && upgradeInfo != null) {
            // Both the result and the current version are set to the offered upgrade version,
            // passed through formatVersion, because no new version is read back here.
            v.setResultUpgradeInfo(formatVersion(upgradeInfo.getUpgradeVersion()));
            v.setCurrentVersion(formatVersion(upgradeInfo.getUpgradeVersion()));
        }
    }

    /** Reloads the device into the cache so its new version shows elsewhere. */
    @Override
    public void refreshDeviceInfo() {
        if (deviceId != null) {
            // The plain handler overrides no handleMessage, so the answer is not examined here.
            model.refreshDeviceInfo(deviceId, new Handler(Looper.getMainLooper()));
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // Stops polling so that no delayed poll fires after destroy.
        stopUpgradeQuery();
        model.release();
    }

    // DeviceNameView's name members do not apply to an upgrade; they answer neutrally.

    @Override
    public String getDeviceName() {
        // Returns the device id, not a name.
        return deviceId;
    }

    @Override
    public void clearName() {
    }

    @Override
    public void saveName() {
    }

    @Override
    public String filterName(String name) {
        return name;
    }

    @Override
    public void hideKeyboard() {
    }

    @Override
    public void showNameEmpty() {
    }

    @Override
    public String getNewName() {
        return null;
    }

    @Override
    public void onNameChanged() {
    }

    @Override
    public boolean isNameValid() {
        return false;
    }

    @Override
    public void showNameTooLong() {
    }

    @Override
    public void clearInput() {
    }

    @Override
    public String getOriginalName() {
        return null;
    }

    @Override
    public boolean isNameChanged() {
        return false;
    }
}
