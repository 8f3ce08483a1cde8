/*
 * Presenter contract implemented by AlarmDetailPresenter, where readIntent must run first because
 * the getters and loaders read the alarm it stores. The remaining methods cover unmuting, loading
 * records and device info, playback and live preview.
 */
package app.alarm.view;

import android.content.Intent;

import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;

import java.util.List;

public interface LinkageDetailView extends Presenter{

    String getName();

    void readIntent(Intent intent);

    String getTimeText();

    String getAlarmDetail();

    void unmuteAlarm();

    void loadRecords();

    boolean isPlayable();

    void loadDeviceInfo();

    void openChannelPreview(UniLinkageMessageInfo info);

    boolean isDealt();

    void playAlarmAt(List<UniLinkageMessageInfo> linkageInfos, int position);

    // Called by the modules.
    boolean isDealSupported();
}
