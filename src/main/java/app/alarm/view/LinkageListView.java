/*
 * View driven by AlarmDetailPresenter's handlers: the mute switch's enabled and checked states,
 * hiding the loading indicator, and showing the linkage list.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.mobilecommon.entity.message.UniLinkageMessageInfo;

import java.util.List;

public interface LinkageListView extends MvpView {

    void setMuteEnabled(boolean enabled);

    void setMuteChecked(boolean checked);

    void hideLoading();

    void showLinkageList(List<UniLinkageMessageInfo> linkageList);

}
