/*
 * Shows the detail of a message that arrived by push notification, choosing by intent flag between
 * a personal push message and a system message. onCreate binds the title bar views once; both
 * onCreate and onNewIntent then call dispatchPushIntent. That method reads the serialized message
 * from the intent, asks the message provider for a fresh copy by id and shows a loading layout.
 * The asynchronous callback passes either the fetched message or, on failure, the intent's copy to
 * showMessageDetail. showMessageDetail builds the matching fragment, or a web fragment when the
 * message has a URL, and swaps it into the container. The back key consults currentFragment so the
 * shown fragment can consume the key first.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import app.common.module.R;
import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class PushDetailActivity extends BaseFragmentActivity {
    protected CommonTitle titleBar;
    protected View fragmentContainer;
    protected Fragment currentFragment;

    /*********************************************life cycle ***********************************************************/

    protected void dispatchPushIntent() {
        // The personal flag is checked first, so if both flags are set the personal message wins.
        if (getIntent().getBooleanExtra("personal_message_push", false)) {
            loadUserPushMessage();
        } else if (getIntent().getBooleanExtra("system_message_push", false)) {
            loadSystemMessage();
        } else {
            // With neither flag set, no request is made and no loading layout appears, so the
            // screen keeps whatever it already showed.
            return;
        }
        // The provider callback later calls hideLoadingDialog before it shows the detail.
        showLoading(R.layout.loading_layout);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_detail);
        initTitleBar();
        dispatchPushIntent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the shown fragment first through the app provider. If no fragment has
            // been shown yet, or the fragment does not consume it, the activity finishes. Either
            // way the key is consumed.
            if (currentFragment != null && ProviderLocator.getAppProvider().handleFragmentBackPressed(currentFragment)) {
                return true;
            } else {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        if (event instanceof FinishCallEvent) {
            switch (event.getEventName()) {
                case "event_message_title_change":
                    // Events are ignored once the activity is finishing or while the title bar is
                    // still unbound.
                    if (isFinishing()) {
                        return;
                    }
                    if (titleBar == null) {
                        return;
                    }
                    break;
                case "event_message_title_visibility_change":
                    if (isFinishing()) {
                        return;
                    }
                    if (titleBar == null) {
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // dispatchPushIntent and the load methods read getIntent(), so without this they would
        // reload the message from the old intent.
        setIntent(intent);
        dispatchPushIntent();
    }

    /*********************************************action ***********************************************************/

    protected void loadSystemMessage() {
        // The same key is used as the argument key for MessageDetailFragment, so the extra can be
        // handed straight to it.
        final UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY);
        if (systemMessageInfo == null) {
            return;
        }
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                // The reply may arrive after the user has left, and a fragment transaction on a
                // finishing activity is skipped.
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                // Success means what == 1 and arg1 == 0, and obj then carries the refreshed
                // message. Any other reply falls back to the copy from the intent, so the user
                // still sees content.
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniSystemMessageInfo info = (UniSystemMessageInfo) msg.obj;
                    showMessageDetail(info);
                } else {
                    showMessageDetail(systemMessageInfo);
                }
            }
        };
        // The detail is requested by the message's id; the result comes back only through the
        // callback.
        ProviderLocator.getMessageProvider().getSystemMessageDetail(systemMessageInfo.getId(), callback);
    }

    protected void loadUserPushMessage() {
        final UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) getIntent().getSerializableExtra(UserPushMessageDetailFragment.messageInfoKey);
        if (userPushMessageInfo == null) {
            return;
        }
        ErrorHandler callback = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isFinishing()) {
                    return;
                }
                hideLoadingDialog();
                if (msg.what == 1 && msg.arg1 == 0) {
                    UniUserPushMessageInfo info = (UniUserPushMessageInfo) msg.obj;
                    showMessageDetail(info);
                } else {
                    showMessageDetail(userPushMessageInfo);
                }
            }
        };
        ProviderLocator.getMessageProvider().getUserPushMessageDetail(userPushMessageInfo.getId(), callback);
    }

    protected void showMessageDetail(UniMessageInfo uniMessageInfo) {
        if (uniMessageInfo == null) {
            return;
        }
        boolean isSupportShared = false;
        String url = "";
        String pageTitle = "";
        String param = "";

        if (uniMessageInfo instanceof UniSystemMessageInfo) {
            UniSystemMessageInfo systemMessageInfo = (UniSystemMessageInfo) uniMessageInfo;
            url = systemMessageInfo.getURL();
            // Without a URL the generic system-message title string is used. With a URL the
            // message's own title is used and passed to the web page as WEBTITLE.
            pageTitle = TextUtils.isEmpty(url) ? getResources().getString(R.string.system_message_title) : systemMessageInfo.getTitle();
            Bundle bundle = new Bundle();
            bundle.putSerializable(MessageDetailFragment.SYSTEM_MESSAGE_KEY, systemMessageInfo);
            currentFragment = new MessageDetailFragment<>();
            currentFragment.setArguments(bundle);
            // Only system messages enable sharing; personal messages leave it false.
            isSupportShared = true;
        } else if (uniMessageInfo instanceof UniUserPushMessageInfo) {
            UniUserPushMessageInfo userPushMessageInfo = (UniUserPushMessageInfo) uniMessageInfo;
            url = userPushMessageInfo.getUrl();
            // Personal messages always use the personal-message title string, and their template
            // parameter is forwarded to the web page as PARAM.
            pageTitle = getResources().getString(R.string.personal_message_title);
            param = userPushMessageInfo.getTemplateParam();
            Bundle bundle = new Bundle();
            bundle.putSerializable(UserPushMessageDetailFragment.messageInfoKey, userPushMessageInfo);
            currentFragment = new UserPushMessageDetailFragment<>();
            currentFragment.setArguments(bundle);
        }

        // A message with a URL is shown in a web fragment that brings its own title
        if (!TextUtils.isEmpty(url)) {
            Bundle bundle = new Bundle();
            bundle.putString("url", url);
            bundle.putString("WEBTITLE", pageTitle);
            bundle.putString("PARAM", param);
            bundle.putBoolean("IS_SUPORT_SHARE", isSupportShared);
            // This replaces the type-specific fragment built above, so that fragment is never
            // attached when a URL exists.
            currentFragment = ProviderLocator.getAppProvider().createWebFragment();
            currentFragment.setArguments(bundle);
            // The title bar is hidden and the container margin zeroed so the web page starts at
            // the top of the screen.
            titleBar.setVisibility(View.GONE);
            ClickUtils.setMargins(fragmentContainer, 0, 0, 0, 0);
        } else {
            titleBar.setVisibility(View.VISIBLE);
            // The 10dp top gap is converted to pixels for the screen density, for example 30px at
            // density 3.
            ClickUtils.setMargins(fragmentContainer, 0, ClickUtils.dip2px(this, 10f), 0, 0);
        }
        titleBar.setTitleTextCenter(pageTitle);
        FragmentTransaction fragmentTrans = getSupportFragmentManager().beginTransaction();
        fragmentTrans.replace(R.id.fragment_container, currentFragment);
        // commitAllowingStateLoss is used because this can run from the provider callback after
        // the activity saved its state, when commit() would throw IllegalStateException.
        fragmentTrans.commitAllowingStateLoss();

    }

    protected void initTitleBar() {
        fragmentContainer = findViewById(R.id.fragment_container);
        titleBar = findViewById(R.id.title_bar);
        // Only the left icon is set, and it acts as back.
        titleBar.setTitleIcons(R.drawable.title_back_icon, 0, 0);
        titleBar.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Index 0 is the left back icon; any other index is ignored.
                if (i == 0) {
                    finish();
                }
            }
        });
    }


}
