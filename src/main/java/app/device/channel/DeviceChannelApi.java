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

/**
 * All calls return nothing and hand their result to the given Handler. Most take the channel id as
 * a String, but queryRecordsByTime takes an int and queryChannelsByIds a list of Integer.
 */
public interface DeviceChannelApi<T extends DHChannel> extends Provider {
    void queryChannelStatus(String channelId, String indexMembersJson, Handler callback);
    void queryChannelConfig(String channelId, String configType, Handler callback);
    void queryChannelByIndex(String deviceId, int index, Handler callback);
    void addChannel(String deviceId, String name, String params, Handler callback);

    void controlPtz(String deviceId, PtzReqParams ptzParams, Handler callback);
    void getChannelList(String deviceId, Handler callback);
    void getChannelDetail(String channelId, Handler callback);
    void generateSnapKey(GenerateSnapKeyParam params, Handler callback);
    void requestChannel(ChannelRequest request, Handler callback);
    void deleteChannel(String channelId, Handler callback);
    void updateChannel(String channelId, ChannelUpdateInfo info, Handler callback);
    void queryChannelsByIds(String deviceId, List<Integer> channelIds, Handler callback);
    /**
     * ts is a long timestamp for the time-based record lookup on one numeric channel.
     */
    void queryRecordsByTime(String deviceId, int channelId, long ts, Handler callback);
    void refreshChannel(String deviceId, Handler callback);

    void modifyChannel(String deviceId, String channelName, String params, Handler callback);
    void unbindChannel(String deviceId, Handler callback);
    void queryChannelHistory(String deviceId, String channelId, int historyType, long time, Handler callback);
    void bindChannel(String deviceId, String channelId, Handler callback);
    void setChannelValue(String deviceId, String channelId, double value, Handler callback);
    void checkChannel(String deviceId, String channelId, Handler callback);
    /**
     * width and height are passed as separate ints rather than as a size object.
     */
    void setChannelMode(String deviceId, int width, int height, Handler callback);
    void stopChannel(String deviceId, Handler callback);

    // Called by the modules.
    void getSnapKeyList(String p0, Handler p1);
    void generateSnapKeys(GenerateSnapKeyParam p0, Handler p1);
    void resetSnapKey(String p0, String p1, String p2, Handler p3);
    void queryCloudStorage(List<ChannelRequest> p0, Handler p1);
    void stopBuildPanorama(String p0, Handler p1);
    void startBuildPanorama(String p0, String p1, Handler p2);
    void queryZoomFocus(String p0, List<Integer> p1, Handler p2);
    void movePanorama(String p0, PanoramaMoveParams p1, Handler p2);
    void getBuildPanoramaProgress(String p0, Handler p1);
    void getPanoramaUrl(String p0, Handler p1);
    void queryOverturnStatus(String p0, Handler p1);
    void cancelPanoramaBuild(String p0, Handler p1);
    void startSiren(String p0, String p1, Handler p2);
    void stopSiren(String p0, Handler p1);
    void querySirenStatus(String p0, String p1, Handler p2);
    void queryPublicLiveInfo(String p0, int p1, Handler p2);
    void openPublicLive(String p0, int p1, long p2, Handler p3);
    void modifyPublicLive(String p0, String p1, int p2, long p3, Handler p4);
    void closePublicLive(String p0, int p1, int p2, Handler p3);
    void querySirenState(String p0, String p1, Handler p2);
    void queryAbilityStatus(String p0, String p1, String p2, Handler p3);
    void stopPanoramaBuild(String p0, Handler p1);
    void setZoomFocus(String p0, String p1, double p2, Handler p3);
}
