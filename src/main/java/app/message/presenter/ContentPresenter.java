/*
 * Binds an empty-message view to the base presenter; it keeps no state, and its destroy step does
 * nothing.
 */
package app.message.presenter;

import app.alarm.view.EmptyMessageView;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public class ContentPresenter<T extends EmptyMessageView, F extends AlarmMessageContract> extends BasePresenter<T> implements Presenter {
    public ContentPresenter(T view) {
        super(view);
    }

    @Override
    public void destroy() {

    }
}
