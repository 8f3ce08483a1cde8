package app.device.api;
import android.text.TextUtils;

import app.client.api.device.DeviceApi;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.advertisement.message.GetSwitch;
import com.telberen.client.api.ag.operate.AddAPDevice;
import com.telberen.client.api.ai.face.UserPermissionGet;
import com.telberen.client.api.ai.geofence.SetPresetDeviceActionConfig;
import com.telberen.client.api.ai.geofence.SetPresetDeviceActionConfig.RequestData.ActionsElement;
import com.telberen.client.api.ai.geofence.SetPresetDeviceActionConfig.RequestData.ActionsElement.DevActionElement;
import com.telberen.client.api.client.config.IntroductionInfosGetByLanguageModel;
import com.telberen.client.api.cloud.message.GetVideoMessageList;
import com.telberen.client.api.device.info.GetPushRemindSwitch;
import com.telberen.client.api.device.info.SetPushRemindSwitch;
import com.telberen.client.api.device.list.DeviceBasicListPageGet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGet;
import com.telberen.client.api.device.live.DelPublicLive;
import com.telberen.client.api.device.manager.UserDeviceUnbind;
import com.telberen.client.api.things.collection.TurnCollection;
import com.telberen.client.api.things.control.GetDevKeys;
import com.telberen.client.api.things.control.GetDeviceElectric;
import com.telberen.client.api.things.control.SetDevKeys;
import com.telberen.client.api.things.control.SetDevKeys.RequestData.EffectPeriodElement;
import com.telberen.client.api.things.control.SetZoomFocus;
import com.telberen.client.api.things.media.SecretKeyDelete;
import com.telberen.client.api.transfer.alarm.ChnAlarmPlanGet;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApKeys;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApKeys.ResponseData.KeysElement;
import com.telberen.client.api.transfer.device.SIMSignalInfoGet;
import com.telberen.client.api.transfer.doorbell.BellMusicQuery;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeQuery;
import com.telberen.client.api.transfer.record.LocalRecordPlanSet;
import com.telberen.client.api.transfer.record.LocalRecordPlanSet.RequestData.Content.ChannelsElement;
import com.telberen.client.api.transfer.record.LocalRecordPlanSet.RequestData.Content.ChannelsElement.RulesElement;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradeExcute;
import com.telberen.client.api.transfer.wifi.WifiCheckAddrGet;
import com.telberen.client.api.user.account.BindEmailOrPhone;
import com.telberen.client.api.user.account.CheckCancellation;
import com.telberen.client.api.user.push.SetUserExperienceSwitch;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo.ActionConfig.ActionItem;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo.ActionConfig.DeviceAction;
import com.mm.android.mobilecommon.entity.RingsInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDevice.KeyType;
import com.mm.android.mobilecommon.entity.device.DHDevice.SoundVolumeType;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

/**
 * Each method builds one request object, sends it through the ApiClient singleton with the
 * caller's timeout, and throws BusinessException(9) when the reply is unusable. Every failure path
 * in this class uses that same code 9, so callers cannot tell the failing call apart by code.
 * Methods returning boolean either return true or throw; none of them returns false.
 */
public class DeviceApiImpl implements DeviceApi {
	
	@Override
	public DevIntroductionInfo addDeviceByCode(String language,
			String devModel, String devProductId, int timeout) throws BusinessException {
		IntroductionInfosGetByLanguageModel ir = new IntroductionInfosGetByLanguageModel();
		ir.data.deviceModelName = devModel;
		ir.data.language = language;
		
		// The product id is passed as the token argument of sendWithToken, not as a request field.
		IntroductionInfosGetByLanguageModel.Response resp = (IntroductionInfosGetByLanguageModel.Response) ApiClient.getInstance()
				.sendWithToken(ir, devProductId, timeout);
		// Only a null response is rejected here; resp.data goes to the converter unchecked.
		if (resp == null  ) {
			throw new BusinessException(9);
		}
		
		// Example: devModel "X1" and language "en" give "X1_en_" followed by
		// ModelInfoCache.introductionFile. The raw body is cached before conversion, so it is
		// stored even if the conversion step throws.
		String fileName = devModel + "_" + language + "_" + ModelInfoCache.introductionFile;
		ModelInfoCache.saveToCache(resp.getBody(), fileName);
		
		return CoverParam.convertIntroductionInfo(resp.data);
	}

