/*
 * Caches two paged lists, snap keys and unlock records, fetched from the device custom provider 15
 * records at a time. A refresh asks for the first page (record id -1) and replaces the cache. A
 * load-more asks for the page after the last cached record id and appends it. Each list has its
 * own lock and generation counter, and network calls run outside the locks. A load-more snapshots
 * the generation before fetching and appends only if nothing changed that list meanwhile. One
 * instance is shared through getInstance.
 */
package com.mm.android.devicemodule.devicemanager.model;

import app.device.linkage.AccessControlManager;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.civil.ag.ApSnapKeyInfo;
import com.mm.android.mobilecommon.entity.civil.ag.ApUnlockRecordInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public class AccessRecordManager {

    /**
     * Guards snapKeyFactory and snapKeyGeneration. The unlock-record pair has a separate lock, so
     * work on one list never blocks the other.
     */
    private final Object snapKeyLock = new Object();

    // Bumped on every change to the snap-key cache; guarded by snapKeyLock.
    private long snapKeyGeneration;

    private final Object unlockRecordLock = new Object();

    // Bumped on every change to the unlock-record cache; guarded by unlockRecordLock.
    private long unlockRecordGeneration;

    /**
     * Every read and change of the factories in this class happens under the matching lock.
     */
    private volatile SnapKeyFactory snapKeyFactory = new SnapKeyFactory();

    private volatile UnlockFactory unlockFactory = new UnlockFactory();

    /**
     * Unlock records are fetched through this field, set once in the constructor, while snap keys
     * ask ProviderLocator again on each request.
     */
    protected AccessControlManager service;

    private AccessRecordManager() {
        service = ProviderLocator.getDHDeviceCustomProvider();
    }

    // Next page starts after the last cached record, or from the beginning (-1) when nothing is cached
    private List<ApSnapKeyInfo> fetchSnapKeysFromLastRecord(String deviceId, String moduleId) throws BusinessException {
        // -1 requests the first page. It stays -1 when the cache is empty or its last entry is
        // null.
        long recordId = -1;
        synchronized (snapKeyLock) {
            if (!snapKeyFactory.isEmpty()) {
                List<ApSnapKeyInfo> snapKeyInfoList = snapKeyFactory.getSnapKeyInfoList();
                if (snapKeyInfoList!= null && snapKeyInfoList.get(snapKeyInfoList.size() - 1) != null) {
                    recordId = snapKeyInfoList.get(snapKeyInfoList.size() - 1).getSnapKeyRecordId();
                }
            }
        }
        return fetchSnapKeyPage(deviceId, moduleId, recordId);
    }

    private List<ApSnapKeyInfo> fetchSnapKeyPage(String deviceId, String moduleId, long recordId) throws BusinessException {
        // Page size for snap keys; fetchUnlockRecordPage uses the same 15.
        return requestSnapKeys(deviceId, moduleId, recordId, 15);
    }

    private List<ApSnapKeyInfo> requestSnapKeys(String deviceId, String moduleId, long recordId, int count) throws BusinessException {
        return ProviderLocator.getDHDeviceCustomProvider().listSnapKeys(deviceId, moduleId, recordId, count);
    }

    // Next page starts after the last cached record, or from the beginning (-1) when nothing is cached
    private List<ApUnlockRecordInfo> fetchUnlockRecordsFromLastRecord(String deviceId, String moduleId) throws BusinessException {
        long recordId = -1;
        synchronized (unlockRecordLock) {
            if (!unlockFactory.isEmpty()) {
                List<ApUnlockRecordInfo> unlockRecordInfoList = unlockFactory.getUnlockRecordInfoList();
                if (unlockRecordInfoList != null && unlockRecordInfoList.get(unlockRecordInfoList.size() - 1) != null) {
                    recordId = unlockRecordInfoList.get(unlockRecordInfoList.size() - 1).getUnlockRecordId();
                }
            }
        }
        return fetchUnlockRecordPage(deviceId, moduleId, recordId);
    }

    private List<ApUnlockRecordInfo> fetchUnlockRecordPage(String deviceId, String moduleId, long recordId) throws BusinessException {
        return requestUnlockRecords(deviceId, moduleId, recordId, 15);
    }

    private List<ApUnlockRecordInfo> requestUnlockRecords(String deviceId, String moduleId, long recordId, int count) throws BusinessException {
        return service.listUnlockRecords(deviceId, moduleId, recordId, count);
    }

    private volatile static AccessRecordManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the synchronized recheck stops two threads from each constructing one.
     */
    public static AccessRecordManager getInstance() {
        if (instance == null) {
            synchronized (AccessRecordManager.class) {
                if (instance == null) {
                    instance = new AccessRecordManager();
                }
            }
        }
        return instance;
    }


    public List<ApSnapKeyInfo> refreshSnapKeys(String deviceId, String moduleId) throws BusinessException {
        // The fetch runs before the lock is taken, so a slow request does not block other callers.
        // A failing request throws before the cache is touched.
        List<ApSnapKeyInfo> snapKeyInfo = fetchSnapKeyPage(deviceId, moduleId, -1);
        synchronized (snapKeyLock) {
            snapKeyFactory.clear();
            // Bumping the generation makes any load-more already in flight drop its page, because
            // that page continued the old list.
            snapKeyGeneration++;
            if (snapKeyInfo != null) {
                snapKeyFactory.add(snapKeyInfo);
            }
            return snapKeyFactory.getSnapKeyInfoList();
        }
    }

    public List<ApUnlockRecordInfo> refreshUnlockRecords(String deviceId, String moduleId) throws BusinessException {
        List<ApUnlockRecordInfo> unlockRecordInfo = fetchUnlockRecordPage(deviceId, moduleId, -1);
        synchronized (unlockRecordLock) {
            unlockFactory.clear();
            unlockRecordGeneration++;
            if(unlockRecordInfo != null){
                unlockFactory.add(unlockRecordInfo);
            }
            return unlockFactory.getUnlockRecordInfoList();
        }
    }


    public List<ApSnapKeyInfo> loadMoreSnapKeys(String deviceId, String moduleId) throws BusinessException {
        long generation;
        synchronized (snapKeyLock) {
            generation = snapKeyGeneration;
        }
        List<ApSnapKeyInfo> snapKeyInfo = fetchSnapKeysFromLastRecord(deviceId, moduleId);
        if (snapKeyInfo == null || snapKeyInfo.isEmpty()) {
            // A null or empty page ends paging with error code 3034 and leaves the cache
            // unchanged.
            throw new BusinessException(3034);
        }
        synchronized (snapKeyLock) {
            // A page fetched against a cache that changed meanwhile is dropped.
            if (generation == snapKeyGeneration) {
                snapKeyFactory.add(snapKeyInfo);
                // Bumping again after an append also drops a second concurrent load-more. Say two
                // calls both read generation 2 and fetch the page after the same record. The first
                // appends and moves the counter to 3. The second sees 3 and discards its copy
                // instead of appending the same records twice.
                snapKeyGeneration++;
            }
            return snapKeyFactory.getSnapKeyInfoList();
        }
    }

    public List<ApUnlockRecordInfo> loadMoreUnlockRecords(String deviceId, String moduleId) throws BusinessException {
        long generation;
        synchronized (unlockRecordLock) {
            generation = unlockRecordGeneration;
        }
        List<ApUnlockRecordInfo> unlockInfo = fetchUnlockRecordsFromLastRecord(deviceId, moduleId);
        if (unlockInfo == null || unlockInfo.isEmpty()) {
            // Same rule as for snap keys, with error code 3033.
            throw new BusinessException(3033);
        }
        synchronized (unlockRecordLock) {
            if (generation == unlockRecordGeneration) {
                unlockFactory.add(unlockInfo);
                unlockRecordGeneration++;
            }
            return unlockFactory.getUnlockRecordInfoList();
        }
    }
}
