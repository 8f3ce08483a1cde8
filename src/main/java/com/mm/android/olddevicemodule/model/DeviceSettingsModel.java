/*
 * Implements DeviceService by wrapping device and cloud operations in RxJava 1 Observables built
 * with Observable.create. Each operation therefore starts only when subscribed, and runs again on
 * every new subscription. Cloud calls through Easy4IpComponentApi run synchronously inside call()
 * and reduce their reply string with CryptResultUtils. Device calls start a task or manager
 * request and push the outcome from its listener callback. Each Observable delivers its outcome
 * only through onNext, either as an error code or as a result object carrying one, and
 * setMotionRegion and setAlarmEnabled add no work of their own beyond delegating to
 * setMotionDetect and setChannelName.
 */
package com.mm.android.olddevicemodule.model;

import app.device.netconfig.ChangePasswordTask;
import app.device.netconfig.ConfigQueryTask;
import app.device.netconfig.ChannelTitleTask;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.RecordEnableTask;
import app.device.netconfig.RecordQueryTask;
import app.motion.detect.MotionDetectManager;
import app.motion.detect.MotionDetectSetTask;
import app.motion.detect.MotionDetectTask;

import lib.mobile.app.device.task.command.DeviceCommandTask;
import lib.mobile.app.device.task.command.SetDhcpTask;

import com.company.NetSDK.CFG_MOTION_INFO;
import com.mm.android.logic.db.Device;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.olddevicemodule.model.result.ChannelStatusResult;
import com.mm.android.olddevicemodule.model.result.DeviceResult;
import com.mm.android.olddevicemodule.model.result.MotionRegionResult;
import com.mm.android.olddevicemodule.model.result.DeviceTimeResult;
import com.mm.android.olddevicemodule.share.utils.CryptResultUtils;
import com.mm.easy4ip.dhcommonlib.p2plogin.LoginResult;
import com.mm.easy4IpApi.Easy4IpComponentApi;

import java.util.List;

import org.json.JSONException;

import rx.Observable;
import rx.Subscriber;

public class DeviceSettingsModel implements DeviceService {

