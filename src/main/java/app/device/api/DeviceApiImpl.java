/*
 * Implements DeviceApi against the cloud service. Each working method fills the data fields of one
 * request object and hands it to the ApiClient singleton; setLocation alone uses its own
 * AuthorizedApiClient. The reply then becomes app entities, either copied field by field here or
 * through ResponseConverter, CoverParam or ModelInfoCache. A null reply, and in most methods a
 * reply without data, ends in BusinessException with code 9, while a few boolean methods return
 * false or the null test instead. The class has no fields: the only state calls share is the
 * client's credentials, set by notifyUserChange, restoreSession and clearDeviceCache, and the
 * later half of the class only forwards to the request-building methods above it.
 */
package app.device.api;

import android.text.TextUtils;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.telberen.client.ApiClient;
import com.telberen.client.AuthorizedApiClient;

import com.google.gson.reflect.TypeToken;
import com.telberen.client.api.ag.operate.SetApLinkage;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessage;
import com.telberen.client.api.cloud.message.DeleteVideoMessage;
import com.telberen.client.api.cloud.message.GetSystemMessagePop;
import com.telberen.client.api.cloud.message.GetUserPushMessageDetail;
import com.telberen.client.api.cloud.message.SetDeviceMessageUserRecommend;
import com.telberen.client.api.cloud.record.QueryCloudRecords;
import com.telberen.client.api.device.doorbell.LinkageDelete;
import com.telberen.client.api.device.info.GetEventRemindSwitch;
import com.telberen.client.api.device.manager.RemoteDeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceBind;
import com.telberen.client.api.device.manager.UserDeviceInfoToBindGet;
import com.telberen.client.api.share.ag.ApBeSharedDel;
import com.telberen.client.api.strategy.storage.DeviceCloudCurrentStorageStrategyBatchGet;
import com.telberen.client.api.things.ap.GetApUpgradeProgress;
import com.telberen.client.api.things.control.DeleteDevKeys;
import com.telberen.client.api.things.control.GetZoomFocus;
import com.telberen.client.api.things.control.QuerySiren;
import com.telberen.client.api.things.enable.TransferGetEnable;
import com.telberen.client.api.things.ptz.PtzMove;
import com.telberen.client.api.transfer.alarm.AlarmSoundGet;
import com.telberen.client.api.transfer.alarm.MotionDetectParamGet;
import com.telberen.client.api.transfer.alarmdevice.DepartDefenceStateGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeGet;
import com.telberen.client.api.transfer.device.AlarmContinueTimeSet;
import com.telberen.client.api.transfer.device.DefenceDelayTimeGet;
import com.telberen.client.api.user.account.ExchangeEmailOrPhone;
import com.telberen.client.api.user.push.SetClientPushConfig;
import com.telberen.client.api.user.switches.SetEnable;
import app.client.api.device.DeviceApi;
import com.mm.android.mobilecommon.entity.ChannelRequest;
import com.mm.android.mobilecommon.entity.CloudStateInfo;
import com.mm.android.mobilecommon.entity.LinkageInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.RecordQuery;
import com.mm.android.mobilecommon.entity.SoundCameraStatusInfo;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceAddInfo;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceBindResult;
import com.mm.android.mobilecommon.entity.message.RecommendElement;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.entity.things.MotionRegionInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeInfo;
import com.mm.android.mobilecommon.entity.things.UpgradeStatusInfo;
import com.mm.android.mobilecommon.entity.user.UniAccountUniversalInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import android.util.SparseArray;
import com.telberen.client.api.advertisement.message.StartUpAdvertOperate;
import com.telberen.client.api.ag.operate.SetApPlan;
import com.telberen.client.api.ai.geofence.GetPresetDeviceActionConfig;
import com.telberen.client.api.client.config.GetRecommendDeviceNames;
import com.telberen.client.api.cloud.message.PostUserFeedback;
import com.telberen.client.api.cloud.record.QueryCloudRecordBitmap;
import com.telberen.client.api.common.validcode.GetValidCode;
import com.telberen.client.api.device.ability.AbilityEnableQuery;
import com.telberen.client.api.device.group.DeviceGroupBatchDelete;
import com.telberen.client.api.device.group.GetGroupDeviceList;
import com.telberen.client.api.device.group.GroupChannelListPageGet;
import com.telberen.client.api.device.linkage.DeviceLinkageSet;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceIds;
import com.telberen.client.api.device.live.CreatePublicLive;
import com.telberen.client.api.things.collection.RenameCollection;
import com.telberen.client.api.things.control.GetRemoteDeviceElectric;
import com.telberen.client.api.things.control.OpenDoor;
import com.telberen.client.api.transfer.device.AddSound;
import com.telberen.client.api.transfer.device.DefenceDelayTimeSet;
import com.telberen.client.api.transfer.device.LightTimeGet;
import com.telberen.client.api.transfer.device.SIMContactSet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeGet;
import com.telberen.client.api.transfer.device.SearchLightWorkModeSet;
import com.telberen.client.api.transfer.device.SirenLightsStatusQuery;
import com.telberen.client.api.transfer.doorbell.BellMusicConfig;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeConfig;
import com.telberen.client.api.transfer.media.VideoDirectionSet;
import com.telberen.client.api.transfer.record.LocalRecordParamGet;
import com.telberen.client.api.transfer.record.LocalRecordPlanGet;
import com.mm.android.mobilecommon.entity.ApGuardPlanInfo;
import com.mm.android.mobilecommon.entity.GeofencePresetInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.ResponseMapInfo;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.api.GetGoogleAuthCode;
import com.mm.android.mobilecommon.entity.api.QueryBindStatusSync;
import com.mm.android.mobilecommon.entity.device.BaseDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHGroupDeviceLite;
import com.mm.android.mobilecommon.entity.ring.UploadRingRequest;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.entity.user.AbilityStatusInfo;
import java.util.Map;
import android.util.SparseBooleanArray;
import app.provider.ProviderLocator;
import com.telberen.client.api.advertisement.info.OperateAdvertisement;
import com.telberen.client.api.ai.geofence.ImplementPresetAction;
import com.telberen.client.api.client.config.IntroductionInfosCheck;
import com.telberen.client.api.cloud.message.GetApLinkageMessage;
import com.telberen.client.api.cloud.message.GetCallRecordList;
import com.telberen.client.api.cloud.message.GetDeviceLinkageMessage;
import com.telberen.client.api.cloud.message.GetOpenDoorRecord;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByRecordIds;
import com.telberen.client.api.cloud.record.GetRecordByAlarmId;
import com.telberen.client.api.device.linkage.DeviceLinkagesGet;
import com.telberen.client.api.device.live.GetPublicLive;
import com.telberen.client.api.share.device.ShareDeviceAdd;
import com.telberen.client.api.things.collection.SetCollection;
import com.telberen.client.api.things.record.GetLocalRecordBitmap;
import com.telberen.client.api.transfer.alarm.PirRadiusSet;
import com.telberen.client.api.transfer.device.DeleteSound;
import com.telberen.client.api.transfer.device.LightTimeSet;
import com.telberen.client.api.transfer.device.RemoteDebugSet;
import com.telberen.client.api.transfer.device.RestartDevice;
import com.telberen.client.api.transfer.device.SIMInfoSet;
import com.telberen.client.api.transfer.doorbell.CallVolumeSizeQuery;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeConfig;
import com.telberen.client.api.transfer.record.LocalRecordParamSet;
import com.telberen.client.api.transfer.upgrade.UpgradeExcute;
import com.telberen.client.api.user.account.ExportAccountInfo;
import com.telberen.client.api.user.account.ForgetPasswordYale;
import com.telberen.client.api.user.account.GetTokenYale;
import com.telberen.client.api.user.account.Logout;
import com.telberen.client.api.user.account.UnbindEmailOrPhone;
import com.telberen.client.api.user.switches.GetEnable;
import com.mm.android.mobilecommon.entity.CloudStorageInfo;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.SIMInfo;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;
import com.mm.android.mobilecommon.entity.share.ShareInfo;
import com.mm.android.mobilecommon.entity.things.CallRecordInfo;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.entity.user.UniLoginInfo;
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
import com.mm.android.mobilecommon.entity.deviceadd.DevIntroductionInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice.KeyType;
import com.mm.android.mobilecommon.entity.device.DHDevice.SoundVolumeType;
import com.mm.android.mobilecommon.entity.device.DHDeviceLite;
import com.mm.android.mobilecommon.entity.device.DHNetworkSignal;
import com.mm.android.mobilecommon.entity.message.VideoMessageInfo;
import com.mm.android.mobilecommon.entity.things.ApKeyInfo;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.EffectPeriod;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.entity.user.AccountCancellationInfo;
import com.telberen.client.api.ag.operate.DeleteAPDevice;
import com.telberen.client.api.ai.geofence.SetGeoFencePreset;
import com.telberen.client.api.cloud.message.GetSystemMessageList;
import com.telberen.client.api.cloud.record.DeleteCloudRecordByTime;
import com.telberen.client.api.common.service.GetH5Url;
import com.telberen.client.api.device.group.MoveGroupDevice;
import com.telberen.client.api.device.linkage.DeviceChnLinkNumGet;
import com.telberen.client.api.device.list.BindDeviceBasicListGet;
import com.telberen.client.api.device.manager.DeviceTagInfoGet;
import com.telberen.client.api.device.manager.RemoteDeviceUnbind;
import com.telberen.client.api.device.pano.GetPanoPictureUrl;
import com.telberen.client.api.device.pano.GetPanoScanProgress;
import com.telberen.client.api.device.password.PasswordModify;
import com.telberen.client.api.device.time.TimeZoneConfigByWeek;
import com.telberen.client.api.share.device.ShareDeviceDelete;
import com.telberen.client.api.things.ap.ExecuteApUpgrade;
import com.telberen.client.api.things.ap.SetApAlarmSound;
import com.telberen.client.api.things.control.StopSiren;
import com.telberen.client.api.transfer.alarm.MotionDetectRegionSet;
import com.telberen.client.api.transfer.alarm.MotionDetectSensitiveSet;
import com.telberen.client.api.transfer.alarm.MotionDetectStallSet;
import com.telberen.client.api.transfer.device.SIMContactGet;
import com.telberen.client.api.transfer.device.TimeFormatGet;
import com.telberen.client.api.transfer.doorbell.ThirldRingTypeNotify;
import com.telberen.client.api.transfer.wifi.WifiOperate;
import com.telberen.client.api.user.account.Cancellation;
import com.telberen.client.api.user.account.Login;
import com.telberen.client.api.user.account.ModifyPasswordYale;
import com.telberen.client.api.user.info.UpdateUserIcon;
import com.mm.android.mobilecommon.entity.DeviceLabelInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.entity.deviceadd.DeviceTypeInfo;
import com.mm.android.mobilecommon.entity.things.CruiseConfig;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.telberen.client.api.advertisement.message.SetSwitch;
import com.telberen.client.api.ag.operate.GetAddApResult;
import com.telberen.client.api.ag.operate.GetApEnable;
import com.telberen.client.api.ag.operate.SetApEnable;
import com.telberen.client.api.cloud.message.DeleteApAlarmMessageByTime;
import com.telberen.client.api.cloud.message.GetUserPushMessageList;
import com.telberen.client.api.common.service.GetServerConfig;
import com.telberen.client.api.common.service.QueryUpgradeInfo;
import com.telberen.client.api.common.validcode.CheckValidCode;
import com.telberen.client.api.device.doorbell.LinkageByBellIdGet;
import com.telberen.client.api.device.doorbell.LinkageByDoorIdGet;
import com.telberen.client.api.device.manager.DeviceNameModify;
import com.telberen.client.api.device.pano.StopPanoScan;
import com.telberen.client.api.device.time.TimeZoneQueryByDay;
import com.telberen.client.api.share.device.UserInvite;
import com.telberen.client.api.things.ap.QueryApUpgradeInfo;
import com.telberen.client.api.things.collection.GetCollection;
import com.telberen.client.api.things.control.GetDevStayTime;
import com.telberen.client.api.things.control.GetDeviceElectricFromServer;
import com.telberen.client.api.transfer.ability.AlarmInAbilityGet;
import com.telberen.client.api.transfer.alarm.AlarmPlanSet;
import com.telberen.client.api.transfer.alarm.PirRadiusGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoSet;
import com.telberen.client.api.transfer.device.RemoteDebugGet;
import com.telberen.client.api.transfer.device.SIMInfoGet;
import com.telberen.client.api.transfer.device.StorageCapacityGet;
import com.telberen.client.api.transfer.device.TimeFormatSet;
import com.telberen.client.api.transfer.doorbell.SoundVolumeSizeConfig;
import com.telberen.client.api.transfer.wifi.WifiInfos;
import com.telberen.client.api.user.account.ThirdAccountBindEmailOrPhone;
import com.telberen.client.api.user.info.ModifyUserCountry;
import com.mm.android.mobilecommon.entity.AddApResult;
import com.mm.android.mobilecommon.entity.PIRAreaInfo;
import com.mm.android.mobilecommon.entity.RelateChimeInfo;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.entity.TimeSettingInfo;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.entity.things.HoverAlarmInfo;
import com.mm.android.mobilecommon.entity.user.AppVersionInfo;
import com.mm.android.mobilecommon.entity.wifi.WifiConfig;
import com.telberen.client.api.advertisement.message.StartUpAdvertGet;
import com.telberen.client.api.ag.operate.GetApLinkages;
import com.telberen.client.api.ag.operate.ModifyAPDevice;
import com.telberen.client.api.client.config.DeviceModelImageInfosCheck;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessageByTime;
import com.telberen.client.api.cloud.message.GetApAlarmMessage;
import com.telberen.client.api.cloud.message.GetSystemMessageDetail;
import com.telberen.client.api.device.doorbell.LinkageAdd;
import com.telberen.client.api.device.group.GroupListPageGet;
import com.telberen.client.api.device.linkage.DeviceLinkagesDel;
import com.telberen.client.api.device.manager.DevicePasswordUpdate;
import com.telberen.client.api.device.pano.StartPanoScan;
import com.telberen.client.api.share.device.DeviceShareGetPlus;
import com.telberen.client.api.share.device.UserInviteCancel;
import com.telberen.client.api.things.control.CallDevAction;
import com.telberen.client.api.things.control.SetDevStayTime;
import com.telberen.client.api.things.control.StartSiren;
import com.telberen.client.api.things.wifi.GetDeviceWifiStateFromServer;
import com.telberen.client.api.transfer.alarm.DistanceGet;
import com.telberen.client.api.transfer.alarm.DistanceSet;
import com.telberen.client.api.transfer.alarmdevice.AccessorySignalGet;
import com.telberen.client.api.transfer.alarmdevice.DoorsensorStateGet;
import com.telberen.client.api.transfer.device.BellSoundQuery;
import com.telberen.client.api.transfer.device.DefenceSceneModeInfoGet;
import com.telberen.client.api.transfer.device.DefenceSceneModeSet;
import com.telberen.client.api.transfer.device.SirenTimeGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentInfoForRemoteDevice;
import com.telberen.client.api.user.info.ModifyUserNickname;
import com.telberen.client.api.user.push.GetUserExperienceSwitch;
import com.telberen.client.api.user.push.UpdateClientPushConfig;
import com.mm.android.mobilecommon.entity.SignalStrengthInfo;
import com.mm.android.mobilecommon.entity.SirenDurationInfo;
import com.mm.android.mobilecommon.entity.advertise.StartUpAdvertiseInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.ring.RingstoneConfig;
import com.mm.android.mobilecommon.entity.share.DeviceShareInfo;
import com.mm.android.mobilecommon.entity.things.GroupListPageInfo;
import com.mm.android.mobilecommon.entity.things.WifiStateInfo;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import android.util.Log;
import com.telberen.client.api.ag.operate.GetApPlan;
import com.telberen.client.api.cloud.file.GetFileToken;
import com.telberen.client.api.cloud.message.DeleteDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByLimit;
import com.telberen.client.api.device.ability.AbilityEnableConfig;
import com.telberen.client.api.device.doorbell.LinkedBellTestRing;
import com.telberen.client.api.device.group.SynDeviceGroup;
import com.telberen.client.api.device.info.SetEventRemindSwitch;
import com.telberen.client.api.device.manager.ChannelPicModify;
import com.telberen.client.api.device.password.VerifyPassword;
import com.telberen.client.api.share.ag.ApSharedListGet;
import com.telberen.client.api.things.ap.GetApAlarmSound;
import com.telberen.client.api.things.collection.DeleteCollection;
import com.telberen.client.api.things.control.GetGear;
import com.telberen.client.api.things.enable.TransferSetEnable;
import com.telberen.client.api.things.media.SecretKeyAdd;
import com.telberen.client.api.things.record.GetLocalRecords;
import com.telberen.client.api.transfer.device.StorageFormat;
import com.telberen.client.api.transfer.device.Wakeup;
import com.telberen.client.api.transfer.doorbell.MusicVolumeSizeQuery;
import com.telberen.client.api.transfer.media.CruiseQuery;
import com.telberen.client.api.transfer.upgrade.RemoteUpgradePercentGet;
import com.telberen.client.api.transfer.upgrade.UpgradePercentGet;
import com.telberen.client.api.transfer.wifi.WifiCurrentConnectionInfo;
import com.telberen.client.api.user.info.GetUserInfo;
import com.mm.android.mobilecommon.entity.GearInfo;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.wifi.CurWifiInfo;
import java.util.HashMap;
import java.util.Iterator;
import android.content.Context;
import com.telberen.client.api.ag.operate.DelApLinkages;
import com.telberen.client.api.ag.operate.GetDeviceChnLinkNum;
import com.telberen.client.api.client.config.DeviceModelImageInfosGetByLanguage;
import com.telberen.client.api.cloud.message.GetDeviceAlarmMessageByAlarmId;
import com.telberen.client.api.cloud.message.GetDeviceLatestAlarmMessage;
import com.telberen.client.api.cloud.message.GetUserLatestMessage;
import com.telberen.client.api.common.validcode.CheckImageValidCode;
import com.telberen.client.api.common.validcode.GetImageValidCode;
import com.telberen.client.api.device.list.DeviceDetailsInfoGetByDeviceId;
import com.telberen.client.api.device.live.UpdatePublicLive;
import com.telberen.client.api.device.manager.DeviceVersionGet;
import com.telberen.client.api.device.manager.UserDeviceCancel;
import com.telberen.client.api.device.pano.PanoLocationToPtz;
import com.telberen.client.api.device.time.TimeZoneConfigByDay;
import com.telberen.client.api.things.control.GetSecretKeyDetail;
import com.telberen.client.api.things.control.SetGear;
import com.telberen.client.api.things.media.SecretKeyVerify;
import com.telberen.client.api.transfer.ability.AlarmInAbilitySet;
import com.telberen.client.api.transfer.alarm.AlarmSoundSet;
import com.telberen.client.api.transfer.alarmdevice.TransferGetApEelectric;
import com.telberen.client.api.transfer.device.SirenTimeSet;
import com.telberen.client.api.transfer.media.VideoDirectionGet;
import com.telberen.client.api.user.account.RegisterYale;
import com.telberen.client.api.user.push.GetClientPushConfig;
import com.mm.android.mobilecommon.entity.VerifyEncryptInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageParams;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniPushConfigInfo;
import com.mm.android.mobilecommon.entity.user.UniImageValidCodeInfo;

