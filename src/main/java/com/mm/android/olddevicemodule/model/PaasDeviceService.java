/*
 * Implements DeviceService for PAAS devices: each method wraps a blocking call to the SaaS
 * provider from ProviderLocator, or to Easy4IpComponentApi, in Observable.create. The remote work
 * therefore runs only when, and every time, the Observable is subscribed. Each method that
 * finishes normally emits one onNext, and none calls onCompleted. Failures are mostly turned into
 * values rather than onError: a BusinessException contributes its errorCode, and a false provider
 * answer usually becomes -1. Every provider call passes the same 1000 * 15 argument.
 */
package com.mm.android.olddevicemodule.model;

import android.text.TextUtils;

import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.Md5Utils;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.model.result.DeviceTimeResult;
import com.mm.android.olddevicemodule.model.result.MotionRegionResult;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import app.provider.ProviderLocator;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;

public class PaasDeviceService implements DeviceService {

    @Override
    public Observable<DeviceTimeResult> queryDeviceTime(final String deviceSN) {
        return Observable.create(new Observable.OnSubscribe<DeviceTimeResult>() {
            @Override
            public void call(Subscriber<? super DeviceTimeResult> subscriber) {
                // When the provider returns null, the result is still emitted, but with no code
                // set by this method and no Device.
                DeviceTimeResult deviceTimeResult = new DeviceTimeResult();
                try {
                    TimeSettingInfo timeSettingInfo = ProviderLocator.getSaasProvider().getTimeSetting(deviceSN, 1000 * 15);
                    if (timeSettingInfo != null) {
                        deviceTimeResult.setResultCode(CryptResultUtils.SUCCESS);
                        // A new, otherwise empty Device serves only to carry the time zone, area
                        // index and daylight saving bounds back to the caller.
                        Device device = new Device();
                        device.setTimeZone(timeSettingInfo.getTimeZone());
                        device.setAreaIndex(Integer.valueOf(timeSettingInfo.getAreaIndex()));
                        // Both daylight saving bounds pass through CryptResultUtils.formatSunTime
                        // before they are stored.
                        String beginSunTime = CryptResultUtils.formatSunTime(timeSettingInfo.getBeginSunTime());
                        String endSunTime = CryptResultUtils.formatSunTime(timeSettingInfo.getEndSunTime());
                        device.setBeginSunTime(beginSunTime);
                        device.setEndSumTime(endSunTime);
                        deviceTimeResult.setDevice(device);
                    }
                    subscriber.onNext(deviceTimeResult);
                } catch (BusinessException e) {
                    deviceTimeResult.setResultCode(e.errorCode);
                    subscriber.onNext(deviceTimeResult);
                }
            }
        });
    }

