package com.mm.android.playmodule.player2;

/**
 * Told how playing may go on over the current network: over Wi-Fi at once, over mobile data after
 * the user agreed (a prompt may be shown first), over mobile data without asking, or not at all
 * without a network.
 *
 * <p>The screens name these outcomes in several ways. Every name is an empty default, and the
 * {@code report...} methods, which the network checks call, run all names of one outcome, so a
 * screen overrides whichever names it uses.
 */
public interface ActionCallback {

    // ---- the outcomes as the network checks report them

    /** The check starts; the screen gets ready to play. */
    default void reportCheckStarted() {
        onStart();
        onBeforePlay();
        onPrepare();
    }

    /** Wi-Fi is connected: play. */
    default void reportWifi() {
        onWifiConnected();
        onNetworkReady();
        onNetworkAvailable();
        onWifiPlay();
        onWifi();
        onAllowed();
        onPlayAllowed();
        onPlay();
        onFinish();
    }

    /** No network: don't play. */
    default void reportNoNetwork() {
        onNetworkUnavailable();
        onNoNetwork();
        onDenied();
        onPlayDenied();
        onRefused();
        onFinish();
    }

    /** The mobile data prompt is about to be shown. */
    default void reportDialogShowing() {
        beforeCellularDialog();
        onMobileDialogShowing();
        onHideLoading();
        onCancel();
        onCheckCancelled();
        onRefresh();
        onRefreshPlayer();
    }

    /** The mobile data prompt was shown; the user has not chosen yet. */
    default void reportDialogShown() {
        onCellularDialogShown();
        onMobileDialogShown();
        onDialogShow();
        onShowDialog();
        onShowTip();
        onTalkBusy();
    }

    /** The mobile data prompt went away, whatever was chosen. */
    default void reportDialogDismissed() {
        onCellularDialogDismissed();
        onMobileDialogDismissed();
        onDialogDismiss();
        onDismissDialog();
        onDismiss();
        onDialogCancel();
    }

    /** The user allowed playing over mobile data in the prompt. */
    default void reportMobileConfirmed() {
        onShowLoading();
        onCellularAllowed();
        onMobilePlayConfirmed();
        onMobileDataConfirmed();
        onPlayConfirmed();
        onContinue();
        onTalkStopped();
        onFinish();
    }

    /** Mobile data may be used without asking: play and tell the user. */
    default void reportMobileAllowed() {
        onCellularPlay();
        onMobileNetworkAllowed();
        onMobilePlay();
        onMobileDataAllowed();
        onMobileData();
        onMobileDataPlay();
        onPlayWithTip();
        onReplay();
        onFinish();
    }

    // ---- the names, all empty unless overridden

    default void onStart() {
    }

    default void onFinish() {
    }

    default void onBeforePlay() {
    }

    default void onPrepare() {
    }

    default void onWifiConnected() {
    }

    default void onNetworkReady() {
    }

    default void onNetworkAvailable() {
    }

    default void onWifiPlay() {
    }

    default void onWifi() {
    }

    default void onAllowed() {
    }

    default void onPlayAllowed() {
    }

    default void onPlay() {
    }

    default void onNetworkUnavailable() {
    }

    default void onNoNetwork() {
    }

    default void onDenied() {
    }

    default void onPlayDenied() {
    }

    default void onRefused() {
    }

    default void beforeCellularDialog() {
    }

    default void onMobileDialogShowing() {
    }

    default void onHideLoading() {
    }

    default void onCancel() {
    }

    default void onCheckCancelled() {
    }

    default void onRefresh() {
    }

    default void onRefreshPlayer() {
    }

    default void onCellularDialogShown() {
    }

    default void onMobileDialogShown() {
    }

    default void onDialogShow() {
    }

    default void onShowDialog() {
    }

    default void onShowTip() {
    }

    default void onTalkBusy() {
    }

    default void onCellularDialogDismissed() {
    }

    default void onMobileDialogDismissed() {
    }

    default void onDialogDismiss() {
    }

    default void onDismissDialog() {
    }

    default void onDismiss() {
    }

    default void onDialogCancel() {
    }

    default void onShowLoading() {
    }

    default void onCellularAllowed() {
    }

    default void onMobilePlayConfirmed() {
    }

    default void onMobileDataConfirmed() {
    }

    default void onPlayConfirmed() {
    }

    default void onContinue() {
    }

    default void onTalkStopped() {
    }

    default void onCellularPlay() {
    }

    default void onMobileNetworkAllowed() {
    }

    default void onMobilePlay() {
    }

    default void onMobileDataAllowed() {
    }

    default void onMobileData() {
    }

    default void onMobileDataPlay() {
    }

    default void onPlayWithTip() {
    }

    default void onReplay() {
    }
}
