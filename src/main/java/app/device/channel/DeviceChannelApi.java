/*
 * Declares the asynchronous channel operations that device modules call: querying, adding,
 * updating, binding and deleting channels, PTZ control, snap keys, panorama building, sirens,
 * public live sessions and zoom/focus. Every method returns void and takes an android.os.Handler
 * as its last argument. Any result an implementation produces can therefore reach the caller only
 * as messages on that Handler, never as a return value. Callers must keep the Handler alive until
 * it has been answered, and they handle results on that Handler's looper thread. Channels are
 * named by a String id, by a channel string, or by an int position within a device id.
 */
package app.device.channel;

import com.mm.android.mobilecommon.entity.PanoramaMoveParams;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.ChannelInfo;
import com.mm.android.mobilecommon.entity.ChannelUpdateInfo;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.GenerateSnapKeyParam;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;

import java.util.List;

public interface DeviceChannelApi<T extends DHChannel> extends Provider {
    void queryChannelStatus(String channelId, String indexMembersJson, Handler callback);
    void queryChannelConfig(String channelId, String configType, Handler callback);
    /**
     * Looks a channel up by its int position inside deviceId rather than by a channel id string;
     * the public live calls also pair a channel with an int index.
     */
    void queryChannelByIndex(String deviceId, int index, Handler callback);
    void addChannel(String deviceId, String name, String params, Handler callback);

    void controlPtz(String deviceId, PtzReqParams ptzParams, Handler callback);
    void getChannelList(String deviceId, Handler callback);
    void getChannelDetail(String channelId, Handler callback);
    void generateSnapKey(GenerateSnapKeyParam params, Handler callback);
    void requestChannel(ChannelRequest request, Handler callback);
    void deleteChannel(String channelId, Handler callback);
    void updateChannel(String channelId, ChannelUpdateInfo info, Handler callback);
    /**
     * Channel ids are Integers here, while getChannelDetail, deleteChannel and updateChannel take
     * a String channelId, so convert deliberately when moving ids between these calls.
     */
    void queryChannelsByIds(String deviceId, List<Integer> channelIds, Handler callback);
    /**
     * Takes channelId as an int and the time as a long, unlike queryChannelHistory below, which
     * takes the channel as a String and adds an int historyType.
     */
    void queryRecordsByTime(String deviceId, int channelId, long ts, Handler callback);
    void refreshChannel(String deviceId, Handler callback);

    void modifyChannel(String deviceId, String snapKey, String keyId, Handler callback);
    void unbindChannel(String deviceId, Handler callback);
    void queryChannelHistory(String deviceId, String channelId, int historyType, long time, Handler callback);
    void bindChannel(String channel, String localTime, Handler callback);
    void setChannelValue(String channel, String type, double value, Handler callback);
    void checkChannel(String channel, String localTime, Handler callback);
    void setChannelMode(String deviceId, int width, int height, Handler callback);
    void stopChannel(String deviceId, Handler callback);

    // Called by the modules.
    void getSnapKeyList(String deviceId, Handler handler);
    void generateSnapKeys(GenerateSnapKeyParam param, Handler handler);
    void resetSnapKey(String deviceId, String snapKey, String snapKeyId, Handler handler);
    /**
     * Takes a whole list of ChannelRequest in one call, whereas requestChannel takes a single
     * request; both report back through the given Handler.
     */
    void queryCloudStorage(List<ChannelRequest> requests, Handler handler);
    void stopBuildPanorama(String channel, Handler handler);
    void startBuildPanorama(String channel, String secretKey, Handler handler);
    void queryZoomFocus(String channel, List<Integer> ids, Handler handler);
    void movePanorama(String channel, PanoramaMoveParams params, Handler handler);
    void getBuildPanoramaProgress(String channel, Handler handler);
    void getPanoramaUrl(String channel, Handler handler);
    void queryOverturnStatus(String channel, Handler handler);
    void cancelPanoramaBuild(String channel, Handler handler);
    void startSiren(String channel, String localTime, Handler handler);
    void stopSiren(String channel, Handler handler);
    void querySirenStatus(String channel, String localTime, Handler handler);
    void queryPublicLiveInfo(String channel, int index, Handler handler);
    void openPublicLive(String channel, int index, long time, Handler handler);
    void modifyPublicLive(String channel, String liveToken, int index, long time, Handler handler);
    void closePublicLive(String channel, int index, int mode, Handler handler);
    void querySirenState(String channel, String localTime, Handler handler);
    void queryAbilityStatus(String deviceId, String channelId, String ability, Handler handler);
    void stopPanoramaBuild(String channel, Handler handler);
    void setZoomFocus(String channel, String type, double value, Handler handler);
}
