/*
 * Presenter contract for a connect state page. Its state queries default to false and setState to
 * a no-op, while init, isTitleBlank, shouldFinish and shouldIntercept must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

public interface ConnectStatePresenter {

    default boolean isFailed() {
        return false;
    }

    default boolean isConnected() {
        return false;
    }

    default boolean isFinished() {
        return false;
    }

    default void setState(int state) {
    }

    void init(int code);

    boolean isTitleBlank();

    boolean shouldFinish();

    boolean shouldIntercept();
}
