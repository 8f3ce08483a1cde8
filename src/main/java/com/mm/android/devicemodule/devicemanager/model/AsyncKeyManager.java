/*
 * Runs key, access and record operations on a BackgroundTaskRunner instead of the caller's thread.
 * Each operation except release wraps one provider call in a BusinessTask built with the caller's
 * Handler. When the call returns, the task posts a message with what 1 and the result as obj. Dev
 * keys, secret keys, AP key lists, unlock records and call records come from the SaaS provider
 * with a 15000 timeout. Saving AP keys, removing access and single snap keys go to the device
 * custom provider. Snap-key and unlock-record paging goes through AccessRecordManager.
 */
package com.mm.android.devicemodule.devicemanager.model;

import android.os.Handler;

import app.provider.ProviderLocator;

import app.common.base.util.task.BackgroundTaskRunner;
import base.common.app.task.worker.BusinessTask;

import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

/**
 * Asynchronous key and device security manager implementation.
 * Implements DeviceSecurityModel using BackgroundTaskRunner for all operations.
 *
 * 实现说明：
 * - 所有操作均包装成 BusinessTask 执行；结果通过传入 Handler 回调。
 */
public class AsyncKeyManager implements DeviceSecurityModel {

    /** Task runner for background operations */
    private BackgroundTaskRunner taskRunner = new BackgroundTaskRunner();
    /** Record manager for access records */
    private AccessRecordManager accessRecordManager;

    /**
     * Binds to the process-wide AccessRecordManager, so every instance pages through one shared
     * snap-key cache and one shared unlock-record cache.
     */
    public AsyncKeyManager(){
        accessRecordManager = AccessRecordManager.getInstance();
    }

    @Override
    public void deleteDevKey(final String deviceId, final String keyType, final String keyId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // 15000 is passed as the timeout argument to each SaaS call here.
                // Removes the lock's key of this type and id (DeleteDevKeys).
                final boolean result = ProviderLocator.getSaasProvider().unbindChannel(deviceId, keyType, keyId, 15000);
                // The handler is read back from the task at completion rather than taken from the
                // captured parameter. When getHandler yields null, the result is dropped without a
                // message.
                Handler handler = getHandler();
                if (handler != null) {
                    // The result travels as obj with what 1; a primitive boolean result is boxed
                    // to Boolean.
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getSecretKeyInfo(final String deviceId, final String keyType, final String keyId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Same pattern as deleteDevKey, but obj carries the SecretKeyInfo for this key
                // type and id.
                final SecretKeyInfo result = ProviderLocator.getSaasProvider().getSecretKeyInfo(deviceId, keyType, keyId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void setSecretKey(final String deviceId, final SecretKeyInfo secretKeyInfo, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // obj is the Boolean the provider reports for writing secretKeyInfo to the device.
                final boolean result = ProviderLocator.getSaasProvider().setSecretKeyInfo(deviceId, secretKeyInfo, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getSecretKey(final String deviceId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Answers with the device's whole DevKeyInfo list; there is no key type or id to
                // narrow it.
                final List<DevKeyInfo> result = ProviderLocator.getSaasProvider().getDevKeyList(deviceId, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void setApKey(final String deviceId, final String username, final ApKeyInfo apKeyInfo, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Calls through the device custom provider take no timeout argument, unlike the
                // SaaS calls.
                final boolean result = ProviderLocator.getDHDeviceCustomProvider().saveKey(deviceId, username, apKeyInfo);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void removeAccess(final String deviceId, final String username, final String id, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // obj is the Boolean returned for removing entry id for this user.
                final boolean result = ProviderLocator.getDHDeviceCustomProvider().removeAccess(deviceId, username, id);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void refreshSnapKeys(final String deviceId, final String username, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // username is passed as AccessRecordManager's module id. The reply is the whole
                // refreshed list, not a separate page.
                List<ApSnapKeyInfo> result = accessRecordManager.refreshSnapKeys(deviceId, username);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getUnlockRecords(final String deviceId, final long lastId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The time zone is read when the task runs, not when getUnlockRecords is called.
                // lastId is not tracked here, so the caller supplies it for every page.
                int timeZone = com.mm.android.mobilecommon.utils.DateUtils.getTimeZone();
                // Asks for 20 records with the time zone from DateUtils; lastId is passed through
                // unchanged as the second argument.
                final List<UnlockRecordInfo> result = ProviderLocator.getSaasProvider().getUnlockRecords(
                        deviceId, lastId, 20, timeZone, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getApKeyList(final String deviceId, final String username, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // obj is this user's ApKeyInfo list, read through the SaaS provider, while
                // setApKey writes through the device custom provider.
                final List<ApKeyInfo> result = ProviderLocator.getSaasProvider().getApKeyList(deviceId, username, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void refreshUnlockRecords(final String deviceId, final String username, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // Replaces the shared unlock-record cache with its first page and answers with
                // that list.
                List<ApUnlockRecordInfo> result = accessRecordManager.refreshUnlockRecords(deviceId, username);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getCallRecords(final String deviceId, final long lastId, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                int timeZone = com.mm.android.mobilecommon.utils.DateUtils.getTimeZone();
                // Asks for 20 call records with the time zone from DateUtils; lastId is passed
                // through unchanged.
                final List<CallRecordInfo> result = ProviderLocator.getSaasProvider().getCallRecords(
                        deviceId, lastId, 20, timeZone, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void release() {
        // Shuts the runner down once; a repeated call finds null and returns.
        if (taskRunner != null) {
            taskRunner.shutdown();
            taskRunner = null;
        }
    }

    @Override
    public void loadMoreUnlockRecords(final String targetId, final String accessToken, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // When the next page is empty, AccessRecordManager throws code 3033 inside
                // execute, so no what-1 message is posted.
                List<ApUnlockRecordInfo> result = accessRecordManager.loadMoreUnlockRecords(targetId, accessToken);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void getSnapKey(final String publicKey, final String privateKey,
                                  final String nonce, final String timestamp, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The four strings are passed through unchanged. This single snap key is not added
                // to the AccessRecordManager cache.
                ApSnapKeyInfo result = ProviderLocator.getDHDeviceCustomProvider()
                        .getSnapKey(publicKey, privateKey, nonce, timestamp);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }

    @Override
    public void loadMoreSnapKeys(final String targetId, final String accessToken, final Handler handler) {
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                // The reply is the whole cached list. If a refresh ran while this page was
                // loading, the page is dropped and the refreshed list comes back. An empty page
                // throws code 3034 instead.
                List<ApSnapKeyInfo> result = accessRecordManager.loadMoreSnapKeys(targetId, accessToken);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, result).sendToTarget();
                }
            }
        };
        taskRunner.submitTask(task);
    }
}
