/*
 * Marker view type that adds nothing to MvpView.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface LoadingView extends MvpView {
}
