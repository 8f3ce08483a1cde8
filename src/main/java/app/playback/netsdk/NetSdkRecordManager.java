/*
 * Talks to the device network SDK for DeviceRecordSource through a lazily created shared instance.
 * Callers set the playback mode with setDeviceMode, then call queryRecordFiles. That method asks
 * the SDK for up to 16 recorded files in the query's time window, adjusts each file's bounds
 * against that window, filters by the requested event type and appends RecordInfo objects to the
 * caller's list. sendPtzCommand maps a direction to an SDK command code and step parameters and
 * sends it, adding a stop call for short moves. Apart from the singleton reference, the class
 * keeps only constant type codes.
 */
package app.playback.netsdk;

import android.text.TextUtils;

import app.prefs.FileNameUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_RECORDFILE_INFO;
import com.company.NetSDK.NET_TIME;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.Date;
import java.util.List;

public class NetSdkRecordManager implements NetSdkRecordApi {
    /**
     * Read and written under double-checked locking in getInstance, and volatile makes the fully
     * built object visible to other threads.
     */
    private static volatile NetSdkRecordManager instance = null;

    /**
     * File-type codes compared with each SDK record's nRecordFileType, where -1 means no filter is
     * applied.
     */
    private final int invalidType = -1;
    private final int normalType = 0;
    private final int detectType = 1;
    private final int manualType = 2;

    public NetSdkRecordManager() {
    }

    /**
     * Creates the instance on the first call. The second null check inside the lock stops two
     * threads that both saw null from building two objects, and the lock is on the interface's
     * class object. The public constructor still lets other code create separate instances.
     */
    public static NetSdkRecordApi getInstance() {
        if (instance == null) {
            synchronized (NetSdkRecordApi.class) {
                if (instance == null) {
                    instance = new NetSdkRecordManager();
                }
            }
        }
        return instance;
    }

    /**
     * DeviceRecordSource calls this before queryRecordFiles so that the following query runs under
     * the given playback type, and pbtype is passed through unchanged.
     */
    @Override
    public void setDeviceMode(long uid, Object pbtype) {
        // clear mode 8, then set mode 6 to the playback type
        INetSDK.SetDeviceMode(uid, 8, 0);
        INetSDK.SetDeviceMode(uid, 6, pbtype);
    }