// Implements the device API by building requests, sending them through ApiClient
// and converting the responses.
@Route(path = "/SaasModule/provider/SaasProvider")
public class DeviceApiImpl implements DeviceApi {
    /**
     * Swaps the account's e-mail or phone in one ExchangeEmailOrPhone request that carries both
     * the old and the new account. Only a null reply is treated as failure, so the method either
     * returns true or throws; it never returns false. changeAccount forwards here unchanged.
     */
    @Override
    public boolean updateAccountInfo(UniAccountUniversalInfo userOld, UniAccountUniversalInfo userNew, int businessId) throws BusinessException {
        ExchangeEmailOrPhone api = new ExchangeEmailOrPhone();
        // Both records must carry an account type. A null getAccountType() fails with
        // NullPointerException before anything is sent.
        api.data.oldType = userOld.getAccountType().type;
        api.data.oldAccount = userOld.getAccount();
        // The old record's code is sent as accessToken, while the new record's code goes in
        // newValidCode further down.
        api.data.accessToken = userOld.getValideCode();
        api.data.newType = userNew.getAccountType().type;
        api.data.newAccount = userNew.getAccount();
        api.data.newValidCode = userNew.getValideCode();
        ExchangeEmailOrPhone.Response response = (ExchangeEmailOrPhone.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    /**
     * Registers this phone's push settings with SetClientPushConfig. devtoken becomes
     * clientPushId, typeID becomes the sound field and timezoneID becomes timezoneOffset. Any
     * non-null reply counts as success. The eight-argument updateAccountInfo near the end of the
     * class calls this with the account as appkey and a fixed 15000 as the last argument.
     */
    @Override
    public boolean updateDeviceInfo(String appkey, String devtoken, String langauge, String timeFormat, String typeID, int timezoneID, int businessId) throws BusinessException {
        SetClientPushConfig api = new SetClientPushConfig();
        api.data.appKey = appkey;
        api.data.clientPushId = devtoken;
        api.data.language = langauge;
        api.data.timeFormat = timeFormat;
        api.data.sound = typeID;
        api.data.timezoneOffset = timezoneID;
        SetClientPushConfig.Response response = (SetClientPushConfig.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    /**
     * Sends DeleteDevKeys. deviceType fills the key type and channelList fills keyId, both passed
     * through as given. The two-argument unbindChannel further down is a different call: it sends
     * UserDeviceUnbind through deleteShare.
     */
    @Override
    public boolean unbindChannel(String deviceId, String deviceType, String channelList, int businessId) throws BusinessException {
        DeleteDevKeys api = new DeleteDevKeys();
        api.data.deviceId = deviceId;
        api.data.type = deviceType;
        api.data.keyId = channelList;
        DeleteDevKeys.Response response = (DeleteDevKeys.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    /**
     * Sends SetEnable with the caller's switch elements as the switches field. The list object
     * itself is handed over, not rebuilt. Any non-null reply returns true.
     */
    @Override
    public boolean setSwitches(List<SetEnable.RequestData.SwitchesElement> switchesElement, int businessId) throws BusinessException {
        SetEnable api = new SetEnable();
        api.data.switches = switchesElement;
        SetEnable.Response response = (SetEnable.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    /**
     * Sends ApBeSharedDel for one accessory id under a gateway device. removeShare forwards here
     * and passes its account argument in the apId position.
     */
    @Override
    public boolean enableFeature(String deviceId, String apId, int businessId) throws BusinessException {
        ApBeSharedDel api = new ApBeSharedDel();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        ApBeSharedDel.Response response = (ApBeSharedDel.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }
    /**
     * Deletes video messages by id with DeleteVideoMessage. Any non-null reply counts as success,
     * even one without data.
     */
    @Override
    public boolean removeEntries(List<Long> seriIdList, int businessId) throws BusinessException {
        DeleteVideoMessage api = new DeleteVideoMessage();
        api.data.msgIds = seriIdList;
        DeleteVideoMessage.Response response = (DeleteVideoMessage.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads a remind switch with GetEventRemindSwitch: channelId is sent in the type field, and
     * the result is the server's enable flag. Unlike the plain setters above, this call needs the
     * data part of the reply, because the flag is read from it. checkChannelStatus forwards here.
     * setEnabledState writes the matching switch.
     */
    @Override
    public boolean removeItem(String deviceId, String channelId, int businessId) throws BusinessException {
        GetEventRemindSwitch api = new GetEventRemindSwitch();
        api.data.deviceId = deviceId;
        api.data.type = channelId;
        GetEventRemindSwitch.Response response = (GetEventRemindSwitch.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.enable;
    }

    /**
     * Sends LinkageDelete with the door id and the list of bell ids. The reply must carry data, or
     * the call throws. removeBatch forwards here. setTags sends LinkageAdd with the same two
     * fields.
     */
    @Override
    public boolean addTags(String doorbellAccessCode, List<String> tagIds, int businessId) throws BusinessException {
        LinkageDelete api = new LinkageDelete();
        api.data.doorId = doorbellAccessCode;
        api.data.bellIds = tagIds;
        LinkageDelete.Response response = (LinkageDelete.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes accessory alarm messages by alarm id with DeleteApAlarmMessage. Only a null reply
     * throws.
     */
    @Override
    public boolean deleteItems(String deviceId, String apId, List<Long> alarmIds, int businessId) throws BusinessException {
        DeleteApAlarmMessage api = new DeleteApAlarmMessage();
        api.data.apId = apId;
        api.data.deviceId = deviceId;
        api.data.alarmIds = alarmIds;
        DeleteApAlarmMessage.Response response = (DeleteApAlarmMessage.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the motion detection parameters of one channel and lets ResponseConverter.convert map
     * the reply data onto MotionRegionInfo. queryMotionRegion forwards here.
     */
    @Override
    public MotionRegionInfo getMotionRegion(String deviceId, String channelId, int businessId) throws BusinessException {
        MotionDetectParamGet api = new MotionDetectParamGet();
        api.data.deviceId = deviceId;
        api.data.channelId = channelId;
        MotionDetectParamGet.Response response = (MotionDetectParamGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        // The anonymous TypeToken subclass keeps the generic type at runtime, so the converter
        // receives MotionRegionInfo as a reflect Type to build into.
        Type type = new TypeToken<MotionRegionInfo>() {
        }.getType();
        MotionRegionInfo motionRegion = (MotionRegionInfo) ResponseConverter.convert(response.data, type);
        return motionRegion;
    }

    /**
     * Returns the time text from DefenceDelayTimeGet as it arrives. setLock writes the same value
     * with DefenceDelayTimeSet. getDeviceCode forwards here.
     */
    @Override
    public String getServerUrl(String deviceId, int businessId) throws BusinessException {
        DefenceDelayTimeGet api = new DefenceDelayTimeGet();
        api.data.deviceId = deviceId;
        DefenceDelayTimeGet.Response response = (DefenceDelayTimeGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.time;
    }

    /**
     * Returns the sound text from AlarmSoundGet. getAlarmSoundType forwards here, and
     * setOnlineFlag writes the value back with AlarmSoundSet.
     */
    @Override
    public String getDeviceSn(String deviceId, int businessId) throws BusinessException {
        AlarmSoundGet api = new AlarmSoundGet();
        api.data.deviceId = deviceId;
        AlarmSoundGet.Response response = (AlarmSoundGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.sound;
    }

    /**
     * Returns the time text from AlarmContinueTimeGet, unparsed. getSirenTime hands it on as it
     * is. getAlarmVolume parses it into seconds, 0 when empty.
     */
    @Override
    public String getDeviceName(String deviceId, int businessId) throws BusinessException {
        AlarmContinueTimeGet api = new AlarmContinueTimeGet();
        api.data.deviceId = deviceId;
        AlarmContinueTimeGet.Response response = (AlarmContinueTimeGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.time;
    }

    /**
     * Asks, with executeWithToken and the given access token, what the server knows about a device
     * before binding it. devSn goes out as deviceId, devID as deviceCodeModel, insID as
     * deviceModelName and devModel as imeiCode. Only a null reply throws. The data part goes to
     * ResponseConverter.convertDeviceAddInfo as it is.
     */
    @Override
    public DeviceAddInfo addDevice(String devSn, String devID, String insID, String devModel, String accessToken, int businessId) throws BusinessException {
        UserDeviceInfoToBindGet api = new UserDeviceInfoToBindGet();
        api.data.deviceId = devSn;
        api.data.deviceCodeModel = devID;
        api.data.deviceModelName = insID;
        api.data.imeiCode = devModel;
        UserDeviceInfoToBindGet.Response response = (UserDeviceInfoToBindGet.Response) ApiClient.getInstance().executeWithToken(api, accessToken, businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertDeviceAddInfo(response.data);
    }

    /**
     * Links an accessory to a camera channel with SetApLinkage. hasPreset is sent as 1 or 0. A
     * null reply returns false rather than throwing, which is the difference from most setters
     * here. bindLinkage forwards here.
     */
    @Override
    public boolean saveLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int businessId) throws BusinessException {
        SetApLinkage api = new SetApLinkage();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        api.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        api.data.linkChannelId = linkageInfo.getLinkChannelId();
        api.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        SetApLinkage.Response response = (SetApLinkage.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null) {
            return false;
        }
        return true;
    }
    /**
     * Sends a PtzMove with the three axis speeds and a duration through the shared ApiClient; the
     * reply must carry data. controlPtz forwards here. setLocation sends the same request through
     * a separate client.
     */
    @Override
    public boolean setGeofence(String deviceId, String channelId, double horizontal, double vertical, double zoom, long seconds, int businessId) throws BusinessException {
        PtzMove api = new PtzMove();
        api.data.deviceId = deviceId;
        // Concatenating with "" turns the channel into a String, so a null channelId goes out as
        // the text "null".
        api.data.channelId = ""+channelId;
        api.data.vertical = vertical;
        api.data.horizontal = horizontal;
        api.data.zoom = zoom;
        api.data.duration = seconds;
        PtzMove.Response response = (PtzMove.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the type text that DepartDefenceStateGet reports for one accessory of the device.
     * getChannelState forwards here.
     */
    @Override
    public String getDeviceProperty(String deviceId, String accessoryId, int businessId) throws BusinessException {
        DepartDefenceStateGet api = new DepartDefenceStateGet();
        api.data.deviceId = deviceId;
        api.data.accessoryId = accessoryId;
        DepartDefenceStateGet.Response response = (DepartDefenceStateGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.type;
    }

    /**
     * Lists cloud records for a RecordQuery. Times, record id, count and type are copied into
     * QueryCloudRecords, and ResponseConverter.convertRecords receives the original query along
     * with the records. queryCloudRecords forwards here. A non-empty record id that is not a
     * number makes Long.parseLong throw NumberFormatException before the request is sent.
     */
    @Override
    public List<RecordInfo> queryRecords(RecordQuery query, int businessId) throws BusinessException {
        QueryCloudRecords api = new QueryCloudRecords();
        api.data.deviceId = query.getDeviceId();
        api.data.channelId = ""+query.getChannelId();
        // DateUtils.formatDateTime turns the query's begin and end times into the local date-time
        // text that the request expects.
        api.data.localBeginTime = DateUtils.formatDateTime(query.getBeginTime());
        api.data.localEndTime = DateUtils.formatDateTime(query.getEndTime());
        // A query naming a record asks for that record; otherwise recordId is -1 (any).
        api.data.recordId = TextUtils.isEmpty(query.getRecordId()) ? -1L : Long.parseLong(query.getRecordId());
        api.data.count = query.getCount();
        api.data.type = query.getType();
        // The log shows the id as the caller gave it, so an empty id appears empty in the log
        // while the request carries -1.
        Logger2.log("SaasService", "recordId=" + query.getRecordId());
        QueryCloudRecords.Response response = (QueryCloudRecords.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null ||
                response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertRecords(response.data.records, query);
    }

    /**
     * Reads a remote device's firmware version with RemoteDeviceVersionGet, using the id as
     * accessDeviceId. fetchUpgradeInfo forwards here. getLatestUpgrade does the same with
     * DeviceVersionGet and the deviceId field.
     */
    @Override
    public UpgradeInfo getUpgradeInfo(String devID, int businessId) throws BusinessException {
        RemoteDeviceVersionGet api = new RemoteDeviceVersionGet();
        api.data.accessDeviceId = devID;
        RemoteDeviceVersionGet.Response response = (RemoteDeviceVersionGet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.setCurrentVersion(response.data.version);
        upgradeInfo.setCanBeUpgrade(response.data.canBeUpgrade);
        // The upgrade block is read only when canBeUpgrade is true. Otherwise description, URL and
        // target version stay unset on the returned UpgradeInfo.
        if (response.data.canBeUpgrade) {
            upgradeInfo.setUpgradeDescription(response.data.upgradeInfo.description);
            upgradeInfo.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            upgradeInfo.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return upgradeInfo;
    }

    /**
     * Reads an accessory's upgrade progress (version, percent, status) from GetApUpgradeProgress
     * and copies the three values into an UpgradeStatusInfo.
     */
    @Override
    public UpgradeStatusInfo queryUpgradeStatus(String deviceId, String apId, int businessId) throws BusinessException {
        GetApUpgradeProgress api = new GetApUpgradeProgress();
        api.data.deviceId = deviceId;
        api.data.apId = apId;
        GetApUpgradeProgress.Response response = (GetApUpgradeProgress.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo statusInfo = new UpgradeStatusInfo();
        statusInfo.setVersion(response.data.version);
        statusInfo.setPercent(response.data.percent);
        statusInfo.setStatus(response.data.status);
        return (statusInfo);
    }

    /**
     * Reads an enable state with TransferGetEnable. The jsonArray text goes out as the type, and
     * ResponseConverter.parseEnable turns the reply into the boolean. addChannel forwards here.
     * setOptionFlag writes the same kind of switch with TransferSetEnable.
     */
    @Override
    public boolean setMotionRegion(String deviceId, String channelId, String jsonArray, int businessId) throws BusinessException {
        TransferGetEnable api = new TransferGetEnable();
        api.data.deviceId = deviceId;
        // An empty or null channelId leaves the request's channelId at its default value instead
        // of sending an empty string.
        if(!TextUtils.isEmpty(channelId))
            api.data.channelId = channelId;
        api.data.type = jsonArray;
        TransferGetEnable.Response response = (TransferGetEnable.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.parseEnable(response);
    }

    /**
     * Writes the AlarmContinueTimeSet time text; a reply without data throws. Both setAlarmVolume
     * (seconds as decimal text) and setSirenTime (text passed through) end here.
     */
    @Override
    public boolean checkPermission(String deviceId, String time, int businessId) throws BusinessException {
        AlarmContinueTimeSet api = new AlarmContinueTimeSet();
        api.data.deviceId = deviceId;
        api.data.content.time = time;
        AlarmContinueTimeSet.Response response = (AlarmContinueTimeSet.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches one push message by id and copies its fields into UniUserPushMessageInfo. Only a
     * null reply throws. contentH5Url becomes the message URL. The time text is parsed with
     * DateUtils.parseDateTime, while getSystemMessage uses DateUtils.parseTime for its time.
     */
    @Override
    public UniUserPushMessageInfo getUserPushMessage(long seriId, int businessId) throws BusinessException{
        GetUserPushMessageDetail api = new GetUserPushMessageDetail();
        api.data.msgId = seriId;
        GetUserPushMessageDetail.Response response = (GetUserPushMessageDetail.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        UniUserPushMessageInfo pushMessageInfo = new UniUserPushMessageInfo();
        pushMessageInfo.setId(response.data.msgId);
        pushMessageInfo.setTitle(response.data.title);
        pushMessageInfo.setContent(response.data.content);
        pushMessageInfo.setType(response.data.type);
        pushMessageInfo.setChannelId(response.data.channelId);
        pushMessageInfo.setDeviceId(response.data.deviceId);
        pushMessageInfo.setUrl(response.data.contentH5Url);
        pushMessageInfo.setTemplateParam(response.data.templateParam);
        pushMessageInfo.setTime(DateUtils.parseDateTime(response.data.time));
        return pushMessageInfo;
    }

    /**
     * Builds one MsgListElement per RecommendElement, in list order, and sends them together. A
     * null parms list throws NullPointerException in the loop. An empty list sends an empty
     * msgList. The reply must carry data.
     */
    @Override
    public boolean submitRecommendations(List<RecommendElement> parms, int businessId) throws BusinessException {
        SetDeviceMessageUserRecommend api = new SetDeviceMessageUserRecommend();
        List<SetDeviceMessageUserRecommend.RequestData.MsgListElement> msgList = new ArrayList<>();
        for (RecommendElement one : parms) {
            SetDeviceMessageUserRecommend.RequestData.MsgListElement msgListElement =
                    new SetDeviceMessageUserRecommend.RequestData.MsgListElement();
            // alarmId, channelId, deviceId and type are copied as they stand, so a null stays null
            // in the request.
            msgListElement.alarmId = one.alarmId == null ? null : one.alarmId;
            msgListElement.channelId = one.channelId == null ? null : one.channelId;
            msgListElement.deviceId = one.deviceId == null ? null : one.deviceId;
            msgListElement.submit = one.submit;
            msgListElement.type = one.type == null ? null : one.type;
            msgList.add(msgListElement);
        }

        api.data.msgList = msgList;
        SetDeviceMessageUserRecommend.Response response = (SetDeviceMessageUserRecommend.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the pop-up system messages and leaves the mapping to
     * ResponseConverter.convertSystemMessages. querySystemMessages forwards here.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessages(int businessId) throws BusinessException {
        GetSystemMessagePop api = new GetSystemMessagePop();
        GetSystemMessagePop.Response response = (GetSystemMessagePop.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertSystemMessages(response);
    }

    /**
     * Queries the siren state with QuerySiren and builds a SoundCameraStatusInfo with the device
     * id, the countdown time, the parsed client time and the white light flag.
     * checkSoundCameraStatus forwards here. getSoundCameraState is the variant that also reads the
     * search light.
     */
    public SoundCameraStatusInfo getDeviceOrientation(String deviceId, String clientLocalTime, int businessId) throws BusinessException {
        QuerySiren api = new QuerySiren();
        api.data.deviceId = deviceId;
        api.data.clientLocalTime = clientLocalTime;
        QuerySiren.Response response = (QuerySiren.Response) ApiClient.getInstance().execute(api,businessId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseTime(response.data.clientLocalTime));
        // "on".equals is null-safe: a missing or differently spelled whiteLight value reads as
        // off.
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        return soundCameraStatusInfo;

    }

    /**
     * Sends one DeviceListElement per channel of the request in a single batch and converts the
     * reply data into one CloudStateInfo. getCloudStorage sends the same batch request but
     * converts it into a list of CloudStorageInfo.
     */
    @Override
    public CloudStateInfo getCloudState(ChannelRequest channels, int businessId) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet api = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean channelBean : channels.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement element = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            element.deviceId = channelBean.getDeviceId();
            element.channelId = channelBean.getChannelId();
            // The elements are appended to the deviceList the request object already holds, so the
            // order of the request follows the order of channels.getChannels().
            api.data.deviceList.add(element);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        Type type = new TypeToken<CloudStateInfo>() {
        }.getType();
        CloudStateInfo cloudStateInfo = (CloudStateInfo) ResponseConverter.convert(response.data, type);
        return cloudStateInfo;
    }

    /**
     * Reads zoom and focus values for several channels of one device. The groupId argument fills
     * deviceId, and ResponseConverter.convertZoomFocus needs that id again to label the results.
     * getZoomFocusInfos forwards here.
     */
    @Override
    public List<ZoomFocusInfo> listDeviceStatus(String groupId, List<Integer> numberList, int businessId) throws BusinessException {
        GetZoomFocus api = new GetZoomFocus();
        api.data.deviceId = groupId;
        api.data.channels = numberList;
        GetZoomFocus.Response response = (GetZoomFocus.Response) ApiClient.getInstance().execute(api, businessId);
        if (response == null
                || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.convertZoomFocus(groupId,response);
    }

    /**
     * Binds a device to the account with UserDeviceBind through executeWithToken, then copies the
     * bind result. Only a null reply throws. The service time goes from seconds to whole days by
     * integer division: "2592000" becomes "30", "86399" becomes "0", an empty value becomes "" and
     * "-1" stays "-1". A non-numeric value makes Integer.valueOf throw NumberFormatException.
     */
    @Override
    public DeviceBindResult addRemoteDevice(String deviceId, String code, String deviceKey, String imeiCode, String longitude,
                                            String latitude, String deviceUsername, String devicePassword, String accessToken,int businessId) throws BusinessException {
        UserDeviceBind api = new UserDeviceBind();
        api.data.deviceId = deviceId;
        api.data.code = code;
        api.data.deviceKey = deviceKey;
        api.data.longitude = longitude;
        api.data.latitude = latitude;
        api.data.deviceUsername = deviceUsername;
        api.data.devicePassword = devicePassword;
        api.data.imeiCode = imeiCode;
        UserDeviceBind.Response response = (UserDeviceBind.Response) ApiClient.getInstance().executeWithToken(api, accessToken,businessId);
        if (response == null
                ) {
            throw new BusinessException(9);
        }
        DeviceBindResult bindResult = new DeviceBindResult();
        bindResult.setBindStatus(response.data.bindStatus);
        bindResult.setDeviceName(response.data.deviceName);
        bindResult.setUserAccount(response.data.userAccount);
        bindResult.setRecordSaveDays(response.data.recordSaveDays);
        bindResult.setStreamType(response.data.streamType);
        // service time arrives in seconds and is stored in days; "-1" is passed through as is
        bindResult.setServiceTime("-1".equals(response.data.seviceTime)?response.data.seviceTime:
                TextUtils.isEmpty(response.data.seviceTime)?"":""+(Integer.valueOf(response.data.seviceTime)/(24*60*60)));
        return bindResult;
    }

    /**
     * Hands all eight values to ApiClient.notifyDeviceStatus unchanged. Nothing is returned and no
     * BusinessException is declared, so any result stays inside the client.
     */
    @Override
    public void notifyDeviceStatus(String sn, String channelNo, String fromWhichName, String isCall, String intent, String code, int businessId, String token) {
        ApiClient.getInstance().notifyDeviceStatus(sn, channelNo, fromWhichName, isCall, intent, code, businessId, token);
    }


    /**
     * Sets one camera channel's linkage with DeviceLinkageSet through request(). The result is
     * only whether a reply came back: a null reply gives false and never an exception. setLinkage
     * forwards here.
     */
    @Override
    public boolean updateLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        DeviceLinkageSet deviceLinkageSet = new DeviceLinkageSet();
        deviceLinkageSet.data.deviceId = deviceId;
        deviceLinkageSet.data.channelId = channelId;
        deviceLinkageSet.data.linkDeviceId = linkageInfo.getLinkDeviceId();
        deviceLinkageSet.data.linkChannelId = linkageInfo.getLinkChannelId();
        deviceLinkageSet.data.hasPreset = linkageInfo.isHasPreset() ? 1 : 0;
        return ApiClient.getInstance().request(deviceLinkageSet, timeout) != null;
    }

    /**
     * Fetches one page of group channels, starting after bindId and at most limit entries, and
     * converts it with ResponseConverter.toGroupChannelList. Only a null reply throws.
     */
    @Override
    public List<GroupChannelInfo> listGroupChannels(Long bindId, int limit, int timeout) throws BusinessException {
        GroupChannelListPageGet groupChannelListPageGet = new GroupChannelListPageGet();
        groupChannelListPageGet.data.bindId = bindId;
        groupChannelListPageGet.data.limit = limit;
        GroupChannelListPageGet.Response response = (GroupChannelListPageGet.Response) ApiClient.getInstance().request(groupChannelListPageGet, timeout);
        if (response != null) {
            return ResponseConverter.toGroupChannelList(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads the local record plan of one channel as a SparseArray of time slices built by
     * ResponseConverter.toTimeSliceArray. getTimeSliceList reads the same converter's output for
     * the alarm plan. queryWeekPlan forwards here. setTimeSlices writes this plan.
     */
    @Override
    public SparseArray<List<TimeSlice>> getTimeSlices(String deviceId, String channelId, int timeout) throws BusinessException {
        LocalRecordPlanGet localRecordPlanGet = new LocalRecordPlanGet();
        localRecordPlanGet.data.deviceId = deviceId;
        List<Integer> arrayList = new ArrayList<>();
        // Integer.valueOf throws NumberFormatException for a non-numeric channelId, before any
        // request is sent.
        arrayList.add(Integer.valueOf(channelId));
        localRecordPlanGet.data.content.channels = arrayList;
        LocalRecordPlanGet.Response response = (LocalRecordPlanGet.Response) ApiClient.getInstance().request(localRecordPlanGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toTimeSliceArray(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Sends BellMusicConfig with only the ring index. setCustomConfig sends the same request with
     * a relate type and an optional channel as well.
     */
    @Override
    public boolean setChannelEnabled(String deviceId, int index, int timeout) throws BusinessException {
        BellMusicConfig bellMusicConfig = new BellMusicConfig();
        bellMusicConfig.data.deviceId = deviceId;
        bellMusicConfig.data.content.index = index;
        BellMusicConfig.Response response = (BellMusicConfig.Response) ApiClient.getInstance().request(bellMusicConfig, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes the call volume percent with CallVolumeSizeConfig. modifyDeviceValue forwards here,
     * and getCount reads the value back with CallVolumeSizeQuery.
     */
    @Override
    public boolean setChannelRecord(String deviceId, int percent, int timeout) throws BusinessException {
        CallVolumeSizeConfig callVolumeSizeConfig = new CallVolumeSizeConfig();
        callVolumeSizeConfig.data.deviceId = deviceId;
        callVolumeSizeConfig.data.content.percent = percent;
        CallVolumeSizeConfig.Response response = (CallVolumeSizeConfig.Response) ApiClient.getInstance().request(callVolumeSizeConfig, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Saves an accessory's guard plan: the area type, the delay flag and one rule per time slice,
     * in the plan's order. modifyGuardPlan forwards here, and getApGuardPlan reads the plan back
     * into the same shape.
     */
    @Override
    public boolean saveApGuardPlan(String deviceId, String apId, ApGuardPlanInfo apGuardPlanInfo, int timeout) throws BusinessException {
        SetApPlan setApPlan = new SetApPlan();
        setApPlan.data.deviceId = deviceId;
        setApPlan.data.apId = apId;
        // A plan without an area type is sent as "delay".
        setApPlan.data.defenceAreaType = apGuardPlanInfo.getDefenceAreaType() == null ? "delay" : apGuardPlanInfo.getDefenceAreaType();
        setApPlan.data.enableDelay = apGuardPlanInfo.getEnableDelay();
        List<TimeSlice> rules = apGuardPlanInfo.getRules();
        List<SetApPlan.RequestData.RulesElement> arrayList = new ArrayList<>();
        // A null rule list throws NullPointerException. An empty list sends an empty rule list.
        for (TimeSlice timeSlice : rules) {
            SetApPlan.RequestData.RulesElement rulesElement = new SetApPlan.RequestData.RulesElement();
            rulesElement.beginTime = timeSlice.getBeginTime();
            rulesElement.endTime = timeSlice.getEndTime();
            rulesElement.period = timeSlice.getPeriod();
            arrayList.add(rulesElement);
        }
        setApPlan.data.rules = arrayList;
        SetApPlan.Response response = (SetApPlan.Response) ApiClient.getInstance().request(setApPlan, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device actions configured for the given geofence preset ids;
     * ResponseConverter.toGeofencePresetInfo builds the result. getGeofencePresets forwards here.
     */
    @Override
    public GeofencePresetInfo getGeofencePreset(List<String> presetIds, int timeout) throws BusinessException {
        GetPresetDeviceActionConfig getPresetDeviceActionConfig = new GetPresetDeviceActionConfig();
        getPresetDeviceActionConfig.data.presetId = presetIds;
        GetPresetDeviceActionConfig.Response response = (GetPresetDeviceActionConfig.Response) ApiClient.getInstance().request(getPresetDeviceActionConfig, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toGeofencePresetInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Adds a ring sound from its name, type, URL and relate type. getRelateType() must not be
     * null, because its name() is sent. uploadRingtone forwards here.
     */
    @Override
    public boolean uploadRing(String deviceId, String channel, UploadRingRequest uploadRingRequest, int timeout) throws BusinessException {
        AddSound addSound = new AddSound();
        addSound.data.deviceId = deviceId;
        addSound.data.content.name = uploadRingRequest.getName();
        addSound.data.content.type = uploadRingRequest.getRingType();
        addSound.data.content.url = uploadRingRequest.getUrl();
        addSound.data.content.relateType = uploadRingRequest.getRelateType().name();
        // With a channel, the device id is repeated as sn and the channel is sent as chan. Without
        // a channel both fields keep their defaults. setRelation, getRingtoneConfig and
        // setCustomConfig follow the same rule.
        if (!TextUtils.isEmpty(channel)) {
            AddSound.RequestData.Content content = addSound.data.content;
            content.sn = deviceId;
            content.chan = channel;
        }
        AddSound.Response response = (AddSound.Response) ApiClient.getInstance().request(addSound, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches full device details for several devices in one request; each entry carries the
     * device id and its accessory and channel id lists. fetchDevices is the variant that sends
     * only ids. Only a null reply throws.
     */
    @Override
    public List<DHDevice> getDevicesByLite(List<BaseDeviceLite> devices, int timeout) throws BusinessException {
        DeviceDetailsInfoGetByDeviceIds deviceDetailsInfoGetByDeviceIds = new DeviceDetailsInfoGetByDeviceIds();
        List<DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement> arrayList = new ArrayList<>();
        for (BaseDeviceLite baseDeviceLite : devices) {
            DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement deviceListElement = new DeviceDetailsInfoGetByDeviceIds.RequestData.DeviceListElement();
            deviceListElement.deviceId = baseDeviceLite.getDeviceId();
            deviceListElement.apList = baseDeviceLite.getApIdList();
            deviceListElement.channelList = baseDeviceLite.getChannelIdList();
            arrayList.add(deviceListElement);
        }
        deviceDetailsInfoGetByDeviceIds.data.deviceList = arrayList;
        DeviceDetailsInfoGetByDeviceIds.Response response = (DeviceDetailsInfoGetByDeviceIds.Response) ApiClient.getInstance().request(deviceDetailsInfoGetByDeviceIds, timeout);
        if (response != null) {
            return ResponseConverter.toDeviceList(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Sends SearchLightWorkModeSet with the index as decimal text, for example 2 as "2". Any
     * non-null reply returns true, otherwise the call throws. setSearchLightMode forwards here.
     */
    @Override
    public boolean setMute(String deviceId, int index, int timeout) throws BusinessException {
        SearchLightWorkModeSet searchLightWorkModeSet = new SearchLightWorkModeSet();
        searchLightWorkModeSet.data.deviceId = deviceId;
        searchLightWorkModeSet.data.content.index = String.valueOf(index);
        if (ApiClient.getInstance().request(searchLightWorkModeSet, timeout) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Sends OpenDoor for the device and returns whether any reply came back. A null reply gives
     * false rather than an exception. startSearch forwards here.
     */
    @Override
    public boolean checkStatus(String deviceId, int timeout) throws BusinessException {
        OpenDoor openDoor = new OpenDoor();
        openDoor.data.deviceId = deviceId;
        return ApiClient.getInstance().request(openDoor, timeout) != null;
    }

    /**
     * Stores the device's SIM contact numbers. Each phone's list position becomes its index as
     * text, so ["a","b"] is sent as index "0" with "a" and index "1" with "b". removeItems
     * forwards here. listDeviceTags reads the numbers back in order.
     */
    @Override
    public boolean assignTags(String deviceId, List<String> phones, int timeout) throws BusinessException {
        SIMContactSet simContactSet = new SIMContactSet();
        simContactSet.data.deviceId = deviceId;
        List<SIMContactSet.RequestData.Content.DetailsElement> arrayList = new ArrayList<>();
        for (int index = 0; index < phones.size(); index++) {
            SIMContactSet.RequestData.Content.DetailsElement detailsElement = new SIMContactSet.RequestData.Content.DetailsElement();
            detailsElement.index = index + "";
            detailsElement.phone = phones.get(index);
            arrayList.add(detailsElement);
        }
        simContactSet.data.content.details = arrayList;
        SIMContactSet.Response response = (SIMContactSet.Response) ApiClient.getInstance().request(simContactSet, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Writes the defence delay time text with DefenceDelayTimeSet. getServerUrl reads it back.
     */
    @Override
    public boolean setLock(String deviceId, String time, int timeout) throws BusinessException {
        DefenceDelayTimeSet defenceDelayTimeSet = new DefenceDelayTimeSet();
        defenceDelayTimeSet.data.deviceId = deviceId;
        defenceDelayTimeSet.data.content.time = time;
        DefenceDelayTimeSet.Response response = (DefenceDelayTimeSet.Response) ApiClient.getInstance().request(defenceDelayTimeSet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Requests an authorization code for the given client id and redirect URL and returns the
     * reply data object itself, not a copy.
     */
    @Override
    public GetGoogleAuthCode.ResponseData getGoogleAuthCode(String clientId, String redirectUrl, int timeout) throws BusinessException {
        GetGoogleAuthCode getGoogleAuthCode = new GetGoogleAuthCode();
        GetGoogleAuthCode.RequestData requestData = getGoogleAuthCode.data;
        requestData.clientId = clientId;
        requestData.redirectUrl = redirectUrl;
        GetGoogleAuthCode.Response response = (GetGoogleAuthCode.Response) ApiClient.getInstance().request(getGoogleAuthCode, timeout);
        if (response != null && response.data != null) {
            return response.data;
        }
        throw new BusinessException(9);
    }

    /**
     * Reads which days of a month have cloud records. A null event type is sent as "", otherwise
     * its description. ResponseConverter.toBooleanArray turns the bitmap into the result array.
     * checkRecordEvents does the same for local records.
     */
    @Override
    public boolean[] getRecordExistence(String deviceId, String channelId, int year, int month, RecordInfo.RecordEventType eventType, int timeout) throws BusinessException {
        QueryCloudRecordBitmap queryCloudRecordBitmap = new QueryCloudRecordBitmap();
        queryCloudRecordBitmap.data.deviceId = deviceId;
        queryCloudRecordBitmap.data.channelId = channelId;
        queryCloudRecordBitmap.data.year = year;
        queryCloudRecordBitmap.data.month = month;
        queryCloudRecordBitmap.data.type = eventType == null ? "" : eventType.getDescription();
        QueryCloudRecordBitmap.Response response = (QueryCloudRecordBitmap.Response) ApiClient.getInstance().request(queryCloudRecordBitmap, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toBooleanArray(response.data.bitmap);
        }
        throw new BusinessException(9);
    }

    /**
     * Fetches one page of the devices in a group, after bindId and at most limit entries. The
     * group id is passed to ResponseConverter.toGroupDeviceList as well, so the results can carry
     * it. Only a null reply throws.
     */
    @Override
    public List<DHGroupDeviceLite> listGroupDevices(long groupId, long bindId, int limit, int timeout) throws BusinessException {
        GetGroupDeviceList getGroupDeviceList = new GetGroupDeviceList();
        getGroupDeviceList.data.bindId = bindId;
        getGroupDeviceList.data.limit = limit;
        getGroupDeviceList.data.groupId = groupId;
        GetGroupDeviceList.Response response = (GetGroupDeviceList.Response) ApiClient.getInstance().request(getGroupDeviceList, timeout);
        if (response != null) {
            return ResponseConverter.toGroupDeviceList(response, groupId);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads the light time setting; ResponseConverter.toLightTimeInfo turns it into a
     * ResponseMapInfo. getSearchLightTime forwards here, and setCapability writes it.
     */
    @Override
    public ResponseMapInfo getResponseMap(String deviceId, int timeout) throws BusinessException {
        LightTimeGet lightTimeGet = new LightTimeGet();
        lightTimeGet.data.deviceId = deviceId;
        LightTimeGet.Response response = (LightTimeGet.Response) ApiClient.getInstance().request(lightTimeGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toLightTimeInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Like getDeviceOrientation, but built from SirenLightsStatusQuery, whose client time sits in
     * the content block. It also reads the search light, so the result carries both light flags.
     * getSoundCameraStatus forwards here.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraState(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        SirenLightsStatusQuery sirenLightsStatusQuery = new SirenLightsStatusQuery();
        sirenLightsStatusQuery.data.deviceId = deviceId;
        sirenLightsStatusQuery.data.content.clientLocalTime = clientLocalTime;
        SirenLightsStatusQuery.Response response = (SirenLightsStatusQuery.Response) ApiClient.getInstance().request(sirenLightsStatusQuery, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo soundCameraStatusInfo = new SoundCameraStatusInfo();
        soundCameraStatusInfo.setDeviceId(deviceId);
        soundCameraStatusInfo.setCountDownTime(response.data.time);
        soundCameraStatusInfo.setClientLocalTime(DateUtils.parseTime(response.data.clientLocalTime));
        soundCameraStatusInfo.setWhiteLightOn("on".equals(response.data.whiteLight));
        soundCameraStatusInfo.setSearchLightOn("on".equals(response.data.searchLight));
        return soundCameraStatusInfo;
    }

    /**
     * Asks which abilities are enabled, for the device as a whole and for single channels. A null
     * or empty type list or map leaves that part of the request empty.
     * ResponseConverter.toAbilityStatusInfo receives the request as well as the reply, so it can
     * match answers to what was asked. queryAbilityStatus forwards here.
     */
    @Override
    public AbilityStatusInfo getAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException {
        AbilityEnableQuery abilityEnableQuery = new AbilityEnableQuery();
        abilityEnableQuery.data.deviceId = deviceId;
        if (deviceTypes != null && !deviceTypes.isEmpty()) {
            for (String type : deviceTypes) {
                AbilityEnableQuery.RequestData.DeviceElement deviceElement = new AbilityEnableQuery.RequestData.DeviceElement();
                deviceElement.type = type;
                abilityEnableQuery.data.device.add(deviceElement);
            }
        }
        if (channelTypes != null && !channelTypes.keySet().isEmpty()) {
            // The channel order in the request follows the map's key order. Each key must be
            // decimal text, because Integer.valueOf throws NumberFormatException otherwise.
            for (String channelId : channelTypes.keySet()) {
                AbilityEnableQuery.RequestData.ChannelsElement channelsElement = new AbilityEnableQuery.RequestData.ChannelsElement();
                List<String> types = channelTypes.get(channelId);
                channelsElement.channelId = Integer.valueOf(channelId);
                channelsElement.type = types;
                abilityEnableQuery.data.channels.add(channelsElement);
            }
        }
        AbilityEnableQuery.Response response = (AbilityEnableQuery.Response) ApiClient.getInstance().request(abilityEnableQuery, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAbilityStatusInfo(abilityEnableQuery, response);
    }

    /**
     * Deletes several device groups by id in one request; true on any reply, otherwise
     * BusinessException.
     */
    @Override
    public boolean deleteEntries(List<Long> groupIds, int timeout) throws BusinessException {
        DeviceGroupBatchDelete deviceGroupBatchDelete = new DeviceGroupBatchDelete();
        deviceGroupBatchDelete.data.groupId = groupIds;
        if (((DeviceGroupBatchDelete.Response) ApiClient.getInstance().request(deviceGroupBatchDelete, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Writes one channel's video direction with VideoDirectionSet. setFlipStatus and
     * modifyFrameDirection forward here. getDeviceSecret reads the direction back.
     */
    @Override
    public boolean setDeviceName(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        VideoDirectionSet videoDirectionSet = new VideoDirectionSet();
        videoDirectionSet.data.deviceId = deviceId;
        videoDirectionSet.data.channelId = channelId;
        videoDirectionSet.data.content.direction = direction;
        VideoDirectionSet.Response response = (VideoDirectionSet.Response) ApiClient.getInstance().request(videoDirectionSet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reports an operation on a start-up advert with StartUpAdvertOperate; the operation text is
     * passed through. reportAdvertiseShow forwards here.
     */
    @Override
    public boolean setUserStatus(long advertisementId, String operation, int timeout) throws BusinessException {
        StartUpAdvertOperate startUpAdvertOperate = new StartUpAdvertOperate();
        startUpAdvertOperate.data.advertisementId = advertisementId;
        startUpAdvertOperate.data.operation = operation;
        if (((StartUpAdvertOperate.Response) ApiClient.getInstance().request(startUpAdvertOperate, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns two link status flags as an array: index 0 is googleLinkStatus and index 1 is the
     * second flag the reply carries. getServiceStates forwards here.
     */
    @Override
    public boolean[] getPermissions(int timeout) throws BusinessException {
        QueryBindStatusSync queryBindStatusSync = new QueryBindStatusSync();
        QueryBindStatusSync.Response response = (QueryBindStatusSync.Response) ApiClient.getInstance().request(queryBindStatusSync, timeout);
        if (response != null && response.data != null) {
            return new boolean[]{response.data.googleLinkStatus, response.data.alexaLinkStatus};
        }
        throw new BusinessException(9);
    }

    /**
     * Posts user feedback text with a contact e-mail. True on any reply, otherwise
     * BusinessException.
     */
    @Override
    public boolean setSwitch(String content, String email, int timeout) throws BusinessException {
        PostUserFeedback postUserFeedback = new PostUserFeedback();
        postUserFeedback.data.content = content;
        postUserFeedback.data.email = email;
        if (((PostUserFeedback.Response) ApiClient.getInstance().request(postUserFeedback, timeout)) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Renames a collection point from oldName to newName on one channel; the reply must carry
     * data. configureChannel forwards here.
     */
    @Override
    public boolean updateDeviceConfig(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException {
        RenameCollection renameCollection = new RenameCollection();
        renameCollection.data.deviceId = deviceId;
        renameCollection.data.channelId = channelId;
        renameCollection.data.oldName = oldName;
        renameCollection.data.newName = newName;
        RenameCollection.Response response = (RenameCollection.Response) ApiClient.getInstance().request(renameCollection, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Creates a public live share for one channel. The returned info gets the page from the reply,
     * but its expiry is the publicTime the caller sent, not a value from the server.
     * queryPublicLiveHistory forwards here.
     */
    @Override
    public UniPublicLiveInfo getPublicLive(String deviceId, String channelId, long publicTime, int timeout) throws BusinessException {
        CreatePublicLive createPublicLive = new CreatePublicLive();
        createPublicLive.data.deviceId = deviceId;
        createPublicLive.data.channelId = channelId;
        createPublicLive.data.publicTime = publicTime;
        CreatePublicLive.Response response = (CreatePublicLive.Response) ApiClient.getInstance().request(createPublicLive, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UniPublicLiveInfo uniPublicLiveInfo = new UniPublicLiveInfo();
        uniPublicLiveInfo.setPage(response.data.page);
        uniPublicLiveInfo.setPublicExpire(publicTime);
        return uniPublicLiveInfo;
    }

    /**
     * Reads the battery of one channel by sending a one-element channel list to
     * GetRemoteDeviceElectric. getElectricInfo(device, channel), queryChannelElectric and
     * getBatteryLevel(device, channel) all end here. listBatteryInfo sends the same request for
     * many channels.
     */
    @Override
    public DeviceEletricInfo getBatteryInfo(String deviceId, int channel, int timeout) throws BusinessException {
        List<Integer> arrayList = new ArrayList<>();
        arrayList.add(Integer.valueOf(channel));
        GetRemoteDeviceElectric getRemoteDeviceElectric = new GetRemoteDeviceElectric();
        getRemoteDeviceElectric.data.deviceId = deviceId;
        getRemoteDeviceElectric.data.channels = arrayList;
        GetRemoteDeviceElectric.Response response = (GetRemoteDeviceElectric.Response) ApiClient.getInstance().request(getRemoteDeviceElectric, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toElectricInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads the search light work mode into a ResponseMapInfo through
     * ResponseConverter.toSearchLightModeInfo. getSearchLightMode, getLightWorkMode and
     * queryLightMode forward here.
     */
    @Override
    public ResponseMapInfo queryResponseMap(String deviceId, int timeout) throws BusinessException {
        SearchLightWorkModeGet searchLightWorkModeGet = new SearchLightWorkModeGet();
        searchLightWorkModeGet.data.deviceId = deviceId;
        SearchLightWorkModeGet.Response response = (SearchLightWorkModeGet.Response) ApiClient.getInstance().request(searchLightWorkModeGet, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toSearchLightModeInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads one channel's record stream type with LocalRecordParamGet and returns the first
     * channel entry of the reply. No channel entries in the reply throws BusinessException, just
     * as a missing reply does. queryChannelConfig forwards here, and setDeviceAlias writes the
     * value.
     */
    @Override
    public String getAccessToken(String deviceId, String channelId, int timeout) throws BusinessException {
        LocalRecordParamGet localRecordParamGet = new LocalRecordParamGet();
        localRecordParamGet.data.deviceId = deviceId;
        // The channel is appended to the list the request already holds. A non-numeric channelId
        // throws NumberFormatException here.
        localRecordParamGet.data.content.channels.add(Integer.valueOf(channelId));
        LocalRecordParamGet.Response response = (LocalRecordParamGet.Response) ApiClient.getInstance().request(localRecordParamGet, timeout);
        if (response == null || response.data == null || response.data.channels == null || response.data.channels.isEmpty()) {
            throw new BusinessException(9);
        }
        return response.data.channels.get(0).streamType;
    }

    /**
     * Fetches the recommended device names for a model in a language. sendValidCode... no caller
     * in this class forwards here.
     */
    @Override
    public List<String> listNames(String deviceModelName, String language, int timeout) throws BusinessException {
        GetRecommendDeviceNames getRecommendDeviceNames = new GetRecommendDeviceNames();
        getRecommendDeviceNames.data.deviceModelName = deviceModelName;
        getRecommendDeviceNames.data.language = language;
        List<String> arrayList = new ArrayList<>();
        // A missing response or missing data throws BusinessException(9). Names are collected in
        // response order.
        GetRecommendDeviceNames.Response response = (GetRecommendDeviceNames.Response) ApiClient.getInstance().request(getRecommendDeviceNames, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // A null names list would throw NullPointerException in this loop, while an empty one
        // returns an empty list.
        for (GetRecommendDeviceNames.ResponseData.NamesElement namesElement : response.data.names) {
            arrayList.add(namesElement.name);
        }
        return arrayList;
    }

    /**
     * Asks the server to send a verification code to the account: type, account, the usage enum's
     * name and the area code. getUsage() and getAccountType() must not be null. sendValidCode
     * forwards here. getAccountToken later checks the code the user types in.
     */
    @Override
    public boolean verifyAccount(UniAccountUniversalInfo uniAccountUniversalInfo, int timeout) throws BusinessException {
        GetValidCode getValidCode = new GetValidCode();
        getValidCode.data.type = uniAccountUniversalInfo.getAccountType().type;
        getValidCode.data.account = uniAccountUniversalInfo.getAccount();
        getValidCode.data.usage = uniAccountUniversalInfo.getUsage().name();
        getValidCode.data.areaCode = uniAccountUniversalInfo.getAreaCode();
        if (ApiClient.getInstance().request(getValidCode, timeout) != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    // Device, record, sharing and account requests: each call sends a request through the API client
    // and converts the response, or throws a BusinessException when there is no usable response.

    @Override
    public boolean setDeviceAlias(String deviceSn, String channelId, String
            deviceAlias, int seq) throws BusinessException {
        // Builds a single channel entry whose streamType is the deviceAlias text and appends it to
        // the request's channel list. A non-numeric channelId makes Integer.valueOf throw before
        // sending.
        LocalRecordParamSet request = new LocalRecordParamSet();
        request.data.deviceId = deviceSn;
        LocalRecordParamSet.RequestData.Content.ChannelsElement channelsElement = new LocalRecordParamSet.RequestData.Content.ChannelsElement();
        channelsElement.channelId = Integer.valueOf(channelId);
        channelsElement.streamType = deviceAlias;
        request.data.content.channels.add(channelsElement);

        LocalRecordParamSet.Response response = (LocalRecordParamSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends the forgotten-password request with the account's type, account, verification code and
     * new password. Only a null reply throws.
     */
    @Override
    public boolean logoutAccount(UniAccountUniversalInfo account, int seq) throws BusinessException {
        ForgetPasswordYale request = new ForgetPasswordYale();
        request.data.type = account.getAccountType().type;
        request.data.account = account.getAccount();
        request.data.validCode = account.getValideCode();
        request.data.password = account.getPassword();

        ForgetPasswordYale.Response response = (ForgetPasswordYale.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends the PIR radius and the per-zone switches. Each entry of the SparseBooleanArray becomes
     * one element, in ascending key order. For example {0: true, 2: false} with flag 3 sends
     * radius 3 and the elements (0, "on") and (2, "off"). modifyChannelStates forwards here, and
     * getPirArea reads the setting back.
     */
    @Override
    public boolean setChannelFlags(String sn, int flag, SparseBooleanArray booleanArray, int seq) throws BusinessException {
        PirRadiusSet request = new PirRadiusSet();
        List<PirRadiusSet.RequestData.Content.ShapedEnableElement> list = new ArrayList();

        for (int i = 0; i < booleanArray.size(); i++) {
            PirRadiusSet.RequestData.Content.ShapedEnableElement element = new PirRadiusSet.RequestData.Content.ShapedEnableElement();
            element.index = booleanArray.keyAt(i);
            element.enable = booleanArray.valueAt(i) ? "on" : "off";
            list.add(element);
        }
        request.data.deviceId = sn;
        request.data.content.radius = flag;
        request.data.content.shapedEnable = list;
        PirRadiusSet.Response response = (PirRadiusSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    /**
     * Fetches the linkage messages that belong to one device alarm;
     * ResponseConverter.toDeviceLinkageMessages builds the list. Only a null reply throws.
     * queryLinkage forwards here.
     */
    @Override
    public List<UniLinkageMessageInfo> getLinkageMessages(String sn, String chn, long alarmId, int seq) throws BusinessException {
        GetDeviceLinkageMessage request = new GetDeviceLinkageMessage();
        request.data.alarmId = alarmId;
        request.data.channelId = chn;
        request.data.deviceId = sn;
        GetDeviceLinkageMessage.Response response = (GetDeviceLinkageMessage.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toDeviceLinkageMessages(response);
        }
    }

    /**
     * Sends RestartDevice for the given serial number; the reply must carry data. refreshChannel
     * forwards here.
     */
    @Override
    public boolean isSupported(String serialNo, int seq) throws BusinessException {
        RestartDevice request = new RestartDevice();
        request.data.deviceId = serialNo;
        RestartDevice.Response response = (RestartDevice.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Returns the call volume percent read with CallVolumeSizeQuery; the newConfig argument is
     * sent as the device id. queryDeviceValue forwards here.
     */
    @Override
    public int getCount(String newConfig, int seq) throws BusinessException {
        CallVolumeSizeQuery request = new CallVolumeSizeQuery();
        request.data.deviceId = newConfig;

        CallVolumeSizeQuery.Response response = (CallVolumeSizeQuery.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return response.data.percent;
        }
    }

    /**
     * Lists a channel's linkages with DeviceLinkagesGet and copies each one into a LinkageInfo, in
     * reply order. Only a null reply throws, so a reply without data or without a linkage list
     * fails with NullPointerException instead. getChannelLinkages forwards here.
     */
    @Override
    public List<LinkageInfo> listLinkages(String deviceSn, String chnId, int seq) throws BusinessException {
        DeviceLinkagesGet request = new DeviceLinkagesGet();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        DeviceLinkagesGet.Response response = (DeviceLinkagesGet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            List<LinkageInfo> infos = new ArrayList();
            List<DeviceLinkagesGet.ResponseData.LinkagesElement> linkages = response.data.linkages;

            for (DeviceLinkagesGet.ResponseData.LinkagesElement linkage : linkages) {
                LinkageInfo linkageInfo = new LinkageInfo();
                linkageInfo.setLinkDeviceId(linkage.linkDeviceId);
                linkageInfo.setLinkChannelId(linkage.linkChannelId);
                // hasPreset arrives as an int, and only 1 reads as true. updateLinkage sends it
                // the same way, as 1 or 0.
                linkageInfo.setHasPreset(linkage.hasPreset == 1);
                infos.add(linkageInfo);
            }

            return infos;
        }
    }

    /**
     * Pages through call records: the id marks where the page starts, count limits its size and
     * the timezone offset is passed through. ResponseConverter.toCallRecords builds the list.
     */
    @Override
    public List<CallRecordInfo> getCallRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException {
        GetCallRecordList request = new GetCallRecordList();
        request.data.deviceId = serialNo;
        request.data.timezoneOffset = timeOffset;
        request.data.callRecordId = id;
        request.data.count = count;
        GetCallRecordList.Response response = (GetCallRecordList.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toCallRecords(response);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * The unlock record form of getCallRecords: the same paging fields, sent with
     * GetOpenDoorRecord and converted by ResponseConverter.toUnlockRecords.
     */
    @Override
    public List<UnlockRecordInfo> getUnlockRecords(String serialNo, long id, int count, int timeOffset, int seq) throws BusinessException {
        GetOpenDoorRecord request = new GetOpenDoorRecord();
        request.data.timezoneOffset = timeOffset;
        request.data.deviceId = serialNo;
        request.data.recordId = id;
        request.data.count = count;
        GetOpenDoorRecord.Response response = (GetOpenDoorRecord.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toUnlockRecords(response);
        } else {
            throw new BusinessException(9);
        }
    }


    /**
     * Reports an advert operation with OperateAdvertisement; the second argument is sent as the
     * operation text. reportAdvertiseClick forwards here.
     */
    @Override
    public boolean unbindUser(long advertId, String deviceName, int seq) throws BusinessException {
        OperateAdvertisement request = new OperateAdvertisement();
        request.data.advertisementId = advertId;
        request.data.operation = deviceName;
        OperateAdvertisement.Response response = (OperateAdvertisement.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Fetches the linkage messages of one accessory alarm; the id argument fills apId and recordId
     * fills alarmId. Only a null reply throws.
     */
    @Override
    public List<UniLinkageMessageInfo> queryLinkageMessages(String serialNo, String id, long recordId, int seq) throws BusinessException {
        GetApLinkageMessage request = new GetApLinkageMessage();
        request.data.alarmId = recordId;
        request.data.apId = id;
        request.data.deviceId = serialNo;
        GetApLinkageMessage.Response response = (GetApLinkageMessage.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toApLinkageMessages(response);
        }
    }

    /**
     * Asks whether the introduction info of a model changed since updateTime. The type goes to
     * requestWithParam as its extra argument, and the reply's isUpdated text is returned
     * unchanged.
     */
    @Override
    public String getDeviceAddress(String req, String updateTime, String type, int seq) throws BusinessException {
        IntroductionInfosCheck request = new IntroductionInfosCheck();
        request.data.deviceModelName = req;
        request.data.updateTime = updateTime;
        IntroductionInfosCheck.Response response = (IntroductionInfosCheck.Response) ApiClient.getInstance().requestWithParam(request, type, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return response.data.isUpdated;
        }
    }

    /**
     * Sends the same batch storage request as getCloudState, but converts the reply data into a
     * list of CloudStorageInfo. queryCloudStorage forwards here.
     */
    @Override
    public List<CloudStorageInfo> getCloudStorage(ChannelRequest imeis, int seq) throws BusinessException {
        DeviceCloudCurrentStorageStrategyBatchGet request = new DeviceCloudCurrentStorageStrategyBatchGet();
        for (ChannelRequest.ChannelBean channel : imeis.getChannels()) {
            DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement data = new DeviceCloudCurrentStorageStrategyBatchGet.RequestData.DeviceListElement();
            data.deviceId = channel.getDeviceId();
            data.channelId = channel.getChannelId();
            request.data.deviceList.add(data);
        }
        DeviceCloudCurrentStorageStrategyBatchGet.Response response = (DeviceCloudCurrentStorageStrategyBatchGet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toCloudStorageInfos(response.data);
        }
    }

    /**
     * The local-record form of getRecordExistence: GetLocalRecordBitmap with the same year, month
     * and type rules, converted by ResponseConverter.toRecordBitmap.
     */
    @Override
    public boolean[] checkRecordEvents(String deviceSn, String chnId, int year, int month, RecordInfo.RecordEventType type, int seq) throws BusinessException {
        GetLocalRecordBitmap request = new GetLocalRecordBitmap();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.year = year;
        request.data.month = month;
        request.data.type = type == null ? "" : type.getDescription();
        GetLocalRecordBitmap.Response response = (GetLocalRecordBitmap.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return ResponseConverter.toRecordBitmap(response.data.bitmap);
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Writes the SIM settings: APN, auth mode, user name, password and number. modifySimInfo
     * forwards here, and getSimInfo reads the same five fields back.
     */
    @Override
    public boolean bindSim(String deviceSn, SIMInfo simInfo, int seq) throws BusinessException {
        SIMInfoSet request = new SIMInfoSet();
        request.data.deviceId = deviceSn;
        request.data.content.apn = simInfo.getApn();
        request.data.content.authMode = simInfo.getAuthMode();
        request.data.content.userName = simInfo.getUserName();
        request.data.content.userPW = simInfo.getUserPW();
        request.data.content.number = simInfo.getNumber();
        SIMInfoSet.Response response = (SIMInfoSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Writes the music volume percent from the int argument. modifyLevel forwards here, and
     * getCapabilityValue reads the value back with MusicVolumeSizeQuery.
     */
    @Override
    public boolean setFlag(String serialNo, int newName, int seq) throws BusinessException {
        MusicVolumeSizeConfig request = new MusicVolumeSizeConfig();
        request.data.deviceId = serialNo;
        request.data.content.percent = newName;
        MusicVolumeSizeConfig.Response response = (MusicVolumeSizeConfig.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends UnbindEmailOrPhone with the account's type, account and verification code. Only a null
     * reply throws. checkAccountBound and isAccountLinked both forward here.
     */
    @Override
    public boolean checkAccount(UniAccountUniversalInfo account, int seq) throws BusinessException {
        UnbindEmailOrPhone request = new UnbindEmailOrPhone();
        request.data.type = account.getAccountType().type;
        request.data.account = account.getAccount();
        request.data.validCode = account.getValideCode();
        UnbindEmailOrPhone.Response response = (UnbindEmailOrPhone.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    /**
     * Sends one element per RecordInfo, with its id and region, in list order, plus the device,
     * the channel and the status text as type. The reply must carry data.
     */
    @Override
    public boolean saveRecords(List<RecordInfo> list, String deviceSn, String chnId, String status, int seq) throws BusinessException {
        DeleteCloudRecordByRecordIds request = new DeleteCloudRecordByRecordIds();

        for (RecordInfo recordInfo : list) {
            DeleteCloudRecordByRecordIds.RequestData.RecordsElement recordsElement = new DeleteCloudRecordByRecordIds.RequestData.RecordsElement();
            recordsElement.recordId = recordInfo.getId();
            recordsElement.region = recordInfo.getRegion();
            request.data.records.add(recordsElement);
        }

        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.type = status;
        DeleteCloudRecordByRecordIds.Response response = (DeleteCloudRecordByRecordIds.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends ShareDeviceAdd and returns the reply's userId text. The url argument fills deviceId
     * and name fills channelId. shareByEmail forwards here. sharePerUser builds the same share
     * list for ShareDeviceDelete.
     */
    @Override
    public String createShareLink(String url, String name, List<ShareInfo> shareInfo, int seq) throws BusinessException {
        ShareDeviceAdd request = new ShareDeviceAdd();
        request.data.deviceId = url;
        // An empty channel leaves channelId at its default value.
        if (!TextUtils.isEmpty(name)) {
            request.data.channelId = name;
        }

        // With no share entries the shareInfos field keeps its default rather than being set to an
        // empty list.
        if (shareInfo != null && !shareInfo.isEmpty()) {
            List<ShareDeviceAdd.RequestData.ShareInfosElement> list = new ArrayList();

            for (ShareInfo info : shareInfo) {
                ShareDeviceAdd.RequestData.ShareInfosElement shareInfoEntity = new ShareDeviceAdd.RequestData.ShareInfosElement();
                shareInfoEntity.account = info.getAccount();
                shareInfoEntity.accountType = info.getAccountType();
                shareInfoEntity.functions = info.getFunctions();
                list.add(shareInfoEntity);
            }

            request.data.shareInfos = list;
        }

        ShareDeviceAdd.Response response = (ShareDeviceAdd.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            String res = response.data.userId;
            return res;
        }
    }

    /**
     * Requests a login token with the GPS position and the type argument as password;
     * ResponseConverter.toLoginInfo builds the result. login forwards here.
     */
    @Override
    public UniLoginInfo loginByLocation(double longitude, double latitude, String type, int seq) throws BusinessException {
        GetTokenYale request = new GetTokenYale();
        request.data.gpsInfo.latitude = latitude;
        request.data.gpsInfo.longitude = longitude;
        request.data.password = type;
        GetTokenYale.Response response = (GetTokenYale.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toLoginInfo(response);
        }
    }

    /**
     * Reads one switch, whose name is the single entry of the request list, and returns the
     * reply's switch elements.
     */
    @Override
    public List<GetEnable.ResponseData.SwitchesElement> getSwitches(String unbind, int seq) throws BusinessException {
        GetEnable request = new GetEnable();
        List<String> list = new ArrayList();
        list.add(unbind);
        request.data.switches = list;
        GetEnable.Response response = (GetEnable.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            List<GetEnable.ResponseData.SwitchesElement> responseSwitches = response.data.switches;
            // Both branches give the same list, so a null switches field comes back as null.
            return responseSwitches == null ? null : responseSwitches;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Sends RemoteDebugSet with the type argument as log. debug is sent as "off" on every call.
     * getDescription reads the log value back.
     */
    @Override
    public boolean setGroupName(String serialNo, String type, int seq) throws BusinessException {
        RemoteDebugSet request = new RemoteDebugSet();
        request.data.deviceId = serialNo;
        request.data.content.log = type;
        request.data.content.debug = "off";
        RemoteDebugSet.Response response = (RemoteDebugSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Fetches the record of one alarm. ResponseConverter.toRecordInfo also receives the device id
     * and the type to fill in the record. Only a null reply throws.
     */
    @Override
    public RecordInfo getRecord(String deviceSn, String recordId, String type, int seq) throws BusinessException {
        GetRecordByAlarmId request = new GetRecordByAlarmId();
        request.data.deviceId = deviceSn;
        request.data.alarmId = recordId;
        request.data.type = type;
        GetRecordByAlarmId.Response response = (GetRecordByAlarmId.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return ResponseConverter.toRecordInfo(response, deviceSn, type);
        }
    }

    /**
     * Starts a device upgrade with UpgradeExcute; the config argument is sent as the package URL.
     * The reply must carry data.
     */
    @Override
    public boolean removeConfig(String deviceSn, String config, int seq) throws BusinessException {
        UpgradeExcute request = new UpgradeExcute();
        request.data.deviceId = deviceSn;
        request.data.content.packageUrl = config;
        UpgradeExcute.Response response = (UpgradeExcute.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Runs one preset action: a one-element list with the preset id and the action type. Only a
     * null reply throws. modifyRelation forwards here.
     */
    @Override
    public boolean resetConfig(String id, String newConfig, int seq) throws BusinessException {
        ImplementPresetAction request = new ImplementPresetAction();
        List<ImplementPresetAction.RequestData.PresetActionElement> list = new ArrayList();
        ImplementPresetAction.RequestData.PresetActionElement element = new ImplementPresetAction.RequestData.PresetActionElement();
        element.presetId = id;
        element.actionType = newConfig;
        list.add(element);
        request.data.presetAction = list;
        ImplementPresetAction.Response response = (ImplementPresetAction.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends LightTimeSet with the int as decimal text, for example 30 as "30". Only a null reply
     * throws. setSearchLightTime forwards here.
     */
    @Override
    public boolean setCapability(String sn, int type, int seq) throws BusinessException {
        LightTimeSet request = new LightTimeSet();
        request.data.deviceId = sn;
        request.data.content.index = String.valueOf(type);
        LightTimeSet.Response response = (LightTimeSet.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Requests an export of the account data to getExport(), checked with the verification code.
     * Only a null reply throws.
     */
    @Override
    public boolean unregisterAccount(UniAccountUniversalInfo account, int seq) throws BusinessException {
        ExportAccountInfo request = new ExportAccountInfo();
        // When the app provider reports app type 1, the type is sent as "email" whatever the
        // account's own type is.
        if (ProviderLocator.getAppProvider().getAppType() == 1) {
            request.data.type = "email";
        } else {
            request.data.type = account.getAccountType().type;
        }

        request.data.account = account.getExport();
        request.data.validCode = account.getValideCode();
        ExportAccountInfo.Response response = (ExportAccountInfo.Response) ApiClient.getInstance().request(request, seq);
        if (response == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }


    /**
     * Sends DeleteSound for the ring at the given index, with the relate type's name. The same sn
     * and chan rule as uploadRing applies. modifyRelateState forwards here.
     */
    @Override
    public boolean setRelation(DHDevice.RelateType modifyType, String deviceSn, String chnId, int modify, int seq) throws BusinessException {
        DeleteSound request = new DeleteSound();
        request.data.deviceId = deviceSn;
        request.data.content.index = modify;
        request.data.content.relateType = modifyType.name();
        if (!TextUtils.isEmpty(chnId)) {
            request.data.content.sn = deviceSn;
            request.data.content.chan = chnId;
        }
        DeleteSound.Response response = (DeleteSound.Response) ApiClient.getInstance().request(request, seq);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        } else {
            return true;
        }
    }

    /**
     * Sends Logout with the push id and returns whether any reply came back. It never throws on a
     * null reply.
     */
    @Override
    public boolean hasPermission(String pushId, int seq) throws BusinessException {
        Logout request = new Logout();
        request.data.clientPushId = pushId;
        Logout.Response response = (Logout.Response) ApiClient.getInstance().request(request, seq);
        return response != null;
    }

    /**
     * Saves a collection point with its name and the cruise flag, and returns the picture URL from
     * the reply. addCollectionPoint forwards here.
     */
    @Override
    public String createCollectionPoint(String deviceSn, String chnId, CollectionPointInfo point, int hPosition, boolean bCruise, String vPosition, int seq) throws BusinessException {
        SetCollection request = new SetCollection();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        request.data.name = point.getName();
        request.data.bCruise = bCruise;
        // A point without a picture URL leaves pic at its default value.
        if (!TextUtils.isEmpty(point.getPicUrl())) {
            request.data.pic = point.getPicUrl();
        }

        SetCollection.Response response = (SetCollection.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            return response.data.picUrl;
        } else {
            throw new BusinessException(9);
        }
    }

    /**
     * Reads a channel's public live share. Unlike getPublicLive, the expiry comes from the reply's
     * publicTime. getPublicLiveInfo forwards here.
     */
    @Override
    public UniPublicLiveInfo getPublicLiveUrl(String deviceSn, String chnId, int seq) throws BusinessException {
        GetPublicLive request = new GetPublicLive();
        request.data.deviceId = deviceSn;
        request.data.channelId = chnId;
        GetPublicLive.Response response = (GetPublicLive.Response) ApiClient.getInstance().request(request, seq);
        if (response != null && response.data != null) {
            UniPublicLiveInfo res = new UniPublicLiveInfo();
            res.setPage(response.data.page);
            res.setPublicExpire(response.data.publicTime);
            return res;
        } else {
            throw new BusinessException(9);
        }
    }

	
	/**
	 * Fetches a model's introduction pages in one language with sendWithToken and the product id.
	 * The raw body is cached in ModelInfoCache before CoverParam.convertIntroductionInfo builds
	 * the result. getDeviceAddState reads the cache without sending a request.
	 */
	@Override
	public DevIntroductionInfo addDeviceByCode(String language,
			String devModel, String devProductId, int timeout) throws BusinessException {
		IntroductionInfosGetByLanguageModel ir = new IntroductionInfosGetByLanguageModel();
		ir.data.deviceModelName = devModel;
		ir.data.language = language;
		
		IntroductionInfosGetByLanguageModel.Response resp = (IntroductionInfosGetByLanguageModel.Response) ApiClient.getInstance()
				.sendWithToken(ir, devProductId, timeout);
		// Only a null response is rejected here; resp.data.introductions goes to the converter unchecked.
		if (resp == null  ) {
			throw new BusinessException(9);
		}
		
		// For example, model "X1" and language "en" are cached under "X1_en_" followed by
		// ModelInfoCache.introductionFile.
		String fileName = devModel + "_" + language + "_" + ModelInfoCache.introductionFile;
		// The body is saved before conversion, so it stays in the cache even if the conversion on
		// the next line throws.
		ModelInfoCache.saveToCache(resp.getBody(), fileName);
		
		return CoverParam.convertIntroductionInfo(resp.data.introductions);
	}

	/**
	 * Reads the Wi-Fi check address; the request has no fields. The reply's addr text is returned
	 * as is.
	 */
	@Override
	public String getStatusText(int timeout) throws BusinessException {
		WifiCheckAddrGet info = new WifiCheckAddrGet();
		WifiCheckAddrGet.Response resp = (WifiCheckAddrGet.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return resp.data.addr;
	}
	/**
	 * Adds an accessory to a gateway with AddAPDevice through sendWithToken, using userId as the
	 * token. The reply must carry data. registerDevice forwards here.
	 */
	@Override
	public boolean updateCredentials(String deviceId, String apId, String apType, String apModel, String userId,
			int timeout) throws BusinessException {
		AddAPDevice addAPDevice = new AddAPDevice();
		addAPDevice.data.deviceId = deviceId;
		addAPDevice.data.apId = apId;
		addAPDevice.data.apType = apType;
		addAPDevice.data.apModel = apModel;
		
		AddAPDevice.Response resp = (AddAPDevice.Response) ApiClient.getInstance().sendWithToken(addAPDevice, userId, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Reads the ring list with BellMusicQuery; CoverParam.convertRings builds the RingsInfo list.
	 * queryRings forwards here.
	 */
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

	/**
	 * Checks what stands in the way of cancelling the account: bound devices, shared devices and
	 * whether this is an open platform user. cancelAccount sends the cancellation itself and
	 * copies only two of these flags.
	 */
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

	/**
	 * Starts a remote upgrade of one sub-device with RemoteUpgradeExcute, using the given sn and
	 * package URL. The reply must carry data.
	 */
	@Override
	public boolean bindAccount(String deviceId, String sn,
			String packageUrl, int timeout) throws BusinessException {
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
		// Only a null response is rejected here. The plan is kept per channel (as AlarmPlanSet
		// writes it); this channel's rules are answered, none when it has no entry.
		if (resp == null) {
			throw new BusinessException(9);
		}
		// Integer.parseInt throws NumberFormatException for a non-numeric channel. Channel "0",
		// for example, picks the converter's entry under key 0.
		List<TimeSlice> slices = ResponseConverter.toTimeSliceArray(resp).get(Integer.parseInt(channel));
		return slices == null ? new ArrayList<TimeSlice>() : slices;
	}
	
	/**
	 * Fetches one page of bound devices in basic form; the type and needApInfo text are passed
	 * through. Only a null reply throws, and CoverParam.convertDeviceLites builds the list.
	 * queryDeviceLites forwards here.
	 */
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
		
		if (resp == null  ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertDeviceLites(resp);
	}

	/**
	 * Binds an e-mail or phone to the account with its verification code. Only a null reply
	 * throws. updateAccount forwards here.
	 */
	@Override
	public boolean setAccountInfo(UniAccountUniversalInfo info, int timeout) throws BusinessException {
		BindEmailOrPhone bindInfo = new BindEmailOrPhone();
		bindInfo.data.type = info.getAccountType().type;
		bindInfo.data.account = info.getAccount();
		bindInfo.data.validCode = info.getValideCode();
		
		BindEmailOrPhone.Response resp = (BindEmailOrPhone.Response) ApiClient.getInstance().send(bindInfo, timeout);
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Lists an accessory's keys and maps each key's type text onto KeyType. getApKeyList forwards
	 * here. A null keys list in the reply throws NullPointerException in the loop.
	 */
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
			
			// The match ignores case, so "Card" and "card" both give card. A null or unknown type
			// matches none of the three and leaves the key's type unset.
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

	/**
	 * Deletes a channel's public live share with DelPublicLive. cancelPublicLive forwards here.
	 */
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
		
		// No field of the reply is copied; success hands back a fresh, empty UniPublicLiveInfo.
		UniPublicLiveInfo result = new UniPublicLiveInfo();
					
		return result;
	}

	/**
	 * Replaces a geofence preset's device actions: one ActionsElement per DeviceAction, each
	 * holding the action types and their enable flags. Only a null reply throws. getGeofencePreset
	 * reads the configuration back.
	 */
	@Override
	public boolean setGeofencePresets(String presetId,
			List<DeviceAction> actions, int timeout) throws BusinessException {
		SetPresetDeviceActionConfig modifyGeofence = new SetPresetDeviceActionConfig();
		modifyGeofence.data.presetId = presetId;
		List<ActionsElement> actionList = new ArrayList<ActionsElement>();
		for(DeviceAction action : actions) {
			ActionsElement act = new ActionsElement();
			act.deviceId = action.getDeviceId();
			// Every action is sent for channel "0".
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

	/**
	 * Reads the device battery with GetDeviceElectric; CoverParam.convertElectricInfo builds the
	 * result. getDoorbellElectric and queryElectric forward here, while getBatteryLevel asks the
	 * server-side GetDeviceElectricFromServer instead.
	 */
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

	/**
	 * Fetches device details by id alone. Unlike getDevicesByLite, no accessory or channel lists
	 * are sent. Only a null reply throws. queryDevices forwards here.
	 */
	@Override
	public List<DHDevice> fetchDevices(List<BaseDeviceLite> baseDevices, int timeout)
			throws BusinessException {
		DeviceDetailsInfoGet detailsInfo = new DeviceDetailsInfoGet();		
		List<String> idString = new ArrayList<String>();
		for(BaseDeviceLite device : baseDevices) {
			idString.add(device.getDeviceId());
		}
		detailsInfo.data.deviceIds = idString;
		
		// The reply type is written with its full package name; the cast on the right uses the
		// imported short name of the same class.
		com.telberen.client.api.device.list.DeviceDetailsInfoGet.Response resp = (DeviceDetailsInfoGet.Response) ApiClient.getInstance().send(detailsInfo, timeout);
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertDevices(resp);
	}

	/**
	 * Reads the SIM signal and lets CoverParam.convertValue map the reply onto DHNetworkSignal.
	 */
	@Override
	public DHNetworkSignal getNetworkSignal(String deviceId, int timeout) throws BusinessException {
		SIMSignalInfoGet signalInfoGet = new SIMSignalInfoGet();
		signalInfoGet.data.deviceId = deviceId;
		
		SIMSignalInfoGet.Response resp = (SIMSignalInfoGet.Response) ApiClient.getInstance().send(signalInfoGet, timeout);	
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return (DHNetworkSignal) CoverParam.convertValue(resp,
				new TypeToken<DHNetworkSignal>() {
		}.getType());
	}

	/**
	 * Writes the user experience switch as "on" or "off". isLoggedIn reads it back with
	 * GetUserExperienceSwitch. Only a null reply throws.
	 */
	@Override
	public boolean setGlobalSwitch(boolean open, int timeout) throws BusinessException {
		SetUserExperienceSwitch info = new SetUserExperienceSwitch();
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

	/**
	 * Pages through video messages from msgId, at most count of them, for one device channel. Only
	 * a null reply throws.
	 */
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
		
		if (resp == null ) {
			throw new BusinessException(9);
		}
		return CoverParam.convertVideoMessages(resp);
	}

	/**
	 * Sets zoom or focus on a channel, depending on type, and returns a ZoomFocusInfo with the
	 * value the reply reports. setZoomFocus forwards here.
	 */
	@Override
	public ZoomFocusInfo getLocationInfo(String devId, String channel, String type, double value,
			int timeout) throws BusinessException {
		SetZoomFocus setInfo = new SetZoomFocus();
		setInfo.data.deviceId = devId;
		setInfo.data.channelId = channel;
		setInfo.data.zoomFocus = value;
		setInfo.data.type = type;
		
		SetZoomFocus.Response resp = (SetZoomFocus.Response) ApiClient.getInstance().send(setInfo, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		
		// The channel is parsed only after the request has gone out, so a non-numeric channel
		// still reaches the server and then ends in BusinessException(9).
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

	/**
	 * Writes a channel's push remind switch. unbindDevice reads it back with GetPushRemindSwitch,
	 * and modifyRemindStatus forwards here.
	 */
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

	/**
	 * Reads the user's permission result and compares it with "true". The compare is
	 * case-sensitive, so "True" or a null result gives false.
	 */
	@Override
	public boolean isFeatureEnabled(int timeout) throws BusinessException {
		UserPermissionGet info = new UserPermissionGet();
		UserPermissionGet.Response resp = (UserPermissionGet.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return TextUtils.equals(resp.data.result, "true");
	}

	/**
	 * Returns a channel's push remind flag as the reply reports it. checkChannelState forwards
	 * here.
	 */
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
		return resp.data.enable;
	}

	/**
	 * Reads one sound volume, chosen by the SoundVolumeType name, and parses the reply's value
	 * text. For example "60" gives 60, while "" or "60%" prints the stack trace and throws
	 * BusinessException(9). querySoundVolume forwards here, and setSoundVolume writes the value.
	 */
	@Override
	public int getSoundVolume(String deviceId, SoundVolumeType content,
			int timeout) throws BusinessException {
		SoundVolumeSizeQuery sound = new SoundVolumeSizeQuery();
		sound.data.deviceId = deviceId;
		sound.data.content.type = content.name();
		
		SoundVolumeSizeQuery.Response resp = (SoundVolumeSizeQuery.Response) ApiClient.getInstance().send(sound, timeout);
		if (resp == null  || resp.data == null) {
			throw new BusinessException(9);
		}
		
		int value = 0;
		try {
			value = Integer.parseInt(resp.data.value);
		} catch (Exception e) {
			e.printStackTrace();
			throw new BusinessException(9);
		}
		
		return value;
	}

	/**
	 * Unbinds the device from the account with UserDeviceUnbind. The caller decides the
	 * deleteCloudRecords text, and cloud alarms are always kept ("retain"). The two-argument
	 * unbindChannel calls this with "retain".
	 */
	@Override
	public boolean deleteShare(String deviceId, String deleteCloudRecords, int timeout) throws BusinessException {
		UserDeviceUnbind info = new UserDeviceUnbind();
		info.data.deviceId = deviceId;
		info.data.deleteCloudRecords = deleteCloudRecords;
		info.data.deleteCloudAlarms = "retain";
		UserDeviceUnbind.Response resp = (UserDeviceUnbind.Response) ApiClient.getInstance().send(info, timeout);
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Deletes the device's secret key with SecretKeyDelete, authorised by the access token.
	 * resetEncryptMode forwards here, and setDeviceAuth adds a key with SecretKeyAdd.
	 */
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

	/**
	 * Lists the device's keys; CoverParam.convertDevKeys builds the DevKeyInfo list. getDevKeyList
	 * forwards here.
	 */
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

	/**
	 * Returns the enable text of the advert switch from GetSwitch, without interpreting it.
	 * queryAdvertise forwards here, and setAutoUpdate writes the switch as "1" or "0".
	 */
	@Override
	public String getKeyTag(int timeout) throws BusinessException {
		GetSwitch info = new GetSwitch();
		GetSwitch.Response resp = (GetSwitch.Response) ApiClient.getInstance().send(info, timeout);
		
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return resp.data.enable;
	}

	/**
	 * Sends TurnCollection for one channel with the passValue argument as the collection name. The
	 * reply must carry data.
	 */
	@Override
	public boolean changePassword(String deviceId, String channelId,
			String passValue, int timeout) throws BusinessException {
		TurnCollection info = new TurnCollection();
		info.data.deviceId = deviceId;
		info.data.channelId = channelId;
		info.data.name = passValue;
		
		TurnCollection.Response resp = (TurnCollection.Response) ApiClient.getInstance().send(info, timeout);	
		if (resp == null || resp.data == null) {
			throw new BusinessException(9);
		}
		return true;
	}

	/**
	 * Sends a key definition: type and period enum names, key id, name, effect time and one effect
	 * period per entry, in order. Only a null reply throws. setSecretKeyInfo forwards here.
	 */
	@Override
	public boolean setSecretKey(String deviceId, SecretKeyInfo secretKeyInfo,
			int timeout) throws BusinessException {
		SetDevKeys info = new SetDevKeys();
		info.data.deviceId = deviceId;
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
		
		// Location and phone are sent only when the hijack alarm flag is set; otherwise both
		// fields keep their defaults.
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

	/**
	 * Writes the local record plan of one channel as a single channel entry with one rule per time
	 * slice. A non-numeric channel throws NumberFormatException before sending. modifyTimePlan
	 * forwards here.
	 */
	@Override
	public boolean setTimeSlices(String devId, String channel, List<TimeSlice> times, int timeout)
			throws BusinessException {
		LocalRecordPlanSet info = new LocalRecordPlanSet();
		info.data.deviceId = devId;
		List<ChannelsElement> chn = new ArrayList<ChannelsElement>();
		ChannelsElement ele = new ChannelsElement();
		List<RulesElement> res = new ArrayList<RulesElement>();
		for(TimeSlice time : times) {
			RulesElement info2 = new RulesElement();
			
			info2.period = time.getPeriod();
			info2.beginTime = time.getBeginTime();
			info2.endTime = time.getEndTime();
			res.add(info2);
		}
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

    /**
     * Writes a channel's motion detection stall value from the int argument. Only a null reply
     * throws.
     */
    @Override
    public boolean setVolume(String deviceId, String channelId, int volume, int timeout) throws BusinessException {
        MotionDetectStallSet motionDetectStallSet = new MotionDetectStallSet();
        motionDetectStallSet.data.deviceId = deviceId;
        motionDetectStallSet.data.channelId = channelId;
        motionDetectStallSet.data.content.stall = volume;
        MotionDetectStallSet.Response response = (MotionDetectStallSet.Response) ApiClient.getInstance().request(motionDetectStallSet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Changes the account password from oldPassword to newPassword. Only a null reply throws. The
     * two-argument changePassword forwards here.
     */
    @Override
    public boolean setAutoLock(String oldPassword, String newPassword, int timeout) throws BusinessException {
        ModifyPasswordYale modifyPasswordYale = new ModifyPasswordYale();
        modifyPasswordYale.data.oldPassword = oldPassword;
        modifyPasswordYale.data.newPassword = newPassword;
        ModifyPasswordYale.Response response = (ModifyPasswordYale.Response) ApiClient.getInstance().request(modifyPasswordYale, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Removes sharing with ShareDeviceDelete, using the same channel and share list rules as
     * createShareLink. Only a null reply throws. shareByUserId and shareAccess both forward here.
     */
    @Override
    public boolean sharePerUser(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        ShareDeviceDelete shareDeviceDelete = new ShareDeviceDelete();
        shareDeviceDelete.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            shareDeviceDelete.data.channelId = channelId;
        }
        if (shareInfos != null && !shareInfos.isEmpty()) {
            List<ShareDeviceDelete.RequestData.ShareInfosElement> shareInfosElements = new ArrayList<>();
            ShareDeviceDelete.RequestData.ShareInfosElement capability;
            for (ShareInfo info : shareInfos) {
                capability = new ShareDeviceDelete.RequestData.ShareInfosElement();
                capability.account = info.getAccount();
                capability.accountType = info.getAccountType();
                capability.functions = info.getFunctions();
                shareInfosElements.add(capability);
            }
            shareDeviceDelete.data.shareInfos = shareInfosElements;
        }
        ShareDeviceDelete.Response response = (ShareDeviceDelete.Response) ApiClient.getInstance().request(shareDeviceDelete, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends MotionDetectSensitiveSet for one channel. Level 3, for example, sends sensitive 60 and
     * threshold 8. From level 1 to 5, sensitive never falls and threshold never rises.
     * modifyStreamValue forwards here.
     */
    @Override
    public boolean setAlarmLevel(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        // Maps the sensitivity level (1-5) to the device's sensitive/threshold pair; other levels send zeros
        int sensitive = 0;
        int threshold = 0;
        switch (level) {
            case 1:
                sensitive = 40;
                threshold = 20;
                break;
            case 2:
                sensitive = 40;
                threshold = 8;
                break;
            case 3:
                sensitive = 60;
                threshold = 8;
                break;
            case 4:
                sensitive = 70;
                threshold = 3;
                break;
            case 5:
                sensitive = 80;
                threshold = 1;
                break;
        }


        MotionDetectSensitiveSet setAlarmSensitive = new MotionDetectSensitiveSet();
        setAlarmSensitive.data.deviceId = deviceId;
        setAlarmSensitive.data.channelId = channelId;
        setAlarmSensitive.data.content.sensitive = sensitive;
        setAlarmSensitive.data.content.threshold = threshold;
        MotionDetectSensitiveSet.Response response = (MotionDetectSensitiveSet.Response) ApiClient.getInstance().request(setAlarmSensitive, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Starts an accessory firmware upgrade from packageUrl with ExecuteApUpgrade and returns
     * whether a reply came back, without throwing on null. The seven-argument setTimeZone is an
     * unrelated overload that sets the time zone.
     */
    @Override
    public boolean setTimeZone(String deviceId, String apId, String packageUrl, int timeout) throws BusinessException {
        ExecuteApUpgrade setAPUpdate = new ExecuteApUpgrade();
        setAPUpdate.data.deviceId = deviceId;
        setAPUpdate.data.apId = apId;
        setAPUpdate.data.packageUrl = packageUrl;
        ExecuteApUpgrade.Response response = (ExecuteApUpgrade.Response) ApiClient.getInstance().request(setAPUpdate, timeout);
        return response != null;
    }

    /**
     * Sends StopSiren for the device. Only a null reply throws.
     */
    @Override
    public boolean checkDevice(String deviceId, int timeout) throws BusinessException {
        StopSiren stopSiren = new StopSiren();
        stopSiren.data.deviceId = deviceId;
        StopSiren.Response response = (StopSiren.Response) ApiClient.getInstance().request(stopSiren, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the picture URL from GetPanoPictureUrl. The reply must carry data.
     */
    @Override
    public String getDeviceModel(String deviceId, int timeout) throws BusinessException {
        GetPanoPictureUrl getAPPicUrl = new GetPanoPictureUrl();
        getAPPicUrl.data.deviceId = deviceId;
        GetPanoPictureUrl.Response response = (GetPanoPictureUrl.Response) ApiClient.getInstance().request(getAPPicUrl, timeout);
        if (response != null && response.data != null) {
            return response.data.url;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the page URL from GetH5Url, a request without fields.
     */
    @Override
    public String getDefaultRegion(int timeout) throws BusinessException {
        GetH5Url getH5Url = new GetH5Url();
        GetH5Url.Response response = (GetH5Url.Response) ApiClient.getInstance().request(getH5Url, timeout);
        if (response != null && response.data != null) {
            return response.data.url;
        }
        throw new BusinessException(9);
    }

    /**
     * Sends ThirldRingTypeNotify with the int as its content type. clearAlarmMessageCount and
     * modifyDeviceMode both forward here.
     */
    @Override
    public boolean setWifiMode(String deviceId, int deviceWifiMode, int timeout) throws BusinessException {
        ThirldRingTypeNotify notifyThirldRingTypeNotify = new ThirldRingTypeNotify();
        notifyThirldRingTypeNotify.data.deviceId = deviceId;
        notifyThirldRingTypeNotify.data.content.type = deviceWifiMode;
        ThirldRingTypeNotify.Response response = (ThirldRingTypeNotify.Response) ApiClient.getInstance().request(notifyThirldRingTypeNotify, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device's tag info. Unlike most conversions here, CoverParam.convert receives the
     * whole reply rather than its data part. queryDeviceLabel forwards here.
     */
    @Override
    public DeviceLabelInfo getDeviceLabel(String deviceId, int timeout) throws BusinessException {
        DeviceTagInfoGet getDeviceUserTag = new DeviceTagInfoGet();
        getDeviceUserTag.data.deviceId = deviceId;
        DeviceTagInfoGet.Response response = (DeviceTagInfoGet.Response) ApiClient.getInstance().request(getDeviceUserTag, timeout);
        if (response != null && response.data != null) {
            Type DeviceLabelInfoType = new TypeToken<DeviceLabelInfo>() {
            }.getType();
            return (DeviceLabelInfo) CoverParam.convert(response, DeviceLabelInfoType);
        }
        throw new BusinessException(9);
    }

    /**
     * Sends the device-manager RemoteDeviceUnbind: the channel count goes out as decimal text in
     * channelId, the cloud records are deleted or kept according to isFormat, and the alarms are
     * kept. For example 2 and true send "2" and "delete". setChannelLevelWithOption forwards here.
     */
    @Override
    public boolean setNotification(String deviceId, int channelCount, boolean isFormat, String isAll, int timeout) throws BusinessException {
        RemoteDeviceUnbind deleteDeviceNew = new RemoteDeviceUnbind();
        deleteDeviceNew.data.deviceId = deviceId;
        deleteDeviceNew.data.channelId = "" + channelCount;
        deleteDeviceNew.data.deleteCloudRecords = isFormat ? "delete" : "retain";
        deleteDeviceNew.data.deleteCloudAlarms = "retain";
        RemoteDeviceUnbind.Response response = (RemoteDeviceUnbind.Response) ApiClient.getInstance().request(deleteDeviceNew, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends Login with the timezone offset and converts the reply into UniUserInfo through
     * CoverParam.toUserInfo.
     */
    @Override
    public UniUserInfo getUserInfo(int timeOffset, int timeout) throws BusinessException {
        Login login = new Login();
        login.data.timezoneOffset = timeOffset;
        Login.Response response = (Login.Response) ApiClient.getInstance().request(login, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toUserInfo(response);
    }

    /**
     * Moves devices into and out of a group in one MoveGroupDevice request and returns the group
     * id and name from the reply. Both lists must be non-null; either may be empty. Only a null
     * reply is checked before the reply data is read.
     */
    @Override
    public DHGroup createGroup(Long groupId, String name, List<BaseDeviceLite> toAddDeviceLitesAll, List<BaseDeviceLite> toRemoveDeviceLitesAll, int timeout) throws BusinessException {
        MoveGroupDevice moveGroup = new MoveGroupDevice();
        moveGroup.data.groupId = groupId;
        moveGroup.data.groupName = name;
        MoveGroupDevice.RequestData.DeviceListToAddElement toAddDeviceLite;
        ArrayList<MoveGroupDevice.RequestData.DeviceListToAddElement> toAddDeviceLiteList = new ArrayList<>();
        for (BaseDeviceLite deviceLite : toAddDeviceLitesAll) {
            toAddDeviceLite = new MoveGroupDevice.RequestData.DeviceListToAddElement();
            toAddDeviceLite.deviceId = deviceLite.getDeviceId();
            toAddDeviceLite.channelList = deviceLite.getChannelIdList();
            toAddDeviceLite.apList = deviceLite.getApIdList();
            toAddDeviceLiteList.add(toAddDeviceLite);
        }
        moveGroup.data.deviceListToAdd = toAddDeviceLiteList;
        MoveGroupDevice.RequestData.DeviceListToDeleteElement toDeleteDeviceLite;
        ArrayList<MoveGroupDevice.RequestData.DeviceListToDeleteElement> toDeleteDeviceLiteList = new ArrayList<>();
        for (BaseDeviceLite deviceLite : toRemoveDeviceLitesAll) {
            toDeleteDeviceLite = new MoveGroupDevice.RequestData.DeviceListToDeleteElement();
            toDeleteDeviceLite.deviceId = deviceLite.getDeviceId();
            toDeleteDeviceLite.channelList = deviceLite.getChannelIdList();
            toDeleteDeviceLite.apList = deviceLite.getApIdList();
            toDeleteDeviceLiteList.add(toDeleteDeviceLite);
        }
        moveGroup.data.deviceListToDelete = toDeleteDeviceLiteList;
        MoveGroupDevice.Response response = (MoveGroupDevice.Response) ApiClient.getInstance().request(moveGroup, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        DHGroup group = new DHGroup();
        group.setGroupId(response.data.groupId);
        group.setGroupName(response.data.groupName);
        return group;
    }

    /**
     * Uploads the avatar text as pic and converts the reply into a UserIcon. uploadUserIcon
     * forwards here.
     */
    @Override
    public UniUserInfo.UserIcon getUserIcon(String bytes, int timeout) throws BusinessException {
        UpdateUserIcon updateUserIcon = new UpdateUserIcon();
        updateUserIcon.data.pic = bytes;
        UpdateUserIcon.Response response = (UpdateUserIcon.Response) ApiClient.getInstance().request(updateUserIcon, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toUserIcon(response);
    }

    /**
     * Sends WifiOperate with SSID, BSSID, link and password for the device. Only a null reply
     * throws. addDeviceInfo forwards here.
     */
    @Override
    public boolean setPushToken(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        WifiOperate setWifiInfo = new WifiOperate();
        setWifiInfo.data.deviceId = deviceId;
        setWifiInfo.data.content.BSSID = bssid;
        setWifiInfo.data.content.SSID = ssid;
        setWifiInfo.data.content.link = link;
        setWifiInfo.data.content.password = password;
        WifiOperate.Response response = (WifiOperate.Response) ApiClient.getInstance().request(setWifiInfo, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Removes an accessory from its gateway with DeleteAPDevice and returns whether a reply came
     * back, without throwing.
     */
    @Override
    public boolean setDeviceLocation(String deviceId, String apId, int timeout) throws BusinessException {
        DeleteAPDevice delAPDevice = new DeleteAPDevice();
        delAPDevice.data.deviceId = deviceId;
        delAPDevice.data.apId = apId;
        DeleteAPDevice.Response response = (DeleteAPDevice.Response) ApiClient.getInstance().request(delAPDevice, timeout);
        return response != null;
    }

    /**
     * Sets the device time zone with TimeZoneConfigByWeek, including summer time begin and end. An
     * empty offset is left at its default value. setSummerTime and setTimeSetting forward here.
     * setDeviceOption is the by-day variant.
     */
    @Override
    public boolean updateDeviceSettings(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException {
        TimeZoneConfigByWeek setAreaTimeZoneByWeek = new TimeZoneConfigByWeek();
        setAreaTimeZoneByWeek.data.deviceId = deviceId;
        setAreaTimeZoneByWeek.data.areaIndex = areaIndex;
        setAreaTimeZoneByWeek.data.timeZone = timezoneId;
        setAreaTimeZoneByWeek.data.beginSunTime = beginSunTime;
        setAreaTimeZoneByWeek.data.endSunTime = endSunTime;
        if (!TextUtils.isEmpty(offset)) {
            setAreaTimeZoneByWeek.data.offset = offset;
        }
        TimeZoneConfigByWeek.Response response = (TimeZoneConfigByWeek.Response) ApiClient.getInstance().request(setAreaTimeZoneByWeek, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the time format text from TimeFormatGet. querySwitchState forwards here, and
     * setDeviceAccess writes the format.
     */
    @Override
    public String getDeviceStatus(String deviceId, int timeout) throws BusinessException {
        TimeFormatGet getTimeFormat = new TimeFormatGet();
        getTimeFormat.data.deviceId = deviceId;
        TimeFormatGet.Response response = (TimeFormatGet.Response) ApiClient.getInstance().request(getTimeFormat, timeout);
        if (response != null && response.data != null) {
            return response.data.format;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the percent field of GetPanoScanProgress.
     */
    @Override
    public int getChannelCount(String deviceId, int timeout) throws BusinessException {
        GetPanoScanProgress getAPStatusValue = new GetPanoScanProgress();
        getAPStatusValue.data.deviceId = deviceId;
        GetPanoScanProgress.Response response = (GetPanoScanProgress.Response) ApiClient.getInstance().request(getAPStatusValue, timeout);
        if (response != null && response.data != null) {
            return response.data.percent;
        }
        throw new BusinessException(9);
    }

    /**
     * Writes the accessory alarm sound with SetApAlarmSound. setAlarmSoundTypeLegacy forwards
     * here, and getChannelName reads it back.
     */
    @Override
    public boolean setChannelLabel(String deviceId, String sound, int timeout) throws BusinessException {
        SetApAlarmSound apAlarmSound = new SetApAlarmSound();
        apAlarmSound.data.deviceId = deviceId;
        apAlarmSound.data.sound = sound;
        SetApAlarmSound.Response response = (SetApAlarmSound.Response) ApiClient.getInstance().request(apAlarmSound, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The many-channel form of getBatteryInfo: the caller's channel list is sent as it is and
     * CoverParam.toDeviceEletricInfoList builds the list. The three-argument getElectricInfo with
     * a list forwards here.
     */
    @Override
    public List<DeviceEletricInfo> listBatteryInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        GetRemoteDeviceElectric batteryDataQuery = new GetRemoteDeviceElectric();
        batteryDataQuery.data.deviceId = deviceId;
        batteryDataQuery.data.channels = channels;
        GetRemoteDeviceElectric.Response response = (GetRemoteDeviceElectric.Response) ApiClient.getInstance().request(batteryDataQuery, timeout);
        if (response != null && response.data != null) {
            return CoverParam.toDeviceEletricInfoList(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Pages through system messages from msgId, at most count of them. Only a null reply throws.
     */
    @Override
    public List<UniSystemMessageInfo> getSystemMessagePage(long msgId, int count, int timeout) throws BusinessException {
        GetSystemMessageList getMsgList = new GetSystemMessageList();
        getMsgList.data.count = count;
        getMsgList.data.msgId = msgId;
        GetSystemMessageList.Response response = (GetSystemMessageList.Response) ApiClient.getInstance().request(getMsgList, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toSystemMessageList(response);
    }

    /**
     * Sends PasswordModify to change a device user's password from old to new; the reply must
     * carry data. bindDeviceAccount and modifyAccount forward here.
     */
    @Override
    public boolean setAlarmEnabled(String deviceId, String username, String oldPassword, String newPassword, int timeout) throws BusinessException {
        PasswordModify channelPassword = new PasswordModify();
        channelPassword.data.deviceId = deviceId;
        channelPassword.data.username = username;
        channelPassword.data.oldPassword = oldPassword;
        channelPassword.data.newPassword = newPassword;
        PasswordModify.Response response = (PasswordModify.Response) ApiClient.getInstance().request(channelPassword, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes a channel's motion detection region text. Only a null reply throws. updateChannel
     * forwards here.
     */
    @Override
    public boolean addUser(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        MotionDetectRegionSet setAlarmRegion = new MotionDetectRegionSet();
        setAlarmRegion.data.deviceId = deviceId;
        setAlarmRegion.data.channelId = channelId;
        setAlarmRegion.data.content.region = region;
        MotionDetectRegionSet.Response response = (MotionDetectRegionSet.Response) ApiClient.getInstance().request(setAlarmRegion, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends the account cancellation with its verification code and copies two flags from the
     * reply: bound devices and open platform user. getCancellationInfo forwards here.
     */
    @Override
    public AccountCancellationInfo cancelAccount(UniAccountUniversalInfo accountUniversalInfo, int timeout) throws BusinessException {
        Cancellation cancellation = new Cancellation();
        cancellation.data.type = accountUniversalInfo.getAccountType().type;
        cancellation.data.account = accountUniversalInfo.getAccount();
        cancellation.data.validCode = accountUniversalInfo.getValideCode();
        Cancellation.Response response = (Cancellation.Response) ApiClient.getInstance().request(cancellation, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        AccountCancellationInfo info = new AccountCancellationInfo();
        info.setHasBindDev(response.data.bHaveBindDev);
        info.setOpenPlatformUser(response.data.bOpenUser);
        return info;
    }

    /**
     * Fetches every bound device in basic form with a request without fields;
     * CoverParam.toDeviceList builds the list. getDeviceList forwards here.
     */
    @Override
    public List<DHDevice> listAllDevices(int timeout) throws BusinessException {
        BindDeviceBasicListGet bindDeviceBasicListGet = new BindDeviceBasicListGet();
        BindDeviceBasicListGet.Response response = (BindDeviceBasicListGet.Response) ApiClient.getInstance().request(bindDeviceBasicListGet, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return CoverParam.toDeviceList(response);
    }

    /**
     * Writes cruise settings: CoverParam.toCruiseChannels builds the channel entries from the
     * capability text and the configs. modifyCruiseConfig forwards here with its channel id as
     * capability. getCruiseConfig reads the settings back.
     */
    @Override
    public boolean setCruiseConfig(String deviceId, String capability, List<CruiseConfig> cruiseConfig, int timeout) throws BusinessException {
        // The request class is written with its package because the entity CruiseConfig imported
        // above has the same simple name.
        com.telberen.client.api.transfer.media.CruiseConfig setDeviceCruiseData = new com.telberen.client.api.transfer.media.CruiseConfig();
        setDeviceCruiseData.data.deviceId = deviceId;
        setDeviceCruiseData.data.content.channels = CoverParam.toCruiseChannels(capability, cruiseConfig);
        com.telberen.client.api.transfer.media.CruiseConfig.Response response = (com.telberen.client.api.transfer.media.CruiseConfig.Response) ApiClient.getInstance()
                .request(setDeviceCruiseData, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes a geofence preset: position, range, the policy flag as isOpen and the label as
     * remark. Only a null reply throws. updateAccountDetails forwards here.
     */
    @Override
    public boolean setRecordPolicy(String sensorId, String longitude, String latitude, String range, String label, boolean policy, int timeout) throws BusinessException {
        SetGeoFencePreset setConfig = new SetGeoFencePreset();
        setConfig.data.presetId = sensorId;
        setConfig.data.longitude = longitude;
        setConfig.data.latitude = latitude;
        setConfig.data.range = range;
        setConfig.data.isOpen = policy;
        setConfig.data.remark = label;
        SetGeoFencePreset.Response response = (SetGeoFencePreset.Response) ApiClient.getInstance().request(setConfig, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Sends no request: the device type comes from ModelInfoCache, which getDeviceTypeInfo fills
     * with the model info body it fetches.
     */
    @Override
    public DeviceTypeInfo getDeviceType(String deviceName) throws BusinessException {
        return ModelInfoCache.getDeviceTypeInfo(deviceName);
    }

    /**
     * Deletes the cloud records of a channel between two times. The longs are formatted by
     * DateUtils.formatDateTime, as in queryRecords.
     */
    @Override
    public boolean setTimeRange(String channelId, long startTime, long endTime, String deviceId, String type, int timeout) throws BusinessException {
        DeleteCloudRecordByTime deleteRecordCloudByTime = new DeleteCloudRecordByTime();
        deleteRecordCloudByTime.data.channelId = channelId;
        deleteRecordCloudByTime.data.localBeginTime = DateUtils.formatDateTime(startTime);
        deleteRecordCloudByTime.data.localEndTime = DateUtils.formatDateTime(endTime);
        deleteRecordCloudByTime.data.deviceId = deviceId;
        deleteRecordCloudByTime.data.type = type;
        DeleteCloudRecordByTime.Response response = (DeleteCloudRecordByTime.Response) ApiClient.getInstance().request(deleteRecordCloudByTime, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;    }

    /**
     * Counts the linkages of each given channel. A null channel list sends an empty device list.
     * The results keep the reply's order. listAllLinkages builds the same result from the ag
     * request without arguments. getLinkageInfos forwards here.
     */
    @Override
    public List<LinkageInfo> listLinkagesByChannel(List<DHChannel> dhChannels, int timeout) throws BusinessException {
        List<DeviceChnLinkNumGet.RequestData.DevicesElement> devices = new ArrayList<>();
        if (dhChannels != null) {
            for (DHChannel item : dhChannels) {
                DeviceChnLinkNumGet.RequestData.DevicesElement channel = new DeviceChnLinkNumGet.RequestData.DevicesElement();
                channel.deviceId = item.getDeviceId();
                channel.channelId = item.getChannelId();
                devices.add(channel);
            }
        }
        DeviceChnLinkNumGet getDeviceChnLinkNum = new DeviceChnLinkNumGet();
        getDeviceChnLinkNum.data.devices = devices;
        DeviceChnLinkNumGet.Response response = (DeviceChnLinkNumGet.Response) ApiClient.getInstance().request(getDeviceChnLinkNum, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<DeviceChnLinkNumGet.ResponseData.LinkagesElement> data = response.data.linkages;
        List<LinkageInfo> linkageInfos = new ArrayList<>();
        LinkageInfo linkageInfo;
        for (DeviceChnLinkNumGet.ResponseData.LinkagesElement linkages : data) {
            linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(linkages.deviceId);
            linkageInfo.setLinkChannelId(linkages.channelId);
            // A channel counts as exceeded when its count equals the maximum: num 4 of maxNum 4 is
            // exceeded, 3 of 4 is not.
            linkageInfo.setIsExceed(linkages.num == linkages.maxNum);
            linkageInfo.setNum(linkages.num);
            linkageInfos.add(linkageInfo);
        }
        return linkageInfos;
    }

    @Override
    public List<String> listDeviceTags(String deviceId,int timeout) throws BusinessException {
        SIMContactGet simContactGet = new SIMContactGet();
        simContactGet.data.deviceId = deviceId;
        SIMContactGet.Response response = (SIMContactGet.Response) ApiClient.getInstance().request(simContactGet, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        // Phones are collected in reply order, the same order in which assignTags numbered them.
        List<String> strings = new ArrayList<>();
        for (SIMContactGet.ResponseData.DetailsElement detail: response.data.details) {
            strings.add(detail.phone);
        }
        // No contacts stored: return eight empty slots
        if (strings.size() == 0) {
            for (int i = 0; i < 8; i++) {
                strings.add("");
            }
        }
        return strings;
    }

    // Device, account and message API calls; each sends a request through ApiClient
    // and converts the response with ResponseConverter.
    @Override
    public boolean setSoundVolume(String deviceId, DHDevice.SoundVolumeType type, String value, int
            timeOutMillis) throws BusinessException {
        // Writes one sound volume: the SoundVolumeType name and the value text. getSoundVolume
        // reads it back as an int. modifySoundVolume forwards here.
        SoundVolumeSizeConfig req = new SoundVolumeSizeConfig();
        req.data.deviceId = deviceId;
        req.data.content.type = type.name();
        req.data.content.value = value;

        SoundVolumeSizeConfig.Response rsp = (SoundVolumeSizeConfig.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the stay time setting and converts it with ResponseConverter.toHoverAlarmInfo.
     * setStreamType writes the stay time, and queryHoverAlarm forwards here.
     */
    @Override
    public HoverAlarmInfo getHoverAlarm(String deviceId, int timeOutMillis) throws
            BusinessException {
        GetDevStayTime req = new GetDevStayTime();
        req.data.deviceId = deviceId;

        GetDevStayTime.Response rsp = (GetDevStayTime.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toHoverAlarmInfo(rsp);
    }

    /**
     * Deletes an accessory's alarm messages between two time texts with
     * DeleteApAlarmMessageByTime. Only a null reply throws.
     */
    @Override
    public boolean setDeviceProperty(String deviceId, String apId, String beginTime, String
            endTime, int
                                             timeOutMillis) throws
            BusinessException {
        DeleteApAlarmMessageByTime req = new DeleteApAlarmMessageByTime();
        req.data.apId = apId;
        req.data.deviceId = deviceId;
        req.data.beginTime = beginTime;
        req.data.endTime = endTime;

        DeleteApAlarmMessageByTime.Response rsp = (DeleteApAlarmMessageByTime.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the server configuration list; ResponseConverter.toServerInfoList builds the
     * ServerInfo entries.
     */
    @Override
    public List<ServerInfo> listServers(int timeOutMillis) throws BusinessException {
        GetServerConfig req = new GetServerConfig();
        req.data.type = "";

        GetServerConfig.Response rsp = (GetServerConfig.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toServerInfoList(rsp);
    }

    /**
     * Reads the PIR radius and zone switches; ResponseConverter.toPirAreaInfo builds the result.
     * setChannelFlags writes them, and queryPirArea forwards here.
     */
    @Override
    public PIRAreaInfo getPirArea(String deviceId, int timeOutMillis) throws BusinessException {
        PirRadiusGet req = new PirRadiusGet();
        req.data.deviceId = deviceId;

        PirRadiusGet.Response rsp = (PirRadiusGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toPirAreaInfo(rsp);
    }

    /**
     * Reads an accessory's status, current version and offered upgrade, then decides for itself
     * with compareVersions whether an upgrade is possible. queryChannelUpgradeInfo forwards here.
     */
    @Override
    public UpgradeInfo checkUpgrade(String deviceId, String apId, int timeOutMillis) throws
            BusinessException {
        QueryApUpgradeInfo req = new QueryApUpgradeInfo();
        req.data.deviceId = deviceId;
        req.data.apId = apId;

        QueryApUpgradeInfo.Response rsp = (QueryApUpgradeInfo.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        UpgradeInfo info = new UpgradeInfo();
        info.setStatus(rsp.data.apStatus);
        info.setCurrentVersion(rsp.data.apVersion);
        info.setUpgradeVersion(rsp.data.upgradeVersion);
        info.setUpgradeDescription(rsp.data.upgradeDescription);
        info.setUpgradeUrl(rsp.data.upgradeUrl);
        // Version strings are compared part by part, numerically where both parts are numbers, so
        // "1.9" against "1.10" marks an upgrade as available. An equal or higher current version,
        // or a missing version, means no upgrade.
        if (info.getCurrentVersion() == null || info.getUpgradeVersion() == null
                || compareVersions(info.getCurrentVersion(), info.getUpgradeVersion()) >= 0) {
            info.setCanBeUpgrade(false);
        } else {
            info.setCanBeUpgrade(true);
        }

        return info;
    }

    /**
     * Compares dotted versions part by part, with missing parts counted as "0": "1.2" equals
     * "1.2.0", and "1.9" is below "1.10". A part that is not a number on either side falls back to
     * text order, so "2a" is below "2b". The sign of the result follows Long.compare or
     * String.compareTo.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            // Trimming lets " 2" match "2". Trailing dots yield no extra parts, since String.split
            // drops trailing empty strings.
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                // A part too long for a long also fails to parse and is then compared as text.
                c = Long.compare(Long.parseLong(sa), Long.parseLong(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * Binds an e-mail or phone to a third-party account with its verification code and returns the
     * user info the reply carries. bindAccount with an account record forwards here.
     */
    @Override
    public UniUserInfo getUserInfoByAccount(UniAccountUniversalInfo univerInfo, int
            timeOutMillis) throws
            BusinessException {
        ThirdAccountBindEmailOrPhone req = new ThirdAccountBindEmailOrPhone();
        req.data.type = univerInfo.getAccountType().type;
        req.data.account = univerInfo.getAccount();
        req.data.validCode = univerInfo.getValideCode();

        ThirdAccountBindEmailOrPhone.Response rsp = (ThirdAccountBindEmailOrPhone.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toUniUserInfo(rsp);
    }

    /**
     * Lists the door names linked to a bell id. A null infos list gives an empty list rather than
     * an exception. queryList forwards here.
     */
    @Override
    public List<String> listChannelNames(String deviceId, int timeOutMillis) throws
            BusinessException {
        LinkageByBellIdGet req = new LinkageByBellIdGet();
        req.data.bellId = deviceId;

        LinkageByBellIdGet.Response rsp = (LinkageByBellIdGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<String> list = new ArrayList<String>();
        List<LinkageByBellIdGet.ResponseData.InfosElement> infosElementList = rsp.data.infos;
        if (infosElementList != null) {
            for (LinkageByBellIdGet.ResponseData.InfosElement
                    result
                    : infosElementList) {
                list.add(result.doorName);
            }
        }

        return list;
    }

    /**
     * Reads the app upgrade info; ResponseConverter.toAppVersionInfo builds the result. Only a
     * null reply throws. checkAppVersion forwards here.
     */
    @Override
    public AppVersionInfo getAppVersion(int timeOutMillis) throws BusinessException {
        QueryUpgradeInfo req = new QueryUpgradeInfo();

        QueryUpgradeInfo.Response rsp = (QueryUpgradeInfo.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toAppVersionInfo(rsp);

    }

    /**
     * Asks, through requestWithKey and the psk, whether an accessory was added to the gateway, and
     * copies existence, status, name, type, model, version, enable state and IO type from the
     * reply.
     */
    @Override
    public AddApResult addAccessPoint(String deviceId, String apId, String psk, int
            timeOutMillis) throws
            BusinessException {
        GetAddApResult req = new GetAddApResult();
        req.data.deviceId = deviceId;
        req.data.apId = apId;

        GetAddApResult.Response rsp = (GetAddApResult.Response) ApiClient.getInstance().requestWithKey(req, psk, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        AddApResult info = new AddApResult();
        info.setExist(rsp.data.isExist);
        info.setApStatus(rsp.data.apStatus);
        info.setApName(rsp.data.apName);
        info.setApType(rsp.data.apType);
        info.setApModel(rsp.data.apModelName);
        info.setApVersion(rsp.data.apVersion);
        info.setApEnable(rsp.data.apEnable);
        info.setIoType(rsp.data.ioType);

        return info;
    }

    /**
     * Pages through the user's push messages from msgId, at most count of them. Only a null reply
     * throws.
     */
    @Override
    public List<UniUserPushMessageInfo> listUserPushMessages(long msgId, int count, int
            timeOutMillis) throws BusinessException {
        GetUserPushMessageList req = new GetUserPushMessageList();
        req.data.msgId = msgId;
        req.data.count = count;

        GetUserPushMessageList.Response rsp = (GetUserPushMessageList.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toPushMessageList(rsp);
    }

    /**
     * Invites accounts to a device and returns one UserInviteInfo per reply item, in reply order,
     * holding only the account hash. inviteMembers later cancels invites by those hashes.
     * sendInvites forwards here.
     */
    @Override
    public List<UserInviteInfo> inviteUsers(String deviceId, List<UserInviteInfo> inviteList, int
            timeOutMillis) throws BusinessException {
        UserInvite req = new UserInvite();
        req.data.deviceId = deviceId;
        List<UserInvite.RequestData.InviteInfosElement> inviteInfosElementList = new ArrayList<UserInvite
                .RequestData.InviteInfosElement>();
        for (UserInviteInfo info : inviteList) {
            UserInvite.RequestData.InviteInfosElement result = new UserInvite.RequestData
                    .InviteInfosElement();
            result.account = info.getAccount();
            inviteInfosElementList.add(result);
        }
        req.data.inviteInfos = inviteInfosElementList;

        UserInvite.Response rsp = (UserInvite.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<UserInviteInfo> list = new ArrayList<UserInviteInfo>();
        List<UserInvite.ResponseData.ItemsElement> t = rsp.data.items;
        for (UserInvite.ResponseData.ItemsElement result : t) {
            UserInviteInfo info = new UserInviteInfo();
            info.setAccountHash(result.accountHash);
            list.add(info);
        }

        return list;
    }

    /**
     * Writes the alarm plan of one channel as a single channel entry with one rule per slice. A
     * non-numeric channel throws before sending. getTimeSliceList reads the plan back, and
     * modifyAlarmPlan forwards here.
     */
    @Override
    public boolean setSchedule(String deviceId, String channel, List<TimeSlice> timeSlices, int
            timeOutMillis) throws
            BusinessException {
        AlarmPlanSet req = new AlarmPlanSet();
        req.data.deviceId = deviceId;
        List<AlarmPlanSet.RequestData.Content.ChannelsElement> channelsElementList = new ArrayList<AlarmPlanSet
                .RequestData.Content.ChannelsElement>();
        AlarmPlanSet.RequestData.Content.ChannelsElement channelsElement = new AlarmPlanSet
                .RequestData.Content.ChannelsElement();
        List<AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement>
                rulesElementList = new ArrayList<AlarmPlanSet
                .RequestData.Content.ChannelsElement.RulesElement>();
        for (TimeSlice planBean : timeSlices) {
            AlarmPlanSet.RequestData.Content.ChannelsElement.RulesElement rule = new AlarmPlanSet
                    .RequestData.Content.ChannelsElement.RulesElement();
            rule.period = planBean.getPeriod();
            rule.beginTime = planBean.getBeginTime();
            rule.endTime = planBean.getEndTime();
            rulesElementList.add(rule);
        }
        channelsElement.channelId = Integer.valueOf(channel);
        channelsElement.rules = rulesElementList;
        channelsElementList.add(channelsElement);
        req.data.content.channels = channelsElementList;

        AlarmPlanSet.Response rsp = (AlarmPlanSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Sends the transfer-package RemoteDeviceUnbind with the channel number in its content. Only a
     * null reply throws. setChannelLevel forwards here.
     */
    @Override
    public boolean setPushEnabled(String deviceId, int channel, int timeOutMillis) throws
            BusinessException {
        // The full package name separates this request from the device-manager RemoteDeviceUnbind
        // imported above, which setNotification sends.
        com.telberen.client.api.transfer.device.RemoteDeviceUnbind req = new com.telberen.client.api
                .transfer.device.RemoteDeviceUnbind();
        req.data.deviceId = deviceId;
        req.data.content.channelId = channel;

        com.telberen.client.api.transfer.device.RemoteDeviceUnbind.Response rsp = (com.telberen.client.api.transfer.device.RemoteDeviceUnbind.Response) ApiClient.getInstance().request
                (req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Returns the log setting text from RemoteDebugGet, the value setGroupName writes.
     */
    @Override
    public String getDescription(String deviceId, int timeOutMillis) throws BusinessException {
        RemoteDebugGet req = new RemoteDebugGet();
        req.data.deviceId = deviceId;

        RemoteDebugGet.Response rsp = (RemoteDebugGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return rsp.data.log;
    }

    /**
     * Reads storage capacity and returns exactly two numbers: index 0 is the total bytes and index
     * 1 the used bytes. queryIdList forwards here.
     */
    @Override
    public List<Long> listIds(String deviceId, int timeOutMillis) throws BusinessException {
        StorageCapacityGet req = new StorageCapacityGet();
        req.data.deviceId = deviceId;

        StorageCapacityGet.Response rsp = (StorageCapacityGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<Long> list = new ArrayList<Long>(2);
        list.add(rsp.data.totalBytes);
        list.add(rsp.data.usedBytes);
        return list;
    }

    /**
     * Lists the chimes linked to a doorbell and stamps each with the doorbell id, which the reply
     * entries do not carry. queryRelateChimes forwards here.
     */
    @Override
    public List<RelateChimeInfo> listChimes(String deviceId, int timeOutMillis) throws
            BusinessException {
        LinkageByDoorIdGet req = new LinkageByDoorIdGet();
        req.data.doorId = deviceId;

        LinkageByDoorIdGet.Response rsp = (LinkageByDoorIdGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<RelateChimeInfo> list = (List<RelateChimeInfo>) ResponseConverter.convert(rsp.data.infos, new
                TypeToken<List<RelateChimeInfo>>() {
                }.getType());
        // The converter may return null, in which case null is returned unchanged.
        if (list != null) {
            for (RelateChimeInfo info : list) {
                info.setDoorbellId(deviceId);
            }
        }

        return list;
    }

    /**
     * Writes an accessory's enable text for one type with SetApEnable and returns whether a reply
     * came back, without throwing. setFirmwareUrl reads the same switch with GetApEnable.
     * modifyEnableState forwards here.
     */
    @Override
    public boolean setDeviceSecret(String deviceId, String apId, String type, String enable, int
            timeOutMillis) throws
            BusinessException {
        SetApEnable req = new SetApEnable();
        req.data.deviceId = deviceId;
        req.data.apId = apId;
        req.data.type = type;
        req.data.enable = enable;

        SetApEnable.Response rsp = (SetApEnable.Response) ApiClient.getInstance().request(req, timeOutMillis);

        return rsp != null;
    }

    /**
     * Writes the device time format text with TimeFormatSet. modifySwitch forwards here, and
     * getDeviceStatus reads it back.
     */
    @Override
    public boolean setDeviceAccess(String deviceId, String format, int timeOutMillis) throws
            BusinessException {
        TimeFormatSet req = new TimeFormatSet();
        req.data.deviceId = deviceId;
        req.data.content.format = format;

        TimeFormatSet.Response rsp = (TimeFormatSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the alarm-in ability state of the listed channels into a SparseBooleanArray through
     * ResponseConverter.toAlarmInAbilityStates. setChannelSwitch writes one channel's state.
     */
    @Override
    public SparseBooleanArray getChannelStates(String deviceId, List<Integer> channels, int
            timeOutMillis) throws
            BusinessException {
        AlarmInAbilityGet req = new AlarmInAbilityGet();
        req.data.deviceId = deviceId;
        req.data.content.channels = channels;

        AlarmInAbilityGet.Response rsp = (AlarmInAbilityGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toAlarmInAbilityStates(rsp);
    }

    /**
     * Lists a channel's collection points as (name, picUrl, deviceId). A null collections list in
     * the reply throws NullPointerException. queryChannels and queryCollectionPoints forward here.
     */
    @Override
    public List<CollectionPointInfo> listCollectionPoints(String deviceId, String channelId, int
            timeOutMillis) throws BusinessException {
        GetCollection req = new GetCollection();
        req.data.deviceId = deviceId;
        req.data.channelId = channelId;

        GetCollection.Response rsp = (GetCollection.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        List<CollectionPointInfo> list = new ArrayList<CollectionPointInfo>();
        List<GetCollection.ResponseData.CollectionsElement> collections = rsp.data.collections;
        for (GetCollection.ResponseData.CollectionsElement res : collections) {
            list.add(new CollectionPointInfo(res.name, res.picUrl, deviceId));
        }

        return list;
    }

    /**
     * Sends StopPanoScan for the device; the reply must carry data.
     */
    @Override
    public boolean setRegistered(String deviceId, int timeOutMillis) throws BusinessException {
        StopPanoScan req = new StopPanoScan();
        req.data.deviceId = deviceId;

        StopPanoScan.Response rsp = (StopPanoScan.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the Wi-Fi list and settings of the device; ResponseConverter.toWifiConfig builds the
     * result. queryWifiConfig forwards here.
     */
    @Override
    public WifiConfig getWifiConfig(String deviceId, int timeOutMillis) throws BusinessException {
        WifiInfos req = new WifiInfos();
        req.data.deviceId = deviceId;

        WifiInfos.Response rsp = (WifiInfos.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toWifiConfig(rsp);
    }

    /**
     * Reads the device's day-based time zone setting into a TimeSettingInfo. getTimeSetting,
     * queryTimeSettings and queryTimeSetting all forward here.
     */
    @Override
    public TimeSettingInfo getDeviceDetail(String deviceId, int timeOutMillis) throws
            BusinessException {
        TimeZoneQueryByDay req = new TimeZoneQueryByDay();
        req.data.deviceId = deviceId;

        TimeZoneQueryByDay.Response rsp = (TimeZoneQueryByDay.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return ResponseConverter.toTimeSettingInfo(rsp);
    }

    /**
     * Checks the typed verification code for a usage and returns the access token from the reply.
     * checkValidCode discards the token, while getVerifyCode returns it.
     */
    @Override
    public String getAccountToken(UniAccountUniversalInfo univerInfo, int timeOutMillis) throws
            BusinessException {
        CheckValidCode req = new CheckValidCode();
        req.data.type = univerInfo.getAccountType().type;
        req.data.account = univerInfo.getAccount();
        req.data.validCode = univerInfo.getValideCode();
        req.data.usage = univerInfo.getUsage().name();

        CheckValidCode.Response rsp = (CheckValidCode.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return rsp.data.accessToken;
    }

    /**
     * Writes the scene mode info list for one type with DefenceSceneModeInfoSet. listSharedUsers
     * reads it back. checkDevices forwards here.
     */
    @Override
    public boolean setDeviceTags(String deviceId, String addrTye, List<String> addrs, int
            timeOutMillis) throws BusinessException {
        DefenceSceneModeInfoSet req = new DefenceSceneModeInfoSet();
        req.data.deviceId = deviceId;
        req.data.content.type = addrTye;
        req.data.content.list = addrs;

        DefenceSceneModeInfoSet.Response rsp = (DefenceSceneModeInfoSet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the SIM settings into a new SIMInfo: the five fields bindSim writes.
     */
    @Override
    public SIMInfo getSimInfo(String deviceId, int timeOutMillis) throws BusinessException {
        SIMInfoGet req = new SIMInfoGet();
        req.data.deviceId = deviceId;

        SIMInfoGet.Response rsp = (SIMInfoGet.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        SIMInfo info = new SIMInfo();
        info.setApn(rsp.data.apn);
        info.setAuthMode(rsp.data.authMode);
        info.setUserName(rsp.data.userName);
        info.setUserPW(rsp.data.userPW);
        info.setNumber(rsp.data.number);

        return info;
    }

    /**
     * Renames a device or, given a channel, one channel with DeviceNameModify through
     * requestWithKey and the psk. Only a null reply throws. setLinkageEnabled sends the same
     * request without a key.
     */
    @Override
    public boolean setDeviceStream(String deviceId, String channelId, String name, String psk, int
            timeOutMillis) throws BusinessException {
        DeviceNameModify req = new DeviceNameModify();
        req.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            req.data.channelId = channelId;
        }
        req.data.name = name;

        DeviceNameModify.Response rsp = (DeviceNameModify.Response) ApiClient.getInstance().requestWithKey(req, psk, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads an accessory's switch of the given type and returns true only when the enable text is
     * exactly "on". modifyName and modifyRegion forward here.
     */
    @Override
    public boolean setFirmwareUrl(String deviceId, String apId, String type, int timeOutMillis)
            throws BusinessException {
        GetApEnable req = new GetApEnable();
        req.data.deviceId = deviceId;
        req.data.apId = apId;
        req.data.type = type;

        GetApEnable.Response rsp = (GetApEnable.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }

        return "on".equals(rsp.data.enable);
    }

    /**
     * Writes the advert switch as "1" or "0". Nothing is returned, so failure shows only as
     * BusinessException, thrown also when the reply has no data.
     */
    @Override
    public void setAutoUpdate(boolean enable, int timeOutMillis) throws BusinessException {
        SetSwitch req = new SetSwitch();
        req.data.enable = enable ? "1" : "0";

        SetSwitch.Response rsp = (SetSwitch.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null || rsp.data == null) {
            throw new BusinessException(9);
        }
    }

    /**
     * Changes the user's country. Only a null reply throws. changeCountry forwards here.
     */
    @Override
    public boolean isRecording(String country, int timeOutMillis) throws BusinessException {
        ModifyUserCountry req = new ModifyUserCountry();
        req.data.country = country;

        ModifyUserCountry.Response rsp = (ModifyUserCountry.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * Reads the battery value stored on the server and maps the reply data onto DeviceEletricInfo.
     * Only a null reply throws. getBatteryInfo and queryBatteryInfo forward here.
     */
    @Override
    public DeviceEletricInfo getBatteryLevel(String deviceId, int timeOutMillis) throws
            BusinessException {
        GetDeviceElectricFromServer req = new GetDeviceElectricFromServer();
        req.data.deviceId = deviceId;

        GetDeviceElectricFromServer.Response rsp = (GetDeviceElectricFromServer.Response) ApiClient.getInstance().request(req, timeOutMillis);
        if (rsp == null) {
            throw new BusinessException(9);
        }

        return (DeviceEletricInfo) ResponseConverter.convert(rsp.data, new TypeToken<DeviceEletricInfo>() {
        }.getType());
    }

    /**
     * Starts a panorama scan with StartPanoScan. The request's secret key field gets the value
     * CryptoUtils.buildSecretKey derives from the OEM config's server key, the given secretKey and
     * the device id.
     */
    @Override
    public boolean setDeviceMode(String deviceId, String secretKey, int mode) throws BusinessException {
        StartPanoScan request = new StartPanoScan();
        request.data.deviceId = deviceId;
        String hmacKey = CryptoUtils.buildSecretKey(OemConfigManager
                .getConfig().getServerKey(), secretKey, deviceId);
        request.data.secretKey = hmacKey;
        StartPanoScan.Response response = (StartPanoScan.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches one system message by id and copies its fields. Only a null reply is checked before
     * the reply data is read. The time is parsed with DateUtils.parseTime.
     */
    @Override
    public UniSystemMessageInfo getSystemMessage(long id, int type) throws BusinessException {
        GetSystemMessageDetail request = new GetSystemMessageDetail();
        request.data.msgId = id;
        GetSystemMessageDetail.Response response = (GetSystemMessageDetail.Response) ApiClient.getInstance().execute(request, type);
        if (response == null) {
            throw new BusinessException(9);
        }
        UniSystemMessageInfo info = new UniSystemMessageInfo();
        info.setId(response.data.msgId);
        info.setTitle(response.data.title);
        info.setContent(response.data.content);
        info.setImgURL(response.data.imgUrl);
        info.setURL(response.data.url);
        info.setTime(DateUtils.parseTime(response.data.time));
        return info;
    }

    /**
     * Reads the detection distance; ResponseConverter.toDistance maps it onto DHDevice.Distance.
     * setDistance writes it by enum name, and queryHoverDistance forwards here.
     */
    @Override
    public DHDevice.Distance getDistance(String deviceId, int mode) throws BusinessException {
        DistanceGet request = new DistanceGet();
        request.data.deviceId = deviceId;
        DistanceGet.Response response = (DistanceGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDistance(response);
    }

    /**
     * Sends StartSiren with the client's local time and returns the countdown and the reply's
     * time, parsed with DateUtils.parseLocalTime. Unlike getSoundCameraState, no device id or
     * light flags are set on the result.
     */
    @Override
    public SoundCameraStatusInfo querySoundCameraState(String deviceId, String localTime, int mode) throws BusinessException {
        StartSiren request = new StartSiren();
        request.data.deviceId = deviceId;
        request.data.clientLocalTime = localTime;
        StartSiren.Response response = (StartSiren.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        SoundCameraStatusInfo info = new SoundCameraStatusInfo();
        info.setCountDownTime(response.data.time);
        info.setClientLocalTime(DateUtils.parseLocalTime(response.data.clientLocalTime));
        return info;
    }

    /**
     * Reads the siren duration through ResponseConverter.toSirenDuration. setFunctionEnabled
     * writes it with SirenTimeSet, and getSirenDurationInfo forwards here.
     */
    @Override
    public SirenDurationInfo getSirenDuration(String deviceId, int mode) throws BusinessException {
        SirenTimeGet request = new SirenTimeGet();
        request.data.deviceId = deviceId;
        SirenTimeGet.Response response = (SirenTimeGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSirenDuration(response);
    }

    /**
     * Updates the device user name and password stored with the binding; the reply must carry
     * data.
     */
    @Override
    public boolean setNickname(String deviceId, String username, String password, int mode) throws BusinessException {
        DevicePasswordUpdate request = new DevicePasswordUpdate();
        request.data.deviceId = deviceId;
        request.data.deviceUsername = username;
        request.data.devicePassword = password;
        DevicePasswordUpdate.Response response = (DevicePasswordUpdate.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Deletes a channel's alarm messages between two time texts with
     * DeleteDeviceAlarmMessageByTime. Only a null reply throws.
     */
    @Override
    public boolean setPlayMode(String deviceId, String channelId, String startTime, String endTime, int mode) throws BusinessException {
        DeleteDeviceAlarmMessageByTime request = new DeleteDeviceAlarmMessageByTime();
        request.data.beginTime = startTime;
        request.data.endTime = endTime;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessageByTime.Response response = (DeleteDeviceAlarmMessageByTime.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches the first page of groups, up to pageSize, with the group id sent as -1L. A reply
     * without a group list throws.
     */
    @Override
    public GroupListPageInfo getGroupPage(int pageSize, int mode) throws BusinessException {
        GroupListPageGet request = new GroupListPageGet();
        request.data.groupId = -1L;
        request.data.limit = pageSize;
        GroupListPageGet.Response response = (GroupListPageGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null || response.data.groupList == null) {
            throw new BusinessException(9);
        }
        GroupListPageInfo info = new GroupListPageInfo();
        // Lowercasing makes "TRUE" and "True" count as true. A null syncFlag would throw
        // NullPointerException here.
        info.setSyncFlag(response.data.syncFlag.toLowerCase().equals("true"));
        info.setGroupList((List<DHGroup>)ResponseConverter.fromJson(response.data.groupList, new TypeToken<List<DHGroup>>(){}.getType()));
        return info;
    }

    /**
     * Asks, through executeWithToken, whether the model image infos changed since the time given,
     * and returns the reply's isUpdated text. modifyAlias forwards here.
     */
    @Override
    public String getDeviceKey(String time, String token, int mode) throws BusinessException {
        DeviceModelImageInfosCheck request = new DeviceModelImageInfosCheck();
        request.data.updateTime = time;
        DeviceModelImageInfosCheck.Response response = (DeviceModelImageInfosCheck.Response) ApiClient.getInstance().executeWithToken(request,
                token, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return response.data.isUpdated;
    }

    /**
     * Reads the Wi-Fi state of several channels of a remote device. getWifiState sends the same
     * request for a single channel, and getChannelWifiStates forwards here.
     */
    @Override
    public List<WifiStateInfo> listWifiStates(String deviceId, List<Integer> channels, int mode) throws BusinessException {
        WifiCurrentInfoForRemoteDevice request = new WifiCurrentInfoForRemoteDevice();
        request.data.deviceId = deviceId;
        request.data.content.channels = channels;
        WifiCurrentInfoForRemoteDevice.Response response = (WifiCurrentInfoForRemoteDevice.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWifiStates(response);
    }

    /**
     * Pages through an accessory's alarm messages by time range and alarm id range, at most count
     * of them. queryApAlarms calls this for the single latest alarm.
     */
    @Override
    public List<UniAlarmMessageInfo> getAlarmMessages(String deviceId, String apId, String startTime, String endTime, long beginAlarmId, long endAlarmId, int count, int mode) throws BusinessException {
        GetApAlarmMessage request = new GetApAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.beginTime = startTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetApAlarmMessage.Response response = (GetApAlarmMessage.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessages(response);
    }

    @Override
    public boolean isLoggedIn(int mode) throws BusinessException {
        GetUserExperienceSwitch request = new GetUserExperienceSwitch();
        GetUserExperienceSwitch.Response response = (GetUserExperienceSwitch.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        // True only when the server's enable value equals "on", ignoring case. Any other text,
        // or none, gives false.
        return  "on".equalsIgnoreCase(response.data.enable);
    }

    /**
     * Switches the scene mode with DefenceSceneModeSet and returns the time text from the reply.
     * queryDeviceName and modifySceneMode forward here.
     */
    @Override
    public String getSignature(String deviceId, String type, int mode) throws BusinessException {
        DefenceSceneModeSet request = new DefenceSceneModeSet();
        request.data.deviceId = deviceId;
        request.data.content.type = type;
        DefenceSceneModeSet.Response response = (DefenceSceneModeSet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.time;
    }

    /**
     * Writes the stay time in the int's units with SetDevStayTime. Only a null reply throws.
     * modifyTimeValue forwards here.
     */
    @Override
    public boolean setStreamType(String deviceId, int stayTime, int mode) throws BusinessException {
        SetDevStayTime request = new SetDevStayTime();
        request.data.deviceId = deviceId;
        request.data.stayTime = stayTime;
        SetDevStayTime.Response response = (SetDevStayTime.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Replaces the full push configuration: everything updateDeviceInfo sends, plus the status and
     * the receive time list. getPushConfig reads these fields back.
     */
    @Override
    public boolean configureDevice(String appKey, String clientPushId, String language, String timeFormat, String sound, int status, int timezoneOffset, List<String> receiveTime, int mode) throws BusinessException {
        UpdateClientPushConfig request = new UpdateClientPushConfig();
        request.data.appKey = appKey;
        request.data.clientPushId = clientPushId;
        request.data.language = language;
        request.data.timeFormat = timeFormat;
        request.data.sound = sound;
        request.data.status = status;
        request.data.timezoneOffset = timezoneOffset;
        request.data.receiveTime = receiveTime;
        UpdateClientPushConfig.Response response = (UpdateClientPushConfig.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null){
            throw new BusinessException(9);
        }

        return true;
    }

    /**
     * The one-channel form of listWifiStates: a one-element channel list, converted by
     * ResponseConverter.toWifiState.
     */
    @Override
    public WifiStateInfo getWifiState(String deviceId, int channel, int mode) throws BusinessException {
        List<Integer> channelIds = new ArrayList<>();
        channelIds.add(channel);
        WifiCurrentInfoForRemoteDevice request = new WifiCurrentInfoForRemoteDevice();
        request.data.deviceId = deviceId;
        request.data.content.channels = channelIds;
        WifiCurrentInfoForRemoteDevice.Response response = (WifiCurrentInfoForRemoteDevice.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toWifiState(response);
    }

    /**
     * Renames an accessory and sets its toDevice flag ("yes" or "no") through executeWithToken. A
     * null reply returns false. setRecordEnabled sends the same request without a token.
     */
    @Override
    public boolean setAlarmSound(String deviceId, String apId, String apName, boolean enabled, String token, int mode) throws BusinessException {
        ModifyAPDevice request = new ModifyAPDevice();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        request.data.apName = apName;
        request.data.toDevice = enabled ? "yes" : "no";
        ModifyAPDevice.Response response = (ModifyAPDevice.Response) ApiClient.getInstance().executeWithToken(request, token, mode);
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Sends DeviceLinkagesDel with one element per linkage (device and channel ids). The list must
     * be non-null; an empty one sends an empty list. A null reply returns false. updateLinkages
     * forwards here.
     */
    @Override
    public boolean setLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int mode) throws BusinessException {
        List<DeviceLinkagesDel.RequestData.LinkagesElement> elements = new ArrayList<>();
        if (!linkageInfos.isEmpty()) {
            for (LinkageInfo info : linkageInfos) {
                DeviceLinkagesDel.RequestData.LinkagesElement element = new DeviceLinkagesDel
                        .RequestData.LinkagesElement();
                element.linkDeviceId = info.getLinkDeviceId();
                element.linkChannelId = info.getLinkChannelId();
                elements.add(element);
            }
        }
        DeviceLinkagesDel request = new DeviceLinkagesDel();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.linkages = elements;

        DeviceLinkagesDel.Response response = (DeviceLinkagesDel.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Reads the ring configuration for a relate type, using the same sn and chan rule as
     * uploadRing, and maps the reply data onto RingstoneConfig. queryRingtoneConfig forwards here.
     */
    @Override
    public RingstoneConfig getRingtoneConfig(String deviceId, String chan, String relateType, int mode) throws BusinessException {
        BellSoundQuery request = new BellSoundQuery();
        request.data.deviceId = deviceId;
        request.data.content.relateType = relateType;
        if (!TextUtils.isEmpty(chan)) {
            request.data.content.sn = deviceId;
            request.data.content.chan = chan;
        }
        BellSoundQuery.Response response = (BellSoundQuery.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (RingstoneConfig) ResponseConverter.fromJson(response.data, new
                TypeToken<RingstoneConfig>() {}.getType());
    }

    /**
     * Reads the Wi-Fi state the server holds for the device and maps the reply data onto
     * WifiStateInfo. Only a null reply throws. getApWifiState and getDoorbellWifiState forward
     * here.
     */
    @Override
    public WifiStateInfo queryWifiState(String deviceId, int mode) throws BusinessException {
        GetDeviceWifiStateFromServer request = new GetDeviceWifiStateFromServer();
        request.data.deviceId = deviceId;
        GetDeviceWifiStateFromServer.Response response = (GetDeviceWifiStateFromServer.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return (WifiStateInfo) ResponseConverter.fromJson(response.data, new TypeToken<WifiStateInfo>(){}.getType());
    }

    /**
     * Reads signal intensities for the listed accessories and returns one entry per reply element,
     * in reply order. getSignalStrength and querySignalStrength forward here.
     */
    @Override
    public List<SignalStrengthInfo> getSignalStrengths(String deviceId, List<String> accessoryId, int mode) throws BusinessException {
        AccessorySignalGet request = new AccessorySignalGet();
        request.data.deviceId = deviceId;
        request.data.content.accessoryId = accessoryId;
        AccessorySignalGet.Response response = (AccessorySignalGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<SignalStrengthInfo> result = new ArrayList<>();
        for (AccessorySignalGet.ResponseData.SignalElement element : response.data.signal) {
            SignalStrengthInfo signalStrengthInfo = new SignalStrengthInfo();
            signalStrengthInfo.setAccessoryId(element.accessoryId);
            signalStrengthInfo.setIntensity(element.intensity);
            result.add(signalStrengthInfo);
        }
        return result;
    }

    /**
     * Sends a device action text with CallDevAction. A null reply returns false instead of
     * throwing. sendConfig forwards here.
     */
    @Override
    public boolean setDeviceRemark(String deviceId, String action, int mode) throws BusinessException {
        CallDevAction request = new CallDevAction();
        request.data.deviceId = deviceId;
        request.data.action = action;
        CallDevAction.Response response = (CallDevAction.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            return false;
        }
        return true;
    }

    /**
     * Lists an accessory's linkages, with the same hasPreset rule as listLinkages: only 1 is true.
     * Only a null reply is checked before the linkage list is read.
     */
    @Override
    public List<LinkageInfo> queryLinkages(String deviceId, String apId, int mode) throws BusinessException {
        GetApLinkages request = new GetApLinkages();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApLinkages.Response response = (GetApLinkages.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        List<LinkageInfo> linkages = new ArrayList<>();
        for (GetApLinkages.ResponseData.LinkagesElement element : response.data.linkages) {
            LinkageInfo linkageInfo = new LinkageInfo();
            linkageInfo.setLinkDeviceId(element.linkDeviceId);
            linkageInfo.setLinkChannelId(element.linkChannelId);
            linkageInfo.setHasPreset(element.hasPreset == 1);
            linkages.add(linkageInfo);
        }
        return linkages;
    }

    /**
     * Renames a device or one channel with DeviceNameModify through execute; an empty channel is
     * left at its default. setChannelName, modifyDeviceName, modifyChannelName and
     * modifyDisplayName forward here.
     */
    @Override
    public boolean setLinkageEnabled(String deviceId, String channelId, String name, int mode) throws BusinessException {
        DeviceNameModify request = new DeviceNameModify();
        request.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.name = name;
        DeviceNameModify.Response response = (DeviceNameModify.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Changes the user's nickname. Only a null reply throws. updateNickName forwards here.
     */
    @Override
    public boolean isEnabled(String nickname, int mode) throws BusinessException {
        ModifyUserNickname request = new ModifyUserNickname();
        request.data.nickname = nickname;
        ModifyUserNickname.Response response = (ModifyUserNickname.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Cancels invites by the account hashes inviteUsers returned; the reply must carry data.
     * shareToUsers forwards here.
     */
    @Override
    public boolean inviteMembers(String deviceId, List<UserInviteInfo> userInviteInfos, int mode) throws BusinessException {
        UserInviteCancel request = new UserInviteCancel();
        request.data.deviceId = deviceId;
        List<UserInviteCancel.RequestData.InviteInfosElement> elements = new ArrayList<>();
        for (UserInviteInfo info : userInviteInfos) {
            UserInviteCancel.RequestData.InviteInfosElement element = new UserInviteCancel
                    .RequestData.InviteInfosElement();
            element.accountHash = info.getAccountHash();
            elements.add(element);
        }
        request.data.inviteInfos = elements;
        UserInviteCancel.Response response = (UserInviteCancel.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the share info of a device channel through ResponseConverter.toDeviceShareInfo.
     * getDeviceShareInfo and queryChannelShareInfo forward here. queryDeviceShare does the same
     * for an accessory.
     */
    @Override
    public DeviceShareInfo getDeviceShare(String deviceId, String channelId, int mode) throws BusinessException {
        DeviceShareGetPlus request = new DeviceShareGetPlus();
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeviceShareGetPlus.Response response = (DeviceShareGetPlus.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDeviceShareInfo(response);
    }

    @Override
    public boolean setDistance(String deviceId, DHDevice.Distance distance, int mode) throws BusinessException {
        DistanceSet request = new DistanceSet();
        request.data.deviceId = deviceId;
        request.data.content.distance = distance.name();
        DistanceSet.Response response = (DistanceSet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the door sensor state type text of one accessory. queryChannelInfo forwards here
     * with its channel id as accessoryId.
     */
    @Override
    public String getLinkageName(String deviceId, String accessoryId, int mode) throws BusinessException {
        DoorsensorStateGet request = new DoorsensorStateGet();
        request.data.accessoryId = accessoryId;
        request.data.deviceId = deviceId;
        DoorsensorStateGet.Response response = (DoorsensorStateGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return response.data.type;
    }

    /**
     * Fetches the start-up adverts. getStartUpAdvertises forwards here, and loadAdvertise stores
     * the result.
     */
    @Override
    public List<StartUpAdvertiseInfo> getStartUpAds(int mode) throws BusinessException {
        StartUpAdvertGet request = new StartUpAdvertGet();
        StartUpAdvertGet.Response response = (StartUpAdvertGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toStartUpAdverts(response);
    }

    /**
     * Reads the scene mode info list for a type; the reply's list is parsed with
     * ResponseConverter.fromJson into strings. queryDeviceList forwards here.
     */
    @Override
    public List<String> listSharedUsers(String deviceId, String type, int mode) throws BusinessException {
        DefenceSceneModeInfoGet request = new DefenceSceneModeInfoGet();
        request.data.deviceId = deviceId;
        request.data.content.type = type;
        DefenceSceneModeInfoGet.Response response = (DefenceSceneModeInfoGet.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (List<String>) ResponseConverter.fromJson(response.data.list, new
                TypeToken<List<String>>(){}.getType());
    }

    /**
     * Links bells to a door with LinkageAdd; the reply must carry data. modifyIdList forwards
     * here.
     */
    @Override
    public boolean setTags(String doorId, List<String> bellIds, int mode) throws BusinessException {
        LinkageAdd request = new LinkageAdd();
        request.data.doorId = doorId;
        request.data.bellIds = bellIds;
        LinkageAdd.Response response = (LinkageAdd.Response) ApiClient.getInstance().execute(request, mode);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }


    /**
     * Reads the upgrade percent and status of one sub-device, chosen by sn.
     * queryChannelUpgradeStatus forwards here.
     */
    @Override
    public UpgradeStatusInfo fetchUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        RemoteUpgradePercentGet request = new RemoteUpgradePercentGet();
        request.data.deviceId = deviceId;
        request.data.content.sn = sn;
        RemoteUpgradePercentGet.Response response = (RemoteUpgradePercentGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
            upgradeStatusInfo.setPercent(response.data.percent);
            upgradeStatusInfo.setStatus(response.data.status);
            return upgradeStatusInfo;
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the accessory alarm sound text from GetApAlarmSound. getAlarmSoundTypeLegacy
     * forwards here.
     */
    @Override
    public String getChannelName(String deviceId, int timeout) throws BusinessException {
        GetApAlarmSound request = new GetApAlarmSound();
        request.data.deviceId = deviceId;
        GetApAlarmSound.Response response = (GetApAlarmSound.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.sound;
        }
        throw new BusinessException(9);
    }

    /**
     * Writes ability switches. With an empty configName, the device map is sent; otherwise the
     * per-channel array is sent, with its keys as channel ids. configName picks the branch but is
     * not sent itself. A null info returns false without a request. For example, channel 1 holding
     * {"x": "on"} sends channelId 1 with one detail (type "x", enable "on"). modifyAbilityStatus
     * forwards here.
     */
    @Override
    public boolean setAbilityStatus(String deviceId, String configName, AbilityStatusInfo abilityStatusInfo, int timeout)
        throws BusinessException {
        if (abilityStatusInfo == null) {
            return false;
        }
        AbilityEnableConfig request = new AbilityEnableConfig();
        request.data.deviceId = deviceId;
        int i;
        if (TextUtils.isEmpty(configName)) {
            List<AbilityEnableConfig.RequestData.DeviceElement> deviceElements = new ArrayList<>();
            HashMap<String, String> deviceMap = abilityStatusInfo.getDeviceMap();
            // A null device map sends an empty device list. The entry order follows HashMap
            // iteration order, which is not specified.
            if (deviceMap != null) {
                Iterator<String> iterator = deviceMap.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    AbilityEnableConfig.RequestData.DeviceElement element = new AbilityEnableConfig.RequestData.DeviceElement();
                    element.type = key;
                    element.enable = (String) deviceMap.get(key);
                    deviceElements.add(element);
                }
            }
            request.data.device = deviceElements;
        }
        else {
            List<AbilityEnableConfig.RequestData.ChannelsElement> channelsElements = new ArrayList<>();
            SparseArray<HashMap<String, String>> channelArray = abilityStatusInfo.getChannelArray();
            i = 0;

            // SparseArray keeps its keys in ascending order, so the channels go out sorted by id.
            // A null channel array throws NullPointerException here.
            while (i < channelArray.size()) {
                AbilityEnableConfig.RequestData.ChannelsElement channelsElement = new AbilityEnableConfig.RequestData.ChannelsElement();
                List<AbilityEnableConfig.RequestData.ChannelsElement.DetailElement> elements = new ArrayList<>();
                HashMap<String, String> stringStringHashMap = (HashMap) channelArray.valueAt(i);
                Iterator iterator = stringStringHashMap.keySet().iterator();

                while (iterator.hasNext()) {
                    String key = (String) iterator.next();
                    AbilityEnableConfig.RequestData.ChannelsElement.DetailElement element = new AbilityEnableConfig.RequestData.ChannelsElement.DetailElement();
                    element.type = key;
                    element.enable = (String) stringStringHashMap.get(key);
                    elements.add(element);
                }

                channelsElement.channelId = channelArray.keyAt(i);
                channelsElement.detail = elements;
                channelsElements.add(channelsElement);
                i++;
            }

            request.data.channels = channelsElements;
        }

        AbilityEnableConfig.Response response = (AbilityEnableConfig.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        else {
            return true;
        }
    }

    /**
     * Checks a device user name and password with VerifyPassword; the reply must carry data.
     * unbind forwards here.
     */
    @Override
    public boolean setDeviceNote(String deviceId, String username, String password, int timeout) throws BusinessException {
        VerifyPassword request = new VerifyPassword();
        request.data.deviceId = deviceId;
        request.data.username = username;
        request.data.password = password;
        VerifyPassword.Response response = (VerifyPassword.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes an event remind switch of the given type; removeItem reads the matching switch.
     * modifyDetectSwitch forwards here.
     */
    @Override
    public boolean setEnabledState(String deviceId, boolean enable, String type, int timeout) throws BusinessException {
        SetEventRemindSwitch request = new SetEventRemindSwitch();
        request.data.deviceId = deviceId;
        request.data.enable = enable;
        request.data.type = type;
        SetEventRemindSwitch.Response response = (SetEventRemindSwitch.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Returns the music volume percent, the value setFlag writes. queryAbility forwards here.
     */
    @Override
    public int getCapabilityValue(String deviceId, int timeout) throws BusinessException {
        MusicVolumeSizeQuery request = new MusicVolumeSizeQuery();
        request.data.deviceId = deviceId;
        MusicVolumeSizeQuery.Response response = (MusicVolumeSizeQuery.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.percent;
        }
        throw new BusinessException(9);
    }

    /**
     * Lists local records of one channel. The query's event type is reduced to one of four server
     * types: DeviceEvent and DeviceDetect give "videomotion", DeviceManual and DeviceNormal give
     * "normal", DeviceHeaderDetect and DeviceHuman give "human", and anything else, null included,
     * gives "all". Times use DateUtils.formatTime, unlike the cloud query's formatDateTime, and
     * start and limit page the list.
     */
    @Override
    public List<RecordInfo> queryRecordList(RecordQuery query, int timeout) throws BusinessException {
        String type;
        if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceEvent.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceDetect.getDescription())) {
            type = "videomotion";
        }
        else if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceManual.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceNormal.getDescription())) {
            type = "normal";
        }
        else if (TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceHeaderDetect.getDescription())
            || TextUtils.equals(query.getEventType(), RecordInfo.RecordEventType.DeviceHuman.getDescription())) {
            type = "human";
        }
        else {
            type = "all";
        }
        GetLocalRecords request = new GetLocalRecords();
        request.data.deviceId = query.getDeviceId();
        request.data.channelId = query.getChannelId() + "";
        request.data.type = type;
        request.data.beginTime = DateUtils.formatTime(query.getBeginTime());
        request.data.endTime = DateUtils.formatTime(query.getEndTime());
        request.data.start = query.getStart();
        request.data.limit = query.getLimit();
        GetLocalRecords.Response response = (GetLocalRecords.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toRecordInfoList(response.data.records, query);
        }
        throw new BusinessException(9);
    }

    /**
     * Sets the ring index for a relate type, using the same sn and chan rule as uploadRing.
     * modifyRelateConfig forwards here.
     */
    @Override
    public boolean setCustomConfig(String deviceId, String chan, int index, String relateType, int timeout) throws BusinessException {
        BellMusicConfig request = new BellMusicConfig();
        request.data.deviceId = deviceId;
        request.data.content.index = index;
        request.data.content.relateType = relateType;
        if (!TextUtils.isEmpty(chan)) {
            request.data.content.sn = deviceId;
            request.data.content.chan = chan;
        }
        BellMusicConfig.Response response = (BellMusicConfig.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads an accessory's guard plan into the same shape saveApGuardPlan sends: one TimeSlice per
     * rule, in reply order, plus the delay flag and the area type. A null rule list throws
     * NullPointerException. queryGuardPlan forwards here.
     */
    @Override
    public ApGuardPlanInfo getApGuardPlan(String deviceId, String apId, int timeout) throws BusinessException {
        GetApPlan request = new GetApPlan();
        request.data.deviceId = deviceId;
        request.data.apId = apId;
        GetApPlan.Response response = (GetApPlan.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            ApGuardPlanInfo apGuardPlanInfo = new ApGuardPlanInfo();
            List<TimeSlice> rules = new ArrayList<>();
            Iterator iterator = response.data.rules.iterator();

            while (iterator.hasNext()) {
                GetApPlan.ResponseData.RulesElement rulesElement = (GetApPlan.ResponseData.RulesElement) iterator.next();
                rules.add(new TimeSlice(rulesElement.period, rulesElement.beginTime, rulesElement.endTime));
            }

            apGuardPlanInfo.setRules(rules);
            apGuardPlanInfo.setEnableDelay(response.data.enableDelay);
            apGuardPlanInfo.setDefenceAreaType(response.data.defenceAreaType);
            return apGuardPlanInfo;
        }
        else {
            throw new BusinessException(9);
        }
    }

    /**
     * Deletes a channel's alarm messages by alarm id. Only a null reply throws.
     */
    @Override
    public boolean removeIds(String deviceId, String channelId, List<Long> alarmIds, int timeout) throws BusinessException {
        DeleteDeviceAlarmMessage request = new DeleteDeviceAlarmMessage();
        request.data.alarmIds = alarmIds;
        request.data.channelId = channelId;
        request.data.deviceId = deviceId;
        DeleteDeviceAlarmMessage.Response response = (DeleteDeviceAlarmMessage.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Writes an enable switch of a type as "on" or "off"; an empty channel is left at its default.
     * modifyAccess forwards here.
     */
    @Override
    public boolean setOptionFlag(String deviceId, String channelId, String type, boolean enable, int timeout)
        throws BusinessException {
        TransferSetEnable request = new TransferSetEnable();
        request.data.deviceId = deviceId;
        if (!TextUtils.isEmpty(channelId)) {
            request.data.channelId = channelId;
        }
        request.data.type = type;
        request.data.enable = (enable ? "on" : "off");
        TransferSetEnable.Response response = (TransferSetEnable.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Fetches alarm messages for many devices in one request, each with its channel and accessory
     * id lists; ResponseConverter.toAlarmMessageMap groups the result. Only a null reply throws.
     */
    @Override
    public Map<String, List<UniAlarmMessageInfo>> getAlarmMessagesByDevice(List<BaseDeviceLite> devices, boolean flag, int timeout)
        throws BusinessException {
        GetDeviceAlarmMessageByLimit request = new GetDeviceAlarmMessageByLimit();
        ArrayList<GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement> deviceListElements = new ArrayList<>();
        for (BaseDeviceLite deviceLite : devices) {
            GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement element = new GetDeviceAlarmMessageByLimit.RequestData.DeviceListElement();
            element.deviceId = deviceLite.getDeviceId();
            element.channelIds = deviceLite.getChannelIdList();
            element.apIds = deviceLite.getApIdList();
            deviceListElements.add(element);
        }
        request.data.deviceList = deviceListElements;
        GetDeviceAlarmMessageByLimit.Response response = (GetDeviceAlarmMessageByLimit.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessageMap(response);
    }

    /**
     * Reads the signed-in user's profile into UniUserInfo. queryUserInfo and loadAvatar use this.
     */
    @Override
    public UniUserInfo getCurrentUser(int timeout) throws BusinessException {
        GetUserInfo request = new GetUserInfo();
        GetUserInfo.Response response = (GetUserInfo.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toUserInfo(response);
    }

    /**
     * Moves a camera through a separate AuthorizedApiClient aimed at dataHost instead of the
     * shared ApiClient. The credentials come from the account provider, not from what
     * notifyUserChange gave ApiClient. controlPtzByStreamEntry forwards here.
     */
    @Override
    public boolean setLocation(String deviceId, String configName, String dataHost, double horizontal, double vertical,
                               double zoom, long duration, int timeout) throws BusinessException {
        PtzMove request = new PtzMove();
        request.data.deviceId = deviceId;
        request.data.channelId = ("" + configName);
        request.data.vertical = vertical;
        request.data.horizontal = horizontal;
        request.data.zoom = zoom;
        request.data.duration = duration;
        request.setKeepAlive(1);
        // The statistics provider's request id is passed to execute along with the timeout.
        String requestId = ProviderLocator.getStatisticsProvider().getRequestId();
        String token;
        AuthorizedApiClient client = new AuthorizedApiClient();
        // A host ending in ":443" sets the client's second host argument to 1, any other host to
        // 0. A null dataHost throws NullPointerException.
        client.setHost(dataHost, dataHost.endsWith(":443") ? 1 : 0);
        token = ProviderLocator.getAccountProvider().getAuthUser();
        String dataToken = ProviderLocator.getAccountProvider().getAuthPassword();

        // A "token/" prefix is sent as "uuid\" followed by the bare token.
        if (token.startsWith("token/")) {
            // String.replace removes every "token/" in the token, not only the leading one:
            // "token/abc" becomes "uuid\abc".
            token = token.replace("token/", "");
            token = "uuid\\" + token;
        }

        client.setAuth(token, dataToken);
        PtzMove.Response response = (PtzMove.Response) client.execute(request, requestId, timeout);
        if (response != null && response.data != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Asks for file upload tokens for a business type (the enum name) and a number of files, and
     * maps the reply data onto UploadInfo.
     */
    @Override
    public UploadInfo getUploadInfo(UploadInfo.UploadType uploadType, int number, int timeout) throws BusinessException {
        GetFileToken request = new GetFileToken();
        request.data.businessType = uploadType.name();
        request.data.number = number;
        GetFileToken.Response response = (GetFileToken.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (UploadInfo) ResponseConverter.convert(response.data, new TypeToken<UploadInfo>() {
        }.getType());
    }

    /**
     * Reads the current Wi-Fi connection into CurWifiInfo. getWifiStatus sends the same request
     * but maps it onto WifiStateInfo. queryCurrentWifi forwards here.
     */
    @Override
    public CurWifiInfo getCurrentWifi(String deviceId, int timeout) throws BusinessException {
        WifiCurrentConnectionInfo request = new WifiCurrentConnectionInfo();
        request.data.deviceId = deviceId;
        WifiCurrentConnectionInfo.Response response = (WifiCurrentConnectionInfo.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toCurWifiInfo(response);
    }

    /**
     * Sends Wakeup for the device. Any reply returns true, and a null reply throws. checkOnline
     * forwards here.
     */
    @Override
    public boolean isBound(String deviceId, int timeout) throws BusinessException {
        Wakeup request = new Wakeup();
        request.data.deviceId = deviceId;
        Wakeup.Response response = (Wakeup.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * The device-channel form of getAlarmMessages: the same time and id range paging, converted by
     * ResponseConverter.toAlarmMessageList. queryRange and queryChannelAlarms use this.
     */
    @Override
    public List<UniAlarmMessageInfo> queryAlarmMessages(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        GetDeviceAlarmMessage request = new GetDeviceAlarmMessage();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.beginTime = beginTime;
        request.data.endTime = endTime;
        request.data.beginAlarmId = beginAlarmId;
        request.data.endAlarmId = endAlarmId;
        request.data.count = count;
        GetDeviceAlarmMessage.Response response = (GetDeviceAlarmMessage.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toAlarmMessageList(response);
    }

    /**
     * Adds a device secret key authorised by the access token; the reply must carry data.
     * modifyEncryptKey and bindDeviceSecret forward here.
     */
    @Override
    public boolean setDeviceAuth(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        SecretKeyAdd request = new SecretKeyAdd();
        request.data.deviceId = deviceId;
        request.data.accessToken = accessToken;
        request.data.secretKey = secretKey;
        SecretKeyAdd.Response response = (SecretKeyAdd.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Reads the device upgrade percent and status. queryDeviceUpgradeStatus forwards here.
     */
    @Override
    public UpgradeStatusInfo getUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        UpgradePercentGet request = new UpgradePercentGet();
        request.data.deviceId = deviceId;
        UpgradePercentGet.Response response = (UpgradePercentGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        UpgradeStatusInfo upgradeStatusInfo = new UpgradeStatusInfo();
        upgradeStatusInfo.setPercent(response.data.percent);
        upgradeStatusInfo.setStatus(response.data.status);
        return upgradeStatusInfo;
    }

    /**
     * Sends StorageFormat and returns the status text from the reply.
     */
    @Override
    public String getDeviceUuid(String deviceId, int timeout) throws BusinessException {
        StorageFormat request = new StorageFormat();
        request.data.deviceId = deviceId;
        StorageFormat.Response response = (StorageFormat.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.status;
        }
        throw new BusinessException(9);
    }

    /**
     * Uploads a channel cover picture with its type and returns the picture URL from the reply.
     * modifyCover forwards here.
     */
    @Override
    public String getShareCode(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        ChannelPicModify request = new ChannelPicModify();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.pictureData = pictureData;
        request.data.picType = picType;
        ChannelPicModify.Response response = (ChannelPicModify.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return response.data.picUrl;
        }
        throw new BusinessException(9);
    }

    /**
     * Deletes the named collection points of a channel with DeleteCollection. updateChannels
     * forwards here.
     */
    @Override
    public boolean setGroupMembers(String deviceId, String channelId, List<String> names, int timeout) throws BusinessException {
        DeleteCollection request = new DeleteCollection();
        request.data.deviceId = deviceId;
        request.data.channelId = channelId;
        request.data.names = names;
        DeleteCollection.Response response = (DeleteCollection.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return true;
    }

    /**
     * Rings the linked bells for a test: the int goes out as the index text and the bell ids as a
     * list. The log lines before and after the call show whether the reply arrived.
     * deleteRecordList forwards here.
     */
    @Override
    public boolean setPermissions(int type, List<String> bellIds, int timeout) throws BusinessException {
        LinkedBellTestRing request = new LinkedBellTestRing();
        request.data.index = String.valueOf(type);
        request.data.bellIds = bellIds;
        Log.i("33084", "  linkedBellTestRing start");
        LinkedBellTestRing.Response response = (LinkedBellTestRing.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        Log.i("33084", "  linkedBellTestRing success");
        return true;
    }

    /**
     * Reads one channel's cruise settings; the channel is appended to the request's existing list.
     * A reply without a channel list throws. getCruiseList forwards here.
     */
    @Override
    public List<CruiseConfig> getCruiseConfig(String deviceId, String channelId, int timeout) throws BusinessException {
        CruiseQuery request = new CruiseQuery();
        request.data.deviceId = deviceId;
        request.data.content.channels.add(Integer.valueOf(channelId));
        CruiseQuery.Response response = (CruiseQuery.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null && response.data.channels != null) {
            return ResponseConverter.toCruiseConfigs(response.data.channels);
        }
        throw new BusinessException(9);
    }

    /**
     * Reads the share info of an accessory; the same converter as getDeviceShare builds it.
     * queryShareInfo forwards here.
     */
    @Override
    public DeviceShareInfo queryDeviceShare(String deviceId, String apId, int timeout) throws BusinessException {
        ApSharedListGet request = new ApSharedListGet();
        request.data.apId = apId;
        request.data.deviceId = deviceId;
        ApSharedListGet.Response response = (ApSharedListGet.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toDeviceShareInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Fetches all device groups and converts the group list into DHGroup entries. getGroupPage
     * uses fromJson on a paged reply instead.
     */
    @Override
    public List<DHGroup> listGroups(int timeout) throws BusinessException {
        SynDeviceGroup request = new SynDeviceGroup();
        SynDeviceGroup.Response response = (SynDeviceGroup.Response) ApiClient.getInstance().execute(request, timeout);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return (List) ResponseConverter.convert(response.data.groupList, new TypeToken<List<DHGroup>>() {
        }.getType());
    }

    /**
     * Reads the gear values for the given types through ResponseConverter.toGearInfoList.
     * setChannelMode writes one gear. queryGears forwards here.
     */
    @Override
    public List<GearInfo> getGearInfo(String deviceId, List<String> type, int timeout) throws BusinessException {
        GetGear request = new GetGear();
        request.data.deviceId = deviceId;
        request.data.type = type;
        GetGear.Response response = (GetGear.Response) ApiClient.getInstance().execute(request, timeout);
        if (response != null && response.data != null) {
            return ResponseConverter.toGearInfoList(response);
        }
        throw new BusinessException(9);
    }


    /**
     * Turns one channel's alarm-in on or off with a one-element channel list. modifyLockState
     * forwards here. The reply must carry data.
     */
    @Override
    public boolean setChannelSwitch(String deviceId, int channelId, boolean on, int requestId) throws BusinessException {
        AlarmInAbilitySet client = new AlarmInAbilitySet();
        client.data.deviceId = deviceId;

        List<AlarmInAbilitySet.RequestData.Content.ChannelsElement> channels = new ArrayList<>();
        AlarmInAbilitySet.RequestData.Content.ChannelsElement ch = new AlarmInAbilitySet.RequestData.Content.ChannelsElement();
        ch.channelId = channelId;
        ch.enable = on ? "on" : "off";
        channels.add(ch);
        client.data.content.channels = channels;

        // This execute returns the reply type directly, so no cast is written, unlike the older
        // methods above.
        AlarmInAbilitySet.Response resp = ApiClient.getInstance().execute(client, requestId);
        if (resp != null && resp.data != null)
            return true;

        throw new BusinessException(9);
    }

    /**
     * Writes the alarm sound text from the second argument with AlarmSoundSet. setAlarmSoundType
     * forwards here, and getDeviceSn reads it back.
     */
    @Override
    public boolean setOnlineFlag(String deviceId, String onLine, int requestId) throws BusinessException {
        AlarmSoundSet client = new AlarmSoundSet();
        client.data.deviceId = deviceId;
        client.data.content.sound = onLine;

        AlarmSoundSet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Fetches the latest message of each message type and lets
     * ResponseConverter.toPushCenterMessages key them in a HashMap.
     */
    @Override
    public HashMap<String, UniPushCenterMessageInfo> getPushCenterMessages(List<String> msgType, int requestId) throws BusinessException {
        GetUserLatestMessage client = new GetUserLatestMessage();
        client.data.msgType = msgType;

        GetUserLatestMessage.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null)
            throw new BusinessException(9);
        return ResponseConverter.toPushCenterMessages(response);
    }

    /**
     * Reads the current Wi-Fi connection and maps the reply data onto WifiStateInfo.
     * getWifiStateByDevice and getWiredDoorbellWifiState forward here.
     */
    @Override
    public WifiStateInfo getWifiStatus(String deviceId, int requestId) throws BusinessException {
        WifiCurrentConnectionInfo client = new WifiCurrentConnectionInfo();
        client.data.deviceId = deviceId;

        WifiCurrentConnectionInfo.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }

        Type type = new TypeToken<WifiStateInfo>() {
        }.getType();
        return ResponseConverter.convert(response.data, type);
    }

    /**
     * Reads the push configuration of this client; clientId fills appKey and token fills
     * clientPushId. Only a null reply is checked before the six fields are copied.
     */
    @Override
    public UniPushConfigInfo getPushConfig(String clientId, String token, int requestId) throws BusinessException {
        GetClientPushConfig client = new GetClientPushConfig();
        client.data.appKey = clientId;
        client.data.clientPushId = token;

        GetClientPushConfig.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }

        UniPushConfigInfo info = new UniPushConfigInfo();
        info.setStatus(response.data.status);
        info.setLanguage(response.data.language);
        info.setTimeFormat(response.data.timeFormat);
        info.setSound(response.data.sound);
        info.setTimezoneOffset(response.data.timezoneOffset);
        info.setReceiveTime(response.data.receiveTime);
        return info;
    }

    /**
     * Reads one key's details; the timestamp argument fills keyId.
     * ResponseConverter.toSecretKeyInfo also receives the type and id to fill them into the
     * result. getSecretKeyInfo forwards here.
     */
    @Override
    public SecretKeyInfo getSecretKey(String deviceId, String keyType, String timestamp, int requestId) throws BusinessException {
        GetSecretKeyDetail client = new GetSecretKeyDetail();
        client.data.deviceId = deviceId;
        client.data.type = keyType;
        client.data.keyId = timestamp;

        GetSecretKeyDetail.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toSecretKeyInfo(keyType, timestamp, response);
    }

    /**
     * Requests a picture verification code of the given size. setDeviceVisible later checks what
     * the user typed.
     */
    @Override
    public UniImageValidCodeInfo getImageValidCode(int width, int height, int requestId) throws BusinessException {
        GetImageValidCode client = new GetImageValidCode();
        client.data.width = width;
        client.data.height = height;

        GetImageValidCode.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toImageValidCodeInfo(response);
    }

    /**
     * Counts linkages for every channel, from a request without fields; the same mapping as
     * listLinkagesByChannel applies, with exceeded meaning num equals maxNum.
     */
    @Override
    public List<LinkageInfo> listAllLinkages(int requestId) throws BusinessException {
        GetDeviceChnLinkNum client = new GetDeviceChnLinkNum();
        GetDeviceChnLinkNum.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        List<GetDeviceChnLinkNum.ResponseData.LinkagesElement> linkages = response.data.linkages;
        List<LinkageInfo> list = new ArrayList<>();
        for (GetDeviceChnLinkNum.ResponseData.LinkagesElement l : linkages) {
            LinkageInfo info = new LinkageInfo();
            info.setLinkDeviceId(l.deviceId);
            info.setLinkChannelId(l.channelId);
            info.setIsExceed(l.num == l.maxNum);
            info.setNum(l.num);
            list.add(info);
        }
        return list;
    }

    /**
     * Updates a channel's public live share with a new time. The returned expiry is that time, not
     * a value from the reply. queryPublicLiveByTime forwards here.
     */
    @Override
    public UniPublicLiveInfo getPublicLiveByTime(String deviceId, String channelId, long time, int requestId) throws BusinessException {
        UpdatePublicLive client = new UpdatePublicLive();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;
        client.data.publicTime = time;

        UpdatePublicLive.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null) {
            UniPublicLiveInfo info = new UniPublicLiveInfo();
            info.setPage(response.data.page);
            info.setPublicExpire(time);
            return info;
        }
        throw new BusinessException(9);
    }

    /**
     * Cancels the device with UserDeviceCancel, checked with a verification code. Cloud records
     * and alarms are both sent as "delete", while deleteShare keeps the alarms.
     */
    @Override
    public boolean setRemoteAccess(String validCode, String deviceId, String s1, String s2, int requestId) throws BusinessException {
        UserDeviceCancel client = new UserDeviceCancel();
        client.data.validCode = validCode;
        client.data.deviceId = deviceId;
        client.data.deleteCloudRecords = "delete";
        client.data.deleteCloudAlarms = "delete";

        UserDeviceCancel.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null) {
            return true;
        }
        throw new BusinessException(9);
    }

    /**
     * Checks a picture verification code: codeId, the typed code and the usage text. Any reply
     * returns true.
     */
    @Override
    public boolean setDeviceVisible(String codeId, String validCode, String type, int requestId) throws BusinessException {
        CheckImageValidCode client = new CheckImageValidCode();
        client.data.codeId = codeId;
        client.data.code = validCode;
        client.data.usage = type;


        CheckImageValidCode.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Fetches the latest alarm message per channel for each device in the params, with the channel
     * and accessory id lists. Only a null reply throws. queryLatest forwards here.
     */
    @Override
    public List<UniChannelLatestMessageInfo> getLatestChannelMessages(List<UniChannelLatestMessageParams> paramsList, boolean update, int requestId) throws BusinessException {
        GetDeviceLatestAlarmMessage client = new GetDeviceLatestAlarmMessage();
        ArrayList<GetDeviceLatestAlarmMessage.RequestData.DeviceListElement> deviceList = new ArrayList<>();
        for (UniChannelLatestMessageParams params : paramsList) {
            GetDeviceLatestAlarmMessage.RequestData.DeviceListElement element = new GetDeviceLatestAlarmMessage.RequestData.DeviceListElement();
            element.deviceId = params.getDeviceId();

            // "-1" is always sent along with the given channel ids
            List<String> channelIdList = params.getChannelIdList();
            channelIdList.add("-1");
            element.channelIds = channelIdList;
            element.apIds = params.getApIdList();
            deviceList.add(element);
        }
        client.data.deviceList = deviceList;

        GetDeviceLatestAlarmMessage.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toChannelLatestMessages(response);
    }

    /**
     * Sends ModifyAPDevice without a token and returns whether a reply came back.
     * modifyRecordState forwards here.
     */
    @Override
    public boolean setRecordEnabled(String deviceId, String apId, String apName, boolean enabled, int requestId) throws BusinessException {
        ModifyAPDevice client = new ModifyAPDevice();
        client.data.deviceId = deviceId;
        client.data.apId = apId;
        client.data.apName = apName;
        client.data.toDevice = enabled ? "yes" : "no";

        ModifyAPDevice.Response response = ApiClient.getInstance().execute(client, requestId);
        return response != null;
    }

    /**
     * Fetches one device's full details into DHDevice. Only a null reply throws. getDeviceInfo
     * forwards here.
     */
    @Override
    public DHDevice getDevice(String devId, int requestId) throws BusinessException {
        DeviceDetailsInfoGetByDeviceId client = new DeviceDetailsInfoGetByDeviceId();
        client.data.deviceId = devId;

        DeviceDetailsInfoGetByDeviceId.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }
        return ResponseConverter.toDevice(response);
    }

    /**
     * Sends DelApLinkages with one element per linkage for an accessory. The list must be
     * non-null. A null reply returns false rather than throwing.
     */
    @Override
    public boolean saveLinkages(String deviceId, String apId, List<LinkageInfo> linkageInfos, int requestId) throws BusinessException {
        List<DelApLinkages.RequestData.LinkagesElement> linkages = new ArrayList<>();
        if (!linkageInfos.isEmpty()) {
            for (LinkageInfo l : linkageInfos) {
                DelApLinkages.RequestData.LinkagesElement linkageInfo = new DelApLinkages.RequestData.LinkagesElement();
                linkageInfo.linkDeviceId = l.getLinkDeviceId();
                linkageInfo.linkChannelId = l.getLinkChannelId();
                linkages.add(linkageInfo);
            }
        }
        DelApLinkages client = new DelApLinkages();
        client.data.deviceId = deviceId;
        client.data.apId = apId;
        client.data.linkages = linkages;

        DelApLinkages.Response response = ApiClient.getInstance().execute(client, requestId);
        return response != null;
    }

    /**
     * Sends no request: ModelInfoCache answers from what it holds. addDeviceByCode is the method
     * here that writes introduction bodies into that cache.
     */
    @Override
    public DevIntroductionInfo getDeviceAddState(String deviceId, String model) throws BusinessException {
        return ModelInfoCache.getIntroductionInfo(model, deviceId);
    }

    /**
     * Writes the siren time index as decimal text, for example 30 as "30". Only a null reply
     * throws. setSirenDuration forwards here.
     */
    @Override
    public boolean setFunctionEnabled(String deviceId, int isOpen, int requestId) throws BusinessException {
        SirenTimeSet client = new SirenTimeSet();
        client.data.deviceId = deviceId;
        client.data.content.index = String.valueOf(isOpen);

        SirenTimeSet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Rewrites the key's prefix before handing key and value to ApiClient.setAuth: "token/abc"
     * becomes "uuid\abc" and "default/x" becomes "default\x", while other keys pass unchanged. A
     * null key throws NullPointerException. restoreSession forwards here, and clearDeviceCache
     * skips the rewrite.
     */
    @Override
    public void notifyUserChange(String key, String value) {
        if (key.startsWith("token/")) {
            key = "uuid\\" + key.replace("token/", "");
        } else if (key.startsWith("default/")) {
            key = "default\\" + key.replace("default/", "");
        }
        ApiClient.getInstance().setAuth(key, value);
    }

    /**
     * Fetches model image infos through executeWithParam with language as the extra parameter. The
     * raw body is cached under deviceModel followed by "_" and ModelInfoCache.modelInfoFile before
     * conversion, and getDeviceType later reads it back from that cache.
     */
    @Override
    public DeviceTypeInfo getDeviceTypeInfo(String deviceModel, String language, int requestId) throws BusinessException {
        DeviceModelImageInfosGetByLanguage client = new DeviceModelImageInfosGetByLanguage();
        client.data.language = deviceModel;

        DeviceModelImageInfosGetByLanguage.Response response = ApiClient.getInstance().executeWithParam(client, language, requestId);
        if (response == null) {
            throw new BusinessException(9);
        }

        //缓存配网设备信息
        ModelInfoCache.saveToCache(response.getBody(), deviceModel + "_" + ModelInfoCache.modelInfoFile);
        return ResponseConverter.toDeviceTypeInfo(response.data, deviceModel);
    }

    /**
     * Sends the registration: type, account, verification code, password, area code, and the
     * language argument as country. Any reply returns true.
     */
    @Override
    public boolean setAccountPassword(UniAccountUniversalInfo info, String language, int requestId) throws BusinessException {
        RegisterYale client = new RegisterYale();
        client.data.type = info.getAccountType().type;
        client.data.account = info.getAccount();
        client.data.validCode = info.getValideCode();
        client.data.password = info.getPassword();
        client.data.country = language;
        client.data.areaCode = info.getAreaCode();

        RegisterYale.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Checks a device secret key. The access token is copied only when the reply says the key is
     * valid, so an invalid key comes back with no token set.
     */
    @Override
    public VerifyEncryptInfo verifyEncrypt(String deviceId, String password, int requestId) throws BusinessException {
        SecretKeyVerify client = new SecretKeyVerify();
        client.data.deviceId = deviceId;
        client.data.secretKey = password;

        SecretKeyVerify.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null) {
            throw new BusinessException(9);
        }
        VerifyEncryptInfo info = new VerifyEncryptInfo();
        info.setValid(response.data.valid);
        if (response.data.valid) {
            info.setAccessToken(response.data.accessToken);
        }
        return info;
    }

    /**
     * Turns a point on the panorama picture into a PTZ move with PanoLocationToPtz. The reply must
     * carry data.
     */
    @Override
    public boolean setVideoStream(String deviceId, int ptzPanoPositionX, int ptzPanoPositionY, int requestId) throws BusinessException {
        PanoLocationToPtz client = new PanoLocationToPtz();
        client.data.deviceId = deviceId;
        client.data.panoX = ptzPanoPositionX;
        client.data.panoY = ptzPanoPositionY;

        PanoLocationToPtz.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null)
            throw new BusinessException(9);
        return true;
    }

    /**
     * Sets one gear of the given type to the int value. Any reply returns true.
     * modifyChannelVolume forwards here with its channel id as type.
     */
    @Override
    public boolean setChannelMode(String deviceId, String type, int value, int requestId) throws BusinessException {
        SetGear client = new SetGear();
        client.data.deviceId = deviceId;
        client.data.type = type;
        client.data.value = value;

        SetGear.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Returns a channel's video direction text, the value setDeviceName writes. getFlipStatus and
     * queryFrameDirection forward here.
     */
    @Override
    public String getDeviceSecret(String deviceId, String channelId, int requestId) throws BusinessException {
        VideoDirectionGet client = new VideoDirectionGet();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;

        VideoDirectionGet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null)
            return response.data.direction;
        throw new BusinessException(9);
    }

    /**
     * Fetches one alarm message; the long argument is sent as alarmId. A reply without an alarm
     * throws. queryAlarmDetail forwards here.
     */
    @Override
    public UniAlarmMessageInfo getAlarmMessage(String deviceId, String channelId, long beginTime, String alarmType, int requestId) throws BusinessException {
        GetDeviceAlarmMessageByAlarmId client = new GetDeviceAlarmMessageByAlarmId();
        client.data.deviceId = deviceId;
        client.data.channelId = channelId;
        client.data.alarmId = beginTime;
        client.data.type = alarmType;

        GetDeviceAlarmMessageByAlarmId.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null && response.data.alarm != null) {
            return ResponseConverter.toAlarmMessageInfo(response);
        }
        throw new BusinessException(9);
    }

    /**
     * Returns the electric value of one accessory from TransferGetApEelectric. queryChannelValue
     * forwards here.
     */
    @Override
    public int getStatusCode(String deviceId, String id, int requestId) throws BusinessException {
        TransferGetApEelectric client = new TransferGetApEelectric();
        client.data.deviceId = deviceId;
        client.data.accessoryId = id;

        TransferGetApEelectric.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null && response.data != null)
            return response.data.electric;
        throw new BusinessException(9);
    }

    /**
     * The device form of getUpgradeInfo: DeviceVersionGet with the plain device id and the same
     * rule that reads upgrade details only when canBeUpgrade is true. queryUpgradeInfo and
     * queryDeviceUpgradeInfo forward here.
     */
    @Override
    public UpgradeInfo getLatestUpgrade(String deviceId, int requestId) throws BusinessException {
        DeviceVersionGet client = new DeviceVersionGet();
        client.data.deviceId = deviceId;

        DeviceVersionGet.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response == null || response.data == null)
            throw new BusinessException(9);
        UpgradeInfo info = new UpgradeInfo();
        info.setCurrentVersion(response.data.version);
        info.setCanBeUpgrade(response.data.canBeUpgrade);
        if (response.data.canBeUpgrade) {
            info.setUpgradeDescription(response.data.upgradeInfo.description);
            info.setUpgradeUrl(response.data.upgradeInfo.packageUrl);
            info.setUpgradeVersion(response.data.upgradeInfo.version);
        }
        return info;
    }

    /**
     * Hands key and value to ApiClient.setAuth as they are, without the prefix rewrite
     * notifyUserChange applies.
     */
    @Override
    public void clearDeviceCache(String key, String value) {
        ApiClient.getInstance().setAuth(key, value);
    }

    /**
     * Sets the time zone with TimeZoneConfigByDay. Summer time is sent only when both begin and
     * end are non-empty, and the offset only when it is non-empty. The seven-argument setTimeZone,
     * modifyTimeSetting and modifyDeviceTimeSetting forward here.
     */
    @Override
    public boolean setDeviceOption(String deviceId, String areaId, String id, String startTime, String endTime, String timeZoneOffset, int requestId) throws BusinessException {
        TimeZoneConfigByDay client = new TimeZoneConfigByDay();
        client.data.deviceId = deviceId;
        client.data.areaIndex = areaId;
        client.data.timeZone = id;
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            client.data.beginSunTime = startTime;
            client.data.endSunTime = endTime;
        }
        if (!TextUtils.isEmpty(timeZoneOffset))
            client.data.offset = timeZoneOffset;

        TimeZoneConfigByDay.Response response = ApiClient.getInstance().execute(client, requestId);
        if (response != null)
            return true;
        throw new BusinessException(9);
    }

    /**
     * Keeps nothing from the context; the class has no state to set up.
     */
    @Override
    public void init(Context context) {
    }

    // The members below are the names the modules call. Each hands over to the method above that
    // sends the same cloud request.

    @Override
    public void release() {
    }

    /**
     * Forwards to getSoundCameraState (SirenLightsStatusQuery), whose result includes both the
     * white and the search light.
     */
    @Override
    public SoundCameraStatusInfo getSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        return getSoundCameraState(deviceId, clientLocalTime, timeout);
    }

    /**
     * Forwards to getDeviceOrientation (QuerySiren), whose result includes only the white light.
     */
    @Override
    public SoundCameraStatusInfo checkSoundCameraStatus(String deviceId, String clientLocalTime, int timeout) throws BusinessException {
        return getDeviceOrientation(deviceId, clientLocalTime, timeout);
    }

    /**
     * Same request and result as getStartUpAds.
     */
    @Override
    public List<StartUpAdvertiseInfo> getStartUpAdvertises(int timeout) throws BusinessException {
        return getStartUpAds(timeout);
    }

    /**
     * Fetches the adverts and keeps them in the advert provider for the next start.
     */
    @Override
    public void loadAdvertise(boolean isHome, int timeout) throws BusinessException {
        // A failed request propagates as BusinessException, so nothing is saved then.
        List<StartUpAdvertiseInfo> adverts = getStartUpAds(timeout);
        // A null list saves nothing, while an empty list is still handed to the advert provider.
        if (adverts != null) {
            ProviderLocator.getAdvertiseProvider().saveStartUpAdvertises(adverts);
        }
    }

    /**
     * Sends OperateAdvertisement through unbindUser.
     */
    @Override
    public boolean reportAdvertiseClick(long advertId, String operation, int timeout) throws BusinessException {
        return unbindUser(advertId, operation, timeout);
    }

    /**
     * Sends StartUpAdvertOperate through setUserStatus.
     */
    @Override
    public boolean reportAdvertiseShow(long advertId, String operation, int timeout) throws BusinessException {
        return setUserStatus(advertId, operation, timeout);
    }

    /**
     * Returns the advert switch text from getKeyTag.
     */
    @Override
    public String queryAdvertise(int timeout) throws BusinessException {
        return getKeyTag(timeout);
    }

    /**
     * PTZ through the shared ApiClient (setGeofence); the reply must carry data.
     */
    @Override
    public boolean controlPtz(String deviceId, String channelId, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        return setGeofence(deviceId, channelId, horizontal, vertical, zoom, duration, timeout);
    }

    /**
     * PTZ through a separate client aimed at dataHost, with the account provider's credentials
     * (setLocation).
     */
    @Override
    public boolean controlPtzByStreamEntry(String deviceId, String channelId, String dataHost, double horizontal, double vertical, double zoom, long duration, int timeout) throws BusinessException {
        return setLocation(deviceId, channelId, dataHost, horizontal, vertical, zoom, duration, timeout);
    }

    /**
     * Same as queryRecords: cloud records for the query.
     */
    @Override
    public List<RecordInfo> queryCloudRecords(RecordQuery query, int timeout) throws BusinessException {
        return queryRecords(query, timeout);
    }

    /**
     * Shares with ShareDeviceAdd and returns the userId text from the reply.
     */
    @Override
    public String shareByEmail(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        return createShareLink(deviceId, channelId, shareInfos, timeout);
    }

    /**
     * Forwards to sharePerUser, which sends ShareDeviceDelete.
     */
    @Override
    public boolean shareByUserId(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        return sharePerUser(deviceId, channelId, shareInfos, timeout);
    }

    /**
     * Same forward as shareByUserId.
     */
    @Override
    public boolean shareAccess(String deviceId, String channelId, List<ShareInfo> shareInfos, int timeout) throws BusinessException {
        return sharePerUser(deviceId, channelId, shareInfos, timeout);
    }

    /**
     * Discards the boolean from updateDeviceSettings; a failure still surfaces as
     * BusinessException.
     */
    @Override
    public void setSummerTime(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException {
        updateDeviceSettings(deviceId, areaIndex, timezoneId, beginSunTime, endSunTime, offset, timeout);
    }

    /**
     * Week-based time zone setting; returns true or throws.
     */
    @Override
    public boolean setTimeSetting(String deviceId, String areaIndex, String timezoneId, String beginSunTime, String endSunTime, String offset, int timeout) throws BusinessException {
        return updateDeviceSettings(deviceId, areaIndex, timezoneId, beginSunTime, endSunTime, offset, timeout);
    }

    /**
     * This seven-argument overload sets the day-based time zone. The four-argument setTimeZone
     * starts an accessory upgrade.
     */
    @Override
    public boolean setTimeZone(String deviceId, String areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException {
        return setDeviceOption(deviceId, areaId, id, startTime, endTime, timeZoneOffset, timeout);
    }

    /**
     * The int area id becomes decimal text, for example 3 as "3", before setDeviceOption.
     */
    @Override
    public boolean modifyTimeSetting(String deviceId, int areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException {
        return setDeviceOption(deviceId, String.valueOf(areaId), id, startTime, endTime, timeZoneOffset, timeout);
    }

    /**
     * Same conversion and forward as modifyTimeSetting.
     */
    @Override
    public boolean modifyDeviceTimeSetting(String deviceId, int areaId, String id, String startTime, String endTime, String timeZoneOffset, int timeout) throws BusinessException {
        return setDeviceOption(deviceId, String.valueOf(areaId), id, startTime, endTime, timeZoneOffset, timeout);
    }

    /**
     * Reads the day-based time zone setting through getDeviceDetail.
     */
    @Override
    public TimeSettingInfo getTimeSetting(String deviceId, int timeout) throws BusinessException {
        return getDeviceDetail(deviceId, timeout);
    }

    /**
     * Same as getTimeSetting.
     */
    @Override
    public TimeSettingInfo queryTimeSettings(String deviceId, int timeout) throws BusinessException {
        return getDeviceDetail(deviceId, timeout);
    }

    /**
     * Same as getTimeSetting.
     */
    @Override
    public TimeSettingInfo queryTimeSetting(String deviceId, int timeout) throws BusinessException {
        return getDeviceDetail(deviceId, timeout);
    }

    /**
     * Share info of a device channel (DeviceShareGetPlus).
     */
    @Override
    public DeviceShareInfo getDeviceShareInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        return getDeviceShare(deviceId, channelId, timeout);
    }

    /**
     * Same as getDeviceShareInfo.
     */
    @Override
    public DeviceShareInfo queryChannelShareInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        return getDeviceShare(deviceId, channelId, timeout);
    }

    /**
     * Share info of an accessory (ApSharedListGet); the second argument is the accessory id.
     */
    @Override
    public DeviceShareInfo queryShareInfo(String deviceId, String apId, int timeout) throws BusinessException {
        return queryDeviceShare(deviceId, apId, timeout);
    }

    /**
     * Signal intensities of the listed accessories.
     */
    @Override
    public List<SignalStrengthInfo> getSignalStrength(String deviceId, List<String> accessoryIds, int timeout) throws BusinessException {
        return getSignalStrengths(deviceId, accessoryIds, timeout);
    }

    /**
     * Same as getSignalStrength.
     */
    @Override
    public List<SignalStrengthInfo> querySignalStrength(String deviceId, List<String> accessoryIds, int timeout) throws BusinessException {
        return getSignalStrengths(deviceId, accessoryIds, timeout);
    }

    /**
     * Returns the account hashes inviteUsers collects, one per reply item.
     */
    @Override
    public List<UserInviteInfo> sendInvites(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException {
        return inviteUsers(deviceId, invites, timeout);
    }

    /**
     * Cancels invites by account hash through inviteMembers.
     */
    @Override
    public boolean shareToUsers(String deviceId, List<UserInviteInfo> invites, int timeout) throws BusinessException {
        return inviteMembers(deviceId, invites, timeout);
    }

    /**
     * Device battery from GetDeviceElectric.
     */
    @Override
    public DeviceEletricInfo getDoorbellElectric(String deviceId, int timeout) throws BusinessException {
        return getElectricInfo(deviceId, timeout);
    }

    /**
     * Same as getDoorbellElectric.
     */
    @Override
    public DeviceEletricInfo queryElectric(String deviceId, int timeout) throws BusinessException {
        return getElectricInfo(deviceId, timeout);
    }

    /**
     * This two-argument form reads the battery stored on the server; the three-argument
     * getBatteryInfo asks for one channel.
     */
    @Override
    public DeviceEletricInfo getBatteryInfo(String deviceId, int timeout) throws BusinessException {
        return getBatteryLevel(deviceId, timeout);
    }

    /**
     * Same as the two-argument getBatteryInfo.
     */
    @Override
    public DeviceEletricInfo queryBatteryInfo(String deviceId, int timeout) throws BusinessException {
        return getBatteryLevel(deviceId, timeout);
    }

    /**
     * The battery percentage of one channel, 0 when the server gives none.
     */
    @Override
    public int getBatteryLevel(String deviceId, String channelId, int timeout) throws BusinessException {
        // Integer.parseInt throws NumberFormatException for a non-numeric channelId before any
        // request is sent.
        DeviceEletricInfo info = getBatteryInfo(deviceId, Integer.parseInt(channelId), timeout);
        if (info == null || TextUtils.isEmpty(info.getElectric())) {
            return 0;
        }
        // The electric text must be a plain integer: "85" gives 85, while "85%" throws
        // NumberFormatException.
        return Integer.parseInt(info.getElectric());
    }

    /**
     * Many-channel battery read (listBatteryInfo).
     */
    @Override
    public List<DeviceEletricInfo> getElectricInfo(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        return listBatteryInfo(deviceId, channels, timeout);
    }

    /**
     * One-channel battery read through getBatteryInfo.
     */
    @Override
    public DeviceEletricInfo getElectricInfo(String deviceId, int channel, int timeout) throws BusinessException {
        return getBatteryInfo(deviceId, channel, timeout);
    }

    /**
     * Same as the three-argument getElectricInfo.
     */
    @Override
    public DeviceEletricInfo queryChannelElectric(String deviceId, int channel, int timeout) throws BusinessException {
        return getBatteryInfo(deviceId, channel, timeout);
    }

    /**
     * Wi-Fi state held by the server (queryWifiState).
     */
    @Override
    public WifiStateInfo getApWifiState(String deviceId, int timeout) throws BusinessException {
        return queryWifiState(deviceId, timeout);
    }

    /**
     * Same as getApWifiState.
     */
    @Override
    public WifiStateInfo getDoorbellWifiState(String deviceId, int timeout) throws BusinessException {
        return queryWifiState(deviceId, timeout);
    }

    /**
     * Current Wi-Fi connection mapped onto WifiStateInfo (getWifiStatus).
     */
    @Override
    public WifiStateInfo getWifiStateByDevice(String deviceId, int timeout) throws BusinessException {
        return getWifiStatus(deviceId, timeout);
    }

    /**
     * Same as getWifiStateByDevice.
     */
    @Override
    public WifiStateInfo getWiredDoorbellWifiState(String deviceId, int timeout) throws BusinessException {
        return getWifiStatus(deviceId, timeout);
    }

    /**
     * Wi-Fi state of several channels (listWifiStates).
     */
    @Override
    public List<WifiStateInfo> getChannelWifiStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        return listWifiStates(deviceId, channels, timeout);
    }

    /**
     * Cruise settings of one channel.
     */
    @Override
    public List<CruiseConfig> getCruiseList(String deviceId, String channelId, int timeout) throws BusinessException {
        return getCruiseConfig(deviceId, channelId, timeout);
    }

    /**
     * The channel id is passed as setCruiseConfig's capability argument.
     */
    @Override
    public boolean modifyCruiseConfig(String deviceId, String channelId, List<CruiseConfig> configs, int timeout) throws BusinessException {
        return setCruiseConfig(deviceId, channelId, configs, timeout);
    }

    /**
     * Full details of one device (getDevice).
     */
    @Override
    public DHDevice getDeviceInfo(String deviceId, int timeout) throws BusinessException {
        return getDevice(deviceId, timeout);
    }

    /**
     * The device password under the given user name (see setNickname).
     */
    @Override
    public boolean bind(String deviceId, String password, String userName, int timeout) throws BusinessException {
        // The order changes on the way: password and userName swap places for setNickname.
        return setNickname(deviceId, userName, password, timeout);
    }

    /** Whether an accessory (apId; "" for the device) has its switch of the type on, such as "accessories" (see setFirmwareUrl). */
    @Override
    public boolean modifyName(String deviceId, String apId, String type, int timeout) throws BusinessException {
        return setFirmwareUrl(deviceId, apId, type, timeout);
    }

    /**
     * Forwards to saveLinkage, so a null reply gives false rather than an exception.
     */
    @Override
    public boolean bindLinkage(String deviceId, String apId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        return saveLinkage(deviceId, apId, linkageInfo, timeout);
    }

    /**
     * Forwards to updateLinkage, which returns false on a null reply.
     */
    @Override
    public boolean setLinkage(String deviceId, String channelId, LinkageInfo linkageInfo, int timeout) throws BusinessException {
        return updateLinkage(deviceId, channelId, linkageInfo, timeout);
    }

    /**
     * Sends DeviceLinkagesDel through setLinkages; a null reply gives false.
     */
    @Override
    public boolean updateLinkages(String deviceId, String channelId, List<LinkageInfo> linkageInfos, int timeout) throws BusinessException {
        return setLinkages(deviceId, channelId, linkageInfos, timeout);
    }

    /**
     * Linkage counts for the given channels.
     */
    @Override
    public List<LinkageInfo> getLinkageInfos(List<DHChannel> channels, int timeout) throws BusinessException {
        return listLinkagesByChannel(channels, timeout);
    }

    /**
     * Linkages of one channel (DeviceLinkagesGet).
     */
    @Override
    public List<LinkageInfo> getChannelLinkages(String deviceId, String channelId, int timeout) throws BusinessException {
        return listLinkages(deviceId, channelId, timeout);
    }

    /**
     * Collection points of a channel (listCollectionPoints).
     */
    @Override
    public List<CollectionPointInfo> queryChannels(String deviceId, String channelId, int timeout) throws BusinessException {
        return listCollectionPoints(deviceId, channelId, timeout);
    }

    /**
     * Same as queryChannels.
     */
    @Override
    public List<CollectionPointInfo> queryCollectionPoints(String deviceId, String channelId, int timeout) throws BusinessException {
        return listCollectionPoints(deviceId, channelId, timeout);
    }

    /**
     * Returns the picture URL createCollectionPoint gets back.
     */
    @Override
    public String addCollectionPoint(String deviceId, String channelId, CollectionPointInfo point, int hPosition, boolean bCruise, String vPosition, int timeout) throws BusinessException {
        return createCollectionPoint(deviceId, channelId, point, hPosition, bCruise, vPosition, timeout);
    }

    /**
     * Deletes the named collection points (DeleteCollection).
     */
    @Override
    public boolean updateChannels(String deviceId, String channelId, List<String> names, int timeout) throws BusinessException {
        return setGroupMembers(deviceId, channelId, names, timeout);
    }

    /**
     * Renames a collection point (RenameCollection).
     */
    @Override
    public boolean configureChannel(String deviceId, String channelId, String oldName, String newName, int timeout) throws BusinessException {
        return updateDeviceConfig(deviceId, channelId, oldName, newName, timeout);
    }

    /**
     * Light time index as text (LightTimeSet).
     */
    @Override
    public boolean setSearchLightTime(String deviceId, int duration, int timeout) throws BusinessException {
        return setCapability(deviceId, duration, timeout);
    }

    /**
     * Light time setting (LightTimeGet).
     */
    @Override
    public ResponseMapInfo getSearchLightTime(String deviceId, int timeout) throws BusinessException {
        return getResponseMap(deviceId, timeout);
    }

    /**
     * Search light work mode index as text (SearchLightWorkModeSet).
     */
    @Override
    public boolean setSearchLightMode(String deviceId, int mode, int timeout) throws BusinessException {
        return setMute(deviceId, mode, timeout);
    }

    /**
     * Search light work mode (SearchLightWorkModeGet).
     */
    @Override
    public ResponseMapInfo getSearchLightMode(String deviceId, int timeout) throws BusinessException {
        return queryResponseMap(deviceId, timeout);
    }

    /**
     * Same as getSearchLightMode.
     */
    @Override
    public ResponseMapInfo getLightWorkMode(String deviceId, int timeout) throws BusinessException {
        return queryResponseMap(deviceId, timeout);
    }

    /**
     * Same as getSearchLightMode.
     */
    @Override
    public ResponseMapInfo queryLightMode(String deviceId, int timeout) throws BusinessException {
        return queryResponseMap(deviceId, timeout);
    }

    /**
     * Sends Wakeup through isBound: true on any reply, BusinessException otherwise.
     */
    @Override
    public boolean checkOnline(String deviceId, int timeout) throws BusinessException {
        return isBound(deviceId, timeout);
    }

    /**
     * Remote device version check (RemoteDeviceVersionGet).
     */
    @Override
    public UpgradeInfo fetchUpgradeInfo(String deviceId, int timeout) throws BusinessException {
        return getUpgradeInfo(deviceId, timeout);
    }

    /**
     * Device version check (DeviceVersionGet).
     */
    @Override
    public UpgradeInfo queryUpgradeInfo(String deviceId, int timeout) throws BusinessException {
        return getLatestUpgrade(deviceId, timeout);
    }

    /**
     * Same as queryUpgradeInfo.
     */
    @Override
    public UpgradeInfo queryDeviceUpgradeInfo(String deviceId, int timeout) throws BusinessException {
        return getLatestUpgrade(deviceId, timeout);
    }

    /**
     * Accessory upgrade check, with the availability decided by compareVersions.
     */
    @Override
    public UpgradeInfo queryChannelUpgradeInfo(String deviceId, String apId, int timeout) throws BusinessException {
        return checkUpgrade(deviceId, apId, timeout);
    }

    /**
     * Sub-device upgrade progress, chosen by sn.
     */
    @Override
    public UpgradeStatusInfo queryChannelUpgradeStatus(String deviceId, String sn, int timeout) throws BusinessException {
        return fetchUpgradeStatus(deviceId, sn, timeout);
    }

    /**
     * Device upgrade progress (UpgradePercentGet).
     */
    @Override
    public UpgradeStatusInfo queryDeviceUpgradeStatus(String deviceId, int timeout) throws BusinessException {
        return getUpgradeStatus(deviceId, timeout);
    }

    /**
     * Renames through DeviceNameModify without a key (setLinkageEnabled).
     */
    @Override
    public boolean setChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        return setLinkageEnabled(deviceId, channelId, name, timeout);
    }

    /**
     * Same as setChannelName.
     */
    @Override
    public boolean modifyDeviceName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        return setLinkageEnabled(deviceId, channelId, name, timeout);
    }

    /**
     * Same as setChannelName.
     */
    @Override
    public boolean modifyChannelName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        return setLinkageEnabled(deviceId, channelId, name, timeout);
    }

    /**
     * Same as setChannelName.
     */
    @Override
    public boolean modifyDisplayName(String deviceId, String channelId, String name, int timeout) throws BusinessException {
        return setLinkageEnabled(deviceId, channelId, name, timeout);
    }

    /**
     * Adds an accessory to a gateway; the sixth value is not sent.
     */
    @Override
    public boolean registerDevice(String deviceId, String apId, String apType, String apModel, String userId, String unused, int timeout) throws BusinessException {
        // userId becomes the token for sendWithToken inside updateCredentials.
        return updateCredentials(deviceId, apId, apType, apModel, userId, timeout);
    }

    /**
     * Enable switch as "on" or "off" (TransferSetEnable).
     */
    @Override
    public boolean modifyAccess(String deviceId, String channelId, String type, boolean enable, int timeout) throws BusinessException {
        return setOptionFlag(deviceId, channelId, type, enable, timeout);
    }

    /**
     * Checks the device's user name and password (see setDeviceNote).
     */
    @Override
    public boolean unbind(String deviceId, String password, String userName, int timeout) throws BusinessException {
        // As in bind, password and userName swap places on the way.
        return setDeviceNote(deviceId, userName, password, timeout);
    }

    /**
     * Reads the event remind switch; channelId is sent as its type.
     */
    @Override
    public boolean checkChannelStatus(String deviceId, String channelId, int timeout) throws BusinessException {
        return removeItem(deviceId, channelId, timeout);
    }

    /**
     * Reads the push remind switch of a channel.
     */
    @Override
    public boolean checkChannelState(String deviceId, String channelId, int timeout) throws BusinessException {
        return unbindDevice(deviceId, channelId, timeout);
    }

    /**
     * Public live share with the expiry from the reply.
     */
    @Override
    public UniPublicLiveInfo getPublicLiveInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        return getPublicLiveUrl(deviceId, channelId, timeout);
    }

    /**
     * Updates the share time and returns that time as the expiry.
     */
    @Override
    public UniPublicLiveInfo queryPublicLiveByTime(String deviceId, String channelId, long time, int timeout) throws BusinessException {
        return getPublicLiveByTime(deviceId, channelId, time, timeout);
    }

    /**
     * Creates a public live share with the given time as expiry.
     */
    @Override
    public UniPublicLiveInfo queryPublicLiveHistory(String deviceId, String channelId, long time, int timeout) throws BusinessException {
        return getPublicLive(deviceId, channelId, time, timeout);
    }

    /**
     * Deletes the share and returns an empty info on success.
     */
    @Override
    public UniPublicLiveInfo cancelPublicLive(String deviceId, String channelId, int timeout) throws BusinessException {
        return getLiveChannelInfo(deviceId, channelId, timeout);
    }

    /**
     * Enable state read (TransferGetEnable) with value as the type.
     */
    @Override
    public boolean addChannel(String deviceId, String channelId, String value, int timeout) throws BusinessException {
        return setMotionRegion(deviceId, channelId, value, timeout);
    }

    /**
     * Accessory state type text (DepartDefenceStateGet).
     */
    @Override
    public String getChannelState(String deviceId, String accessoryId, int timeout) throws BusinessException {
        return getDeviceProperty(deviceId, accessoryId, timeout);
    }

    /**
     * Defence delay time text (DefenceDelayTimeGet).
     */
    @Override
    public String getDeviceCode(String deviceId, int timeout) throws BusinessException {
        return getServerUrl(deviceId, timeout);
    }

    /**
     * Motion detection region text (MotionDetectRegionSet).
     */
    @Override
    public boolean updateChannel(String deviceId, String channelId, String region, int timeout) throws BusinessException {
        return addUser(deviceId, channelId, region, timeout);
    }

    /**
     * The raw List reaches listDeviceStatus unchecked, so the compiler does not check that its
     * elements are Integer.
     */
    @Override
    public List<ZoomFocusInfo> getZoomFocusInfos(String deviceId, List ids, int timeout) throws BusinessException {
        return listDeviceStatus(deviceId, ids, timeout);
    }

    /**
     * Sets zoom or focus and returns the reported value.
     */
    @Override
    public ZoomFocusInfo setZoomFocus(String deviceId, String channelId, String type, double value, int timeout) throws BusinessException {
        return getLocationInfo(deviceId, channelId, type, value, timeout);
    }

    /**
     * Sends RestartDevice through isSupported.
     */
    @Override
    public boolean refreshChannel(String deviceId, int timeout) throws BusinessException {
        return isSupported(deviceId, timeout);
    }

    /**
     * Sends OpenDoor through checkStatus; false on a null reply.
     */
    @Override
    public boolean startSearch(String deviceId, int timeout) throws BusinessException {
        return checkStatus(deviceId, timeout);
    }

    /**
     * Sends CallDevAction; false on a null reply.
     */
    @Override
    public boolean sendConfig(String deviceId, String action, int timeout) throws BusinessException {
        return setDeviceRemark(deviceId, action, timeout);
    }

    /**
     * Writes the video direction (VideoDirectionSet).
     */
    @Override
    public boolean setFlipStatus(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        return setDeviceName(deviceId, channelId, direction, timeout);
    }

    /**
     * Same as setFlipStatus.
     */
    @Override
    public boolean modifyFrameDirection(String deviceId, String channelId, String direction, int timeout) throws BusinessException {
        return setDeviceName(deviceId, channelId, direction, timeout);
    }

    /**
     * Reads the video direction (VideoDirectionGet).
     */
    @Override
    public String getFlipStatus(String deviceId, String channelId, int timeout) throws BusinessException {
        return getDeviceSecret(deviceId, channelId, timeout);
    }

    /**
     * Same as getFlipStatus.
     */
    @Override
    public String queryFrameDirection(String deviceId, String channelId, int timeout) throws BusinessException {
        return getDeviceSecret(deviceId, channelId, timeout);
    }

    /**
     * Device user password change (PasswordModify).
     */
    @Override
    public boolean bindDeviceAccount(String deviceId, String userName, String oldPassword, String newPassword, int timeout) throws BusinessException {
        return setAlarmEnabled(deviceId, userName, oldPassword, newPassword, timeout);
    }

    /**
     * Same as bindDeviceAccount.
     */
    @Override
    public boolean modifyAccount(String deviceId, String userName, String oldPassword, String newPassword, int timeout) throws BusinessException {
        return setAlarmEnabled(deviceId, userName, oldPassword, newPassword, timeout);
    }

    /**
     * The returned access token is dropped; a wrong code still throws.
     */
    @Override
    public void checkValidCode(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        getAccountToken(account, timeout);
    }

    /**
     * Returns the access token CheckValidCode gives back.
     */
    @Override
    public String getVerifyCode(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return getAccountToken(account, timeout);
    }

    /**
     * Asks the server to send a verification code.
     */
    @Override
    public boolean sendValidCode(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return verifyAccount(account, timeout);
    }

    /**
     * Token request with the GPS position.
     */
    @Override
    public UniLoginInfo login(double longitude, double latitude, String password, int timeout) throws BusinessException {
        return loginByLocation(longitude, latitude, password, timeout);
    }

    /**
     * 1 while the user experience switch is on, else 0.
     */
    @Override
    public int queryAccountFlag(int timeout) throws BusinessException {
        return isLoggedIn(timeout) ? 1 : 0;
    }

    /**
     * The cloud API has no request that checks the account password on its own, so nothing is
     * sent and the password counts as not verified.
     */
    @Override
    public boolean verifyPassword(String password, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Country change (ModifyUserCountry).
     */
    @Override
    public boolean changeCountry(String country, int timeout) throws BusinessException {
        return isRecording(country, timeout);
    }

    /**
     * Nickname change (ModifyUserNickname).
     */
    @Override
    public boolean updateNickName(String nickname, int timeout) throws BusinessException {
        return isEnabled(nickname, timeout);
    }

    /**
     * Profile of the signed-in user.
     */
    @Override
    public UniUserInfo queryUserInfo(int timeout) throws BusinessException {
        return getCurrentUser(timeout);
    }

    /**
     * Sets the new password that the account info carries, with its verification code
     * (ForgetPasswordYale, sent by logoutAccount).
     */
    @Override
    public boolean resetPassword(UniAccountUniversalInfo account, String language, int timeout) throws BusinessException {
        return logoutAccount(account, timeout);
    }

    /**
     * Avatar upload; returns the converted UserIcon.
     */
    @Override
    public UniUserInfo.UserIcon uploadUserIcon(String bytes, int timeout) throws BusinessException {
        return getUserIcon(bytes, timeout);
    }

    /**
     * Binds an e-mail or phone (BindEmailOrPhone).
     */
    @Override
    public boolean updateAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return setAccountInfo(account, timeout);
    }

    /**
     * No cloud request matches this call, so nothing is sent and false comes back.
     */
    @Override
    public boolean changeSecurityInfo(String validCode, String deviceId, String s1, String s2, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Forwards to cancelAccount, which sends the Cancellation request itself;
     * getCancellationStatus sends CheckCancellation instead.
     */
    @Override
    public AccountCancellationInfo getCancellationInfo(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return cancelAccount(account, timeout);
    }

    /**
     * E-mail or phone swap (ExchangeEmailOrPhone).
     */
    @Override
    public boolean changeAccount(UniAccountUniversalInfo userOld, UniAccountUniversalInfo userNew, int timeout) throws BusinessException {
        return updateAccountInfo(userOld, userNew, timeout);
    }

    /**
     * Sends UnbindEmailOrPhone through checkAccount.
     */
    @Override
    public boolean checkAccountBound(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return checkAccount(account, timeout);
    }

    /**
     * Same as checkAccountBound.
     */
    @Override
    public boolean isAccountLinked(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return checkAccount(account, timeout);
    }

    /**
     * No cloud request asks whether an account exists, so nothing is sent and false comes back.
     */
    @Override
    public boolean isAccountRegistered(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Third-party account bind; returns the user info from the reply.
     */
    @Override
    public UniUserInfo bindAccount(UniAccountUniversalInfo account, int timeout) throws BusinessException {
        return getUserInfoByAccount(account, timeout);
    }

    /**
     * Account password change from old to new.
     */
    @Override
    public boolean changePassword(String oldPassword, String newPassword, int timeout) throws BusinessException {
        return setAutoLock(oldPassword, newPassword, timeout);
    }

    /**
     * The account provider's three values (user id, register date, server). No cloud request
     * takes them (bindAccount with three strings starts a remote upgrade), so nothing is sent
     * and false comes back.
     */
    @Override
    public boolean bindDevice(String deviceId, String sn, String packageUrl, int timeout) throws BusinessException {
        return false;
    }

    /**
     * The avatar URL of the signed-in account, read from its profile (GetUserInfo).
     */
    @Override
    public String loadAvatar(int timeout) throws BusinessException {
        UniUserInfo info = getCurrentUser(timeout);
        // A profile without an icon gives null; otherwise the icon's avatarUrl field is returned.
        return info.getUserIcon() == null ? null : info.getUserIcon().avatarUrl;
    }

    /**
     * Device actions of geofence presets.
     */
    @Override
    public GeofencePresetInfo getGeofencePresets(List<String> presetIds, int timeout) throws BusinessException {
        return getGeofencePreset(presetIds, timeout);
    }

    /**
     * Writes a geofence preset (SetGeoFencePreset) with the label as remark.
     */
    @Override
    public boolean updateAccountDetails(String sensorId, String longitude, String latitude, String range, String label, boolean policy, int timeout) throws BusinessException {
        return setRecordPolicy(sensorId, longitude, latitude, range, label, policy, timeout);
    }

    /**
     * Device details by id only (fetchDevices).
     */
    @Override
    public List<DHDevice> queryDevices(List<BaseDeviceLite> lites, int timeout) throws BusinessException {
        return fetchDevices(lites, timeout);
    }

    /**
     * One page of the bound devices after bindId (see listDevices).
     */
    @Override
    public List<DHDeviceLite> queryDeviceLites(long bindId, int limit, String type, String needApInfo, int timeout) throws BusinessException {
        return listDevices(bindId, limit, type, needApInfo, timeout);
    }

    /**
     * Every bound device in basic form (listAllDevices).
     */
    @Override
    public List<DHDevice> getDeviceList(int timeout) throws BusinessException {
        return listAllDevices(timeout);
    }

    /** Switches the gateway's scene mode (the scene mode page's request; see getSignature). */
    @Override
    public String queryDeviceName(String deviceId, String sceneMode, int timeout) throws BusinessException {
        return getSignature(deviceId, sceneMode, timeout);
    }

    /**
     * Scene mode info list for a type (DefenceSceneModeInfoGet).
     */
    @Override
    public List<String> queryDeviceList(String deviceId, String type, int timeout) throws BusinessException {
        return listSharedUsers(deviceId, type, timeout);
    }

    /**
     * Writes that scene mode info list (DefenceSceneModeInfoSet).
     */
    @Override
    public boolean checkDevices(String deviceId, String addrType, List<String> addrs, int timeout) throws BusinessException {
        return setDeviceTags(deviceId, addrType, addrs, timeout);
    }

    /**
     * Writes the SIM settings.
     */
    @Override
    public boolean modifySimInfo(String deviceId, SIMInfo simInfo, int timeout) throws BusinessException {
        return bindSim(deviceId, simInfo, timeout);
    }

    /**
     * Reads the SIM settings.
     */
    @Override
    public SIMInfo querySimInfo(String deviceId, int timeout) throws BusinessException {
        return getSimInfo(deviceId, timeout);
    }

    /**
     * The type argument lands in setVolume's channelId slot and value becomes the stall.
     */
    @Override
    public boolean modifyRecordLimit(String deviceId, String type, int value, int timeout) throws BusinessException {
        // The motion detection screen sends its channel and sensitivity (MotionDetectStallSet).
        return setVolume(deviceId, type, value, timeout);
    }

    /**
     * The chime screen's mode (how many third-party chimes ring) goes out as the type of the
     * ring-type notify request (ThirldRingTypeNotify, sent by setWifiMode).
     */
    @Override
    public boolean clearAlarmMessageCount(String deviceId, int channel, int timeout) throws BusinessException {
        return setWifiMode(deviceId, channel, timeout);
    }

    /**
     * Reads the channel's alarm plan rules (ChnAlarmPlanGet).
     */
    @Override
    public List<TimeSlice> queryAlarmPlan(String deviceId, String channelId, int timeout) throws BusinessException {
        return getTimeSliceList(deviceId, channelId, timeout);
    }

    /**
     * Writes the channel's alarm plan rules (AlarmPlanSet).
     */
    @Override
    public boolean modifyAlarmPlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException {
        return setSchedule(deviceId, channelId, timeSlices, timeout);
    }

    /**
     * Reads the local record plan as a SparseArray (LocalRecordPlanGet).
     */
    @Override
    public SparseArray<List<TimeSlice>> queryWeekPlan(String deviceId, String channelId, int timeout) throws BusinessException {
        return getTimeSlices(deviceId, channelId, timeout);
    }

    /**
     * Writes the local record plan (LocalRecordPlanSet).
     */
    @Override
    public boolean modifyTimePlan(String deviceId, String channelId, List<TimeSlice> timeSlices, int timeout) throws BusinessException {
        return setTimeSlices(deviceId, channelId, timeSlices, timeout);
    }

    /**
     * ModifyAPDevice without a token; false on a null reply.
     */
    @Override
    public boolean modifyRecordState(String deviceId, String apId, String apName, boolean enabled, int timeout) throws BusinessException {
        return setRecordEnabled(deviceId, apId, apName, enabled, timeout);
    }

    /**
     * Stops sharing a device with the given account (see enableFeature).
     */
    @Override
    public boolean removeShare(String deviceId, String account, int timeout) throws BusinessException {
        // The account argument fills enableFeature's apId slot.
        return enableFeature(deviceId, account, timeout);
    }

    /**
     * Back to the default encryption: the device's own secret key is deleted.
     */
    @Override
    public boolean resetEncryptMode(String deviceId, String accessToken, int timeout) throws BusinessException {
        return revokeShare(deviceId, accessToken, timeout);
    }

    /**
     * Writes an event remind switch (SetEventRemindSwitch).
     */
    @Override
    public boolean modifyDetectSwitch(String deviceId, boolean enable, String type, int timeout) throws BusinessException {
        return setEnabledState(deviceId, enable, type, timeout);
    }

    /**
     * Music volume percent (MusicVolumeSizeQuery).
     */
    @Override
    public int queryAbility(String deviceId, int timeout) throws BusinessException {
        return getCapabilityValue(deviceId, timeout);
    }

    /**
     * Call volume percent (CallVolumeSizeQuery).
     */
    @Override
    public int queryDeviceValue(String deviceId, int timeout) throws BusinessException {
        return getCount(deviceId, timeout);
    }

    /**
     * The channel id is sent as the accessory id of DoorsensorStateGet.
     */
    @Override
    public String queryChannelInfo(String deviceId, String channelId, int timeout) throws BusinessException {
        return getLinkageName(deviceId, channelId, timeout);
    }

    /**
     * Stream type of the first channel entry (LocalRecordParamGet).
     */
    @Override
    public String queryChannelConfig(String deviceId, String channelId, int timeout) throws BusinessException {
        return getAccessToken(deviceId, channelId, timeout);
    }

    /**
     * Current Wi-Fi connection as CurWifiInfo.
     */
    @Override
    public CurWifiInfo queryCurrentWifi(String deviceId, int timeout) throws BusinessException {
        return getCurrentWifi(deviceId, timeout);
    }

    /**
     * Device Wi-Fi list and settings.
     */
    @Override
    public WifiConfig queryWifiConfig(String deviceId, int timeout) throws BusinessException {
        return getWifiConfig(deviceId, timeout);
    }

    /**
     * One sound volume, parsed from text to int.
     */
    @Override
    public int querySoundVolume(String deviceId, SoundVolumeType type, int timeout) throws BusinessException {
        return getSoundVolume(deviceId, type, timeout);
    }

    /**
     * One sound volume, written as text.
     */
    @Override
    public boolean modifySoundVolume(String deviceId, SoundVolumeType type, String value, int timeout) throws BusinessException {
        return setSoundVolume(deviceId, type, value, timeout);
    }

    /**
     * channelId fills SetGear's type and volume its value.
     */
    @Override
    public boolean modifyChannelVolume(String deviceId, String channelId, int volume, int timeout) throws BusinessException {
        // The brightness screen sends a gear type ("bright") and its value (SetGear).
        return setChannelMode(deviceId, channelId, volume, timeout);
    }

    @Override
    public String queryDeviceData(String deviceId, int timeout) throws BusinessException {
        // The SD card page's format: the status that the format request returns (StorageFormat).
        return getDeviceUuid(deviceId, timeout);
    }

    /**
     * Alarm-in states of the listed channels.
     */
    @Override
    public SparseBooleanArray queryChannelStates(String deviceId, List<Integer> channels, int timeout) throws BusinessException {
        return getChannelStates(deviceId, channels, timeout);
    }

    /**
     * PIR radius plus zone switches in ascending key order.
     */
    @Override
    public boolean modifyChannelStates(String deviceId, int flag, SparseBooleanArray states, int timeout) throws BusinessException {
        return setChannelFlags(deviceId, flag, states, timeout);
    }

    /**
     * Chimes linked to a doorbell, each stamped with its id.
     */
    @Override
    public List<RelateChimeInfo> queryRelateChimes(String deviceId, int timeout) throws BusinessException {
        return listChimes(deviceId, timeout);
    }

    /**
     * PIR radius and zone switches.
     */
    @Override
    public PIRAreaInfo queryPirArea(String deviceId, int timeout) throws BusinessException {
        return getPirArea(deviceId, timeout);
    }

    /**
     * Deletes the device from the account (UserDeviceUnbind); its cloud records stay.
     */
    @Override
    public boolean queryDeviceSwitch(String deviceId, int timeout) throws BusinessException {
        // The two-argument unbindChannel passes "retain" for the cloud records to deleteShare.
        return unbindChannel(deviceId, timeout);
    }

    /**
     * Model image update check through executeWithToken.
     */
    @Override
    public String modifyAlias(String time, String token, int timeout) throws BusinessException {
        return getDeviceKey(time, token, timeout);
    }

    /**
     * One channel's alarm-in switch as "on" or "off".
     */
    @Override
    public boolean modifyLockState(String deviceId, int channelId, boolean on, int timeout) throws BusinessException {
        return setChannelSwitch(deviceId, channelId, on, timeout);
    }

    /**
     * Same as queryDeviceName: DefenceSceneModeSet, returning the time text.
     */
    @Override
    public String modifySceneMode(String deviceId, String type, int timeout) throws BusinessException {
        return getSignature(deviceId, type, timeout);
    }

    /**
     * Ring index with relate type and optional channel.
     */
    @Override
    public boolean modifyRelateConfig(String deviceId, String channelId, int index, String relateType, int timeout) throws BusinessException {
        return setCustomConfig(deviceId, channelId, index, relateType, timeout);
    }

    /**
     * Deletes a ring by index (DeleteSound).
     */
    @Override
    public boolean modifyRelateState(DHDevice.RelateType type, String deviceId, String channelId, int modify, int timeout) throws BusinessException {
        return setRelation(type, deviceId, channelId, modify, timeout);
    }

    /**
     * Ring configuration for a relate type.
     */
    @Override
    public RingstoneConfig queryRingtoneConfig(String deviceId, String channelId, String relateType, int timeout) throws BusinessException {
        return getRingtoneConfig(deviceId, channelId, relateType, timeout);
    }

    /**
     * The record storage screen's stream type for one channel (LocalRecordParamSet, sent by
     * setDeviceAlias).
     */
    @Override
    public boolean bindChannelDevice(String deviceId, String channelId, String streamType, int timeout) throws BusinessException {
        // The stream type text fills setDeviceAlias's alias argument.
        return setDeviceAlias(deviceId, channelId, streamType, timeout);
    }

    /**
     * Ring list (BellMusicQuery).
     */
    @Override
    public List<RingsInfo> queryRings(String deviceId, int timeout) throws BusinessException {
        return getRings(deviceId, timeout);
    }

    /**
     * Adds a ring sound (AddSound).
     */
    @Override
    public boolean uploadRingtone(String deviceId, String channelId, UploadRingRequest request, int timeout) throws BusinessException {
        return uploadRing(deviceId, channelId, request, timeout);
    }

    /**
     * Writes an accessory guard plan; a null area type becomes "delay".
     */
    @Override
    public boolean modifyGuardPlan(String deviceId, String apId, ApGuardPlanInfo plan, int timeout) throws BusinessException {
        return saveApGuardPlan(deviceId, apId, plan, timeout);
    }

    /**
     * Reads an accessory guard plan.
     */
    @Override
    public ApGuardPlanInfo queryGuardPlan(String deviceId, String apId, int timeout) throws BusinessException {
        return getApGuardPlan(deviceId, apId, timeout);
    }

    /**
     * Writes a channel's push remind switch.
     */
    @Override
    public boolean modifyRemindStatus(String deviceId, String channelId, boolean open, int timeout) throws BusinessException {
        return setBooleanOption(deviceId, channelId, open, timeout);
    }

    /**
     * Sends LinkageDelete through addTags with door and bell ids.
     */
    @Override
    public boolean removeBatch(String doorbellAccessCode, List<String> tagIds, int timeout) throws BusinessException {
        return addTags(doorbellAccessCode, tagIds, timeout);
    }

    /**
     * List positions become index text "0", "1" and so on inside assignTags.
     */
    @Override
    public boolean removeItems(String deviceId, List<String> phones, int timeout) throws BusinessException {
        // the contact phone list's save: the device's SIM contacts
        return assignTags(deviceId, phones, timeout);
    }

    /**
     * Wi-Fi connect request (WifiOperate).
     */
    @Override
    public boolean addDeviceInfo(String deviceId, String ssid, String bssid, String link, String password, int timeout) throws BusinessException {
        return setPushToken(deviceId, ssid, bssid, link, password, timeout);
    }

    /**
     * Door names linked to a bell; empty when the reply lists none.
     */
    @Override
    public List<String> queryList(String deviceId, int timeout) throws BusinessException {
        return listChannelNames(deviceId, timeout);
    }

    @Override
    public boolean modifyIdList(String doorId, List<String> bellIds, int timeout) throws BusinessException {
        // the chimes linked to a doorbell (ChimeBindPresenter): LinkageAdd
        return setTags(doorId, bellIds, timeout);
    }

    /**
     * Two numbers: total bytes, then used bytes.
     */
    @Override
    public List<Long> queryIdList(String deviceId, int timeout) throws BusinessException {
        return listIds(deviceId, timeout);
    }

    @Override
    public List<String> querySubList(String deviceId, int timeout) throws BusinessException {
        // the contact phone list: the device's SIM contacts
        return listDeviceTags(deviceId, timeout);
    }

    /**
     * Accessory electric value.
     */
    @Override
    public int queryChannelValue(String deviceId, String id, int timeout) throws BusinessException {
        return getStatusCode(deviceId, id, timeout);
    }

    /**
     * Call volume percent (CallVolumeSizeConfig).
     */
    @Override
    public boolean modifyDeviceValue(String deviceId, int percent, int timeout) throws BusinessException {
        return setChannelRecord(deviceId, percent, timeout);
    }

    /**
     * Stay time (SetDevStayTime).
     */
    @Override
    public boolean modifyTimeValue(String deviceId, int stayTime, int timeout) throws BusinessException {
        return setStreamType(deviceId, stayTime, timeout);
    }

    /**
     * Music volume percent (MusicVolumeSizeConfig).
     */
    @Override
    public boolean modifyLevel(String deviceId, int value, int timeout) throws BusinessException {
        return setFlag(deviceId, value, timeout);
    }

    /**
     * Same request as clearAlarmMessageCount: ThirldRingTypeNotify with the int as type.
     */
    @Override
    public boolean modifyDeviceMode(String deviceId, int mode, int timeout) throws BusinessException {
        return setWifiMode(deviceId, mode, timeout);
    }

    /**
     * Levels 1 to 5 map to sensitive and threshold pairs; other levels send 0 and 0.
     */
    @Override
    public boolean modifyStreamValue(String deviceId, String channelId, int level, int timeout) throws BusinessException {
        return setAlarmLevel(deviceId, channelId, level, timeout);
    }

    /**
     * Accessory enable text; true when any reply arrives.
     */
    @Override
    public boolean modifyEnableState(String deviceId, String apId, String type, String enable, int timeout) throws BusinessException {
        return setDeviceSecret(deviceId, apId, type, enable, timeout);
    }

    /**
     * Ability query for device types and channel types.
     */
    @Override
    public AbilityStatusInfo queryAbilityStatus(String deviceId, List<String> deviceTypes, Map<String, List<String>> channelTypes, int timeout) throws BusinessException {
        return getAbilityStatus(deviceId, deviceTypes, channelTypes, timeout);
    }

    /**
     * Ability write; a null info returns false without a request.
     */
    @Override
    public boolean modifyAbilityStatus(String deviceId, String configName, AbilityStatusInfo info, int timeout) throws BusinessException {
        return setAbilityStatus(deviceId, configName, info, timeout);
    }

    /**
     * Adds a device secret key (SecretKeyAdd).
     */
    @Override
    public boolean modifyEncryptKey(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        return setDeviceAuth(deviceId, secretKey, accessToken, timeout);
    }

    /**
     * Same as modifyEncryptKey.
     */
    @Override
    public boolean bindDeviceSecret(String deviceId, String secretKey, String accessToken, int timeout) throws BusinessException {
        return setDeviceAuth(deviceId, secretKey, accessToken, timeout);
    }

    /**
     * One key's details, with the timestamp as key id.
     */
    @Override
    public SecretKeyInfo getSecretKeyInfo(String deviceId, String keyType, String timestamp, int timeout) throws BusinessException {
        return getSecretKey(deviceId, keyType, timestamp, timeout);
    }

    /**
     * Writes a key definition (SetDevKeys).
     */
    @Override
    public boolean setSecretKeyInfo(String deviceId, SecretKeyInfo info, int timeout) throws BusinessException {
        return setSecretKey(deviceId, info, timeout);
    }

    /**
     * Device key list.
     */
    @Override
    public List<DevKeyInfo> getDevKeyList(String deviceId, int timeout) throws BusinessException {
        return listDevKeys(deviceId, timeout);
    }

    /**
     * Accessory key list with the type mapped onto KeyType.
     */
    @Override
    public List<ApKeyInfo> getApKeyList(String deviceId, String accessoryId, int timeout) throws BusinessException {
        return listApKeys(deviceId, accessoryId, timeout);
    }

    /**
     * Writes the distance by enum name.
     */
    @Override
    public boolean modifyDistance(String deviceId, DHDevice.Distance distance, int timeout) throws BusinessException {
        return setDistance(deviceId, distance, timeout);
    }

    /**
     * Reads the distance as DHDevice.Distance.
     */
    @Override
    public DHDevice.Distance queryHoverDistance(String deviceId, int timeout) throws BusinessException {
        return getDistance(deviceId, timeout);
    }

    /**
     * Stay time setting as HoverAlarmInfo.
     */
    @Override
    public HoverAlarmInfo queryHoverAlarm(String deviceId, int timeout) throws BusinessException {
        return getHoverAlarm(deviceId, timeout);
    }

    /**
     * Same as modifyName: true only for an enable text of "on".
     */
    @Override
    public boolean modifyRegion(String deviceId, String apId, String type, int timeout) throws BusinessException {
        return setFirmwareUrl(deviceId, apId, type, timeout);
    }

    /**
     * Batch storage strategy as a CloudStorageInfo list.
     */
    @Override
    public List<CloudStorageInfo> queryCloudStorage(ChannelRequest request, int timeout) throws BusinessException {
        return getCloudStorage(request, timeout);
    }

    /**
     * Motion detection parameters as MotionRegionInfo.
     */
    @Override
    public MotionRegionInfo queryMotionRegion(String deviceId, String channelId, int timeout) throws BusinessException {
        return getMotionRegion(deviceId, channelId, timeout);
    }

    /**
     * Writes the time format text (TimeFormatSet).
     */
    @Override
    public boolean modifySwitch(String deviceId, String format, int timeout) throws BusinessException {
        return setDeviceAccess(deviceId, format, timeout);
    }

    /**
     * Device tag info, converted from the whole reply.
     */
    @Override
    public DeviceLabelInfo queryDeviceLabel(String deviceId, int timeout) throws BusinessException {
        return getDeviceLabel(deviceId, timeout);
    }

    /**
     * Time format text (TimeFormatGet).
     */
    @Override
    public String querySwitchState(String deviceId, int timeout) throws BusinessException {
        return getDeviceStatus(deviceId, timeout);
    }

    /**
     * Channel cover upload; returns the picture URL.
     */
    @Override
    public String modifyCover(String deviceId, String channelId, String pictureData, String picType, int timeout) throws BusinessException {
        return getShareCode(deviceId, channelId, pictureData, picType, timeout);
    }

    /**
     * The boolean from setPermissions is dropped; a failure still throws.
     */
    @Override
    public void deleteRecordList(int type, List<String> ids, int timeout) throws BusinessException {
        setPermissions(type, ids, timeout);
    }

    /**
     * Runs one preset action (ImplementPresetAction).
     */
    @Override
    public boolean modifyRelation(String id, String newConfig, int timeout) throws BusinessException {
        return resetConfig(id, newConfig, timeout);
    }

    /**
     * The alarm duration in seconds, 0 when the device gives none.
     */
    @Override
    public int getAlarmVolume(String deviceId, int timeout) throws BusinessException {
        String value = getDeviceName(deviceId, timeout);
        // "30" gives 30 and an empty value gives 0; other non-numeric text throws
        // NumberFormatException.
        return TextUtils.isEmpty(value) ? 0 : Integer.parseInt(value);
    }

    @Override
    public boolean setAlarmVolume(String deviceId, int seconds, int timeout) throws BusinessException {
        // The seconds go out as decimal text, for example 60 as "60".
        return checkPermission(deviceId, String.valueOf(seconds), timeout);
    }

    /**
     * Alarm sound text (AlarmSoundGet).
     */
    @Override
    public String getAlarmSoundType(String deviceId, int timeout) throws BusinessException {
        return getDeviceSn(deviceId, timeout);
    }

    /**
     * Alarm sound text written with AlarmSoundSet.
     */
    @Override
    public boolean setAlarmSoundType(String deviceId, String soundType, int timeout) throws BusinessException {
        return setOnlineFlag(deviceId, soundType, timeout);
    }

    /**
     * Accessory alarm sound text (GetApAlarmSound).
     */
    @Override
    public String getAlarmSoundTypeLegacy(String deviceId, int timeout) throws BusinessException {
        return getChannelName(deviceId, timeout);
    }

    /**
     * Accessory alarm sound written with SetApAlarmSound.
     */
    @Override
    public boolean setAlarmSoundTypeLegacy(String deviceId, String soundType, int timeout) throws BusinessException {
        return setChannelLabel(deviceId, soundType, timeout);
    }

    /**
     * Channel count as text and records deleted or kept by isFormat, through setNotification.
     */
    @Override
    public boolean setChannelLevelWithOption(String deviceId, int channelCount, boolean isFormat, String isAll, int timeout) throws BusinessException {
        return setNotification(deviceId, channelCount, isFormat, isAll, timeout);
    }

    /**
     * The other app types' form of setChannelLevelWithOption: the channel count goes out in the
     * transfer RemoteDeviceUnbind request (sent by setPushEnabled).
     */
    @Override
    public boolean setChannelLevel(String deviceId, int value, int timeout) throws BusinessException {
        // The int goes out in the transfer RemoteDeviceUnbind content as channelId.
        return setPushEnabled(deviceId, value, timeout);
    }

    /**
     * The start screen hands over the phone id and the stored account for the report sync. No
     * cloud request takes them, and they are no sign-in, so the client's credentials stay as
     * they are and nothing is sent.
     */
    @Override
    public void initReport(String key, String value) {
    }

    /**
     * The session's token identity: later requests carry it (see notifyUserChange).
     */
    @Override
    public void restoreSession(String userName, String token) {
        // The user name is the key that notifyUserChange rewrites before ApiClient.setAuth.
        notifyUserChange(userName, token);
    }

    /**
     * The voice-assistant binding screen hands over a server address and the account token. No
     * cloud request takes them, and they are no sign-in, so the client's credentials stay as
     * they are and nothing is sent.
     */
    @Override
    public void uploadToken(String userName, String token) {
    }

    /**
     * App upgrade info (QueryUpgradeInfo).
     */
    @Override
    public AppVersionInfo checkAppVersion(int timeout) throws BusinessException {
        return getAppVersion(timeout);
    }

    /**
     * Two link status flags, googleLinkStatus first.
     */
    @Override
    public boolean[] getServiceStates(int timeout) throws BusinessException {
        return getPermissions(timeout);
    }

    /**
     * The preview screen's linkage setting (device, channel, value). No cloud request takes it
     * (CheckImageValidCode, which setDeviceVisible sends, checks a picture code), so nothing is
     * sent and false comes back.
     */
    @Override
    public boolean setLinkageVideo(String deviceId, String channelId, String linkage, int timeout) throws BusinessException {
        return false;
    }

    /**
     * Unbinds the device from the account; its cloud records stay.
     */
    @Override
    public boolean unbindChannel(String deviceId, int timeout) throws BusinessException {
        // "retain" keeps the cloud records; deleteShare keeps the alarms on every call.
        return deleteShare(deviceId, "retain", timeout);
    }

    /**
     * Sends the client's push set-up: the account as app key, the token, the country as
     * language, and the client type.
     */
    @Override
    public boolean updateAccountInfo(String account, String type, String language, String timeFormat, String clientType, String token, int initiative, String country) throws BusinessException {
        // country fills the language argument, clientType the sound, and initiative the timezone
        // offset; 15000 goes to the client as the last argument.
        return updateDeviceInfo(account, token, country, timeFormat, clientType, initiative, 15000);
    }

    /**
     * Latest alarm per channel, with "-1" added to each channel list.
     */
    @Override
    public List<UniChannelLatestMessageInfo> queryLatest(List<UniChannelLatestMessageParams> params, boolean update, int timeout) throws BusinessException {
        return getLatestChannelMessages(params, update, timeout);
    }

    /**
     * Channel alarm messages by time and id range.
     */
    @Override
    public List<UniAlarmMessageInfo> queryRange(String deviceId, String channelId, String beginTime, String endTime, long beginAlarmId, long endAlarmId, int count, int timeout) throws BusinessException {
        return queryAlarmMessages(deviceId, channelId, beginTime, endTime, beginAlarmId, endAlarmId, count, timeout);
    }

    /**
     * Whether the SOS alarm of the accessory is stopped: the latest alarm tells; none or several
     * count as stopped.
     */
    @Override
    public boolean queryApAlarms(String deviceId, String apId, List<String> alarmTypes, int timeout) throws BusinessException {
        // Asks for at most one accessory alarm: empty time texts, -1 for both alarm ids and a
        // count of 1.
        List<UniAlarmMessageInfo> result = getAlarmMessages(deviceId, apId, "", "", -1, -1, 1, timeout);
        // No list, an empty list or more than one entry gives true; a single entry gives its own
        // isStopSosAlarm flag.
        return result == null || result.size() != 1 || result.get(0).isStopSosAlarm();
    }

    @Override
    public boolean queryChannelAlarms(String deviceId, String channelId, List<String> alarmTypes, int timeout) throws BusinessException {
        // The same single-alarm request as queryApAlarms, for a device channel.
        List<UniAlarmMessageInfo> result = queryAlarmMessages(deviceId, channelId, "", "", -1, -1, 1, timeout);
        // Same rule as queryApAlarms: only exactly one alarm makes its own stop flag decide.
        return result == null || result.size() != 1 || result.get(0).isStopSosAlarm();
    }

    /**
     * Pop-up system messages.
     */
    @Override
    public List<UniSystemMessageInfo> querySystemMessages(int timeout) throws BusinessException {
        return getSystemMessages(timeout);
    }

    /**
     * One alarm message; the alarm id is sent as alarmId.
     */
    @Override
    public UniAlarmMessageInfo queryAlarmDetail(String deviceId, String channelId, long alarmId, String alarmType, int timeout) throws BusinessException {
        return getAlarmMessage(deviceId, channelId, alarmId, alarmType, timeout);
    }

    /**
     * Linkage messages of one device alarm.
     */
    @Override
    public List<UniLinkageMessageInfo> queryLinkage(String deviceId, String channelId, long alarmId, int timeout) throws BusinessException {
        return getLinkageMessages(deviceId, channelId, alarmId, timeout);
    }

    /**
     * Gear values for the given types.
     */
    @Override
    public List<GearInfo> queryGears(String deviceId, List<String> types, int timeout) throws BusinessException {
        return getGearInfo(deviceId, types, timeout);
    }

    /**
     * Siren duration through ResponseConverter.toSirenDuration.
     */
    @Override
    public SirenDurationInfo getSirenDurationInfo(String deviceId, int timeout) throws BusinessException {
        return getSirenDuration(deviceId, timeout);
    }

    /**
     * The duration goes out as index text through SirenTimeSet.
     */
    @Override
    public boolean setSirenDuration(String deviceId, int duration, int timeout) throws BusinessException {
        return setFunctionEnabled(deviceId, duration, timeout);
    }

    /** How long the alarm sounds, as the device gives it. */
    @Override
    public String getSirenTime(String deviceId, int timeout) throws BusinessException {
        // Returns the AlarmContinueTimeGet text unparsed, while getAlarmVolume parses it.
        return getDeviceName(deviceId, timeout);
    }

    /**
     * Writes the same AlarmContinueTimeSet value as setAlarmVolume, but takes the text as given.
     */
    @Override
    public boolean setSirenTime(String deviceId, String duration, int timeout) throws BusinessException {
        return checkPermission(deviceId, duration, timeout);
    }
}
