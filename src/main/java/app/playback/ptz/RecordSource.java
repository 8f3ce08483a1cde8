/*
 * Defines a per-device source for pan-tilt-zoom commands and recording lists, fetched by page or
 * all at once. Callers should use the returned list, which may be null.
 */
package app.playback.ptz;

import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;

import java.util.List;

public interface RecordSource {
    void sendPtzCommand(PtzReqParams cmd) throws Exception;

    List<RecordInfo> queryRecordsPage(RecordQuery rec, List<RecordInfo> out, int page) throws Exception;

    List<RecordInfo> queryRecordsAll(RecordQuery rec, List<RecordInfo> out) throws Exception;
}
