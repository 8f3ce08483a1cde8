/*
 * Saves the user's push strategy: all pushes, or the selected ones. A tap on the right title
 * button reads the view's selection, stores it locally, refreshes push topics from the account's
 * previous and current country, and subscribes on the server. The reply arrives in pushCallback.
 * On failure it restores the opposite strategy locally and shows the error text.
 */
package com.mm.android.easy4ip.me.settings.presenter;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import app.resource.ErrorCodeHelper;
import app.device.util2.PushUtils;
import app.provider.ProviderLocator;
import app.prefs.UserPrefs;

import com.mm.android.easy4ip.me.settings.contract.SelectionView;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

public class PushStrategyPresenter extends NoOpClickListener {
    private SelectionView view;

    private Context context;

    /**
     * Callback for the subscribe request in flight. It is cancelled and replaced on each new save,
     * so only the latest request's reply reaches the view.
     */
    private ErrorHandler pushCallback;

    public PushStrategyPresenter(Context context, SelectionView view) {
        this.context = context;
        this.view = view;
    }

    private void setPushStrategy(final boolean isAllPush) {
        view.selectAll();
        if (pushCallback != null) {
            pushCallback.cancel();
            pushCallback = null;
        }

        pushCallback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                view.notifyDataChanged();
                if (msg.what == 1) {
                    UserPrefs.setPhoneIdSent(true);
                    view.clearSelection();
                } else {
                    Logger2.debug("PushStrategy", "change push strategy fail");
                    // On failure the local strategy is set back to the opposite of what was
                    // requested, and the error code is mapped to a message.
                    PushUtils.setUserPushStrategy(context, !isAllPush);
                    view.selectItem(ErrorCodeHelper.getErrorResId(msg.arg1));
                }
            }
        };

        // The strategy is stored locally before the server answers. The failure branch above
        // depends on this and undoes it.
        PushUtils.setUserPushStrategy(context, isAllPush);

        String phoneId = AppSessionHelper.getPushToken();
        Logger2.debug("PushStrategy", "change push strategy: Fcm,phoneID:" + phoneId);
        // Subscribing needs a push token. Without one, the view shows a subscription failure and
        // no request is sent.
        if (!TextUtils.isEmpty(phoneId)) {
            UniUserInfo userInfo = ProviderLocator.getAccountProvider().getUserInfo();

            if (userInfo != null) {
                // Topics are updated only when account info exists. Subscribing goes ahead either
                // way.
                AppSessionHelper.updatePushTopics(userInfo.getPreCountry(), userInfo.getCountry());
            }

            ProviderLocator.getPushConfigProvider().subscribePush(pushCallback);
        } else {
            Logger2.debug("PushStrategy", "phoneID is null");
            view.notifyDataChanged();
            view.selectItem(R.string.preview_subscription_fail);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The left title button clears the selection and the right one saves. Any other id is
        // ignored.
        if (id != R.id.title_left) {
            if (id == R.id.title_right) {
                setPushStrategy(this.view.isAllSelected());
            }
        } else {
            this.view.clearSelection();
        }
    }

}
