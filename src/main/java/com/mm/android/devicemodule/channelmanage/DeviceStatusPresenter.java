/*
 * Serves device-management requests for other modules through the GroupManager interface. Most
 * requests wrap a single server call in a BusinessTask, submit it through getOrCreateInstance(),
 * and post the outcome to the caller's Handler as message what=1; syncGroupDevices also uses
 * what=2. Successful writes are mirrored into the shared device cache reached through
 * ProviderLocator. Renames, share removals and device deletions then re-send the P2P login
 * parameters of online devices through reportOnlineDevices, which needs init to have created the
 * Gson first. Linkage queries merge the server's LinkageInfo list with cached channels in
 * buildLinkageDeviceList, and the later public methods forward to these requests under other
 * names.
 */
package com.mm.android.devicemodule.channelmanage;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;

import app.device.util2.DeviceHelper;
import app.common.base.util.task.BusinessTask;
import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.linkage.GroupManager;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.google.gson.Gson;
import com.mm.android.mobilecommon.base.BaseProvider;
import com.mm.android.mobilecommon.entity.DeviceChecker;
import com.mm.android.mobilecommon.entity.LinkageDeviceInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.p2pDevice.login.p2plogin.DeviceLoginParams;
import com.mm.android.mobilecommon.utils.DeviceLoginUtils;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Registered with ARouter under this path so other modules can look the provider up by path. The
 * class is both a BaseProvider and the GroupManager implementation.
 */
@Route(path = "/DHDeviceModule/provider/DHDeviceNetProvider")
public class DeviceStatusPresenter extends BaseProvider implements GroupManager {
    /**
     * Set only in init and read only by reportOnlineDevices, which serialises the login parameters
     * with it.
     */
    Gson gson;
    /**
     * Starts false and is read only in findDevice, where true adds a one-second pause after the
     * fetch.
     */
    boolean needSleep = false;

