package com.mm.android.playmodule.liveplaybackmix;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lorreno.videoview.DeviceCommand;
import com.lorreno.videoview.Direction;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.PlayState;
import com.lorreno.videoview.command.BasePlaySource;
import com.lorreno.videoview.command.callback.CommandResultCallback;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.CollectionPointInfo;
import com.mm.android.mobilecommon.entity.PanoramaMoveParams;
import com.mm.android.mobilecommon.entity.PtzReqParams;
import com.mm.android.mobilecommon.entity.ZoomFocusInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHChannelExtra;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.eventbus.event.ChargeServiceEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.mobilecommon.utils.Base64Utils;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.VerticalSeekBar;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.StringIds;
import com.mm.android.playmodule.ViewIds;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.handler.ActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.adapter.FavoriteAdapter;
import com.mm.android.playmodule.liveplaybackmix.dialog.InputNameDialog;
import com.mm.android.playmodule.liveplaybackmix.entity.FavAdapterItemBean;
import com.mm.android.playmodule.liveplaybackmix.model.FavoriteList;
import com.mm.android.playmodule.player2.PlayerOverlay;
import com.mm.android.playmodule.ui.HackyViewPager;
import com.mm.android.playmodule.ui.PanoramaView;
import com.mm.android.playmodule.ui.PlayerEventListener;
import com.mm.android.playmodule.ui.Rudder;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;
import com.mm.android.playmodule.utils.MediaPlayPropertyKey;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Bottom pane of the live view with up to three pages: PTZ control, panorama and collection
 * points. Per-window state is kept as properties on the LCVideoView, keyed by window id.
 */
