/*
 * Turns the child type strings that messages carry into ChildType values, and wraps the message
 * calls of the provider returned by ProviderLocator.getSaasProvider(). Every cloud call passes
 * REQUEST_TIMEOUT, and the paged ones ask for PAGE_SIZE (100) items. Local cache writes and
 * deletes go through AlarmMessageDatabase, which keys each batch by a ChildType ordinal that
 * resolve produces from the message's type string. Callers reach the instance methods through the
 * eagerly built singleton, while resolve and its two aliases are static.
 */
package com.mm.android.messagemodule.provider;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo.ChildType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Maps the child type names messages carry ("Ap", "Channel", "BoxChild" or their ordinals) to
 * {@link ChildType}, and fetches messages from the cloud for the message provider.
 */
public class ApTypeResolver {
    /** Timeout in ms of a message request. */
    public static final int REQUEST_TIMEOUT = 10000;
    /** Timeout in ms of the alarm list requests. */
    public static final int MAX_COUNT = 10000;
    /** Timeout in ms of the push configuration requests. */
    public static final int DEFAULT_SOURCE = 10000;
    /** Messages asked for per page. */
    private static final int PAGE_SIZE = 100;

    /**
     * Created when the class loads, so getInstance never returns null and needs no locking.
     */
    private static final ApTypeResolver INSTANCE = new ApTypeResolver();

    public static ApTypeResolver getInstance() {
        return INSTANCE;
    }

    /** Channel when the name is empty or unknown. */
    public static ChildType resolve(String type) {
        // A null or empty name skips the search and falls through to Channel.
        if (!TextUtils.isEmpty(type)) {
            for (ChildType childType : ChildType.values()) {
                // A constant matches by name ignoring case or by its ordinal written as a number,
                // so "ap" and "AP" both give Ap. A number that no ordinal equals, such as "99",
                // matches nothing and ends in Channel.
                if (childType.name().equalsIgnoreCase(type) || String.valueOf(childType.ordinal()).equals(type)) {
                    return childType;
                }
            }
        }
        return ChildType.Channel;
    }

    /**
     * Same result as resolve, under another name.
     */
    public static ChildType resolveChildType(String type) {
        return resolve(type);
    }

    /**
     * Same result as resolve, under another name.
     */
    public static ChildType getChildType(String type) {
        return resolve(type);
    }

    public List<UniUserPushMessageInfo> getUserPushMessages() throws BusinessException {
        // Asks with -1 as the first argument and PAGE_SIZE items, so one call returns at most one
        // page.
        return ProviderLocator.getSaasProvider().listUserPushMessages(-1, PAGE_SIZE, REQUEST_TIMEOUT);
    }

    /**
     * Same call as getUserPushMessages.
     */
    public List<UniUserPushMessageInfo> getUserPushMessageList() throws BusinessException {
        return getUserPushMessages();
    }

    public UniUserPushMessageInfo getUserPushMessage(long id) throws BusinessException {
        return ProviderLocator.getSaasProvider().getUserPushMessage(id, REQUEST_TIMEOUT);
    }

    public List<UniSystemMessageInfo> getSystemMessages() throws BusinessException {
        // Calls a different provider method from getSystemMessageList, which asks for a page of
        // PAGE_SIZE starting from -1.
        return ProviderLocator.getSaasProvider().getSystemMessages(REQUEST_TIMEOUT);
    }

    public List<UniSystemMessageInfo> getSystemMessageList() throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessagePage(-1, PAGE_SIZE, REQUEST_TIMEOUT);
    }

    public UniSystemMessageInfo getSystemMessage(long id) throws BusinessException {
        return ProviderLocator.getSaasProvider().getSystemMessage(id, REQUEST_TIMEOUT);
    }

    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages() throws BusinessException {
        // Asks the push center for three types at once: system, user push and video messages.
        List<String> types = Arrays.asList(UniMessageInfo.MsgType.SystemMessage.name(),
                UniMessageInfo.MsgType.UserPushMessage.name(), UniMessageInfo.MsgType.VideoMessage.name());
        return ProviderLocator.getSaasProvider().getPushCenterMessages(types, REQUEST_TIMEOUT);
    }

    /** The latest message of each channel from the cloud; null when the request fails. */
    public List<UniChannelLatestMessageInfo> getChannelLatest() {
        try {
            // Sends an empty parameter list with the flag true. A BusinessException is printed and
            // turned into null, so callers must check for null, while other exceptions still
            // propagate.
            return ProviderLocator.getSaasProvider().getLatestChannelMessages(new ArrayList<UniChannelLatestMessageParams>(), true, REQUEST_TIMEOUT);
        } catch (BusinessException e) {
            e.printStackTrace();
            return null;
        }
    }

    public List<UniLinkageMessageInfo> getLinkageMessages(String childType, String deviceId, String channels, long beginTime) throws BusinessException {
        // Only Ap goes to queryLinkageMessages. Every other value, including empty or unknown
        // names that resolve to Channel, goes to getLinkageMessages.
        if (resolve(childType) == ChildType.Ap) {
            return ProviderLocator.getSaasProvider().queryLinkageMessages(deviceId, channels, beginTime, REQUEST_TIMEOUT);
        }
        return ProviderLocator.getSaasProvider().getLinkageMessages(deviceId, channels, beginTime, REQUEST_TIMEOUT);
    }

    public List<VideoMessageInfo> getVideoMessages(String deviceId, String channelId) throws BusinessException {
        return ProviderLocator.getSaasProvider().getVideoMessages(-1, deviceId, channelId, PAGE_SIZE, REQUEST_TIMEOUT);
    }

    /** Deletes the video messages with these ids on the cloud. */
    public boolean deleteMessages(List<Long> ids) throws BusinessException {
        // The ids go to removeEntries as given, and the provider's result is returned.
        return ProviderLocator.getSaasProvider().removeEntries(ids, REQUEST_TIMEOUT);
    }

    /** Drops the alarm with this id from the local cache. */
    public void removeMessage(long id) {
        // The record's child type isn't known here, so one deleteBatch runs for each ChildType
        // ordinal.
        for (ChildType type : ChildType.values()) {
            AlarmMessageDatabase.getInstance().deleteBatch(type.ordinal(), Collections.singletonList(id));
        }
    }

    public void insertAlarm(UniAlarmMessageInfo info) {
        // An empty or unknown child type on the message files it under Channel's ordinal.
        AlarmMessageDatabase.getInstance().insertMessages(resolve(info.getChildType()).ordinal(), Collections.singletonList(info));
    }

    /** Files a copy of the alarm in the local cache under another device's channel. */
    public boolean forward(UniAlarmMessageInfo info, String deviceId, String channelId) {
        // Returns false and writes nothing when there is no alarm or no target device; an empty
        // channelId is still accepted.
        if (info == null || TextUtils.isEmpty(deviceId)) {
            return false;
        }
        // Serializing to JSON and back builds a separate object, so setting the device and child
        // ids below leaves the caller's info unchanged.
        UniAlarmMessageInfo copy = new Gson().fromJson(new Gson().toJson(info), UniAlarmMessageInfo.class);
        copy.setDeviceId(deviceId);
        copy.setChildId(channelId);
        // The copy is always stored under Channel, whatever child type the original alarm had.
        AlarmMessageDatabase.getInstance().insertMessages(ChildType.Channel.ordinal(), Collections.singletonList(copy));
        return true;
    }
}
