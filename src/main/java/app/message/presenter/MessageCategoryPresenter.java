/*
 * Maps boolean extras of a launch intent to a message category: getChannelIndex gives the tab's
 * string resource id and getChannelInfo gives the fragment to show. Both test the flags in the
 * same order, so the first true flag wins: system, then personal, then video. Logged-out personal
 * and video flags share their logged-in tab but get a login-prompt fragment. With no flag set, the
 * index is 0 and the fragment is null.
 */
package app.message.presenter;

import android.content.Intent;

import app.mobile.module.message.MessageResources;
import app.alarm.view.ChannelPickerView;
import app.alarm.view.LoadingView;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.messagemodule.ui.mvp.view.LoginPromptFragment;
import com.mm.android.messagemodule.ui.mvp.view.PersonalMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.SystemMessageFragment;
import com.mm.android.messagemodule.ui.mvp.view.VideoMessageFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;

public class MessageCategoryPresenter<T extends LoadingView, F extends AlarmMessageContract> extends BasePresenter<T> implements ChannelPickerView {
    public MessageCategoryPresenter(T view) {
        super(view);
    }

    @Override
    public int getChannelIndex(Intent intent) {
        // Holds a MessageResources string id, the same values LatestMessagePresenter passes to
        // getString, not a position. It stays 0 when no flag is set.
        int pos = 0;
        if (intent.getBooleanExtra("system_message", false)) {
            pos = MessageResources.systemMessage;
        } else if (intent.getBooleanExtra("personal_message", false) ||
                intent.getBooleanExtra("personal_no_login_message", false)) {
            pos = MessageResources.personalMessage;
        } else if (intent.getBooleanExtra("video_message", false) ||
                intent.getBooleanExtra("videomsg_no_login_message", false)) {
            pos = MessageResources.videoMessage;
        }
        return pos;
    }

    @Override
    public BaseFragment getChannelInfo(Intent intent) {
        // Stays null when the intent carries none of the five flags.
        BaseFragment fragment = null;
        if (intent.getBooleanExtra("system_message", false)) {
            fragment = new SystemMessageFragment<>();
        } else if (intent.getBooleanExtra("personal_message", false)) {
            fragment = new PersonalMessageFragment<>();
        } else if (intent.getBooleanExtra("personal_no_login_message", false)) {
            fragment = new LoginPromptFragment();
        } else if (intent.getBooleanExtra("video_message", false)) {
            fragment = new VideoMessageFragment<>();
        } else if (intent.getBooleanExtra("videomsg_no_login_message", false)) {
            fragment = new LoginPromptFragment();
        }
        return fragment;
    }

    @Override
    public void destroy() {

    }
}
