/*
 * Presenter contract for refreshable data: a refresh call, a view-ready signal and a Bundle of
 * arguments.
 */
package app.alarm.view;

import android.os.Bundle;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface RefreshableView extends Presenter {

    void refreshData();

    void onViewReady();

    void handleArguments(Bundle arguments);
}
