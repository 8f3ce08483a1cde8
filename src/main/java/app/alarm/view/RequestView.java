/*
 * Request result callbacks that ViewBoundPresenter's handlers invoke: data with a refresh flag, an
 * error code, the raw Message, an empty flag and refresh completion.
 */
package app.alarm.view;

import android.os.Message;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface RequestView extends MvpView {

    void onRequestError(int errorCode);

    void onRequestResult(Message msg);

    void onRequestData(Object object, boolean refresh);

    void onRefreshComplete();

    void setRequestEmpty(boolean empty);
}
