/*
 * Runs the public live-share flow for the selected video window. A share click reads the window's
 * channel and device, sends encrypted devices to an encryption-settings dialog, and otherwise asks
 * the channel provider for the current public-live info. Depending on the reply, it shows either a
 * menu to modify or stop an existing share, or a deadline notice followed by a duration picker
 * that opens a new share. Each successful reply is cached through savePublicLiveToken and then
 * shown in the title bar and window watermark by updateWindowState. UI work is gated by isActive,
 * which needs a fullscreen container; after release every reference is null, so callbacks that
 * check isActive return early.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import com.lorreno.videoview.BaseListener;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.progress.ProgressListener;
import com.mm.android.mobilecommon.dialog.CommonMenuDialog;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.UniPublicLiveInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonMenu4Lc;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.StyleIds;
import com.mm.android.playmodule.dialog.TimeRangeDialog;
import com.mm.android.playmodule.player.SmartPlayWindowAdapter;
import com.mm.android.playmodule.player2.VideoContainer;
import com.mm.android.playmodule.popupwindow.LCSharePopupWindow;
import com.mm.android.playmodule.utils.PlayHelper;

import java.util.ArrayList;

public class PlaybackSharePresenter {
    /**
     * Shows the loading indicator through onProgress when a request starts and hides it through
     * onComplete when the reply arrives; null after release, which turns both calls into no-ops.
     */
    private ProgressListener loadingView;
    private CommonTitle titleBar;
    /**
     * Container that supplies the fullscreen state behind isActive, the host activity for dialogs,
     * the root view the share popup is anchored to, and the sink for every message id passed to
     * showToast.
     */
    private VideoContainer playPresenter;
    private BaseListener playWindowView;
    private LCVideoView videoView;
    /**
     * Receives message 8197, scheduled 60 seconds after each countdown watermark, and message 8198
     * carrying the window id as obj when a public-live query fails with code 3036.
     */
    private Handler handler;

    /**
     * Stores the references as given, and any of them may be null. Most methods null-check the
     * container, loading view and handler, but onShareClick and onWindowPlaying call videoView
     * directly, so it must be set before those are called.
     */
    public PlaybackSharePresenter(VideoContainer playPresenter, ProgressListener loadingView, LCVideoView videoView
        , CommonTitle titleBar, BaseListener playWindowView, Handler handler) {
        this.loadingView = loadingView;
        this.playPresenter = playPresenter;
        this.videoView = videoView;
        this.titleBar = titleBar;
        this.playWindowView = playWindowView;
        this.handler = handler;
    }

    /**
     * A null device counts as not encrypted, so it falls through to requestPublicLiveInfo, which
     * then returns early because the device is null.
     */
    private boolean isEncrypted(DHDevice device) {
        return device != null && device.getEncryptState();
    }

    /**
     * Entry point for the share button: logs a statistics event, then reads the channel and device
     * stored on the selected window under the "channelInfo" and "deviceInfo" properties.
     */
    public void onShareClick() {
        ProviderLocator.getStatisticsProvider().onEvent("E04_realPlay_liveShare", "E04_realPlay_liveShare");
        int winID = videoView.getSelectedWinID();
        DHChannel channel = (DHChannel) videoView.getSerializableProperty(winID, "channelInfo");
        DHDevice device = (DHDevice) videoView.getSerializableProperty(winID, "deviceInfo");
        if (isEncrypted(device)) {
            showEncryptedShareDialog(channel);
        } else {
            requestPublicLiveInfo(winID, channel, device);
        }
    }

    /**
     * Checks whether the channel already has a live share. A share counts as live only when the
     * page is non-empty and the expire is above zero, and then the modify/stop menu opens. For
     * example, a page of "" or an expire of 0 clears the cached expire to 0 and starts the
     * new-share path through the deadline dialog. The loading indicator is closed before the
     * isActive check, so it closes even if the user has left fullscreen.
     */
    private void requestPublicLiveInfo(final int windowId, final DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) {
            return;
        }
        reportProgress(LayoutIds.loading);
        ProviderLocator.getChannelProvider()
            .queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new ErrorHandler() {

                @Override
                public void processMessage(Message msg) {
                    dismissLoading();
                    if (!isActive()) {
                        return;
                    }
                    if (1 == msg.what) {
                        UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                        if (info != null && info.getPage() != null && !info.getPage().equals("")
                            && info.getPublicExpire() > 0) {
                            savePublicLiveToken(windowId, channel, info.getToken(), info.getPublicExpire());
                            showShareMenu(windowId, channel, device, info.getPublicExpire());
                        } else {
                            savePublicLiveToken(windowId, channel, null, 0L);
                            showShareDeadlineDialog(windowId, channel, device);
                        }
                        // Runs for both branches so the title-bar button and the watermark match
                        // the expire just cached.
                        updateWindowState(windowId, channel, device);
                    } else {
                        // Code 3036 is forwarded to the handler instead of being shown; any other
                        // code is turned into a string resource and shown through showToast.
                        int errorTxt = msg.arg1;
                        if (errorTxt == 3036) {
                            if (handler != null)
                                handler.obtainMessage(8198, windowId).sendToTarget();
                        } else {
                            showToast(ErrorCodeHelper.getErrorStringId(errorTxt));
                        }
                    }
                }
            });
    }

    /**
     * Same query as requestPublicLiveInfo, but used to show the link again. It needs only a
     * non-empty page, not a positive expire, and passes the server expire to the popup, where a
     * value of 0 or less selects the subtitle layout.
     */
    private void requestPublicLiveShare(final int windowId, final DHChannel channel, final DHDevice device) {
        if (channel == null || device == null) {
            return;
        }
        reportProgress(LayoutIds.loading);
        ProviderLocator.getChannelProvider()
            .queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new ErrorHandler() {

                @Override
                public void processMessage(Message msg) {
                    dismissLoading();
                    if (!isActive()) {
                        return;
                    }
                    if (1 == msg.what) {
                        UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                        if (info != null && info.getPage() != null && !info.getPage().equals("")) {
                            // The popup opens before the token is cached, so the order of the two
                            // steps does not change what the popup displays.
                            showSharePopup(info.getPage(), channel.getPicUrl(), info.getPublicExpire());
                            savePublicLiveToken(windowId, channel, info.getToken(), info.getPublicExpire());
                        } else {
                            showToast(PlayModuleResourceIds2.shareFailed);
                            savePublicLiveToken(windowId, channel, null, 0L);
                        }
                        updateWindowState(windowId, channel, device);
                    } else {
                        int errorTxt = msg.arg1;
                        if (errorTxt == 3036) {
                            if (handler != null)
                                handler.obtainMessage(8198, windowId).sendToTarget();
                        } else {
                            showToast(ErrorCodeHelper.getErrorStringId(errorTxt));
                        }
                    }
                }
            });
    }

    /**
     * Opens a new public share for the number of seconds chosen in the picker. On success the
     * popup gets the requested duration, not the server expire, while the cache gets the server's
     * token and expire.
     */
    private void requestShareLiveDuration(final int windowId, final DHChannel channel, final DHDevice device, final TimeRangeDialog dialog, final long duration) {
        if (channel == null || device == null) {
            return;
        }
        reportProgress(LayoutIds.loading);
        ProviderLocator.getChannelProvider()
            .openPublicLive(channel.getUuid(), channel.getChannelIdInterValue(), duration, new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isActive()) {
                        return;
                    }
                    // In this callback the isActive check comes before dismissLoading, so a reply
                    // that arrives after leaving fullscreen returns before reaching this line.
                    dismissLoading();
                    if (1 == msg.what) {
                        UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                        if (info != null && info.getPage() != null) {
                            showSharePopup(info.getPage(), channel.getPicUrl(), duration);
                            savePublicLiveToken(windowId, channel, info.getToken(), info.getPublicExpire());
                            updateWindowState(windowId, channel, device);
                        } else {
                            showToast(PlayModuleResourceIds2.openShareFailed);
                        }
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    } else if (2 == msg.arg1) {
                        showToast(PlayModuleResourceIds2.shareNotAllowed);
                    } else {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        showToast(ErrorCodeHelper.getErrorStringId(msg.arg1));
                    }
                }
            });

    }

    /**
     * Changes the duration of an existing share. It sends the live token cached in the channel
     * extra, or an empty string when nothing is cached for this device and channel.
     */
    private void requestShareLiveWithToken(final int windowId, final DHChannel channel, final DHDevice device, final TimeRangeDialog dialog, final long duration) {
        if (channel == null || device == null) {
            return;
        }
        reportProgress(LayoutIds.loading);
        DHChannelExtra mDHChannelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        ProviderLocator.getChannelProvider()
            .modifyPublicLive(channel.getUuid(),
                mDHChannelExtra != null ? mDHChannelExtra.getLiveToken() : "",
                channel.getChannelIdInterValue(),
                duration,
                new ErrorHandler() {
                    @Override
                    public void processMessage(Message msg) {
                        if (!isActive()) {
                            return;
                        }
                        dismissLoading();
                        if (1 == msg.what) {
                            UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                            if (info != null && info.getPage() != null) {
                                showSharePopup(info.getPage(), channel.getPicUrl(), duration);
                                savePublicLiveToken(windowId, channel, info.getToken(), info.getPublicExpire());
                                updateWindowState(windowId, channel, device);
                            } else {
                                savePublicLiveToken(windowId, channel, null, 0L);
                                showToast(PlayModuleResourceIds2.shareFailed);
                            }

                            // Runs after either branch, so on success updateWindowState is called
                            // twice with the same arguments.
                            updateWindowState(windowId, channel, device);

                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        } else {
                            // For code 3015 the cached token is cleared and the window refreshed
                            // before the message is chosen below, so the title bar and watermark
                            // drop the share even though the request failed.
                            if (msg.arg1 == 3015) {
                                savePublicLiveToken(windowId, channel, null, 0L);
                                updateWindowState(windowId, channel, device);
                            }

                            // As in requestShareLiveDuration, code 2 keeps the picker open and any
                            // other code closes it after the message is shown.
                            if (msg.arg1 == 2) {
                                showToast(PlayModuleResourceIds2.shareNotAllowed);
                            } else {
                                showToast(ErrorCodeHelper.getErrorStringId(msg.arg1));
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                        }
                    }
                });

    }

    /**
     * True only when a container exists and reports fullscreen. Every dialog and callback checks
     * it, so nothing is shown in windowed mode or after release.
     */
    final boolean isActive() {
        if (playPresenter == null || !playPresenter.isFullscreen()) {
            return false;
        }
        return true;
    }

    private FragmentActivity getActivity() {
        if (playPresenter == null) {
            return null;
        }

        return playPresenter.getActivity();
    }

    private BaseListener getPlayWindowView() {
        return playWindowView;
    }

    /**
     * Called before each dialog, menu or popup is shown; when active it calls the container's
     * resumePlayback.
     */
    private void pausePlayback() {
        if (isActive()) {
            playPresenter.resumePlayback();
        }
    }

    /**
     * Paired with pausePlayback in dismiss and button listeners; when active it calls the
     * container's hideControls.
     */
    final void resumePlayback() {
        if (isActive()) {
            playPresenter.hideControls();
        }
    }

    /**
     * Anchor for showAtBottom in showSharePopup; null once the container is released.
     */
    private View getShareView() {
        if (playPresenter == null) {
            return null;
        }
        return playPresenter.getRootView();
    }

    /**
     * Resolves against the application context rather than the activity, so it works even when
     * getActivity would return null.
     */
    private String getString(int id) {
        return ProviderLocator.getAppProvider().getAppContext().getString(id);
    }

    /**
     * Every message this class shows goes through here. The resource id is passed to the
     * container's setOrientation and is dropped once the container is null.
     */
    final void showToast(final int msgId) {
        if (playPresenter != null) {
            playPresenter.setOrientation(msgId);
        }
    }

    /**
     * Both loading helpers ignore the call when the loading view is null, so callbacks can run
     * safely after release.
     */
    final void reportProgress(int msgID) {
        if (loadingView == null) {
            return;
        }
        loadingView.onProgress(msgID);
    }

    final void dismissLoading() {
        if (loadingView == null) {
            return;
        }
        loadingView.onComplete();
    }


    /**
     * Shown instead of querying share info when the device reports an encrypted state. The right
     * button opens the device-encryption screen with the device id, channel id and request code
     * 513; the left button has no listener. The show call reads the activity from the container
     * directly, which the isActive check above makes non-null.
     */
    private void showEncryptedShareDialog(final DHChannel channel) {
        if (channel == null) {
            return;
        }
        if (!isActive()) {
            return;
        }
        BaseDialogFragment dialog = new MessageDialog.Builder(getActivity())
            .setMessage(PlayModuleResourceIds2.encryptedShareMessage).setTitle(PlayModuleResourceIds2.liveShareTitle)
            .setRightButton(PlayModuleResourceIds2.encryptSettingButton,
                new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                        if (getActivity() == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", channel.getDeviceId());
                        bundle.putString("channel_id", channel.getChannelId());
                        bundle.putInt("request_code", 513);
                        ProviderLocator.getAppProvider()
                            .startDeviceEncryptActivity(getActivity(), bundle);
                    }
                }).setLeftButton(PlayModuleResourceIds2.cancel, null).build();
        dialog.show(playPresenter.getActivity().getSupportFragmentManager(), dialog.getClass().getName());
    }

    /**
     * The notice is skipped once the "media_play_is_never_remind_live_share_deadline" preference
     * is true, and the picker then opens straight away. On confirm the picker opens, the
     * preference is set only if the checkbox was ticked, and a success event is reported; cancel
     * only calls the container's hideControls.
     */
    private void showShareDeadlineDialog(final int winID, final DHChannel channel, final DHDevice device) {
        if (!isActive()) {
            return;
        }
        final PreferenceHelper preferences = PreferenceHelper.getInstance(getActivity());
        if (!preferences.getBoolean("media_play_is_never_remind_live_share_deadline", false)) {
            pausePlayback();
            new MessageDialog.Builder(getActivity())
                .setTitle(PlayModuleResourceIds2.liveShareTitle)
                .setMessage(PlayModuleResourceIds2.shareDeadlineMessage)
                .setCheckBoxVisible(true).setCheckBoxText(PlayModuleResourceIds2.neverRemind)
                .setLeftButton(PlayModuleResourceIds2.cancel,
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            playPresenter.hideControls();
                        }
                    })
                .setRightButton(PlayModuleResourceIds2.confirm,
                    new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            resumePlayback();
                            showEndTimeSetting(winID, channel, device);
                            if (isChecked) {
                                preferences
                                    .putBoolean("media_play_is_never_remind_live_share_deadline", true);
                            }
                            EventBean.EventType type = EventBean.EventType.lp_share_lp_success;
                            EventReporter.onEvent(type.type, type.object, type.name);
                        }
                    }).build().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            showEndTimeSetting(winID, channel, device);
        }
    }

    /**
     * Builds three entries (modify, stop, cancel) that share one style, with the cancel entry
     * using its own background and text color. The menu header shows the expire, which arrives in
     * seconds and is multiplied by 1000 to get milliseconds. For example, 3600 becomes 3600000.
     */
    private void showShareMenu(final int winId, final DHChannel channel, final DHDevice device, long expire) {
        if (!isActive()) {
            return;
        }
        ArrayList<CommonMenu4Lc> menus = new ArrayList<>();
        CommonMenu4Lc modifyTimeMenu = new CommonMenu4Lc();
        modifyTimeMenu.setStringId(PlayModuleResourceIds2.modifyShareTime);
        modifyTimeMenu.setTextAppearance(StyleIds.menuText);
        modifyTimeMenu.setDrawId(DrawableIds.menuItemBackground);
        modifyTimeMenu.setColorId(ColorIds.menuText);
        menus.add(modifyTimeMenu);
        CommonMenu4Lc stopShareMenu = new CommonMenu4Lc();
        stopShareMenu.setStringId(PlayModuleResourceIds2.stopShare);
        stopShareMenu.setTextAppearance(StyleIds.menuText);
        stopShareMenu.setDrawId(DrawableIds.menuItemBackground);
        stopShareMenu.setColorId(ColorIds.menuText);
        menus.add(stopShareMenu);
        CommonMenu4Lc cancelMenu = new CommonMenu4Lc();
        cancelMenu.setStringId(PlayModuleResourceIds2.cancel);
        cancelMenu.setTextAppearance(StyleIds.menuText);
        cancelMenu.setDrawId(DrawableIds.menuCancelBackground);
        cancelMenu.setColorId(ColorIds.menuCancelText);
        menus.add(cancelMenu);
        pausePlayback();
        CommonMenuDialog menuDialog = new CommonMenuDialog();
        menuDialog.setHeader(LayoutIds.shareMenuHeader, DateUtils.formatDateTime(expire * 1000L));
        // Click handling compares each entry's string id. Modify opens the duration picker that
        // sends the cached token, stop opens the confirmation alert, and cancel matches no branch,
        // so no request follows.
        menuDialog.setOnMenuClickListener(new CommonMenuDialog.OnMenuClickListener() {
            @Override
            public void onMenuClick(CommonMenu4Lc menu) {
                if (menu.getStringId() == PlayModuleResourceIds2.shareLink) {
                    requestPublicLiveShare(winId, channel, device);
                } else if (menu.getStringId() == PlayModuleResourceIds2.modifyShareTime) {
                    showEndTimeDialog(winId, channel, device);
                } else if (menu.getStringId() == PlayModuleResourceIds2.stopShare) {
                    showPlayAlert(winId, channel, device);
                }
            }
        });
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("BUTTON_KEY_LIST", menus);
        menuDialog.setArguments(bundle);
        menuDialog.show(getActivity().getSupportFragmentManager(), CommonMenuDialog.class.getSimpleName());
        // Cancel behavior and the dismiss listener are set after show. The dismiss listener calls
        // resumePlayback whenever the menu closes, whichever entry was picked.
        menuDialog.setOutsideCancelable(true);
        menuDialog.setCancelable(true);
        menuDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resumePlayback();
            }
        });
    }

    /**
     * Picker for a new share. A confirm with zero selected seconds sends nothing and leaves the
     * dialog open; a positive value goes to requestShareLiveDuration, which closes the dialog
     * itself.
     */
    private void showEndTimeSetting(final int winId, final DHChannel channel, final DHDevice device) {
        if (!isActive()) {
            return;
        }
        final TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long cycle = dialog
                    .getSelectedSeconds();
                if (cycle > 0L) {
                    requestShareLiveDuration(winId, channel, device,
                        dialog, cycle);
                }
            }
        });
        dialog.setArguments(new Bundle());
        dialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * Picker for changing an existing share. It calls pausePlayback first and sets a dismiss
     * listener that calls resumePlayback. A positive selection goes to requestShareLiveWithToken,
     * which sends the cached token.
     */
    private void showEndTimeDialog(final int winId, final DHChannel channel, final DHDevice device) {
        if (!isActive()) {
            return;
        }
        pausePlayback();
        final TimeRangeDialog dialog = new TimeRangeDialog();
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long cycle = dialog
                    .getSelectedSeconds();
                if (cycle > 0L) {
                    requestShareLiveWithToken(winId, channel, device,
                        dialog, cycle);
                }
            }
        });
        dialog.setDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                resumePlayback();
            }
        });
        dialog.setArguments(new Bundle());
        dialog.show(getActivity().getSupportFragmentManager(), "EndTimeSettingNoDaysDialog");
    }

    /**
     * The time argument is in seconds. Above zero, it is converted to milliseconds for the
     * countdown text (86400 becomes 86400000) and the full title is used; otherwise the subtitle
     * layout is shown without a time. Both cases anchor to the container's root view, and closing
     * the popup calls resumePlayback.
     */
    private void showSharePopup(String shortURL, String thumbnails, long time) {
        if (!isActive()) {
            return;
        }
        pausePlayback();
        LCSharePopupWindow popupWindow = new LCSharePopupWindow(getActivity(), 0,
            shortURL, thumbnails);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                resumePlayback();
            }
        });
        if (time > 0) {
            popupWindow.updateTimeText(time * 1000);
            popupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.FULL_TITLE);
            popupWindow.showAtBottom(getShareView());
        } else {
            popupWindow.setTitleType(LCSharePopupWindow.SHARE_WEIXIN_TYPE.SUB_TITLE);
            popupWindow.showAtBottom(getShareView());
        }
    }

    /**
     * The watermark is a localized prefix followed by the cached public expire formatted by
     * PlayHelper, or 0 when nothing is cached. The channel must be non-null because it is
     * dereferenced without a check; updateWindowState, the only caller, ensures this.
     */
    private void startShareCountdown(int winID, DHChannel channel) {
        if (!isActive()) {
            return;
        }
        DHChannelExtra mDHChannelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        String title = getString(PlayModuleResourceIds2.shareCountdownPrefix);
        title += PlayHelper
            .formatDuration(mDHChannelExtra != null ? mDHChannelExtra.getLivePublicExpire() : 0);
        ((SmartPlayWindowAdapter) getPlayWindowView()).setWatermarkText(winID,
            title);
        // Queues message 8197 with the window id in arg1, one minute later, for the handler to act
        // on.
        if (handler != null) {
            Message msg = Message.obtain(handler, 8197, winID, 0);
            handler.sendMessageDelayed(msg, 60000);
        }
    }

    /**
     * Applies only to the window that is currently selected, so replies for a window the user has
     * left change nothing. Shared or ihg devices get their cover hidden and title-bar button 3
     * hidden. Any other device shows button 3, and then either starts the countdown watermark when
     * an expire is cached or hides the cover.
     */
    public void updateWindowState(int winId, DHChannel channel, DHDevice device) {
        if (channel == null || device == null) {
            return;
        }
        if (videoView == null || (winId != videoView.getSelectedWinID())) {
            return;
        }

        if (PlayHelper.isSharedOrIhgDevice(device, channel)) {
            ((SmartPlayWindowAdapter) getPlayWindowView()).hideWindowCover(winId);
            getTitleBar().setButtonVisible(false, 3);
            return;
        }

        if (PlayHelper.hasLivePublicExpire(channel)) {
            getTitleBar().setButtonVisible(true, 3);
            startShareCountdown(winId, channel);
        } else {
            getTitleBar().setButtonVisible(true, 3);
            ((SmartPlayWindowAdapter) getPlayWindowView()).hideWindowCover(winId);
        }
    }

    private CommonTitle getTitleBar() {
        return titleBar;
    }

    /**
     * Drops every reference. Afterwards isActive is false, the loading, toast and handler paths
     * turn into no-ops, and pending callbacks return early.
     */
    public void release() {
        if (playPresenter != null) {
            playPresenter = null;
        }
        if (loadingView != null) {
            loadingView = null;
        }
        if (videoView != null) {
            videoView = null;
        }
        if (titleBar != null) {
            titleBar = null;
        }
        if (playWindowView != null) {
            playWindowView = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Confirmation before stopping a share. Confirm calls closePublicLive with 0, and on success
     * caches the returned token with an expire of 0, so updateWindowState sees the cleared expire.
     * A success reply with no info object shows the stop-failed message, and error codes are
     * mapped to strings.
     */
    private void showPlayAlert(final int windowId, final DHChannel channel, final DHDevice deviceInfo) {
        if (channel == null || deviceInfo == null) {
            return;
        }

        if (!isActive()) {
            return;
        }
        pausePlayback();

        MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
        builder.setTitle(PlayModuleResourceIds2.liveShareTitle);
        builder.setMessage(PlayModuleResourceIds2.stopShareConfirm);
        builder.setLeftButton(PlayModuleResourceIds2.cancel, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                // Cancel only calls resumePlayback, and only while still fullscreen.
                if (isActive()) {
                    resumePlayback();
                }
            }
        });

        builder.setRightButton(PlayModuleResourceIds2.confirm, new MessageDialog.ButtonClickListener() {

            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                if (!isActive()) {
                    return;
                }
                resumePlayback();
                reportProgress(LayoutIds.loading);
                ProviderLocator.getChannelProvider()
                    .closePublicLive(channel.getUuid(), channel.getChannelIdInterValue(), 0, new ErrorHandler() {
                        @Override
                        public void processMessage(Message msg) {
                            if (!isActive()) {
                                return;
                            }
                            dismissLoading();
                            if (1 == msg.what) {
                                UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                                if (info != null) {
                                    savePublicLiveToken(windowId, channel, info.getToken(), 0L);
                                    updateWindowState(windowId, channel, deviceInfo);
                                    showToast(PlayModuleResourceIds2.stopShareSuccess);
                                } else {
                                    showToast(PlayModuleResourceIds2.stopShareFailed);
                                }
                            } else {
                                showToast(ErrorCodeHelper.getErrorStringId(msg.arg1));
                            }
                        }
                    });
            }
        });
        builder.build().show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Refreshes share state without a loading indicator when a window starts playing, but only if
     * the channel already has a cached public expire and the device is known. A non-empty page
     * caches the token and expire; otherwise the expire is cleared to 0. Failure replies change
     * nothing.
     */
    public void onWindowPlaying(final int windowId) {
        final DHChannel channel = (DHChannel) videoView.getSerializableProperty(windowId, "channelInfo");
        final DHDevice device = (DHDevice) videoView.getSerializableProperty(windowId, "deviceInfo");
        if (PlayHelper.hasLivePublicExpire(channel) && device != null) {
            ProviderLocator.getChannelProvider()
                .queryPublicLiveInfo(channel.getUuid(), channel.getChannelIdInterValue(), new ErrorHandler() {

                    @Override
                    public void processMessage(Message msg) {
                        if (!isActive()) {
                            return;
                        }
                        if (1 == msg.what) {
                            UniPublicLiveInfo info = (UniPublicLiveInfo) msg.obj;
                            if (info != null && info.getPage() != null && !info.getPage().equals("")) {
                                savePublicLiveToken(windowId, channel,
                                    info.getToken(), info.getPublicExpire());
                            } else {
                                savePublicLiveToken(windowId, channel, null, 0L);
                            }
                            // The state is read again here because playback may have stopped while
                            // the query was in flight; if the window is no longer playing, only
                            // its cover is hidden.
                            if (videoView.getPlayState(windowId)
                                == PlayState.PLAYING) {
                                updateWindowState(windowId, channel, device);
                            } else {
                                if (getPlayWindowView() != null) {
                                    ((SmartPlayWindowAdapter) getPlayWindowView())
                                        .hideWindowCover(windowId);
                                }
                            }
                        }
                    }
                });
        }
    }

    /**
     * A non-null token stores both expire and token in the device cache. A null token passes only
     * the expire, which the callers use to write 0 when a share has ended or failed. A null
     * channel is ignored.
     */
    final void savePublicLiveToken(int winId, DHChannel channel,
        String token, long expire) {
        if (channel == null) {
            return;
        }
        if (token != null) {
            ProviderLocator.getDeviceCacheManager().setPublicLiveInfo(channel.getDeviceId(), channel.getChannelId(), expire, token);
        } else {
            ProviderLocator.getDeviceCacheManager().setPublicLiveExpire(channel.getDeviceId(), channel.getChannelId(), expire);
        }
    }
}
