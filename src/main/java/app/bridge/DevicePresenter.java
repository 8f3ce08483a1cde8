/*
 * Runs channel, live, PTZ, panorama, siren, snap key and ability requests off the calling thread
 * through AsyncExecutor and reports each outcome to an Android Handler. Success is message what=1
 * with the result as obj. Failure is what=2 with arg1 set to the BusinessException errorCode, or 1
 * for any other exception, and arg2 set to 1. Most methods take the serial prefix from the channel
 * string and call the provider returned by ProviderLocator.getSaasProvider(), while the snap key
 * calls go straight through ApiClient. Public-live calls also write the live address and live time
 * into UserPrefs, keyed by serial and index. The methods near the end map further interface names
 * onto the earlier methods or onto the shared post helper, and the only state kept between calls
 * is cachedDevice in controlPtz.
 */
package app.bridge;

import android.text.TextUtils;
import com.mm.android.mobilecommon.entity.PanoramaMoveParams;
import com.google.gson.JsonObject;
import com.google.gson.Gson;
import android.content.Context;
import android.os.Handler;

import app.hub.core.async.executor.AsyncExecutor;
import app.playback.ptz.DeviceRecordSource;
import app.playback.ptz.RecordSource;
import app.core.module.feature.media.MediaPathUtils;
import app.provider.ProviderLocator;
import app.device.channel.DeviceChannelApi;
import app.prefs.UserPrefs;
import app.hub.core.task.business.BusinessTask;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.logic.db.Device;
import com.mm.android.logic.db.DeviceManager;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.ChannelUpdateInfo;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.telberen.client.ApiClient;
import com.telberen.client.api.things.control.GenerateSnapKeys;
import com.telberen.client.api.things.control.GetSnapKeys;
import com.telberen.client.api.things.control.ResetSnapKey;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;

/**
 * ARouter finds this provider by the path string, so callers that look it up by path stop finding
 * it if the string changes, while the class name can change freely.
 */
@Route(path = "/apiModule/provider/ChannelProvider")
public class DevicePresenter implements DeviceChannelApi {

    /**
     * Device last loaded by controlPtz, kept between calls so repeated PTZ commands for one serial
     * skip the DeviceManager lookup; it is read and written on the caller's thread with no
     * locking.
     */
    Device cachedDevice;

    /**
     * Writes each storage entry of the cloud state into the device cache's storage strategy, then
     * returns the device ids in entry order, duplicates kept; a null state or null storage list
     * gives an empty list and no cache writes. Example: entries for device A channel 0 and device
     * A channel 1 give [A, A] after two cache updates.
     */
    private List<String> collectDeviceIds(CloudStateInfo cloudStateInfo) {
        List<String> list = new ArrayList<>();
        if (cloudStateInfo != null && cloudStateInfo.getDeviceStorages() != null) {
            for (CloudStateInfo.DeviceStoragesBean bean : cloudStateInfo
                    .getDeviceStorages()) {
                // The cache write comes before the id is added, so an exception here ends the loop
                // and requestChannel reports failure, while the entries already handled stay
                // written to the cache.
                ProviderLocator.getDeviceCacheManager().updateStorageStrategy(
                        bean.getDeviceId(), bean.getChannelId(),
                        bean.getStorageStrategyStatus(),
                        bean.getStorageStrategyExpireTime());
                list.add(bean.getDeviceId());
            }
        }
        return list;
    }

    @Override
    public void init(Context context) {

    }

