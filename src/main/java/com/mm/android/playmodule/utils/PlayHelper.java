/*
 * Collects static helpers the play screens use around live and record playback: the network check
 * before playing, per-window traffic statistics, per-user device and channel settings in
 * preferences, the video password dialog, PTZ direction mapping, delayed handler messages and a
 * few UI and formatting routines. Traffic statistics live as properties on a PlayerWindowControl
 * window: recordFlowStartTime stores a start time, addFlowDataLength adds bytes while that start
 * time is nonzero, and reportFlowStatistics sends one event and clears both. The password dialog
 * is found through the fragment manager by the tag VIDEO_ENCRYPT_DIALOG, which every show, update
 * and dismiss method shares. Most methods after isSharedOrIhgDevice only forward to the helpers
 * above them.
 */
package com.mm.android.playmodule.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;
import app.router.core.api.launcher.Router;

import com.lorreno.lcsdk.LCSDK_Talk;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerWindowControl;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.CommandSink;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.dialog.ListDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.builder.FlowEventBuilder;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.HandlerUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.NetworkUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.player2.ActionCallback;

import java.io.Serializable;
import java.util.Calendar;

/**
 * Play helper class used for play action
 */
public class PlayHelper {
    public PlayHelper() {
    }

    /**
     * Visibility follows Fragment.isVisible: the dialog must be added, have its view attached and
     * not be hidden, so a dialog that is still being shown can read as not visible.
     */
    public static boolean isEncryptDialogVisible(FragmentActivity activity) {
        if(activity == null) {
            return false;
        } else {
            Fragment fragment = getEncryptDialog(activity);
            return fragment == null?false:fragment.isVisible();
        }
    }