public class LivePlaybackMixFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PlayerEventListener,
        PasswordDialogFragment.PasswordCallback {
    TextView emptyFavText;
    RecyclerView favRecyclerView;
    FavoriteAdapter favAdapter;
    private RelativeLayout cruiseLayout;
    PasswordDialogFragment unlockDialog;
    private ErrorHandler buildPanoramaHandler;
    ErrorHandler cancelBuildHandler;
    private ErrorHandler buildProgressHandler;
    private ErrorHandler panoramaUrlHandler;
    private ErrorHandler ptzHandler;
    private ErrorHandler positionHandler;
    private boolean panoramaSupported;
    private boolean timedCruiseSupported;
    private boolean collectionSupported;
    private int selectedWinId;
    private List<Integer> pageTypes;
    ImageView favoriteButton;
    ImageView addFavoriteButton;
    private ImageView panoramaButton;
    private PageChangeCallback pageListener;
    private int viewState;
    private HackyViewPager viewPager;
    private ControlPagerAdapter pagerAdapter;
    PanoramaView panoramaView;
    PlayerOverlay videoController;
    private Handler messageHandler;
    private RelativeLayout tabLayoutOne;
    private RelativeLayout tabLayoutTwo;
    private RelativeLayout tabLayoutThree;
    private View dividerView;
    ProgressBar loadingBar;
    private int initialViewState = 0;

    /**
     * Build progress is polled through messageHandler every 2000 ms.
     */
    private static final int MSG_QUERY_PROGRESS = 3;
    private static final int PROGRESS_REQ_INTERVAL = 2000;

    private boolean pageScrolling = false;

    /**
     * failureMode decides what onConfirm does with the password: start a build, or reload the
     * stored panorama.
     */
    private static final int UNLOCK_MODE_BUILD_PANORAMA = 1;
    private static final int UNLOCK_MODE_LOAD_PANORAMA = 0;
    int failureMode = UNLOCK_MODE_BUILD_PANORAMA;
    private final DisplayImageOptions imageOptions = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .resetViewBeforeLoading(false)
            .build();

    /**
     * Builds the fragment with its options stored in the arguments bundle, which onCreate reads
     * back. viewState is the page layout id to open first, with 0 replaced by the control page.
     * winId becomes selectedWinId.
     */
    public static LivePlaybackMixFragment newInstance(boolean panoramaSupport, boolean collectionSupport, boolean timedCruiseSupport, int viewState, int winId) {
        if (viewState == 0) {
            viewState = LayoutIds.ptz_control_page;
        }
        LivePlaybackMixFragment fragment = new LivePlaybackMixFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("PANORAMA_SUPPORT", panoramaSupport);
        bundle.putBoolean("COLLECTION_POINT_SUPPORT", collectionSupport);
        bundle.putBoolean("TIMED_CRUISE_SUPPORT", timedCruiseSupport);
        bundle.putInt("PANORAMA_VIEW_STATE", viewState);
        bundle.putInt("SELECTED_WINID", winId);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setVideoController(PlayerOverlay videoController) {
        this.videoController = videoController;
    }

    public void setPageListener(PageChangeCallback listener) {
        this.pageListener = listener;
    }

    /**
     * Works on the selected window. Only the window shown in panoramaView can take the first two
     * branches. A key error on a window with a stored URL asks for a password and switches to load
     * mode. A stored URL with a build that hasn't failed reloads the panorama. Everything else
     * goes to checkAndPlay.
     */
    @Override
    public void onPlayStarted() {
        if (getVideoView() == null) {
            return;
        }
        if (getActivity() == null) {
            return;
        }
        int winId = getVideoView().getSelectedWinID();
        if (hasPanoramaUrl(winId) && winId == panoramaView.getWinID() && getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.KeyError) {
            // The dialog's title and hint are chosen once, when it is created. A reused instance
            // keeps them for other windows until dismissUnlockDialog clears the field.
            if (unlockDialog == null) {
                DHDevice device = (DHDevice) getVideoView().getSerializableProperty(winId, "deviceInfo");
                int messageId;
                int contentId;
                boolean tcmDevice = device != null && device.hasAbility("TCM");
                messageId = (tcmDevice ? StringIds.tcm_password_title : StringIds.device_password_title);
                contentId = (tcmDevice ? StringIds.tcm_password_hint : StringIds.device_password_hint);
                unlockDialog = new PasswordDialogFragment(this, messageId, contentId, winId);
            }
            // Showing a dialog fragment that is already added throws. These three checks stop a
            // second prompt from being shown.
            if (!unlockDialog.isAdded() && !unlockDialog.isVisible() && !unlockDialog.isRemoving()) {
                unlockDialog.setWinId(winId);
                unlockDialog.show(getActivity().getSupportFragmentManager(), unlockDialog.getClass().getName());
            }
            // Load mode makes onConfirm reload the panorama with the entered password instead of
            // starting a build.
            failureMode = UNLOCK_MODE_LOAD_PANORAMA;
        } else if (hasPanoramaUrl(winId) && winId == panoramaView.getWinID() && getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Failed) {
            String panoramaUrl = getVideoView().getStringProperty(winId, "PANORAMA_URL");
            loadPanorama(winId, panoramaUrl, null);
        } else {
            checkAndPlay(winId);
        }
    }

    public void onZoomClick(boolean zoomIn) {
        if (pagerAdapter != null && pagerAdapter.zoomSeekBar != null) {
            // Seek bar progress is the zoom times 100. Each click moves it by 10, for example 40
            // to 50, which matches the 0.1 rate sent. setProgress clamps the value to the bar's
            // range.
            int progress = pagerAdapter.zoomSeekBar.getProgress() + (zoomIn ? 10 : -10);
            pagerAdapter.zoomSeekBar.setProgress(progress);
        }
        sendZoom(zoomIn ? "large" : "small", 0.1);
    }

    public void cancelPanoramaBuild(final int winId) {
        if (getActivity() == null) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        int selectWinID = getVideoView().getSelectedWinID();
        // Only a window that is Building can be cancelled.
        if (getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
            return;
        }
        // For the selected window, the view is reset at once and again when the stop is confirmed.
        // For any other window, the stop is sent without a reply handler and only the state
        // changes.
        if (selectWinID == winId) {
            if (cancelBuildHandler != null) {
                cancelBuildHandler.cancel();
                cancelBuildHandler = null;
            }
            cancelBuildHandler = new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!isReady()) {
                        return;
                    }
                    if (1 == msg.what && (Boolean) msg.obj) {
                        onBuildFinished(winId);
                    }
                }
            };
            ProviderLocator.getChannelProvider().stopBuildPanorama(getChannelUuid(winId), cancelBuildHandler);
            onBuildFinished(winId);
            return;
        }
        ProviderLocator.getChannelProvider().stopBuildPanorama(getChannelUuid(winId), null);
        getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
    }

    private void updateForCurrentPage() {
        // Leaving the panorama page dismisses and forgets the password dialog. On the control page
        // the rudder is enabled only while playing. pageListener receives the page layout id.
        int pageType = pageTypes.get(viewPager.getCurrentItem()).intValue();
        if (pageType == LayoutIds.ptz_panorama_page) {
            if (panoramaView != null) {
                Logger2.debug("PTZ", "onPageScrollStateChanged: showPanoramaBuildingAndDisplayLayout getLCVideoView() == null?"
                        + (getVideoView() == null) + " mSelected ==" + selectedWinId);
                panoramaView.showPanoramaBuildingAndDisplayLayout(false, selectedWinId);
            }
        } else {
            dismissUnlockDialog();
            if (pageType == LayoutIds.ptz_collection_page) {
                refreshFavoritePoints();
                updateCruiseVisibility(getChannel(selectedWinId));
            } else if (pageType == LayoutIds.ptz_control_page && (pagerAdapter != null && pagerAdapter.rudder != null)) {
                pagerAdapter.rudder.setControlEnabled(isPlaying());
            }
        }
        updateTabBackgrounds(pageType);
        if (pageListener != null) {
            pageListener.onPageChanged(pageType);
        }
    }

    /**
     * 更新底部状态栏
     */
    private void updateTabBackgrounds(int pageType) {
        // The selected tab is highlighted and disabled so it can't be tapped again; the other tabs
        // stay enabled. This first branch covers the collection page when only collection is
        // supported.
        boolean isCollection = false;
        if (pageType == LayoutIds.ptz_collection_page && !this.panoramaSupported && this.collectionSupported) {
            this.tabLayoutOne.setBackgroundResource(DrawableIds.tab_bg_normal);
            ClickUtils.setEnabled(this.tabLayoutOne, true);
            setTabTextColor(this.tabLayoutOne, true);
            this.tabLayoutTwo.setBackgroundResource(DrawableIds.tab_bg_normal);
            ClickUtils.setEnabled(this.tabLayoutTwo, true);
            setTabTextColor(this.tabLayoutTwo, true);
            this.tabLayoutThree.setBackgroundResource(DrawableIds.tab_bg_selected);
            ClickUtils.setEnabled(this.tabLayoutThree, false);
            setTabTextColor(this.tabLayoutThree, false);
            return;
        }
        //liveTab
        this.tabLayoutOne.setBackgroundResource(pageType == LayoutIds.ptz_control_page ? DrawableIds.tab_bg_selected : DrawableIds.tab_bg_normal);
        if (pageType == LayoutIds.ptz_control_page) {
            isCollection = true;
        }
        ClickUtils.setEnabled(this.tabLayoutOne, !isCollection);
        setTabTextColor(this.tabLayoutOne, !isCollection);
        //panorama
        this.tabLayoutTwo.setBackgroundResource(pageType == LayoutIds.ptz_panorama_page ? DrawableIds.tab_bg_selected : DrawableIds.tab_bg_normal);
        if (pageType == LayoutIds.ptz_panorama_page) {
            isCollection = true;
        } else {
            isCollection = false;
        }
        ClickUtils.setEnabled(this.tabLayoutTwo, !isCollection);
        setTabTextColor(this.tabLayoutTwo, !isCollection);
        //favor
        this.tabLayoutThree.setBackgroundResource(pageType == LayoutIds.ptz_collection_page ? DrawableIds.tab_bg_selected : DrawableIds.tab_bg_normal);
        if (pageType == LayoutIds.ptz_collection_page) {
            isCollection = true;
        } else {
            isCollection = false;
        }
        ClickUtils.setEnabled(this.tabLayoutThree, !isCollection);
        setTabTextColor(this.tabLayoutThree, !isCollection);
    }

    private void setTabTextColor(ViewGroup layout, boolean normal) {
        // Only a TextView as the first child is recoloured. normal true gives the normal colour,
        // false the selected one.
        View childAt = layout.getChildAt(0);
        if (childAt instanceof TextView) {
            ((TextView) childAt).setTextColor(childAt.getResources().getColor(normal ? ColorIds.tab_text_normal : ColorIds.tab_text_selected));
        }
    }

    private void updateCruiseVisibility(DHChannel channel) {
        if (cruiseLayout != null) {
            boolean enabled = false;
            // 4 is INVISIBLE, so the layout keeps its space when timed cruise is unsupported.
            cruiseLayout.setVisibility(timedCruiseSupported ? 0 : 4);
            if (timedCruiseSupported) {
                // For app type 1, cruise is enabled only when the channel has the seniorConfigure
                // function. Other app types enable it for any channel that is not shared. A
                // disabled layout is dimmed to 0.3 alpha.
                if (ProviderLocator.getAppProvider().getAppType() == 1) {
                    enabled = MediaPlayFuncSupportUtils.isSupportFunction(channel, DHDevice.Function.seniorConfigure);
                } else if (channel != null && !channel.isShared()) {
                    enabled = true;
                }
                cruiseLayout.setEnabled(enabled);
                cruiseLayout.setAlpha(enabled ? 1.0F : 0.3F);
            }
        }
    }

    final void selectFavorite(FavoriteAdapter adapter, int position) {
        // Position -1 is not passed to the recycler view, but the adapter still receives it as the
        // selection.
        if (position != -1) {
            RecyclerView recyclerView = favRecyclerView;
            if (recyclerView != null) {
                recyclerView.scrollToPosition(position);
            }
        }
        adapter.setSelectedPosition(position);
        adapter.notifyDataSetChanged();
    }

    /**
     * The ints are View constants: 0 is VISIBLE and 8 is GONE. State 1 shows only the first tab
     * and locks swiping. State 2 shows the first tab plus either the panorama or the collection
     * tab. State 3 shows all three tabs.
     */
    private void layoutForViewState(int viewState, boolean panoramaSupported, boolean collectionSupported) {
        updateCruiseVisibility(getChannel(selectedWinId));
        if (viewState == 1) {
            if (viewPager != null) {
                viewPager.setLocked(true);
            }
            if (panoramaView != null) {
                panoramaView.setVisibility(8);
            }
            ClickUtils.setVisibilities(new View[]{tabLayoutOne, tabLayoutTwo, tabLayoutThree}, new int[]{0, 8, 8});
        } else if (viewState == 2) {
            if (viewPager != null) {
                viewPager.setLocked(false);
            }
            boolean panoramaOnly = panoramaSupported && !collectionSupported;
            if (panoramaView != null) {
                panoramaView.setVisibility(panoramaOnly ? 0 : 8);
            }
            // The array lists the visible second tab before the hidden one. With panorama only,
            // tab two shows and tab three is gone; otherwise it is the reverse.
            ClickUtils.setVisibilities(new View[]{tabLayoutOne, panoramaOnly ? tabLayoutTwo : tabLayoutThree, panoramaOnly ? tabLayoutThree : tabLayoutTwo}, new int[]{0, 0, 8});
        } else if (viewState == 3) {
            if (viewPager != null) {
                viewPager.setLocked(false);
            }
            if (panoramaView != null) {
                panoramaView.setVisibility(0);
            }
            ClickUtils.setVisibilities(new View[]{tabLayoutOne, tabLayoutTwo, tabLayoutThree}, new int[]{0, 0, 0});
        }
    }

    /**
     * The order of entries is the pager order. In state 2 exactly one flag is true, so checking
     * panorama first never hides a collection page. Any other state leaves the list empty and the
     * pager with no pages.
     */
    private void updatePageTypes(int viewState, boolean panoramaSupported, boolean collectionSupported) {

        if (pageTypes == null) {
            pageTypes = new ArrayList<>();
        }
        pageTypes.clear();
        switch (viewState) {
            case 1:
                pageTypes.add(Integer.valueOf(LayoutIds.ptz_control_page));
                break;
            case 2:
                pageTypes.add(Integer.valueOf(LayoutIds.ptz_control_page));
                if (panoramaSupported) {
                    pageTypes.add(Integer.valueOf(LayoutIds.ptz_panorama_page));
                    break;
                } else if (collectionSupported) {
                    pageTypes.add(Integer.valueOf(LayoutIds.ptz_collection_page));
                    break;
                }
                break;
            case 3:
                pageTypes.add(Integer.valueOf(LayoutIds.ptz_control_page));
                pageTypes.add(Integer.valueOf(LayoutIds.ptz_panorama_page));
                pageTypes.add(Integer.valueOf(LayoutIds.ptz_collection_page));
                break;
        }
    }

    private void startBuildPanorama(final int winId, final String deviceSn) {
        // deviceSn is the build key from checkAndPlay, or the password from onConfirm, and is
        // carried through every progress poll. A positive reply starts polling. A negative reply
        // or an error resets the state to Stopped and refreshes the view; code 3020 gets its own
        // message.
        Logger2.debug("PTZ", "startBuildingPanorama: ");
        if (getVideoView() == null) {
            return;
        }
        if (buildPanoramaHandler != null) {
            buildPanoramaHandler.cancel();
            buildPanoramaHandler = null;
        }
        buildPanoramaHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isReady()) {
                    return;
                }
                if (1 == msg.what) {
                    if ((Boolean) msg.obj) {
                        scheduleProgressQuery(winId, deviceSn);
                    } else {
                        getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                        onStateChanged(winId);
                        showToastResource(StringIds.build_panorama_failed);
                    }
                } else {
                    if (3020 == msg.arg1) {
                        showToastResource(StringIds.build_panorama_rejected);
                    } else {
                        showToastResource(StringIds.build_panorama_failed);
                    }
                    getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                    onStateChanged(winId);
                }
            }
        };
        ProviderLocator.getStatisticsProvider().onEvent("A01_realPlay_create_panorama", "A01_realPlay_create_panorama");
        if (getVideoView() != null) {
            // Building is set before the request is sent, so onStateChanged, onRecordStart and
            // cancelPanoramaBuild already see it.
            getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Building);
        }
        ProviderLocator.getChannelProvider().startBuildPanorama(getChannelUuid(winId), deviceSn, buildPanoramaHandler);
    }

    /**
     * 3 means panorama and collection, 1 means neither, 2 means exactly one. updatePageTypes and
     * layoutForViewState only handle these three values.
     */
    private void updateViewState(boolean panoramaSupport, boolean collectionSupported) {
        if (panoramaSupport && collectionSupported) {
            this.viewState = 3;
        } else if (!panoramaSupport && !collectionSupported) {
            if (!panoramaSupport && !collectionSupported) {
                this.viewState = 1;
            }
        } else {
            this.viewState = 2;
        }
    }

    private void showPage(int showType, boolean panoramaSupported, boolean collectionSupported) {
        layoutForViewState(viewState, panoramaSupported, collectionSupported);
        // indexOf returns -1 when showType is not among the current pages, for example the
        // panorama page while viewState is 1.
        int page = pageTypes.indexOf(showType);
        if (pagerAdapter != null) {
            pagerAdapter.notifyDataSetChanged();
        }
        if (viewPager != null) {
            viewPager.setCurrentItem(page);
        }
    }

    /**
     * Starts a panorama build for the window, or asks for a password first. Device and channel
     * data from the cache manager replace the copies stored on the view. If the lookup throws, the
     * error is logged and the view's copies are kept. A missing source, device or channel ends the
     * call.
     */
    final void checkAndPlay(final int winId) {
        if (!isReady()) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }

        DHDevice device = (DHDevice) getVideoView().getSerializableProperty(winId, "deviceInfo");
        DHChannel channel = (DHChannel) getVideoView().getSerializableProperty(winId, "channelInfo");
        //从cache manager中获取一下实时的设备和通道数据
        if (channel != null) {
            try {
                DHDevice cacheDevice = ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());
                DHChannel cacheChannel = ProviderLocator.getDeviceCacheManager().getChannel(channel.getDeviceId(), channel.getChannelId());
                if (cacheDevice != null) {
                    device = cacheDevice;
                }
                if (cacheChannel != null) {
                    channel = cacheChannel;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        final String realSN;
        BasePlaySource source = (BasePlaySource) getVideoView().getPlaySource(winId);
        if (source == null || device == null || channel == null) {
            return;
        }

        boolean isChEncrypt = channel.isStreamEncrypt();
        boolean isDevEncrypt = device.getEncryptState();

        // The build key is the stored device key only when both the channel stream and the device
        // are encrypted. Otherwise it is the plain serial from the play source.
        if (isChEncrypt) {
            if (isDevEncrypt) {
                realSN = ProviderLocator.getDeviceProvider().getDeviceKey(source.getDeviceSn());
            } else {
                realSN = source.getDeviceSn();
            }
        } else {
            realSN = source.getDeviceSn();
        }

        // A key that differs from the serial, including a null key, triggers a password prompt
        // only while the window is not playing. A playing window goes straight to building with
        // that key.
        if ((getVideoView() == null || (getVideoView() != null && getVideoView().getPlayState(winId) != PlayState.PLAYING))
                && !TextUtils.equals(source.getDeviceSn(), realSN)) {
            if (unlockDialog == null) {
                //设备加密还是码流加密
                int messageId;
                int contentId;
                boolean tcmDevice = device.hasAbility("TCM");
                messageId = (tcmDevice ? StringIds.tcm_password_title : StringIds.device_password_title);
                contentId = (tcmDevice ? StringIds.tcm_password_hint : StringIds.device_password_hint);
                unlockDialog = new PasswordDialogFragment(this, messageId, contentId, winId);
            }
            if (!unlockDialog.isAdded() && !unlockDialog.isVisible() && !unlockDialog.isRemoving()) {
                unlockDialog.setWinId(winId);
                unlockDialog.show(getActivity().getSupportFragmentManager(), unlockDialog.getClass().getName());
            }
            // In build mode, onConfirm starts the build with the entered password as the key.
            failureMode = UNLOCK_MODE_BUILD_PANORAMA;
        } else {
            startBuildPanorama(winId, realSN);
            if (panoramaView != null && winId == panoramaView.getWinID()) {
                panoramaView.showBuildStarted();
            }
        }
    }

    public void refreshControls() {
        // Call this whenever the play state changes. Controls are enabled only while playing and
        // dimmed to 0.3 alpha otherwise.
        boolean control = isPlaying();
        float alpha;
        if (pagerAdapter != null) {
            if (pagerAdapter.rudder != null) {
                pagerAdapter.rudder.setControlEnabled(control);
            }
            if (pagerAdapter.zoomSeekBar != null) {
                pagerAdapter.zoomSeekBar.setEnabled(control);
            }
            if (pagerAdapter.zoomOutButton != null) {
                pagerAdapter.zoomOutButton.setEnabled(control);
                if (control) {
                    alpha = 1.0f;
                } else {
                    alpha = 0.3f;
                }
                pagerAdapter.zoomOutButton.setAlpha(alpha);
            }
            if (pagerAdapter.zoomInButton != null) {
                pagerAdapter.zoomInButton.setEnabled(control);
                if (control) {
                    alpha = 1.0f;
                } else {
                    alpha = 0.3f;
                }
                pagerAdapter.zoomInButton.setAlpha(alpha);
            }
        }
        if (addFavoriteButton != null) {
            addFavoriteButton.setEnabled(control);
            if (control) {
                alpha = 1.0f;
            } else {
                alpha = 0.3f;
            }
            addFavoriteButton.setAlpha(alpha);
        }
        setEnabledWithAlpha(panoramaButton, control);
    }

    private boolean isPlaying() {
        // Uses the controller's selected window, not selectedWinId.
        return videoController != null && videoController.getVideoView() != null && videoController.getVideoView().getPlayState(videoController.getVideoView().getSelectedWinID()) == PlayState.PLAYING;
    }

    final boolean isReady() {
        // Async replies check this first. It is false when there is no controller, no activity, or
        // the fragment is not added.
        if (videoController == null) {
            return false;
        }
        if (getActivity() == null) {
            return false;
        }
        return isAdded();
    }

    final void setEnabledWithAlpha(View view, boolean enabled) {
        if (view == null) {
            return;
        }
        view.setEnabled(enabled);
        view.setAlpha(enabled ? 1.0f : 0.3f);
    }

    final LCVideoView getVideoView() {
        if (videoController == null) {
            return null;
        }
        return videoController.getVideoView();
    }

    private synchronized void subscribeChannel() {
        // Asks for the current zoom of the selected channel. The reply is handled by
        // createPositionHandler.
        if (this.videoController != null && this.videoController.getVideoView() != null) {
            DHChannel channel = this.getChannel(this.selectedWinId);
            if (channel != null) {
                List<Integer> channelIds = new ArrayList<>();
                channelIds.add(Integer.valueOf(channel.getChannelIdInterValue()));
                ProviderLocator.getChannelProvider().queryZoomFocus(channel.getUuid(), channelIds, this.createPositionHandler());
            }
        }
    }

    /**
     * One handler is shared by subscribeChannel and sendZoom, and creating a new one cancels the
     * old. On success, the first entry's zoom is saved for its device and channel. The seek bar
     * moves only if that entry matches the selected window's device (ignoring case) and channel.
     * An empty list or a mismatch changes nothing. A failed reply or a null result falls back to
     * the saved value.
     */
    public Handler createPositionHandler() {
        if (this.positionHandler != null) {
            this.positionHandler.cancel();
            this.positionHandler = null;
        }

        this.positionHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!LivePlaybackMixFragment.this.isReady()) {
                    return;
                }
                if (msg.what == 1) {
                    Object obj = msg.obj;
                    if (obj != null) {
                        List list = (List) obj;
                        if (!list.isEmpty()) {
                            ZoomFocusInfo focusInfo = (ZoomFocusInfo) list.get(0);
                            PlayHelper.saveChannelZoomFocus(focusInfo.getDeviceSn(), focusInfo.getChannelId(), (float) focusInfo.getZoomFocus());
                            String deviceSn = LivePlaybackMixFragment.this.getDeviceSn(LivePlaybackMixFragment.this.selectedWinId);
                            DHChannel channel = LivePlaybackMixFragment.this.getChannel(LivePlaybackMixFragment.this.selectedWinId);
                            if (LivePlaybackMixFragment.this.pagerAdapter != null && !TextUtils.isEmpty(deviceSn) && channel != null && focusInfo.getDeviceSn().equalsIgnoreCase(deviceSn) && focusInfo.getChannelId() == channel.getChannelIdInterValue() && LivePlaybackMixFragment.this.pagerAdapter.zoomSeekBar != null) {
                                // A zoom of 0.45 shows as progress 45. The int cast truncates, so
                                // 0.459 also shows as 45.
                                LivePlaybackMixFragment.this.pagerAdapter.zoomSeekBar.setProgress((int) (focusInfo.getZoomFocus() * 100.0D));
                                return;
                            }
                        }
                        return;
                    }
                }
                LivePlaybackMixFragment.this.updateSeekProgress();
            }
        };
        return this.positionHandler;
    }

    private void initView(View view) {
        Logger2.debug("PTZ", "initView: ");
        viewPager = view.findViewById(ViewIds.view_pager);
        // There are at most three pages and the limit is three, so swiping never destroys a page.
        // Views captured in instantiateItem stay attached while this adapter lives.
        viewPager.setOffscreenPageLimit(3);
        pagerAdapter = new ControlPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        ImageView pageActionButton = view.findViewById(ViewIds.charge_service_button);
        dividerView = view.findViewById(ViewIds.divider);
        this.tabLayoutOne = view.findViewById(ViewIds.tab_ptz);
        this.tabLayoutTwo = view.findViewById(ViewIds.tab_panorama);
        this.tabLayoutThree = view.findViewById(ViewIds.tab_collection);
        this.tabLayoutOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                // Tab taps are ignored while a swipe is in progress, so a tab switch doesn't fight
                // the drag.
                if (pageScrolling) {
                    return;
                }
                showPage(LayoutIds.ptz_control_page, panoramaSupported, collectionSupported);
            }
        });

        this.tabLayoutTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (pageScrolling) {
                    return;
                }
                showPage(LayoutIds.ptz_panorama_page, panoramaSupported, collectionSupported);
            }
        });

        this.tabLayoutThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                if (pageScrolling) {
                    return;
                }
                showPage(LayoutIds.ptz_collection_page, panoramaSupported, collectionSupported);
            }
        });

        pageActionButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChargeServiceEvent(v));
            }
        });
        viewPager.addOnPageChangeListener(this);
        pagerAdapter.notifyDataSetChanged();
        // showPage then updateForCurrentPage, so tabs and page state match the first page before
        // any scroll callback arrives.
        showPage(this.initialViewState, this.panoramaSupported, this.collectionSupported);
        updateForCurrentPage();
    }

    private void initHandler() {
        this.messageHandler = new ActivityHandler(this.getActivity()) {
            @Override
            public void onActivityMessage(Message msg) {
                if (!LivePlaybackMixFragment.this.isReady()) {
                    return;
                }
                if (msg.what == MSG_QUERY_PROGRESS) {
                    LivePlaybackMixFragment.this.queryBuildProgress(msg.arg1, (String) msg.obj);
                }
            }
        };
    }

    private void processBuildFailed(int winID, boolean hasPanorama) {
        Logger2.debug("PTZ", "processBuildPanoramaFailed: winID = " + winID + " ;hasPanorama = " + hasPanorama);
        if (this.getVideoView() == null) {
            return;
        }

        // Failed is kept so that onStateChanged shows the failure again and onPlayStarted skips
        // reloading a panorama for this window.
        this.getVideoView().setSerializableProperty(winID, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Failed);
        if (this.panoramaView != null && this.panoramaView.getWinID() == winID) {
            this.panoramaView.showBuildFailed(hasPanorama);
        }

    }

    private void refreshFavoritePoints() {
        Logger2.debug("PTZ", "updateFavPointInfos");
        if (getVideoView() == null) {
            return;
        }
        // A cached non-empty list is shown. A null list with a known channel is fetched. An empty
        // list, or no channel, shows the empty state without fetching.
        final int winId = this.getVideoView().getSelectedWinID();
        Logger2.debug("PTZ", "updateFavPointInfos selectWinID == " + winId);
        ArrayList favPoints = (ArrayList) this.getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
        final DHChannel channel = (DHChannel) this.getVideoView().getSerializableProperty(winId, "channelInfo");
        if (favPoints != null && favPoints.size() > 0) {
            Logger2.debug("PTZ", "updateFavPointInfos   favPointInfos != null && favPointInfos.size() > 0");
            this.setEnabledWithAlpha(this.favoriteButton, true);
            ClickUtils.setVisibility(this.emptyFavText, 8);
            ClickUtils.setVisibility(this.favRecyclerView, 0);
            this.showFavorites(this.favRecyclerView, favPoints);
        } else {
            Logger2.debug("PTZ", "updateFavPointInfos   favPointInfos == null || favPointInfos.size() == 0");
            if (channel != null && favPoints == null) {
                Logger2.debug("PTZ", "updateFavPointInfos   channelInfo != null && favPointInfos == null");
                this.setEnabledWithAlpha(this.favoriteButton, false);
                this.setEnabledWithAlpha(this.addFavoriteButton, false);
                ClickUtils.setVisibility(this.loadingBar, 0);

                ProviderLocator.getDeviceProvider().getCollectionPoints(channel.getDeviceId(), channel.getChannelIdInterValue(), new ErrorHandler() {
                    @Override
                    public void processMessage(Message msg) {
                        if (!LivePlaybackMixFragment.this.isReady()) {
                            return;
                        }
                        if (LivePlaybackMixFragment.this.getVideoView() == null) {
                            return;
                        }

                        // The loader is hidden and the add button restored before the window
                        // check. A late reply for another window still clears the loading state,
                        // but its points are not cached.
                        ClickUtils.setVisibility(LivePlaybackMixFragment.this.loadingBar, 8);
                        LivePlaybackMixFragment.this.setEnabledWithAlpha(LivePlaybackMixFragment.this.addFavoriteButton, LivePlaybackMixFragment.this.isPlaying());
                        if (winId != LivePlaybackMixFragment.this.getVideoView().getSelectedWinID()) {
                            return;
                        }
                        if (msg.what == 1) {
                            ArrayList items = LivePlaybackMixFragment.this.toFavItems((ArrayList) msg.obj);
                            if (items != null && items.size() > 0) {
                                // Only the first 6 points are kept, the same limit that
                                // addFavoritePoint enforces.
                                if (items.size() > 6) {
                                    ArrayList firstItems = new ArrayList<>();

                                    for (int index = 0; index < 6; ++index) {
                                        firstItems.add((FavAdapterItemBean) items.get(index));
                                    }

                                    items.clear();
                                    items.addAll(firstItems);
                                }

                                LivePlaybackMixFragment.this.setEnabledWithAlpha(LivePlaybackMixFragment.this.favoriteButton, true);
                                ClickUtils.setVisibility(LivePlaybackMixFragment.this.emptyFavText, 8);
                                ClickUtils.setVisibility(LivePlaybackMixFragment.this.favRecyclerView, 0);
                                Logger2.debug("PTZ", "updateFavPointInfos  success favPoints.size == " + items.size());
                                LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "COLLECTION_POINT_INFOS", items);
                                LivePlaybackMixFragment.this.showFavorites(LivePlaybackMixFragment.this.favRecyclerView, items);
                            } else {
                                // showNoFavorites caches an empty list, so later refreshes show
                                // the empty state without fetching again.
                                LivePlaybackMixFragment.this.showNoFavorites(winId);
                            }
                        } else {
                            LivePlaybackMixFragment.this.showNoFavorites(winId);
                        }

                    }
                });
            } else {
                Logger2.debug("PTZ", "updateFavPointInfos   channelInfo == null || favPointInfos != null");
                this.setEnabledWithAlpha(this.favoriteButton, false);
                this.setEnabledWithAlpha(this.addFavoriteButton, this.isPlaying());
                ClickUtils.setVisibility(this.emptyFavText, 0);
                ClickUtils.setVisibility(this.favRecyclerView, 8);
            }
        }

    }

    final void showFavorites(RecyclerView favRecyclerView, ArrayList<FavAdapterItemBean> favoritePoints) {
        if (this.pagerAdapter != null) {
            this.setEnabledWithAlpha(this.favoriteButton, true);

            // The adapter and its click listener are created once and reused. Later calls only
            // replace the items.
            if (favAdapter == null) {
                favAdapter = new FavoriteAdapter();
                favAdapter.setListener(new FavoriteAdapter.OnFavoriteClickListener() {
                    @Override
                    public void onFavoriteClick(View view, String favId, final int position) {
                        if (getVideoView() == null) {
                            return;
                        }

                        final int currentWinId = getVideoView().getSelectedWinID();
                        final DHChannel channel = getChannel(currentWinId);
                        if (channel == null) {
                            return;
                        }
                        showLoading(LayoutIds.loading_progress);
                        ProviderLocator.getDeviceProvider().turnToCollectionPoint(channel.getDeviceId(), channel.getChannelIdInterValue(), favId, new ErrorHandler() {
                            @Override
                            public void processMessage(Message msg) {
                                // Loading is hidden before the ready check, so the spinner is
                                // dismissed even when the reply arrives after the fragment is
                                // gone.
                                dismissProgressDialog();
                                if (!isReady()) {
                                    return;
                                }
                                if (msg.what == 1) {
                                    if (((Boolean) msg.obj).booleanValue()) {
                                        LivePlaybackMixFragment.this.selectFavorite(favAdapter, position);
                                    } else {
                                        showToastResource(StringIds.operation_failed);
                                    }
                                } else {
                                    showToastResource(StringIds.operation_failed);
                                }
                            }
                        });
                    }
                });
            }

            favRecyclerView.setAdapter(this.favAdapter);
            this.favAdapter.setItems(favoritePoints);
        }
    }

    private void loadFavoritePoints() {
        Logger2.debug("PTZ", "getFavPointInfos");
        if (getVideoView() == null) {
            return;
        }
        final int winId = this.getVideoView().getSelectedWinID();
        Logger2.debug("PTZ", "getFavPointInfos selectWinID == " + winId);
        ArrayList favPoints = (ArrayList) this.getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
        final DHChannel channel = (DHChannel) this.getVideoView().getSerializableProperty(winId, "channelInfo");
        // Any cached list, even an empty one, goes straight to adding. Only a missing list with a
        // known channel triggers a fetch. With no channel and no list, nothing happens.
        if (favPoints != null && favPoints.size() >= 0) {
            this.addFavoritePoint();
        } else {
            Logger2.debug("PTZ", "getFavPointInfos   favPointInfos == null || favPointInfos.size() == 0");
            if (channel != null && favPoints == null) {
                Logger2.debug("PTZ", "getFavPointInfos   channelInfo != null && favPointInfos == null");
                this.showLoading(LayoutIds.loading_progress);
                ProviderLocator.getDeviceProvider().getCollectionPoints(channel.getDeviceId(), channel.getChannelIdInterValue(), new ErrorHandler() {
                    @Override
                    public void processMessage(Message msg) {
                        if (!LivePlaybackMixFragment.this.isReady()) {
                            return;
                        }
                        if (LivePlaybackMixFragment.this.getVideoView() == null) {
                            return;
                        }

                        if (winId != LivePlaybackMixFragment.this.getVideoView().getSelectedWinID()) {
                            return;
                        }

                        LivePlaybackMixFragment.this.dismissProgressDialog();
                        if (msg.what == 1) {
                            ArrayList items = LivePlaybackMixFragment.this.toFavItems((ArrayList) msg.obj);
                            if (items != null && items.size() > 0) {
                                if (items.size() > 6) {
                                    ArrayList firstItems = new ArrayList<>();

                                    for (int index = 0; index < 6; ++index) {
                                        firstItems.add((FavAdapterItemBean) items.get(index));
                                    }

                                    items.clear();
                                    items.addAll(firstItems);
                                }

                                Logger2.debug("PTZ", "updateFavPointInfos  success favPoints.size == " + items.size());
                                LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "COLLECTION_POINT_INFOS", items);
                            }

                            // Adding proceeds even when the fetch returned no points, since an
                            // empty list still allows a new one.
                            LivePlaybackMixFragment.this.addFavoritePoint();
                        } else {
                            LivePlaybackMixFragment.this.showToastResource(StringIds.operation_failed);
                        }

                    }
                });
            }
        }

    }

    private ArrayList<FavAdapterItemBean> toFavItems(ArrayList<CollectionPointInfo> collectionPointInfos) {
        ArrayList<FavAdapterItemBean> items = new ArrayList<>();
        if (collectionPointInfos != null && collectionPointInfos.size() != 0) {
            for (CollectionPointInfo info : collectionPointInfos) {
                items.add(new FavAdapterItemBean(info.getName(), info.getPicUrl(), info.getDeviceSnCode()));
            }
        }

        return items;
    }

    private void addFavoritePoint() {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        final int winId = this.getVideoView().getSelectedWinID();
        ArrayList favPoints = (ArrayList) this.getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
        // Six stored points is the limit.
        if (favPoints != null && favPoints.size() >= 6) {
            this.showToastResource(StringIds.collection_point_limit);
        } else if (ProviderLocator.getFuncControlProvider().isSnapshotEnabled()) {
            // The snapshot goes to a fixed temp file that is overwritten each time. The callback
            // ignores results for other windows.
            final String snapPath = ProviderLocator.getAppProvider().getSnapshotDir() + "temp_fav_point.jpg";
            this.getVideoView().snapPic(winId, new DeviceCommand(snapPath, false, new CommandResultCallback() {
                @Override
                public void onSuccess(int resultWinId, String path) {
                    if (resultWinId != winId) {
                        return;
                    }
                    String picture = null;
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    Bitmap bitmap = BitmapUtils.decodeFile(path);
                    if (bitmap != null) {
                        // The image is encoded as JPEG at quality 70 and the bytes go to the
                        // dialog as a string. A decode failure passes null. A failed snapshot, or
                        // snapshots being disabled, pass "".
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                        picture = Base64Utils.encode(stream.toByteArray());
                    } else {
                        Logger2.debug("", "mBitmap == null");
                    }

                    LivePlaybackMixFragment.this.showAddFavoriteDialog(LivePlaybackMixFragment.this.favRecyclerView, LivePlaybackMixFragment.this.favAdapter, picture);
                }

                @Override
                public void onFailure(int resultWinId) {
                    if (resultWinId != winId) {
                        return;
                    }
                    LivePlaybackMixFragment.this.showAddFavoriteDialog(LivePlaybackMixFragment.this.favRecyclerView, LivePlaybackMixFragment.this.favAdapter, "");
                }
            }));
        } else {
            this.showAddFavoriteDialog(this.favRecyclerView, this.favAdapter, "");
        }

    }

    final String getDeviceSn(int winID) {
        // Returns "" rather than null when there is no view or no source; callers test the result
        // with TextUtils.
        if (this.getVideoView() == null) {
            return "";
        }
        BasePlaySource basePlaySource = (BasePlaySource) this.getVideoView().getPlaySource(winID);
        return basePlaySource != null ? basePlaySource.getDeviceSn() : "";
    }

    private DHDevice getDevice(int winID) {
        if (this.getVideoView() == null) {
            return null;
        } else {
            DHDevice device = (DHDevice) this.getVideoView().getSerializableProperty(winID, "deviceInfo");
            return device != null ? device : null;
        }
    }

    private DHChannel getChannel(int winID) {
        if (this.getVideoView() == null) {
            return null;
        } else {
            DHChannel channel = (DHChannel) this.getVideoView().getSerializableProperty(winID, "channelInfo");
            return channel != null ? channel : null;
        }
    }

    final String getChannelUuid(int winID) {
        // Returns "" when there is no view or no channel; the value is passed on to provider
        // calls.
        if (this.getVideoView() == null) {
            return "";
        } else {
            DHChannel channel = this.getChannel(winID);
            return channel != null ? channel.getUuid() : "";
        }
    }

    private void updateSeekProgress() {
        // Reads the zoom last saved for the selected window's device and channel.
        final DHChannel channel = this.getChannel(this.selectedWinId);
        if (channel != null && this.pagerAdapter != null) {
            String deviceSn = this.getDeviceSn(this.selectedWinId);
            float progress = PlayHelper.getChannelZoomFocus(deviceSn, channel.getChannelIdInterValue());
            if (this.pagerAdapter.zoomSeekBar != null) {
                int newProgress = (int) (progress * 100.0F);
                this.pagerAdapter.zoomSeekBar.setProgress(newProgress);
            }

        }
    }

    private void showNoFavorites(int winID) {
        Logger2.debug("PTZ", "updateFavPointInfos  error favPoints.size == 0");
        this.getVideoView().setSerializableProperty(winID, "COLLECTION_POINT_INFOS", new ArrayList<>());
        this.setEnabledWithAlpha(this.favoriteButton, false);
        ClickUtils.setVisibility(this.emptyFavText, 0);
        ClickUtils.setVisibility(this.favRecyclerView, 8);
    }

    private void showAddFavoriteDialog(RecyclerView favRecyclerView, FavoriteAdapter favAdapter, String filePath) {
        // filePath receives the encoded picture, not a path. The dialog appears only while the
        // fragment is added and visible, and the back button cannot dismiss it.
        if (this.getActivity() != null) {
            if (this.isAdded()) {
                if (this.isVisible()) {
                    InputNameDialog nameDialog = new InputNameDialog();
                    nameDialog.setCancelable(false);
                    nameDialog.show(this.getActivity().getSupportFragmentManager(), LivePlaybackMixFragment.class.getName());
                    nameDialog.setConfirmListener(new CollectionClickListener(this, filePath, nameDialog, favAdapter, favRecyclerView));
                }
            }
        }
    }

    final void stopPtz() {
        // This only hides the controller's controls, and only when the fragment is ready.
        if (this.isReady()) {
            this.videoController.hideControls();
        }
    }

    private void sendPtzMove(Direction direction, PtzReqParams.Duration duration, boolean stop) {
        // With stop set, the request becomes a Stop for the given direction. Taps use Short, held
        // directions use Long.
        if (this.ptzHandler != null) {
            this.ptzHandler.cancel();
            this.ptzHandler = null;
        }

        this.ptzHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
            }
        };
        ProviderLocator.getStatisticsProvider().onEvent("A04_realPlay_PTZ", "A04_realPlay_PTZ");
        PtzReqParams moveParams = new PtzReqParams(PtzReqParams.Operation.Move, PlayHelper.toPtzDirection(direction));
        moveParams.setDuration(duration);
        moveParams.setOperation(stop ? PtzReqParams.Operation.Stop : PtzReqParams.Operation.Move);
        if (this.videoController != null && this.videoController.getVideoView() != null) {
            ProviderLocator.getChannelProvider().controlPtz(this.getChannelUuid(this.videoController.getVideoView().getSelectedWinID()), moveParams, this.ptzHandler);
        }

    }

    private void sendZoom(String direction, double rate) {
        if (this.videoController != null && this.videoController.getVideoView() != null) {
            ProviderLocator.getChannelProvider().setZoomFocus(this.getChannelUuid(this.videoController.getVideoView().getSelectedWinID()), direction, rate, this.createPositionHandler());
        }

    }

    public void updateOptions(boolean panoramaSupported, boolean collectionSupported, boolean timedCruiseSupport, int viewState, int selectedWinId) {
        this.selectedWinId = selectedWinId;
        // Here viewState is the page layout id to open, not the 1..3 state. A value of 0 means the
        // control page, as in newInstance.
        if (viewState == 0) {
            viewState = LayoutIds.ptz_control_page;
        }
        updateViewState(panoramaSupported, collectionSupported);
        updatePageTypes(this.viewState, panoramaSupported, collectionSupported);
        // The old flags are compared before they are overwritten below. A change in either one
        // rebuilds the adapter, so instantiateItem runs again for the new page list.
        if (this.panoramaSupported != panoramaSupported || this.collectionSupported != collectionSupported) {
            this.resetPagerAdapter();
        }
        // The flag fields are assigned only after showPage and updateForCurrentPage. Anything
        // those calls reach that reads panoramaSupported, collectionSupported or
        // timedCruiseSupported still sees the previous values.
        this.showPage(viewState, panoramaSupported, collectionSupported);
        this.updateForCurrentPage();
        this.panoramaSupported = panoramaSupported;
        this.collectionSupported = collectionSupported;
        this.timedCruiseSupported = timedCruiseSupport;
        this.initialViewState = viewState;
        // The arguments bundle is refreshed so that onCreate reads the same options if the
        // fragment is recreated.
        Bundle bundle = this.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putBoolean("PANORAMA_SUPPORT", panoramaSupported);
        bundle.putBoolean("COLLECTION_POINT_SUPPORT", collectionSupported);
        bundle.putBoolean("TIMED_CRUISE_SUPPORT", timedCruiseSupport);
        bundle.putInt("PANORAMA_VIEW_STATE", viewState);
        bundle.putInt("SELECTED_WINID", selectedWinId);
        if (pagerAdapter != null && pagerAdapter.smartCruiseLayout != null) {
            if (MediaPlayFuncSupportUtils.isSupportZoomFocus(getChannel(selectedWinId), getDevice(selectedWinId))) {
                pagerAdapter.smartCruiseLayout.setVisibility(View.VISIBLE);
                updateSeekProgress();
            } else {
                pagerAdapter.smartCruiseLayout.setVisibility(View.GONE);
            }
        }
        if (null != pagerAdapter && null != pagerAdapter.rudder) {
            DHChannel channel = getChannel(selectedWinId);
            DHDevice device = getDevice(selectedWinId);
            pagerAdapter.rudder.setSupportFourDirection(MediaPlayFuncSupportUtils.isSupportFourDirection(channel, device));
        }
    }

    private void resetPagerAdapter() {
        // A new adapter makes the pager call instantiateItem again, rebuilding the pages and the
        // widget references held in the adapter.
        this.pagerAdapter = null;
        this.pagerAdapter = new ControlPagerAdapter();
        if (this.viewPager != null) {
            this.viewPager.setAdapter(this.pagerAdapter);
        }

        if (this.pagerAdapter != null) {
            this.pagerAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onScale(float scaleFactor, float focusX, float focusY) {
        if (!this.isReady()) {
            return;
        }

        if (getVideoView() == null) {
            return;
        }
        int winID = this.getVideoView().getSelectedWinID();
        if (!this.getVideoView().isCameraExist(winID)) {
            return;
        }

        if (this.panoramaView == null) {
            return;
        }
        // Maps the touch point from displayed-image coordinates to panorama pixels. Example:
        // display width 360, panorama width 1800, focusX 90 gives 90 * 1800 / 360 = 450. When
        // reversed it gives (360 - 90) * 1800 / 360 = 1350. Y is scaled the same way without
        // mirroring.
        int imageWidth = this.panoramaView.getDisplayImageWidth(); //当前窗口图片的宽度
        int imageHeight = this.panoramaView.getDisplayImageHeight();
        int newY = (int) (focusY * (float) this.panoramaView.getPanoramaImageHeight() / (float) imageHeight);
        int newX;
        if (!this.isReversed()) {
            newX = (int) (focusX * (float) this.panoramaView.getPanoramaImageWidth() / (float) imageWidth);
        } else {
            newX = (int) ((float) (imageWidth - focusX) * (float) this.panoramaView.getPanoramaImageWidth() / (float) imageWidth);
        }

        // ptzHandler is shared with sendPtzMove. Replies are ignored, and each new move or pan
        // cancels the previous handler.
        if (this.ptzHandler != null) {
            this.ptzHandler.cancel();
            this.ptzHandler = null;
        }
        this.ptzHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
            }
        };
        ProviderLocator.getStatisticsProvider().onEvent("A02_realPlay_turn_panorama_dir", "A02_realPlay_turn_panorama_dir");
        PanoramaMoveParams params = new PanoramaMoveParams();
        params.setX(newX);
        params.setY(newY);
        ProviderLocator.getChannelProvider().movePanorama(this.getChannelUuid(this.getVideoView().getSelectedWinID()), params, this.ptzHandler);
    }

    @Override
    public void onBufferStart() {
        showToast5("// TODO: 2017/4/20  \u4e0b\u8f7d\u5168\u666f\u56fe\u4e0d\u505a");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before any build progress poll is scheduled.
        initHandler();
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            if (arguments.containsKey("PANORAMA_SUPPORT")) {
                this.panoramaSupported = arguments.getBoolean("PANORAMA_SUPPORT");
            }

            if (arguments.containsKey("COLLECTION_POINT_SUPPORT")) {
                this.collectionSupported = arguments.getBoolean("COLLECTION_POINT_SUPPORT");
            }

            if (arguments.containsKey("TIMED_CRUISE_SUPPORT")) {
                this.timedCruiseSupported = arguments.getBoolean("TIMED_CRUISE_SUPPORT");
            }

            // This holds a page layout id that showPage looks up with indexOf, not the 1..3
            // viewState. If the key is absent it stays 0, and 0 is never a resource id, so it
            // matches no page.
            if (arguments.containsKey("PANORAMA_VIEW_STATE")) {
                this.initialViewState = arguments.getInt("PANORAMA_VIEW_STATE");
            }

            if (arguments.containsKey("SELECTED_WINID")) {
                this.selectedWinId = arguments.getInt("SELECTED_WINID");
            }
        }

        Logger2.debug("PTZ", "onCreate: ");
        // viewState and pageTypes must be set before onCreateView builds the pager, whose getCount
        // reads pageTypes.
        updateViewState(this.panoramaSupported, this.collectionSupported);
        updatePageTypes(this.viewState, this.panoramaSupported, this.collectionSupported);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragment_live_playback_mix, container,
                false);
        this.initView(view);
        Logger2.debug("PTZ", "onCreateView");
        return view;
    }

    @Subscribe(
            threadMode = ThreadMode.MAIN
    )
    public void onDeleteCollection(FavoriteList event) {
        // Runs on the main thread. The event's favorites must not be null. It replaces the cached
        // list for the selected window and switches between the list and the empty state.
        ArrayList<FavAdapterItemBean> favorites = event.favorites;
        if (this.getVideoView() != null) {
            this.getVideoView().setSerializableProperty(this.getVideoView().getSelectedWinID(), "COLLECTION_POINT_INFOS", favorites);
        }

        if (this.emptyFavText != null) {
            this.emptyFavText.setVisibility(favorites.size() == 0 ? 0 : 8);
        }

        if (this.favRecyclerView != null) {
            this.favRecyclerView.setVisibility(favorites.size() == 0 ? 8 : 0);
        }

        if (this.favoriteButton != null) {
            this.setEnabledWithAlpha(this.favoriteButton, favorites.size() != 0);
        }

        if (this.favAdapter != null) {
            this.favAdapter.setItems(favorites);
        }

    }

    @Override
    public void onDestroy() {
        // The rudder is released and the dialog dismissed before super.onDestroy.
        if (this.pagerAdapter != null) {
            this.pagerAdapter.releaseRudder();
        }

        this.dismissUnlockDialog();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        ProviderLocator.getStatisticsProvider().onPageEnd(LivePlaybackMixFragment.class.getSimpleName());
    }

    @Override
    public void onResume() {
        super.onResume();
        ProviderLocator.getStatisticsProvider().onPageStart(LivePlaybackMixFragment.class.getSimpleName());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Logger2.debug("PTZ", "onViewCreated");
        // The layout is applied again here because the tab views exist only after initView. Tab
        // backgrounds follow the pager's current item.
        layoutForViewState(viewState, panoramaSupported, collectionSupported);
        updateTabBackgrounds(this.pageTypes.get(this.viewPager.getCurrentItem()).intValue());
    }

    @Override
    public void onPaused() {
        // Refreshes the panorama for the selected window without error toasts.
        if (panoramaView != null && getVideoView() != null) {
            queryPanoramaUrlSilently(getVideoView().getSelectedWinID());
        }
    }

    @Override
    public void onStateChanged(int winID) {
        // Refreshes panoramaView for winID in this order of priority. A running build shows its
        // progress. A failed build shows the failure. A stored URL is loaded. Otherwise the URL is
        // queried silently.
        if (panoramaView != null && getVideoView() != null) {
            updateOverturnStatus(winID);
            Logger2.debug("PTZ", "onPanoramaLayoutShown:winID ==  " + winID);
            // This runs before PANORAMA_URL is read, so the value stored for this user and channel
            // takes precedence.
            this.restorePanoramaUrl(winID);
            String panoramaUrl = this.getVideoView().getStringProperty(winID, "PANORAMA_URL");
            this.panoramaView.setWinID(winID);
            if (this.getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
                int progress = this.getVideoView().getIntProperty(winID, "GET_PANORAMA_PROGRESS");
                this.panoramaView.showBuilding(progress);
            } else if (this.getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Failed) {
                this.panoramaView.showBuildFailed(this.hasPanoramaUrl(winID));
            } else if (this.hasPanoramaUrl(winID)) {
                this.loadPanorama(winID, panoramaUrl, null);
            } else {
                this.queryPanoramaUrlSilently(winID);
            }

        }
    }

    /**
     * The key is channel uuid + "PANORAMA_URL" + user id. For example, uuid "c1" and user "u9"
     * give "c1PANORAMA_URLu9", the same key savePanoramaUrl builds. A missing entry writes "" to
     * the view, replacing any URL held in memory.
     */
    private void restorePanoramaUrl(int winId) {
        if (this.getActivity() != null && this.getVideoView() != null) {
            StringBuilder builder = new StringBuilder();
            builder.append(getChannelUuid(winId));
            builder.append("PANORAMA_URL");
            builder.append(ProviderLocator.getUserProvider().getUserId());
            String key = builder.toString();
            String url = PreferenceHelper.getInstance(this.getActivity().getApplicationContext()).getString(key, "");
            this.getVideoView().putStringProperty(winId, "PANORAMA_URL", url);
        }
    }

    private boolean hasPanoramaUrl(int winId) {
        return this.getVideoView() != null && !TextUtils.isEmpty(this.getVideoView().getStringProperty(winId, "PANORAMA_URL"));
    }

    private void dismissUnlockDialog() {
        // Only a visible dialog is dismissed and forgotten, so the next prompt builds a new one
        // with the right title for its device. dismissAllowingStateLoss and the caught exception
        // let this run after state has been saved, as in onDestroy.
        if (this.unlockDialog != null && this.unlockDialog.isVisible()) {
            try {
                this.unlockDialog.dismissAllowingStateLoss();
            } catch (IllegalStateException ignored) {

            }

            this.unlockDialog = null;
        }

    }

    final void dismissUnlockDialogFor(int winId) {
        // Unlike dismissUnlockDialog, this keeps the instance and acts only when the dialog
        // belongs to winId. The password is cleared first so it isn't shown again when the dialog
        // is reused.
        if (this.unlockDialog != null && this.unlockDialog.isVisible() && this.unlockDialog.getWinId() == winId) {
            this.unlockDialog.clearPassword();

            try {
                this.unlockDialog.dismiss();
            } catch (IllegalStateException ignored) {

            }
        }
    }

    private void queryPanoramaUrlSilently(final int winId) {
        this.queryPanoramaUrl(winId, true);
    }

    @Override
    public void onConfirm(int winId, String password) {
        ProviderLocator.getStatisticsProvider().onEvent("common_input_password_unlock_video", "common_input_password_unlock_video");
        // In build mode the dialog closes and the password is used as the build key. In load mode
        // the dialog stays open with a spinner, and loadPanorama's outcome closes it through
        // dismissUnlockDialogFor.
        if (this.failureMode == UNLOCK_MODE_BUILD_PANORAMA) {
            this.unlockDialog.dismiss();
            this.startBuildPanorama(winId, password);
            if (this.panoramaView != null && winId == this.panoramaView.getWinID()) {
                this.panoramaView.showBuildStarted();
            }
        } else if (this.failureMode == UNLOCK_MODE_LOAD_PANORAMA) {
            this.unlockDialog.showLoading();
            if (this.getVideoView() != null) {
                String panoramaUrl = this.getVideoView().getStringProperty(winId, "PANORAMA_URL");
                this.loadPanorama(winId, panoramaUrl, password);
            }
        }

    }

    @Override
    public void cancel() {
        if (this.unlockDialog == null) {
            return;
        }
        this.unlockDialog.dismiss();
    }

    @Override
    public void onRecordStart() {
        if (getActivity() == null) {
            return;
        }
        if (getVideoView() == null) {
            return;
        }
        // The player is stopped first. A running build asks whether to stop it. A window with a
        // panorama asks whether to rebuild. Otherwise a build starts straight away through
        // checkAndPlay. Both dialogs share the tag "mForegroundDialog".
        final int winID = this.getVideoView().getSelectedWinID();
        this.stopVideoPlayer();
        if (getVideoView().getSerializableProperty(winID, "BUILD_PANORAMA_STATE") == MediaPlayPropertyKey.BuildPanoramaState.Building) {
            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            stopVideoPlayer();
            builder.setTitle5(StringIds.stop_building_title).setLeftButton(StringIds.building_continue, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                    stopPtz();
                }
            }).setRightButton(StringIds.building_stop, new MessageDialog.ButtonClickListener() {
                @Override
                public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                    cancelPanoramaBuild(winID);
                }
            });
            builder.build().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else if (hasPanoramaUrl(winID)) { //是否重新拍摄全景图弹窗
            MessageDialog.Builder builder = new MessageDialog.Builder(getActivity());
            stopVideoPlayer();
            builder.setTitle5(StringIds.rebuild_panorama_title)
                    .setMessage(StringIds.rebuild_panorama_message)
                    .setLeftButton(StringIds.common_cancel, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            stopPtz();
                        }
                    }).setRightButton(StringIds.rebuild_panorama_confirm, new MessageDialog.ButtonClickListener() {
                        @Override
                        public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
                            checkAndPlay(winID);
                        }
                    });
            builder.build().show(getActivity().getSupportFragmentManager(), "mForegroundDialog");
        } else {
            checkAndPlay(winID);
        }
    }

    private void stopVideoPlayer() {
        if (isReady()) {
            videoController.stopPlayer();
        }
    }

    @Override
    public void onFinish() {
    }

    @Override
    public void onPlayStopped() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager states: 1 is dragging, 2 is settling, 0 is idle. The page is refreshed once
        // settling starts, when getCurrentItem already names the target page.
        Logger2.debug("pageChanged", "onPageScrollStateChanged: state = " + state + " mViewPager.getCurrentItem()" + this.viewPager.getCurrentItem());
        if (state == 2) {
            this.pageScrolling = false;
            this.updateForCurrentPage();
        }

        if (state == 1) {
            this.pageScrolling = true;
        } else if (state == 0) {
            this.pageScrolling = false;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        Logger2.debug("pageChanged", "onPageScrolled: position = " + position + " positionOffset = " + positionOffset);
    }

    @Override
    public void onPageSelected(int position) {
        this.pageScrolling = false;
        Logger2.debug("pageChanged", "onPageSelected: position = " + position);
    }

    /**
     * The poll travels through messageHandler as MSG_QUERY_PROGRESS, with arg1 as the window id
     * and obj as the value handed to startBuildPanorama. queryBuildProgress later stores that
     * value with saveDeviceKey. A poll that fires while the fragment isn't ready is dropped by the
     * handler.
     */
    private void scheduleProgressQuery(int winId, String filePath) {
        Message msg = Message.obtain();
        msg.what = MSG_QUERY_PROGRESS;
        msg.arg1 = winId;
        msg.obj = filePath;
        this.messageHandler.sendMessageDelayed(msg, PROGRESS_REQ_INTERVAL);
    }

    /**
     * One poll of the build progress. Progress 1..99 is stored, shown if panoramaView holds this
     * window, and the next poll is queued. 100 saves the key, marks Success and fetches the URL.
     * -1 or a failed reply marks Stopped and shows a toast. Any other value, such as 0, ends
     * polling and leaves the state unchanged.
     */
    private void queryBuildProgress(final int winId, final String filePath) {
        Logger2.debug("PTZ", "queryBuildingPanoramaProgress: winID = " + winId);
        if (this.getVideoView() == null) {
            return;
        }
        if (!this.getVideoView().isCameraExist(winId)) {
            return;
        }
        if (this.buildProgressHandler != null) {
            this.buildProgressHandler.cancel();
            this.buildProgressHandler = null;
        }

        this.buildProgressHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!LivePlaybackMixFragment.this.isReady()) {
                    // Even when the fragment is no longer ready, a finished build (progress 100)
                    // still stores the key through saveDeviceKey. Every other reply is dropped in
                    // that case.
                    if (1 == msg.what && ((Integer) msg.obj).intValue() == 100) {
                        ProviderLocator.getDeviceProvider().saveDeviceKey(LivePlaybackMixFragment.this.getDeviceSn(winId), filePath, true);
                    }
                    return;
                }

                if (1 == msg.what) {
                    int progress = (Integer) msg.obj;
                    if (progress > 0 && progress < 100) {
                        LivePlaybackMixFragment.this.getVideoView().putIntProperty(winId, "GET_PANORAMA_PROGRESS", progress);
                        if (LivePlaybackMixFragment.this.panoramaView != null && LivePlaybackMixFragment.this.panoramaView.getWinID() == winId) {
                            LivePlaybackMixFragment.this.panoramaView.setProgress(progress);
                        }
                        LivePlaybackMixFragment.this.scheduleProgressQuery(winId, filePath);
                    } else if (progress == 100) {
                        ProviderLocator.getDeviceProvider().saveDeviceKey(LivePlaybackMixFragment.this.getDeviceSn(winId), filePath, true);
                        DHChannel channel = LivePlaybackMixFragment.this.getChannel(winId);
                        LivePlaybackMixFragment.this.videoController.setTitle(winId, channel != null ? channel.getChannelName() : "");
                        LivePlaybackMixFragment.this.getVideoView().putIntProperty(winId, "GET_PANORAMA_PROGRESS", progress);
                        LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Success);
                        LivePlaybackMixFragment.this.queryPanoramaUrl(winId, false);
                        if (LivePlaybackMixFragment.this.panoramaView != null && LivePlaybackMixFragment.this.panoramaView.getWinID() == winId) {
                            LivePlaybackMixFragment.this.panoramaView.showBuildSuccess();
                            LivePlaybackMixFragment.this.panoramaView.showLoadingImage();
                        }
                    } else if (progress == -1) {
                        LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                        LivePlaybackMixFragment.this.onStateChanged(winId);
                        LivePlaybackMixFragment.this.showToastResource(StringIds.build_panorama_failed);
                    }
                } else {
                    LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
                    LivePlaybackMixFragment.this.onStateChanged(winId);
                    LivePlaybackMixFragment.this.showToastResource(StringIds.build_panorama_failed);
                }

            }
        };
        ProviderLocator.getChannelProvider().getBuildPanoramaProgress(this.getChannelUuid(winId), this.buildProgressHandler);
    }

    /**
     * processError true is the silent path, used on pause and on state changes. false is used
     * after a finished build. On success with a URL, the URL is stored on the view and in
     * preferences, then loaded.
     */
    private void queryPanoramaUrl(final int winId, final boolean processError) {
        if (this.panoramaUrlHandler != null) {
            this.panoramaUrlHandler.cancel();
            this.panoramaUrlHandler = null;
        }

        this.panoramaUrlHandler = new ErrorHandler() {
            @Override
            public void processMessage(Message msg) {
                if (!isReady()) {
                    return;
                }
                boolean isSuccess = (1 == msg.what);
                if (isSuccess) {
                    String panoramaUrl = (String) msg.obj;
                    if (!TextUtils.isEmpty(panoramaUrl)) {
                        if (getVideoView() != null) {
                            getVideoView().putStringProperty(winId, "PANORAMA_URL", panoramaUrl);
                        }
                        savePanoramaUrl(winId, panoramaUrl);
                        loadPanorama(winId, panoramaUrl, null);
                    } else if (processError) {
                        clearBuildState(winId, false);
                    } else {
                        processBuildFailed(winId, hasPanoramaUrl(winId));
                    }
                } else {
                    if (processError) {
                        // On the silent path, code 16004 is reported to the view as having no
                        // panorama and raises no toast. Any other code is reported as having one
                        // and is toasted.
                        clearBuildState(winId, msg.arg1 != 16004);
                    } else {
                        processBuildFailed(winId, hasPanoramaUrl(winId));
                    }
                    if (!processError || msg.arg1 != 16004) {
                        showToast5(ErrorCodeHelper.getErrorMessage(msg.arg1, getActivity()));
                    }
                }

            }
        };
        if (this.panoramaView != null && winId == this.panoramaView.getWinID() && this.panoramaView.isPanoramaShown()) {
            this.panoramaView.showQueryingUrl();
        }
        ProviderLocator.getChannelProvider().getPanoramaUrl(this.getChannelUuid(winId), this.panoramaUrlHandler);
    }

    final boolean isReversed() {
        // Only a cached status equal to Reverse, ignoring case, counts. A missing channel or
        // channel extra reads as not reversed.
        LCVideoView videoView = this.getVideoView();
        if (videoView == null) {
            return false;
        } else {
            int currentWinId = this.getVideoView().getSelectedWinID();
            DHChannel channel = this.getChannel(currentWinId);
            if (channel == null) {
                return false;
            } else {
                boolean isReserve = false;
                DHChannelExtra channelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
                if (channelExtra != null && DHChannel.OverturnStatus.Reverse.name().equalsIgnoreCase(channelExtra.getOverturnStatus())) {
                    isReserve = true;
                }

                return isReserve;
            }
        }
    }

    private void updateOverturnStatus(int winID) {
        // The device is queried only when the cache says None. The reply is written back as
        // Reverse or Normal, so isReversed can read it without another request. No channel extra
        // means no query.
        final DHChannel channel = this.getChannel(winID);
        if (channel == null) {
            return;
        }

        DHChannelExtra channelExtra = ProviderLocator.getDeviceCacheManager().getChannelExtra(channel.getDeviceId(), channel.getChannelId());
        if (channelExtra != null && DHChannel.OverturnStatus.None.name().equalsIgnoreCase(channelExtra.getOverturnStatus())) {
            ProviderLocator.getChannelProvider().queryOverturnStatus(channel.getUuid(), new ErrorHandler() {
                @Override
                public void processMessage(Message msg) {
                    if (!LivePlaybackMixFragment.this.isReady()) {
                        return;
                    }

                    if (msg.what == 1) {
                        boolean isRevert = (Boolean) msg.obj;
                        ProviderLocator.getDeviceCacheManager().setOverturnStatus(channel.getDeviceId(), channel.getChannelId(),
                                isRevert ? DHChannel.OverturnStatus.Reverse.name() : DHChannel.OverturnStatus.Normal.name());
                    }

                }
            });
        }

    }

    private void savePanoramaUrl(int winID, String panoramaUrl) {
        if (this.getActivity() != null) {
            // This must build the key exactly as restorePanoramaUrl does, or onStateChanged reads
            // back nothing.
            StringBuilder builder = new StringBuilder();
            builder.append(this.getChannelUuid(winID));
            builder.append("PANORAMA_URL");
            builder.append(ProviderLocator.getUserProvider().getUserId());
            String key = builder.toString();
            PlayHelper.savePanoramaUrlForUser(this.getActivity().getApplicationContext(), key, panoramaUrl);
        }
    }

    private void onBuildFinished(int winId) {
        if (this.getVideoView() != null) {
            this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Stopped);
        }

        if (this.panoramaView != null && winId == this.panoramaView.getWinID()) {
            this.panoramaView.showBuildStopped(this.hasPanoramaUrl(winId));
            // removeMessages drops every queued progress poll, whatever window its arg1 names. It
            // only runs when panoramaView is showing this window.
            if (this.messageHandler.hasMessages(MSG_QUERY_PROGRESS)) {
                this.messageHandler.removeMessages(MSG_QUERY_PROGRESS);
            }
        }
        this.stopPtz();
    }

    private void clearBuildState(int winId, boolean hasPanoramaUrl) {
        if (this.getVideoView() == null) {
            return;
        }
        // A null state is neither Building nor Failed, so the next onStateChanged falls through to
        // the URL checks.
        this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", null);
        if (this.panoramaView != null && this.panoramaView.getWinID() == winId) {
            this.panoramaView.showQueryUrlFailed(hasPanoramaUrl);
        }
    }

    /**
     * 加载全景图
     */
    private void loadPanorama(final int winId, final String uri, final String password) {
        // An empty uri shows the no-panorama layout. Otherwise the decrypt key is the password if
        // one is given, else the stored device key, else the serial. The image is cached in memory
        // and on disk.
        Logger2.debug("PTZ", "loadPanorama: winID == " + winId + " panoramaUrl == " + uri);
        if (TextUtils.isEmpty(uri)) {
            if (this.failureMode == UNLOCK_MODE_LOAD_PANORAMA) {
                this.dismissUnlockDialogFor(winId);
            }
            this.panoramaView.showNoPanorama();
        } else {
            String realSN = this.getDeviceSn(winId);
            String thumbnailSN;
            String finalThumbnailSN;
            if (TextUtils.isEmpty(password)) {
                thumbnailSN = ProviderLocator.getDeviceProvider().getDeviceKey(realSN);
                finalThumbnailSN = TextUtils.isEmpty(thumbnailSN) ? realSN : thumbnailSN;
            } else {
                finalThumbnailSN = password;
            }

            Logger2.debug("PTZ", "loadPanorama: ");
            ImageLoader.getInstance().displayImage(uri, new NonViewAware(uri, new ImageSize(this.panoramaView.getPanoramaImageWidth(),
                    this.panoramaView.getPanoramaImageHeight()), ViewScaleType.CROP), this.imageOptions, new ImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    if (LivePlaybackMixFragment.this.getVideoView() != null) {
                        LivePlaybackMixFragment.this.getVideoView().setBooleanProperty(winId, "PANORAMA_HAS_LOADED", false);
                    }

                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (LivePlaybackMixFragment.this.getVideoView() == null) {
                        return;
                    }
                    LivePlaybackMixFragment.this.getVideoView().putStringProperty(winId, "PANORAMA_URL", uri);
                    LivePlaybackMixFragment.this.getVideoView().setBooleanProperty(winId, "PANORAMA_HAS_LOADED", true);
                    if (LivePlaybackMixFragment.this.failureMode == UNLOCK_MODE_LOAD_PANORAMA) {
                        LivePlaybackMixFragment.this.dismissUnlockDialogFor(winId);
                    }

                    // While a build is running on this window, the loaded image is not shown and
                    // the state is not overwritten with Success.
                    if (LivePlaybackMixFragment.this.panoramaView != null && LivePlaybackMixFragment.this.getVideoView() != null && winId == LivePlaybackMixFragment.this.panoramaView.getWinID() && LivePlaybackMixFragment.this.getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.Building) {
                        LivePlaybackMixFragment.this.panoramaView.showPanorama(loadedImage);
                        LivePlaybackMixFragment.this.getVideoView().setSerializableProperty(winId, "BUILD_PANORAMA_STATE", MediaPlayPropertyKey.BuildPanoramaState.Success);
                    }

                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    if (LivePlaybackMixFragment.this.getVideoView() != null) {
                        LivePlaybackMixFragment.this.getVideoView().setBooleanProperty(winId, "PANORAMA_HAS_LOADED", false);
                    }

                    // Load failures are ignored while this window's state is KeyError.
                    if (LivePlaybackMixFragment.this.panoramaView != null && LivePlaybackMixFragment.this.getVideoView() != null && winId == LivePlaybackMixFragment.this.panoramaView.getWinID() && LivePlaybackMixFragment.this.getVideoView().getSerializableProperty(winId, "BUILD_PANORAMA_STATE") != MediaPlayPropertyKey.BuildPanoramaState.KeyError) {
                        if (LivePlaybackMixFragment.this.failureMode == UNLOCK_MODE_LOAD_PANORAMA) {
                            LivePlaybackMixFragment.this.dismissUnlockDialogFor(winId);
                        }

                        LivePlaybackMixFragment.this.processLoadFailed(winId, false);
                        Logger2.debug("PTZ", "onLoadingFailed: ");
                    }

                }

                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (LivePlaybackMixFragment.this.panoramaView != null && winId == LivePlaybackMixFragment.this.panoramaView.getWinID() && LivePlaybackMixFragment.this.panoramaView.isPanoramaShown()) {
                        LivePlaybackMixFragment.this.panoramaView.showLoadingImage();
                    }

                }
            }, new ThumbnailLoadListener(PlayUrlUtils.getDecryptKey(finalThumbnailSN), realSN, new PtzRequestCallback(this, realSN, winId, password)));
        }
    }

    /**
     * 加载全景图失败
     */
    final void processLoadFailed(int winId, boolean keyError) {
        Logger2.debug("PTZ", "processLoadPanoramaFailed: winID = " + winId + " ;keyError = " + keyError);
        if (this.panoramaView != null && this.panoramaView.getWinID() == winId) {
            this.panoramaView.showLoadFailed(keyError);
        }

    }

    /**
     * Builds the pages listed in pageTypes (up to three) and keeps references to the control page
     * widgets that the fragment updates.
     */
    class ControlPagerAdapter extends PagerAdapter {
        private final View ptzPageView;
        private final View panoramaPageView;
        private final View collectionPageView;
        private Rudder rudder;
        private VerticalSeekBar zoomSeekBar;
        private ImageButton zoomInButton;
        private ImageButton zoomOutButton;
        private LinearLayout smartCruiseLayout;
        private LayoutInflater inflater;

        public ControlPagerAdapter() {
            // These three are always null, so inflateIfNull inflates a fresh layout on every
            // instantiateItem. The fragment fields assigned below (rudder, panoramaView,
            // favRecyclerView and the rest) always point at the newest copy.
            this.ptzPageView = null;
            this.panoramaPageView = null;
            this.collectionPageView = null;
        }

        private View inflateIfNull(View view, int layoutRes) {
            if (view == null) {
                view = this.inflater.inflate(layoutRes, null);
            }

            return view;
        }

        @Override
        @TargetApi(16)
        public View instantiateItem(ViewGroup container, int position) {
            Logger2.debug("PTZ", "test ---- instantiateItem: position = " + position);
            if (this.inflater == null) {
                this.inflater = (LayoutInflater) container.getContext().getApplicationContext().getSystemService("layout_inflater");
            }
            View layout = null;

            // pageTypes maps each pager position to a page layout id. It must be rebuilt before
            // the adapter is set or notified, because both getCount and this lookup read it.
            int pageType = LivePlaybackMixFragment.this.pageTypes.get(position);
            if (pageType == LayoutIds.ptz_control_page) {
                layout = this.inflateIfNull(this.ptzPageView, pageType);
                this.rudder = layout.findViewById(ViewIds.rudder);
                this.zoomSeekBar = layout.findViewById(ViewIds.zoom_seekbar);
                this.smartCruiseLayout = layout.findViewById(ViewIds.smart_cruise_layout);
                this.zoomInButton = layout.findViewById(ViewIds.zoom_in);
                this.zoomOutButton = layout.findViewById(ViewIds.zoom_out);
                ImageView collectButton = layout.findViewById(ViewIds.quick_collection);
                LivePlaybackMixFragment.this.panoramaButton = collectButton;
                LivePlaybackMixFragment.this.setEnabledWithAlpha(LivePlaybackMixFragment.this.panoramaButton, LivePlaybackMixFragment.this.isPlaying());
                boolean appTypeOne = ProviderLocator.getAppProvider().getAppType() == 1;
                collectButton.setVisibility(LivePlaybackMixFragment.this.collectionSupported && !appTypeOne ? 0 : 8);
                collectButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LivePlaybackMixFragment.this.loadFavoritePoints();
                    }
                });
                this.rudder.setControlEnabled(LivePlaybackMixFragment.this.isPlaying());
                this.rudder.setRudderListener(new PtzRudderListener());
                DHChannel dhChannel = getChannel(LivePlaybackMixFragment.this.selectedWinId);
                DHDevice dhDevice = getDevice(selectedWinId);
                // Four-direction support is only turned on here; updateOptions can also turn it
                // off.
                if (MediaPlayFuncSupportUtils.isSupportFourDirection(dhChannel, dhDevice)) {
                    rudder.setSupportFourDirection(true);
                }
                // With zoom support, the saved zoom is shown first and then refreshed from the
                // device.
                if (MediaPlayFuncSupportUtils.isSupportZoomFocus(dhChannel, dhDevice)) {
                    smartCruiseLayout.setVisibility(View.VISIBLE);
                    updateSeekProgress();
                    subscribeChannel();
                } else {
                    smartCruiseLayout.setVisibility(View.GONE);
                }
                boolean playing = LivePlaybackMixFragment.this.isPlaying();
                // This goes through the outer pagerAdapter field rather than this. Both are the
                // same object because resetPagerAdapter and initView assign the field before
                // calling setAdapter.
                LivePlaybackMixFragment.this.pagerAdapter.zoomOutButton.setEnabled(playing);
                LivePlaybackMixFragment.this.pagerAdapter.zoomOutButton.setAlpha(playing ? 1.0F : 0.3F);
                LivePlaybackMixFragment.this.pagerAdapter.zoomInButton.setEnabled(playing);
                LivePlaybackMixFragment.this.pagerAdapter.zoomInButton.setAlpha(playing ? 1.0F : 0.3F);
                this.zoomInButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LivePlaybackMixFragment.this.onZoomClick(true);
                    }
                });
                this.zoomOutButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LivePlaybackMixFragment.this.onZoomClick(false);
                    }
                });
                this.zoomSeekBar.setEnabled(playing);
                this.zoomSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Progress 0..100 maps back to a 0..1 zoom, so 70 sends 0.7. The zoom is
                        // sent only when the drag ends.
                        sendZoom("cover", seekBar.getProgress() / 100.0);
                    }
                });
            } else if (pageType == LayoutIds.ptz_panorama_page) {
                layout = this.inflateIfNull(this.panoramaPageView, pageType);
                LivePlaybackMixFragment.this.panoramaView = layout.findViewById(ViewIds.panorama_view);
                LivePlaybackMixFragment.this.panoramaView.setPanoramaListener(LivePlaybackMixFragment.this);
                int screenWidth = layout.getResources().getDisplayMetrics().widthPixels;
                LivePlaybackMixFragment.this.panoramaView.setScreenWidth(screenWidth);
            } else if (pageType == LayoutIds.ptz_collection_page) {
                layout = this.inflateIfNull(this.collectionPageView, pageType);
                ImageView addButton = layout.findViewById(ViewIds.add_collection);
                ImageView favoriteButton = layout.findViewById(ViewIds.collection_setting);
                TextView cruiseText = layout.findViewById(ViewIds.timed_cruise);
                RelativeLayout cruiseLayout = layout.findViewById(ViewIds.timed_cruise_layout);
                LivePlaybackMixFragment.this.loadingBar = layout.findViewById(ViewIds.collection_progress);
                LivePlaybackMixFragment.this.emptyFavText = layout.findViewById(ViewIds.collection_empty);
                LivePlaybackMixFragment.this.favRecyclerView = layout.findViewById(ViewIds.collection_list);
                LivePlaybackMixFragment.this.cruiseLayout = cruiseLayout;
                LivePlaybackMixFragment.this.favoriteButton = favoriteButton;
                LivePlaybackMixFragment.this.addFavoriteButton = addButton;
                DHChannel channel = LivePlaybackMixFragment.this.getChannel(LivePlaybackMixFragment.this.selectedWinId);
                LivePlaybackMixFragment.this.updateCruiseVisibility(LivePlaybackMixFragment.this.getChannel(LivePlaybackMixFragment.this.selectedWinId));
                // This applies the same rule as updateCruiseVisibility, but the click listener is
                // attached only at inflate time. A channel that becomes eligible later gets no
                // listener until the page is inflated again.
                boolean cruiseEnabled = true;
                if (LivePlaybackMixFragment.this.timedCruiseSupported) {
                    if (ProviderLocator.getAppProvider().getAppType() == 1) {
                        cruiseEnabled = MediaPlayFuncSupportUtils.isSupportFunction(channel, DHDevice.Function.seniorConfigure);
                    } else if (channel == null || channel.isShared()) {
                        cruiseEnabled = false;
                    }

                    if (channel != null && cruiseEnabled) {
                        cruiseText.setOnClickListener(LivePlaybackMixFragment.this.pagerAdapter.buttonClickListener);
                    }
                }
                LinearLayoutManager layoutManager = new LinearLayoutManager(LivePlaybackMixFragment.this.getActivity());
                layoutManager.setOrientation(0);
                LivePlaybackMixFragment.this.favRecyclerView.setLayoutManager(layoutManager);
                ViewGroup.LayoutParams layoutParams = LivePlaybackMixFragment.this.favRecyclerView.getLayoutParams();
                // Integer math runs left to right. A 1080 px wide screen gives 1080 * 2 / 5 = 432,
                // then 432 * 9 / 16 = 243 px: a 16:9 height for two fifths of the screen width.
                layoutParams.height = layout.getResources().getDisplayMetrics().widthPixels * 2 / 5 * 9 / 16;
                LivePlaybackMixFragment.this.favRecyclerView.setLayoutParams(layoutParams);
                addButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (getVideoView() == null) {
                            return;
                        }

                        final int winId = getVideoView().getSelectedWinID();
                        ArrayList favPoints = (ArrayList) getVideoView().getSerializableProperty(winId, "COLLECTION_POINT_INFOS");
                        // Same limit and snapshot flow as addFavoritePoint.
                        if (favPoints != null && favPoints.size() >= 6) {
                            showToastResource(StringIds.collection_point_limit);
                            return;
                        }
                        if (ProviderLocator.getFuncControlProvider().isSnapshotEnabled()) {
                            final String snapPath = ProviderLocator.getAppProvider().getSnapshotDir() + "temp_fav_point.jpg";
                            getVideoView().snapPic(winId, new DeviceCommand(snapPath, false, new CommandResultCallback() {
                                @Override
                                public void onSuccess(int resultWinId, String path) {
                                    if (resultWinId != winId) {
                                        return;
                                    }
                                    String picture = null;
                                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                                    Bitmap bitmap = BitmapUtils.decodeFile(path);
                                    if (bitmap != null) {
                                        bitmap.compress(Bitmap.CompressFormat.JPEG, 70, stream);
                                        picture = Base64Utils.encode(stream.toByteArray());
                                    } else {
                                        Logger2.debug("", "mBitmap == null");
                                    }
                                    showAddFavoriteDialog(favRecyclerView, favAdapter, picture);
                                }

                                @Override
                                public void onFailure(int resultWinId) {
                                    if (resultWinId != winId) {
                                        return;
                                    }
                                    showAddFavoriteDialog(favRecyclerView, favAdapter, "");
                                }
                            }));
                        } else {
                            showAddFavoriteDialog(favRecyclerView, favAdapter, "");
                        }
                    }
                });
                favoriteButton.setOnClickListener(LivePlaybackMixFragment.this.pagerAdapter.buttonClickListener);
            }
            container.addView(layout);
            return layout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return LivePlaybackMixFragment.this.pageTypes.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        public void releaseRudder() {
            Rudder rudder = this.rudder;
            if (rudder != null) {
                rudder.release();
            }
        }

        class PtzRudderListener implements Rudder.RudderListener {
            PtzRudderListener() {
            }

            @Override
            public void onTouchStart() {
                // The player is stopped and swiping is locked so that dragging the rudder doesn't
                // turn the page. onTouchEnd unlocks it.
                LivePlaybackMixFragment.this.stopVideoPlayer();
                LivePlaybackMixFragment.this.viewPager.setLocked(true);
            }

            @Override
            public void onTap(Direction direction) {
                LivePlaybackMixFragment.this.sendPtzMove(direction, PtzReqParams.Duration.Short, false);
            }

            @Override
            public void onTouchEnd() {
                LivePlaybackMixFragment.this.stopPtz();
                LivePlaybackMixFragment.this.viewPager.setLocked(false);
            }

            @Override
            public void onDirectionChanged(Direction direction) {
                Logger2.debug("PTZ", "direction == " + direction);
                // Releasing the stick (null direction) after a move sends a Stop for the last
                // direction. A new direction starts a Long move. Repeating the same direction
                // sends nothing.
                if (direction == null && ControlPagerAdapter.this.lastDirection != null) {
                    LivePlaybackMixFragment.this.sendPtzMove(ControlPagerAdapter.this.lastDirection, PtzReqParams.Duration.Short, true);
                    ControlPagerAdapter.this.lastDirection = null;
                } else if (direction != ControlPagerAdapter.this.lastDirection) {
                    ControlPagerAdapter.this.lastDirection = direction;
                    LivePlaybackMixFragment.this.sendPtzMove(direction, PtzReqParams.Duration.Long, false);
                }

            }
        }

        Direction lastDirection;
        private final View.OnClickListener buttonClickListener;

        private void openCollectionSettings(String deviceSnCode, int channelIndex, ArrayList<FavAdapterItemBean> favPoints) {
            // A null or empty list opens nothing. The result returns with request code 256.
            if (favPoints == null || favPoints.size() == 0) {
                return;
            }

            Intent intent = new Intent();
            intent.setClass(LivePlaybackMixFragment.this.getActivity(), CollectionPointSettingActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("fav_point_list", favPoints);
            bundle.putString("DEVICE_SNCODE", deviceSnCode);
            bundle.putInt("CHANNEL_INDEX", channelIndex);
            intent.putExtras(bundle);
            LivePlaybackMixFragment.this.startActivityForResult(intent, 256);
        }

        {
            // The instance initializer runs before the constructor body, so buttonClickListener
            // exists before instantiateItem attaches it.
            this.lastDirection = null;
            this.buttonClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int viewId = v.getId();
                    if (viewId == ViewIds.collection_setting) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (!isReady()) {
                            return;
                        }
                        if (getVideoView() == null) {
                            return;
                        }

                        BasePlaySource playSource = (BasePlaySource) getVideoView().getPlaySource(getVideoView().getSelectedWinID());
                        if (playSource != null) {
                            int currentWinId = getVideoView().getSelectedWinID();
                            ArrayList<FavAdapterItemBean> points = (ArrayList) getVideoView().getSerializableProperty(currentWinId, "COLLECTION_POINT_INFOS");
                            openCollectionSettings(playSource.getDeviceSn(), playSource.getChannelIndex(), points);
                        }
                    } else if (viewId == ViewIds.timed_cruise) {
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }
                        if (!isReady()) {
                            return;
                        }

                        if (getVideoView() == null) {
                            return;
                        }
                        DHChannel channel = (DHChannel) getVideoView().getSerializableProperty(getVideoView().getSelectedWinID(), "channelInfo");
                        if (channel == null) {
                            return;
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("device_id", channel.getDeviceId());
                        bundle.putString("channel_id", channel.getChannelId());
                        // Request code 257 goes in the bundle and is also passed as the navigation
                        // request code.
                        bundle.putInt("request_code", 257);
                        ARouter.getInstance().build("/DHDeviceModule/activity/SmartCruiseActivity").with(bundle)
                                .navigation(getActivity(), bundle.getInt("request_code"));
                    }
                }
            };
        }
    }

    /**
     * Receives the page layout id after every page update.
     */
    public interface PageChangeCallback {
        void onPageChanged(int pageType);
    }
}
