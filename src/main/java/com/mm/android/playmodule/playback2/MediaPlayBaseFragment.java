/*
 * Base fragment for playback screens built on an LCVideoView. onCreate creates the message handler
 * and permission helper, then calls initData, createPresenter and createPlayConfig in that order.
 * onCreateView asks subclasses for the root view, title bar, video view and controller, then calls
 * initVideoView and initViews. Most player and cover callbacks are empty hooks; the ones with
 * bodies re-run the P2P login after one player error, count received bytes, and drive recording,
 * snapshots, password dialogs and orientation requests. A wake lock is held from onResume to
 * onPause, and onDestroyView and onDestroy release the video view, listeners, dialog, sound player
 * and pending messages.
 */
package com.mm.android.playmodule.playback2;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import app.provider.ProviderLocator;
import app.login.UserSessionApi;
import app.resource.CommonStringIds;
import app.resource.task.TaskExecutor2;

import com.lorreno.lcsdk.LCSDK_Login;
import com.lorreno.videoview.CoverViewAdapter;
import com.lorreno.videoview.EventID;
import com.lorreno.videoview.LCChannel;
import com.lorreno.videoview.LCVideoView;
import com.lorreno.videoview.LoginHelper;
import com.lorreno.videoview.PageChange;
import com.lorreno.videoview.PlaySource;
import com.lorreno.videoview.PlayerCallbackAdapter;
import com.lorreno.videoview.PlayerListener;
import com.lorreno.videoview.RestApiInitializer;
import com.lorreno.videoview.SnapshotCommand;
import com.lorreno.videoview.command.CommandRequest;
import com.lorreno.videoview.command.DevRecordCamera;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.base.mvp.Presenter;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.ServerInfo;
import com.mm.android.mobilecommon.eventbus.event.TalkEvents;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DialogManager;
import com.mm.android.mobilecommon.utils.DialogUtils;
import com.mm.android.mobilecommon.utils.ErrorFilter;
import com.mm.android.mobilecommon.utils.ErrorReporter;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.utils.StorageUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import com.mm.android.playmodule.DialogStyleIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.PlayModuleStyleIds;
import com.mm.android.playmodule.player.PlayCoverView.CoverEventListener;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.handler.ActivityHandler;
import com.mm.android.playmodule.liveplaybackmix.model.IntHolder;
import com.mm.android.playmodule.player2.Lifecycle;
import com.mm.android.playmodule.player2.OrientationWatcher;
import com.mm.android.playmodule.player2.PlayerBase;
import com.mm.android.playmodule.presenter.BasePresenter;
import com.mm.android.playmodule.utils.MediaPlayStatsLogger;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.SoundEffectPlayer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class MediaPlayBaseFragment<T extends Presenter> extends BaseFragment implements CommonTitle.OnTitleClickListener, CoverEventListener, PlayerListener, PlayerBase, MvpView {
    /**
     * Lifecycle objects told of pause and destroy. Only addPlayerListener adds to it, and only
     * onCreate calls that, with playConfig. onDestroy sets it to null, so every use checks for
     * null first.
     */
    private ArrayList<Lifecycle> listeners = new ArrayList<>();
    /**
     * Dialog shown by showTransparentDialog. The handler dismisses it on message 257 but keeps the
     * reference; the next show replaces it, and onDestroy dismisses and clears it.
     */
    private Dialog loadingDialog;
    protected PermissionHelper activityRegister;
    /**
     * Chooses between the full-screen and normal dialog styles when showTransparentDialog builds
     * its dialog.
     */
    protected boolean fullScreenDialog;
    protected PlayerCallbackAdapter playController;
    protected T presenter;
    /**
     * True from onDestroyView until the next onCreateView; isActive reads it so callbacks that
     * arrive during teardown can see the view is gone.
     */
    protected boolean viewDestroyed = false;
    /**
     * Whether the screen is laid out in landscape; subclasses keep it up to date.
     */
    protected boolean isLandscape;
    protected LCVideoView videoView;
    /**
     * Built by the subclass in onCreate and registered as a lifecycle listener, so it receives
     * onPause at registration and onDestroy in onDestroy.
     */
    private BasePresenter playConfig;
    private CommonTitle titleBar;
    /**
     * Created in onCreate before super.onCreate; onDestroy removes every pending message and
     * callback.
     */
    private Handler handler;
    /**
     * Built lazily by updateOrientationListener. onDestroyView disables it and drops it, so the
     * next hideControls builds a fresh one.
     */
    private OrientationWatcher orientationListener;
    /**
     * Acquired in onResume and released in onPause; null while the fragment is paused.
     */
    private PowerManager.WakeLock wakeLock;
    /**
     * Sound player recreated in each onCreateView with the snapshot sound loaded; exposed to
     * subclasses through getMediaHelper.
     */
    private SoundEffectPlayer mediaHelper;
    /**
     * While true, applyOrientation returns without requesting any orientation.
     */
    private boolean orientationLocked;
    private View rootView;
    /**
     * Set by onPlayerInit and cleared only by clearTransitioning. While it is set, hideControls,
     * resumePlayback and applyOrientation do nothing.
     */
    private boolean transitioning = false;

    /**
     * Appends the listener, then calls onPause on each non-null listener in the list, the new one
     * included. After onDestroy the list is null and the call does nothing.
     */
    private void addPlayerListener(Lifecycle lifecycle) {
        if (this.listeners != null) {
            this.listeners.add(lifecycle);
            for (Lifecycle li : this.listeners) {
                if (li != null) {
                    li.onPause();
                }
            }
        }
    }

    /**
     * A null title bar is skipped, so createTitleBar may return null.
     */
    protected void bindTitle(CommonTitle commonTitle) {
        if (commonTitle != null) {
            commonTitle.setOnTitleClickListener(this);
        }
    }

    /**
     * Package-private counterpart of onPlayerInit; it lifts the guard on orientation changes and
     * on the orientation watcher.
     */
    void clearTransitioning() {
        this.transitioning = false;
    }

    private void disableOrientationListener() {
        if (this.orientationListener != null) {
            this.orientationListener.disable();
        }
    }

    private boolean isTransitioning() {
        return this.transitioning;
    }

    /**
     * Runs only while the fragment is added. It replaces any showing dialog, builds a new one in
     * the style chosen by fullScreenDialog, and schedules its own dismissal. alpha and colorRes
     * are used only when useBackground is true. Example: showDefaultTransparentDialog passes
     * false, 0, 0, 500, which gives a plain transparent dialog dismissed after 500 ms.
     */
    private void showTransparentDialog(boolean useBackground, float alpha, int colorRes, long delayMillis) {
        if (isAdded()) {
            // The condition holds only when a dialog exists and is showing. A dialog that exists
            // but is hidden is simply overwritten by the new one.
            if (!(this.loadingDialog == null || !this.loadingDialog.isShowing() || this.loadingDialog == null)) {
                this.loadingDialog.dismiss();
                this.loadingDialog = null;
            }
            if (this.fullScreenDialog) {
                this.loadingDialog = new Dialog(getActivityOrNull(), DialogStyleIds.full_screen_dialog_style);
            } else {
                this.loadingDialog = new Dialog(getActivityOrNull(), DialogStyleIds.normal_dialog_style);
            }
            // "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE. Inflating with a
            // null parent means the root's layout parameters from the XML are not applied.
            View inflate = ((LayoutInflater) getActivityOrNull().getSystemService("layout_inflater")).inflate(LayoutIds.transparent_dialog_layout, null, false);
            if (useBackground) {
                inflate.setBackgroundColor(getResources().getColor(colorRes));
                inflate.setAlpha(alpha);
            }
            this.loadingDialog.setContentView(inflate);
            // getWindow can be null, so the fade animation is set only when a window exists.
            if (this.loadingDialog.getWindow() != null) {
                this.loadingDialog.getWindow().setWindowAnimations(DialogStyleIds.dialog_fade_anim_style);
            }
            this.loadingDialog.show();
            // Message 257 dismisses the dialog after the delay
            this.handler.sendEmptyMessageDelayed(257, delayMillis);
        }
    }

    /**
     * Creates the watcher on the application context with argument 3 the first time. It then
     * enables it only when the device can detect orientation, and disables it otherwise.
     */
    private void updateOrientationListener() {
        if (this.orientationListener == null) {
            this.orientationListener = new OrientationWatcher(ProviderLocator.getAppProvider().getAppContext(), 3);
        }
        if (this.orientationListener.canDetectOrientation()) {
            this.orientationListener.enable();
        } else {
            this.orientationListener.disable();
        }
    }

    /**
     * Event-bus subscriber with no thread mode, so it runs on the posting thread. The held value
     * goes through applyOrientation and faces the same attachment, transition and lock guards.
     */
    @Subscribe
    public void OnOrientationChangedEvent(IntHolder intHolder) {
        applyOrientation(intHolder.getValue());
    }

    /**
     * Subclasses that keep their presenter in the presenter field create it here.
     */
    protected void createPresenter() {
    }

    /**
     * Reads the fragment arguments; runs in onCreate before the presenters are created.
     */
    protected void initData() {
    }

    /**
     * Called once in onCreate, after createPresenter. The result is registered as a lifecycle
     * listener at once.
     */
    protected abstract BasePresenter createPlayConfig();

    /**
     * First step of onCreateView; the returned view is passed to createTitleBar and
     * createVideoView and becomes the fragment's view.
     */
    protected abstract View createRootView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle);

    /**
     * May return null, because bindTitle skips a null title.
     */
    protected abstract CommonTitle createTitleBar(View view);

    /**
     * Receives the video view created just before. onDestroyView calls onReady on the result
     * without a null check, so it must not be null.
     */
    protected abstract PlayerCallbackAdapter createVideoController(LCVideoView lcVideoView);

    /**
     * onDestroyView calls uninit on the result without a null check, so it must not be null.
     */
    protected abstract LCVideoView createVideoView(View view);

    @Override
    public void finish() {
    }

    @Override
    public Context getContext2() {
        return getActivityOrNull();
    }

    @Override
    public FragmentActivity getHostActivity() {
        return getActivityOrNull();
    }

    public Handler getHandler() {
        return this.handler;
    }

    public LCVideoView getVideoView() {
        return this.videoView;
    }

    public View getRootView() {
        return this.rootView;
    }

    /**
     * When isFullscreen holds and no transition is running, it creates or re-enables the
     * orientation watcher. resumePlayback does the opposite.
     */
    @Override
    public void hideControls() {
        if (isFullscreen() && !isTransitioning()) {
            updateOrientationListener();
        }
    }

    /**
     * Dismisses every visible dialog fragment tracked by the host, which is cast to
     * BaseFragmentActivity. dismissAllowingStateLoss lets this run from onDestroyView after state
     * may have been saved.
     */
    @Override
    public void hideMenu() {
        List<BaseDialogFragment> listeners2;
        if (getActivityOrNull() != null && (listeners2 = ((BaseFragmentActivity) getActivityOrNull()).getDialogs()) != null) {
            for (BaseDialogFragment activityListener : listeners2) {
                if (activityListener.isVisible()) {
                    activityListener.dismissAllowingStateLoss();
                }
            }
        }
    }

    /**
     * True only while the view exists and the fragment is added to a non-null activity.
     */
    @Override
    public boolean isActive() {
        return !this.viewDestroyed && isAdded() && getActivityOrNull() != null;
    }

    /**
     * Stricter than isFullscreen: it also needs PlayHelper to report a visible encryption dialog
     * for the activity.
     */
    public boolean isFullScreen() {
        return isFullscreen() && PlayHelper.isEncryptDialogVisible(getActivityOrNull());
    }

    /**
     * True whenever an activity is present and the fragment is added; no screen layout state is
     * read.
     */
    @Override
    public boolean isFullscreen() {
        if (getActivityOrNull() == null) {
            return false;
        }
        return isAdded();
    }

    /**
     * The base class never consumes back presses; subclasses override this to keep a back press.
     */
    @Override
    public boolean isInterceptingBack() {
        return false;
    }

    /** Whether the fragment can still touch its views; see isActive. */
    public boolean isFragmentReady() {
        return isActive();
    }

    /** Back was pressed: true when the fragment used it; see isInterceptingBack. */
    public boolean handleBackPressed() {
        return isInterceptingBack();
    }

    public boolean isOrientationLocked() {
        return this.orientationLocked;
    }

    /**
     * The duration is whole seconds, truncated; a start 10,999 ms ago gives 10. The thumbnail path
     * swaps every ".mp4" for ".jpg". When path is null, no file is renamed but both new paths are
     * still returned, video first.
     */
    protected String[] renameRecordFile(long startTime, String path) {
        int duration = (int) ((System.currentTimeMillis() - startTime) / 1000);
        Logger2.debug("recordTime", "renameRecordFile: " + duration);
        String recordPath = ProviderLocator.getAppProvider().buildRecordFilePath(path, duration);
        String thumbPath = recordPath.replace(".mp4", ".jpg");
        if (path != null) {
            FileUriUtils.renameFile(path.replace(".mp4", ".jpg"), thumbPath);
            // The thumbnail is renamed first, while path still names the old video file from which
            // its old name is derived.
            FileUriUtils.renameFile(path, recordPath);
        }
        return new String[]{recordPath, thumbPath};
    }

    @Override
    public void onActionClick(int winId) {
    }

    /**
     * Registers the class name with DialogManager; onDetach removes the same tag.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        DialogManager.addTag(getClass().getName());
    }

    @Override
    public void onBadFile(int winId) {
    }

    @Override
    public void onBufferingEnded(int winId) {
    }

    @Override
    public void onBufferingStarted(int winId) {
    }

    @Override
    public void onConnectingClick(int winId) {
    }

    @Override
    public void onCoverButtonClick(int winId, String text) {
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void onCreate(Bundle bundle) {
        // getActivityOrNull is read here, before super.onCreate; the fragment is already attached
        // by this point.
        this.handler = new ActivityHandler(getActivityOrNull()) {

            @Override
            public void onActivityMessage(Message msg) {
                // Dismisses without nulling the field; showTransparentDialog replaces the dialog
                // on its next call.
                if (msg.what == 257 && MediaPlayBaseFragment.this.loadingDialog != null) {
                    MediaPlayBaseFragment.this.loadingDialog.dismiss();
                }
                // Every message, 257 included, is passed on to the subclass.
                MediaPlayBaseFragment.this.handleMessage(msg);
            }
        };
        super.onCreate(bundle);
        this.activityRegister = new PermissionHelper(this);
        // initData runs before both presenter factories, so they can use the data it loaded.
        initData();
        createPresenter();
        this.playConfig = createPlayConfig();
        addPlayerListener(this.playConfig);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.viewDestroyed = false;
        // The order matters: the controller is built from the video view, and initVideoView and
        // initViews run last so they can use every field set above.
        this.rootView = createRootView(layoutInflater, viewGroup, bundle);
        this.titleBar = createTitleBar(this.rootView);
        bindTitle(this.titleBar);
        this.videoView = createVideoView(this.rootView);
        this.playController = createVideoController(this.videoView);
        initVideoView(this.videoView);
        initViews(this.rootView);
        // A view recreated after onDestroyView would otherwise keep an earlier sound player, since
        // only onDestroy releases it.
        if (this.mediaHelper != null) {
            this.mediaHelper.release();
        }
        this.mediaHelper = new SoundEffectPlayer(getActivityOrNull());
        this.mediaHelper.loadSound(0, PlayModuleStyleIds.snapshot_sound);
        setLoadingCancelable(false);
        return this.rootView;
    }

    @Override
    public void onDestroy() {
        // Each listener gets onDestroy. The list is then nulled, so a later addPlayerListener does
        // nothing.
        if (this.listeners != null) {
            for (Lifecycle li : this.listeners) {
                if (li != null) {
                    li.onDestroy();
                }
            }
            this.listeners.clear();
            this.listeners = null;
        }
        if (this.loadingDialog != null) {
            this.loadingDialog.dismiss();
            this.loadingDialog = null;
        }
        if (this.mediaHelper != null) {
            this.mediaHelper.release();
        }
        if (this.handler != null) {
            // A null token removes every pending message, including a delayed 257, so
            // handleMessage is not reached after destroy.
            this.handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Set first, so isActive already returns false for callbacks that arrive during the
        // teardown below.
        this.viewDestroyed = true;
        if (this.presenter != null) {
            this.presenter.destroy();
        }
        MediaPlayStatsLogger.logInfo("fragment_on_destroy_view_begin_time");
        hideMenu();
        // The watcher is disabled and dropped, so a later hideControls creates a new one on the
        // application context.
        disableOrientationListener();
        this.orientationListener = null;
        // The video view is uninitialised and the controller told onReady before
        // super.onDestroyView removes the views.
        this.videoView.uninit();
        this.playController.onReady();
        super.onDestroyView();
        MediaPlayStatsLogger.logInfo("fragment_on_destroy_view_end_time");
    }

    @Override
    public void onDetach() {
        // Pairs with the tag added in onAttach.
        DialogManager.removeTag(getClass().getName());
        super.onDetach();
    }

    protected void onNetworkConnected(String networkName, String networkType) {
    }

    protected void onNetworkDisconnected(String networkName) {
    }

    /**
     * Runs on the main thread and acts only when isFullscreen holds or the fragment is visible. On
     * connection, a "WIFI" type closes the alert dialog. onNetworkConnected is called only if
     * ClickUtils also reports a network; disconnections are passed on with no check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetWorkChangeEvent(TalkEvents talkEvents) {
        if (isFullscreen() || isVisible()) {
            if (talkEvents.connected) {
                if (TextUtils.equals(talkEvents.networkType, "WIFI")) {
                    DialogUtils.dismissAlertDialog(getActivityOrNull());
                }
                if (ClickUtils.isNetworkAvailable(ProviderLocator.getAppProvider().getAppContext())) {
                    onNetworkConnected(talkEvents.networkName, talkEvents.networkType);
                }
            } else {
                onNetworkDisconnected(talkEvents.networkName);
            }
        }
    }

    @Override
    public void onPause() {
        // The lock is released before super.onPause, so the screen lock is not held while paused.
        if (this.wakeLock != null) {
            this.wakeLock.release();
            this.wakeLock = null;
        }
        super.onPause();
        // Uses the same simple class name as onPageStart in onResume, so the two statistics calls
        // match.
        ProviderLocator.getStatisticsProvider().onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onPauseResume(int winId) {
    }

    @Override
    public void onPlayFinished(int winId) {
    }

    @Override
    public void onPlayPaused(int winId) {
    }

    @Override
    public void onPlayResumed(int winId) {
    }

    @Override
    public void onPlayRetry(int winId) {
    }

    @Override
    public void onPlayStopped(int winId) {
    }

    @Override
    public void onPlayerInit() {
        // Starts the transition guard; nothing in this class clears it except clearTransitioning.
        this.transitioning = true;
    }

    @Override
    public void onPlayerReady(int winId) {
    }

    @Override
    public void onPlayerTime(int winId, long time) {
    }

    @Override
    public void onEventOccurred(EventID eventId, int winId, int code, Object data) {
        // Only player-error events with code 99 are handled, and their data is cast to String.
        // Other events and codes are ignored.
        if (eventId == EventID.PLAYER_ERROR_CALL_BACK && code == 99) {
            String error = (String) data;
            // A reportable error goes to ErrorReporter. The value "-2" re-runs the P2P login on a
            // background task. Any other value is dropped.
            if (ErrorFilter.isReportableError(error)) {
                ErrorReporter.report(error);
            } else if (TextUtils.equals(error, "-2")) {
                // Re-initialize the P2P login with the current server configuration
                TaskExecutor2.execute(new Runnable() {
                    @Override
                    public void run() {
                        // Each "p2p" entry overwrites the P2P host, port and key pair, and each
                        // "pss" entry overwrites the relay host and port, so the last entry of
                        // each type wins. Other types are ignored. A null list, or one without
                        // such entries, leaves empty strings and zero ports.
                        List<ServerInfo> serverList = ProviderLocator.getServerProvider().getServerInfoList();
                        UserSessionApi userSession = ProviderLocator.getUserSessionApi();
                        // The REST host is set up before the SDK login below.
                        RestApiInitializer.init(userSession.getRestHost());
                        boolean useAccessKey = false;
                        String p2pHost;
                        int p2pPort;
                        String relayHost;
                        int relayPort;
                        String accessKey;
                        String secretKey;
                        if (serverList != null) {
                            p2pHost = "";
                            relayHost = "";
                            accessKey = "";
                            secretKey = "";
                            p2pPort = 0;
                            relayPort = 0;
                            for (ServerInfo info : serverList) {
                                if (info.getType().equals("p2p")) {
                                    p2pHost = info.getIp();
                                    p2pPort = info.getPort();
                                    secretKey = info.getP2pSK();
                                    accessKey = info.getP2pAK();
                                    continue;
                                }
                                if (info.getType().equals("pss")) {
                                    relayHost = info.getIp();
                                    relayPort = info.getPort();
                                }
                            }
                        } else {
                            p2pHost = "";
                            relayHost = "";
                            accessKey = "";
                            secretKey = "";
                            p2pPort = 0;
                            relayPort = 0;
                        }
                        String account = userSession.getAccount();
                        PreferenceHelper.getInstance(MediaPlayBaseFragment.this.getHostActivity()).getBoolean("isP2pPlay", true);
                        // Login mode 1 selects the key-pair login. The same flag is the default
                        // for the stored relay preference: with mode 1 and no stored value,
                        // isP2pRelay is true, and otherwise false.
                        if (ProviderLocator.getAppProvider().getP2pLoginMode() == 1) {
                            useAccessKey = true;
                        }
                        boolean isP2pRelay = PreferenceHelper.getInstance(MediaPlayBaseFragment.this.getHostActivity()).getBoolean("isP2pRelay", useAccessKey);
                        if (!useAccessKey) {
                            // An account starting with "token/" loses that prefix and gets a fixed
                            // path prefix instead; other accounts are used unchanged.
                            String loginName = account.startsWith("token/")
                                    ? "LeChange\\Base\\phone\\lcbaseapp\\" + account.replace("token/", "") : account;
                            LCSDK_Login.getInstance().initSDK();
                            // Both branches initialise the SDK and pass the same hosts, ports and
                            // relay flag. Only the credentials differ: the login name and session
                            // password here, the access key and secret key below.
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pHost, p2pPort, relayHost, relayPort, loginName, userSession.getPassword(), isP2pRelay);
                        } else {
                            LCSDK_Login.getInstance().initSDK();
                            LCSDK_Login.getInstance().initP2PSeverAfterSDK(p2pHost, p2pPort, relayHost, relayPort, accessKey, secretKey, isP2pRelay);
                        }
                        // Runs after either branch, with the unmodified account name rather than
                        // the derived login name.
                        LoginHelper.init(ProviderLocator.getAppProvider().getAppId(), userSession.getAccount(), userSession.getPassword());
                    }
                });
            }
        }
    }

    /**
     * Counts received bytes by source type. An LCChannel source counts under "p2pLive" and a
     * DevRecordCamera source under "p2pRecord"; the live check comes first. A null source or any
     * other type is not counted.
     */
    @Override
    public void onReceiveData(int winId, int length) {
        boolean isRecord;
        boolean isLive;
        PlaySource playSource = this.videoView.getPlaySource(winId);
        if (playSource == null) {
            isRecord = false;
        } else {
            isRecord = playSource instanceof DevRecordCamera;
        }
        if (playSource == null) {
            isLive = false;
        } else {
            isLive = playSource instanceof LCChannel;
        }
        if (isLive) {
            PlayHelper.addFlowDataLength("p2pLive", winId, this.videoView, length);
        } else if (isRecord) {
            PlayHelper.addFlowDataLength("p2pRecord", winId, this.videoView, length);
        }
    }

    @Override
    public void onRecordStarted(int winId) {
    }

    @Override
    public void onRecordStopped(int winId) {
    }

    @Override
    public void onFullScreenChanged(int winId, boolean state) {
    }

    @Override
    public void onResolutionChanged(int winId, int width, int height) {
    }

    @Override
    public void onResume() {
        if (getActivityOrNull() != null) {
            // "power" is the value of Context.POWER_SERVICE. The lock is taken only when an
            // activity is present, and onPause releases it.
            this.wakeLock = ((PowerManager) getActivityOrNull().getSystemService("power")).newWakeLock(536870922, "LorreNo.MediaPlayBaseFragment");
            this.wakeLock.acquire();
        }
        super.onResume();
        // Page-start statistics keyed by the simple class name, matched by onPageEnd in onPause.
        ProviderLocator.getStatisticsProvider().onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onSeekStarted(int winId) {
    }

    @Override
    public void onSoundChanged(int winId, boolean state) {
    }

    @Override
    public void onStreamClosed(int winId) {
    }

    @Override
    public void onStreamConnected(int winId) {
    }

    @Override
    public void onStreamReconnecting(int winId) {
    }

    @Override
    public void onStreamStopped(int winId) {
    }

    @Override
    public void onErrorCodeReported(int winId, String state, int code) {
    }

    @Override
    public void onVideoStateChanged(int winId, boolean b1, boolean b2) {
        // Passes the state on with the encrypt_key_tip resource id, so PlayHelper updates the
        // encryption dialog for that window.
        onVideoSizeChanged(winId, PlayModuleResourceIds2.encrypt_key_tip, b1, b2);
    }

    @Override
    public void onWarningClick(int winId) {
    }

    @Override
    public void onWindowClosed(int winId) {
    }

    @Override
    public void onPageSwitched(int winId, int from, int to, PageChange change) {
    }

    @Override
    public void onPageChanged(int winId, int from, int to, PageChange change) {
    }

    @Override
    public void onWindowReleased(int winId) {
    }

    @Override
    public void onWindowSelected(int winId) {
    }

    @Override
    public void onZoomChanged(int winId, float scale, float offset) {
    }

    @Override
    public void onFileTime(int winId, long startTime, long endTime) {
    }

    @Override
    public void reload() {
        // Only dismisses the loading indicator; the video is not restarted here.
        dismissLoading();
    }

    @Override
    public void resumePlayback() {
        // Turns off orientation watching under the same guards under which hideControls turns it
        // on.
        if (isFullscreen() && !isTransitioning()) {
            disableOrientationListener();
        }
    }

    public void setPortraitOrientation() {
        // Value 1 goes to setRequestedOrientation, where it means portrait, subject to
        // applyOrientation's guards.
        applyOrientation(1);
    }

    @Override
    public void showErrorPage() {
        // Shows the loading indicator with the common loading text; no separate error view is
        // built here.
        showLoading(CommonStringIds.loading_text);
    }

    protected void showDefaultTransparentDialog() {
        showTransparentDialog(false, 0.0f, 0, 500L);
    }

    public void stopPlayback() {
        if (this.videoView != null) {
            // Releases the players in the video view but keeps the field, so later calls still
            // find the view.
            this.videoView.release();
        }
    }

    @Override
    public CoverViewAdapter getPlayer() {
        // Goes through getVideoController, so a subclass override of that method also changes what
        // the cover sees.
        return getVideoController();
    }

    protected PlayerCallbackAdapter getVideoController() {
        return this.playController;
    }

    protected BasePresenter getPlayConfig() {
        return this.playConfig;
    }

    protected abstract void initVideoView(LCVideoView lcVideoView);

    /**
     * Receives every message sent to the fragment's handler, after the dialog check for 257.
     */
    protected abstract void handleMessage(Message message);

    public void setAutoOrientation() {
        // Passes -1 and no animation to PlayHelper; this path does not go through applyOrientation
        // or its lock.
        setOrientationWithAnimation(-1, false);
    }

    public void requestOrientation(int orientation) {
        setOrientationWithAnimation(orientation, false);
    }

    public void setOrientationLocked(boolean locked) {
        this.orientationLocked = locked;
    }

    public void setOrientationWithAnimation(int orientation, boolean animate) {
        // Acts only when isFullscreen holds; the orientation and animation flag are handed on to
        // PlayHelper as given.
        if (isFullscreen()) {
            PlayHelper.dismissEncryptDialogWithSave(getActivityOrNull(), orientation, animate);
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        // Title clicks are handled by onStateChanged, keyed by the clicked id.
        onStateChanged(id);
    }

    public void onStateChanged(int state) {
        // Fast repeat clicks are dropped. An id of 0 finishes the host activity; other ids do
        // nothing in this class.
        if (!ClickUtils.isFastDoubleClick()) {
            if (state == 0) {
                if (getActivityOrNull() != null) {
                    getActivityOrNull().finish();
                }
            }
        }
    }

    protected void applyOrientation(int orientation) {
        // Requires attachment, no running transition and a video view. A locked orientation then
        // makes it a no-op, and an exception from the request is printed and swallowed.
        if (isFullscreen() && !isTransitioning() && this.videoView != null) {
            if (this.orientationLocked) {
                return;
            }
            try {
                getActivityOrNull().setRequestedOrientation(orientation);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onVideoSizeChanged(int winId, int id, boolean b1, boolean b2) {
        // Hands the window, resource id and both flags to PlayHelper, which updates the encryption
        // dialog shown on the activity.
        PlayHelper.updateVideoEncryptDialog(getActivityOrNull(), winId, id, b1, b2);
    }

    protected boolean checkPermissions() {
        // Checks only storage: it must be mounted first, then have space. Each failure shows a
        // warning toast and returns false. Resources come from videoView, so the view must already
        // exist.
        if (!StorageUtils.isStorageMounted()) {
            showToastSafeWithDuration(this.videoView.getResources().getString(PlayModuleResourceIds2.storage_not_mounted), DrawableIds.toast_warning_icon);
            return false;
        } else if (StorageUtils.hasStorageSpace()) {
            return true;
        } else {
            showToastSafeWithDuration(this.videoView.getResources().getString(PlayModuleResourceIds2.storage_space_low), DrawableIds.toast_warning_icon);
            return false;
        }
    }

    public void playVideoFile(PasswordDialogFragment.PasswordCallback passwordChangeObserver, int time, boolean isRecord, boolean needControls, int playerSettings) {
        // Does nothing unless isFullscreen holds; otherwise every argument goes unchanged to
        // PlayHelper's offset dialog.
        if (isFullscreen()) {
            PlayHelper.showVideoEncryptDialogWithOffset(getActivityOrNull(), passwordChangeObserver, time, isRecord, needControls, playerSettings);
        }
    }

    public void setLandscapeIfNeeded() {
        if (isAdded()) {
            // Configuration value 2 is landscape; in that case it requests 1, which is portrait.
            if (getResources().getConfiguration().orientation == 2) {
                applyOrientation(1);
            }
        }
    }

    public void setPortraitIfNeeded() {
        if (isAdded()) {
            // Configuration value 1 is portrait; in that case it requests 0, which is landscape.
            if (getResources().getConfiguration().orientation == 1) {
                applyOrientation(0);
            }
        }
    }

    @Override
    public void showToast(String text) {
        showToastString(text);
    }

    public void startRecording(String deviceId) {
        // New file paths are created on every call. If the selected window is already recording,
        // the call stops it and the paths are not used.
        toggleRecording(ProviderLocator.getAppProvider().createRecordFilePaths(deviceId));
    }

    protected void toggleRecording(String[] files) {
        // Acts on the selected window only. When it is recording, the files are ignored and
        // recording stops. Otherwise recording starts only if checkPermissions passes, with
        // files[0] and files[1] as the two output paths.
        int selectedWinID = this.videoView.getSelectedWinID();
        if (!this.videoView.isRecording(selectedWinID)) {
            if (checkPermissions()) {
                this.videoView.startRecord(selectedWinID, new CommandRequest(files[0], files[1], 1));
                // Stores the video path on the player under the record-path property for this
                // window.
                this.videoView.putStringProperty(selectedWinID, "lc.player.property.PLAYER_RECORD_PATH", files[0]);
            }
        } else {
            this.videoView.stopRecord(selectedWinID);
        }
    }

    protected void takeSnapshot(String deviceId) {
        if (checkPermissions()) {
            // The snapshot path is created only after the storage check passes, and the capture
            // goes to the selected window.
            String snapshotPath = ProviderLocator.getAppProvider().createSnapshotFilePath(deviceId);
            this.videoView.snapshot(this.videoView.getSelectedWinID(), new SnapshotCommand(snapshotPath));
        }
    }

    /**
     * Called last in onCreateView, after initVideoView, so every view field is already set.
     */
    protected abstract void initViews(View view);

    /**
     * Asks for the video password of window winId. The fragment, which must be the password
     * callback, receives what the user enters.
     */
    protected void showPasswordDialog(int winId, boolean hasTcm, boolean rtspAuthFailed) {
        // Does nothing unless the concrete fragment implements PasswordCallback.
        if (this instanceof PasswordDialogFragment.PasswordCallback) {
            PlayHelper.showVideoEncryptDialog(getActivityOrNull(), (PasswordDialogFragment.PasswordCallback) this, winId, hasTcm, rtspAuthFailed);
        }
    }

    /**
     * As showPasswordDialog, with the error errorResId shown in the dialog.
     */
    protected void showPasswordErrorDialog(int winId, int errorResId, boolean hasTcm, boolean rtspAuthFailed) {
        if (this instanceof PasswordDialogFragment.PasswordCallback) {
            PlayHelper.showPasswordErrorDialog(getActivityOrNull(), (PasswordDialogFragment.PasswordCallback) this, winId, hasTcm, rtspAuthFailed, errorResId);
        }
    }

    @Override
    public void onVideoDecodeError(int winId) {
    }

    @Override
    public void onPtzStarted(int winId) {
    }

    @Override
    public void onAudioStarted(int winId) {
    }

    @Override
    public void onErrorMessage(int winId, String message) {
    }

    public PasswordDialogFragment getPlayInfo() {
        // Returns whatever encryption dialog PlayHelper finds on the host activity; this can be
        // null when none is shown.
        return PlayHelper.getEncryptDialog(getActivityOrNull());
    }

    protected CommonTitle getTitleBar() {
        return this.titleBar;
    }

    public SoundEffectPlayer getMediaHelper() {
        return this.mediaHelper;
    }

    @Override
    public void onSnapshotTaken(int winId) {
    }

    @Override
    public void setOrientation(int resId) {
        // Shows the string resource resId as a toast; no orientation is changed.
        showToastResource(resId);
    }

    @Override
    public void showToast7(String text) {
        // Same path as showToast: the text goes to showToastString.
        showToastString(text);
    }

    @Override
    public void showToastById(int resId) {
        // Same path as setOrientation: the resource is shown through showToastResource.
        showToastResource(resId);
    }
}
