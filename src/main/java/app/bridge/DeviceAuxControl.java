/*
 * Implements DeviceConfigurator under a router path. Each working call wraps one blocking cloud
 * request in an anonymous BusinessRunnable built around the caller's Handler, and reports the
 * request's boolean answer as message 1 with a Boolean object. openDoor and sendCallAction only
 * forward to startSearch and sendConfig, so they share those paths and timeouts.
 */
package app.bridge;

import android.content.Context;
import android.os.Handler;

import app.provider.ProviderLocator;
import app.device.manage.DeviceConfigurator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.exception.BusinessException;

@Route(path = "/apiModule/provider/DoorLockProvider")
public class DeviceAuxControl implements DeviceConfigurator {

    @Override
    public void initialize(Context ctx) {
    }

    @Override
    public void startSearch(String sn, Handler resultHandler) {
        new BusinessRunnable(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                // The timeout argument is 30 * 1000 = 30000. The answer is delivered only when a
                // handler was given; with a null handler it is dropped.
                boolean result = ProviderLocator.getSaasProvider().startSearch(sn, 30 * 1000);
                Handler handler = resultHandler;
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void sendConfig(String deviceId, String payload, Handler resultHandler) {
        new BusinessRunnable(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().sendConfig(deviceId, payload, 30 * 1000);
                Handler handler = resultHandler;
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }

    @Override
    public void stopSearch(String sn, Handler handler) {

    }


    @Override
    public void queryConfig(String deviceId, int channel, Handler handler) {

    }


    @Override
    public void release() {
    }

    @Override
    public void openDoor(String deviceId, Handler handler) {
        // The device id goes in as the serial number, so this runs the same search request with
        // the same timeout.
        startSearch(deviceId, handler);
    }

    @Override
    public void sendCallAction(String deviceId, String action, Handler handler) {
        // The action string becomes the config payload, unchanged.
        sendConfig(deviceId, action, handler);
    }

    /**
     * Silences the device's siren; success goes out as message 1 with a Boolean.
     */
    @Override
    public void muteDevice(String deviceId, String deviceModel, String imei, Handler resultHandler) {
        new BusinessRunnable(resultHandler) {
            @Override
            public void execute() throws BusinessException {
                // Only checkDevice is called here, with a timeout of 15 * 1000 = 15000, and its
                // boolean answer is what goes out as message 1.
                boolean result = ProviderLocator.getSaasProvider().checkDevice(deviceId, 15 * 1000);
                if (resultHandler != null) {
                    resultHandler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
    }
}