    /**
     * Reports to the callback in a fixed order: reportCheckStarted first, then one outcome, which
     * is reportNoNetwork, reportWifi, reportMobileAllowed, or reportDialogShowing followed by
     * reportDialogShown once the cellular dialog has been asked to show. The user's answer arrives
     * later through reportDialogDismissed and reportMobileConfirmed. A null callback skips every
     * report but still lets the dialog appear.
     */
    public static void handleNetworkCheck(final FragmentActivity activity, final ActionCallback callback) {
        Logger2.printLog("cacheLog", "_", "", Thread.currentThread().getId(), "playDealWithNetCheckListener ");
        if(callback != null) {
            callback.reportCheckStarted();
        }
        if(!NetworkUtils.isNetworkAvailable(activity)) {
            if(callback != null) {
                callback.reportNoNetwork();
            }
        } else if(!NetworkUtils.isWifiConnected(activity)) {
            // The cellular dialog appears only when the feature switch is on and the current
            // account has not chosen always-allow; that preference key is cellular_allow_always
            // followed by the account id.
            if(ProviderLocator.getFuncControlProvider().isCellularAlertEnabled() && !PreferenceHelper.getInstance(activity).getBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getAccountId())) {
                if(callback != null) {
                    callback.reportDialogShowing();
                }
                DialogUtils.showMobileAlertDialog(activity, new DialogInterface.OnDismissListener() {
                    public void onDismiss(DialogInterface dialog) {
                        if(callback != null) {
                            callback.reportDialogDismissed();
                        }

                    }
                }, new ListDialog.ItemSelectListener() {
                    public void onItemSelected(ListDialog dialog, int position) {
                        if(callback != null) {
                            // Position 0 saves always-allow for this account and confirms,
                            // position 1 confirms this time only, and any other position reports
                            // nothing. The preference is written only when a callback exists.
                            if(position == 0) {
                                PreferenceHelper.getInstance(activity).putBoolean("cellular_allow_always" + ProviderLocator.getAccountProvider().getAccountId(), true);
                                callback.reportMobileConfirmed();
                            } else if(position == 1) {
                                callback.reportMobileConfirmed();
                            }
                        }

                    }
                }, null);
                if(callback != null) {
                    // This runs right after the show request returns, before the user has
                    // answered.
                    callback.reportDialogShown();
                }
            } else if(callback != null) {
                callback.reportMobileAllowed();
            }
        } else if(callback != null) {
            callback.reportWifi();
        }

    }

    /**
     * Sends one flow event for a window session and closes it. The start time is read from the
     * window property for this media type; 0 or a value that is not a Long means no open session,
     * and then nothing happens.
     */
    public static void reportFlowStatistics(PlayerWindowControl playWindow, int wnd, String mediaType, String error) {
        String flow_key = getFlowKey(mediaType);
        long startTime = 0L;
        Serializable s = playWindow.getSerializableProperty(wnd, flow_key);
        if(s != null && s instanceof Long) {
            startTime = ((Long)s).longValue();
        }

        if(startTime != 0L) {
            BasePlaySource playSource = (BasePlaySource)playWindow.getPlaySource(wnd);
            if(playSource != null) {
                long endTime = System.currentTimeMillis();
                long flowLen = 0L;
                Serializable len = playWindow.getSerializableProperty(wnd, getFlowDataLenKey(mediaType));
                if(len != null && len instanceof Long) {
                    flowLen = ((Long)len).longValue();
                }

                // Duration is end minus start in ms and traffic is the counted bytes in MB; e.g.
                // 3,145,728 bytes give "3.0". The channel index is sent as a string.
                String eventData = FlowEventBuilder.build(playSource.getDeviceSn(), playSource.getChannelIndex() + "", mediaType, endTime - startTime + "", (float)flowLen / 1024.0D / 1024.0D + "", error);
                EventReporter.report(EventBean.EventType.flow.type, startTime, endTime, eventData);
            }

            // Both properties are reset even when the window has no play source. The start key
            // gets Integer 0, which fails the Long check on later reads, so a second call does not
            // report the same session again.
            updateFlowDataLength(mediaType, true, 0L, wnd, playWindow);
            playWindow.setSerializableProperty(wnd, flow_key, Integer.valueOf(0));
        }
    }

    /**
     * prefKey is the type followed by the current user id, and the entry key appends device, "$"
     * and channel; e.g. type T, user u1, device D and channel 0 give prefKey Tu1 and key Tu1D$0.
     * getChannelSettingValue rebuilds the same key string.
     */
    public static void saveChannelSetting(String type, String deviceDn, String channelIndex, String value) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        String prefKey = type + ProviderLocator.getUserProvider().getUserId();
        String key = prefKey + deviceDn + "$" + channelIndex;
        PreferenceHelper.putString(context, prefKey, key, value);
    }

    /**
     * The key is device id, CHANNEL_ZOOM_FOCUS and channel number, e.g. D1CHANNEL_ZOOM_FOCUS2;
     * unlike channel settings it holds no user id.
     */
    public static void saveChannelZoomFocus(String deviceId, int channel, float zoomFocus) {
        String key = deviceId + "CHANNEL_ZOOM_FOCUS" + channel;
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putFloat(key, zoomFocus);
    }

    public static void savePanoramaUrlForUser(Context context, String userId, String url) {
        // The prefKey uses the currently signed-in user's id, while the entry key is the userId
        // argument; removePanoramaUrl clears under the same prefKey.
        PreferenceHelper.putString(context, "PANORAMA_URL" + ProviderLocator.getUserProvider().getUserId(), userId, url);
    }

    /**
     * Message 8194 is scheduled 4000 ms out, and the send flag goes to
     * HandlerUtils.scheduleMessage unchanged.
     */
    public static void postDelayedStatusMessage4s(Handler playHandler, boolean send) {
        HandlerUtils.scheduleMessage(playHandler, 8194, 4000L, send);
    }

    public static void postDelayedMessage1s(Handler playHandler, int want) {
        HandlerUtils.scheduleMessage(playHandler, want, 1000L, true);
    }

    public static void postDelayedMessage6s(Handler playHandler) {
        HandlerUtils.scheduleMessage(playHandler, 8193, 6000L, true);
    }

    public static void postPlayTimeoutMessages(Handler playHandler) {
        postPlayTimeoutMessagesWithFlag(playHandler, true);
    }

    /**
     * Schedules 8192 and 8194 with the same 4 s delay and the same flag, so both messages change
     * together.
     */
    public static void postPlayTimeoutMessagesWithFlag(Handler playHandler, boolean send) {
        HandlerUtils.scheduleMessage(playHandler, 8192, 4000L, send);
        postDelayedStatusMessage4s(playHandler, send);
    }

    /**
     * A reset stores Integer 0 rather than a Long, which readers treat as length 0 because they
     * accept only Long; otherwise the stored Long grows by size, starting from 0 when nothing is
     * stored.
     */
    private static void updateFlowDataLength(String mediaType, boolean isReset, long size, int wnd, PlayerWindowControl playWindow) {
        String len_key = getFlowDataLenKey(mediaType);
        if(isReset) {
            playWindow.setSerializableProperty(wnd, len_key, Integer.valueOf(0));
        } else {
            long flowLen = 0L;
            Serializable s = playWindow.getSerializableProperty(wnd, len_key);
            if(s != null && s instanceof Long) {
                flowLen = ((Long)s).longValue();
            }

            playWindow.setSerializableProperty(wnd, len_key, Long.valueOf(flowLen + size));
        }

    }

    /**
     * Bytes count only while a session start time is stored, so data arriving before
     * recordFlowStartTime or after reportFlowStatistics is dropped.
     */
    public static void addFlowDataLength(String mediaType, int wnd, PlayerWindowControl playWindow, int size) {
        String flow_key = getFlowKey(mediaType);
        long startTime = 0L;
        Serializable s = playWindow.getSerializableProperty(wnd, flow_key);
        if(s != null && s instanceof Long) {
            startTime = ((Long)s).longValue();
        }

        if(startTime != 0L) {
            updateFlowDataLength(mediaType, false, (long)size, wnd, playWindow);
        }

    }

    /**
     * Shows the local storage prompt at most once per user, device and channel. It returns early
     * for app type 1, a null argument, a device without local storage support, or a channel
     * already flagged "True".
     */
    public static void showLocalStorageDialog(FragmentActivity activity, final DHDevice device, final DHChannel channel) {
        if(activity != null && ProviderLocator.getAppProvider().getAppType() != 1) {
            if(channel != null && device != null) {
                if(!MediaPlayFuncSupportUtils.supportsLocalStorage(device)) {
                    return;
                }

                // The flag is read with the same per-user, device and channel key that the dismiss
                // listener below writes.
                String SpValue = getChannelSettingValue(LCConfiguration.needShowSdErrorDialog, device.getDeviceId(), channel.getChannelId());
                if("True".equals(SpValue)) {
                    return;
                }

                MessageDialog dialog = (MessageDialog)activity.getSupportFragmentManager().findFragmentByTag(LCConfiguration.needShowSdErrorDialog);
                // An existing dialog under this tag is dismissed and replaced, so the listeners
                // always capture the current device and channel.
                if(dialog != null) {
                    dialog.dismissAllowingStateLoss();
                    dialog = null;
                }

                if(dialog == null) {
                    dialog = (new MessageDialog.Builder(activity)).setTitle4(activity.getString(PlayModuleResourceIds2.alerttitle_infomsg)).setMessage(activity.getString(PlayModuleResourceIds2.localdocument_playtip)).setRightButton(PlayModuleResourceIds2.localdocument_play, new MessageDialog.ButtonClickListener() {
                        public void onButtonClick(MessageDialog dialog, int which, boolean result) {
                            // The play button opens the local storage page for the channel's
                            // device with AUTO_GO_PAGE set.
                            Bundle bundle = new Bundle();
                            bundle.putString("device_id", channel.getDeviceId());
                            bundle.putBoolean("AUTO_GO_PAGE", true);
                            Router.getInstance().build("/DHDeviceModule/activity/LocalStorageActivity").withBundle(bundle).navigate();
                        }
                    }).setLeftButton(PlayModuleResourceIds2.common_cancel, null).setDismissListener(new DialogInterface.OnDismissListener() {
                        // The flag is saved from the dismiss listener rather than from a button,
                        // so it is written whenever the dialog is dismissed.
                        public void onDismiss(DialogInterface dialog) {
                            PlayHelper.saveChannelSetting(LCConfiguration.needShowSdErrorDialog, device.getDeviceId(), channel.getChannelId(), "True");
                        }
                    }).build();
                }

                // The dialog is shown under the needShowSdErrorDialog tag, the same tag looked up
                // above to find an earlier instance.
                dialog.show(activity.getSupportFragmentManager(), LCConfiguration.needShowSdErrorDialog);
            }
        }
    }

    public static void showVideoEncryptDialog(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptDialogWithOffset(activity, callback, type, hasPrivilege, mobilePrivilege, 0);
    }

    /**
     * Opens the password dialog unless one is already added, visible or being removed; in that
     * case the existing dialog keeps its callback and texts. Without either privilege, the title
     * and message ask to enable a public password; otherwise they ask for the manage or mobile
     * password. An errorResId of 0 leaves the error text unset.
     */
    public static void showVideoEncryptDialogWithOffset(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege, int errorResId) {
        if(activity != null) {
            PasswordDialogFragment dialog = getEncryptDialog(activity);
            int titleResId = !mobilePrivilege && !hasPrivilege?PlayModuleResourceIds2.public_enable_password_title:PlayModuleResourceIds2.playback_edit_manage_or_mobilepwd_title;
            int msgResId = !mobilePrivilege && !hasPrivilege?PlayModuleResourceIds2.public_enable_password_msg:PlayModuleResourceIds2.playback_edit_manage_or_mobilepwd_subtitle;
            if(dialog == null) {
                // A fragment already found under the tag is reused, so the new callback and type
                // reach the dialog only when it is created here.
                dialog = new PasswordDialogFragment(callback, titleResId, msgResId, type);
            }

            if(!dialog.isAdded() && !dialog.isVisible() && !dialog.isRemoving()) {
                // mobilePrivilege switches the dialog to long password entry.
                dialog.setLongPassword(mobilePrivilege);
                dialog.setTitle(titleResId);
                dialog.setMessage(msgResId);
                if(errorResId != 0) {
                    dialog.setErrorResId(errorResId);
                }

                dialog.show(activity.getSupportFragmentManager(), "VIDEO_ENCRYPT_DIALOG");
            }
        }
    }

    /**
     * Changes the dialog only when it is visible and was opened for the same type, so an error for
     * one window never lands on another window's dialog.
     */
    public static void updateVideoEncryptDialog(FragmentActivity activity, int type, int errorResId, boolean hasPrivilege, boolean mobilePrivilege) {
        if(isEncryptDialogVisible(activity)) {
            PasswordDialogFragment dialog = getEncryptDialog(activity);
            if(dialog != null && dialog.getType() == type) {
                int titleResId = !mobilePrivilege && !hasPrivilege?PlayModuleResourceIds2.public_enable_password_title:PlayModuleResourceIds2.playback_edit_manage_or_mobilepwd_title;
                int msgResId = !mobilePrivilege && !hasPrivilege?PlayModuleResourceIds2.public_enable_password_msg:PlayModuleResourceIds2.playback_edit_manage_or_mobilepwd_subtitle;
                // Title and message are recomputed, so the dialog follows the privilege flags of
                // this call rather than those it was opened with.
                dialog.showError(errorResId);
                dialog.setLongPassword(mobilePrivilege);
                dialog.setTitle(titleResId);
                dialog.setMessage(msgResId);
            }

        }
    }

    public static void showVideoEncryptError(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        // Passes public_system_err as the error text, and changes nothing when no matching dialog
        // is visible.
        updateVideoEncryptDialog(activity, type, PlayModuleResourceIds2.public_system_err, hasPrivilege, mobilePrivilege);
    }

    /**
     * Calls PreferenceHelper.clear with the type-plus-user prefKey that saveChannelSetting writes
     * under, so the whole prefKey is cleared, not one device or channel.
     */
    public static void removeChannelSetting(String type) {
        Context context = ProviderLocator.getAppProvider().getAppContext();
        String key = type + ProviderLocator.getUserProvider().getUserId();
        PreferenceHelper.clear(context, key);
    }

    /**
     * Writes 0.0 instead of removing the key, so getChannelZoomFocus reads 0.0 afterwards.
     */
    public static void resetChannelZoomFocus(String deviceId, int channel) {
        String key = deviceId + "CHANNEL_ZOOM_FOCUS" + channel;
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putFloat(key, 0.0F);
    }

    public static void removePanoramaUrl(Context context) {
        PreferenceHelper.clear(context, "PANORAMA_URL" + ProviderLocator.getUserProvider().getUserId());
    }

    public static void savePanoramaUrl(String url) {
        String key = "PANORAMA_URL" + ProviderLocator.getUserProvider().getUserId();
        PreferenceHelper.update(ProviderLocator.getAppProvider().getAppContext(), key, url);
    }

    /**
     * Talk sessions start only when LCSDK_Talk reports stream mode 0, and live and record sessions
     * only when the window is attached; otherwise 0 is stored, meaning no session. Other media
     * types store no start time, and the byte length is reset in every case.
     */
    public static void recordFlowStartTime(PlayerWindowControl playWindow, int wnd, String mediaType) {
        if("p2pTalk".equalsIgnoreCase(mediaType)) {
            playWindow.setSerializableProperty(wnd, getFlowKey(mediaType), Long.valueOf(LCSDK_Talk.getCurStreamMode() == 0?System.currentTimeMillis():0L));
        } else if("p2pLive".equalsIgnoreCase(mediaType) || "p2pRecord".equalsIgnoreCase(mediaType)) {
            playWindow.setSerializableProperty(wnd, getFlowKey(mediaType), Long.valueOf(playWindow.isWindowAttached(wnd)?System.currentTimeMillis():0L));
        }

        updateFlowDataLength(mediaType, true, 0L, wnd, playWindow);
    }

    /**
     * Returns "" when nothing is stored for this user, device and channel.
     */
    public static String getChannelSettingValue(String type, String deviceId, String channelId) {
        String defValue = "";
        String prefKey = type + ProviderLocator.getUserProvider().getUserId();
        String key = prefKey + deviceId + "$" + channelId;
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getString(key, defValue);
    }

    public static float getChannelZoomFocus(String deviceId, int channel) {
        String key = deviceId + "CHANNEL_ZOOM_FOCUS" + channel;
        return PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).getFloat(key);
    }

    /**
     * The channel id goes under ap_id for AP children and under channel_id otherwise, and is left
     * out when it is empty or childType is null. The setting type travels as its ordinal, so
     * reordering DeviceSettingType changes what receivers read, and a null type throws.
     */
    public static Bundle buildDeviceSettingBundle(Constants.ChildType childType, String deviceId, String channelId, Constants.DeviceSettingType type, int requestCode) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", deviceId);
        if(!TextUtils.isEmpty(channelId) && childType != null) {
            if(childType == Constants.ChildType.AP) {
                bundle.putString("ap_id", channelId);
            } else {
                bundle.putString("channel_id", channelId);
            }
        }

        bundle.putInt("DEVICE_SETTING_TYPE_PARAM", type.ordinal());
        bundle.putInt("request_code", requestCode);
        return bundle;
    }

    /**
     * Unknown media types map to the empty key in both key helpers, so their length and start
     * properties all share that one key.
     */
    private static String getFlowDataLenKey(String mediaType) {
        String key = "";
        if("p2pLive".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowDataLenP2pLive";
        } else if("p2pRecord".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowDataLenP2pRecord";
        } else if("p2pTalk".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowDataLenP2pTalk";
        }

        return key;
    }

    private static String getFlowKey(String mediaType) {
        String key = "";
        if("p2pLive".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowP2pLive";
        } else if("p2pRecord".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowP2pRecord";
        } else if("p2pTalk".equalsIgnoreCase(mediaType)) {
            key = "LpmFlowP2pTalk";
        }

        return key;
    }

    /**
     * Maps a video view direction to a PTZ request direction. Without diagonal support each
     * diagonal collapses to its horizontal side, e.g. Left_up becomes Left; with it every listed
     * direction maps one to one. A null input, or a value no case lists, gives null.
     */
    public static PtzReqParams.Direction toPtzDirection(Direction uDirection) {
        PtzReqParams.Direction ptzDirection = null;
        if(uDirection == null) {
            return ptzDirection;
        } else {
            // The feature switch is read on every call, so a change takes effect on the next
            // direction.
            if(!ProviderLocator.getFuncControlProvider().isPtzDiagonalSupported()) {
                switch(uDirection) {
                    case Up:
                        ptzDirection = PtzReqParams.Direction.Up;
                        break;
                    case Down:
                        ptzDirection = PtzReqParams.Direction.Down;
                        break;
                    case Left_up:
                    case Left_down:
                    case Left:
                        ptzDirection = PtzReqParams.Direction.Left;
                        break;
                    case Right_up:
                    case Right_down:
                    case Right:
                        ptzDirection = PtzReqParams.Direction.Right;
                }
            } else {
                switch(uDirection) {
                    case Up:
                        ptzDirection = PtzReqParams.Direction.Up;
                        break;
                    case Down:
                        ptzDirection = PtzReqParams.Direction.Down;
                        break;
                    case Left:
                        ptzDirection = PtzReqParams.Direction.Left;
                        break;
                    case Left_up:
                        ptzDirection = PtzReqParams.Direction.Left_up;
                        break;
                    case Left_down:
                        ptzDirection = PtzReqParams.Direction.Left_down;
                        break;
                    case Right:
                        ptzDirection = PtzReqParams.Direction.Right;
                        break;
                    case Right_up:
                        ptzDirection = PtzReqParams.Direction.Right_up;
                        break;
                    case Right_down:
                        ptzDirection = PtzReqParams.Direction.Right_down;
                }
            }

            return ptzDirection;
        }
    }

    /**
     * Returns the fragment under the tag only when it is a visible BaseFragment; a fragment of
     * another class raises ClassCastException, which is caught and gives null.
     */
    public static BaseFragment findVisibleFragment(FragmentActivity activity, String tag) {
        BaseFragment dialog = null;
        if(activity == null) {
            return null;
        } else {
            try {
                dialog = (BaseFragment)activity.getSupportFragmentManager().findFragmentByTag(tag);
                if(dialog != null && dialog.isVisible()) {
                    return dialog;
                }
            } catch (ClassCastException ignored) {
                ;
            }

            return null;
        }
    }

    /**
     * Turns seconds into " HH:MM" with a leading space and no seconds field. E.g. 3725 gives hour
     * 1 and minute 2, so " 01:02"; 30 gives " 00:01" because a nonzero time under one minute shows
     * as one minute; 0 gives " 00:00".
     */
    public static String formatDuration(long duration) {
        int times = (int)duration;
        int hour = times / 60 / 60;
        int minute = (int)(duration - (long)(hour * 60 * 60)) / 60;
        int second = times % 60;
        StringBuilder builder = new StringBuilder(" ");
        if(hour >= 10) {
            builder.append(hour);
        } else if(hour >= 0) {
            builder.append("0");
            builder.append(hour);
        } else {
            builder.append("00");
        }

        builder.append(":");
        if(minute >= 10) {
            builder.append(minute);
        } else if(minute > 0) {
            builder.append("0");
            builder.append(minute);
        } else if(hour == 0 && minute == 0 && second > 0) {
            builder.append("01");
        } else {
            builder.append("00");
        }

        return builder.toString();
    }

    /**
     * Builds a diagnostic string such as encrypt=true-issn=false: encrypt is true when the
     * device's encrypt mode is 1, and issn is true when the play source's password equals the
     * device id. The play source must implement CommandSink, or the cast throws.
     */
    public static String describeEncryptState(DHDevice dev, PlaySource ps) {
        return dev != null && ps != null?"encrypt=" + (dev.getEncryptModeIntValue() == 1) + "-issn=" + dev.getDeviceId().equals(((CommandSink)ps).getPassword()):"";
    }

    /**
     * Starts from 1 for the standard "general" and 0 otherwise, then lets a stored
     * MEDIA_DEFINATION value for the channel override it; e.g. a stored "2" returns 2 whatever the
     * standard. A non-numeric stored value throws NumberFormatException.
     */
    public static int getMediaDefinition(DHChannel channel, String standard) {
        int local_definition = 0;
        if("general".equals(standard)) {
            local_definition = 1;
        }

        if(channel != null) {
            String definition = getChannelSettingValue("MEDIA_DEFINATION", channel.getDeviceId(), channel.getChannelId());
            if(!TextUtils.isEmpty(definition)) {
                local_definition = Integer.valueOf(definition).intValue();
            }
        }

        return local_definition;
    }

    public static PasswordDialogFragment getEncryptDialog(FragmentActivity activity) {
        if(activity == null) {
            return null;
        } else {
            // A fragment of another class under this tag throws ClassCastException here.
            PasswordDialogFragment dialog = (PasswordDialogFragment)activity.getSupportFragmentManager().findFragmentByTag("VIDEO_ENCRYPT_DIALOG");
            return dialog;
        }
    }

    public static void dismissEncryptDialog(FragmentActivity activity) {
        dismissEncryptDialogWithSave(activity, -1, false);
    }

    public static void dismissEncryptDialogById(FragmentActivity activity, int id) {
        dismissEncryptDialogWithSave(activity, id, false);
    }

    /**
     * An id of -1 matches the dialog whatever its type; otherwise only the dialog opened for that
     * type closes. When saved is set, clearPassword is called first. An IllegalStateException from
     * either call is caught and ignored.
     */
    public static void dismissEncryptDialogWithSave(FragmentActivity activity, int id, boolean saved) {
        if(activity != null) {
            PasswordDialogFragment dialog = getEncryptDialog(activity);
            if(dialog != null && dialog.isVisible() && (id == dialog.getType() || id == -1)) {
                try {
                    if(saved) {
                        dialog.clearPassword();
                    }

                    dialog.dismissAllowingStateLoss();
                } catch (IllegalStateException ignored) {
                    ;
                }

            }
        }
    }

    // true between 03:00 and 18:00 local time
    public static boolean isDaytime() {
        Calendar calendar = Calendar.getInstance();
        // HOUR_OF_DAY is the 24-hour field. Both bounds are inclusive, so 18:00 itself counts.
        int minutes = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        // E.g. 17:45 gives 1065 and counts; 18:01 gives 1081 and 02:59 gives 179, so both are
        // outside.
        return minutes >= 180 && minutes <= 1080;
    }

    /**
     * Cycles 1, 4, 8, 16, 32 and back to 1; any other value is returned unchanged, whereas
     * nextPlaySpeed turns it into 1.
     */
    public static int nextSplitMode(int mode) {
        if(mode == 1) {
            mode = 4;
        } else if(mode == 4) {
            mode = 8;
        } else if(mode == 8) {
            mode = 16;
        } else if(mode == 16) {
            mode = 32;
        } else if(mode == 32) {
            mode = 1;
        }

        return mode;
    }

    /**
     * False when the device is not in the device cache.
     */
    public static boolean hasTcmAbility(String deviceId) {
        DHDevice dhDevice = ProviderLocator.getDeviceCacheManager().getDevice(deviceId);
        return dhDevice != null && dhDevice.hasAbility("TCM");
    }

    public static boolean isFragmentVisible(FragmentActivity activity, String tag) {
        if(activity == null) {
            return false;
        } else {
            Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
            // Uses the same visibility rule as isEncryptDialogVisible, for any tag and any
            // Fragment class.
            return fragment == null?false:fragment.isVisible();
        }
    }

    public static boolean isIhgCatalog(DHDevice dhDevice) {
        // A null device gives false; the catalog must equal the IHG enum name exactly.
        return dhDevice != null && DHDevice.DeviceCatalog.IHG.name().equals(dhDevice.getCatalog());
    }

    /**
     * True only when the cached extra for this channel has a positive livePublicExpire; a missing
     * extra gives false.
     */
    public static boolean hasLivePublicExpire(DHChannel channel) {
        if(channel == null) {
            return false;
        } else {
            DHChannelExtra extra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
            return extra != null && extra.getLivePublicExpire() > 0L;
        }
    }

    /**
     * Unlike isIhgCatalog this method has no null checks, so both arguments must be non-null. The
     * device counts as shared when either the channel or the device is flagged as shared.
     */
    public static boolean isSharedOrIhgDevice(DHDevice dhDevice, DHChannel dhChannel) {
        boolean ihgDevice = DHDevice.DeviceCatalog.IHG.name().equals(dhDevice.getCatalog());
        boolean shared = dhChannel.isShared() || dhDevice.isShare();
        return ihgDevice || shared;
    }

    // ---- Names the screens use for the helpers above. Each keeps the behaviour of the helper it
    // forwards to.

    /** Runs the network check before playing; see handleNetworkCheck. */
    public static void checkNetwork(FragmentActivity activity, ActionCallback callback) {
        // checkNetwork and checkBeforePlay both run the same check with the same callback order.
        handleNetworkCheck(activity, callback);
    }

    public static void checkBeforePlay(FragmentActivity activity, ActionCallback callback) {
        handleNetworkCheck(activity, callback);
    }

    // -- flow statistics

    /** Counts received bytes for the session of this media type; see addFlowDataLength. */
    public static void addReceivedBytes(String mediaType, int wnd, PlayerWindowControl playWindow, int size) {
        addFlowDataLength(mediaType, wnd, playWindow, size);
    }

    /** Talk data arrived on a window: counted like received bytes. */
    public static void reportTalkState(String mediaType, int wnd, PlayerWindowControl playWindow, int size) {
        // Forwards to addFlowDataLength, so talk bytes count only while a p2pTalk session start
        // time is stored.
        addFlowDataLength(mediaType, wnd, playWindow, size);
    }

    /** Starts a flow session; see recordFlowStartTime. */
    public static void markPlayStarted(PlayerWindowControl playWindow, int wnd, String mediaType) {
        // markPlayStarted and startFlowStatistics both start a session. Calling either one again
        // restarts the session and resets the byte count without reporting the previous session.
        recordFlowStartTime(playWindow, wnd, mediaType);
    }

    public static void startFlowStatistics(PlayerWindowControl playWindow, int wnd, String mediaType) {
        recordFlowStartTime(playWindow, wnd, mediaType);
    }

    /** Ends a flow session and reports it; see reportFlowStatistics. */
    public static void markPlayStopped(PlayerWindowControl playWindow, int wnd, String mediaType, String error) {
        // Reports at most once per session, because the start property is cleared after the event.
        reportFlowStatistics(playWindow, wnd, mediaType, error);
    }

    // -- cover text, settings

    /** The encryption note shown on a window cover; see describeEncryptState. */
    public static String buildCoverInfo(DHDevice dev, PlaySource ps) {
        return describeEncryptState(dev, ps);
    }

    /** The arguments for the device setting screen; see buildDeviceSettingBundle. */
    public static Bundle buildSettingIntent(Constants.ChildType childType, String deviceId, String channelId, Constants.DeviceSettingType type, int requestCode) {
        return buildDeviceSettingBundle(childType, deviceId, channelId, type, requestCode);
    }

    /** Stores a per user, device and channel value such as the stream type; see saveChannelSetting. */
    public static void saveStreamType(String type, String deviceId, String channelId, String value) {
        // The type argument is also the key prefix, so reading the value back needs the same type
        // with getChannelSettingValue.
        saveChannelSetting(type, deviceId, channelId, value);
    }

    /** True when the device is in the device cache. */
    public static boolean isDeviceExist(String deviceId) {
        // An empty or null id returns false without touching the cache.
        return !TextUtils.isEmpty(deviceId) && ProviderLocator.getDeviceCacheManager().getDevice(deviceId) != null;
    }

    // -- the video password dialog

    /**
     * Whether the device has the TCM ability, which the password dialog shows as the manage
     * password choice; see hasTcmAbility.
     */
    public static boolean getPasswordKey(String deviceId) {
        return hasTcmAbility(deviceId);
    }

    /**
     * Like getPasswordKey, this method and the three below only return hasTcmAbility for the
     * device id, and read or format nothing else.
     */
    public static boolean formatDeviceId(String deviceId) {
        return hasTcmAbility(deviceId);
    }

    public static boolean getDeviceLabel(String deviceId) {
        return hasTcmAbility(deviceId);
    }

    public static boolean getDeviceName(String deviceId) {
        return hasTcmAbility(deviceId);
    }

    public static boolean getEncryptType(String deviceId) {
        return hasTcmAbility(deviceId);
    }

    /** Shows the password dialog for a window; see showVideoEncryptDialog. */
    public static void showPasswordDialog(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptDialog(activity, callback, type, hasPrivilege, mobilePrivilege);
    }

    public static void showPasswordDialog(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege, int errorResId) {
        // This overload and showPasswordErrorDialog with an error id set the error text only when
        // the dialog is opened, not on a dialog already showing.
        showVideoEncryptDialogWithOffset(activity, callback, type, hasPrivilege, mobilePrivilege, errorResId);
    }

    /**
     * This five-argument overload opens the dialog, whereas the four-argument showEncryptDialog
     * further down only updates a dialog that is already visible.
     */
    public static void showEncryptDialog(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptDialog(activity, callback, type, hasPrivilege, mobilePrivilege);
    }

    /** Shows the password dialog with an error text; see showVideoEncryptDialogWithOffset. */
    public static void showPasswordErrorDialog(FragmentActivity activity, PasswordDialogFragment.PasswordCallback callback, int type, boolean hasPrivilege, boolean mobilePrivilege, int errorResId) {
        showVideoEncryptDialogWithOffset(activity, callback, type, hasPrivilege, mobilePrivilege, errorResId);
    }

    /**
     * Tells the open password dialog of this window that the password was wrong; see
     * showVideoEncryptError. Does nothing when no dialog of that window is visible.
     */
    public static void showPasswordErrorDialog(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    /**
     * This method and the four below take no callback and only put the system error text on a
     * visible dialog of this type; they never open one.
     */
    public static void showEncryptDialog(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    public static void showAuthDialog(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    public static void updateEncryptDialogAuth(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    public static void updateVideoEncryptState(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    public static void refreshEncryptDialog(FragmentActivity activity, int type, boolean hasPrivilege, boolean mobilePrivilege) {
        showVideoEncryptError(activity, type, hasPrivilege, mobilePrivilege);
    }

    /** The password dialog, or null; see getEncryptDialog. */
    public static PasswordDialogFragment findPasswordDialog(FragmentActivity activity) {
        // findPasswordDialog and getPasswordDialog return the tagged fragment whether or not it is
        // visible; isPasswordDialogShowing tests visibility.
        return getEncryptDialog(activity);
    }

    public static PasswordDialogFragment getPasswordDialog(FragmentActivity activity) {
        return getEncryptDialog(activity);
    }

    public static boolean isPasswordDialogShowing(FragmentActivity activity) {
        return isEncryptDialogVisible(activity);
    }

    public static boolean isEncryptDialogShowing(FragmentActivity activity) {
        return isEncryptDialogVisible(activity);
    }

    /** The password dialog is also the only popup the playback screens close on back. */
    public static boolean isPopupShowing(FragmentActivity activity) {
        return isEncryptDialogVisible(activity);
    }

    /** Closes the password dialog whatever its window; see dismissEncryptDialog. */
    public static void dismissPasswordDialog(FragmentActivity activity) {
        dismissEncryptDialog(activity);
    }

    /**
     * This method and the three below pass id -1 through dismissEncryptDialog, so they close the
     * password dialog for any window without calling clearPassword.
     */
    public static void closePasswordDialog(FragmentActivity activity) {
        dismissEncryptDialog(activity);
    }

    public static void cancelPasswordDialog(FragmentActivity activity) {
        dismissEncryptDialog(activity);
    }

    public static void dismissDialog(FragmentActivity activity) {
        dismissEncryptDialog(activity);
    }

    public static void dismissPopup(FragmentActivity activity) {
        dismissEncryptDialog(activity);
    }

    /** Closes the password dialog opened for this window; see dismissEncryptDialogById. */
    public static void closePasswordDialogForWindow(FragmentActivity activity, int id) {
        dismissEncryptDialogById(activity, id);
    }

    /**
     * Same as closePasswordDialogForWindow: the dialog closes only when its type equals id.
     */
    public static void hidePasswordDialog(FragmentActivity activity, int id) {
        dismissEncryptDialogById(activity, id);
    }

    /** See dismissEncryptDialogWithSave. */
    public static void closeEncryptDialog(FragmentActivity activity, int id, boolean saved) {
        // saved set to true calls clearPassword before dismissing; the shorter closers always pass
        // false.
        dismissEncryptDialogWithSave(activity, id, saved);
    }

    /** See isFragmentVisible. */
    public static boolean isFragmentShowing(FragmentActivity activity, String tag) {
        return isFragmentVisible(activity, tag);
    }

    public static boolean isFragmentShown(FragmentActivity activity, String tag) {
        return isFragmentVisible(activity, tag);
    }

    // -- delayed hiding. Message 8192 hides the controls (after 4 s) and 8193 the snapshot
    // thumbnail (after 6 s) in every play screen's handler.

    public static void delayHideControls(Handler handler) {
        // Schedules 8192 after 4000 ms with the flag always true; scheduleHideControls,
        // delayHideToolBar and postHideControls all end here.
        HandlerUtils.scheduleMessage(handler, 8192, 4000L, true);
    }

    public static void scheduleHideControls(Handler handler) {
        delayHideControls(handler);
    }

    public static void delayHideToolBar(Handler handler) {
        delayHideControls(handler);
    }

    /** Posts the delayed hide. The animation choice is made by the screen when it hides. */
    public static void postHideControls(Handler handler, boolean useAnimation) {
        delayHideControls(handler);
    }

    /** On restarts the 4 s hide of the controls; off cancels it so the bars stay. */
    public static void setControlsAutoHide(Handler handler, boolean autoHide) {
        // The flag goes to HandlerUtils.scheduleMessage unchanged, with message 8192 and a 4000 ms
        // delay, the same values postPlayTimeoutMessagesWithFlag uses for its first message.
        HandlerUtils.scheduleMessage(handler, 8192, 4000L, autoHide);
    }

    /**
     * This method and the five below all schedule 8193 after 6000 ms through postDelayedMessage6s.
     */
    public static void delayHideThumb(Handler handler) {
        postDelayedMessage6s(handler);
    }

    public static void delayHideThumbnail(Handler handler) {
        postDelayedMessage6s(handler);
    }

    public static void scheduleHideThumb(Handler handler) {
        postDelayedMessage6s(handler);
    }

    public static void postHideThumb(Handler handler) {
        postDelayedMessage6s(handler);
    }

    /** A saved recording shows its thumbnail; this hides it after 6 s. */
    public static void notifyRecordSaved(Handler handler) {
        postDelayedMessage6s(handler);
    }

    public static void postDelayedMessage(Handler handler) {
        postDelayedMessage6s(handler);
    }

    // -- playback speed. The player plays at 1, 4, 8, 16 or 32 times.

    /** The next speed: 1, 4, 8, 16, 32, then 1 again. Any other value gives 1. */
    public static int nextPlaySpeed(int speed) {
        // Unlike nextSplitMode, an unknown speed such as 2 restarts the cycle at 1.
        switch (speed) {
            case 1:
                return 4;
            case 4:
                return 8;
            case 8:
                return 16;
            case 16:
                return 32;
            default:
                return 1;
        }
    }

    public static int getNextSpeed(int speed) {
        return nextPlaySpeed(speed);
    }

    /** The speed itself when the player knows it, else 1. */
    public static int toPlaySpeed(int speed) {
        // E.g. 8 stays 8, while 2 or 0 becomes 1.
        return (speed == 1 || speed == 4 || speed == 8 || speed == 16 || speed == 32) ? speed : 1;
    }

    // -- the play activity

    /** Shows or hides the status and navigation bars of the activity. */
    public static void setSystemBarsVisible(android.app.Activity activity, boolean visible) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        android.view.View decor = activity.getWindow().getDecorView();
        if (visible) {
            // Showing also clears FLAG_FULLSCREEN, because that window flag keeps the status bar
            // hidden even with SYSTEM_UI_FLAG_VISIBLE.
            activity.getWindow().clearFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_VISIBLE);
        } else {
            // Hiding adds FLAG_FULLSCREEN and the immersive sticky flags, so an edge swipe shows
            // the bars only briefly before they hide again.
            activity.getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
            decor.setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_FULLSCREEN
                    | android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    /**
     * While the PTZ rudder is held, the views around it (pagers, scroll views) must not take the
     * drag; released, they may again.
     */
    public static void setRudderTouching(android.app.Activity activity, boolean touching) {
        if (activity == null) {
            return;
        }
        // Starts from the activity's content root and walks every nested ViewGroup, so any pager
        // or scroll view in the layout is covered.
        android.view.View content = activity.findViewById(android.R.id.content);
        if (content instanceof android.view.ViewGroup) {
            setDisallowInterceptAll((android.view.ViewGroup) content, touching);
        }
    }

    private static void setDisallowInterceptAll(android.view.ViewGroup group, boolean disallow) {
        // requestDisallowInterceptTouchEvent also travels up to the group's parents, but setting
        // each group directly also covers views outside any one view's parent chain.
        group.requestDisallowInterceptTouchEvent(disallow);
        for (int i = 0; i < group.getChildCount(); i++) {
            android.view.View child = group.getChildAt(i);
            if (child instanceof android.view.ViewGroup) {
                setDisallowInterceptAll((android.view.ViewGroup) child, disallow);
            }
        }
    }

    /** Plays the camera shutter sound for a snapshot. */
    public static void notifyCapture(android.app.Activity activity) {
        if (activity == null) {
            return;
        }
        // One MediaActionSound is created lazily and kept in a static field; the activity is only
        // null-checked.
        android.media.MediaActionSound sound = getShutterSound();
        sound.play(android.media.MediaActionSound.SHUTTER_CLICK);
    }

    private static android.media.MediaActionSound sShutterSound;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    private static synchronized android.media.MediaActionSound getShutterSound() {
        if (sShutterSound == null) {
            sShutterSound = new android.media.MediaActionSound();
        }
        return sShutterSound;
    }
}
