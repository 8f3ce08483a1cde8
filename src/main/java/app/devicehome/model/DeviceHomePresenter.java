/*
 * Serves the device home screen by combining remote device-service calls, the shared device cache,
 * the group manager and per-user preferences. Each load method wraps its service call in a
 * BusinessTask and submits it to a lazily created BackgroundTaskRunner. The task stores what it
 * fetched in the device cache, then posts it to the caller's handler as message what 1. Preference
 * keys end with the current account's user id, so the default group, list mode and dialog flag are
 * kept apart per account. release clears the cache and shuts the runner down, and getExecutor
 * builds a new runner if tasks are submitted afterwards.
 */
package app.devicehome.model;

import android.content.Context;
import android.os.Handler;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.device.linkage.GroupManager;
import app.common.base.util.task.BackgroundTaskRunner;
import app.common.base.util.task.BusinessTask;
import app.common.base.util.task.TaskExecutor;

import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeviceHomePresenter implements DeviceHomeApi {
	Context context;
	PreferenceHelper prefs;
	/**
	 * Group manager from the provider locator: fetched detail devices are passed to its
	 * removeDevice, and camera switch changes go through it.
	 */
	private GroupManager deviceStore;

	public DeviceHomePresenter() {
		context = ProviderLocator.getBaseProvider().getAppContext();
		prefs = PreferenceHelper.getInstance(context);
		this.deviceStore = ProviderLocator.getGroupManager();
	}

	@Override
	public void loadDeviceModes(Handler handler) {
		ProviderLocator.getDeviceListProvider().loadDeviceModes(handler);
	}

	@Override
	public void loadDeviceList(int type, String startHost, Handler handler) {
		ProviderLocator.getDeviceListProvider().loadDeviceList(type, startHost, handler);
	}

	/**
	 * Fetches full device details and caches them under groupId. With no group (noValue) the given
	 * devices are queried as they are; otherwise they are matched by device id against the cached
	 * lite devices. Example: given A, B and C with a cache holding B and D, only the cached B goes
	 * to queryDeviceDetails. When nothing matches, or the cache is empty, queryGroupDeviceDetails
	 * gets the whole given list.
	 */
	@Override
	public void loadDetailDevices(final long groupId, final List<BaseDeviceLite> devices, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				//设备列表
				List<DHDevice> result_devices;
				if (groupId == DeviceUtils.noValue) {
					result_devices = ProviderLocator.getDeviceService().queryDeviceDetails(devices, 20000);
				} else {//家列表
					List<DHDeviceLite> liteDevice = ProviderLocator.getDeviceCache().getDeviceLites();
					if (liteDevice != null && !liteDevice.isEmpty()) {
						List<BaseDeviceLite> list = new ArrayList<>();
						for (BaseDeviceLite liteTemp : devices) {
							for (DHDeviceLite tmp : liteDevice) {
								// Null entries on either side are skipped, and the break keeps
								// only the first cached match for each given device.
								if (liteTemp != null && tmp != null && liteTemp.getDeviceId().equals(tmp.getDeviceId())) {
									list.add(tmp);
									break;
								}
							}
						}
						if (list.isEmpty()) {//liteDevice表有数据，但和新的设备列表都不匹配
							result_devices = ProviderLocator.getDeviceService().queryGroupDeviceDetails(devices, 20000);
						} else {//liteDevice表第之前保存的数据，和新的设备列表能匹配上
							result_devices = ProviderLocator.getDeviceService().queryDeviceDetails(list, 20000);
						}
					} else {//liteDevice为空
						result_devices = ProviderLocator.getDeviceService().queryGroupDeviceDetails(devices, 20000);
					}
				}
				Logger2.debug("28140", "获取详细设备列表结束: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
				// Copying into a new list turns a null service result into an empty list, so the
				// cache save, the loop and the message always get a non-null list.
				List<DHDevice> resp = new ArrayList<>();
				if (result_devices != null) {
					resp.addAll(result_devices);
				}
				ProviderLocator.getDeviceCache().saveDevices(groupId, resp);
				for (DHDevice device : resp) {
					deviceStore.removeDevice(device);
				}
				Logger2.debug("28140", "保存详细设备列表结束: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
				handler.obtainMessage(1, resp).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public void loadGroupDevices(final long groupId, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				List<DHGroupDeviceLite> temp;
				List<DHGroupDeviceLite> allTemp = new ArrayList<>();
				long bindId = -1;
				// Pages through the group's devices with a bindId cursor that starts at -1. A full
				// page of maxChannelCount means more may follow, so the next request starts after
				// the last item's bindId; a short page or null ends the loop. With exactly twice
				// the page size, three calls are made.
				while (true) {
					temp = ProviderLocator.getDeviceService().getGroupDeviceLites(groupId, bindId, DeviceUtils.maxChannelCount, 20000);
					if (temp == null) {
						break;
					}
					allTemp.addAll(temp);
					if (temp.size() == DeviceUtils.maxChannelCount) {
						bindId = temp.get(temp.size() - 1).getBindId();
					} else {
						break;
					}
				}
				// Saved under groupId even when empty, and before the handler is told.
				ProviderLocator.getDeviceCache().saveDeviceLites(groupId, allTemp);
				handler.obtainMessage(1, allTemp).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public void loadAlarmMessages(final List<BaseDeviceLite> devices, final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				// One request covers all given devices, using the per-device count from
				// DeviceUtils; the string-keyed map is posted unchanged and nothing is cached.
				Map<String, List<UniAlarmMessageInfo>> response = ProviderLocator.getDeviceService().getAlarmMessages(devices, DeviceUtils.getAlarmMessageCount(), 20000);
				handler.obtainMessage(1, response).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public long getDefaultGroupId() {
		// Key default_group_<userId>; when it is unset the result is noValue, the same value
		// loadDetailDevices treats as no group.
		long userId = ProviderLocator.getAccountProvider().getUserId();
		return prefs.getLong("default_group_" + userId, DeviceUtils.noValue);
	}

	@Override
	public void markDialogShown() {
		// Sets the per-user need_show_dialog flag that shouldShowDialog and isDisturbConfirmed
		// read back.
		long userId = ProviderLocator.getAccountProvider().getUserId();
		prefs.putBoolean("need_show_dialog_" + userId, true);
	}

	@Override
	public void loadGroups(final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				List<DHGroup> resp = ProviderLocator.getDeviceService().getGroupList(20000);

				List<DHGroup> groups = new ArrayList<>();
				// A null list from the service still posts an empty list, but it leaves the cached
				// groups untouched.
				if (resp != null) {
					groups.addAll(resp);
					ProviderLocator.getDeviceCache().saveGroups(groups);
				}
				handler.obtainMessage(1, groups).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public void setDefaultGroup(long groupId) {
		long userId = ProviderLocator.getAccountProvider().getUserId();
		prefs.putLong("default_group_" + userId, groupId);
	}

	@Override
	public void setDeviceMode(int type) {
		long userId = ProviderLocator.getAccountProvider().getUserId();
		// Stored as given; getDeviceMode turns any value other than SMALL_DEVICE into LARGE_DEVICE
		// when reading.
		prefs.putInt(DeviceHomeHelper.devListMode + "_" + userId, type);
	}

	@Override
	public void setCameraClosed(String cameraId, String channelId, boolean isClosed, Handler handler) {
		// Toggles the closeCamera ability switch through the group manager, which receives the
		// handler for the result.
		deviceStore.updateGroupInfo(cameraId, channelId, DHDevice.AbilitysSwitch.closeCamera.name(), isClosed, handler);
	}

	@Override
	public void loadGroupPage(final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {

				// Only the first page, up to maxChannelCount groups, is requested here.
				GroupListPageInfo resp = ProviderLocator.getDeviceService().getGroupListPage(DeviceUtils.maxChannelCount, 20000);

				List<DHGroup> groups = new ArrayList<>();
				if (resp != null && resp.getGroupList() != null) {
					groups.addAll(resp.getGroupList());
					ProviderLocator.getDeviceCache().saveGroups(groups);
				}
				// The whole page object is posted even when it or its group list is null; the
				// cache is written only when both are present.
				handler.obtainMessage(1, resp).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public List<DHDevice> getDevices() {
		return ProviderLocator.getDeviceCache().getDevices();
	}

	@Override
	public boolean shouldShowDialog() {
		long userId = ProviderLocator.getAccountProvider().getUserId();
		return prefs.getBoolean("need_show_dialog_" + userId);
	}

	@Override
	public int getDeviceMode() {
		long userId = ProviderLocator.getAccountProvider().getUserId();
		int currentDeviceMode = prefs.getInt(DeviceHomeHelper.devListMode + "_" + userId);
		// Only a stored SMALL_DEVICE value is returned as it is; any other stored value falls back
		// to LARGE_DEVICE.
		if (currentDeviceMode == DeviceMode.SMALL_DEVICE.getDeviceModeType()) {
			return currentDeviceMode;
		}
		return DeviceMode.LARGE_DEVICE.getDeviceModeType();
	}

	@Override
	public List<BaseDeviceLite> getDevicesInGroup(long groupId, boolean returnCamera) {
		return ProviderLocator.getDeviceCache().getDevicesInGroup(groupId, returnCamera);
	}

	@Override
	public void loadLiteDevices(final Handler handler) {
		BusinessTask task = new BusinessTask(handler) {
			@Override
			public void doBusiness() throws BusinessException {
				List<DHDeviceLite> allTemp = new ArrayList<>();
				List<DHDeviceLite> deviceLites;
				long bindId = -1;
				// Uses the same bindId cursor paging as loadGroupDevices, with maxDeviceCount per
				// page, requesting both bound and shared devices.
				while (true) {
					Logger2.debug("28140", "获取轻量列表开始 1 : " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
					deviceLites = ProviderLocator.getDeviceService().getDeviceLiteList(bindId, DeviceUtils.maxDeviceCount, DeviceHomeHelper.DeviceBindType.bindAndShare.name(), "true", 20000);
					Logger2.debug("28140", "获取轻量列表结束 1 : " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));

					if (deviceLites == null) {
						break;
					}
					allTemp.addAll(deviceLites);
					if (deviceLites.size() == DeviceUtils.maxDeviceCount) {
						bindId = deviceLites.get(deviceLites.size() - 1).getBindId();
					} else {
						break;
					}
				}
				Logger2.debug("28140", "获取轻量列表结束: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
				// Stored under noValue, the same value used elsewhere in this class for no group.
				ProviderLocator.getDeviceCache().saveDeviceLites(DeviceUtils.noValue, allTemp);
				Logger2.debug("28140", "轻量列表保存结束: " + System.currentTimeMillis() + " " + DateUtils.formatTime(System.currentTimeMillis(), "HH:mm:ss.SSS"));
				handler.obtainMessage(1, allTemp).sendToTarget();
			}
		};
		getExecutor().submitTask(task);
	}

	@Override
	public void release() {
		// Clears the shared device cache before dropping the runner; shutting the runner down and
		// nulling the field lets getExecutor create a fresh one on the next submit.
		clearCache();
		deviceStore = null;
		if (executor != null) {
			executor.shutdown();
			executor = null;
		}
	}

	/**
	 * Volatile so that the double-checked creation in getExecutor publishes the runner to other
	 * threads; it is null until the first task and again after release.
	 */
	private volatile BackgroundTaskRunner executor;

	public TaskExecutor getExecutor() {
		if (executor == null) {
			// The lock is the class object, so creation is serialized across all presenter
			// instances even though each instance keeps its own runner.
			synchronized (DeviceHomePresenter.class) {
				if (executor == null) {
					executor = new BackgroundTaskRunner();
				}
			}
		}
		return executor;
	}


	@Override
	public void clearCache() {
		// Clears the cache shared through ProviderLocator, so every other user of that cache sees
		// it emptied too.
		ProviderLocator.getDeviceCache().clear();
	}

	@Override
	public List<BaseDeviceLite> getGroupDevices(long groupId) {
		return ProviderLocator.getDeviceCache().getGroupDevices(groupId);
	}

	@Override
	public void updateFlags(boolean hasGroups, boolean hasDevices) {
		ProviderLocator.getDeviceCache().updateFlags(hasGroups, hasDevices);
	}

	@Override
	public void setPushConfig(int status, String period, Handler handler) {
		ProviderLocator.getPushConfigProvider().setMsgPushConfig(status, period, handler);
	}

	@Override
	public void getPushConfig(Handler handler) {
		ProviderLocator.getPushConfigProvider().getMsgPushConfig(handler);
	}

	@Override
	public boolean isDisturbConfirmed() {
		// Reads the same flag as shouldShowDialog, which markDialogShown sets.
		return shouldShowDialog();
	}
}
