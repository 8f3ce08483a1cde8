/*
 * Process-wide entry point for channel lookups over the device cache repository. Channel numbers
 * are turned into string keys, stored DHChannel records are converted to Channel through
 * ChannelConverter, and renames are written back through the same repository. The repository is
 * fetched once, when the singleton is built.
 */
package com.mm.android.logic.db;

import com.mm.android.mobilecommon.entity.device.DHChannel;

import base.host.app.entity.converter.ChannelConverter;
import app.provider.ProviderLocator;
import app.device.linkage.DeviceRepository;

import java.util.ArrayList;
import java.util.List;

public class ChannelManager {
    /**
     * Declared volatile so the double-checked creation in getInstance hands other threads a fully
     * built object.
     */
    private volatile static ChannelManager INSTANCE= null;

    private DeviceRepository dataCache;

    public static ChannelManager getInstance() {
        if (null == INSTANCE) {
            synchronized (ChannelManager.class) {
                if (null == INSTANCE)
                    INSTANCE = new ChannelManager();
            }
        }
        return  INSTANCE;
    }

    private ChannelManager() {
        dataCache = ProviderLocator.getDeviceCacheManager();
    }


    /**
     * The name is written through setChannelUrl, keyed by serial and by the channel number as
     * text; for example, number 3 becomes key "3".
     */
    public void updateChannel(String name, String deviceSN, int number) {
        dataCache.setChannelUrl(deviceSN, String.valueOf(number), name);
    }

    public String getChannelName(String deviceSN, int number) {
        DHChannel dhChannel = dataCache.getChannel(deviceSN, String.valueOf(number));
        Channel channel = ChannelConverter.toChannel(dhChannel);
        // Returns an empty string, not null, when no channel is stored or the converter yields
        // null.
        String name = "";
        if (channel != null) {
            name = channel.getName();
        }
        return name;
    }

    public Channel getChannel(String deviceSN, int number) {
        DHChannel dhChannel = dataCache.getChannel(deviceSN, String.valueOf(number));
        return ChannelConverter.toChannel(dhChannel);
    }

    public List<Channel> getChannels(String deviceSN) {
        List<Channel> list = new ArrayList<>();
        List<DHChannel> listDHChannel = dataCache.listChannels(deviceSN);
        // A null or empty repository result gives an empty list, never null.
        if (listDHChannel != null && !listDHChannel.isEmpty()) {
            for (DHChannel dhChannel : listDHChannel) {
                list.add(ChannelConverter.toChannel(dhChannel));
            }
        }
        return list;
    }

    public List<Channel> getChannelsBySN(String deviceSN) {
        return getChannels(deviceSN);
    }

    public List<Channel> getChannelList(String deviceSN) {
        return getChannels(deviceSN);
    }

    /**
     * Only clears the static reference. The next getInstance builds a fresh manager, which looks
     * up the repository again.
     */
    public void release() {
        INSTANCE = null;
    }
}
