/*
 * Routes updates and lookups for devices, their channels and aps, and device groups between three
 * in-memory caches (lite lists per group, full DHDevice objects, device ids per group) and four
 * stores. A typical setter writes the store, then patches the cached DHDevice, channel or ap
 * object in place, and often posts a RefreshEvent whose bundle carries "device_id". Reads try the
 * cache first, fall back to a store, and hand back clones so callers cannot alter cached objects.
 * Lite lists are paged in steps of DeviceUtils.batchSize, and some store writes run on background
 * threads through TaskExecutor2. The long run of members at the end forwards to the working
 * methods.
 */
package app.device.repo;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import app.device.cache.DeviceCache;
import app.device.cache.GroupCache;
import app.device.cache.LiteCache;
import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTaskRunner;
import base.common.app.task.worker.BusinessTask;
import app.common.base.util.task.TaskExecutor;
import app.resource.task.TaskExecutor2;
import app.device.util2.DeviceHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHApLite;
import com.mm.android.mobilecommon.entity.device.DHApState;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHChannelLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceExtra;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDeviceSort;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.eventbus.event.GroupSelectEvent;
import com.mm.android.mobilecommon.eventbus.event.GroupUpdateEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Keeps the in-memory device, lite and group caches in step with the device, channel, ap and group stores.
 */
@Route(path = "/DeviceDataModule/provider/DeviceCacheManager")
public class DeviceRepository implements app.device.linkage.DeviceRepository {

    // 轻量设备获取缓存
    private LiteCache liteCache;
    // 设备对象缓存
    private DeviceCache deviceCache;
    /**
     * Holds, per group id, the list of device ids already loaded for that group; loadDevices and
     * countDevices read it to decide what the next page is.
     */
    private GroupCache groupCache;
    /**
     * Persistent device rows, device lites, sort rows and extras; every field here is only set by
     * init.
     */
    private DeviceService deviceStore;
    private ChannelService channelStore;
    /**
     * Store for aps, the accessories attached to a device; findAp and the ap setters patch their
     * cached copies.
     */
    private ApService apStore;
    private GroupService groupStore;

    /**
     * Volatile so the double-checked creation in getExecutor publishes a fully built runner;
     * release shuts it down and nulls it, after which the next getExecutor call builds a new one.
     */
    private volatile BackgroundTaskRunner executor;

    /**
     * Binds the singleton caches and stores; every other method dereferences these fields, so any
     * call before init fails with a NullPointerException.
     */
    @Override
    public void init(Context context) {
        liteCache = LiteCache.getInstance();
        deviceCache = DeviceCache.getInstance();
        groupCache = GroupCache.getInstance();
        deviceStore = DeviceManager.getInstance();
        channelStore = ChannelRepository.getInstance();
        apStore = ApRepository.getInstance();
        groupStore = GroupManager.getInstance();
    }

    @Override
    public void saveGroups(List<DHGroup> groups) {
        // An empty list clears all stored groups instead of saving nothing; a null list throws
        // here.
        if (groups.isEmpty()) {
            groupStore.clearGroups();
        } else {
            groupStore.saveGroups(groups);
        }
    }

    @Override
    public void saveChannels(List<DHChannel> channels, long groupId) {
        channelStore.saveChannels(channels, groupId);
    }

