/*
 * Presenter contract whose tag argument picks the query; ViewBoundPresenter implements it.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface DeviceMessageView extends Presenter {

    void queryForView(String tag);

    void queryForViewRefresh(String tag);
}
