/*
 * Presenter contract told when its container is ready and given a Bundle of arguments.
 */
package app.alarm.view;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ContainerView extends Presenter{

    void onContainerReady();

    void handleArguments(Bundle arguments);
}
