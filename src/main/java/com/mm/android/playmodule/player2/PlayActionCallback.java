package com.mm.android.playmodule.player2;

/**
 * The steps of starting to play as {@link PlayerControl#runPlayAction} reports them: go on at once
 * (onConfirm), go on after the user allowed mobile data (onContinue), or tell the user it can't
 * play (onShowTip); loading is shown and hidden around the mobile data prompt.
 */
public interface PlayActionCallback {
    void onConfirm();

    void onContinue();

    void onCancel();

    void onShowTip();

    void onShowLoading();

    void onHideLoading();
}