	@Override
	public String getStatusText(int timeout) throws BusinessException {
		WifiCheckAddrGet info = new WifiCheckAddrGet();
		WifiCheckAddrGet.Response resp = (WifiCheckAddrGet.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return resp.data.addr;
	}
	@Override
	public boolean updateCredentials(String deviceId, String apId, String apType, String apModel, String userId,
			int timeout) throws BusinessException {
		AddAPDevice addAPDevice = new AddAPDevice();
		addAPDevice.data.deviceId = deviceId;
		addAPDevice.data.apId = apId;
		addAPDevice.data.apType = apType;
		addAPDevice.data.apModel = apModel;
		
		// The userId goes in as the token argument of sendWithToken.
		AddAPDevice.Response resp = (AddAPDevice.Response) ApiClient.getInstance().sendWithToken(addAPDevice, userId, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<RingsInfo> getRings(String deviceId, int timeout) throws BusinessException {
		BellMusicQuery info = new BellMusicQuery();
		info.data.deviceId = deviceId;

		BellMusicQuery.Response resp = (BellMusicQuery.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return CoverParam.convertRings(resp);
	}

	@Override
	public AccountCancellationInfo getCancellationStatus(int timeout) throws BusinessException {
		CheckCancellation info = new CheckCancellation();
		CheckCancellation.Response resp = (CheckCancellation.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		AccountCancellationInfo model = new AccountCancellationInfo();
		model.setHasBindDev(resp.data.bHaveBindDev);
		model.setHasShareDev(resp.data.bHaveShareDev);
		model.setOpenPlatformUser(resp.data.bOpenUser);
		return model;
	}

	@Override
	public boolean bindAccount(String deviceId, String sn,
			String packageUrl, int timeout) throws BusinessException {
		// Sends a RemoteUpgradeExcute request carrying sn and packageUrl. Any reply with non-null
		// data counts as success.
		RemoteUpgradeExcute info = new RemoteUpgradeExcute();
		info.data.deviceId = deviceId;
		info.data.content.sn = sn;
		info.data.content.packageUrl = packageUrl;
		
		RemoteUpgradeExcute.Response resp = (RemoteUpgradeExcute.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<TimeSlice> getTimeSliceList(String deviceId, String channel, int timeout) throws BusinessException {
		ChnAlarmPlanGet info = new ChnAlarmPlanGet();
		info.data.deviceId = deviceId;
		info.data.channelId = channel;
		
		ChnAlarmPlanGet.Response resp = (ChnAlarmPlanGet.Response) ApiClient.getInstance().send(info, timeout);
		// Only a null response is rejected here; the whole response, even with null data, is
		// handed to CoverParam.convertTimeSlices.
		if (resp == null) {
			throw new BusinessException(9);
		}
		return CoverParam.convertTimeSlices(resp);
	}
	
	@Override
	public List<DHDeviceLite> listDevices(long bindId, int limit, String type, 
			String needApInfo, int timeout)
			throws BusinessException {
		DeviceBasicListPageGet deviceList = new DeviceBasicListPageGet();
		deviceList.data.bindId = bindId;
		deviceList.data.limit = limit;
		deviceList.data.type = type;
		deviceList.data.needApInfo = needApInfo;
		
		DeviceBasicListPageGet.Response resp = (DeviceBasicListPageGet.Response) ApiClient.getInstance().send(deviceList, timeout);
		
		// Only a null response is checked; resp.data is passed to the converter as is.
		if (resp == null  ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertDeviceLites(resp.data);
	}

	@Override
	public boolean setAccountInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		BindEmailOrPhone bindInfo = new BindEmailOrPhone();
		// The account type is sent through its type field, not its name.
		bindInfo.data.type = info.getAccountType().type;
		bindInfo.data.account = info.getAccount();
		bindInfo.data.validCode = info.getValideCode();
		
		BindEmailOrPhone.Response resp = (BindEmailOrPhone.Response) ApiClient.getInstance().send(bindInfo, timeout);
		// Any non-null response counts as success; its data is not inspected.
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<ApKeyInfo> listApKeys(String deviceId, String accessoryId, int timeout)
			throws BusinessException {
		TransferGetApKeys qrKey = new TransferGetApKeys();
		qrKey.data.deviceId = deviceId;
		qrKey.data.accessoryId = accessoryId;
		TransferGetApKeys.Response resp = (TransferGetApKeys.Response) ApiClient.getInstance().send(qrKey, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		List<KeysElement> keysInfos = resp.data.keys;
	    List<ApKeyInfo> apKeyInfos = new ArrayList<ApKeyInfo>();
		for (KeysElement keyInfo : keysInfos) {
			ApKeyInfo apKeyInfo = new ApKeyInfo();
			apKeyInfo.setKeyId(keyInfo.keyId);
			apKeyInfo.setName(keyInfo.name);
			
			KeyType password = KeyType.password;
			KeyType card = KeyType.card;
			KeyType fingerPrint = KeyType.fingerPrint;
			
			// Types are matched case-insensitively against the KeyType constant names. A type
			// matching none of the three leaves setType uncalled, so the entry is still added with
			// whatever type ApKeyInfo starts with.
			if (password.name().equalsIgnoreCase(keyInfo.type)) {
				apKeyInfo.setType(password);
			} else if (card.name().equalsIgnoreCase(keyInfo.type)) {
				apKeyInfo.setType(card);
			} else if (fingerPrint.name().equalsIgnoreCase(keyInfo.type)) {
				apKeyInfo.setType(fingerPrint);
			}
			
			apKeyInfos.add(apKeyInfo);
		}
		return apKeyInfos;
	}

	@Override
	public UniPublicLiveInfo getLiveChannelInfo(String deviceId,
			String channelId, int timeout) throws BusinessException {
		DelPublicLive getInfo = new DelPublicLive();
		getInfo.data.deviceId = deviceId;
		getInfo.data.channelId = channelId;
	
		DelPublicLive.Response resp = (DelPublicLive.Response) ApiClient.getInstance().send(getInfo, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		
		UniPublicLiveInfo result = new UniPublicLiveInfo();
					
		return result;
	}

	@Override
	public boolean setGeofencePresets(String presetId,
			List<DeviceAction> actions, int timeout) throws BusinessException {
		SetPresetDeviceActionConfig modifyGeofence = new SetPresetDeviceActionConfig();
		modifyGeofence.data.presetId = presetId;
		List<ActionsElement> actionList = new ArrayList<ActionsElement>();
		// Each DeviceAction becomes one ActionsElement, and each of its ActionItems one
		// DevActionElement, both in list order.
		for(DeviceAction action : actions) {
			ActionsElement act = new ActionsElement();
			act.deviceId = action.getDeviceId();
			// Every action is sent with channel "0", whatever channel the DeviceAction came from.
			act.channelId = "0";
			
			List<DevActionElement> DevActionList = new ArrayList<DevActionElement>();
			for(ActionItem item: action.getActions()) {
				DevActionElement element = new DevActionElement();
				element.actionType = item.getActionType();
				element.enable = item.isEnable();
				DevActionList.add(element);
			}
			act.devAction = DevActionList;
			
			actionList.add(act);
		}
		
		modifyGeofence.data.actions = actionList;
		SetPresetDeviceActionConfig.Response resp = (SetPresetDeviceActionConfig.Response) ApiClient.getInstance().send(modifyGeofence, timeout);
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public DeviceEletricInfo getElectricInfo(String deviceId, int timeout) throws BusinessException {
		GetDeviceElectric electric = new GetDeviceElectric();
		electric.data.deviceId = deviceId;
		
		GetDeviceElectric.Response resp = (GetDeviceElectric.Response) ApiClient.getInstance().send(electric, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return CoverParam.convertElectricInfo(resp);
	}

	@Override
	public List<DHDevice> fetchDevices(List<BaseDeviceLite> baseDevices, int timeout)
			throws BusinessException {
		DeviceDetailsInfoGet detailsInfo = new DeviceDetailsInfoGet();		
		List<String> idString = new ArrayList<String>();
		// Ids are sent in input order. An empty input sends an empty id list.
		for(BaseDeviceLite device : baseDevices) {
			idString.add(device.getDeviceId());
		}
		detailsInfo.data.deviceIds = idString;
		
		com.telberen.client.api.device.list.DeviceDetailsInfoGet.Response resp = (DeviceDetailsInfoGet.Response) ApiClient.getInstance().send(detailsInfo, timeout);
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertDevices(resp.data);
	}

	@Override
	public DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException {
		SIMSignalInfoGet signalInfoGet = new SIMSignalInfoGet();
		signalInfoGet.data.deviceId = deviceId;
		
		SIMSignalInfoGet.Response resp = (SIMSignalInfoGet.Response) ApiClient.getInstance().send(signalInfoGet, timeout);	
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		// The anonymous TypeToken subclass keeps the full DHNetworkSignal type for Gson.
		// convertValue returns a plain Object, hence the cast.
		return (DHNetworkSignal) CoverParam.convertValue(resp.data,
				new TypeToken<DHNetworkSignal>() {
		}.getType());
	}

	@Override
	public boolean setGlobalSwitch(boolean open, int timeout) throws BusinessException {
		SetUserExperienceSwitch info = new SetUserExperienceSwitch();
		// The server takes the strings "on" and "off", not a boolean.
		if(open) {
			info.data.enable = "on";
		}else {
			info.data.enable = "off";
		}
		
		SetUserExperienceSwitch.Response resp = (SetUserExperienceSwitch.Response) ApiClient.getInstance().send(info, timeout);	
		if (resp == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<VideoMessageInfo> getVideoMessages(long msgId, String devId, String channel,
			int count, int timeout) throws BusinessException {
		GetVideoMessageList info = new GetVideoMessageList();
		info.data.msgId = msgId;
		info.data.count = count;
		info.data.channelId = channel;
		info.data.deviceId = devId;
		
		com.telberen.client.api.cloud.message.GetVideoMessageList.Response resp = (GetVideoMessageList.Response) ApiClient
				.getInstance().send(info, timeout);
		
		// Only a null response is checked; the converter receives the response as is.
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertVideoMessages(resp);
	}

	@Override
	public ZoomFocusInfo getLocationInfo(String devId, String channel, String type, double value,
			int timeout) throws BusinessException {
		// The returned zoomFocus is the value the server reports back, not the value that was
		// requested.
		SetZoomFocus setInfo = new SetZoomFocus();
		setInfo.data.deviceId = devId;
		setInfo.data.channelId = channel;
		setInfo.data.zoomFocus = value;
		setInfo.data.type = type;
		
		SetZoomFocus.Response resp = (SetZoomFocus.Response) ApiClient.getInstance().send(setInfo, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		
		// The channel is parsed only after the request has gone out. A non-numeric or null channel
		// still sends SetZoomFocus to the device and only then fails with code 9.
		int channelNumber = 0;
		try {
			channelNumber = Integer.parseInt(channel);
		} catch (NumberFormatException e) {
			throw new BusinessException(9);
		}
		ZoomFocusInfo zoomFocusInfo = new ZoomFocusInfo();
		zoomFocusInfo.setChannelId(channelNumber);
		zoomFocusInfo.setZoomFocus(resp.data.zoomFocus);
		zoomFocusInfo.setDeviceId(devId);
		
		return zoomFocusInfo;
	}

	@Override
	public boolean setBooleanOption(String devId, String channel, boolean open, int timeout)
			throws BusinessException {
		SetPushRemindSwitch info = new SetPushRemindSwitch();
		info.data.deviceId = devId;
		info.data.channelId = channel;
		info.data.enable = open;
		
		SetPushRemindSwitch.Response resp = (SetPushRemindSwitch.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public boolean isFeatureEnabled(int timeout) throws BusinessException {
		UserPermissionGet info = new UserPermissionGet();
		UserPermissionGet.Response resp = (UserPermissionGet.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		// TextUtils.equals is null-safe. Only the exact lowercase string "true" gives true; null,
		// "TRUE" or anything else gives false.
		return TextUtils.equals(resp.data.result, "true");
	}

	@Override
	public boolean unbindDevice(String devId, String channel, int timeout)
			throws BusinessException {
		GetPushRemindSwitch info = new GetPushRemindSwitch();

		info.data.deviceId = devId;
		info.data.channelId = channel;
		
		GetPushRemindSwitch.Response resp = (GetPushRemindSwitch.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		// Returns the push-remind switch state reported for this device and channel.
		return resp.data.enable;
	}

	@Override
	public int getSoundVolume(String deviceId, SoundVolumeType content,
			int timeout) throws BusinessException {
		SoundVolumeSizeQuery sound = new SoundVolumeSizeQuery();
		sound.data.deviceId = deviceId;
		// The enum constant name is sent as the type, so renaming a SoundVolumeType constant
		// changes the value on the wire.
		sound.data.content.type = content.name();
		
		SoundVolumeSizeQuery.Response resp = (SoundVolumeSizeQuery.Response) ApiClient.getInstance().send(sound, timeout);
		if (resp == null  || resp.data == null) {
			throw new BusinessException(9);
		}
		
		// A null or non-numeric value fails the parse; any exception here is printed and rethrown
		// as code 9.
		int value = 0;
		try {
			value = Integer.parseInt(resp.data.value);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessException(9);
		}
		
		return value;
	}

	@Override
	public boolean deleteShare(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
		UserDeviceUnbind info = new UserDeviceUnbind();
		info.data.deviceId = deviceId;
		info.data.deleteCloudRecords = deleteCloudRecords;
		// Cloud alarms are always kept; only the handling of cloud records comes from the caller.
		info.data.deleteCloudAlarms = "retain";
		UserDeviceUnbind.Response resp = (UserDeviceUnbind.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public boolean revokeShare(String deviceId, String accessToken, int timeout) throws BusinessException {
		SecretKeyDelete info = new SecretKeyDelete();
		info.data.deviceId = deviceId;
		info.data.accessToken = accessToken;
		
		SecretKeyDelete.Response resp = (SecretKeyDelete.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public List<DevKeyInfo> listDevKeys(String deviceId, int timeout)
			throws BusinessException {
		
		GetDevKeys info = new GetDevKeys();
		info.data.deviceId = deviceId;
		
		GetDevKeys.Response resp = (GetDevKeys.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return CoverParam.convertDevKeys(resp);
	}

	@Override
	public String getKeyTag(int timeout) throws BusinessException {
		GetSwitch info = new GetSwitch();
		GetSwitch.Response resp = (GetSwitch.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		// The enable value is returned as the server sent it, with no parsing.
		return resp.data.enable;
	}

	@Override
	public boolean changePassword(String deviceId, String channelId,
			String passValue, int timeout) throws BusinessException {
		TurnCollection info = new TurnCollection();
		info.data.deviceId = deviceId;
		info.data.channelId = channelId;
		// passValue is sent in the request's name field.
		info.data.name = passValue;
		
		TurnCollection.Response resp = (TurnCollection.Response) ApiClient.getInstance().send(info, timeout);	
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public boolean setSecretKey(String deviceId, SecretKeyInfo secretKeyInfo,
			int timeout) throws BusinessException {
		SetDevKeys info = new SetDevKeys();
		info.data.deviceId = deviceId;
		// As with the period below, enum constant names are sent as is; renaming a constant
		// changes the request.
		info.data.type = secretKeyInfo.getType().name();
		info.data.keyId = secretKeyInfo.getKeyId();
		info.data.name = secretKeyInfo.getName();
		info.data.effectTime = secretKeyInfo.getEffectTime();
		List<EffectPeriodElement> effectList = new ArrayList<EffectPeriodElement>();
		for(EffectPeriod effect : secretKeyInfo.getPeriods()) {
			EffectPeriodElement period = new EffectPeriodElement();
			period.period = effect.getPeriod().name();
			period.beginTime = effect.getBeginTime();
			period.endTime = effect.getEndTime();
			
			effectList.add(period);
		}
		info.data.effectPeriod = effectList;
		info.data.bHijackAlarm = secretKeyInfo.isbHijackAlarm();
		
		// Location and phone are filled in only when the hijack alarm is on; otherwise those
		// fields keep the request's defaults.
		if(secretKeyInfo.isbHijackAlarm()) {
			info.data.location = secretKeyInfo.getLocation();
			info.data.phone = secretKeyInfo.getPhone();
		}
		
		SetDevKeys.Response resp = (SetDevKeys.Response) ApiClient.getInstance().send(info, timeout);	
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return true;
	}

	@Override
	public boolean setTimeSlices(String devId, String channel, List<TimeSlice> times, int timeout)
			throws BusinessException {
		LocalRecordPlanSet info = new LocalRecordPlanSet();
		info.data.deviceId = devId;
		List<ChannelsElement> chn = new ArrayList<ChannelsElement>();
		// All slices go into a single ChannelsElement, so one call writes the rules of exactly one
		// channel. An empty list sends that channel with no rules.
		ChannelsElement ele = new ChannelsElement();
		List<RulesElement> res = new ArrayList<RulesElement>();
		for(TimeSlice time : times) {
			RulesElement info2 = new RulesElement();
			
			info2.period = time.getPeriod();
			info2.beginTime = time.getBeginTime();
			info2.endTime = time.getEndTime();
			res.add(info2);
		}
		// Integer.valueOf runs before the request is sent and throws an unchecked
		// NumberFormatException, not BusinessException, if channel is null or not a decimal
		// integer. Callers must pass a numeric channel string such as "1".
		ele.channelId = Integer.valueOf(channel);
		ele.rules = res;
		chn.add(ele);
		info.data.content.channels = chn;
		LocalRecordPlanSet.Response resp = (LocalRecordPlanSet.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}
}
