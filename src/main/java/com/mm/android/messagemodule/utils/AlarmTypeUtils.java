/*
 * Sorts UniAlarmMessageType values into named sets of lower-cased type names, and matches incoming
 * alarm type strings against them ignoring case. The sets overlap: sosAlarm and the other urgent
 * types also appear in PERIPHERAL_TYPES, and the three call types appear in both VIDEO_TYPES and
 * LINKAGE_TYPES, so one type can pass several checks. Only LINKAGE_TYPES and PRIORITY_TYPES are
 * read by the public methods here. The other sets are package-visible for callers to test with
 * in().
 */
package com.mm.android.messagemodule.utils;

import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Groups the alarm message types (UniAlarmMessageType names) by how the message screens show them.
 */
public class AlarmTypeUtils {
    /** Alarms a camera records: shown in the alarm list and played back. */
    static final Set<String> VIDEO_TYPES = names(UniAlarmMessageType.videoMotion, UniAlarmMessageType.mobileDetect,
            UniAlarmMessageType.human, UniAlarmMessageType.callBellEvent, UniAlarmMessageType.callEvent,
            UniAlarmMessageType.callNoAnswered, UniAlarmMessageType.alarmPIR, UniAlarmMessageType.objectMoved,
            UniAlarmMessageType.hoveringAlarm);

    /** Notices without a recording: shown on a detail page. */
    static final Set<String> DETAIL_TYPES = names(UniAlarmMessageType.alkElec, UniAlarmMessageType.litElec,
            UniAlarmMessageType.electricity, UniAlarmMessageType.fullOfElec, UniAlarmMessageType.lowPower,
            UniAlarmMessageType.wireLessDevLowPower, UniAlarmMessageType.batteryAbnormal,
            UniAlarmMessageType.electricAbnormal, UniAlarmMessageType.storageEmpty, UniAlarmMessageType.storageAbnormal,
            UniAlarmMessageType.storageNormal, UniAlarmMessageType.storageRecoverFail, UniAlarmMessageType.storageRecoverOk);

    /** Alarms of accessories (sensors, locks, detectors). */
    static final Set<String> PERIPHERAL_TYPES = names(UniAlarmMessageType.magnetomerAlarm, UniAlarmMessageType.moveAlarm,
            UniAlarmMessageType.noMoveAlarm, UniAlarmMessageType.waterAlarm, UniAlarmMessageType.gasAlarm,
            UniAlarmMessageType.smokeAlarm, UniAlarmMessageType.fireAlarm, UniAlarmMessageType.urgencyAlarm,
            UniAlarmMessageType.sosAlarm, UniAlarmMessageType.openDoorAbnormal, UniAlarmMessageType.beOpenedDoor,
            UniAlarmMessageType.pressTheDoor, UniAlarmMessageType.notOpenedDoor, UniAlarmMessageType.engineOpenedDoor,
            UniAlarmMessageType.hijackAlarm, UniAlarmMessageType.opendoormagnetic, UniAlarmMessageType.closedoormagnetic,
            UniAlarmMessageType.sensorAbnormal, UniAlarmMessageType.faultAlarm, UniAlarmMessageType.checkAlarm,
            UniAlarmMessageType.wirelessSignal, UniAlarmMessageType.highTemAlarm, UniAlarmMessageType.leakElectric,
            UniAlarmMessageType.electricArcAlarm);

    /** Alarms that need immediate attention. */
    static final Set<String> PRIORITY_TYPES = names(UniAlarmMessageType.sosAlarm, UniAlarmMessageType.urgencyAlarm,
            UniAlarmMessageType.fireAlarm, UniAlarmMessageType.smokeAlarm, UniAlarmMessageType.gasAlarm,
            UniAlarmMessageType.waterAlarm, UniAlarmMessageType.hijackAlarm);

    /** Camera alarms that come with a call the user can answer. */
    static final Set<String> LINKAGE_TYPES = names(UniAlarmMessageType.callBellEvent, UniAlarmMessageType.callEvent,
            UniAlarmMessageType.callNoAnswered);

    /**
     * Stores each enum name lower-cased, so the sets hold "videomotion" rather than "videoMotion".
     */
    private static Set<String> names(UniAlarmMessageType... types) {
        Set<String> set = new HashSet<>();
        for (UniAlarmMessageType type : Arrays.asList(types)) {
            set.add(type.name().toLowerCase());
        }
        return set;
    }

    /**
     * Lower-cases the argument before the lookup, so matching ignores case: "VideoMotion" and
     * "VIDEOMOTION" both match videoMotion. A null type gives false instead of throwing.
     */
    static boolean in(Set<String> set, String type) {
        return type != null && set.contains(type.toLowerCase());
    }

    /**
     * True only for the three call types, compared ignoring case.
     */
    public static boolean isLinkageAlarm(String alarmType) {
        return in(LINKAGE_TYPES, alarmType);
    }

    /**
     * A null message gives false, and so does a message whose type is null.
     */
    public static boolean isPriorityMessage(UniAlarmMessageInfo info) {
        return info != null && in(PRIORITY_TYPES, info.getAlarmMessageType());
    }
}