    /**
     * Builds the rows for the linkage picker. It first makes one default row per cached channel
     * that is not shared and whose parent device is cached and not in the IHG catalog. It then
     * fills in the rows that a server entry in linkInfos names. checkIndex must be -1 or a valid
     * index into selectlinkInfos; any other value makes get throw once a selected entry matches.
     */
    private List<LinkageDeviceInfo> buildLinkageDeviceList(List<LinkageInfo> linkInfos, List<LinkageInfo> selectlinkInfos, int checkIndex) {
        List channels;
        List<DHChannel> dhChannels = null;
        // Flattens the channels of every cached device; a null or empty device list leaves
        // dhChannels null.
        List<DHDevice> devices = ProviderLocator.getDeviceCacheManager().getDeviceList();
        if (devices != null && devices.size() > 0) {
            dhChannels = new ArrayList<>();
            for (DHDevice device : devices) {
                dhChannels.addAll(device.getChannels());
            }
        }
        // A cache whose devices have no channels ends the same way as an empty cache: an empty
        // list is returned.
        if (dhChannels == null || dhChannels.size() <= 0) {
            channels = null;
        } else {
            List<DHChannel> dhChannelList = new ArrayList<>();
            for (DHChannel channel : dhChannels) {
                dhChannelList.add(channel);
            }
            channels = dhChannelList;
        }
        List<LinkageDeviceInfo> linkageDeviceInfos = new ArrayList<>();
        if (channels == null) {
            return linkageDeviceInfos;
        }
        Iterator it = channels.iterator();
        while (it.hasNext()) {
            DHChannel channel = (DHChannel) it.next();
            // Shared channels are dropped, and so are channels whose device is missing from the
            // cache or has the IHG catalog.
            if (!channel.isShared()) {
                DHDevice device1 = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                if (!(device1 == null || DHDevice.DeviceCatalog.IHG.name().equals(device1.getCatalog()))) {
                    linkageDeviceInfos.add(createLinkageDeviceInfo(channel));
                }
            }
        }
        if (linkageDeviceInfos != null) {
            for (LinkageDeviceInfo info : linkageDeviceInfos) {
                // Rows are matched to server entries on both link device id and link channel id,
                // so linkInfos must be non-null whenever any row was built. If several entries
                // match one row they are applied in turn, and the last one sets the max flag.
                for (LinkageInfo linkageInfo : linkInfos) {
                    if (linkageInfo.getLinkChannelId().equals(info.getChannelId()) && linkageInfo.getLinkDeviceId().equals(info.getDeviceId())) {
                        DHChannel channel2;
                        // The channel is re-read from the cache. If its device has left the cache,
                        // the row keeps the defaults from createLinkageDeviceInfo.
                        if (ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId()) != null) {
                            channel2 = ProviderLocator.getDeviceCacheManager().getChannel(info.getDeviceId(), info.getChannelId());
                        } else {
                            channel2 = null;
                        }
                        if (channel2 != null) {
                            info.setDeviceId(linkageInfo.getLinkDeviceId());
                            info.setChannelId(linkageInfo.getLinkChannelId());
                            info.setChannelUUid(channel2.getUuid());
                            // A channel in the online or the sleep state counts as online here.
                            info.setIsOnLine(DHChannel.ChannelState.online.name().equals(channel2.getStatus()) || DHChannel.ChannelState.sleep.name().equals(channel2.getStatus()));
                            // The linkage and current-index flags are reset before the scan, so
                            // each ends true only when selectlinkInfos contains this same channel.
                            info.setIsLinkage(false);
                            info.setIsCurrentIndex(false);
                            if (!selectlinkInfos.isEmpty()) {
                                Iterator it2 = selectlinkInfos.iterator();
                                while (it2.hasNext()) {
                                    LinkageInfo selectLinkageInfo = (LinkageInfo) it2.next();
                                    if (selectLinkageInfo.getLinkDeviceId().equals(linkageInfo.getLinkDeviceId()) && selectLinkageInfo.getLinkChannelId().equals(linkageInfo.getLinkChannelId())) {
                                        info.setIsLinkage(true);
                                        // Example: selectlinkInfos holds entries for channels A
                                        // and B and checkIndex is 1. Row B is marked both linked
                                        // and current, while row A is only marked linked.
                                        if (checkIndex != -1) {
                                            LinkageInfo linkageInfo2 = selectlinkInfos.get(checkIndex);
                                            if (linkageInfo2.getLinkDeviceId().equals(linkageInfo.getLinkDeviceId()) && linkageInfo2.getLinkChannelId().equals(linkageInfo.getLinkChannelId())) {
                                                info.setIsCurrentIndex(true);
                                            }
                                        }
                                    }
                                }
                            }
                            // The exceed flag comes straight from the server entry. Enable and PTZ
                            // are recomputed from channel2 through hasAbilityInDevice, replacing
                            // the values createLinkageDeviceInfo set.
                            info.setIsLinkageMax(linkageInfo.getIsExceed());
                            info.setIsEnable(channel2.hasAbilityInDevice("RemoteControl"));
                            info.setIsPTZ(channel2.hasAbilityInDevice("PTZ") || channel2.hasAbilityInDevice("PT"));
                        }
                    }
                }
            }
        }
        return linkageDeviceInfos;
    }

    /**
     * Makes the default row for one channel. The ids come from the channel, and deviceUuid is also
     * set to the device id. The name comes from DeviceHelper.getDisplayName with a flag for app
     * type 1, and every selection flag starts false.
     */
    private LinkageDeviceInfo createLinkageDeviceInfo(DHChannel channel) {
        LinkageDeviceInfo deviceInfo = new LinkageDeviceInfo();
        deviceInfo.setDeviceId(channel.getDeviceId());
        deviceInfo.setDeviceUuid(channel.getDeviceId());
        deviceInfo.setChannelId(channel.getChannelId());
        deviceInfo.setChannelUUid(channel.getUuid());
        DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        boolean isAppTypeOne = ProviderLocator.getAppProvider().getAppType() == 1;
        deviceInfo.setName(DeviceHelper.getDisplayName(isAppTypeOne, device, false, channel.getChannelName()));
        // Status is compared ignoring case, so "Online" or "SLEEP" also mark the row online.
        deviceInfo.setIsOnLine(DHChannel.ChannelState.online.name().equalsIgnoreCase(channel.getStatus()) || DHChannel.ChannelState.sleep.name().equalsIgnoreCase(channel.getStatus()));
        deviceInfo.setIsLinkage(false);
        deviceInfo.setIsCurrentIndex(false);
        deviceInfo.setIsLinkageMax(false);
        DHDevice parentDevice = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
        // A capability counts when either the channel or its cached parent device has it; a parent
        // missing from the cache adds nothing. PTZ is true for either "PTZ" or "PT".
        deviceInfo.setIsEnable(channel.hasAbility("RemoteControl") || (parentDevice != null && parentDevice.hasAbility("RemoteControl")));
        deviceInfo.setIsPTZ(channel.hasAbility("PTZ") || (parentDevice != null && parentDevice.hasAbility("PTZ")) || channel.hasAbility("PT") || (parentDevice != null && parentDevice.hasAbility("PT")));
        return deviceInfo;
    }

    /**
     * Fetches the wired doorbell's Wi-Fi state, writes it into the cache, and then posts the
     * WifiStateInfo as what=1. A null result updates nothing and posts nothing.
     */
    private void refreshWiredDoorbellWifiState(final String deviceId, Handler wifiStateHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(wifiStateHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                WifiStateInfo currentStatus = ProviderLocator.getSaasProvider().getWiredDoorbellWifiState(deviceId, 15000);
                if (currentStatus != null) {
                    // The cache stores the link state as "exist" or "noExist" and the signal
                    // intensity as text. For example, an enabled link with intensity 3 is stored
                    // as ("exist", ssid, "3").
                    ProviderLocator.getDeviceCacheManager().updateWifiState(deviceId, currentStatus.isLinkEnable() ? "exist" : "noExist", currentStatus.getSSID(), String.valueOf(currentStatus.getIntensity()));
                }
                if (getHandler() != null && currentStatus != null) {
                    getHandler().obtainMessage(1, currentStatus).sendToTarget();
                }
            }
        });
    }

    /**
     * Same flow as refreshWiredDoorbellWifiState, but through getDoorbellWifiState for doorbells
     * that are not wired.
     */
    private void refreshDoorbellWifiState(final String deviceId, Handler wifiStateHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(wifiStateHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                WifiStateInfo currentStatus = ProviderLocator.getSaasProvider().getDoorbellWifiState(deviceId, 15000);
                if (currentStatus != null) {
                    ProviderLocator.getDeviceCacheManager().updateWifiState(deviceId, currentStatus.isLinkEnable() ? "exist" : "noExist", currentStatus.getSSID(), String.valueOf(currentStatus.getIntensity()));
                }
                if (getHandler() != null && currentStatus != null) {
                    getHandler().obtainMessage(1, currentStatus).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches power data for the listed channel numbers of one device and stores it in the cache.
     * It then posts the list as what=1 when there is a handler; a null list skips both steps.
     */
    private void loadElectricInfo(final String deviceId, final List<Integer> channelList, Handler electricHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(electricHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                List<DeviceEletricInfo> infoList = ProviderLocator.getSaasProvider().getElectricInfo(deviceId, channelList, 15000);
                if (infoList != null) {
                    ProviderLocator.getDeviceCacheManager().updateElectricInfo(deviceId, infoList);
                }
                if (getHandler() != null && infoList != null) {
                    getHandler().obtainMessage(1, infoList).sendToTarget();
                }
            }
        });
    }

    /**
     * Re-sends P2P login parameters for each cached device whose status is "online" in any case
     * and for which DeviceChecker.needsP2pLogin holds. It runs after cache changes in renameGroup,
     * setGroupVisible and refreshChannel.
     */
    private void reportOnlineDevices() {
        List<DHDevice> onLineDevices = new ArrayList<>();
        for (DHDevice dhDevice : ProviderLocator.getDeviceCacheManager().getAllDevices()) {
            if (dhDevice != null && "online".equalsIgnoreCase(dhDevice.getStatus()) && DeviceChecker.needsP2pLogin(dhDevice)) {
                onLineDevices.add(dhDevice);
            }
        }
        // When no device qualifies, nothing is sent. gson comes from init, so init must run before
        // any request that reaches this point.
        if (onLineDevices.size() != 0) {
            List<DeviceLoginParams> loginParamses = DeviceUtils.buildLoginParams(onLineDevices);
            DeviceLoginUtils.DeviceP2pInfoLoader.addDevicesWithP2pInfo(this.gson.toJson(loginParamses));
        }
    }

    /**
     * Like loadElectricInfo, but for per-channel Wi-Fi states, which are stored with
     * updateChannelWifiStates.
     */
    private void loadWifiStates(final String deviceId, final List<Integer> channelList, Handler electricHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(electricHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                List<WifiStateInfo> infoList = ProviderLocator.getSaasProvider().getChannelWifiStates(deviceId, channelList, 15000);
                if (infoList != null) {
                    ProviderLocator.getDeviceCacheManager().updateChannelWifiStates(deviceId, infoList);
                }
                if (getHandler() != null && infoList != null) {
                    getHandler().obtainMessage(1, infoList).sendToTarget();
                }
            }
        });
    }

    @Override // com.mm.android.mobilecommon.base.BaseProvider
    public void init(Context context) {
        // The base provider is initialised first; gson is created here and nowhere else in this
        // class.
        super.init(context);
        this.gson = new Gson();
    }

    /**
     * Reads the status of keyAbilities. A cached single-channel device is asked at device level.
     * Any other device, including one missing from the cache, is asked for the channel uuid
     * through a channel map. The AbilityStatusInfo is posted as what=1 even when it is null.
     */
    @Override // app.device.linkage.GroupManager
    public void addGroupDevices(final String deviceId, final String uuid, final List<String> keyAbilities, Handler addGroupDevicesHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(addGroupDevicesHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo resultInfo;
                DHDevice currentDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                // Example: for a device with 4 channels and uuid "2", the request carries {"2":
                // keyAbilities} and null for the device-level list.
                if (currentDevice == null || currentDevice.getChannelNum() != 1) {
                    Map<String, List<String>> channelKeysMap = new HashMap<>();
                    channelKeysMap.put(uuid, keyAbilities);
                    resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, null, channelKeysMap, 15000);
                } else {
                    resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, keyAbilities, null, 15000);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        });
    }

    /**
     * Reads one device-level ability and posts a Boolean that is TRUE only when the device map's
     * value for key equals "on", ignoring case. An absent key gives FALSE. A null result or a null
     * device map posts nothing, so the caller gets no reply.
     */
    @Override // app.device.linkage.GroupManager
    public void removeGroupDevices(final String deviceId, final String key, Handler removeGroupDevicesHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(removeGroupDevicesHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                List<String> keyAbilities = new ArrayList<>();
                keyAbilities.add(key);
                AbilityStatusInfo resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, keyAbilities, null, 15000);
                Handler handler = getHandler();
                if (handler != null && resultInfo != null && resultInfo.getDeviceMap() != null) {
                    handler.obtainMessage(1, Boolean.valueOf("on".equalsIgnoreCase(resultInfo.getDeviceMap().get(key)))).sendToTarget();
                }
            }
        });
    }

    /**
     * Asks the server for the linkage entries of every channel on cached devices that are not
     * shared. It then merges them with the caller's selection and index in buildLinkageDeviceList.
     * The list goes straight to the handler passed in, not through getHandler(), so a null handler
     * means no reply.
     */
    @Override // app.device.linkage.GroupManager
    public void queryGroupLinks(final List<LinkageInfo> localLinkInfos, final int index, Handler queryGroupLinksHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(queryGroupLinksHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                List<DHDevice> deviceList = ProviderLocator.getDeviceCacheManager().getDeviceList();
                List<DHChannel> channels = new ArrayList<>();
                if (deviceList != null) {
                    for (DHDevice dhDevice : deviceList) {
                        if (dhDevice != null && !dhDevice.isShare()) {
                            channels.addAll(dhDevice.getChannels());
                        }
                    }
                }
                // An empty channel list is still sent to the server.
                List<LinkageInfo> resultInfo = ProviderLocator.getSaasProvider().getLinkageInfos(channels, 15000);
                List<LinkageDeviceInfo> newLinkInfos = DeviceStatusPresenter.this.buildLinkageDeviceList(resultInfo, localLinkInfos, index);
                if (queryGroupLinksHandler != null) {
                    queryGroupLinksHandler.obtainMessage(1, newLinkInfos).sendToTarget();
                }
            }
        });
    }

    /**
     * Reads device-level abilities only and posts the AbilityStatusInfo, which may be null, as
     * what=1.
     */
    @Override // app.device.linkage.GroupManager
    public void moveDevices(final String deviceId, final List<String> abilityList, Handler moveDevicesHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(moveDevicesHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, abilityList, null, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends addLinkages for this device and key through updateLinkages and posts the server's
     * Boolean. The cache is not changed.
     */
    @Override // app.device.linkage.GroupManager
    public void updateGroupLinks(final String deviceId, final String key, final List<LinkageInfo> addLinkages, Handler updateGroupLinksHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(updateGroupLinksHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                boolean resultInfo = ProviderLocator.getSaasProvider().updateLinkages(deviceId, key, addLinkages, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(resultInfo)).sendToTarget();
                }
            }
        });
    }

    /**
     * Renames through the custom device provider. Only on success is the cached device renamed and
     * the P2P parameters re-sent, so the report runs against the updated cache. The Boolean is
     * posted in both cases.
     */
    @Override // app.device.linkage.GroupManager
    public void renameGroup(final String uuid, final String groupName, Handler renameGroupHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(renameGroupHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getDHDeviceCustomProvider().renameDevice(uuid, groupName);
                if (result) {
                    ProviderLocator.getDeviceCacheManager().renameDevice(uuid, groupName);
                    DeviceStatusPresenter.this.reportOnlineDevices();
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    /**
     * Refreshes cached state for one device without any reply. A base station gets power data and
     * per-channel Wi-Fi states for all its non-null channels. A doorbell model or a wired doorbell
     * gets its own Wi-Fi state, and other devices get nothing.
     */
    @Override // app.device.linkage.GroupManager
    public void removeDevice(DHDevice device) {
        if (device != null && DeviceHelper.isBaseStation(device)) {
            List<DHChannel> channels = device.getChannels();
            if (channels != null) {
                List<Integer> channelList = new ArrayList<>();
                for (DHChannel channel : channels) {
                    if (channel != null) {
                        // Channel ids must be decimal strings, for example "2" becomes 2. Any
                        // other string makes parseInt throw before either request is submitted.
                        channelList.add(Integer.valueOf(Integer.parseInt(channel.getChannelId())));
                    }
                }
                // Both loaders get a null handler, so their results reach the cache only.
                loadElectricInfo(device.getDeviceId(), channelList, null);
                loadWifiStates(device.getDeviceId(), channelList, null);
            }
        } else if (DeviceHelper.isDoorbellModel(device)) {
            refreshDoorbellWifiState(device.getDeviceId(), null);
        } else if (DeviceHelper.isDoorbellWired(device)) {
            refreshWiredDoorbellWifiState(device.getDeviceId(), null);
        }
    }

    /**
     * Fetches the device list from the server on the calling thread and returns it unchanged,
     * without writing it into the cache.
     */
    @Override // app.device.linkage.GroupManager
    public List<DHDevice> listGroupDevices() throws BusinessException {
        return ProviderLocator.getSaasProvider().getDeviceList(15000);
    }

    /**
     * Reads abilityList under key through a channel map, with null for device-level abilities, and
     * posts the AbilityStatusInfo as what=1.
     */
    @Override // app.device.linkage.GroupManager
    public void assignDevices(final String deviceId, final String key, final List<String> abilityList, Handler assignDevicesHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(assignDevicesHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                Map<String, List<String>> keyAbilities = new HashMap<>();
                keyAbilities.put(key, abilityList);
                AbilityStatusInfo resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, null, keyAbilities, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        });
    }

    @Override // com.mm.android.mobilecommon.base.BaseProvider
    public void release() {
        // Only the base provider's cleanup runs; gson stays set.
        super.release();
    }

    /**
     * Reads only: it fetches the linkage entries for channel uuid of the device and posts the
     * list, which may be null, as what=1.
     */
    @Override // app.device.linkage.GroupManager
    public void deleteGroup(final String deviceId, final String uuid, Handler removeGroupHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(removeGroupHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                List<LinkageInfo> resultInfo = ProviderLocator.getSaasProvider().getChannelLinkages(deviceId, uuid, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        });
    }

    /**
     * Reads one ability and posts a Boolean that is TRUE when its value is "on", ignoring case. It
     * uses the same device-level versus channel-level choice as addGroupDevices. A null result, or
     * no entry for the channel, posts nothing.
     */
    @Override // app.device.linkage.GroupManager
    public void createGroup(final String deviceId, final String uuid, final String key, Handler createGroupHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(createGroupHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                DHDevice currentDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                Map<String, List<String>> channelKeysMap = null;
                List<String> keyAbilities = null;
                // Example: a device with 4 channels, uuid "2" and key "closeCamera" sends {"2":
                // ["closeCamera"]} with a null device list. A cached single-channel device sends
                // ["closeCamera"] with a null map.
                if (currentDevice == null || currentDevice.getChannelNum() != 1) {
                    Map<String, List<String>> channelKeysMap2 = new HashMap<>();
                    List<String> keyAbilities2 = new ArrayList<>();
                    keyAbilities2.add(key);
                    channelKeysMap2.put(uuid, keyAbilities2);
                    channelKeysMap = channelKeysMap2;
                } else {
                    keyAbilities = new ArrayList<>();
                    keyAbilities.add(key);
                }
                AbilityStatusInfo resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, keyAbilities, channelKeysMap, 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    // The same single-channel test picks which part of the answer to read,
                    // matching how the request was built.
                    if (currentDevice == null || currentDevice.getChannelNum() != 1) {
                        if (!(resultInfo == null || resultInfo.getChannelArray() == null)) {
                            // uuid must be a decimal string here or Integer.valueOf throws. The
                            // SparseArray gives null for a channel the server left out, and then
                            // no message is posted.
                            HashMap<String, String> channelArray = resultInfo.getChannelArray().get(Integer.valueOf(uuid).intValue());
                            if (channelArray != null) {
                                handler.obtainMessage(1, Boolean.valueOf("on".equalsIgnoreCase(channelArray.get(key)))).sendToTarget();
                            }
                        }
                    } else if (!(resultInfo == null || resultInfo.getDeviceMap() == null)) {
                        handler.obtainMessage(1, Boolean.valueOf("on".equalsIgnoreCase(resultInfo.getDeviceMap().get(key)))).sendToTarget();
                    }
                }
            }
        });
    }

    /**
     * Writes one device-level switch as "on" or "off", with "" as the channel argument, and posts
     * the server's Boolean as what=1.
     */
    @Override // app.device.linkage.GroupManager
    public void setGroupEnabled(final String uuid, final String key, final boolean enable, Handler setGroupEnableHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(setGroupEnableHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                HashMap<String, String> map = new HashMap<>();
                map.put(key, enable ? "on" : "off");
                abilityStatusInfo.setDeviceMap(map);
                boolean result = ProviderLocator.getSaasProvider().setAbilityStatus(uuid, "", abilityStatusInfo, 15000);
                // The camera switch has a side effect, and it runs only after the server accepted
                // the write.
                if (DHDevice.AbilitysSwitch.closeCamera.name().equals(key) && result) {
                    DHDevice currentDevice = ProviderLocator.getDeviceCacheManager().getDevice(uuid);
                    if (currentDevice != null && currentDevice.getChannelNum() == 1) {
                        // A single-channel device keeps its camera state on channel "0". For other
                        // devices only the server state changes here, and no event is posted.
                        String channelId = "0";
                        ProviderLocator.getDeviceCacheManager().updateCameraStatus(uuid, channelId, enable ? DHChannel.CameraStatus.on.name() : DHChannel.CameraStatus.off.name());
                        ErrorReporter.reportCameraSwitch(uuid, Integer.parseInt(channelId), enable, ProviderLocator.getAppProvider().getAccountId());
                        // Listeners learn of the change through a RefreshEvent of
                        // CAMERA_STATUS_CHANGED, which carries the device id under "device_id".
                        RefreshEvent event = new RefreshEvent(RefreshEvent.CAMERA_STATUS_CHANGED);
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", uuid);
                        event.setBundle(bundle);
                        EventBus.getDefault().post(event);
                    }
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    /**
     * Fetches one device from the server on the calling thread, without writing it into the cache.
     */
    @Override // app.device.linkage.GroupManager
    public DHDevice findDevice(String uuid) throws BusinessException {
        DHDevice device = ProviderLocator.getSaasProvider().getDeviceInfo(uuid, 15000);
        if (this.needSleep) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        return device;
    }

    /**
     * Writes one switch and posts the server's Boolean as what=1. A cached single-channel device
     * is written through the device map with "" as the channel. Any other device is written
     * through a channel array keyed by the numeric uuid, with uuid as the channel argument.
     */
    @Override // app.device.linkage.GroupManager
    public void updateGroupInfo(final String deviceId, final String uuid, final String key, final boolean enabled, Handler updateGroupInfoHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(updateGroupInfoHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo abilityStatusInfo = new AbilityStatusInfo();
                boolean success = false;
                DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
                if (device == null || device.getChannelNum() != 1) {
                    SparseArray<HashMap<String, String>> channelArray = new SparseArray<>();
                    HashMap<String, String> map = new HashMap<>();
                    // success first holds the requested state only to pick "on" or "off". The
                    // server's answer then replaces it, so the posted Boolean says whether the
                    // write worked, not what the new state is.
                    if (enabled) {
                        success = true;
                    }
                    map.put(key, success ? "on" : "off");
                    // Example: uuid "3", key "closeCamera" and enabled true give channel array {3:
                    // {"closeCamera": "on"}}. A uuid that is not decimal throws here.
                    channelArray.put(Integer.valueOf(uuid).intValue(), map);
                    abilityStatusInfo.setChannelArray(channelArray);
                    success = ProviderLocator.getSaasProvider().setAbilityStatus(deviceId, uuid, abilityStatusInfo, 15000);
                } else {
                    HashMap<String, String> map2 = new HashMap<>();
                    if (enabled) {
                        success = true;
                    }
                    map2.put(key, success ? "on" : "off");
                    abilityStatusInfo.setDeviceMap(map2);
                    success = ProviderLocator.getSaasProvider().setAbilityStatus(deviceId, "", abilityStatusInfo, 15000);
                }
                // In both branches uuid is used as the channel id for the cache, and parseInt
                // needs it to be decimal.
                if (DHDevice.AbilitysSwitch.closeCamera.name().equals(key) && success) {
                    ProviderLocator.getDeviceCacheManager().updateCameraStatus(deviceId, uuid, enabled ? DHChannel.CameraStatus.on.name() : DHChannel.CameraStatus.off.name());
                    ErrorReporter.reportCameraSwitch(deviceId, Integer.parseInt(uuid), enabled, ProviderLocator.getAppProvider().getAccountId());
                    RefreshEvent event = new RefreshEvent(RefreshEvent.CAMERA_STATUS_CHANGED);
                    Bundle bundle = new Bundle();
                    bundle.putString("device_id", deviceId);
                    event.setBundle(bundle);
                    EventBus.getDefault().post(event);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(success)).sendToTarget();
                }
            }
        });
    }

    /**
     * Sends one linkage for the device and channel and posts the server's Boolean to the handler
     * passed in, not through getHandler().
     */
    @Override // app.device.linkage.GroupManager
    public void setGroupLink(final String deviceId, final String channelId, final LinkageInfo linkageInfo, Handler updateGroupLinksHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(updateGroupLinksHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                boolean isTimeSave = ProviderLocator.getSaasProvider().setLinkage(deviceId, channelId, linkageInfo, 15000);
                if (updateGroupLinksHandler != null) {
                    updateGroupLinksHandler.obtainMessage(1, Boolean.valueOf(isTimeSave)).sendToTarget();
                }
            }
        });
    }

    /**
     * Removes the device from the account. isDelet true sends mode "delete" and false sends
     * "retain". Only on success does it clear local state: the cache entry, the play cache, cover
     * files and cached custom images. The P2P parameters are then re-sent.
     */
    @Override // app.device.linkage.GroupManager
    public void setGroupVisible(final String uuid, final boolean isDelet, Handler setGroupVisibleHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(setGroupVisibleHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                String mode = isDelet ? "delete" : "retain";
                boolean result = ProviderLocator.getSaasProvider().deleteShare(uuid, mode, 15000);
                if (result) {
                    // The channels are read before removeDevice, so the list is in hand before the
                    // device leaves the cache.
                    List<DHChannel> channels = ProviderLocator.getDeviceCacheManager().getChannels(uuid);
                    ProviderLocator.getDeviceCacheManager().removeDevice(uuid);
                    ProviderLocator.getPlayProvider().updateDeviceCache(uuid, "");
                    if (channels != null && !channels.isEmpty()) {
                        for (DHChannel mChannel : channels) {
                            int channelNum;
                            try {
                                channelNum = Integer.valueOf(mChannel.getChannelId()).intValue();
                            } catch (NumberFormatException e) {
                                // channels without a numeric id are skipped
                                continue;
                            }
                            // Each channel's cover file is deleted when a path exists.
                            String imageUrl = ProviderLocator.getAppProvider().getChannelCoverPath(uuid, channelNum);
                            if (!TextUtils.isEmpty(imageUrl)) {
                                FileUriUtils.deleteFile(imageUrl);
                            }
                            String customImageUrl = ProviderLocator.getDHDeviceCustomProvider().getCustomImageUrl(uuid, mChannel.getChannelId());
                            // The custom image is evicted from both the memory cache and the disk
                            // cache of the image loader, so a re-added device does not show the
                            // old picture.
                            MemoryCacheUtils.removeFromCache(customImageUrl, ImageLoader.getInstance().getMemoryCache());
                            DiskCacheUtils.removeFromCache(customImageUrl, ImageLoader.getInstance().getDiskCache());
                        }
                    }
                    DeviceStatusPresenter.this.reportOnlineDevices();
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    /**
     * Reads abilities after checking which inputs are present. It posts what=2 without any request
     * when both inputs are missing; otherwise it posts the AbilityStatusInfo as what=1.
     */
    @Override // app.device.linkage.GroupManager
    public void syncGroupDevices(final String deviceId, final String key, final List<String> channelIds, final List<String> abilities, Handler syncGroupDevicesHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(syncGroupDevicesHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                AbilityStatusInfo resultInfo;
                Map map = null;
                // channelIds becomes a list only when deviceId is non-empty and channelIds has
                // entries. The list is a copy, so the caller's list is not the one handed on.
                List<String> channelList = (TextUtils.isEmpty(deviceId) || channelIds == null || channelIds.isEmpty()) ? null : new ArrayList<>();
                if (channelList != null) {
                    channelList.addAll(channelIds);
                }
                // The map is built only when key is non-empty and abilities has entries.
                Map<String, List<String>> keyAbilityMap = (TextUtils.isEmpty(key) || abilities == null || abilities.isEmpty()) ? null : new HashMap<>();
                if (keyAbilityMap != null) {
                    keyAbilityMap.put(key, abilities);
                }
                // Example: deviceId "d", channelIds empty and key "" leave both inputs null, so
                // the handler gets what=2.
                if (channelList == null && keyAbilityMap == null) {
                    Handler handler = getHandler();
                    if (handler != null) {
                        handler.obtainMessage(2).sendToTarget();
                        return;
                    }
                    return;
                }
                List<String> list = channelList;
                if (keyAbilityMap != null) {
                    map = keyAbilityMap;
                }
                // The list goes where the other requests pass device-level abilities, and the map
                // goes where they pass per-channel abilities.
                resultInfo = ProviderLocator.getSaasProvider().getAbilityStatus(deviceId, list, map, 15000);
                Handler handler2 = getHandler();
                if (handler2 != null) {
                    handler2.obtainMessage(1, resultInfo).sendToTarget();
                }
            }
        });
    }

    /**
     * Sets the channel's level. App type 1 uses setChannelLevelWithOption and honours isApplyAll;
     * other app types call setChannelLevel and ignore isApplyAll.
     */
    @Override // app.device.linkage.GroupManager
    public void setGroupLevel(final String deviceId, final int channelId, final boolean isApplyAll, Handler setGroupLevelHandler) {
        getOrCreateInstance().submitTask(new BusinessTask(setGroupLevelHandler) {
            @Override // app.core.common.helper.task.BusinessTask
            public void doBusiness() throws BusinessException {
                boolean result;
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    result = ProviderLocator.getSaasProvider().setChannelLevelWithOption(deviceId, channelId, isApplyAll, "", 15000);
                } else {
                    result = ProviderLocator.getSaasProvider().setChannelLevel(deviceId, channelId, 15000);
                }
                if (result) {
                    // The cache is updated only after the server accepted the change.
                    ProviderLocator.getDeviceCacheManager().updateGroupLevel(deviceId, channelId);
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    // The names the modules call this provider by. Each one runs the request above that does the
    // same thing: ability switches are read with createGroup / removeGroupDevices and written with
    // updateGroupInfo / setGroupEnabled, linkages go through the *GroupLink(s) requests.

    /** Device-level switch: answers what=1 with Boolean.TRUE when the server took it. */
    @Override
    public void setAbilitySwitch(String deviceId, String ability, boolean enable, Handler handler) {
        // Goes to setGroupEnabled, so closeCamera on a cached single-channel device also updates
        // the cache and posts CAMERA_STATUS_CHANGED.
        setGroupEnabled(deviceId, ability, enable, handler);
    }

    /** Channel-level switch (device-level for a single-channel device). */
    @Override
    public void setAbilitySwitch(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        // Goes to updateGroupInfo. channelId must be decimal for a multi-channel device or for
        // closeCamera, and the Boolean is the server's answer, not the switch state.
        updateGroupInfo(deviceId, channelId, ability, enable, handler);
    }

    /** Answers what=1 with Boolean: whether the channel's ability is "on". */
    @Override
    public void getAbilitySwitch(String deviceId, String channelId, String ability, Handler handler) {
        // Goes to createGroup, which reads at device level for a cached single-channel device and
        // at channel level otherwise.
        createGroup(deviceId, channelId, ability, handler);
    }

    /** Answers what=1 with Boolean: whether the device's ability is "on". */
    @Override
    public void getAbilitySwitch(String deviceId, String ability, Handler handler) {
        removeGroupDevices(deviceId, ability, handler);
    }

    /**
     * Same request as getAbilitySwitch(deviceId, ability, handler): a Boolean for whether the
     * ability is on, or no reply when the server gives no device map.
     */
    @Override
    public void queryAbilitySwitch(String deviceId, String ability, Handler handler) {
        removeGroupDevices(deviceId, ability, handler);
    }

    /**
     * Also removeGroupDevices, so the reply is that Boolean, not an AbilityStatusInfo.
     */
    @Override
    public void getAbilityStatus(String deviceId, String ability, Handler handler) {
        removeGroupDevices(deviceId, ability, handler);
    }

    /** Answers what=1 with the AbilityStatusInfo of these abilities on the channel. */
    @Override
    public void getAbilityStatus(String deviceId, String channelId, List<String> abilities, Handler handler) {
        addGroupDevices(deviceId, channelId, abilities, handler);
    }

    /**
     * Another name for the device-level write in setGroupEnabled.
     */
    @Override
    public void setAbilityStatus(String deviceId, String ability, boolean enable, Handler handler) {
        setGroupEnabled(deviceId, ability, enable, handler);
    }

    /**
     * Another name for the device-level write in setGroupEnabled.
     */
    @Override
    public void setDeviceAbility(String deviceId, String ability, boolean enable, Handler handler) {
        setGroupEnabled(deviceId, ability, enable, handler);
    }

    /**
     * Another name for the device-level write in setGroupEnabled.
     */
    @Override
    public void setAbility(String deviceId, String ability, boolean enable, Handler handler) {
        setGroupEnabled(deviceId, ability, enable, handler);
    }

    /**
     * Another name for the channel-level write in updateGroupInfo.
     */
    @Override
    public void setChannelAbilitySwitch(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        updateGroupInfo(deviceId, channelId, ability, enable, handler);
    }

    /**
     * Another name for the channel-level write in updateGroupInfo.
     */
    @Override
    public void setChannelAbility(String deviceId, String channelId, String ability, boolean enable, Handler handler) {
        updateGroupInfo(deviceId, channelId, ability, enable, handler);
    }

    /** Answers what=1 with the AbilityStatusInfo of the device's abilities. */
    @Override
    public void getAbilities(String deviceId, List<String> abilities, Handler handler) {
        // Goes to moveDevices, which reads device-level abilities only.
        moveDevices(deviceId, abilities, handler);
    }

    /** Device abilities plus the abilities of the channel channelId, in one AbilityStatusInfo. */
    @Override
    public void queryAbilityStatus(String deviceId, String channelId, List<String> deviceAbilities,
                                   List<String> channelAbilities, Handler handler) {
        // channelId becomes the map key, deviceAbilities the list and channelAbilities the map
        // value. If deviceId or deviceAbilities is empty and channelId or channelAbilities is
        // empty, the reply is what=2.
        syncGroupDevices(deviceId, channelId, deviceAbilities, channelAbilities, handler);
    }

    @Override
    public void deleteDeviceLinkages(String deviceId, String channelId, List<LinkageInfo> linkages, Handler handler) {
        // Goes to updateGroupLinks with channelId as the key; the reply is the server's Boolean.
        updateGroupLinks(deviceId, channelId, linkages, handler);
    }

    /** Answers what=1 with the channel's List of LinkageInfo. */
    @Override
    public void queryDeviceLinkages(String deviceId, String channelId, Handler handler) {
        // Goes to deleteGroup, which only reads the channel's linkages.
        deleteGroup(deviceId, channelId, handler);
    }

    @Override
    public void getLinkageDevices(List<LinkageInfo> selected, int index, Handler handler) {
        // Goes to queryGroupLinks; index must be -1 or a valid index into selected.
        queryGroupLinks(selected, index, handler);
    }

    @Override
    public void setDeviceLinkage(String deviceId, String channelId, LinkageInfo linkage, Handler handler) {
        // Goes to setGroupLink, replying with the server's Boolean.
        setGroupLink(deviceId, channelId, linkage, handler);
    }

    /** An accessory's linkage is set like a channel's, with the accessory id in its place. */
    @Override
    public void setApLinkage(String deviceId, String apId, LinkageInfo linkage, Handler handler) {
        setGroupLink(deviceId, apId, linkage, handler);
    }

    /**
     * The settings page's delete menu: removes the device from the account, clearing its data
     * (clear) or retaining it (unbind, delete directly).
     */
    @Override
    public void setDeviceEnabled(String deviceId, boolean clearData, Handler handler) {
        // On success the device also leaves the cache and its cover images are dropped, as in
        // setGroupVisible.
        setGroupVisible(deviceId, clearData, handler);
    }

    @Override
    public void deleteDevice(String deviceId, boolean keepData, Handler handler) {
        // keepData is inverted, so keepData false sends "delete" and true sends "retain".
        setGroupVisible(deviceId, !keepData, handler);
    }

    /** Removes one channel of a multi-channel device, clearing its data or retaining it. */
    @Override
    public void setChannelEnabled(final String deviceId, final String channelId, final boolean clearData, Handler handler) {
        // Only the server request runs here. No cache entry or cover image is touched, and the
        // server's Boolean is posted as what=1.
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                boolean result = ProviderLocator.getSaasProvider().unbindChannel(deviceId, channelId,
                        clearData ? "delete" : "retain", 15000);
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    /**
     * Gives back a device (channelId empty) or a channel someone shared with this account; the
     * device leaves the cache once the share is gone.
     */
    @Override
    public void refreshChannel(final String deviceId, final String channelId, Handler handler) {
        getOrCreateInstance().submitTask(new BusinessTask(handler) {
            @Override
            public void doBusiness() throws BusinessException {
                // A null channelId is sent as "", which the next step treats as the whole device.
                boolean result = ProviderLocator.getSaasProvider().removeShare(deviceId, channelId == null ? "" : channelId, 15000);
                // Only removal of the whole device clears the cache and re-sends P2P parameters;
                // removal of one channel leaves the cache as it is.
                if (result && TextUtils.isEmpty(channelId)) {
                    ProviderLocator.getDeviceCacheManager().removeDevice(deviceId);
                    DeviceStatusPresenter.this.reportOnlineDevices();
                }
                Handler handler = getHandler();
                if (handler != null) {
                    handler.obtainMessage(1, Boolean.valueOf(result)).sendToTarget();
                }
            }
        });
    }

    @Override
    public void unbindDevice(String deviceId, String channelId, Handler handler) {
        // Goes to refreshChannel, which gives up a share rather than unbinding an owned device.
        refreshChannel(deviceId, channelId, handler);
    }

    @Override
    public List<DHDevice> getDeviceList() {
        // Reads from the cache with no server call, unlike listGroupDevices.
        return ProviderLocator.getDeviceCacheManager().getDeviceList();
    }

    /** Commands to a channel are always sent; the device itself refuses what it cannot do. */
    @Override
    public boolean shouldSendCommand(String deviceSn, int channelNo) {
        return true;
    }
}
