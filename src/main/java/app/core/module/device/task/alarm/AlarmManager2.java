/*
 * Reads and sets a device's alarm switches through the SaaS provider. Each public call runs its
 * request on TaskExecutor2 and posts the outcome to the main looper. The two setters build an
 * AbilityStatusInfo from a Boolean map, using toValues to write each switch as "on" or "off", and
 * send it with send. The result code is SUCCESS, or else the exception's error code or 1.
 */
package app.core.module.device.task.alarm;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import app.provider.ProviderLocator;
import app.resource.task.TaskExecutor2;

import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and sets a device's alarm switches (abilities such as "humanDetect" or "alarmPIR")
 * through the cloud, off the main thread. Results go to the callback on the main thread with
 * 20000 for success or the request's error code. A switch travels as "on" or "off".
 */
public final class AlarmManager2 {
    private static final int SUCCESS = 20000;
    /**
     * Fifteen seconds, passed to every provider call.
     */
    private static final int TIMEOUT = 15 * 1000;
    private static final AlarmManager2 INSTANCE = new AlarmManager2();

    /**
     * Each callback is posted through this handler, so listeners always run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private AlarmManager2() {
    }

    public static AlarmManager2 getInstance() {
        return INSTANCE;
    }

    /**
     * A BusinessException gives its own error code; any other exception gives 1.
     */
    private static int codeOf(Exception e) {
        return e instanceof BusinessException ? ((BusinessException) e).errorCode : 1;
    }

    /**
     * Reads, for each channel in channelAbilities, the switch named there (e.g. {2: "humanDetect"}).
     */
    public void queryHumanDetect(final ChannelAlarmListener.ChannelAlarmCallback callback, final String deviceSN,
                                 final HashMap<Integer, String> channelAbilities) {
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                int ret;
                HashMap<Integer, Boolean> states = null;
                try {
                    // Builds the request shape, so {2: "humanDetect"} becomes {"2":
                    // ["humanDetect"]}.
                    Map<String, List<String>> channelTypes = new HashMap<>();
                    for (Map.Entry<Integer, String> entry : channelAbilities.entrySet()) {
                        List<String> types = new ArrayList<>();
                        types.add(entry.getValue());
                        channelTypes.put(String.valueOf(entry.getKey()), types);
                    }
                    AbilityStatusInfo info = ProviderLocator.getSaasProvider().getAbilityStatus(deviceSN, null, channelTypes, TIMEOUT);
                    states = new HashMap<>();
                    SparseArray<HashMap<String, String>> channels = info.getChannelArray();
                    for (Map.Entry<Integer, String> entry : channelAbilities.entrySet()) {
                        HashMap<String, String> values = channels == null ? null : channels.get(entry.getKey());
                        // A channel missing from the reply, or a value other than "on", counts as
                        // false. For example, {2: {"humanDetect": "on"}} gives {2: true}.
                        states.put(entry.getKey(), values != null && "on".equals(values.get(entry.getValue())));
                    }
                    ret = SUCCESS;
                } catch (Exception e) {
                    e.printStackTrace();
                    ret = codeOf(e);
                    // Any failure, including a null reply, sends the error code with a null map
                    // rather than a partly filled one.
                    states = null;
                }
                // Copied into final locals so the posted Runnable can read them.
                final int result = ret;
                final HashMap<Integer, Boolean> map = states;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onChannelResult(result, map, deviceSN);
                    }
                });
            }
        });
    }

    /**
     * Sets device-level switches, e.g. {"alarmPIR": true}.
     */
    public void setAlarmPir(final PirListener.AlarmSaveListener listener, final String deviceSN, final HashMap<String, Boolean> switches) {
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                AbilityStatusInfo info = new AbilityStatusInfo();
                info.setDeviceMap(toValues(switches));
                // The empty config name selects the device-level switches.
                final int ret = send(deviceSN, "", info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAlarmPirResult(ret, deviceSN, switches);
                    }
                });
            }
        });
    }

    /**
     * Sets switches of one channel, e.g. {"humanDetect": false}.
     */
    public void setAlarmConfig(final HumanDetectListener.HumanDetectCallback callback, final String deviceSN, final int channel,
                               final HashMap<String, Boolean> switches) {
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                AbilityStatusInfo info = new AbilityStatusInfo();
                // Only the given channel is put in the array, so only its switches are sent.
                SparseArray<HashMap<String, String>> channels = new SparseArray<>();
                channels.put(channel, toValues(switches));
                info.setChannelArray(channels);
                // The channel number is sent as the config name, for example "2".
                final int ret = send(deviceSN, String.valueOf(channel), info);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onHumanDetectResult(ret, deviceSN, channel, switches);
                    }
                });
            }
        });
    }

    /**
     * A null value counts as off, so {"alarmPIR": null} is sent as "off".
     */
    private static HashMap<String, String> toValues(HashMap<String, Boolean> switches) {
        HashMap<String, String> values = new HashMap<>();
        for (Map.Entry<String, Boolean> entry : switches.entrySet()) {
            values.put(entry.getKey(), Boolean.TRUE.equals(entry.getValue()) ? "on" : "off");
        }
        return values;
    }

    /**
     * An empty configName sets device-level switches, any other the channel ones.
     */
    private static int send(String deviceSN, String configName, AbilityStatusInfo info) {
        try {
            // A false return from the provider is reported as 1, the same code as an exception
            // without a business error code.
            return ProviderLocator.getSaasProvider().setAbilityStatus(deviceSN, configName, info, TIMEOUT) ? SUCCESS : 1;
        } catch (Exception e) {
            e.printStackTrace();
            return codeOf(e);
        }
    }
}
