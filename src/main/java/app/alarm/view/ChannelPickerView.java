/*
 * Extends Presenter rather than MvpView, and resolves a fragment and a channel index from an
 * Intent.
 */
package app.alarm.view;

import android.content.Intent;

import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface ChannelPickerView extends Presenter{
    BaseFragment getChannelInfo(Intent intent);
    int getChannelIndex(Intent intent);
}