    @Override
    public Observable<DeviceResult> renameDevice(final String deviceId, final String deviceName) {
        // Created once per renameDevice call, outside the OnSubscribe, so every subscription to
        // the returned Observable fills and emits this same instance.
        final DeviceResult result = new DeviceResult();

        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(Subscriber<? super DeviceResult> subscriber) {
                // Blocking cloud call made on whatever thread subscribes; only the error code is
                // kept from the reply string.
                String dhApiRet = Easy4IpComponentApi.instance().ModifyDeviceInfo(deviceId, deviceName);
                int errorId = CryptResultUtils.parseErrorCode(dhApiRet);
                result.setErrorCode(errorId);
                subscriber.onNext(result);
            }
        });
    }

    @Override
    public Observable<Integer> setChannelDetect(final Device device, final int channelId, final ChannelStatusResult channelStatusResult) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The request travels in channelStatusResult as a config name and config data
                // pair; the listener forwards the task's error unchanged and does not use msg.
                SetDhcpTask setDhcpTask = new SetDhcpTask(device, channelId, channelStatusResult.getConfigName(), channelStatusResult.getConfigData(),
                        new SetDhcpTask.DhcpCallback() {
                            @Override
                            public void onDhcpResult(int error, String msg) {
                                subscriber.onNext(error);
                            }
                        });
                // Nothing is sent until execute(); the Observable emits later, from the task's
                // callback rather than from this call.
                setDhcpTask.execute();
            }
        });
    }

    @Override
    public Observable<Integer> setAbilityStatus(final Device device, final String devChannelId, final boolean isEnable) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // isEnable is passed after the listener; the enabled flag reported back is not
                // emitted, only the mapped error code.
                NetTaskManager.getInstance().startRecordEnable(device,
                        new RecordEnableTask.RecordEnableListener() {
                            @Override
                            public void onRecordEnabled(int error, boolean enabled) {
                                // the task reports success as 0, callers expect 20000
                                int errorCode;
                                if (error == 0) {
                                    errorCode = CryptResultUtils.SUCCESS;
                                } else {
                                    errorCode = error;
                                }
                                subscriber.onNext(errorCode);
                            }
                        },isEnable);
            }
        });
    }

    @Override
    public Observable<ChannelStatusResult> getChannelStatus(final Device device, final ChannelStatusResult signal) {
        return Observable.create(new Observable.OnSubscribe<ChannelStatusResult>() {
            @Override
            public void call(final Subscriber<? super ChannelStatusResult> subscriber) {
                // signal serves only as the request, through its config name and query argument,
                // and a fresh ChannelStatusResult carries the answer, so signal itself is not
                // modified here.
                ConfigQueryTask configQueryTask = new ConfigQueryTask(device, signal.getConfigName(),signal.getQueryArg(),
                        new ConfigQueryTask.ConfigQueryListener() {

                            @Override
                            public void onConfigQueried(int error, Object obj) {
                                ChannelStatusResult result = new ChannelStatusResult();
                                result.setErrorCode(error);
                                result.setResultData(obj);
                                subscriber.onNext(result);
                            }
                        });
                configQueryTask.execute();
            }
        });
    }

    @Override
    public Observable getMotionRegion(final Device device, final String devChannelId) {
        // Shared by all subscriptions to this Observable, like the result in renameDevice.
        final MotionRegionResult result = new MotionRegionResult();

        return Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(final Subscriber<? super MotionRegionResult> subscriber) {
                // devChannelId is parsed inside call(), so a non-numeric value makes
                // Integer.parseInt throw before the manager is asked; for example, "3" selects
                // channel 3.
                MotionDetectManager.getInstance().startMotionDetect(device, Integer.parseInt(devChannelId),
                        new MotionDetectTask.MotionDetectListener() {
                            @Override
                            public void onMotionDetectResult(int error, LoginResult loginResult, int channelSum, CFG_MOTION_INFO cfg_motion_info) {
                                // loginResult and channelSum are not used; the motion info is
                                // stored whatever the error code is.
                                result.setErrorCode(error);
                                result.setMotionInfo(cfg_motion_info);
                                subscriber.onNext(result);
                            }
                        });
            }
        });
    }

    /**
     * Only the motion info of motionDetectSignal is sent to the device; the returned result is a
     * separate object whose only field set here is the error code.
     */
    public Observable<MotionRegionResult> setMotionDetect(final Device device, final int channelId, final MotionRegionResult motionDetectSignal) {
        final MotionRegionResult result = new MotionRegionResult();
        return Observable.create(new Observable.OnSubscribe<MotionRegionResult>() {
            @Override
            public void call(final Subscriber<? super MotionRegionResult> subscriber) {
                MotionDetectManager.getInstance().setMotionDetect(device, channelId, motionDetectSignal.getMotionInfo(),
                        new MotionDetectSetTask.MotionDetectSetListener() {
                            @Override
                            public void onMotionDetectSet(int error) {
                                result.setErrorCode(error);
                                subscriber.onNext(result); }
                        });
            }
        });
    }

    @Override
    public Observable<DeviceTimeResult> queryDeviceTime(final String deviceId) {
        return Observable.create(new Observable.OnSubscribe<DeviceTimeResult>() {
            @Override
            public void call(Subscriber<? super DeviceTimeResult> subscriber) {
                String result = Easy4IpComponentApi.instance().GetDeviceTimeInfo(deviceId);
                Logger2.debug("32752", "getDeviceTimeZone result->" + result);

                int errorId = CryptResultUtils.parseErrorCode(result);
                DeviceTimeResult timeResult = new DeviceTimeResult();
                timeResult.setErrorCode(errorId);

                // The time zone is parsed only on success, so a failed reply yields a
                // DeviceTimeResult with an error code and no time zone set.
                if(errorId == CryptResultUtils.SUCCESS) {
                    String timeZone = CryptResultUtils.parseTimeZone(result);
                    timeResult.setTimeZone(timeZone);
                }
                subscriber.onNext(timeResult);
            }
        });
    }

    @Override
    public Observable<DeviceResult> getAbilityStatus(final Device device, final List<String> strings) {

        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(final Subscriber<? super DeviceResult> subscriber) {
                // The query covers the whole device; the reply's enabled flag is copied into the
                // result next to the mapped code.
                NetTaskManager.getInstance().startRecordQuery(device, new RecordQueryTask.RecordQueryListener() {


                    @Override
                    public void onRecordQueried(int error, boolean enabled) {
                        DeviceResult result = new DeviceResult();
                        int errorCode;
                        // Same remap as in setAbilityStatus: 0 becomes CryptResultUtils.SUCCESS
                        // and any other value passes through, so an error of 7 stays 7.
                        if (error == 0) {
                            errorCode = CryptResultUtils.SUCCESS;
                        }else{
                            errorCode = error;
                        }
                        result.setErrorCode(errorCode);
                        result.setEnabled(enabled);
                        subscriber.onNext(result);
                    }
                });
            }
        });
    }

    @Override
    public Observable<ChannelStatusResult> getChannelMode(final Device device, final int channelId, final ChannelStatusResult signal) {
        return Observable.create(new Observable.OnSubscribe<ChannelStatusResult>() {
            @Override
            public void call(final Subscriber<? super ChannelStatusResult> subscriber) {
                // Unlike getChannelStatus, this sends a channel id with the config name and config
                // data as a command; the listener's commandType is not copied into the result.
                DeviceCommandTask deviceCommandTask = new DeviceCommandTask(device, channelId, signal.getConfigName(), signal.getConfigData(),
                        new DeviceCommandTask.CommandListener() {

                            @Override
                            public void onCommandResult(int error, int commandType, Object data) {
                                ChannelStatusResult statusResult = new ChannelStatusResult();
                                statusResult.setErrorCode(error);
                                statusResult.setResultData(data);
                                subscriber.onNext(statusResult);
                            }
                        });
                deviceCommandTask.execute();
            }
        });
    }

    @Override
    public Observable<Integer> setTimeInfo(final String deviceId, final String timeZone) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(Subscriber<? super Integer> subscriber) {
               try{
                // The time zone is first built into the JSON payload passed to SetDeviceTimeInfo,
                // and a JSONException from this step lands in the catch below.
                String encryptTimeZone = CryptResultUtils.buildTimeInfoJson(timeZone);

                String result = Easy4IpComponentApi.instance().SetDeviceTimeInfo(deviceId, encryptTimeZone);

                // The parsed code is emitted as is, without the 0-to-SUCCESS remap applied in the
                // record callbacks.
                int errorId = CryptResultUtils.parseErrorCode(result);
                   subscriber.onNext(errorId);

               }  catch (JSONException e) {
                   // When the JSON build fails, onNext is never reached, so a subscriber receives
                   // no value for that attempt.
                   e.printStackTrace();
               }



            }
        });
    }

    @Override
    public Observable<Integer> bindDeviceAccount(final Device device, final String oldPass, final String newPass) {
        return Observable.create(new Observable.OnSubscribe<Integer>() {
            @Override
            public void call(final Subscriber<? super Integer> subscriber) {
                // The manager takes the new password before the old one, the reverse of this
                // method's parameter order, and its error is emitted without any remap.
                NetTaskManager.getInstance().startPasswordChange(device, newPass, oldPass,
                        new ChangePasswordTask.PasswordChangeListener() {
                            @Override
                            public void onPasswordChanged(int error) {
                                subscriber.onNext(error);
                            }
                        });
            }
        });

    }

    public Observable<DeviceResult> setChannelName(final Device device, final int channelId, final String channelName) {

        // One instance per setChannelName call, reused by every subscription to the returned
        // Observable.
        final DeviceResult deviceResult = new DeviceResult();

        return Observable.create(new Observable.OnSubscribe<DeviceResult>() {
            @Override
            public void call(final Subscriber<? super DeviceResult> subscriber) {

                // The listener comes first, then device, channel and name; the result records the
                // channel id and name reported by the callback, not the arguments passed in.
                NetTaskManager.getInstance().startChannelTitleSet(new ChannelTitleTask.ChannelTitleListener() {
                    @Override
                    public void onChannelTitleSet(int error, int channelId, String channelName) {
                        deviceResult.setErrorCode(error);
                        deviceResult.setChannelId(channelId);
                        deviceResult.setChannelName(channelName);
                        subscriber.onNext(deviceResult);
                    }
                }, device, channelId, channelName);
            }
        });


    }

    /**
     * Writes the motion region through the device (the region's motion info, see
     * setMotionDetect); the result carries the device's error code.
     */
    @Override
    public Observable<MotionRegionResult> setMotionRegion(final Device device, final int channel, final MotionRegionResult region) {
        return setMotionDetect(device, channel, region);
    }

    /** The channel rename's step on the device: its title is set there (setChannelName). */
    @Override
    public Observable<DeviceResult> setAlarmEnabled(final Device device, final int channelIndex, final String alarmType) {
        // alarmType is passed as the channel name, so the emitted DeviceResult holds the error
        // code, channel id and name from the title task's callback.
        return setChannelName(device, channelIndex, alarmType);
    }
}
