package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;

/**
 * 空消息View
 */
public interface EmptyMessageView extends MvpView {
}
