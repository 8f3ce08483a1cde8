/*
 * Contract for the device main screen, declared over Presenter. It answers device queries
 * (checked, online, sameness, permission), drives loading, errors, messages, refresh and
 * navigation to child pages, and receives callbacks from a talk session.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.devicemodule.devicemainpage.helper.DeviceMainPageHelper;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.entity.device.DHDevice;

public interface DeviceMainView extends Presenter {
    boolean isChecked();

    boolean isSameDevice(String s, String s1);

    DHDevice getDevice();

    boolean isOnline();

    void showError(String s);

    void showLoading();

    void hideLoading();

    void showMessage(String message);

    void refreshView();

    boolean hasPermission(String cloud);

    void showDevice(DHDevice device);

    void finishView();

    /**
     * The child page is chosen by the ChildType value together with the entity number, ids and
     * online state given here.
     */
    void openChild(int mDeviceEntity, String deviceId, String channelId, boolean isOnline, DeviceMainPageHelper.ChildType childType);

    /**
     * Both audio callbacks give a byte array with an offset and a length, plus encode and status
     * values.
     */
    void onAudioRecord(byte[] data, int offset, int length, int encode, int statusValue);

    void onAudioReceive(byte[] data, int offset, int length, int encode, int statusValue);

    void onDataAnalysis(String data);

    void onDataLength(int length);

    /**
     * IVS data arrives with three time values: a position, a presentation time and a video time.
     */
    void onIVSInfo(String data, long pos, long presentationTime, long videoTime);

    void onTalkBegan();

    void onTalkLogMessage(String msg);

    void onTalkPlayReady();

    /**
     * The talk result carries an error string and an int named from.
     */
    void onTalkResult(String err, int from);

    void onTalkStreamLogInfo(String info);
}
