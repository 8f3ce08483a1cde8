/*
 * Routes each LinkageOperator call onto one of this provider's AP operations and runs most of them
 * as a BusinessTask submitted through getOrCreateInstance(). Inside each task a single SaaS call
 * does the work. Switching an AP and removing an AP also update the device cache, but only after
 * the cloud returns true. Results reach the caller only through the handler passed in, by way of
 * send. getLinkageDevices submits no task here; it hands the call to the device provider.
 */
package com.mm.android.devicemodule.provider;

import android.os.Handler;

import app.common.base.util.task.BusinessTask;
import app.device.linkage.LinkageOperator;
import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * Cloud calls for the accessories (APs) of a device: their linkages, their switch and their
 * removal. Each call runs as a BusinessTask; the handler gets what 1 with the result in obj, or
 * what 2 with the error code in arg1.
 */
@Route(path = "/DHDeviceModule/provider/DHApNetProvider")
public class DHApNetProvider extends BaseProvider implements LinkageOperator {
    /**
     * Passed unchanged as the timeout argument of every SaaS call in this provider.
     */
    private static final int TIMEOUT = 15000;

    @Override
    public void addLinkage(String groupId, String mainDeviceId, LinkageInfo linkageInfo, Handler handler) {
        // The interface's groupId and mainDeviceId fill setApLinkage's deviceId and apId slots, in
        // that order.
        setApLinkage(groupId, mainDeviceId, linkageInfo, handler);
    }

    @Override
    public void queryLinkages(List<LinkageInfo> linkageInfoList, int type, Handler handler) {
        // type is passed on as the index that getLinkageDevices forwards to the device provider's
        // queryGroupLinks.
        getLinkageDevices(linkageInfoList, type, handler);
    }

    @Override
    public void updateLinkages(String groupId, String mainDeviceId, List<LinkageInfo> linkageInfo, Handler handler) {
        // Sends the whole list to deleteApLinkages, which saves it as the AP's linkage list
        // through saveLinkages.
        deleteApLinkages(groupId, mainDeviceId, linkageInfo, handler);
    }

    @Override
    public void setLinkageEnabled(String linkageId, String oldLinkageId, boolean enabled, Handler handler) {
        // linkageId and oldLinkageId become the device id and AP id of setDeviceOption, which
        // switches the AP and updates the cache.
        setDeviceOption(linkageId, oldLinkageId, enabled, handler);
    }

    @Override
    public void deleteLinkage(String message, String deviceId, Handler handler) {
        // message is used as the device id and deviceId as the AP id for checkDeviceState, which
        // removes the AP.
        checkDeviceState(message, deviceId, handler);
    }

    @Override
    public void refreshLinkage(String linkageId, String oldLinkageId, Handler handler) {
        // refreshLinkage and testLinkage both end in queryApLinkages; testLinkage reaches it
        // through getLinkageList.
        queryApLinkages(linkageId, oldLinkageId, handler);
    }

    @Override
    public void testLinkage(String linkageId, String preDeviceId, Handler handler) {
        getLinkageList(linkageId, preDeviceId, handler);
    }

    @Override
    public void switchLinkage(String groupId, String newLinkageId, boolean enabled, Handler handler) {
        // Goes through setDeviceSwitch to setDeviceOption, so switching an AP also keeps the
        // cached state in step.
        setDeviceSwitch(groupId, newLinkageId, enabled, handler);
    }

    /**
     * Removes the AP from its device (obj: Boolean) and from the device cache.
     */
    @Override
    public void checkDeviceState(final String deviceId, final String apId, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A false result leaves the cache untouched and is still sent as obj, so the
                // caller gets false rather than an error. A BusinessException from the call
                // propagates out of doBusiness.
                boolean result = ProviderLocator.getSaasProvider().setDeviceLocation(deviceId, apId, TIMEOUT);
                if (result) {
                    // The cache changes only after the cloud confirms, so a failed call leaves the
                    // AP listed.
                    ProviderLocator.getDeviceCacheManager().removeAp(deviceId, apId);
                }
                send(getHandler(), result);
            }
        });
    }

    /**
     * Turns the AP on or off (obj: Boolean) and keeps the cached state in step.
     */
    @Override
    public void setDeviceOption(final String deviceId, final String apId, final boolean enable, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The enum constant name is the state string sent to the cloud and stored in the
                // cache; for example, enable=true sends "on".
                String state = enable ? DHAp.ApEnable.on.name() : DHAp.ApEnable.off.name();
                boolean result = ProviderLocator.getSaasProvider().setDeviceSecret(deviceId, apId, null, state, TIMEOUT);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().updateApEnable(deviceId, apId, state);
                }
                send(getHandler(), result);
            }
        });
    }

    @Override
    public void setDeviceSwitch(String deviceId, String apId, boolean enable, Handler handler) {
        // Delegates to setDeviceOption, so switching an AP updates the cache in the same way.
        setDeviceOption(deviceId, apId, enable, handler);
    }

    /**
     * Sets the AP's linkage list to the given one (obj: Boolean).
     */
    @Override
    public void deleteApLinkages(final String deviceId, final String apId, final List<LinkageInfo> linkages, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // The boolean from saveLinkages is sent as it is, and false still arrives as what
                // 1.
                send(getHandler(), ProviderLocator.getSaasProvider().saveLinkages(deviceId, apId, linkages, TIMEOUT));
            }
        });
    }

    /**
     * The AP's linkages (obj: List of LinkageInfo).
     */
    @Override
    public void queryApLinkages(final String deviceId, final String apId, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().queryLinkages(deviceId, apId, TIMEOUT));
            }
        });
    }

    /**
     * The channels an AP can be linked to are those of the user's devices, as for a device.
     */
    @Override
    public void getLinkageDevices(List<LinkageInfo> linkages, int index, Handler handler) {
        // No task is submitted here; the handler goes straight to the device provider, which
        // decides the reply.
        ProviderLocator.getDHDeviceNetProvider().queryGroupLinks(linkages, index, handler);
    }

    /**
     * Adds one linkage to the AP (obj: Boolean).
     */
    @Override
    public void setApLinkage(final String deviceId, final String apId, final LinkageInfo linkageInfo, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                send(getHandler(), ProviderLocator.getSaasProvider().saveLinkage(deviceId, apId, linkageInfo, TIMEOUT));
            }
        });
    }

    @Override
    public void getLinkageList(String deviceId, String apId, Handler handler) {
        queryApLinkages(deviceId, apId, handler);
    }

    /**
     * Only success replies go through here, with what 1. With no handler the result is dropped,
     * although the cloud call and any cache update have already happened.
     */
    private static void send(Handler handler, Object result) {
        if (handler != null) {
            handler.obtainMessage(1, result).sendToTarget();
        }
    }
}
