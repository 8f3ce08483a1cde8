package app.devicehome.model;

import android.os.Handler;

import com.mm.android.mobilecommon.base.mvp.Releasable;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

/**
 * Device home data operations. The load methods deliver results asynchronously through the given
 * Handler; the get methods read stored state directly.
 */
public interface DeviceHomeApi extends Releasable {

	void loadDeviceModes(Handler handler);

	void loadDeviceList(int type, String startHost, Handler handler);

	List<DHDevice> getDevices();

	void setDeviceMode(int type);

	int getDeviceMode();

	void loadDetailDevices(long groupId, List<BaseDeviceLite> devices, Handler handler);

	void loadLiteDevices(Handler handler);

	void loadGroups(Handler handler);

	void loadGroupPage(Handler handler);

	void loadGroupDevices(long groupId, Handler handler);

	/**
	 * 加载设备报警信息
	 */
	void loadAlarmMessages(List<BaseDeviceLite> devices, Handler handler);

	void setCameraClosed(String deviceId, String channelId, boolean isClosed, Handler handler);

	List<BaseDeviceLite> getDevicesInGroup(long groupId, boolean canClosed);

	/**
	 * 获取家默认打开家
	 */
	long getDefaultGroupId();

	void setDefaultGroup(long groupId);

	void markDialogShown();

	boolean shouldShowDialog();

	void clearCache();

	List<BaseDeviceLite> getGroupDevices(long groupId);

	void updateFlags(boolean tabGroups, boolean tabSingleDevices);

	/**
	 * Sends the push status (1 on, 0 off) and the push period ("HH:mm-HH:mm"); the handler gets
	 * what 1 with the Boolean result.
	 */
	void setPushConfig(int status, String period, Handler handler);

	/**
	 * The handler gets what 1 with the account's UniPushConfigInfo.
	 */
	void getPushConfig(Handler handler);

	/**
	 * Whether the user has already confirmed turning do-not-disturb off (see markDialogShown).
	 */
	boolean isDisturbConfirmed();
}