    @Override
    public Observable<DeviceResult> getAbilityStatus(final Device device, final List<String> abilityNames) {
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // The request body is built from the requested ability names and logged before the
                // call.
                String body = CryptResultUtils.buildAbilityQueryBody(abilityNames).toString();
                Logger2.log("32752", "query device ability status body->" + body);
                String responseStr = Easy4IpComponentApi.instance().GetDeviceAbilityStatus(device.getSN(), body);
                // The code is parsed from the raw response, and the status map is read only when
                // that code is SUCCESS, so any failure reports the ability as disabled.
                int paasCode = CryptResultUtils.parseResultCode(responseStr);
                boolean abStatus = false;
                if (paasCode == CryptResultUtils.SUCCESS) {
                    HashMap<String, Boolean> resultMap = CryptResultUtils.parseAbilityStatusMap(responseStr);
                    if (resultMap.size() > 0) {
                        // the last entry of the map decides the status
                        for (String key : resultMap.keySet()) {
                            // With one requested ability this is simply its value; with several,
                            // HashMap iteration order, not request order, decides which one is
                            // reported.
                            abStatus = resultMap.get(key);
                        }
                    }
                }
                DeviceResult result = new DeviceResult();
                result.setResultCode(paasCode);
                result.setAbilityEnabled(abStatus);

                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> setAbilityStatus(final Device device, final String ability, final boolean enable) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                // A one-entry map of ability to flag, so each call changes exactly one ability.
                HashMap<String, Boolean> param = new HashMap<>();
                param.put(ability, enable);
                String body = CryptResultUtils.buildAbilityStatusBody(param).toString();

                String params = Easy4IpComponentApi.instance().SetDeviceAbilityStatus(device.getSN(), body);

                // The emitted value is only the result code parsed from the raw response string.
                subscriber.onNext(CryptResultUtils.parseResultCode(params));
            }
        });
    }

    @Override
    public Observable getMotionRegion(final Device device, final String channel) {
        // Created once per getMotionRegion call, outside the subscribe callback, so resubscribing
        // to the same Observable writes into and re-emits the same object.
        final MotionRegionResult result = new MotionRegionResult();
        return Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {

            @Override
            public void call(Subscriber<? super MotionRegionResult> subscriber) {

                try {
                    MotionRegionInfo motionRegionInfo = ProviderLocator.getSaasProvider().getMotionRegion(device.getSN(), channel, 1000 * 15);
                    int row = motionRegionInfo.getRow();
                    int column = motionRegionInfo.getColumn();
                    int[] region = motionRegionInfo.getRegion();
                    // Grid size and the region array are copied from the provider's answer; a
                    // BusinessException instead leaves them unset and records its errorCode.
                    result.setRow(row);
                    result.setColumn(column);
                    result.setRegion(region);
                    result.setResultCode(CryptResultUtils.SUCCESS);
                } catch (BusinessException e) {
                    e.printStackTrace();
                    result.setResultCode(e.errorCode);
                }
                subscriber.onNext(result);
            }
        });
    }


    @Override
    public Observable<MotionRegionResult> setMotionRegion(final Device device, final int channel, final MotionRegionResult region) {
        final MotionRegionResult result = new MotionRegionResult();
        return Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(Subscriber<? super MotionRegionResult> subscriber) {
                try {
                    // Only the region array of the given result is sent, not its row or column,
                    // and the int channel is converted to text.
                    boolean success = ProviderLocator.getSaasProvider().setMotionRegion(device.getSN(), channel + "", region.getRegion(), 1000 * 15);
                    // A false answer leaves the result code at MotionRegionResult's initial value
                    // rather than setting -1.
                    if (success) {
                        result.setResultCode(CryptResultUtils.SUCCESS);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    result.setResultCode(e.errorCode);
                }
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> setChannelDetect(final Device device, final int channel, final ChannelStatusResult result) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                try {
                    // This sets the image flip state: a flipped FlipInfo sends "reverse" and
                    // anything else sends "normal"; a false provider answer emits -1.
                    String param = result.getFlipInfo().bFlip ? "reverse" : "normal";
                    if (ProviderLocator.getSaasProvider().setFlipStatus(device.getSN(), channel + "", param, 1000 * 15)) {
                        subscriber.onNext(CryptResultUtils.SUCCESS);
                    } else {
                        subscriber.onNext(-1);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    subscriber.onNext(e.errorCode);
                }
            }
        });
    }

    @Override
    public Observable<ChannelStatusResult> getChannelStatus(final Device device, final ChannelStatusResult result) {
        return Observable.create(new Observable.OnSubscribe<ChannelStatusResult>() {
            @Override
            public void call(Subscriber<? super ChannelStatusResult> subscriber) {
                // Makes one provider call per channel, from index 0 up to channelCount - 1, one
                // after another; a count of 0 makes no calls and emits an empty array.
                int channelCount = device.getChannelCount();
                boolean[] channelArr = new boolean[channelCount];
                for (int i = 0; i < channelCount; i++) {
                    try {
                        String resultStr = ProviderLocator.getSaasProvider().getFlipStatus(device.getSN(), i + "", 1000 * 15);
                        // Anything other than "normal", ignoring case and including null, counts
                        // as flipped, and a failed channel keeps the array default false. Example:
                        // two channels answering "normal" and "Reverse" give [false, true].
                        channelArr[i] = !"normal".equalsIgnoreCase(resultStr);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                ChannelStatusResult channelStatusResult = new ChannelStatusResult();
                // No result code is set here; per-channel failures show only as false entries.
                channelStatusResult.setChannelFlipStates(channelArr);

                subscriber.onNext(channelStatusResult);
            }
        });
    }

    @Override
    public Observable<ChannelStatusResult> getChannelMode(final Device device, final int channel, final ChannelStatusResult result) {
        return Observable.create(new Observable.OnSubscribe<ChannelStatusResult>() {
            @Override
            public void call(Subscriber<? super ChannelStatusResult> subscriber) {
                String channelMode = "";
                int resultCode = CryptResultUtils.SUCCESS;
                try {
                    channelMode = ProviderLocator.getSaasProvider().getFlipStatus(device.getSN(), channel + "", 1000 * 15);
                    // A null or empty answer is treated as "normal"; on an exception the mode
                    // stays empty and the code becomes the BusinessException errorCode or -1.
                    if (TextUtils.isEmpty(channelMode)) {
                        channelMode = "normal";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resultCode = e instanceof BusinessException ? ((BusinessException) e).errorCode : -1;
                }
                ChannelStatusResult channelStatusResult = new ChannelStatusResult();
                channelStatusResult.setResultCode(resultCode);
                channelStatusResult.setChannelMode(channelMode);

                subscriber.onNext(channelStatusResult);
            }
        });
    }

    @Override
    public Observable<Integer> bindDeviceAccount(final Device device, final String senderUsername, final String senderPassword) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {

                try {
                    String deviceSN = device.getSN();
                    // the AES IV is derived from the upper-case serial number
                    byte[] tempPW = Md5Utils.md5Upper(deviceSN.toUpperCase()).getBytes();
                    // The first 16 bytes of the digest string become the IV, the 16-byte length an
                    // AES IV needs; the digest bytes use the platform default charset.
                    String strIv = new String(tempPW, 0, 16);
                    // The device's own user name and both sender credentials are encrypted with
                    // the same IV before they are passed to the provider.
                    String deviceUser = Easy4IpComponentApi.instance().AesEncrypt(strIv, device.getUserName());
                    String senderUser = Easy4IpComponentApi.instance().AesEncrypt(strIv, senderUsername);
                    String senderPass = Easy4IpComponentApi.instance().AesEncrypt(strIv, senderPassword);

                    boolean result = ProviderLocator.getSaasProvider().bindDeviceAccount(deviceSN, deviceUser, senderUser, senderPass, 1000 * 15);

                    if (result) {
                        subscriber.onNext(CryptResultUtils.SUCCESS);
                    } else {
                        subscriber.onNext(-1);
                    }
                } catch (BusinessException e) {
                    e.printStackTrace();
                    subscriber.onNext(e.errorCode);
                }
            }
        });
    }

    @Override
    public Observable<DeviceResult> setAlarmEnabled(final Device device, final int channelIndex, final String alarmType) {
        final DeviceResult result = new DeviceResult();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {

                try {
                    // The channel index goes as text, and alarmType is passed in the name position
                    // of modifyDeviceName; on success both are echoed into the result as channel
                    // index and channel name.
                    boolean res = ProviderLocator.getSaasProvider().modifyDeviceName(device.getSN(), channelIndex + "", alarmType, 1000 * 15);
                    if (res) {
                        result.setResultCode(CryptResultUtils.SUCCESS);
                        result.setChannelIndex(channelIndex);
                        result.setChannelName(alarmType);
                    } else {
                        result.setResultCode(-1);
                    }
                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception is reported in the result: a BusinessException's errorCode,
                    // otherwise -1.
                    result.setResultCode(e instanceof BusinessException ? ((BusinessException) e).errorCode : -1);
                    subscriber.onNext(result);
                }
            }
        });
    }

    @Override
    public Observable<DeviceResult> renameDevice(final String deviceSN, final String params) {
        final DeviceResult result = new DeviceResult();

        final JSONObject object = new JSONObject();
        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                try {
                    // Only DevName is read from the JSON; a missing key gives an empty name, and
                    // malformed JSON is caught and reported as -1.
                    JSONObject paramsObj = new JSONObject(params);
                    String name = paramsObj.optString("DevName");
                    // The channel argument is empty here, unlike setAlarmEnabled, which passes a
                    // channel index.
                    boolean r = ProviderLocator.getSaasProvider().modifyDeviceName(deviceSN, "", name, 1000 * 15);
                    result.setResultCode(r ? CryptResultUtils.SUCCESS : -1);
                    subscriber.onNext(result);
                } catch (Exception e) {
                    e.printStackTrace();
                    result.setResultCode(e instanceof BusinessException ? ((BusinessException) e).errorCode : -1);
                    subscriber.onNext(result);
                }
            }
        });
    }

    @Override
    public Observable<Integer> setTimeInfo(final String deviceSN, final String params) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
                // Starts at -1 and stays there when the JSON is malformed or the provider answers
                // false.
                int bResult = -1;
                try {
                    JSONObject timeObj = new JSONObject(params);
                    String beginSunTime, endSumTime;
                    // Missing keys become empty strings through optString and are sent as such.
                    String areaIndex = timeObj.optString("areaIndex");
                    String timeZone = timeObj.optString("timeZone");

                    beginSunTime = timeObj.optString("beginSunTime");
                    endSumTime = timeObj.optString("endSunTime");

                    // The sixth argument is always sent empty.
                    boolean res = ProviderLocator.getSaasProvider().setTimeSetting(deviceSN, areaIndex, timeZone, beginSunTime, endSumTime, "", 1000 * 15);

                    if (res) {
                        bResult = CryptResultUtils.SUCCESS;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (BusinessException e) {
                    bResult = e.errorCode;
                }

                subscriber.onNext(bResult);
            }
        });
    }


}
