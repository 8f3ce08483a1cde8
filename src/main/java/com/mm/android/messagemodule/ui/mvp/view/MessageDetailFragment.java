/*
 * Shows one message's title, formatted time, content and optional image, which a
 * SystemMessagePresenter fills in through the PlaybackView callbacks. initExtra creates the
 * presenter and initListeners hands it the fragment arguments. initViews binds the four views, and
 * onViewCreated then asks the presenter for data and hides the image. The image becomes visible
 * again only when showPlaybackUrl delivers a URL.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.module.core.message.IdRes;
import app.module.core.message.ImageRes;
import app.module.core.message.LayoutRes;
import app.alarm.view.PlaybackView;
import app.alarm.view.RefreshableView;
import app.message.presenter.SystemMessagePresenter;

import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MessageDetailFragment<T extends RefreshableView> extends BaseMvpFragment<T> implements PlaybackView{
    /**
     * This is the extra key under which the message is passed; SystemMessageFragment uses it when
     * it starts DetailActivity.
     */
    public static String SYSTEM_MESSAGE_KEY = "systemMessageInfo";
    protected TextView titleView;
    protected TextView timeView;
    protected TextView contentView;
    protected ImageView imageView;

    @Override
    protected void initListeners() {
        presenter.handleArguments(getArguments());
    }

    @Override
    public void initExtra() {
        presenter = (T) new SystemMessagePresenter<>(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        return inflater.inflate(LayoutRes.fragment_message_detail, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestDetail();
        hideImage();
    }


    @Override
    public void showPlaybackUrl(String url) {
        imageView.setVisibility(View.VISIBLE);
        // The default message image is shown both while loading and when loading fails, and the
        // loaded bitmap is cached in memory.
        ImageLoader.getInstance().displayImage(url, imageView, new DisplayImageOptions.Builder().showImageOnLoading(ImageRes.default_message_image).showImageOnFail(ImageRes.default_message_image).cacheInMemory(true).build());

    }

    @Override
    public void showPlaybackRange(String title, long time, String content) {
        titleView.setText(title);
        // The time is rendered with a four-digit year, slash separators and seconds, using a
        // 24-hour clock.
        timeView.setText(DateUtils.formatDate(time, "yyyy/MM/dd HH:mm:ss"));
        contentView.setText(content);
    }

    @Override
    protected void initViews(View mainView) {
        initDetailViews(mainView);
    }

    /**
     * The callbacks read these fields, so showPlaybackRange or showPlaybackUrl arriving before
     * initViews would find them null.
     */
    protected void bindViews(View mainView) {
        titleView = mainView.findViewById(IdRes.message_title);
        timeView = mainView.findViewById(IdRes.message_time);
        contentView = mainView.findViewById(IdRes.message_content);
        imageView = mainView.findViewById(IdRes.message_image);

    }

    protected void initDetailViews(View mainView) {
        bindViews(mainView);
    }

    /**
     * Besides hiding the image, this asks the presenter to refresh, so onViewCreated calls both
     * onViewReady and refreshData on the presenter, in that order.
     */
    protected void hideImage() {
        imageView.setVisibility(View.GONE);
        presenter.refreshData();
    }

    protected void requestDetail() {
        presenter.onViewReady();
    }

}
