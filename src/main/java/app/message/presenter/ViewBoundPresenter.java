/*
 * Presenter that runs message queries for a RequestView and reports the results back through two
 * lazily created WeakHandlers. The model is the message provider cast to F, set in the constructor
 * through initModel. The tag picks the query by matching the simple class name of
 * PersonalMessageFragment or SystemMessageFragment, and any other tag sends nothing. queryForView
 * delivers data with refresh false, while queryForViewRefresh delivers it with refresh true and
 * always finishes with onRequestResult.
 */
package app.message.presenter;

import android.os.Bundle;
import android.os.Message;

import app.alarm.view.DeviceMessageView;
import app.alarm.view.RequestView;
import app.message.alarm.AlarmMessageContract;
import app.provider.ProviderLocator;
import app.mobile.common.utils.error.ErrorCodeHelper;

import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageFragment;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

public class ViewBoundPresenter<T extends RequestView, F extends AlarmMessageContract> extends BasePresenter<T> implements DeviceMessageView {

    protected F model;

    protected Bundle arguments;

    protected WeakHandler listHandler;

    protected WeakHandler queryHandler;

    /**
     * initModel runs inside the constructor, so an override of it runs before the subclass's field
     * initialisers.
     */
    public ViewBoundPresenter(T view) {
        super(view);
        initModel();
    }

    @Override
    public void queryForView(String tag) {
        // Created once and reused by later calls, including calls whose tag matches neither
        // fragment.
        if (queryHandler == null)
            queryHandler = new WeakHandler(view) {

                @Override
                public void onHandle(Message msg) {
                    // Here error 4003 calls setRequestEmpty with false, while the refresh path
                    // passes true; any other code becomes a toast.
                    if (msg.what == 1) {
                        view.get().onRequestData(msg.obj, false);
                    } else {
                        // 错误码 4003 按空数据处理
                        if (msg.arg1 != 4003) {
                            view.get().showToast(ErrorCodeHelper.getErrorMessage(msg.arg1));
                        } else {
                            view.get().setRequestEmpty(false);
                        }
                    }
                }

                @Override
                protected void onPrepare() {
                    view.get().onRefreshComplete();
                }

                @Override
                public void onFinish() {

                }
            };
        if (PersonalMessageFragment.class.getSimpleName().equals(tag)) {
            model.startAlarmLoad(queryHandler);
        } else if (SystemMessageFragment.class.getSimpleName().equals(tag)) {
            model.loadAlarmSummary(queryHandler);
        }
    }

    protected void initModel() {
        // The cast is checked against AlarmMessageContract, the bound of F, so a provider that
        // does not implement it fails here in the constructor with ClassCastException.
        model = (F) ProviderLocator.getMessageProvider();
    }

    @Override
    public void queryForViewRefresh(String tag) {
        if (listHandler == null)
            listHandler = new WeakHandler(view) {
                @Override
                public void onHandle(Message msg) {
                    // A success needs both what 1 and arg1 0, so a what-1 message with a nonzero
                    // arg1 takes the error branch: arg1 4003 sets the empty state, and any other
                    // value goes to onRequestError.
                    if (msg.what == 1 && msg.arg1 == 0) {
                        view.get().onRequestData(msg.obj, true);
                    } else {
                        // 错误码 4003 按空数据处理
                        if (msg.arg1 == 4003) {
                            view.get().setRequestEmpty(true);
                        } else {
                            view.get().onRequestError(msg.arg1);
                        }
                    }
                    // Runs after every branch, so the view always receives the raw message last.
                    view.get().onRequestResult(msg);
                }

                @Override
                protected void onPrepare() {
                    view.get().onRefreshComplete();
                }

                @Override
                public void onFinish() {

                }
            };

        if (PersonalMessageFragment.class.getSimpleName().equals(tag)) {
            model.syncAlarms(listHandler);
        } else if (SystemMessageFragment.class.getSimpleName().equals(tag)) {
            model.loadMoreAlarms(listHandler);
        }
    }

    @Override
    public void destroy() {

    }
}
