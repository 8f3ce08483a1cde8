/*
 * Starts the alarm push tasks and turns a device's push configuration JSON into a map from alarm
 * type to channel numbers. Every task method builds a new task object and calls execute on it with
 * the given parameters, so no task is reused; the class holds no fields of its own.
 * parseChannelAlarms accepts two JSON layouts, chosen by ActivityNavigator.isPaasDevice, and
 * collects only the keys "VideoMotion" and "AlarmLocal". The methods after the marker comment are
 * alternate names that forward, two each, to the five core methods.
 */
package com.mm.android.olddevicemodule.model;

import com.mm.android.logic.db.Device;
import com.mm.android.olddevicemodule.share.utils.ActivityNavigator;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;

import app.alarm.push.AlarmPushConfigTask;
import app.alarm.push.AlarmPushFetchTask;
import app.alarm.push.AlarmPushTask;
import app.alarm.push.UploadConfigTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceTaskModel {

    public void fetchAlarmPushConfig(AlarmPushFetchTask.AlarmPushFetchListener listener, String sn) {
        new AlarmPushFetchTask(listener).execute(sn);
    }

    /**
     * Returns an empty map when the whole string cannot be parsed or reports a Result other than
     * SUCCESS; JSON errors are printed, not thrown. The non-PAAS path puts both keys whenever it
     * reaches the content object, possibly with empty lists. The PAAS path puts a key only when
     * its Code appears, so callers must allow for a missing key.
     */
    public Map<String, List<Integer>> parseChannelAlarms(Device mDevice, String configStr) {
        Map<String, List<Integer>> map = new HashMap<>();
        boolean isPaas = ActivityNavigator.isPaasDevice(mDevice);
        if (!isPaas) {
            // per-channel format: channels[].channelalarmtype[].type
            try {
                JSONObject jobj = new JSONObject(configStr);
                // The Result check runs only when the key exists, so a bare configuration without
                // an envelope is accepted.
                if (jobj.has("Result") && jobj.getInt("Result") != CryptResultUtils.SUCCESS) return map;

                JSONObject jsonObjectContent;
                if (jobj.has("Content")) {
                    jsonObjectContent = jobj.optJSONObject("Content");
                } else {
                    // Without a Content key the whole object is the content, parsed again from the
                    // same string.
                    jsonObjectContent = new JSONObject(configStr);
                }
                // If Content is present but is not a JSON object, optJSONObject gives null and the
                // map is returned empty.
                if (jsonObjectContent != null) {
                    JSONArray jsonArray = jsonObjectContent.optJSONArray("channels");
                    List<Integer> motionChannels = new ArrayList<>();
                    List<Integer> localAlarmChannels = new ArrayList<>();
                    if (jsonArray != null) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject job = jsonArray.optJSONObject(i);
                            // A channel without channelid counts as channel 0, since optInt
                            // defaults to 0.
                            int id = job.optInt("channelid");
                            JSONArray alarmtype = job.optJSONArray("channelalarmtype");
                            if (alarmtype != null && alarmtype.length() != 0) {
                                for (int j = 0; j < alarmtype.length(); j++) {
                                    JSONObject jalarmobj = alarmtype.optJSONObject(j);
                                    String type = jalarmobj.optString("type");
                                    // A channel id is added once per matching entry, so listing
                                    // the same type twice adds the id twice. Example: channels
                                    // [{channelid 0, types [VideoMotion]}, {channelid 1, types
                                    // [AlarmLocal, VideoMotion]}] gives VideoMotion [0, 1] and
                                    // AlarmLocal [1].
                                    if (type.equals("VideoMotion")) {
                                        motionChannels.add(id);
                                        // The continue skips the AlarmLocal test for an entry that
                                        // has already matched.
                                        continue;
                                    }
                                    if (type.equals("AlarmLocal")) {
                                        localAlarmChannels.add(id);
                                    }
                                }
                            }
                        }
                    }

                    // Both lists are put only after the loop, so an exception during parsing
                    // leaves the map without either key.
                    map.put("VideoMotion", motionChannels);
                    map.put("AlarmLocal", localAlarmChannels);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        } else {
            // per-alarm-type format: [].Code with the channel list in Indexs
            try {
                // Any occurrence of the text "Result" selects the envelope layout; otherwise the
                // string must be a bare JSON array.
                if (configStr.contains("Result")) {
                    JSONObject jobj = new JSONObject(configStr);
                    if (jobj.getInt("Result") != CryptResultUtils.SUCCESS) {
                        return map;
                    }
                    // getJSONArray throws when Content is missing or is not an array; the catch
                    // below then returns the map as it stands.
                    JSONArray jsonArrayContent = jobj.getJSONArray("Content");
                    if (jsonArrayContent != null) {
                        List<Integer> motionChannels = new ArrayList<Integer>();
                        List<Integer> localAlarmChannels = new ArrayList<Integer>();
                        for (int i = 0; i < jsonArrayContent.length(); i++) {
                            JSONObject jsonObject = jsonArrayContent.getJSONObject(i);
                            // getString makes Code mandatory in the envelope layout, whereas the
                            // bare layout below uses optString and skips entries without it.
                            String code = jsonObject.getString("Code");
                            if ("VideoMotion".equals(code)) {
                                // Indexs holds the channel numbers themselves. Example: Content
                                // [{Code VideoMotion, Indexs [0, 2]}] yields VideoMotion [0, 2]
                                // and no AlarmLocal key.
                                JSONArray indexs = jsonObject.getJSONArray("Indexs");
                                for (int j = 0; j < indexs.length(); j++) {
                                    // get returns an Object, so the cast unboxes it as an Integer;
                                    // entries are expected to be JSON integers.
                                    int value = (int) indexs.get(j);
                                    motionChannels.add(value);
                                }
                                // A repeated Code appends to the same list and puts it again, so
                                // its channels accumulate under one key.
                                map.put(code, motionChannels);
                            } else if ("AlarmLocal".equals(code)) {
                                JSONArray indexs = jsonObject.getJSONArray("Indexs");
                                for (int j = 0; j < indexs.length(); j++) {
                                    int value = (int) indexs.get(j);
                                    localAlarmChannels.add(value);
                                }
                                map.put(code, localAlarmChannels);
                            }
                        }
                    }

                } else {
                    // Same handling as the envelope layout, applied to a bare array with no Result
                    // check.
                    JSONArray jsonArray = new JSONArray(configStr);
                    List<Integer> motionChannels = new ArrayList<Integer>();
                    List<Integer> localAlarmChannels = new ArrayList<Integer>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        String code = jsonObject.optString("Code");
                        if ("VideoMotion".equals(code)) {
                            JSONArray indexs = jsonObject.getJSONArray("Indexs");
                            for (int j = 0; j < indexs.length(); j++) {
                                int value = (int) indexs.get(j);
                                motionChannels.add(value);
                            }
                            map.put(code, motionChannels);
                        } else if ("AlarmLocal".equals(code)) {
                            JSONArray indexs = jsonObject.getJSONArray("Indexs");
                            for (int j = 0; j < indexs.length(); j++) {
                                int value = (int) indexs.get(j);
                                localAlarmChannels.add(value);
                            }
                            map.put(code, localAlarmChannels);
                        }
                    }
                }


            } catch (JSONException e) {
                e.printStackTrace();
            }
            return map;
        }
    }

    /**
     * Each call creates a new AlarmPushTask carrying the listener, type and channel map, and hands
     * params to execute.
     */
    public void startAlarmPush(AlarmPushTask.AlarmPushListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        new AlarmPushTask(listener, type, map).execute(params);

    }

    /**
     * Like startAlarmPush, but the task is also given the device.
     */
    public void applyAlarmPushConfig(Device mDevice, AlarmPushConfigTask.AlarmPushConfigListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        new AlarmPushConfigTask(mDevice, listener, type, map).execute(params);
    }


    public void uploadConfig(UploadConfigTask.UploadConfigListener listener, String[] params, int type) {
        new UploadConfigTask(listener, type).execute(params);
    }

    // ---- Names the alarm setting screens use for the calls above.

    /** The alarm types each channel pushes, from the device's push configuration. */
    public Map<String, List<Integer>> queryPushMap(Device device, String config) {
        return parseChannelAlarms(device, config);
    }

    /**
     * Same parse as queryPushMap, through parseChannelAlarms.
     */
    public Map<String, List<Integer>> getAlarmChannels(Device device, String config) {
        return parseChannelAlarms(device, config);
    }

    /** Fetches the push configuration of the device; see fetchAlarmPushConfig. */
    public void queryPushConfig(AlarmPushFetchTask.AlarmPushFetchListener listener, String sn) {
        fetchAlarmPushConfig(listener, sn);
    }

    /**
     * Same call as queryPushConfig.
     */
    public void queryAlarmConfig(AlarmPushFetchTask.AlarmPushFetchListener listener, String sn) {
        fetchAlarmPushConfig(listener, sn);
    }

    /** Turns alarm push on (1) or off (-1) on the server; see startAlarmPush. */
    public void pushCloudAlarm(AlarmPushTask.AlarmPushListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        startAlarmPush(listener, type, params, map);
    }

    /**
     * Same call as pushCloudAlarm.
     */
    public void setServerPushConfig(AlarmPushTask.AlarmPushListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        startAlarmPush(listener, type, params, map);
    }

    /** Writes the push configuration to the device; see applyAlarmPushConfig. */
    public void pushDeviceAlarm(Device device, AlarmPushConfigTask.AlarmPushConfigListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        applyAlarmPushConfig(device, listener, type, params, map);
    }

    /**
     * Same call as pushDeviceAlarm.
     */
    public void setDevicePushConfig(Device device, AlarmPushConfigTask.AlarmPushConfigListener listener, int type, String[] params, HashMap<String, LinkedList<Integer>> map) {
        applyAlarmPushConfig(device, listener, type, params, map);
    }

    /** Uploads the configuration; see uploadConfig. */
    public void applyPushConfig(UploadConfigTask.UploadConfigListener listener, String[] params, int type) {
        uploadConfig(listener, params, type);
    }

    /**
     * Same call as applyPushConfig.
     */
    public void uploadPushConfig(UploadConfigTask.UploadConfigListener listener, String[] params, int type) {
        uploadConfig(listener, params, type);
    }
}
