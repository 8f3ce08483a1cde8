/*
 * Presents alarm messages for one device channel and marks a chosen message read before showing
 * it. handleArguments reads the device serial code and channel index from the arguments bundle, so
 * it must run before queryForView or queryForViewRefresh, or the load uses the empty defaults.
 * Both query methods ask the model for that channel's alarms only when the requesting tag is
 * VideoMessageFragment's simple name. A first query sends the results to queryHandler and a
 * refresh sends them to listHandler. For marking read, a handler reloads the view, then shows
 * either the item or a toast, and shows an error page if no success was recorded.
 */
package app.message.presenter;

import android.os.Bundle;
import android.os.Message;

import app.alarm.view.MessageDetailView;
import app.alarm.view.MessageItemView;
import app.message.alarm.AlarmMessageContract;
import app.resource.ErrorCodeHelper;
import app.client.core.message.MessageResources;

import com.mm.android.messagemodule.ui.mvp.view.VideoMessageFragment;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.Logger2;

import java.util.ArrayList;
import java.util.List;

public class MessagePresenter <T extends MessageItemView, E extends AlarmMessageContract> extends ViewBoundPresenter<T, E>
implements MessageDetailView{

    /**
     * Stays "" until handleArguments finds DEVICE_SNCODE. Bundle.getString returns null when that
     * key maps to null or to a non-String value, so this field can also become null.
     */
    protected String deviceSnCode = "";

    /**
     * Follows the same rules as deviceSnCode, but for the CHANNEL_INDEX key.
     */
    protected String channelIndex = "";

    public MessagePresenter(T view) {
        super(view);
    }

    /**
     * The superclass query always runs first. The tag filter then adds the device load. For
     * example, the tag "VideoMessageFragment" triggers it, while any other tag or null does not,
     * because equals on null returns false.
     */
    @Override
    public void queryForView(String fragTag) {
        super.queryForView(fragTag);
        if (VideoMessageFragment.class.getSimpleName().equals(fragTag)) {
            model.loadAlarmByDevice(deviceSnCode, channelIndex, queryHandler);
        }
    }

    /**
     * Wraps the single message id in a one-item list because markAlarmsRead takes a list. The item
     * is shown only after the model reports what == 1.
     */
    @Override
    public void showMessage(final UniMessageInfo info) {
        List<Long> list = new ArrayList<>();
        list.add(info.getId());
        model.markAlarmsRead(list, new WeakHandler(this.view) {
            // Set only on success, so that onFinish can tell whether to show the error page. After
            // a failure the user sees both a toast and, through onFinish, the error page.
            private boolean shown;

            @Override
            public void onHandle(Message msg) {
                // what == 1 signals that the messages were marked as read
                if (msg.what == 1) {
                    shown = true;
                    view.get().showMessageItem(info);
                } else {
                    // arg1 carries the error code. It only goes to the log in described form,
                    // while the user sees the fixed MARK_READ_FAILED text.
                    Logger2.error("Message", "error code:" + ErrorCodeHelper.getErrorDescription(msg.arg1));
                    view.get().showToastById(MessageResources.MARK_READ_FAILED);
                }
            }

            @Override
            protected void onPrepare() {
                view.get().reload();
            }

            // Reads shown, so the error page appears only if onHandle has not recorded success
            // before this hook runs.
            @Override
            public void onFinish() {
                if (!shown) {
                    view.get().showErrorPage();
                }
            }
        });
    }

    @Override
    public void destroy() {

}

    /**
     * Stores the bundle even when it is null, which replaces any earlier one. A key that is absent
     * leaves the previous value, so a second call without CHANNEL_INDEX keeps the old channel.
     */
    @Override
    public void handleArguments(Bundle arguments) {
        this.arguments = arguments;
        if (arguments == null) {
            return;
        }
        if (arguments.containsKey("DEVICE_SNCODE")) {
            deviceSnCode = this.arguments.getString("DEVICE_SNCODE");
        }
        if (arguments.containsKey("CHANNEL_INDEX")) {
            channelIndex = this.arguments.getString("CHANNEL_INDEX");
        }
    }

    /**
     * Same filter and query as queryForView, but the results go to listHandler instead of
     * queryHandler.
     */
    @Override
    public void queryForViewRefresh(String fragTag) {
        super.queryForViewRefresh(fragTag);
        if (VideoMessageFragment.class.getSimpleName().equals(fragTag)) {
            model.loadAlarmByDevice(deviceSnCode, channelIndex, listHandler);
        }
    }

}
