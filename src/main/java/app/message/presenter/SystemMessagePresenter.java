/*
 * Shows one system message that was passed in through the arguments bundle. handleArguments must
 * run first: until it stores a message, onViewReady and refreshData both return without touching
 * the view. onViewReady sends the title, time and content to the view. refreshData hands the view
 * the image URL as a playback URL when it is a web address.
 */
package app.message.presenter;

import android.os.Bundle;
import android.text.TextUtils;

import app.alarm.view.PlaybackView;
import app.alarm.view.RefreshableView;
import app.message.alarm.AlarmMessageContract;

import com.mm.android.messagemodule.ui.mvp.view.MessageDetailFragment;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

public class SystemMessagePresenter<T extends PlaybackView, F extends AlarmMessageContract> extends BasePresenter<T> implements RefreshableView{

    /**
     * Set only by handleArguments. It is null when the bundle lacks SYSTEM_MESSAGE_KEY, which
     * turns both view methods into no-ops.
     */
    protected UniSystemMessageInfo systemMessage;

    public SystemMessagePresenter(T view) {
        super(view);
    }

    /**
     * Skips a null message and an empty or null URL. Only URLs beginning with "http" reach the
     * view, and that prefix also covers "https". Any other value, such as a relative path, is
     * dropped silently.
     */
    @Override
    public void refreshData() {
        if (systemMessage == null) {
            return;
        }
        String url = systemMessage.getImgURL();
        if(TextUtils.isEmpty(url)) {
            return;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            view.get().showPlaybackUrl(url);
        }
    }

    @Override
    public void destroy() {
        // NO OP
    }

    @Override
    public void handleArguments(Bundle arguments) {
        if (arguments == null) {
            return;
        }
        // getSerializable returns null for a missing key. A stored value of another type makes
        // this cast throw ClassCastException.
        systemMessage = (UniSystemMessageInfo) arguments.getSerializable(MessageDetailFragment.SYSTEM_MESSAGE_KEY);
    }

    @Override
    public void onViewReady() {
        if (systemMessage == null) {
            return;
        }
        String title = systemMessage.getTitle();
        try {
            // Builds a title from the content only when the title is empty and the content is not.
            // The first 15 characters are kept and "..." is appended. For example, a 20-character
            // content "abcdefghijklmnopqrst" becomes "abcdefghijklmno...", and a 15-character
            // content gets the full text plus "...".
            if (TextUtils.isEmpty(title) && !TextUtils.isEmpty(systemMessage.getContent())) {
                title = systemMessage.getContent().substring(0, 15) + "...";
            }
        } catch (IndexOutOfBoundsException e) {
            title = systemMessage.getContent();
        }
        view.get().showPlaybackRange(title, systemMessage.getTime(),
                systemMessage.getContent());
    }
}
