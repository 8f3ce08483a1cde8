/*
 * View callbacks that select a tab, show a Fragment and set a title.
 */
package app.alarm.view;

import androidx.fragment.app.Fragment;

import com.mm.android.mobilecommon.base.mvp.MvpView;

public interface FragmentView extends MvpView {

    void showTab(int position);

    void showFragment(Fragment fragment);

    void showTitle(String channelName);
}
