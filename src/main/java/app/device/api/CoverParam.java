/*
 * Static conversion helpers for the device API, each forwarding to ResponseConverter: single
 * entities go through its map, lists go through mapList (which reads the first array found in the
 * reply), and user info goes through toUserInfo. The one method that builds JSON instead of
 * reading it, toCruiseChannels, writes the channel shape that ResponseConverter.toCruiseConfigs
 * reads back. No state is kept, so the helpers can be called in any order.
 */
package app.device.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Conversions between the cloud's data and the app's entities for the device API (another class of
 * the same name in the old device module holds a configuration entity; this one holds
 * conversions). Fields are matched by name, see ResponseConverter.
 */
public final class CoverParam {

    /**
     * Private constructor; the class is used only through its static methods.
     */
    private CoverParam() {
    }

    /**
     * Maps the reply's data tree onto the caller's type, which may be generic, e.g. a TypeToken's
     * List type; the result type is inferred from the call site and is not checked against the
     * type argument.
     */
    public static <T> T convert(Object data, Type type) {
        return ResponseConverter.convert(data, type);
    }

    /**
     * Same conversion as convert; both go to ResponseConverter.convert.
     */
    public static <T> T convertValue(Object data, Type type) {
        return ResponseConverter.convert(data, type);
    }

    /**
     * Reads the first array in the reply as DevKeyInfo items; a reply without any array gives an
     * empty list, never null.
     */
    public static List<DevKeyInfo> convertDevKeys(Object response) {
        return ResponseConverter.mapList(response, DevKeyInfo.class);
    }

    public static List<DHDeviceLite> convertDeviceLites(Object data) {
        return ResponseConverter.mapList(data, DHDeviceLite.class);
    }

    /**
     * convertDevices and toDeviceList do the same mapping to DHDevice items.
     */
    public static List<DHDevice> convertDevices(Object data) {
        return ResponseConverter.mapList(data, DHDevice.class);
    }

    public static List<DHDevice> toDeviceList(Object data) {
        return ResponseConverter.mapList(data, DHDevice.class);
    }

    /**
     * A null response gives an entity with default field values, because tree() turns null into an
     * empty object; a reply whose data member is JSON null gives null instead.
     */
    public static DeviceEletricInfo convertElectricInfo(Object response) {
        return ResponseConverter.map(response, DeviceEletricInfo.class);
    }

    public static List<DeviceEletricInfo> toDeviceEletricInfoList(Object data) {
        return ResponseConverter.mapList(data, DeviceEletricInfo.class);
    }

    public static DevIntroductionInfo convertIntroductionInfo(Object data) {
        return ResponseConverter.map(data, DevIntroductionInfo.class);
    }

    /**
     * Like the other list helpers, this reads only the first array found in the data, in member
     * order, and keeps the items' order.
     */
    public static List<RingsInfo> convertRings(Object response) {
        return ResponseConverter.mapList(response, RingsInfo.class);
    }

    public static List<TimeSlice> convertTimeSlices(Object response) {
        return ResponseConverter.mapList(response, TimeSlice.class);
    }

    public static List<VideoMessageInfo> convertVideoMessages(Object response) {
        return ResponseConverter.mapList(response, VideoMessageInfo.class);
    }

    public static List<UniSystemMessageInfo> toSystemMessageList(Object response) {
        return ResponseConverter.mapList(response, UniSystemMessageInfo.class);
    }

    /**
     * Maps the data object directly onto the icon entity, so only members named like its fields
     * are filled.
     */
    public static UniUserInfo.UserIcon toUserIcon(Object response) {
        return ResponseConverter.map(response, UniUserInfo.UserIcon.class);
    }

    /**
     * Unlike a plain field mapping, this also copies the reply's nickname, avatarUrl and avatarMD5
     * members, whose names differ from UniUserInfo's fields.
     */
    public static UniUserInfo toUserInfo(Object response) {
        return ResponseConverter.toUserInfo(response);
    }

    /**
     * The cruise payload of one channel: [{"channelId": channelId, "cruiseConfig": [...]}].
     */
    public static JsonElement toCruiseChannels(String channelId, List<CruiseConfig> configs) {
        // For channelId "0" and two configs the result is
        // [{"channelId":"0","cruiseConfig":[{...},{...}]}]; toCruiseConfigs later reads back only
        // the first channel's list.
        JsonObject channel = new JsonObject();
        channel.addProperty("channelId", channelId);
        // Uses the converter's shared Gson, so config fields are written under their field names;
        // an empty list gives "cruiseConfig":[] and a null list is written as JSON null.
        channel.add("cruiseConfig", ResponseConverter.GSON.toJsonTree(configs));
        // Wrapped in an array holding exactly this one channel, since the payload is a list of
        // channels.
        JsonArray channels = new JsonArray();
        channels.add(channel);
        return channels;
    }
}
