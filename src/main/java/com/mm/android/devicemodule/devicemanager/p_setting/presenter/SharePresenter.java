/*
 * Presents the sharing row for a device, a channel or an access point, with one constructor for
 * each. Each constructor decides visibility, sets the title and a bundle that carries the ids plus
 * request code 40001. For items not shared with the user, it also starts a share-count query
 * through model.setDeviceOwner that reports to shareDeviceTask. Three paths then keep the
 * displayed count current: that query, the result of the share screen in onActivityResult, and
 * ChannelStatusEvent or ApStatusEvent messages that match the bundle's ids. launchTarget opens
 * either the shared-info screen or the share screen, depending on isShared.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.eventbus.event.ApStatusEvent;
import com.mm.android.mobilecommon.eventbus.event.ChannelStatusEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;

public class SharePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

    protected F model;

    /**
     * True when the item was shared to this user. Such items skip the count query and event
     * updates, and they open the shared-info screen.
     */
    protected boolean isShared;
    /**
     * True only for the channel constructor. It selects which status event type onMessageEvent
     * accepts.
     */
    protected boolean isChannel;

    public SharePresenter(T deviceSetting, DHDevice dhDevice) {
        super(deviceSetting);
        isChannel = false;

        if (dhDevice == null) return;

        // 是否为共享设备
        isShared = dhDevice.isShare();

        // The row is visible only in special mode, for a device that is not shared, supports
        // sharing, does not have sharing disabled, and whose status is not "offline" in any letter
        // case.
        boolean shouldEnabledful = DeviceCapability.isSpecialMode() && !isShared && !DeviceCapability.isShareUnsupported(dhDevice) && !DeviceHelper.isShareDisabled(dhDevice) && !dhDevice.getStatus().equalsIgnoreCase("offline");

        state.setVisible(shouldEnabledful);

        if (!shouldEnabledful) return;

        // 标题
        state.setTitle(viewRef.get().getContext2().getString(StringRes.shareTitle));

        Bundle bundle = new Bundle();
        bundle.putString("device_id", dhDevice.getDeviceId());
        // 40001 is the request code that onActivityResult checks for when the share screen
        // returns.
        bundle.putInt("request_code", 40001);
        state.setBundle(bundle);

        // 单击事件开关
        state.setClickable(true);

        // 初始化Model
        model = (F) new DeviceManagerImpl();
        // shareDeviceTask is already set at this point, because field initializers run right after
        // super() returns and before the rest of the constructor body. The empty second argument
        // means the whole device rather than a channel or an AP.
        model.setDeviceOwner(dhDevice.getDeviceId(), "", shareDeviceTask);


    }

    public SharePresenter(T deviceSetting, DHChannel dhChannel) {
        super(deviceSetting);

        isChannel = true;

        if (dhChannel == null) return;

        // 是否为共享通道
        isShared = dhChannel.isShared();

        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(dhChannel.getDeviceId());
        // The row is hidden when DeviceHelper.isIhg holds for the device, when an own channel is
        // offline, or in special mode when the channel is shared or its device has several
        // channels.
        boolean shouldHide =  DeviceHelper.isIhg(dhDevice) || (!isShared && DeviceCapability.isChannelOffline(dhChannel)) || (DeviceCapability.isSpecialMode() && (isShared || DeviceHelper.isMultiChannel(dhDevice)));

        state.setVisible(!shouldHide);

        if (shouldHide) return;

        // 标题
        if (isShared) {
            state.setTitle(viewRef.get().getContext2().getString(StringRes.sharedTitle));
        } else {
            state.setTitle(viewRef.get().getContext2().getString(StringRes.shareTitle));
        }

        Bundle bundle = new Bundle();
        bundle.putString("channel_id", dhChannel.getChannelId());
        bundle.putString("device_id", dhChannel.getDeviceId());
        bundle.putInt("request_code", 40001);
        state.setBundle(bundle);

        // 单击事件开关
        state.setClickable(true);

        // Shared channels keep model null, and release checks for that.
        if (isShared) {
            // 共享通道 无需查询通道共享者信息
            return;
        }

        // 初始化Model
        model = (F) new DeviceManagerImpl();
        model.setDeviceOwner(dhChannel.getDeviceId(), dhChannel.getChannelId(), shareDeviceTask);
    }

    public SharePresenter(T baseActionView, DHAp dhAp) {
        super(baseActionView);

        isChannel = false;

        if (dhAp == null) return;

        // 是否为共享AP
        isShared = dhAp.isShared();

        // The row is visible only outside special mode, and then for a shared AP or an AP that is
        // online.
        boolean shouldShow = !DeviceCapability.isSpecialMode() && (isShared || !DeviceHelper.isApOffline(dhAp));
        state.setVisible(shouldShow);

        if (!shouldShow) return;

        // 标题
        if (isShared) {
            state.setTitle(viewRef.get().getContext2().getString(StringRes.sharedTitle));
        } else {
            state.setTitle(viewRef.get().getContext2().getString(StringRes.apShareTitle));
        }

        Bundle bundle = new Bundle();
        bundle.putString("ap_id", dhAp.getApId());
        bundle.putString("device_id", dhAp.getDeviceId());
        bundle.putInt("request_code", 40001);
        state.setBundle(bundle);

        // 单击事件开关
        state.setClickable(true);

        if (isShared) {
            // 共享设备无需查询设备共享者数量
            return;
        }

        // 初始化Model
        model = (F) new DeviceManagerImpl();
        model.setDeviceOwner(dhAp.getDeviceId(), dhAp.getApId(), shareDeviceTask);

    }

    // 查询分享状态
    protected ErrorHandler shareDeviceTask = new WeakHandler<T>(viewRef) {
        @Override
        protected void onHandle(Message msg) {
            if (!viewRef.get().isActive()) return;

            // On what 1, obj is a DeviceShareInfo whose count string is shown as it is, except
            // "0", which becomes the not-shared label; for example, "3" shows 3. Any failure shows
            // the load-failed text.
            if (msg.what == 1) {
                DeviceShareInfo info = (DeviceShareInfo) msg.obj;
                state.setValue("0".equalsIgnoreCase(info.getShareCount()) ? viewRef.get().getContext2().getString(StringRes.notShared) : info.getShareCount());
            } else {
                state.setValue(viewRef.get().getContext2().getString(StringRes.loadFailed));
            }
        }

        @Override
        protected void onPrepare() {
            startLoading();
        }

        @Override
        public void onFinish() {
            stopLoading();
        }
    };

    @Override
    public void refresh() {

    }

    @Override
    public void launchTarget(View view) {
        if (isShared) {
            // Shared items open the shared-info screen with the same bundle. Other items open the
            // share screen, which needs the view's context to be an Activity.
            ProviderLocator.getDHDeviceCustomProvider().openSharedInfo(state.getBundle());
        } else {
            ProviderLocator.getAppProvider().openDeviceShare((Activity) viewRef.get().getContext2(), state.getBundle());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 40001) {
            // Only result code 40002 with data carries a count. A missing "share_number" extra
            // reads as -1 and leaves the value unchanged.
            if (resultCode == 40002 && data != null) {
                int number = data.getIntExtra("share_number", -1);
                if (number >= 0) {
                    // For example, 0 shows the not-shared label and 2 shows "2".
                    state.setValue(number == 0 ? viewRef.get().getContext2().getString(StringRes.notShared) : String.valueOf(number));
                }
            }
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);

        // Shared items show no count, so status events are ignored for them.
        if (isShared) return;

        Bundle bundle = state.getBundle();

        if (messageEvent instanceof ChannelStatusEvent) {
            // Channel events apply only to the channel constructor's row, and only when both
            // device_id and channel_id match the bundle.
            if (!isChannel) return;

            ChannelStatusEvent channelStatusEvent = (ChannelStatusEvent) messageEvent;

            if (!TextUtils.equals(bundle.getString("device_id"), channelStatusEvent.channel.getDeviceId()) || !TextUtils.equals(bundle.getString("channel_id"), channelStatusEvent.channel.getChannelId())) {
                return;
            }

            String shareCount = channelStatusEvent.shareCount;
            if (TextUtils.equals("0", shareCount)) {
                state.setValue(viewRef.get().getContext2().getString(StringRes.notShared));
            } else {
                state.setValue(shareCount);
            }
        } else if (messageEvent instanceof ApStatusEvent) {
            if (isChannel) return;

            ApStatusEvent apStatusEvent = (ApStatusEvent) messageEvent;

            // An AP event updates the row only when both device_id and ap_id in the bundle equal
            // the event AP's ids.
            if (!TextUtils.equals(bundle.getString("device_id"), apStatusEvent.ap.getDeviceId()) || !TextUtils.equals(bundle.getString("ap_id"), apStatusEvent.ap.getApId())) {
                return;
            }

            String apStatus = apStatusEvent.shareCount;
            // Events use the same mapping as the query: "0" becomes the not-shared label, and any
            // other count string is shown unchanged.
            if (TextUtils.equals("0", apStatus)) {
                state.setValue(viewRef.get().getContext2().getString(StringRes.notShared));
            } else {
                state.setValue(apStatus);
            }
        }
    }

    @Override
    public void release() {
        if (shareDeviceTask != null) {
            shareDeviceTask.cancel();
            // Cancelling the handler and removing its messages stops a late share-count result
            // from updating the state after release.
            shareDeviceTask.removeCallbacksAndMessages(null);
            shareDeviceTask = null;
        }

        if (model != null) {
            model.release();
            model = null;
        }
    }
}
