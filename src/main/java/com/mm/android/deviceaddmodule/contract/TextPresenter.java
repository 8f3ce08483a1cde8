package com.mm.android.deviceaddmodule.contract;

/**
 * Supplies the text to show and handles a click on it.
 */
public interface TextPresenter {

    void onClick();

    String getText();

}
