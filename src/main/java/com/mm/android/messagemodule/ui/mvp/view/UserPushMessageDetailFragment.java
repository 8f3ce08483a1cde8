/*
 * Shows one user push message as title, time and content. The message arrives as a serializable
 * value in the fragment arguments and is read into messageInfo in onCreate. initViews finds the
 * three text views, and initListeners fills them from messageInfo. The fragment also acts as the
 * EmptyMessageView of the ContentPresenter it creates in initExtra.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.host.app.message.IdRes;
import base.host.app.message.LayoutRes;
import app.alarm.view.EmptyMessageView;
import app.message.presenter.ContentPresenter;

import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.entity.message.UniUserPushMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

/**
 * User push message detail fragment
 */
public class UserPushMessageDetailFragment<T extends com.mm.android.mobilecommon.base.mvp.Presenter>
        extends BaseMvpFragment<T>
        implements EmptyMessageView {

    protected TextView titleView;

    protected TextView timeView;

    protected TextView contentView;

    protected UniUserPushMessageInfo messageInfo;

    /**
     * Bundle key for the message; whoever builds the arguments must store the message under this
     * same key.
     */
    public static String messageInfoKey = "userPushMessageInfo";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here, because the fragment's container attaches it.
        return inflater.inflate(LayoutRes.fragment_user_push_message, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void initExtra() {
        // The presenter gets this fragment as its view and is cast to T.
        presenter = (T) new ContentPresenter<>(this);
    }

    @Override
    protected void initViews(View view) {
        setupViews(view);
    }

    @Override
    protected void initListeners() {
        // Filling the views here needs findViews to have run first, so that the three text views
        // are set.
        bindMessageInfo();
    }

    protected void findViews(View view) {
        titleView = view.findViewById(IdRes.push_message_title);
        timeView = view.findViewById(IdRes.push_message_time);
        contentView = view.findViewById(IdRes.push_message_content);
    }

    protected void setupViews(View view) {
        findViews(view);
    }

    protected void loadArguments() {
        if (getArguments() == null) {
            return;
        }
        // This yields null when the key is absent.
        messageInfo = (UniUserPushMessageInfo) getArguments().getSerializable(messageInfoKey);
    }

    protected void bindMessageInfo() {
        // Without a message, the views keep the text the layout gives them.
        if (messageInfo == null) {
            return;
        }
        titleView.setText(messageInfo.getTitle());
        // The pattern gives a four-digit year and a 24-hour clock with seconds.
        timeView.setText(DateUtils.formatTime(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(messageInfo.getContent());
    }
}
