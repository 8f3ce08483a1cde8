/*
 * Hosts a single message-list fragment that a MessageCategoryPresenter picks from the launching
 * intent, under a title bar with a back button. onCreate loads the content after super.onCreate
 * and passes whether this is a fresh start. loadContent asks the presenter for the fragment and a
 * title string resource, hands the intent extras to the fragment as arguments, and commits a
 * replace only when create is true. onActivityResult flips intent flags and reloads for one
 * request and result pair, and passes result 10089 back to its own caller.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import app.core.modules.message.IdRes;
import app.core.modules.message.ImageRes;
import app.core.modules.message.LayoutRes;
import app.core.modules.message.MessageResources;
import app.alarm.view.ChannelPickerView;
import app.alarm.view.LoadingView;
import app.message.presenter.MessageCategoryPresenter;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.widget.CommonTitle;

import org.greenrobot.eventbus.EventBus;

@Route(path = "/MessageModule/activity/CommonMessageListActivity")
public class CommonMessageListActivity<T extends ChannelPickerView> extends BaseMvpFragmentActivity<T> implements LoadingView {
    protected BaseFragment contentFragment;
    protected CommonTitle titleView;

    public CommonMessageListActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fresh start commits the fragment; after recreation no transaction is made, because the
        // fragment manager restores the fragment it already holds.
        this.loadContent(savedInstanceState == null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086 && resultCode == 10087) {
            // For the 10086 and 10087 pair, whichever no-login flag is set is cleared and its
            // content flag set on the current intent before reloading, so the presenter builds the
            // fragment from the updated extras; an event then asks subscribers to refresh.
            if (this.getIntent().getBooleanExtra("personal_no_login_message", false)) {
                this.getIntent().putExtra("personal_message", true);
                this.getIntent().putExtra("personal_no_login_message", false);
                this.reloadContent();
                EventBus.getDefault().post(new FinishCallEvent("event_message_push_center_refresh"));
            } else if (this.getIntent().getBooleanExtra("videomsg_no_login_message", false)) {
                this.getIntent().putExtra("video_message", true);
                this.getIntent().putExtra("videomsg_no_login_message", false);
                this.reloadContent();
                EventBus.getDefault().post(new FinishCallEvent("event_message_push_center_refresh"));
            }
        } else if (resultCode == 10089) {
            this.setResult(10089);
            this.finish();
            return;
        }

    }

    protected void reloadContent() {
        // A reload replaces the fragment that is already shown.
        this.loadContent(true);
    }

    protected void loadContent(boolean create) {
        Intent intent = this.getIntent();
        if (intent != null) {
            // The presenter builds a new fragment on every call; when it returns null, the title
            // and the container are left untouched.
            this.contentFragment = ((ChannelPickerView)this.presenter).getChannelInfo(this.getIntent());
            int titleRes = ((ChannelPickerView)this.presenter).getChannelIndex(this.getIntent());
            String title = this.getResources().getString(titleRes);
            if (this.contentFragment != null) {
                this.contentFragment.setArguments(this.getIntent().getExtras());
                // titleView must already be set by initTitleBar; the title is updated even when
                // create is false, so it still follows the intent.
                this.titleView.setTitleTextCenter(title);
                if (create) {
                    FragmentTransaction transaction = this.getSupportFragmentManager().beginTransaction();
                    transaction.replace(IdRes.fragment_container, this.contentFragment);
                    // commitAllowingStateLoss lets the replace run even after state has been
                    // saved, for example when reached from onActivityResult, at the cost that the
                    // change may not survive a restore.
                    transaction.commitAllowingStateLoss();
                }

            }
        }
    }

    @Override
    protected void initData() {
        this.setContentView(LayoutRes.activity_fragment_container);
    }

    @Override
    protected void initViews() {
    }

    @Override
    protected void initListeners() {
        // The title bar is built here, and loadContent depends on titleView existing.
        this.initCommonViews();
    }

    protected void initCommonViews() {
        this.initTitleBar();
    }

    protected void initTitleBar() {
        this.titleView = this.findViewById(IdRes.title);
        this.titleView.initView(ImageRes.title_back, 0, MessageResources.message_title);
        this.titleView.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int index) {
                if (index == 0) {
                    CommonMessageListActivity.this.finish();
                }

            }
        });
    }

    @Override
    public void initExtra() {
        this.presenter = (T) new MessageCategoryPresenter<>(this);
    }
}