    @Override
    public void queryChannelStatus(String channel, final String deviceCode, final Handler handler) {

        // The serial is parsed on the calling thread and captured as final, so the task uses the
        // value from call time.
        final String sn = MediaPathUtils.parsePrefix(channel);
        // The subscriber is never signalled; the result reaches the caller only through the
        // handler.
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Message 1 carries the Boolean online flag as obj.
                    boolean isOnline = ProviderLocator.getSaasProvider().checkChannelStatus(sn, deviceCode, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, isOnline).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        // The same failure shape as every other method here except
                        // getChannelDetail, which always sends 1 in arg1.
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void queryChannelConfig(final String deviceId, String s1, Handler handler) {
        // The lock's snap (temporary) keys, posted as SmartLockSnapKeyInfos.
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                // Only deviceId is sent; response.data goes back to post unchanged and becomes obj
                // of message 1.
                GetSnapKeys api = new GetSnapKeys();
                api.data.deviceId = deviceId;
                GetSnapKeys.Response response = ApiClient.getInstance().execute(api, 15000);
                return response.data;
            }
        });
    }

    @Override
    public void queryChannelByIndex(String channnel, final int index, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The index goes over as its decimal string, so 3 becomes "3".
                    UniPublicLiveInfo liveInfo = ProviderLocator.getSaasProvider().getPublicLiveInfo(sn, "" + index, 15000);
                    // Live time is stored as 0 both when no info comes back and when it has no
                    // page, so readers of UserPrefs see one state for both cases; only with a page
                    // are the expire time and address saved.
                    if (liveInfo != null) {
                        if (liveInfo.getPage() == null) {
                            //设置实况时间
                            UserPrefs.setLiveTime(sn, index, 0);
                        } else {
                            //设置实况时间
                            UserPrefs.setLiveTime(sn, index, liveInfo.getPublicExpire());
                            //设置实况地址
                            UserPrefs.setFinalUrl(sn, index, liveInfo.getPage());
                        }
                    } else {
                        //设置实况时间
                        UserPrefs.setLiveTime(sn, index, 0);
                    }
                    if (handler != null) {
                        // Posted in every case that does not throw, with a null obj when liveInfo
                        // is null.
                        handler.obtainMessage(1, liveInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void addChannel(final String channnelid, final String deviceCode, final String deviceId, final Handler handler) {

        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The three ids are passed through unchanged, and message 1 carries the
                    // Boolean result.
                    boolean isSuccess = ProviderLocator.getSaasProvider().addChannel(channnelid, deviceCode, deviceId, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void generateSnapKey(final GenerateSnapKeyParam generateSnapKeyParam, Handler handler) {
        // The key made is posted as a SmartLockSnapKeyInfo.
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                GenerateSnapKeys api = new GenerateSnapKeys();
                // The caller's param object itself becomes the request body, so it is read when
                // the task runs, not when this method is called.
                api.data = generateSnapKeyParam;
                GenerateSnapKeys.Response response = ApiClient.getInstance().execute(api, 15000);
                return response.data;
            }
        });
    }

    @Override
    public void stopChannel(String channnel, Handler handler) {

    }

    @Override
    public void controlPtz(String channnel, final PtzReqParams ptzReqParams, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);

        // The caller's PtzReqParams is changed in place, so after this call it carries the parsed
        // serial and index.
        ptzReqParams.setDeviceSn(sn);
        ptzReqParams.setChannelIndex(MediaPathUtils.parseIndex(channnel));
        // Because && binds before ||, the device is loaded again only when none is cached or the
        // cached serial differs. Example: calls for A, A, B load A once, reuse it, then load B.
        if (cachedDevice == null || cachedDevice != null && !cachedDevice.getSN().equals(sn)) {
            cachedDevice = DeviceManager.getInstance().getDevice(ptzReqParams.getDeviceSn());
        }
        // The source is built on the calling thread from whatever device the lookup gave, possibly
        // null, and is used only inside the task.
        final RecordSource source = new DeviceRecordSource(cachedDevice);

        // Goes through executeQueued, as queryChannelsByIds, setChannelValue and checkChannel do,
        // while the other requests here use execute.
        AsyncExecutor.executeQueued(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    source.sendPtzCommand(ptzReqParams);
                    if (handler != null) {
                        // Success carries no obj; the what code 1 alone tells the caller the
                        // command was sent without an exception.
                        handler.obtainMessage(1).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    public void queryChannelList(String channnel, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Message 1 carries the count as an Integer; getChannelList and
                    // getBuildPanoramaProgress both end up here.
                    int channelCount = ProviderLocator.getSaasProvider().getChannelCount(sn, 15000);

                    if (handler != null) {
                        handler.obtainMessage(1, channelCount).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void getChannelDetail(String channnel, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        final int index = MediaPathUtils.parseIndex(channnel);

        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String state = ProviderLocator.getSaasProvider().getChannelState(sn, "" + index, 15000);

                    if (handler != null) {
                        // Posts true for any state other than exactly "normal", null included.
                        // Example: "normal" gives false, "offline" gives true.
                        handler.obtainMessage(1, !"normal".equals(state)).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        // Failures here always carry 1 in arg1, even when the exception is a
                        // BusinessException with its own code.
                        handler.obtainMessage(2, 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void requestChannel(final ChannelRequest request, final Handler handler) {

        // With no channels nothing runs and no message is posted, so a caller waiting on the
        // handler gets no reply.
        if (request.getChannels() == null || request.getChannels().isEmpty()) {
            return;
        }

        // BusinessTask is given the handler, but runTask catches every exception itself and posts
        // message 1 or 2 directly.
        AsyncExecutor.execute(new BusinessTask(handler) {
            @Override
            public void runTask() throws BusinessException {

                try {
                    CloudStateInfo cloudStateInfo = ProviderLocator.getSaasProvider().getCloudState(request, 15000);
                    // Message 1 carries the ids whose storage strategy collectDeviceIds has just
                    // written into the device cache.
                    List<String> deviceIds = collectDeviceIds(cloudStateInfo);
                    if (handler != null) {
                        handler.obtainMessage(1, deviceIds).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void deleteChannel(String channnel, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    String deviceCode = ProviderLocator.getSaasProvider().getDeviceCode(sn, 15000);

                    // Message 1 is sent before the cache holds the new code, so the receiver can
                    // run first; if the cache update then throws, message 2 follows the message 1
                    // already sent.
                    if (handler != null) {
                        handler.obtainMessage(1, deviceCode).sendToTarget();
                    }

                    ProviderLocator.getDeviceCacheManager().updateDeviceCode(sn,deviceCode);
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void updateChannel(String channnel, final ChannelUpdateInfo updateInfo, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Only the key and value of updateInfo are sent; a null updateInfo throws
                    // inside the task and comes out as message 2.
                    boolean isSuccess = ProviderLocator.getSaasProvider().updateChannel(sn, updateInfo.getKey(), updateInfo.getValue(), 15000);

                    if (handler != null) {
                        handler.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });


    }

    @Override
    public void queryChannelsByIds(String channnel, final List ids, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.executeQueued(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // ids is a raw List handed to the provider unchanged; message 1 carries the
                    // ZoomFocusInfo list.
                    List<ZoomFocusInfo> zoomFocusInfos = ProviderLocator.getSaasProvider().getZoomFocusInfos(sn, ids, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, zoomFocusInfos).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void queryRecordsByTime(String channnel, final int index, final long time, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The page of the answer becomes the stored address, but the stored live time
                    // is the requested time, not any expiry in the answer; a null answer throws at
                    // getPage before UserPrefs is touched and goes out as message 2.
                    UniPublicLiveInfo liveInfo = ProviderLocator.getSaasProvider().queryPublicLiveByTime(sn, "" + index, time,15000);
                    //设置地址
                    UserPrefs.setFinalUrl(sn, index, liveInfo.getPage());
                    //设置实况时间
                    UserPrefs.setLiveTime(sn, index, time);

                    if (handler != null) {
                        handler.obtainMessage(1, liveInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void refreshChannel(String channnel, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Message 1 carries the Boolean from refreshChannel.
                    boolean isSuccess = ProviderLocator.getSaasProvider().refreshChannel(sn, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void unbindChannel(String channnel, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Message 1 carries the Boolean from unbindChannel.
                    boolean isSuccess = ProviderLocator.getSaasProvider().unbindChannel(sn, 15000);
                    if (handler != null) {
                        handler.obtainMessage(1, isSuccess).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void modifyChannel(final String deviceId, final String snapKey, final String keyId, Handler handler) {
        // A new code for the snap key keyId of the lock; the reset is posted as true.
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                ResetSnapKey api = new ResetSnapKey();
                api.data.deviceId = deviceId;
                api.data.snapKey = snapKey;
                api.data.keyId = keyId;
                ApiClient.getInstance().execute(api, 15000);
                // The response is not read; reaching this line means execute returned without
                // throwing, so true stands for a completed reset.
                return true;
            }
        });
    }

    @Override
    public void queryChannelHistory(String channnel, String s1, final int index, final long time, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // Stores the same way as queryRecordsByTime: the page as address and the
                    // requested time as live time, with nothing stored if the call throws.
                    UniPublicLiveInfo liveInfo = ProviderLocator.getSaasProvider().queryPublicLiveHistory(sn, "" + index, time, 15000);
                    //设置地址
                    UserPrefs.setFinalUrl(sn, index, liveInfo.getPage());
                    //设置实况时间
                    UserPrefs.setLiveTime(sn, index, time);

                    if (handler != null) {
                        handler.obtainMessage(1, liveInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void bindChannel(String channnel, final String localTime, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    SoundCameraStatusInfo isSuccess = ProviderLocator.getSaasProvider().getSoundCameraStatus(sn, localTime, 15000);
                    // Only a non-null status is posted, so a null result sends neither message 1
                    // nor message 2; checkChannel behaves the same.
                    if (isSuccess != null) {
                        if (handler != null) {
                            handler.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void setChannelValue(String channnel, String type, double value, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        // The index parsed from the channel string is sent as text, together with type and value
        // unchanged.
        final int index = MediaPathUtils.parseIndex(channnel);
        AsyncExecutor.executeQueued(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    ZoomFocusInfo zoomFocusInfo = ProviderLocator.getSaasProvider().setZoomFocus(sn, "" + index, type, value, 15000);

                    // The single result is wrapped in a one-element list so message 1 has the same
                    // list shape as queryChannelsByIds; a null result becomes a list holding one
                    // null.
                    List list = new ArrayList();
                    list.add(zoomFocusInfo);

                    if (handler != null) {
                        handler.obtainMessage(1, list).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void checkChannel(String channnel, final String localTime, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.executeQueued(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    SoundCameraStatusInfo isSuccess = ProviderLocator.getSaasProvider().checkSoundCameraStatus(sn, localTime, 15000);
                    if (isSuccess != null) {
                        if (handler != null) {
                            handler.obtainMessage(1, isSuccess).sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void setChannelMode(String channnel, final int index, final int mode, final Handler handler) {

        final String sn = MediaPathUtils.parsePrefix(channnel);
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The stored address and time are cleared only after the cancel call returns
                    // without throwing; if it fails, both stay in UserPrefs.
                    UniPublicLiveInfo liveInfo = ProviderLocator.getSaasProvider().cancelPublicLive(sn, "" + index,15000);
                    // drop the cached live address and live time
                    UserPrefs.clearFinalUrl(sn, index);
                    UserPrefs.clearLiveTime(sn , index);
                    if (handler != null) {
                        handler.obtainMessage(1, liveInfo).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    @Override
    public void release() {
    }

    /** A cloud call whose result is posted as message 1; a failure goes out as message 2. */
    private interface CloudCall {
        /**
         * Runs on the background thread inside post; whatever it returns, null included, becomes
         * obj of message 1.
         */
        Object run() throws BusinessException;
    }

    /**
     * Shared runner for the snap key, panorama, overturn, siren and ability calls: it runs the
     * CloudCall through execute and maps the outcome onto the same message 1 and message 2 shape
     * as the longer methods above.
     */
    private void post(final Handler handler, final CloudCall call) {
        AsyncExecutor.execute(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    Object result = call.run();
                    if (handler != null) {
                        handler.obtainMessage(1, result).sendToTarget();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (handler != null) {
                        handler.obtainMessage(2, e instanceof BusinessException ? ((BusinessException) e).errorCode : 1, 1).sendToTarget();
                    }
                }
            }
        });
    }

    // The channel calls of the play and device screens, under their names.

    @Override
    public void getChannelList(String deviceId, Handler handler) {
        // The device id goes where queryChannelList expects a channel string, so parsePrefix is
        // applied to it.
        queryChannelList(deviceId, handler);
    }

    @Override
    public void getSnapKeyList(String deviceId, Handler handler) {
        queryChannelConfig(deviceId, "", handler);
    }

    @Override
    public void generateSnapKeys(GenerateSnapKeyParam param, Handler handler) {
        generateSnapKey(param, handler);
    }

    @Override
    public void resetSnapKey(String deviceId, String snapKey, String snapKeyId, Handler handler) {
        modifyChannel(deviceId, snapKey, snapKeyId, handler);
    }

    /** Each request's cloud storage state is fetched in turn (see requestChannel). */
    @Override
    public void queryCloudStorage(List requests, Handler handler) {
        // A plain loop on the calling thread: each element is cast and starts its own task, so the
        // handler gets one reply per request with channels; an element of another type throws
        // ClassCastException here and stops the requests after it.
        for (Object request : requests) {
            requestChannel((ChannelRequest) request, handler);
        }
    }

    @Override
    public void queryZoomFocus(String channel, List ids, Handler handler) {
        queryChannelsByIds(channel, ids, handler);
    }

    @Override
    public void setZoomFocus(String channel, String type, double value, Handler handler) {
        setChannelValue(channel, type, value, handler);
    }

    @Override
    public void getBuildPanoramaProgress(String channel, Handler handler) {
        // Posts what queryChannelList posts, the Integer channel count.
        queryChannelList(channel, handler);
    }

    @Override
    public void startBuildPanorama(String channel, final String secretKey, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                // secretKey goes to setDeviceMode with the parsed serial, and the returned value
                // is posted unchanged.
                return ProviderLocator.getSaasProvider().setDeviceMode(sn, secretKey, 15000);
            }
        });
    }

    @Override
    public void stopBuildPanorama(String channel, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().setRegistered(sn, 15000);
            }
        });
    }

    @Override
    public void stopPanoramaBuild(String channel, Handler handler) {
        // Ends in stopBuildPanorama, as cancelPanoramaBuild does, so the two calls post the same
        // kind of result.
        stopBuildPanorama(channel, handler);
    }

    @Override
    public void cancelPanoramaBuild(String channel, Handler handler) {
        stopBuildPanorama(channel, handler);
    }

    @Override
    public void getPanoramaUrl(String channel, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                // The getDeviceModel result is posted unchanged as obj of message 1.
                return ProviderLocator.getSaasProvider().getDeviceModel(sn, 15000);
            }
        });
    }

    /** Turns the camera to a point of the panorama picture. */
    @Override
    public void movePanorama(String channel, PanoramaMoveParams params, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        // Gson turns params into a JSON tree so x and y are read by their serialized names; Gson
        // leaves null fields out by default, and a missing x or y makes get return null, which
        // throws inside run and goes out as message 2.
        final JsonObject point = new Gson().toJsonTree(params).getAsJsonObject();
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().setVideoStream(sn, point.get("x").getAsInt(), point.get("y").getAsInt(), 15000);
            }
        });
    }

    /** The picture direction of the channel (normal or reversed). */
    @Override
    public void queryOverturnStatus(String channel, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        // The channel id is the text after the last '$', or "0" when there is none. Example:
        // "SN123$2" gives "2", "SN123" gives "0" and "SN$" gives "".
        final String channelId = channel.contains("$") ? channel.substring(channel.lastIndexOf('$') + 1) : "0";
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                return ProviderLocator.getSaasProvider().getDeviceSecret(sn, channelId, 15000);
            }
        });
    }

    @Override
    public void startSiren(String channel, final String localTime, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                // localTime reaches querySoundCameraState unchanged, and its result is posted as
                // message 1.
                return ProviderLocator.getSaasProvider().querySoundCameraState(sn, localTime, 15000);
            }
        });
    }

    @Override
    public void stopSiren(String channel, Handler handler) {
        final String sn = MediaPathUtils.parsePrefix(channel);
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                // The checkDevice result is posted unchanged as obj of message 1.
                return ProviderLocator.getSaasProvider().checkDevice(sn, 15000);
            }
        });
    }

    @Override
    public void querySirenStatus(String channel, String localTime, Handler handler) {
        // Differs from querySirenState only in route: bindChannel with execute here, checkChannel
        // with executeQueued there; neither posts anything when the status is null.
        bindChannel(channel, localTime, handler);
    }

    @Override
    public void querySirenState(String channel, String localTime, Handler handler) {
        checkChannel(channel, localTime, handler);
    }

    @Override
    public void queryPublicLiveInfo(String channel, int index, Handler handler) {
        queryChannelByIndex(channel, index, handler);
    }

    @Override
    public void openPublicLive(String channel, int index, long time, Handler handler) {
        // The empty string fills queryChannelHistory's second parameter, while index and time pass
        // through to the provider and into UserPrefs.
        queryChannelHistory(channel, "", index, time, handler);
    }

    @Override
    public void modifyPublicLive(String channel, String liveToken, int index, long time, Handler handler) {
        // index and time go to queryRecordsByTime, which stores the page and the requested time in
        // UserPrefs.
        queryRecordsByTime(channel, index, time, handler);
    }

    @Override
    public void closePublicLive(String channel, int index, int mode, Handler handler) {
        // Cancels the public live and clears the stored address and time through setChannelMode.
        setChannelMode(channel, index, mode, handler);
    }

    /**
     * Whether an ability is switched on: on the device when no channel is given, else on that
     * channel. The AbilityStatusInfo is posted as message 1.
     */
    @Override
    public void queryAbilityStatus(final String deviceId, final String channelId, final String ability, Handler handler) {
        post(handler, new CloudCall() {
            @Override
            public Object run() throws BusinessException {
                List<String> deviceAbilities = new ArrayList<>();
                java.util.Map<String, List<String>> channelAbilities = new java.util.HashMap<>();
                // An empty or null channelId selects the device-level list; otherwise the ability
                // goes under that channel in the map and the device list stays empty. Example:
                // null gives devices [ability] and map {}, while "1" gives devices [] and map
                // {"1": [ability]}.
                if (TextUtils.isEmpty(channelId)) {
                    deviceAbilities.add(ability);
                } else {
                    List<String> abilities = new ArrayList<>();
                    abilities.add(ability);
                    channelAbilities.put(channelId, abilities);
                }
                return ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, deviceAbilities, channelAbilities, 15000);
            }
        });
    }
}
