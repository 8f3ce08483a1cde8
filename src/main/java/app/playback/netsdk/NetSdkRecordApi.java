/*
 * Declares the device SDK operations that playback code needs: listing recorded files for a time
 * window, switching playback mode, and sending pan-tilt-zoom commands.
 */
package app.playback.netsdk;

import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

public interface NetSdkRecordApi {
    int queryRecordFiles(RecordQuery rec, List<RecordInfo> recordInfoList);
    void setDeviceMode(long uid, Object pbtype);
    void sendPtzCommand(PtzReqParams params);
}
