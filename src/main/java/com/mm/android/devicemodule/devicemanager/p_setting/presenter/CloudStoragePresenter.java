/*
 * Presents the cloud storage entry for one channel as a setting item that opens the cloud storage
 * screen. The constructor sets availability and visibility from the channel, a mode flag and the
 * OEM configuration. refresh asks the model about this one channel, and cloudStorageCallback turns
 * the reply into a status text. An event bus subscriber runs refresh again whenever a cloud
 * storage event arrives on the main thread. release cancels the handler and releases the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.eventbus.event.CloudStorageEvent;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CloudStoragePresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {
    protected F model;
    protected DHChannel channel;

    /**
     * This field initializer runs after super(view), so viewRef is already set when the handler is
     * built.
     */
    protected ErrorHandler cloudStorageCallback = new WeakHandler<T>(viewRef) {
        @Override
        protected void onHandle(Message msg) {
            if (!viewRef.get().isActive())
                return;

            if (msg.what == 1) {
                List<CloudStorageInfo> result = (List<CloudStorageInfo>) msg.obj;
                // The default text is set first. It stays when the list is null or empty, or when
                // it holds no entry for this channel.
                state.setStatusText(viewRef.get().getContext2().getString(StringRes.cloud_storage_default_status));
                if (result != null && !result.isEmpty()) {
                    for(CloudStorageInfo info : result){
                        // The first entry whose device id and channel id match, compared without
                        // case, decides the text. The return then skips any later entries.
                        if(info.getDeviceId().equalsIgnoreCase(channel.getDeviceId()) && info.getChannelId().equalsIgnoreCase(channel.getChannelId())){
                            // Status 1 is split by expiry time, and 0 and 2 each map to their own
                            // text. Any other status keeps the default text.
                            if(info.getStatus() == 1){
                                if(isExpiringSoon(info.getExpireTime())){
                                    state.setStatusText(viewRef.get().getContext2().getString(StringRes.cloud_storage_expiring_soon));
                                }else {
                                    state.setStatusText(viewRef.get().getContext2().getString(StringRes.cloud_storage_in_use));
                                }
                            }else if(info.getStatus() == 0){
                                state.setStatusText(viewRef.get().getContext2().getString(StringRes.cloud_storage_not_in_use));
                            }else if(info.getStatus() == 2){
                                state.setStatusText(viewRef.get().getContext2().getString(StringRes.cloud_storage_expired));
                            }
                            return;
                        }
                    }
                }


            } else {
                state.setStatusText(viewRef.get().getContext2().getString(StringRes.query_failed));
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

    // true when the expiry time lies within the next three days
    private boolean isExpiringSoon(long expireTime){
        long differ = expireTime - System.currentTimeMillis();
        // Three days is 259,200,000 ms, which fits in an int, so the product does not overflow.
        // For example, an expiry two days ahead gives 172,800,000 and returns true, while an
        // expiry already past gives a negative difference and returns false.
        return differ < 3*24*60*60 *1000 && differ > 0;
    }

    public CloudStoragePresenter(T view, DHChannel channel) {
        super(view);

        this.channel = channel;
        if (channel == null)
            return;

        // The item is unavailable in three cases: special mode on a shared channel, a device
        // without the CloudStorage ability, or an OEM configuration that turns cloud storage off.
        boolean available = (DeviceCapability.isSpecialMode()&& channel.isShared()) ||
                !channel.hasAbilityInDevice("CloudStorage") ||
                !OemConfigManager.getInstance().isCloudStorageEnabled() ? false : true;

        state.setAvailable(available);

        if (!available)
            return;

        model = (F) new DeviceManagerImpl();

        // Visible only outside special mode and only for a shared channel. An owned channel keeps
        // the item available but hidden.
        boolean visible = (DeviceCapability.isSpecialMode() || !channel.isShared()) ? false : true;
        state.setVisible(visible);
        state.setTitle(viewRef.get().getContext2().getString(StringRes.cloud_storage_title));
        state.setActionEnabled(true);
    }

    @Override
    public void launchTarget(View view) {
        ProviderLocator.getStatisticsProvider().reportEvent("device_deviceDetail_storageStrategy", "device_deviceDetail_storageStrategy");
        // Reports the statistics event first. It then opens the cloud storage screen with request
        // code 214, casting the view's context to an Activity.
        ProviderLocator.getAppProvider().goToCloudStorage((Activity) viewRef.get().getContext2(), channel.getDeviceId(), channel.getChannelId(), 214);
    }

    @Override
    public void refresh() {
        if (channel == null)
            return;

        // The request always holds exactly one entry, this channel.
        ChannelRequest channelRequest = new ChannelRequest();
        List<ChannelRequest.ChannelBean> list = new ArrayList<>();
        ChannelRequest.ChannelBean bean = new ChannelRequest.ChannelBean();
        bean.setChannelId(channel.getChannelId());
        bean.setDeviceId(channel.getDeviceId());
        list.add(bean);
        channelRequest.setChannels(list);

        model.requestChannel(channelRequest,cloudStorageCallback);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloudStorageOpened(CloudStorageEvent event) {
        // Any CloudStorageEvent triggers a fresh query, so the status text follows changes made
        // elsewhere.
        refresh();
    }

    @Override
    public void release() {
        if (cloudStorageCallback != null) {
            cloudStorageCallback.cancel();
            cloudStorageCallback.removeCallbacksAndMessages(null);
            cloudStorageCallback = null;
        }
        if (model != null) {
            model.release();
            model = null;
        }
    }
}