    /**
     * Stores the cover picture type and url for one channel, then patches the cached channel so
     * readers see it without a reload; unlike setChannelType it posts no refresh event.
     */
    public void saveDevice(String deviceId, String channelId, String picType, String picUrl) {
        channelStore.updateChannelInfo(deviceId, channelId, picType, picUrl);
        // findChannel returns the cached object itself, so the setters below change the cache
        // directly; when the device is not cached only the store is updated.
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setPicType(picType);
            channel.setPicUrl(picUrl);
        }
    }

    @Override
    public void setSyncFlags(boolean groupLoaded, boolean groupSynced) {
        deviceCache.setSyncFlags(groupLoaded, groupSynced);
    }

    /**
     * Lazily creates the single background runner; the outer null check skips locking once it
     * exists and the inner check stops two threads that both saw null from building two runners.
     */
    protected TaskExecutor getExecutor() {
        // Double Check Locking
        if (executor == null) {
            // Locks on BaseProvider.class, so this shares a monitor with any other code that
            // synchronizes on that class.
            synchronized (BaseProvider.class) {
                if (executor == null) {
                    executor = new BackgroundTaskRunner();
                }
            }
        }
        return executor;
    }

    /**
     * Takes the cloned lites of the all-devices group (DeviceUtils.noValue) and keeps only
     * DHDeviceLite entries, dropping group lites.
     */
    @Override
    public List<DHDeviceLite> listLiteDevices() {
        List<BaseDeviceLite> lites = listLiteSince(DeviceUtils.noValue);
        List<DHDeviceLite> devices = new ArrayList<>();
        for (BaseDeviceLite lite : lites) {
            if (lite instanceof DHDeviceLite) {
                devices.add((DHDeviceLite) lite);
            }
        }
        return devices;
    }

    /**
     * Writes sceneMode onto the cached device and into the store through setDeviceUser, then tells
     * listeners the device changed.
     */
    @Override
    public void setDeviceName(String deviceId, String sceneMode) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setSceneMode(sceneMode);
        }
        deviceStore.setDeviceUser(deviceId, sceneMode);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Writes remindStatus as the ap's status, both in the ap store (updateApPassword) and on the
     * cached ap.
     */
    @Override
    public void setDeviceOwner(String deviceId, String channelId, String remindStatus) {
        apStore.updateApPassword(deviceId, channelId, remindStatus);
        DHAp ap = findAp(deviceId, channelId);
        if (ap != null) {
            ap.setApStatus(remindStatus);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Stores the signal intensity and copies it into the cached ap's state; an ap whose state is
     * null keeps no cached value, so only the store changes.
     */
    public void setDevicePassword(String deviceId, String channelId, String sigIntensity) {
        apStore.updateApSecurity(deviceId, channelId, sigIntensity);

        DHAp ap = findAp(deviceId, channelId);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setSigIntensity(sigIntensity);
                ap.setApState(apState);
            }
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Renames the device in three places: the cached DHDevice, the lite in the all-devices group
     * (saved back to the store) and the store call below; no refresh event is posted.
     */
    @Override
    public void setDeviceStatus(String deviceId, String status) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setName(status);
        }
        // Only the all-devices group is updated; a DHGroupDeviceLite or a lite held under another
        // group id keeps its old name.
        BaseDeviceLite lite = getLite(DeviceUtils.noValue, deviceId);
        if (lite != null && lite instanceof DHDeviceLite) {
            DHDeviceLite dhLite = (DHDeviceLite) lite;
            dhLite.setDeviceName(status);
            deviceStore.saveDeviceLite(dhLite);
        }
        deviceStore.removeDevice(deviceId, status);
    }

    /**
     * Renames one ap: the store, the cached ap, then the matching ap lite inside the device lite,
     * which is saved back.
     */
    @Override
    public void setDeviceIp(String deviceId, String channelId, String status) {
        apStore.updateApSsid(deviceId, channelId, status);
        DHAp ap = findAp(deviceId, channelId);
        if (ap != null) {
            ap.setApName(status);
        }

        BaseDeviceLite lite = getLite(DeviceUtils.noValue, deviceId);
        // Without a DHDeviceLite in the all-devices group there is no ap lite to rename, so the
        // method stops after the store and DHDevice updates.
        if (lite == null || !(lite instanceof DHDeviceLite)) {
            return;
        }

        List<DHApLite> liteAps = ((DHDeviceLite) lite).getApLites();
        for (DHApLite l : liteAps) {
            // The lite match is case-sensitive, while findAp above ignores case; only the first
            // matching ap lite is renamed and saved.
            if (l == null || channelId == null || !channelId.equals(l.getApId())) {
                continue;
            }
            l.setApName(status);
            apStore.saveApLite(l);
            break;
        }
    }

    /**
     * Battery values for the whole device: cached device first, then the store, then a refresh
     * event.
     */
    @Override
    public void saveDeviceDetail(String deviceId, String electricType, String electric, String alkElec, String litElec) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setElectric(electric);
            device.setElectricType(electricType);
            device.setAlkElec(alkElec);
            device.setLitElec(litElec);
        }
        deviceStore.updateDeviceAccount(deviceId, electricType, electric, alkElec, litElec);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Sets the device password on the cached device and persists it through updateDeviceOwner; no
     * event is posted.
     */
    @Override
    public void clearDevice(String deviceId, String remindStatus) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setDevicePassword(remindStatus);
        }
        deviceStore.updateDeviceOwner(deviceId, remindStatus);
    }

    /**
     * Replaces the stored display order of a group: every sort row of the group is removed, then
     * one row per id is written in list order.
     */
    @Override
    public void setDeviceTags(long groupId, List<String> deviceIds) {
        // A null or empty list leaves the existing order untouched rather than clearing it.
        if (deviceIds == null || deviceIds.isEmpty()) {
            return;
        }
        deviceStore.removeGroupById(groupId);

        List<DHDeviceSort> sorts = new ArrayList<>();
        // E.g. group 5 with ["a","b"] writes rows (a,5) then (b,5); a repeated id gets a repeated
        // row.
        for (String id : deviceIds) {
            DHDeviceSort sort = new DHDeviceSort();
            sort.setDeviceId(id);
            sort.setGroupId(groupId);
            sorts.add(sort);
        }
        deviceStore.saveSorts(sorts);
    }

    /**
     * Three steps in this order: make sure the all-devices lite exists and mirrors the device,
     * cache and persist a clone, then list the id in the all-devices group cache.
     */
    @Override
    public void addDevice(DHDevice device) {
        updateLite(device);
        saveDeviceCopy(device);
        ensureDeviceSort(device);
    }

    /**
     * All devices means the group id DeviceUtils.noValue; ordering follows listDevicesByTime.
     */
    @Override
    public List<DHDevice> listDevices() {
        return listDevicesByTime(DeviceUtils.noValue);
    }

    /**
     * Ap enable flag: store first, then the cached ap when the device is cached.
     */
    @Override
    public void setDeviceRegion(String deviceId, String channelId, String apEnable) {
        apStore.updateApStatus(deviceId, channelId, apEnable);
        DHAp ap = findAp(deviceId, channelId);
        if (ap != null) {
            ap.setApEnable(apEnable);
        }
    }

    /**
     * Sets the cached device status, persists it through updateDeviceDescription and posts a
     * refresh event.
     */
    @Override
    public void setDeviceSerial(String deviceId, String status) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setStatus(status);
        }
        deviceStore.updateDeviceDescription(deviceId, status);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Applies one status to every channel of the device, in the store and on each non-null cached
     * channel; no event is posted.
     */
    public void setDeviceCode(String deviceId, String status) {
        channelStore.updateChannelGroup(deviceId, status);
        List<DHChannel> channels = getChannels(deviceId);
        if (channels != null) {
            for (DHChannel channel : channels) {
                if (channel != null) {
                    channel.setStatus(status);
                }
            }
        }
    }

    /**
     * Only the store is written; a device already in the cache keeps its current value here until
     * it is loaded again.
     */
    @Override
    public void setDeviceType(String deviceId, String cloud) {
        deviceStore.updateDeviceCloud(deviceId, cloud);
    }

    /**
     * Camera status of one channel: store, cached channel, then a refresh event.
     */
    @Override
    public void setChannelType(String deviceId, String channelId, String cameraStatus) {
        channelStore.updateChannelStatus(deviceId, channelId, cameraStatus);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setCameraStatus(cameraStatus);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Storage strategy status and expiry for one channel, kept in step between store and cache.
     */
    @Override
    public void setChannelAuth(String deviceId, String channelId, String storageStrategyStatus, String storageStrategyExpireTime) {
        channelStore.updateChannelOwner(deviceId, channelId, storageStrategyStatus, storageStrategyExpireTime);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setStorageStrategyExpireTime(storageStrategyExpireTime);
            channel.setStorageStrategyStatus(storageStrategyStatus);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Stores remain through updateChannelPassword and sets it as the cached channel's status; the
     * two-argument setDeviceLocation further down is a different operation.
     */
    public void setDeviceLocation(String deviceId, String channelId, String remain) {
        channelStore.updateChannelPassword(deviceId, channelId, remain);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setStatus(remain);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Share state of the whole device; the per-ap variant is setChannelEnabled.
     */
    @Override
    public void setChannelLabel(String deviceId, String shareToOthers) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setShareToOthers(shareToOthers);
        }
        deviceStore.updateDeviceSerial(deviceId, shareToOthers);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Preview password goes only to the store; the cached device is not touched.
     */
    @Override
    public void setChannelTitle(String deviceId, String previewPassword) {
        deviceStore.savePreviewPassword(deviceId, previewPassword);
    }

    /**
     * The count is turned into its decimal text and handed to setDeviceMac as the channel id, so a
     * count of 3 acts on channel "3" there: store update, removal from groups, a Channel
     * latest-message update and a FinishCallEvent.
     */
    @Override
    public void setChannelCount(String deviceId, int channelCount) {
        setDeviceMac(deviceId, String.valueOf(channelCount));
    }

    /**
     * Upgrade flag and version of one ap, store first, then the cached ap.
     */
    @Override
    public void setChannelOption(String deviceId, String apId, boolean canBeUpgrade, String apVersion) {
        apStore.updateApMode(deviceId, apId, canBeUpgrade, apVersion);
        DHAp ap = findAp(deviceId, apId);
        if (ap != null) {
            ap.setCanBeUpgrade(canBeUpgrade);
            ap.setApVersion(apVersion);
        }
    }

    /**
     * The stored flag is a boolean, but the cached ap keeps the enum name: true gives
     * ShareToOthersState.shareToOthers, false gives none.
     */
    @Override
    public void setChannelEnabled(String deviceId, String apId, boolean shareToOthers) {
        apStore.updateApEnabled(deviceId, apId, shareToOthers);
        DHAp ap = findAp(deviceId, apId);
        if (ap != null) {
            ap.setShareToOthers(shareToOthers ? DHAp.ShareToOthersState.shareToOthers.name() : DHAp.ShareToOthersState.none.name());
        }
    }

    /**
     * Renames one channel in the store, on the cached channel and in the device lite's channel
     * lites, which is saved back.
     */
    @Override
    public void setChannelUrl(String deviceId, String channelId, String status) {
        channelStore.updateChannelValue(deviceId, channelId, status);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setChannelName(status);
        }

        // With no DHDeviceLite in the all-devices group there is no lite to rename and the method
        // returns.
        BaseDeviceLite lite = getLite(DeviceUtils.noValue, deviceId);
        if (lite == null || !(lite instanceof DHDeviceLite)) {
            return;
        }

        List<DHChannelLite> chLites = ((DHDeviceLite) lite).getChannelLites();

        for (DHChannelLite l : chLites) {
            // Case-sensitive id match, unlike findChannel; only the first matching lite is renamed
            // and saved.
            if (l == null || channelId == null || !channelId.equals(l.getChannelId())) {
                continue;
            }
            l.setChannelName(status);
            channelStore.saveChannel(l);
            break;
        }
    }

    /**
     * Door-lock state of one ap; as with the other ap-state setters, an ap without a state object
     * is only updated in the store.
     */
    @Override
    public void setChannelInfo(String deviceId, String apId, String doorlock) {
        apStore.updateApChannel(deviceId, apId, doorlock);

        DHAp ap = findAp(deviceId, apId);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setDoorlock(doorlock);
                ap.setApState(apState);
            }
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Removes aps of a device: an empty note removes every ap, otherwise the note is the id of the
     * single ap to remove. Either way listeners receive a FinishCallEvent.
     */
    @Override
    public void setDeviceNote(String deviceId, String note) {
        // Whole-device path: the ap rows and device groups go first, then the cached lites are
        // rebuilt, then the Ap latest message for the device is cleared.
        if (note == null || note.length() == 0) {
            cleanupDeviceRefs(deviceId);

            ProviderLocator.getMessageProvider().clearLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        } else {
            // Single-ap path, e.g. removeAp("gw1","ap7") lands here with note "ap7"; the latest
            // message is updated with that id rather than cleared.
            deleteAp(deviceId, note);

            ProviderLocator.getMessageProvider().updateLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId, note);
        }
        EventBus.getDefault().post(new FinishCallEvent("event_message_device_deleted"));
    }

    /**
     * Removes channels of a device: an empty version removes every channel, otherwise version is
     * the id of the one channel to remove. The device itself is dropped too when nothing would
     * remain.
     */
    @Override
    public void setDeviceVersion(String deviceId, String version) {
        // Device and channel list are read before any change, because the cleanup and
        // onDeviceDeleted below evict them from the caches.
        DHDevice device = getDevice(deviceId);
        List<DHChannel> channels = listChannels(deviceId);

        // Counts come from the device before removal; a device not found gives 0 for both.
        boolean hasChannels = DeviceHelper.isMultiChannel(device);
        int channelCount = device != null && device.getChannels() != null ? device.getChannels().size() : 0;
        int apCount = device != null && device.getAps() != null ? device.getAps().size() : 0;

        // Branches, as Java groups them: empty id drops all channels and the device;
        // (multi-channel and more than one channel) or any ap removes just that channel; otherwise
        // the last channel goes and the device is dropped. E.g. 1 channel with 2 aps takes the
        // middle branch and the device stays.
        if (TextUtils.isEmpty(version)) {
            cleanupDeviceChannels(deviceId);
            onDeviceDeleted(deviceId);
        } else if (hasChannels && channelCount > 1 || apCount > 0) {
            // setDeviceMac already posts a FinishCallEvent, so the last branch, which also calls
            // onDeviceDeleted, posts a second one.
            setDeviceMac(deviceId, version);
        } else {
            setDeviceMac(deviceId, version);
            onDeviceDeleted(deviceId);
        }

        // The version provider is told in every case, including the empty id that means all
        // channels.
        ProviderLocator.getVersionProvider().updateVersion(deviceId, version);

        // No known channels means no snapshots to delete.
        if (channels == null || channels.isEmpty()) {
            return;
        }

        // Collects the channels whose snapshots must go: all of them when version is empty,
        // otherwise those whose id matches version ignoring case.
        List<DHChannel> removedChannels = new ArrayList<>();
        for (DHChannel ch : channels) {
            if (TextUtils.isEmpty(version) || (ch != null && version.equalsIgnoreCase(ch.getChannelId()))) {
                removedChannels.add(ch);
            }
        }
        deleteChannelSnapShot(deviceId, removedChannels);
    }

    /**
     * Removes every ap of the device from the store and clears its device-group rows, then
     * refreshNetAps re-reads the store so cached lites and the cached device drop those aps.
     */
    public void cleanupDeviceRefs(final String deviceId) {
        apStore.removeAp(deviceId);
        deviceStore.clearDeviceGroups(deviceId);
        refreshNetAps(deviceId);
    }

    // 刷新直连ap列表
    private void refreshNetAps(final String deviceId) {
        // Walks every group in the lite cache, because the same device can appear as a lite in
        // several groups.
        Set<Map.Entry<Long, List<BaseDeviceLite>>> entrySet = liteCache.getAllLites().entrySet();
        // Guards the entry set before iterating; each entry is also checked for null below.
        if (entrySet != null) {
            for (Map.Entry<Long, List<BaseDeviceLite>> ent : entrySet) {
                if (ent == null) {
                    continue;
                }

                // The map key is the group id, used to find this device's lite in that group.
                long groupId = ent.getKey();

                // A group without this device yields null and is skipped.
                BaseDeviceLite lite = liteCache.findLite(groupId, deviceId);

                // A full device lite takes its ap lites from the store lite looked up by id alone.
                if (lite != null && lite instanceof DHDeviceLite) {
                    DHDeviceLite devLite = (DHDeviceLite) lite;

                    DHDeviceLite devLiteDB = deviceStore.getDeviceLiteById(deviceId);
                    if (devLiteDB != null) {
                        devLite.setNetApLites(devLiteDB.getApLites());
                    }
                } else if (lite != null && lite instanceof DHGroupDeviceLite) {
                    // A group lite keeps its ap ids as one string built by
                    // DeviceUtils.joinWithComma from the store's lite for this group.
                    DHGroupDeviceLite groupLite = (DHGroupDeviceLite) lite;
                    BaseDeviceLite deviceLiteCopy = deviceStore.getDeviceLite(groupId, deviceId);
                    if (deviceLiteCopy != null) {
                        groupLite.setApIds(DeviceUtils.joinWithComma(deviceLiteCopy.getApIdList()));
                    }
                }
            }
        }

        // Finally the cached DHDevice gets the stored ap list; this needs the device in both cache
        // and store, otherwise nothing changes.
        DHDevice cachedDevice = getCachedDevice(deviceId);
        DHDevice dbDevice = deviceStore.getDevice(deviceId);
        if (cachedDevice != null && dbDevice != null) {
            cachedDevice.setNetAps(dbDevice.getAps());
        }
    }

    /**
     * Channel counterpart of cleanupDeviceRefs: store rows first, then the cached lites and device
     * are re-read from the store.
     */
    public void cleanupDeviceChannels(final String deviceId) {
        channelStore.removeChannel(deviceId);
        deviceStore.clearDeviceGroup(deviceId);
        refreshNetChannels(deviceId);
    }

    // 刷新直连设备列表
    private void refreshNetChannels(final String deviceId) {
        // Same walk as refreshNetAps, but channel lites and channel id strings are rebuilt instead
        // of aps.
        Set<Map.Entry<Long, List<BaseDeviceLite>>> entrySet = liteCache.getAllLites().entrySet();
        if (entrySet != null) {
            for (Map.Entry<Long, List<BaseDeviceLite>> ent : entrySet) {
                if (ent == null) {
                    continue;
                }

                long groupId = ent.getKey();

                // Null when this group holds no lite for the device; such groups are left as they
                // are.
                BaseDeviceLite lite = liteCache.findLite(groupId, deviceId);

                if (lite != null && lite instanceof DHDeviceLite) {
                    DHDeviceLite devLite = (DHDeviceLite) lite;

                    DHDeviceLite devLiteDB = deviceStore.getDeviceLiteById(deviceId);
                    if (devLiteDB != null) {
                        devLite.setNetChannelLites(devLiteDB.getChannelLites());
                    }
                } else if (lite != null && lite instanceof DHGroupDeviceLite) {
                    DHGroupDeviceLite groupLite = (DHGroupDeviceLite) lite;
                    BaseDeviceLite deviceLiteCopy = deviceStore.getDeviceLite(groupId, deviceId);
                    if (deviceLiteCopy != null) {
                        groupLite.setChannelIds(DeviceUtils.joinWithComma(deviceLiteCopy.getChannelIdList()));
                    }
                }
            }
        }

        // The cached device's channels are replaced only when both the cached and the stored
        // device exist.
        DHDevice cachedDevice = getCachedDevice(deviceId);
        DHDevice dbDevice = deviceStore.getDevice(deviceId);
        if (cachedDevice != null && dbDevice != null) {
            cachedDevice.setNetChannels(dbDevice.getChannels());
        }
    }

    /**
     * Removes one ap through setDeviceNote and also drops the device when it has no channel and at
     * most one ap, e.g. 0 channels and 1 ap means the last ap goes and the device with it.
     */
    @Override
    public void setDeviceSsid(String deviceId, String sn) {
        DHDevice device = getDevice(deviceId);
        int apCount = device != null && device.getAps() != null ? device.getAps().size() : 0;
        int channelCount = device != null && device.getChannels() != null ? device.getChannels().size() : 0;
        // The counts are taken before setDeviceNote runs, so they describe the device as it was
        // before the removal.
        if (channelCount < 1 && apCount <= 1) {
            setDeviceNote(deviceId, sn);
            onDeviceDeleted(deviceId);
        } else {
            setDeviceNote(deviceId, sn);
        }
    }

    /**
     * Removes one channel of the device: ownerId is the channel id, taken out of the store and of
     * every group, then cached lites and the cached device are re-read.
     */
    @Override
    public void setDeviceMac(String deviceId, String ownerId) {
        // Store rows change before refreshNetChannels, which reads the store to rebuild the
        // caches.
        channelStore.updateChannelAddress(deviceId, ownerId);
        deviceStore.removeChannelFromGroup(deviceId, ownerId);
        refreshNetChannels(deviceId);

        // Updates the Channel latest message with the removed channel id, as setDeviceNote does
        // for aps.
        ProviderLocator.getMessageProvider().updateLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId, ownerId);

        // Posted on every call, including the calls from setDeviceVersion and setChannelCount.
        EventBus.getDefault().post(new FinishCallEvent("event_message_device_deleted"));
    }

    /**
     * Store only; the cached channel keeps its old expiry.
     */
    @Override
    public void setDeviceTime(String deviceId, String channelId, long cloudStorageExpireTime) {
        channelStore.updateChannelTime(deviceId, channelId, cloudStorageExpireTime);
    }

    /**
     * Store only: the expiry and password are passed to updateChannelPort together.
     */
    @Override
    public void setDeviceExpire(String deviceId, String channelId, long cloudStorageExpireTime, String password) {
        channelStore.updateChannelPort(deviceId, channelId, cloudStorageExpireTime, password);
    }

    /**
     * Stores expireStatus and sets it as the cached channel's shareToOthers value;
     * refreshRecordState sends its recordMode here.
     */
    @Override
    public void setDeviceModel(String deviceId, String channelId, String expireStatus) {
        channelStore.updateChannelSerial(deviceId, channelId, expireStatus);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setShareToOthers(expireStatus);
        }
    }

    /**
     * Stores the flag for ap remark and sets it as the cached ap's canBeUpgrade value.
     */
    @Override
    public void setDeviceFlag(String deviceId, String remark, boolean boolView) {
        apStore.updateApEnabledState(deviceId, remark, boolView);
        DHAp ap = findAp(deviceId, remark);
        if (ap != null) {
            ap.setCanBeUpgrade(boolView);
        }
    }

    /**
     * Sets the cached device's SD card status, persists it through updateDeviceAddress and posts a
     * refresh event.
     */
    public void setDeviceAddress(String deviceId, String sign) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setSdcardStatus(sign);
        }
        deviceStore.updateDeviceAddress(deviceId, sign);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Electric value of one ap's state; as with the other ap-state setters, a missing state leaves
     * only the store updated.
     */
    public void setDeviceGroup(String deviceId, String channelId, String electric) {
        apStore.updateApAddress(deviceId, channelId, electric);
        DHAp ap = findAp(deviceId, channelId);
        if (ap != null) {
            DHApState apState = ap.getApState();
            if (apState != null) {
                apState.setElectric(electric);
                ap.setApState(apState);
            }
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Store only; the cached device is not changed.
     */
    @Override
    public void setDeviceModelName(String deviceId, String eventCode) {
        deviceStore.updateExtraPassword(deviceId, eventCode);
    }

    /**
     * Encryption mode on the cached device and in the store through updateDeviceIp; no event.
     */
    @Override
    public void setDeviceUser(String deviceId, String encryptMode) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setEncryptMode(encryptMode);
        }
        deviceStore.updateDeviceIp(deviceId, encryptMode);
    }

    /**
     * Remind status of one channel in store and cache; no event.
     */
    @Override
    public void setDeviceCredential(String deviceId, String channelId, String remindStatus) {
        channelStore.updateChannelRemark(deviceId, channelId, remindStatus);
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setRemindStatus(remindStatus);
        }
    }

    /**
     * Upgrade flag and version of the device in cache and store; no event.
     */
    @Override
    public void setDeviceOnline(String deviceId, boolean canBeUpgrade, String version) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setCanBeUpgrade(canBeUpgrade);
            device.setVersion(version);
        }
        deviceStore.updateDeviceOnline(deviceId, canBeUpgrade, version);
    }

    /**
     * After an upgrade the cached device shows no pending upgrade and status "online"; the store
     * applies its own update.
     */
    public void onDeviceUpgraded(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setCanBeUpgrade(false);
            // A literal status string; other code comparing status should use the same spelling.
            device.setStatus("online");
        }
        deviceStore.updateDeviceUpgraded(deviceId);
    }

    /**
     * Store only; cacheDevice calls this for devices with the "TCM" ability.
     */
    @Override
    public void setDeviceTitle(String deviceId, String encryptedPassword) {
        deviceStore.saveEncryptedPassword(deviceId, encryptedPassword);
    }

    /**
     * Device ids of a group in the store's sort-row order; null rows are skipped and a missing
     * list gives an empty list, never null.
     */
    public List<String> getSortedDeviceIds(long groupId) {
        List<DHDeviceSort> sorts = deviceStore.getSortsByGroup(groupId);
        List<String> ids = new ArrayList<String>();
        if (sorts != null) {
            for (DHDeviceSort s : sorts) {
                if (s == null) {
                    continue;
                }
                ids.add(s.getDeviceId());
            }
        }
        return ids;
    }

    /**
     * Empties the three caches; with restore set the stores are reset as well (saveAllDevices,
     * then channel and ap rows cleared), as saveLites does when the all-devices list arrives
     * empty.
     */
    public void clearCaches(boolean restore) {
        deviceCache.clear();
        liteCache.clear();
        groupCache.clear();

        // Without restore only memory is dropped, and later reads refill the caches from the
        // stores.
        if (restore) {
            deviceStore.saveAllDevices();
            channelStore.clearChannels();
            apStore.clearAps();
        }
    }

    /**
     * Caches a clone of each device for a group and persists them in the background, so the
     * caller's objects never become cached objects.
     */
    @Override
    public void saveDeviceList(long groupId, List<DHDevice> devices) {
        final List<DHDevice> copies = new ArrayList<>();
        for (DHDevice d : devices) {
            DHDevice copy = d.clone();
            // Each ap is linked to its device, as addAp links a newly added one.
            for (DHAp ap : copy.getAps()) {
                // Each ap holds its own clone of the device, not the cached copy, so later changes
                // to the cached device do not show through the ap.
                ap.setDhDevice(copy.clone());
            }
            copies.add(copy);
        }

        // The group cache records exactly these ids, in list order, so the next loadDevices for
        // this group serves these devices.
        List<String> ids = toDeviceIds(copies);
        groupCache.setDeviceIds(groupId, ids);
        deviceCache.putAll(copies);
        DeviceUtils.loginDevices(copies);

        // Memory is updated before this runs, so readers see the new devices at once while the
        // store write finishes on another thread; cacheDevice links the aps again itself.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                for (DHDevice dev : copies) {
                    cacheDevice(dev);
                }
            }
        });
    }

    /**
     * Converts lites to trimmed devices, skipping lites whose device is neither cached nor stored;
     * the list must not be null.
     */
    private List<DHDevice> toDevices(List<BaseDeviceLite> lites) {
        List<DHDevice> devices = new ArrayList<>();
        for (BaseDeviceLite l : lites) {
            DHDevice dev = buildDevice(l);
            if (dev != null) {
                devices.add(dev);
            }
        }
        return devices;
    }

    /**
     * Same as toDevices but a null list gives an empty result.
     */
    private List<DHDevice> toDevicesSafe(List<BaseDeviceLite> lites) {
        List<DHDevice> devices = new ArrayList<>();
        if (lites != null) {
            for (BaseDeviceLite l : lites) {
                DHDevice dev = buildDevice(l);
                if (dev != null) {
                    devices.add(dev);
                }
            }
        }
        return devices;
    }

    /**
     * Start offset of the next page: 0 when refreshing, otherwise the number of devices the group
     * cache can already produce for this group.
     */
    private long countDevices(long groupId, boolean removeAB) {
        // removeAB is the refresh flag passed in from listLiteByFlag.
        if (removeAB) {
            return 0;
        }

        // E.g. 20 ids in the group cache whose lites and devices all resolve give an offset of 20,
        // so the next page starts at lite 20.
        List<DHDevice> devices = getGroupDeviceList(groupId);
        if (devices.size() == 0) {
            return 0;
        }

        return devices.size();
    }

    /**
     * Builds the devices of a group from the ids in the group cache, using the group's lites to
     * trim each device to its visible channels and aps.
     */
    private List<DHDevice> getGroupDeviceList(long groupId) {
        List<DHDevice> nextPageDevices = new ArrayList<>();

        // No ids recorded yet means nothing is loaded for this group, which loadDevices treats as
        // "load the first page".
        List<String> groupDeviceIds = groupCache.getGroupDeviceIds(groupId);
        if (groupDeviceIds == null || groupDeviceIds.isEmpty()) {
            return nextPageDevices;
        }

        // Lites keep their own order; the id list only decides which lites are taken.
        List<BaseDeviceLite> filteredLites = filterLites(groupId, groupDeviceIds);
        nextPageDevices.addAll(toDevicesSafe(filteredLites));

        return nextPageDevices;
    }

    /**
     * Renames a stored group when its id is known; otherwise a new group row is saved.
     */
    private void updateGroupName(long groupId, String groupName) {
        // Linear scan of the stored groups; the first id match is renamed and the method returns.
        for (DHGroup known : groupStore.getGroups()) {
            if (known.getGroupId() == groupId) {
                groupStore.updateGroupName(groupId, groupName);
                return;
            }
        }
        // a group just created on the server joins the stored groups
        DHGroup created = new DHGroup();
        // Only id and name are set on the new group; other fields stay at their defaults.
        created.setGroupId(groupId);
        created.setGroupName(groupName);
        groupStore.saveGroups(java.util.Collections.singletonList(created));
    }

    /**
     * Clones each lite of the group so callers can change them without touching the cache;
     * getLites may load them from the store first.
     */
    @Override
    public List<BaseDeviceLite> listLiteSince(long groupId) {
        List<BaseDeviceLite> lites = getLites(groupId);
        List<BaseDeviceLite> copies = new ArrayList<>();
        for (BaseDeviceLite l : lites) {
            copies.add((BaseDeviceLite) l.clone());
        }
        return copies;
    }

    // Returns the next page of lites, starting after the devices already loaded for the group.
    @Override
    public List<BaseDeviceLite> listLiteByFlag(long groupId, boolean refresh) {
        // Returns at most DeviceUtils.batchSize lites, starting at the offset from countDevices.
        List<BaseDeviceLite> page = new ArrayList<>();
        // With refresh true the page always starts at the first lite.
        int start = (int) countDevices(groupId, refresh);
        List<BaseDeviceLite> lites = listLiteSince(groupId);
        // Indices past the end are skipped, so a last page is short: start 40 with 45 lites yields
        // indices 40 to 44 whenever batchSize is at least 5.
        for (int index = start; index < DeviceUtils.batchSize + start; index++) {
            if (index < lites.size()) {
                page.add(lites.get(index));
            }
        }
        return page;
    }

    /**
     * Every refresh event carries the device id in its bundle under "device_id"; listeners read it
     * from there.
     */
    private void postDeviceChanged(String action, String deviceId) {
        RefreshEvent event = new RefreshEvent(action);
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        event.setBundle(bundle);
        EventBus.getDefault().post(event);
    }

    /**
     * Returns the cached ap object itself, so callers that set fields on it change the cache; ids
     * match ignoring case and a null apId never matches.
     */
    private DHAp findAp(String deviceId, String apId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getAps() == null) {
            return null;
        }
        for (DHAp ap : device.getAps()) {
            if (ap == null || apId == null || !apId.equalsIgnoreCase(ap.getApId())) {
                continue;
            }
            return ap;
        }
        return null;
    }

    /**
     * The cached list itself, not a copy; listAps is the cloning reader.
     */
    public List<DHAp> getAps(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getAps() == null) {
            return null;
        }
        return device.getAps();
    }

    /**
     * Like findAp, the returned channel is the live cached object and the id match ignores case.
     */
    public DHChannel findChannel(String deviceId, String channelId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getChannels() == null) {
            return null;
        }
        for (DHChannel ch : device.getChannels()) {
            if (ch == null || channelId == null || !channelId.equalsIgnoreCase(ch.getChannelId())) {
                continue;
            }
            return ch;
        }
        return null;
    }

    /**
     * The cached channel list itself; listChannels clones it.
     */
    public List<DHChannel> getChannels(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null || device.getChannels() == null) {
            return null;
        }
        return device.getChannels();
    }

    /**
     * Returns clones of the group's devices: those already recorded in the group cache, or if
     * none, the first page of its lites.
     */
    private List<DHDevice> loadDevices(long groupId) {
        List<DHDevice> nextPageDevices = new ArrayList<>();
        // The group-cache path serves every device loaded so far for the group, not just one page.
        nextPageDevices.addAll(getGroupDeviceList(groupId));
        // Nothing recorded yet, so the first page is built from the lites.
        if (nextPageDevices.isEmpty()) {
            // refresh true makes countDevices return 0, so this is the first batchSize lites of
            // the group.
            List<BaseDeviceLite> nextPageLites = listLiteByFlag(groupId, true);
            Logger2.log("28140", "requestParams : " + nextPageLites);
            List<DHDevice> devices = toDevices(nextPageLites);
            Logger2.log("28140", "nextPageDevices : " + devices);
            nextPageDevices.addAll(devices);

            // Recording the ids means the next call takes the group-cache path; an empty page
            // records nothing and the next call tries the lites again.
            if (!nextPageDevices.isEmpty()) {
                List<String> newIds = toDeviceIds(nextPageDevices);
                groupCache.setDeviceIds(groupId, newIds);
            }
        }
        // Clones keep callers from altering the objects the caches hold.
        return cloneDevices(nextPageDevices);
    }

    /**
     * Shallow list of device clones; each entry is cloned with DHDevice.clone.
     */
    private List<DHDevice> cloneDevices(List<DHDevice> devices) {
        List<DHDevice> copies = new ArrayList<>();
        for (DHDevice dev : devices) {
            copies.add(dev.clone());
        }
        return copies;
    }

    /**
     * Trimmed copy of one device as seen in a group; null when the group has no lite for it or no
     * device backs the lite.
     */
    private DHDevice getDeviceCopy(long groupId, String deviceId) {
        BaseDeviceLite deviceLite = getLite(groupId, deviceId);
        if (deviceLite != null) {
            DHDevice device = buildDevice(deviceLite);
            return device != null ? device.clone() : null;
        }
        return null;
    }

    /**
     * Makes a device as one group shows it: the full device from cache or store, cloned, then cut
     * down to the channels and aps the lite lists.
     */
    private DHDevice buildDevice(BaseDeviceLite lite) {
        if (lite == null) {
            return null;
        }

        // Cache first; the store is read only on a miss.
        DHDevice baseDevice = getCachedDevice(lite.getDeviceId());
        if (baseDevice == null) {
            baseDevice = deviceStore.getDevice(lite.getDeviceId());
        }

        if (baseDevice == null) {
            return null;
        }

        // A device read from the store is put into the device cache here, so later lookups avoid
        // the store.
        deviceCache.cache(baseDevice);
        DHDevice copy = baseDevice.clone();

        // Channels are removed from the clone's lists, leaving the cached device's object
        // untouched as far as its own fields go.
        List<String> chIds = lite.getChannelIdList();
        List<DHChannel> channels = copy.getChannels();

        // E.g. a lite listing channels ["1"] on a device with channels 1 and 2 yields a copy that
        // holds only channel 1; null channels are kept.
        if (channels != null) {
            List<DHChannel> outerChs = new ArrayList<>();
            for (DHChannel c : channels) {
                if (c != null && !chIds.contains(c.getChannelId())) {
                    outerChs.add(c);
                }
            }
            // Collected first and removed afterwards so the list is not changed while it is being
            // iterated.
            channels.removeAll(outerChs);
        }

        // Aps are trimmed the same way against the lite's ap ids.
        List<String> apIds = lite.getApIdList();
        List<DHAp> aps = copy.getAps();

        if (aps != null) {
            List<DHAp> outerAps = new ArrayList<>();
            for (DHAp ap : aps) {
                if (ap != null && !apIds.contains(ap.getApId())) {
                    outerAps.add(ap);
                }
            }
            aps.removeAll(outerAps);
        }

        return copy;
    }

    /**
     * A null or empty id returns null without touching the cache.
     */
    private DHDevice getCachedDevice(String deviceId) {
        return TextUtils.isEmpty(deviceId) ? null : deviceCache.get(deviceId);
    }

    /**
     * Skips null devices and devices without an id, so the result may be shorter than the input.
     */
    private List<String> toDeviceIds(List<DHDevice> devices) {
        List<String> ids = new ArrayList<>();
        for (DHDevice dev : devices) {
            if (dev == null || dev.getDeviceId() == null) {
                continue;
            }
            ids.add(dev.getDeviceId());
        }
        return ids;
    }

    /**
     * Only the lite cache is consulted; no store fallback.
     */
    private BaseDeviceLite getLite(long groupId, String deviceId) {
        return liteCache.getLite(groupId, deviceId);
    }

    /**
     * Keeps the group's lites whose device id is in the given list, in the lites' own order; e.g.
     * lites [a,b,c] with ids [c,a] yield [a,c].
     */
    private List<BaseDeviceLite> filterLites(long groupId, List<String> groupDeviceIds) {
        List<BaseDeviceLite> lites = getLites(groupId);
        List<BaseDeviceLite> filteredLites = new ArrayList<>();
        // Nothing to filter against, so the result is empty rather than all lites.
        if (groupDeviceIds == null || groupDeviceIds.isEmpty() || lites == null) {
            return filteredLites;
        }
        for (BaseDeviceLite lite : lites) {
            if (lite == null) {
                continue;
            }
            // Exact, case-sensitive match on the device id.
            if (groupDeviceIds.contains(lite.getDeviceId())) {
                filteredLites.add(lite);
            }
        }
        return filteredLites;
    }

    /**
     * Lites of a group from the cache, or from the store when the cache has none; the returned
     * list is new but holds the same lite objects as the cache.
     */
    private List<BaseDeviceLite> getLites(long groupId) {
        List<BaseDeviceLite> lites = new ArrayList<>();

        List<BaseDeviceLite> temp = liteCache.getLites(groupId);
        if (temp != null) {
            lites.addAll(temp);
        }

        // An empty cached list counts as a miss, so a group that really has no lites goes to the
        // store on every call.
        if (lites.isEmpty()) {
            lites.addAll(deviceStore.getDevicesByGroup(groupId));

            if (!lites.isEmpty()) {
                // Only non-empty store results are cached, keeping an empty group from being
                // stored as a cached entry.
                liteCache.putLites(groupId, lites);
            }
        }

        return lites;
    }

    /**
     * Deletes snapshot files and image-loader entries for channels being removed; the snapshot
     * provider wants a numeric channel id.
     */
    private void deleteChannelSnapShot(final String deviceId, List<DHChannel> channels) {
        for (DHChannel im : channels) {
            int channelId;
            try {
                // E.g. "3" becomes 3; a non-numeric id such as "A1" skips both the file and the
                // image-loader cleanup for that channel.
                channelId = Integer.valueOf(im.getChannelId());
            } catch (NumberFormatException e) {
                continue;
            }
            // An empty or missing path means no snapshot file to delete.
            String snapshotPath = ProviderLocator.getSnapshotProvider().getCoverPath(deviceId, channelId);
            if (!TextUtils.isEmpty(snapshotPath)) {
                FileUriUtils.delete(snapshotPath);
            }

            // The cover url is the key under which the image loader keeps the picture, so it is
            // removed from both its memory and disk caches.
            String snapshotCacheKey = ProviderLocator.getCoverProvider().getCoverUrl(deviceId, im.getChannelId());
            MemoryCacheUtils.removeFromCache(snapshotCacheKey, ImageLoader.getInstance().getMemoryCache());
            DiskCacheUtils.removeFromCache(snapshotCacheKey, ImageLoader.getInstance().getDiskCache());
        }
    }

    /**
     * Builds ap lites carrying just name, ap id and device id; a null ap list gives an empty list.
     */
    private List<DHApLite> getApLitesSafe(DHDevice device) {
        List<DHAp> aps = device.getAps();
        List<DHApLite> lites = new ArrayList<>();
        if (aps == null) {
            return lites;
        }

        for (DHAp ap : aps) {
            DHApLite lite = new DHApLite();

            lite.setApName(ap.getApName());
            lite.setApId(ap.getApId());
            lite.setDeviceId(ap.getDeviceId());

            lites.add(lite);
        }
        return lites;
    }

    /**
     * Channel counterpart: name, channel id and device id per channel; a null list gives an empty
     * list.
     */
    private List<DHChannelLite> getChannelLitesSafe(DHDevice device) {
        List<DHChannel> channels = device.getChannels();
        List<DHChannelLite> lites = new ArrayList<>();
        if (channels == null) {
            return lites;
        }

        for (DHChannel ch : channels) {
            DHChannelLite lite = new DHChannelLite();

            lite.setChannelName(ch.getChannelName());
            lite.setChannelId(ch.getChannelId());
            lite.setDeviceId(ch.getDeviceId());

            lites.add(lite);
        }
        return lites;
    }

    /**
     * Clone per ap, so callers of listAps can change the result without touching the cache.
     */
    private List<DHAp> cloneAps(List<DHAp> aps) {
        List<DHAp> copies = new ArrayList<>();
        for (DHAp ap : aps) {
            copies.add((DHAp) ap.clone());
        }
        return copies;
    }

    /**
     * Removes one ap: the ap store update and the group removal come first, then the cached lites
     * and device are re-read from the store.
     */
    private void deleteAp(String deviceId, String apId) {
        apStore.updateApRemark(deviceId, apId);
        deviceStore.removeApFromGroup(deviceId, apId);
        refreshNetAps(deviceId);
    }

    /**
     * Forgets a device: removes it from all three caches, refreshes its identity in the store,
     * clears both Channel and Ap latest messages and posts FinishCallEvent.
     */
    private void onDeviceDeleted(String deviceId) {

        // Cache eviction comes before the store call, so reads made after this return never see
        // the device from memory.
        liteCache.removeDevice(deviceId);
        deviceCache.remove(deviceId);
        groupCache.removeDevice(deviceId);
        deviceStore.refreshDeviceIdentity(deviceId);

        // Both message kinds are cleared, as the device owns both channels and aps.
        ProviderLocator.getMessageProvider().clearLatestMessage(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), deviceId);
        ProviderLocator.getMessageProvider().clearLatestMessage(UniChannelLatestMessageInfo.ChildType.Ap.ordinal(), deviceId);
        // Callers such as setDeviceVersion and setDeviceSsid may already have posted this event,
        // so listeners can receive it twice for one removal.
        EventBus.getDefault().post(new FinishCallEvent("event_message_device_deleted"));
    }

    /**
     * Drops a group's lites from the lite cache and its rows from the device store; the group
     * cache is handled by callers.
     */
    private void clearGroup(long groupId) {
        liteCache.clearGroup(groupId);
        deviceStore.removeGroup(groupId);
    }

    /**
     * Persists one device with its channels and aps; saveDeviceList calls it on a background
     * thread and saveDeviceCopy on the calling thread.
     */
    public void cacheDevice(DHDevice dev) {
        // Each ap is linked to its device, as saveDeviceList links them.
        for (DHAp ap : dev.getAps()) {
            // Each ap gets its own clone of the device, matching saveDeviceList.
            ap.setDhDevice(dev.clone());
        }

        // delete original relation
        DHDevice device = deviceStore.getDevice(dev.getDeviceId());
        // For a device already stored, its channel and ap rows are removed first, so channels or
        // aps no longer on the device do not stay behind.
        if (device != null) {
            channelStore.removeChannelsByDevice(dev.getDeviceId());
            apStore.removeApsByDevice(dev.getDeviceId());
        }

        // The device row is saved before its channels and aps, which are stored from the device's
        // net lists.
        deviceStore.saveDevice(dev);
        channelStore.replaceChannels(dev.getNetChannels());
        apStore.saveAps(dev.getNetAps());

        // record encrypted password for tcm device
        if (dev.hasAbility("TCM")) {
            // For devices with the "TCM" ability the password is encrypted with the OEM key and
            // the device id and stored through setDeviceTitle.
            String encryptedPassword = CryptoUtils.encrypt(OemConfigManager.getInstance().getKey(), dev.getDevicePassword(), dev.getDeviceId());
            setDeviceTitle(dev.getDeviceId(), encryptedPassword);
        }
    }

    /**
     * Copies name, id, catalog, model fields and channel count from the device into the lite and
     * persists the lite.
     */
    private void copyDeviceInfo(DHDeviceLite deviceLite, DHDevice device) {
        deviceLite.setDeviceName(device.getName());
        deviceLite.setDeviceId(device.getDeviceId());
        deviceLite.setCatalog(device.getCatalog());
        deviceLite.setDeviceModelName(device.getDeviceModelName());
        deviceLite.setDeviceModel(device.getDeviceModel());
        deviceLite.setChannelNum(device.getChannelNum());
        deviceStore.updateDeviceLite(deviceLite);
    }

    /**
     * Rebuilds the lite's channel lites from the device and saves them.
     */
    private void syncChannelLites(DHDeviceLite l, DHDevice device) {
        List<DHChannelLite> chLites = getChannelLitesSafe(device);
        List<DHChannelLite> oldChLites = l.getChannelLites();
        // The lite's own list is cleared and refilled rather than replaced, so every holder of
        // that list, such as the cached lite, sees the new entries.
        oldChLites.clear();
        oldChLites.addAll(chLites);
        channelStore.saveChannelLites(chLites);
    }

    /**
     * Ap counterpart of syncChannelLites, with the same in-place refill.
     */
    private void syncApLites(DHDeviceLite l, DHDevice device) {
        List<DHApLite> apLites = getApLitesSafe(device);
        List<DHApLite> oldApLites = l.getApLites();
        oldApLites.clear();
        oldApLites.addAll(apLites);
        apStore.saveApLites(apLites);
    }

    /**
     * Caches a clone, logs it in and persists it on the calling thread, unlike saveDeviceList
     * which persists in the background.
     */
    private void saveDeviceCopy(DHDevice device) {
        DHDevice copy = device.clone();
        deviceCache.cache(copy);
        List<DHDevice> devices = new ArrayList<>();
        devices.add(copy);
        // loginDevices takes a list, so the single clone is wrapped in one.
        DeviceUtils.loginDevices(devices);
        // The clone that was just cached is the one persisted, so its aps are linked to clones of
        // the cached object.
        cacheDevice(copy);
    }

    /**
     * Makes the all-devices lite match the device, creating it when missing or when the cached
     * entry is a group lite.
     */
    private void updateLite(DHDevice device) {
        DHDeviceLite deviceLite;
        BaseDeviceLite lite = getLite(DeviceUtils.noValue, device.getDeviceId());
        // A group lite cannot carry channel and ap lites, so it is handled like a missing lite.
        if (lite == null || !(lite instanceof DHDeviceLite)) {
            deviceLite = new DHDeviceLite();
            // The new lite is put into the cache while still empty; since it is the same object,
            // the copy and sync steps below fill the cached entry.
            liteCache.putLite(DeviceUtils.noValue, deviceLite);
        } else {
            deviceLite = (DHDeviceLite) lite;
        }

        // Identity fields first, then channel and ap lites; each step persists what it changed.
        copyDeviceInfo(deviceLite, device);
        syncChannelLites(deviceLite, device);
        syncApLites(deviceLite, device);
    }

    /**
     * Adds the device to the all-devices group cache only when absent, so repeated addDevice calls
     * do not list it twice.
     */
    private void ensureDeviceSort(DHDevice device) {
        if (groupCache.findGroupDevice(DeviceUtils.noValue, device.getDeviceId()) == null) {
            groupCache.addDevice(DeviceUtils.noValue, device.getDeviceId());
        }
    }

    /**
     * Removes a device; devices of catalog ARC keep their channels unless they have exactly one,
     * while every other device loses its channels.
     */
    @Override
    public void removeDeviceById(String deviceId) {
        // getDevice puts a stored device into the cache; listChannels' result is not used.
        DHDevice device = getDevice(deviceId);
        listChannels(deviceId);

        // Catalog names match ignoring case.
        if (device != null && DHDevice.DeviceCatalog.ARC.name().equalsIgnoreCase(device.getCatalog())) {
            // An ARC device with exactly one channel has that channel cleaned up before the device
            // is dropped.
            if (device.getChannelNum() == 1) {
                cleanupDeviceChannels(deviceId);
            }

            // For ARC devices the aps are cleaned after the device is dropped.
            onDeviceDeleted(deviceId);

            cleanupDeviceRefs(deviceId);
        } else {

            // The device leaves the caches before its channels are cleaned, so the cache refresh
            // inside finds no lite or cached device for it and mainly the store rows change.
            onDeviceDeleted(deviceId);
            cleanupDeviceChannels(deviceId);
        }
    }

    /**
     * Cloned channels from the cached device, or the store's list for the device when it is not
     * cached.
     */
    @Override
    public List<DHChannel> listChannels(String deviceId) {
        List<DHChannel> channels = getChannels(deviceId);
        if (channels != null) {
            channels = cloneChannels(channels);
        }

        // A cached device with a null channel list also falls through to the store.
        if (channels == null) {
            channels = channelStore.getChannels(deviceId);
        }

        return channels;
    }

    /**
     * Clone per channel, so the caller's list shares no channel objects with the cache.
     */
    private List<DHChannel> cloneChannels(List<DHChannel> channels) {
        List<DHChannel> copies = new ArrayList<>();
        for (DHChannel ch : channels) {
            copies.add((DHChannel) ch.clone());
        }
        return copies;
    }

    /**
     * One channel by id, from cache or store, returned as a clone whose picture url reflects the
     * cover mode.
     */
    @Override
    public DHChannel getChannel(String deviceId, String channelId) {
        DHChannel channel = findChannel(deviceId, channelId);
        if (channel == null) {
            channel = channelStore.getChannel(deviceId, channelId);
        }

        // Cloning before the url change below keeps the computed url out of the cached channel.
        if (channel != null) {
            channel = (DHChannel) channel.clone();
        }

        if (channel == null) {
            return null;
        }

        // In auto cover mode the stored url is replaced by the cover provider's url for this
        // device and channel; other modes keep the stored url.
        if (DHChannel.CoverMode.auto.name().equalsIgnoreCase(channel.getPicType())) {
            channel.setPicUrl(ProviderLocator.getCoverProvider().getCoverUrl(channel.getDeviceId(), channel.getChannelId()));
        }

        return channel;
    }

    /**
     * Adds a sort row for the device only when the group has none, so moving a device into a group
     * never duplicates its row.
     */
    private void addToDeviceSorts(long groupId, String deviceId) {
        if (deviceStore.getSortByGroup(groupId, deviceId) == null) {
            DHDeviceSort sort = new DHDeviceSort();
            sort.setGroupId(groupId);
            sort.setDeviceId(deviceId);
            deviceStore.addSortToGroup(sort, groupId);
        }
    }

    /**
     * Same as addDevice without adding the device to the all-devices group cache.
     */
    public void update(DHDevice device) {
        updateLite(device);
        saveDeviceCopy(device);
    }

    /**
     * Deletes groups: caches first on this thread, then store rows and devices on a background
     * thread.
     */
    @Override
    public void removeDevices(List<Long> empGroupIds) {
        // Groups vanish from memory at once, before the store work below finishes.
        groupCache.removeGroups(empGroupIds);
        liteCache.removeGroups(empGroupIds);
        // The GroupSelectEvent is posted from the background thread, only after all three store
        // deletions.
        TaskExecutor2.execute(new Runnable() {
            @Override
            public void run() {
                groupStore.deleteGroups(empGroupIds);
                deviceStore.removeGroups(empGroupIds);
                deviceStore.deleteDevicesByIds(empGroupIds);
                EventBus.getDefault().post(new GroupSelectEvent(empGroupIds));
            }
        });
    }

    /**
     * Devices of the all-devices group as loadDevices returns them, without the sort-row ordering
     * of listDevicesByTime.
     */
    @Override
    public List<DHDevice> listAllDevices() {
        return loadDevices(DeviceUtils.noValue);
    }

    /**
     * Cache first, then store; a store hit is put into the cache, and the caller always receives a
     * clone.
     */
    @Override
    public DHDevice getDevice(String deviceId) {
        DHDevice device = getCachedDevice(deviceId);
        if (device == null) {
            device = deviceStore.getDevice(deviceId);
        }

        if (device != null) {
            // Caching a store hit means the next lookup for this id skips the store.
            deviceCache.cache(device);
            return device.clone();
        }
        return null;
    }

    /**
     * Fetches a device from the device provider off the calling thread, stores it and posts the
     * result to the handler as message what 1 with the device as obj.
     */
    @Override
    public void loadDeviceAsync(final String deviceId, final Handler handler) {
        // BusinessTask is given the handler; if loadDevice throws, the save, cache and message
        // steps below do not run.
        BusinessTask task = new BusinessTask(handler) {
            @Override
            public void execute() throws BusinessException {
                DHDevice dev = ProviderLocator.getDeviceProvider().loadDevice(deviceId);

                ProviderLocator.getDeviceProvider().saveDeviceInfo(dev);

                addDevice(dev);
                postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
                // Sent after the caches and store hold the device, so a handler reading the
                // repository sees the new data.
                handler.obtainMessage(1, dev).sendToTarget();
            }
        };
        // getExecutor creates the runner on first use or after release.
        getExecutor().submitTask(task);
    }

    /**
     * Only device extras are cleared; caches, devices and groups stay.
     */
    @Override
    public void clearAll() {
        deviceStore.clearExtras();
    }

    /**
     * Empties the caches, releases every store's DAO and stops the executor; init must run again
     * before the stores are used.
     */
    @Override
    public void release() {
        liteCache.clear();
        deviceCache.clear();
        groupCache.clear();

        // The store fields are kept after release, so later calls still reach the released stores.
        deviceStore.releaseDaos();
        channelStore.releaseDao();
        apStore.releaseDao();
        groupStore.releaseDao();

        // Nulling the field lets getExecutor build a fresh runner later.
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
    }

    /**
     * Replaces the whole stored group set with the given groups.
     */
    public void removeGroups(List<DHGroup> groups) {
        groupStore.clearGroups();
        groupStore.saveGroups(groups);
    }

    /**
     * Straight from the group store; groups are not cached here.
     */
    @Override
    public List<DHGroup> listGroups() {
        return groupStore.getGroups();
    }

    /**
     * Replaces the lites of a group: cache and store are rebuilt from the given list, and for the
     * all-devices group devices missing from the new list are removed.
     */
    public void saveLites(final long groupId, final List<BaseDeviceLite> lites) {
        if (lites != null && !lites.isEmpty()) {
            // A list longer than one page replaces the group's whole sort order, so the stored
            // sort rows are removed.
            if (lites.size() > DeviceUtils.batchSize) {
                deviceStore.removeGroupById(groupId);
            }
            // Only the all-devices list is complete enough to tell which devices were removed.
            if (groupId == DeviceUtils.noValue) {
                // Old lites are captured before clearGroup below empties the cache and store for
                // the group; read afterwards they would be gone.
                final List<BaseDeviceLite> oldLites = getLites(groupId);
                // drop devices that are no longer in the new list
                TaskExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        // E.g. old [a,b,c] and new [b,c,d] leaves only a unmatched, so a's ap,
                        // channel and lite data are removed; ids compare ignoring case.
                        for (BaseDeviceLite oldLite : oldLites) {
                            boolean found = false;
                            for (BaseDeviceLite newLite : lites) {
                                if (oldLite.getDeviceId().equalsIgnoreCase(newLite.getDeviceId())) {
                                    found = true;
                                    break;
                                }
                            }
                            if (!found) {
                                // Logs the current time before and after one device's cleanup.
                                Logger2.log("28140",
                                        "\u66f4\u65b0\u8f7b\u91cf\u5217\u8868\u5f00\u59cb: "
                                        + System.currentTimeMillis() + " "
                                        + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                                // Store identity, ap rows, channel rows and the cached lite of the
                                // vanished device are removed together.
                                deviceStore.refreshDeviceIdentity(oldLite.getDeviceId());
                                apStore.removeAp(oldLite.getDeviceId());
                                channelStore.removeChannel(oldLite.getDeviceId());
                                liteCache.removeDevice(oldLite.getDeviceId());
                                Logger2.log("28140",
                                        "\u66f4\u65b0\u8f7b\u91cf\u5217\u8868\u7ed3\u675f: "
                                        + System.currentTimeMillis() + " "
                                        + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
                            }
                        }
                    }
                });
            }
            // The group's old lites are dropped from cache and store before the new list is put
            // in.
            clearGroup(groupId);
            // Clones keep the cache independent of the caller's list.
            final List<BaseDeviceLite> copies = new ArrayList<>();
            for (BaseDeviceLite lite : lites) {
                // Each clone keeps its runtime type; a lite that is neither DHDeviceLite nor
                // DHGroupDeviceLite fails the cast with ClassCastException.
                if (lite instanceof DHDeviceLite) {
                    copies.add((DHDeviceLite) lite.clone());
                    continue;
                }
                copies.add((DHGroupDeviceLite) lite.clone());
            }
            // The cache holds the new lites at once; the store gets them on a background thread.
            liteCache.putLites(groupId, copies);
            TaskExecutor2.execute(new Runnable() {
                @Override
                public void run() {
                    deviceStore.saveGroupDevices(groupId, copies);
                }
            });
            // Clearing the loaded ids makes the next loadDevices for this group start again from
            // the first page of the new lites.
            groupCache.clearGroup(groupId);
            return;
        }
        // An empty or null list just empties the group; for the all-devices group every cache and
        // store is reset too.
        clearGroup(groupId);
        if (groupId == DeviceUtils.noValue) {
            clearCaches(true);
        }
    }

    /**
     * Network signal on the cached device and in the store, then a refresh event.
     */
    @Override
    public void setNetworkSignal(String deviceId, DHNetworkSignal signal) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setNetworkSignal(signal);
        }

        deviceStore.updateNetworkSignal(deviceId, signal);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Cloned aps from the cached device, or the store's aps when the device is not cached.
     */
    @Override
    public List<DHAp> listAps(String deviceId) {
        List<DHAp> aps = getAps(deviceId);
        if (aps != null) {
            aps = cloneAps(aps);
        }

        if (aps == null) {
            aps = apStore.getApsByDevice(deviceId);
        }

        return aps;
    }

    /**
     * Door lock state of the whole device, kept in cache and store, then a refresh event.
     */
    @Override
    public void setDoorLockState(String deviceId, DHDoorLockState doorLockState) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setLockState(doorLockState);
        }

        deviceStore.updateDoorLockState(deviceId, doorLockState);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Battery values of one channel, in the store and on the cached channel, then a refresh event.
     */
    @Override
    public void saveDeviceConfig(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec) {
        channelStore.updateChannelAll(deviceId, channelId, electricType, electric, alkElec, litElec);

        DHChannel channel = findChannel(deviceId, channelId);
        if (channel != null) {
            channel.setElectricType(electricType);
            channel.setElectric(electric);
            channel.setAlkElec(alkElec);
            channel.setLitElec(litElec);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Goes straight to the device store with the given id.
     */
    @Override
    public List<DHDevice> listDevicesByAp(String deviceId) {
        return deviceStore.getDevices(deviceId);
    }

    /**
     * Applies a group edit: removed channels and aps leave the group, added ones join it, and each
     * added channel or ap also leaves the group it was in before. The group is then renamed if
     * needed and a GroupUpdateEvent posted.
     */
    @Override
    public void updateGroupMembers(DHGroup group, List<BaseDeviceLite> added, List<BaseDeviceLite> removed, Map<String, Long> groupMap) {
        // A null group changes nothing and posts no event.
        if (group == null) {
            return;
        }
        long groupId = group.getGroupId();

        // Each removed entry lists the channel and ap ids to take out of this group's lite for
        // that device.
        if (removed != null) {
            for (BaseDeviceLite dev : removed) {
                if (dev == null) {
                    continue;
                }

                // The cache pass works on the group's cached lite; the store pass below repeats it
                // on the stored lite.
                BaseDeviceLite oldLite = getLite(groupId, dev.getDeviceId());
                if (oldLite != null) {
                    List<String> original = dev.getChannelIdList();
                    List<String> oldIds = oldLite.getChannelIdList();
                    oldIds.removeAll(original);
                    // 重复代码
                    List<String> orignalApIds = dev.getApIdList();
                    List<String> newApIds = oldLite.getApIdList();
                    newApIds.removeAll(orignalApIds);

                    // E.g. cached channels [1,2] minus removed [2] leaves [1], so the device
                    // stays; only when no channel and no ap remain is it dropped from the group
                    // cache.
                    if (newApIds.isEmpty() && oldIds.isEmpty()) {
                        groupCache.removeGroupDevice(groupId, dev.getDeviceId());
                    }

                    // The lite cache gets the remaining ids even when both lists are empty.
                    liteCache.updateGroupLite(groupId, dev.getDeviceId(), oldIds, newApIds);
                }
                // clear groupId db device lites's visible channels
                BaseDeviceLite groupDeviceLite = deviceStore.getDeviceLite(groupId, dev.getDeviceId());
                // Store pass: a device with nothing left also loses its sort row in this group.
                if (groupDeviceLite != null) {
                    List<String> obtain = dev.getChannelIdList();
                    List<String> couldSee = groupDeviceLite.getChannelIdList();
                    if (obtain != null) {
                        couldSee.removeAll(obtain);
                    }
                    List<String> removedApIds = dev.getApIdList();
                    List<String> apIds = groupDeviceLite.getApIdList();

                    if (removedApIds != null) {
                        apIds.removeAll(removedApIds);
                    }

                    // Dropping the sort row keeps getSortedDeviceIds from listing a device the
                    // group no longer shows.
                    if (apIds.isEmpty() && couldSee.isEmpty()) {
                        deviceStore.removeSortByGroup(groupId, dev.getDeviceId());
                    }

                    // The stored group lite is rewritten with what is left.
                    deviceStore.updateGroupMembers(groupId, dev.getDeviceId(), couldSee, apIds);
                }
            }
        }

        // Added devices join this group in the lite cache, the group cache, the store and the sort
        // rows.
        if (added != null) {
            for (BaseDeviceLite dev : added) {
                if (dev == null) {
                    continue;
                }

                // The lite cache gets the device's channel and ap ids for this group.
                liteCache.addToGroup(groupId, dev.getDeviceId(), dev.getChannelIdList(), dev.getApIdList());
                // Only absent devices are added, so re-adding a member does not duplicate it.
                if (groupCache.findGroupDevice(groupId, dev.getDeviceId()) == null) {
                    groupCache.addGroupDevice(groupId, dev.getDeviceId());
                }

                // Store membership and sort row follow; addToDeviceSorts also skips existing rows.
                deviceStore.addDeviceToGroup(groupId, dev.getDeviceId(), dev.getChannelIdList(), dev.getApIdList());
                addToDeviceSorts(groupId, dev.getDeviceId());
            }

            // remove from former group
            for (BaseDeviceLite dev : added) {
                // groupMap keys are deviceId + "_" + channel or ap id and give the group that held
                // it, e.g. "dev9_2" mapped to 3 means channel 2 of dev9 was in group 3.
                List<String> channelIds = dev.getChannelIdList();
                for (String chId : channelIds) {
                    // Channels: remove each moved channel from the cached lite of its former
                    // group.
                    String key = dev.getDeviceId() + "_" + chId;
                    // Ids not in groupMap were in no group and need no removal.
                    if (groupMap.containsKey(key)) {
                        long oldGroupId = groupMap.get(key);

                        BaseDeviceLite oldDevice = getLite(oldGroupId, dev.getDeviceId());
                        if (oldDevice != null) {
                            List<String> oldAddedCh = oldDevice.getChannelIdList();
                            // A former group left with no channel and no ap loses the device from
                            // its group cache.
                            oldAddedCh.remove(chId);
                            List<String> oldAddedAps = oldDevice.getApIdList();

                            if (oldAddedAps.isEmpty() && oldAddedCh.isEmpty()) {
                                groupCache.removeGroupDevice(oldGroupId, dev.getDeviceId());
                            }

                            liteCache.updateGroupLite(oldGroupId, dev.getDeviceId(), oldAddedCh, oldAddedAps);
                        }
                    }
                }
                List<String> apIds = dev.getApIdList();
                // Same removal for moved aps in the cache.
                for (String ipid : apIds) {
                    String key = dev.getDeviceId() + "_" + ipid;
                    if (groupMap.containsKey(key)) {
                        long oldGroupId = groupMap.get(key);

                        BaseDeviceLite oldDevice = getLite(oldGroupId, dev.getDeviceId());
                        if (oldDevice != null) {
                            List<String> oldAddedAps = oldDevice.getApIdList();
                            oldAddedAps.remove(ipid);
                            List<String> oldAddedCh = oldDevice.getChannelIdList();

                            if (oldAddedAps.isEmpty() && oldAddedCh.isEmpty()) {
                                groupCache.removeGroupDevice(oldGroupId, dev.getDeviceId());
                            }

                            liteCache.updateGroupLite(oldGroupId, dev.getDeviceId(), oldAddedCh, oldAddedAps);
                        }
                    }
                }

                // The two loops below repeat the removal on the stored lites, also dropping the
                // sort row when nothing is left.
                for (String chId : channelIds) {
                    String key = dev.getDeviceId() + "_" + chId;
                    if (groupMap.containsKey(key)) {
                        long oldGroupId = groupMap.get(key);

                        // The store lite is read separately, so cache and store are updated
                        // independently of each other.
                        BaseDeviceLite oldDevice = deviceStore.getDeviceLite(oldGroupId, dev.getDeviceId());
                        if (oldDevice != null) {
                            List<String> oldAddedCh = oldDevice.getChannelIdList();
                            oldAddedCh.remove(chId);
                            List<String> oldAddedAps = oldDevice.getApIdList();

                            if (oldAddedAps.isEmpty() && oldAddedCh.isEmpty()) {
                                deviceStore.removeSortByGroup(oldGroupId, dev.getDeviceId());
                            }

                            deviceStore.updateGroupMembers(oldGroupId, dev.getDeviceId(), oldAddedCh, oldAddedAps);
                        }
                    }
                }

                // Store pass for moved aps.
                for (String ipid : apIds) {
                    String key = dev.getDeviceId() + "_" + ipid;
                    if (groupMap.containsKey(key)) {
                        long oldGroupId = groupMap.get(key);

                        BaseDeviceLite oldDevice = deviceStore.getDeviceLite(oldGroupId, dev.getDeviceId());
                        if (oldDevice != null) {
                            List<String> oldAddedAps = oldDevice.getApIdList();
                            oldAddedAps.remove(ipid);
                            List<String> oldAddedCh = oldDevice.getChannelIdList();

                            if (oldAddedAps.isEmpty() && oldAddedCh.isEmpty()) {
                                deviceStore.removeSortByGroup(oldGroupId, dev.getDeviceId());
                            }

                            deviceStore.updateGroupMembers(oldGroupId, dev.getDeviceId(), oldAddedCh, oldAddedAps);
                        }
                    }
                }
            }
        }
        // Keeps the stored name in step, adding the group when it is not yet stored.
        updateGroupName(groupId, group.getGroupName());

        // Posted even when both lists are null, so a rename alone still notifies listeners.
        EventBus.getDefault().post(new GroupUpdateEvent(group));
    }

    /**
     * Wi-Fi link, SSID and intensity of the whole device, in cache and store, then a refresh
     * event.
     */
    public void saveDeviceExtra(String deviceId, String wifiLinkEnable, String wifiSsId, String wifiIntensity) {
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            device.setWifiLinkEnable(wifiLinkEnable);
            device.setWifiSsId(wifiSsId);
            device.setWifiIntensity(wifiIntensity);
        }
        deviceStore.updateDeviceInfo(deviceId, wifiLinkEnable, wifiSsId, wifiIntensity);

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Store only; updateWeather also lands here with its arguments in other positions.
     */
    @Override
    public void setChannelExtra(String deviceId, String deviceCode, String bindStatus, String mobileNumber) {
        deviceStore.updateExtraInfo(deviceId, deviceCode, bindStatus, mobileNumber);
    }

    /**
     * Writes all channel battery infos to the store, then patches the matching cached channels and
     * posts one refresh event.
     */
    @Override
    public void saveElectricInfo(String deviceId, List<DeviceEletricInfo> infoList) {
        channelStore.updateEletricInfo(deviceId, infoList);

        List<DHChannel> channels = getChannels(deviceId);

        // Without a cached device only the store is updated.
        if (infoList != null && channels != null) {
            for (DeviceEletricInfo item : infoList) {
                if (item == null) {
                    continue;
                }

                for (DHChannel chan : channels) {
                    // The numeric channel id is compared as text ignoring case, e.g. 0 matches
                    // "0"; every matching channel is updated, not just the first.
                    if (chan == null || !chan.getChannelId().equalsIgnoreCase(String.valueOf(item.getChannelId()))) {
                        continue;
                    }

                    chan.setElectricType(item.getType());
                    chan.setElectric(item.getElectric());
                    chan.setAlkElec(item.getAlkElec());
                    chan.setLitElec(item.getLitElec());
                }
            }
        }
        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * The uuid parameter is the device id: store, cached channel and event are all keyed by it.
     */
    @Override
    public void saveChannelExtra(String uuid, String channelId, String tipMsg, String endTime, String next) {
        channelStore.updateChannelAccount(uuid, channelId, tipMsg, endTime, next);
        DHChannel channel = findChannel(uuid, channelId);
        if (channel != null) {
            channel.setWifiLinkEnable(tipMsg);
            channel.setWifiSsId(endTime);
            channel.setWifiIntensity(next);
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, uuid);
    }

    /**
     * Wi-Fi state per channel: store first, then matching cached channels, then one refresh event.
     */
    @Override
    public void saveWifiStates(String deviceId, List<WifiStateInfo> infoList) {
        channelStore.updateWifiStates(deviceId, infoList);

        List<DHChannel> channels = getChannels(deviceId);

        if (infoList != null && channels != null) {
            for (WifiStateInfo item : infoList) {
                if (item == null) {
                    continue;
                }

                for (DHChannel channel : channels) {
                    if (channel == null || !channel.getChannelId().equalsIgnoreCase(String.valueOf(item.getChannelId()))) {
                        continue;
                    }

                    // The boolean is kept as "exist" or "noExist", and the intensity number as its
                    // decimal text.
                    channel.setWifiLinkEnable(item.isLinkEnable() ? "exist" : "noExist");
                    channel.setWifiSsId(item.getSSID());
                    channel.setWifiIntensity(String.valueOf(item.getIntensity()));
                }
            }
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Store only; the cached device is not touched.
     */
    @Override
    public void setPreviewUrl(String deviceId, String encryptedPasswords) {
        deviceStore.saveEncryptedPasswords(deviceId, encryptedPasswords);
    }

    /**
     * Loads the group's devices and, for groups of 2 up to batchSize lites, reorders them so
     * devices without a sort row come first and sorted devices follow in sort-row order.
     */
    @Override
    public List<DHDevice> listDevicesByTime(long groupId) {
        List<DHDevice> devices = loadDevices(groupId);
        List<BaseDeviceLite> nexPageLites = getLites(groupId);
        // A single device needs no ordering, and groups longer than one page are returned in load
        // order.
        if (nexPageLites != null && nexPageLites.size() <= DeviceUtils.batchSize && nexPageLites.size() > 1) {
            List<String> sortedDeviceIds = getSortedDeviceIds(groupId);
            // LinkedHashMap keeps load order while removing sorted ids; a repeated device id keeps
            // only its last device.
            Map<String, DHDevice> devMap = new LinkedHashMap<>();
            for (DHDevice dev : devices) {
                devMap.put(dev.getDeviceId(), dev);
            }

            // E.g. loaded [a,b,c] with sort rows [c,a] leaves [b] here.
            for (String id : sortedDeviceIds) {
                if (devMap.containsKey(id)) {
                    devMap.remove(id);
                }
            }

            // The unsorted devices are followed by getSortedDevices, giving [b,c,a] in that
            // example.
            devices = new ArrayList<>();
            devices.addAll(devMap.values());
            // The sorted part is rebuilt from the group's lites, so it can include devices beyond
            // the loaded page.
            List<DHDevice> sIds = getSortedDevices(groupId);

            devices.addAll(sIds);
        }
        return devices;
    }

    /**
     * Stores a new ap and, for a cached device, links the ap to a device clone and refreshes the
     * device's ap list from the store.
     */
    @Override
    public void addAp(DHAp ap) {
        if (ap == null) {
            return;
        }

        // The ap is stored before the device is read from the store below.
        apStore.saveAp(ap);

        String deviceId = ap.getDeviceId();
        DHDevice device = getCachedDevice(deviceId);
        if (device != null) {
            // The ap gets a clone, so it does not hold the cached device itself.
            ap.setDhDevice(device.clone());
        }

        // Both the cached and stored device must exist; the cached device's net aps become the
        // stored aps with the new ap appended.
        DHDevice dbDevice = deviceStore.getDevice(deviceId);
        if (device != null && dbDevice != null) {
            List<DHAp> aps = dbDevice.getAps();
            aps.add(ap);
            device.setNetAps(aps);
        }
    }

    /**
     * Devices of a group in sort-row order, each trimmed to what the group's lite shows; ids with
     * no lite or no device are skipped.
     */
    public List<DHDevice> getSortedDevices(long groupId) {
        List<String> sortedDeviceIds = getSortedDeviceIds(groupId);
        List<DHDevice> devices = new ArrayList<>();

        if (sortedDeviceIds != null) {
            for (String id : sortedDeviceIds) {
                DHDevice device = getDeviceCopy(groupId, id);
                if (device != null) {
                    devices.add(device);
                }
            }
        }

        return devices;
    }

    @Override
    public DHChannelExtra getChannelExtra(String deviceId, String channelId) {
        return channelStore.getChannelExtra(deviceId, channelId);
    }

    @Override
    public DHDeviceExtra getDeviceExtra(String deviceId) {
        return deviceStore.getDeviceExtra(deviceId);
    }

    /**
     * From the cached device first, then the ap store, and cloned in either case; null when
     * neither has it.
     */
    @Override
    public DHAp getAp(String deviceId, String apId) {
        DHAp ap = findAp(deviceId, apId);
        if (ap == null) {
            ap = apStore.getAp(deviceId, apId);
        }
        // Cloning stops callers from changing the cached ap.
        return ap != null ? (DHAp) ap.clone() : ap;
    }

    /**
     * Clone of the all-devices lite; null when the entry is a group lite or missing.
     */
    @Override
    public DHDeviceLite getLiteDevice(String deviceId) {
        BaseDeviceLite lite = getLite(DeviceUtils.noValue, deviceId);
        DHDeviceLite deviceLite = null;
        if (lite != null && lite instanceof DHDeviceLite) {
            deviceLite = (DHDeviceLite) lite.clone();
        }
        return deviceLite;
    }

    /**
     * Sets one status on every ap of the device, in the store and on each non-null cached ap, then
     * posts a refresh event.
     */
    public void updateApName(String deviceId, String apStatus) {
        apStore.updateApName(deviceId, apStatus);
        List<DHAp> aps = getAps(deviceId);
        if (aps != null) {
            for (DHAp ap : aps) {
                if (ap != null) {
                    ap.setApStatus(apStatus);
                }
            }
        }

        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    /**
     * Store only: no cached channel is patched and no event is posted.
     */
    public void aplayNetPath(String deviceId, String address, String channelName) {
        channelStore.updateChannelName(deviceId, address, channelName);

    }

    /**
     * The lites of the group's devices (see getLites).
     */
    @Override
    public List<BaseDeviceLite> getGroupDevices(long groupId) {
        // Unlike listLiteSince, the lites are not cloned, so callers hold the same objects as the
        // cache.
        return getLites(groupId);
    }

    // The members below are the names the modules call; each hands over to the method above that
    // does the same job.

    @Override
    public void deleteGroups(List<DHGroup> groups) {
        // Collects the group ids and removes them as removeDevices does.
        List<Long> ids = new ArrayList<>();
        for (DHGroup group : groups) {
            ids.add(group.getGroupId());
        }
        removeDevices(ids);
    }

    @Override
    public void setDeviceLocation(String deviceId, String location) {
        setDeviceAddress(deviceId, location);
    }

    @Override
    public void setDeviceExtra(String deviceId, String wifiLinkEnable, String wifiSsId, String wifiIntensity) {
        saveDeviceExtra(deviceId, wifiLinkEnable, wifiSsId, wifiIntensity);
    }

    /**
     * Removes one accessory of a gateway (see setDeviceNote).
     */
    @Override
    public void removeAp(String gateWayDeviceId, String apId) {
        // The ap id is passed on as setDeviceNote's note, taking its single-ap path unless the id
        // is empty.
        setDeviceNote(gateWayDeviceId, apId);
    }

    @Override
    public void updateDevice(DHDevice dhDevice) {
        update(dhDevice);
    }

    @Override
    public void saveLiteDevices(long time, List<? extends BaseDeviceLite> deviceList) {
        // The wildcard list is copied into a List<BaseDeviceLite> so saveLites accepts it; the
        // time argument is used as the group id.
        saveLites(time, new ArrayList<BaseDeviceLite>(deviceList));
    }

    /**
     * Removes every channel of the device (an empty channel id, see setDeviceVersion).
     */
    @Override
    public void removeChannels(String deviceId) {
        setDeviceVersion(deviceId, "");
    }

    @Override
    public void updateAp(String gateWayDeviceId, String apId, String electric) {
        // Electric value of one ap's state.
        setDeviceGroup(gateWayDeviceId, apId, electric);
    }

    @Override
    public void setChannelName(String deviceId, String channelId, String name) {
        setChannelUrl(deviceId, channelId, name);
    }

    @Override
    public void setChannelState(String deviceId, String channelId, String state) {
        // Calls the three-argument setDeviceLocation, which stores the state as the channel's
        // status.
        setDeviceLocation(deviceId, channelId, state);
    }

    @Override
    public void setDeviceProperty(String deviceId, String channelId, String channelName) {
        // Only the channel store is written.
        aplayNetPath(deviceId, channelId, channelName);
    }

    @Override
    public void setDeviceRemark(String deviceId, String apStatus) {
        updateApName(deviceId, apStatus);
    }

    @Override
    public void setChannelProperty(String deviceId, String channelId, String picType, String picUrl) {
        // Cover picture of one channel.
        saveDevice(deviceId, channelId, picType, picUrl);
    }

    @Override
    public List<DHDevice> getDevices() {
        return listDevices();
    }

    @Override
    public List<DHDevice> getDeviceList() {
        return listDevices();
    }

    @Override
    public List<DHDevice> getAllDevices() {
        return listDevices();
    }

    @Override
    public void updateShareState(String deviceId, String shareToOthers) {
        setChannelLabel(deviceId, shareToOthers);
    }

    @Override
    public void updateShareState(String deviceId, String apId, boolean shareToOthers) {
        setChannelEnabled(deviceId, apId, shareToOthers);
    }

    @Override
    public void updateCloudStorageStatus(String deviceId, String channelId, String status, String expireTime) {
        setChannelAuth(deviceId, channelId, status, expireTime);
    }

    @Override
    public void updateStorageStrategy(String deviceId, String channelId, String status, String expireTime) {
        setChannelAuth(deviceId, channelId, status, expireTime);
    }

    @Override
    public void updateChannelStorageStatus(String deviceId, String channelId, String status, String expireTime) {
        setChannelAuth(deviceId, channelId, status, expireTime);
    }

    @Override
    public void setStatus(String deviceId, String status) {
        setDeviceSerial(deviceId, status);
    }

    @Override
    public void updateStatus(String deviceId, String status) {
        setDeviceSerial(deviceId, status);
    }

    @Override
    public void setCachedPassword(String deviceId, String password) {
        clearDevice(deviceId, password);
    }

    @Override
    public void savePassword(String deviceId, String password) {
        clearDevice(deviceId, password);
    }

    @Override
    public void updatePassword(String deviceId, String password) {
        clearDevice(deviceId, password);
    }

    @Override
    public void updateDevicePassword(String deviceId, String password) {
        clearDevice(deviceId, password);
    }

    @Override
    public void saveDeviceName(String deviceId, String name) {
        setDeviceStatus(deviceId, name);
    }

    @Override
    public void renameDevice(String deviceId, String name) {
        setDeviceStatus(deviceId, name);
    }

    @Override
    public void updateDeviceName(String deviceId, String name) {
        setDeviceStatus(deviceId, name);
    }

    /**
     * The name of an accessory of a gateway (see setDeviceIp).
     */
    @Override
    public void updateDeviceName(String gatewayId, String apId, String name) {
        setDeviceIp(gatewayId, apId, name);
    }

    @Override
    public void updateChannelName(String deviceId, String channelId, String name) {
        setChannelUrl(deviceId, channelId, name);
    }

    /**
     * The cover of a channel: its mode and the picture path.
     */
    @Override
    public void updateCoverMode(String deviceId, String channelId, String mode, String path) {
        saveDevice(deviceId, channelId, mode, path);
    }

    @Override
    public void updateCover(String deviceId, String channelId, String picType, String picUrl) {
        saveDevice(deviceId, channelId, picType, picUrl);
    }

    @Override
    public void updateNetworkSignal(String deviceId, DHNetworkSignal signal) {
        setNetworkSignal(deviceId, signal);
    }

    /**
     * A channel's battery level, kept with the electric type "battery".
     */
    @Override
    public void saveBattery(String deviceId, String channelId, String electric) {
        // A battery-only report: the alkaline and lithium values are written as empty strings.
        saveDeviceConfig(deviceId, channelId, "battery", electric, "", "");
    }

    @Override
    public void saveElectricState(String deviceId, String electricType, String electric, String alkElec, String litElec) {
        saveDeviceDetail(deviceId, electricType, electric, alkElec, litElec);
    }

    @Override
    public void saveElectricInfo(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec) {
        saveDeviceConfig(deviceId, channelId, electricType, electric, alkElec, litElec);
    }

    @Override
    public void updateElectric(String deviceId, String channelId, String electricType, String electric, String alkElec, String litElec) {
        saveDeviceConfig(deviceId, channelId, electricType, electric, alkElec, litElec);
    }

    @Override
    public void updateElectricInfo(String deviceId, List<DeviceEletricInfo> infoList) {
        saveElectricInfo(deviceId, infoList);
    }

    @Override
    public void saveWifiState(String deviceId, String channelId, String linkEnable, String ssid, String intensity) {
        saveChannelExtra(deviceId, channelId, linkEnable, ssid, intensity);
    }

    @Override
    public void saveWifiStateNoAp(String deviceId, String linkEnable, String ssid, String intensity) {
        saveDeviceExtra(deviceId, linkEnable, ssid, intensity);
    }

    @Override
    public void updateWifiState(String deviceId, String linkEnable, String ssid, String intensity) {
        saveDeviceExtra(deviceId, linkEnable, ssid, intensity);
    }

    @Override
    public void updateChannelWifiStates(String deviceId, List<WifiStateInfo> infoList) {
        saveWifiStates(deviceId, infoList);
    }

    @Override
    public void saveSignalIntensity(String deviceId, String apId, String intensity) {
        // The intensity lands in the ap state's signal intensity.
        setDevicePassword(deviceId, apId, intensity);
    }

    /**
     * The accessory apId of the device, or null when the cache holds none.
     */
    @Override
    public DHAp findDevice(String deviceId, String apId) {
        // Falls back to the ap store when the cached device does not hold the ap.
        return getAp(deviceId, apId);
    }

    @Override
    public DHDevice findDevice(String deviceId) {
        return getDevice(deviceId);
    }

    @Override
    public DHDevice getDeviceById(String deviceId) {
        return getDevice(deviceId);
    }

    @Override
    public DHDevice getDeviceBySn(String deviceId) {
        return getDevice(deviceId);
    }

    @Override
    public DHDeviceExtra getExtra(String deviceId) {
        return getDeviceExtra(deviceId);
    }

    @Override
    public void saveCredential(String deviceId, String credential) {
        setDeviceModelName(deviceId, credential);
    }

    @Override
    public void updateCameraStatus(String deviceId, String channelId, String cameraStatus) {
        setChannelType(deviceId, channelId, cameraStatus);
    }

    @Override
    public void updateDeviceCode(String deviceId, String code) {
        setDeviceCode(deviceId, code);
    }

    @Override
    public void updateGroup(DHGroup group, List<BaseDeviceLite> added, List<BaseDeviceLite> removed, Map<String, Long> groupMap) {
        updateGroupMembers(group, added, removed, groupMap);
    }

    @Override
    public List<DHDeviceLite> getDeviceLites() {
        return listLiteDevices();
    }

    @Override
    public List<DHDeviceLite> getLiteDevices() {
        return listLiteDevices();
    }

    @Override
    public DHDeviceLite getDeviceLite(String deviceId) {
        return getLiteDevice(deviceId);
    }

    @Override
    public void saveDevices(long groupId, List<DHDevice> devices) {
        saveDeviceList(groupId, devices);
    }

    @Override
    public void saveDeviceLites(long groupId, List<? extends BaseDeviceLite> lites) {
        saveLites(groupId, new ArrayList<BaseDeviceLite>(lites));
    }

    @Override
    public List<BaseDeviceLite> getDevicesInGroup(long groupId, boolean refresh) {
        return listLiteByFlag(groupId, refresh);
    }

    @Override
    public List<BaseDeviceLite> getBaseDevices(long groupId, boolean refresh) {
        return listLiteByFlag(groupId, refresh);
    }

    @Override
    public void clear() {
        clearAll();
    }

    @Override
    public void updateFlags(boolean groupLoaded, boolean groupSynced) {
        setSyncFlags(groupLoaded, groupSynced);
    }

    @Override
    public void setFlags(boolean groupLoaded, boolean groupSynced) {
        setSyncFlags(groupLoaded, groupSynced);
    }

    @Override
    public void setEncryptMode(String deviceId, String encryptMode) {
        setDeviceUser(deviceId, encryptMode);
    }

    @Override
    public void updateEncryptMode(String deviceId, String encryptMode) {
        setDeviceUser(deviceId, encryptMode);
    }

    @Override
    public void setEncryptKey(String deviceId, String encryptedPassword) {
        setDeviceTitle(deviceId, encryptedPassword);
    }

    @Override
    public void updateEncryptKey(String deviceId, String encryptedPassword) {
        setDeviceTitle(deviceId, encryptedPassword);
    }

    @Override
    public void saveEncryptKey(String deviceId, String encryptedPassword) {
        setDeviceTitle(deviceId, encryptedPassword);
    }

    @Override
    public void updateAccount(String deviceId, String sign) {
        setDeviceAddress(deviceId, sign);
    }

    @Override
    public void refreshRecordState(String deviceId, String recordMode, String channelId) {
        // The record mode is stored as the channel's shareToOthers value.
        setDeviceModel(deviceId, channelId, recordMode);
    }

    /**
     * Kept in the device's extra row (see DHDeviceExtra.getSpeechState).
     */
    @Override
    public void updateSpeechState(String deviceId, String speechState) {
        deviceStore.updateExtraSpeech(deviceId, speechState);
        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    @Override
    public void updateRemindStatus(String deviceId, String channelId, String remindStatus) {
        setDeviceCredential(deviceId, channelId, remindStatus);
    }

    @Override
    public void updateApEnable(String deviceId, String apId, String apEnable) {
        setDeviceRegion(deviceId, apId, apEnable);
    }

    @Override
    public void updateChannels(List<DHChannel> channels, long groupId) {
        saveChannels(channels, groupId);
    }

    /**
     * The channel entity keeps no volume or overturn field: listeners reload the channel.
     */
    @Override
    public void setChannelVolume(String deviceId, String channelId, String volume) {
        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    @Override
    public void setOverturnStatus(String deviceId, String channelId, String status) {
        postDeviceChanged(RefreshEvent.ACTION_REFRESH_DEVICE, deviceId);
    }

    @Override
    public void updateGroupDeviceOrder(long groupId, List<String> deviceIds) {
        setDeviceTags(groupId, deviceIds);
    }

    @Override
    public void updateSceneMode(String deviceId, String sceneMode) {
        setDeviceName(deviceId, sceneMode);
    }

    /**
     * The cached devices of one type, e.g. "Chime".
     */
    @Override
    public List<DHDevice> getDevicesByType(String type) {
        // Filters the devices listAllDevices returns, so only devices loaded for the all-devices
        // group are considered.
        List<DHDevice> result = new ArrayList<>();
        for (DHDevice device : listAllDevices()) {
            // Catalog compared ignoring case; a null type matches nothing and gives an empty list.
            if (device != null && type != null && type.equalsIgnoreCase(device.getCatalog())) {
                result.add(device);
            }
        }
        return result;
    }

    @Override
    public void removeDevice(String deviceId) {
        removeDeviceById(deviceId);
    }

    @Override
    public void updateGroupLevel(String deviceId, int channelCount) {
        // The count becomes a channel id in setDeviceMac, as described at setChannelCount.
        setChannelCount(deviceId, channelCount);
    }

    @Override
    public void syncGateway(String deviceId, Handler handler) {
        // Reloads the device from the provider and stores it; the handler gets the result.
        loadDeviceAsync(deviceId, handler);
    }

    @Override
    public void updateDeviceStatus(String deviceId, Handler handler) {
        loadDeviceAsync(deviceId, handler);
    }

    @Override
    public List<DHDevice> getDevicesByGroup(long groupId) {
        return listDevicesByTime(groupId);
    }

    @Override
    public List<DHDevice> getDevicesByGroupId(long groupId) {
        return listDevicesByTime(groupId);
    }

    @Override
    public List<DHGroup> getGroups() {
        return listGroups();
    }

    @Override
    public DHChannel getChannelByIndex(String deviceId, String channelId) {
        return getChannel(deviceId, channelId);
    }

    @Override
    public void setPublicLiveInfo(String deviceId, String channelId, long expireTime, String token) {
        setDeviceExpire(deviceId, channelId, expireTime, token);
    }

    @Override
    public void setPublicLiveExpire(String deviceId, String channelId, long expireTime) {
        setDeviceTime(deviceId, channelId, expireTime);
    }

    @Override
    public void updateWeather(String deviceId, String temperature, String dayWeather, String nightWeather) {
        // Argument positions shift: dayWeather goes into deviceCode, nightWeather into bindStatus
        // and temperature into mobileNumber.
        setChannelExtra(deviceId, dayWeather, nightWeather, temperature);
    }

    @Override
    public void updateRegion(String deviceId, String region) {
        // The region is stored through updateDeviceCloud.
        setDeviceType(deviceId, region);
    }
}
