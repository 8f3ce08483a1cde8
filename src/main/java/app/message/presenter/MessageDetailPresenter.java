/*
 * Opens the detail screen for a message chosen by intent flags. For system and personal messages,
 * handleIntent selects the tab and asks the message provider to load the message by its id. On a
 * result with what 1 and arg1 0, it writes the loaded object back into the intent under the key
 * the fragment reads; in every case it then shows the fragment. General alarm messages need no
 * load: the title is set from the message name and the fragment is shown at once. The intent's
 * extras become the fragment's arguments.
 */
package app.message.presenter;

import android.content.Intent;
import android.os.Message;

import androidx.fragment.app.Fragment;

import app.mobile.module.message.MessageResources;
import app.alarm.view.FragmentView;
import app.alarm.view.IntentView;
import app.provider.ProviderLocator;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.messagemodule.ui.mvp.view.MessageDetailFragment;
import com.mm.android.messagemodule.ui.mvp.view.UserPushMessageDetailFragment;
import com.mm.android.messagemodule.ui.mvp.view.MessageStatusFragment;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;

public class MessageDetailPresenter<T extends FragmentView, F extends AlarmMessageContract> extends BasePresenter<T> implements IntentView {
    public MessageDetailPresenter(T view) {
        super(view);
    }

    /**
     * Checks the same flags in the same order as handleIntent; with none set, null is passed to
     * showFragment.
     */
    private void showDetailFragment(Intent intent) {
        Fragment fragment = null;
        if (intent.getBooleanExtra("system_message_detail", false)) {
            fragment = new MessageDetailFragment<>();
            // The extras already hold the reloaded message, because onHandle puts it into the
            // intent before calling here.
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("personal_message_detail", false) ||
                intent.getBooleanExtra("personal_message_push", false)) {
            fragment = new UserPushMessageDetailFragment<>();
            fragment.setArguments(intent.getExtras());
        } else if (intent.getBooleanExtra("general_message_detail", false)) {
            fragment = new MessageStatusFragment<>();
            fragment.setArguments(intent.getExtras());
        }
        view.get().showFragment(fragment);
    }

    @Override
    public void handleIntent(final Intent intent) {
        // Built before the branch, but only the system and personal branches pass it to a load.
        WeakHandler handler = new WeakHandler(view) {
            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            @Override
            public void onHandle(Message msg) {
                if (msg.what == 1) {
                    // Only a success replaces the message; on any other result the intent keeps
                    // the one it arrived with.
                    if (msg.arg1 == 0) {
                        if (intent.getBooleanExtra("system_message_detail", false)) {
                            UniSystemMessageInfo newMessage = (UniSystemMessageInfo) msg.obj;
                            intent.putExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY, newMessage);
                        } else if (intent.getBooleanExtra("personal_message_detail", false) ||
                                intent.getBooleanExtra("personal_message_push", false)) {
                            UniUserPushMessageInfo newMessage = (UniUserPushMessageInfo) msg.obj;
                            intent.putExtra(UserPushMessageDetailFragment.messageInfoKey, newMessage);
                        }
                    }
                }

                // Runs in every onHandle outcome, so a failed load still shows the message from
                // the intent.
                showDetailFragment(intent);
            }

            @Override
            public void onFinish() {
                view.get().showErrorPage();
            }
        };

        if (intent.getBooleanExtra("system_message_detail", false)) {
            UniSystemMessageInfo currentMessage = (UniSystemMessageInfo) intent.getSerializableExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY);
            // A missing message returns before the tab or the load, so nothing is shown.
            if (currentMessage == null) return;
            view.get().showTab(MessageResources.systemMessage);
            ProviderLocator.getMessageProvider().loadAlarmDetail(currentMessage.getId(), handler);
        } else if (intent.getBooleanExtra("personal_message_detail", false) ||
                intent.getBooleanExtra("personal_message_push", false)) {
            UniUserPushMessageInfo currentMessage = (UniUserPushMessageInfo) intent.getSerializableExtra(UserPushMessageDetailFragment.messageInfoKey);
            if (currentMessage == null) return;
            view.get().showTab(MessageResources.personalMessage);
            ProviderLocator.getMessageProvider().loadChannelAlarm(currentMessage.getId(), handler);
        } else if (intent.getBooleanExtra("general_message_detail", false)) {
            // The same "MESSAGE_INFO" key that AlarmMessagePresenter2.handleArguments reads, and
            // the extras carry it into the fragment's arguments.
            UniAlarmMessageInfo currentMessage = (UniAlarmMessageInfo) intent.getSerializableExtra("MESSAGE_INFO");
            if (currentMessage == null) return;
            view.get().showTitle(currentMessage.getName());
            // No load here; the fragment is built straight from the intent.
            showDetailFragment(intent);
        }

    }

    @Override
    public void destroy() {

    }
}
