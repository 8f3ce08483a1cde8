package com.mm.android.playmodule.player2;

/**
 * Told how playing may go on over the current network: over Wi-Fi at once, over mobile data after
 * the user agreed (a prompt may be shown first), or not at all without a network. The "Mobile"
 * events are the same as the "Cellular" ones and go to them unless overridden.
 */
public interface ActionCallback {
    default void onStart() {
    }

    default void onFinish() {
    }

    default void onWifiConnected() {
    }

    default void onNetworkUnavailable() {
    }

    /** The mobile data prompt is about to be shown. */
    default void beforeCellularDialog() {
    }

    default void onCellularDialogShown() {
    }

    default void onCellularDialogDismissed() {
    }

    /** The user allowed playing over mobile data. */
    default void onCellularAllowed() {
    }

    /** Mobile data may be used without asking. */
    default void onCellularPlay() {
    }

    default void onMobileDialogShowing() {
        beforeCellularDialog();
    }

    default void onMobileDialogShown() {
        onCellularDialogShown();
    }

    default void onMobileDialogDismissed() {
        onCellularDialogDismissed();
    }

    default void onMobilePlayConfirmed() {
        onCellularAllowed();
    }

    default void onMobileNetworkAllowed() {
        onCellularPlay();
    }
}