    /**
     * Returns -1 when the SDK query fails, 0 when it reported exactly 16 files, which fills the
     * buffer, and 1 when it reported fewer. Callers read 1 together with an empty list as no
     * recordings in this mode. Results are appended and the list is never cleared, so a second
     * call on the same list adds to what is already there.
     */
    @Override
    public int queryRecordFiles(RecordQuery rec, List<RecordInfo> recordInfoList) {
        // The fixed 16-slot buffer bounds one query, and 16 is also the count that the return code
        // is checked against.
        NET_RECORDFILE_INFO[] m_recordFileInfoList = new NET_RECORDFILE_INFO[16];
        for (int i = 0; i < 16; i++) {
            m_recordFileInfoList[i] = new NET_RECORDFILE_INFO();
        }
        Integer recCount = new Integer(0);

        // The query's start and end are millisecond timestamps, which become Date and then
        // NET_TIME for the SDK call.
        Date qStartTime = new Date(rec.getStartTime());
        Date qEndTime = new Date(rec.getEndTime());

        NET_TIME startTime = FileNameUtils.toNetTime(qStartTime);
        NET_TIME endTime = FileNameUtils.toNetTime(qEndTime);

        boolean result = INetSDK.QueryRecordFile(rec.getLoginHandle(), rec.getChannelIndex(), 0, startTime, endTime, "", m_recordFileInfoList, recCount, 10000, false);
        // On failure nothing is added to the caller's list.
        if (!result) return -1;

        // When compare gives a positive result for the query start against the file start, the
        // file start becomes the query start. When it gives a negative result for the query end
        // against the file end, the file end becomes the query end.
        for (int i = 0; i < recCount.intValue(); i++) {
            Integer syc = FileNameUtils.compare(startTime, m_recordFileInfoList[i].starttime);
            if (syc > 0) {
                m_recordFileInfoList[i].starttime = startTime;
            }
            syc = FileNameUtils.compare(endTime, m_recordFileInfoList[i].endtime);
            if (syc < 0) {
                m_recordFileInfoList[i].endtime = endTime;
            }

            // Only the four listed event-type strings set a filter, and any other value leaves -1
            // so that every file passes the check below.
            int filterType = invalidType;
            if (TextUtils.equals(rec.getRecordEventType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())
                    || TextUtils.equals(rec.getRecordEventType(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
                filterType = manualType;
            } else if (TextUtils.equals(rec.getRecordEventType(), RecordInfo.RecordEventType.DeviceManual.getDescription())
                    || TextUtils.equals(rec.getRecordEventType(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
                filterType = normalType;
            }

            // When a filter is set, a file whose type differs is skipped and produces no
            // RecordInfo.
            if (filterType != invalidType && m_recordFileInfoList[i].nRecordFileType != filterType) continue;

            RecordInfo one = new RecordInfo();
            // The adjusted NET_TIME bounds are turned back into millisecond timestamps for
            // RecordInfo.
            long pzStartTime = FileNameUtils.toDate(m_recordFileInfoList[i].starttime).getTime();
            long pzEndTime = FileNameUtils.toDate(m_recordFileInfoList[i].endtime).getTime();
            one.setStartTime(pzStartTime);
            one.setEndTime(pzEndTime);
            one.setType(RecordInfo.RecordType.DeviceLocal);
            one.setDeviceSnCode(rec.getDeviceSn());
            one.setChannelIndex("" + rec.getChannelIndex());
            one.setStreamType("" + rec.getStreamType());
            RecordInfo.RecordEventType recordEventType = RecordInfo.RecordEventType.DeviceAll;
            // Type 0 is shown as normal, and every other type code, manual included, is shown as
            // detect.
            if (m_recordFileInfoList[i].nRecordFileType == normalType) {
                recordEventType = RecordInfo.RecordEventType.DeviceNormal;
            } else {
                recordEventType = RecordInfo.RecordEventType.DeviceDetect;
            }
            one.setEventType(recordEventType);
            // The query's own event-type string is kept alongside the per-file classification.
            one.setRecordEventType(rec.getRecordEventType());

            recordInfoList.add(one);
        }
        // Counts what the SDK reported, not what was kept. For example, 16 reported files return 0
        // even if all were filtered out, and 5 return 1.
        if (recCount.intValue() == 16) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public void sendPtzCommand(PtzReqParams params) {
        int cmdType = 0;
        byte param1 = 0;
        byte param2 = 0;
        // Single-axis moves and zooms use codes 0 to 5 with the step only in param2. Diagonals use
        // codes 32 to 35 with the step in both parameters.
        switch (params.getDirection()) {
            case Up:
                cmdType = 0;
                // The cast keeps the low 8 bits, so a step of 200 is passed as -56.
                param2 = (byte) params.getStep();
                break;
            case Down:
                cmdType = 1;
                param2 = (byte) params.getStep();
                break;
            case Left:
                cmdType = 2;
                param2 = (byte) params.getStep();
                break;
            case Right:
                cmdType = 3;
                param2 = (byte) params.getStep();
                break;
            case ZoomOut:
                cmdType = 4;
                param2 = (byte) params.getStep();
                break;
            case ZoomIn:
                cmdType = 5;
                param2 = (byte) params.getStep();
                break;
            case Left_up:
                cmdType = 32;
                param1 = (byte) params.getStep();
                param2 = (byte) params.getStep();
                break;
            case Right_up:
                cmdType = 33;
                param1 = (byte) params.getStep();
                param2 = (byte) params.getStep();
                break;
            case Left_down:
                cmdType = 34;
                param1 = (byte) params.getStep();
                param2 = (byte) params.getStep();
                break;
            case Right_down:
                cmdType = 35;
                param1 = (byte) params.getStep();
                param2 = (byte) params.getStep();
                break;
        }

        // A Stop operation sends the same code with the stop flag set instead of starting a move.
        boolean stop = params.getOperation() == PtzReqParams.Operation.Stop;
        byte reserved = 0;
        INetSDK.SDKPTZControl(params.getLoginHandle(), params.getChannel(), cmdType, param1, param2, reserved, stop);

        // A short move is a start call followed at once by a stop call with the same code and
        // parameters, while long moves get no stop call here.
        if (params.getDuration() == PtzReqParams.Duration.Short && !stop) {
            INetSDK.SDKPTZControl(params.getLoginHandle(), params.getChannel(), cmdType, param1, param2, reserved, true);
        }
    }
}
