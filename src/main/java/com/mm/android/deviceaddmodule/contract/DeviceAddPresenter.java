/*
 * Presenter contract for the main add-device flow. Most lifecycle and step calls default to
 * no-ops, getDeviceType to null and isRunning to false. handleIntent, startAdd, release, switching
 * between wireless, wired and soft AP modes, the title mode, sharing, stopping the AP connection
 * and exiting must be implemented.
 */
package com.mm.android.deviceaddmodule.contract;

import android.content.Intent;

public interface DeviceAddPresenter {
    default void back() {
    }

    default void finish() {
    }

    default String getDeviceType() {
        return null;
    }

    void handleIntent(Intent intent);

    default void init() {
    }

    default boolean isRunning() {
        return false;
    }

    default void next() {
    }

    default void reset() {
    }

    default void setAgreed(boolean agreed) {
    }

    default void setDeviceType(String deviceType) {
    }

    default void start() {
    }

    default void stop() {
    }

    default void retry() {
    }

    void startAdd();

    void release();

    void onConfigChanged();

    void changeToWireless();

    void changeToWired();

    void changeToSoftAp();

    void setTitleMode(String titleMode);

    String getTitleMode();

    void share();

    boolean isSupportShare();

    void stopApConnect();

    void exitAdd(boolean fromAp);
}
