/*
 * Base for one settings row: holds the row's ApItemBuilder state, a weak reference to the view, an
 * optional guide item and the dialog last shown. Subclasses build the row in their constructors,
 * load it in refresh, which prepare calls, and free their requests in release; the loading hooks
 * only flip the state's loading flag. launchTarget opens the state's target activity, with a
 * shared-element transition when enabled, and the two dialog helpers show a cancel-plus-action
 * dialog only when the view's context is a FragmentActivity. The constructor also registers the
 * presenter with the default EventBus.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.base.mvp.MvpView;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BasePresenter<T extends MvpView> {

    /**
     * One builder returned by getState, getBingViewData, getItem and getSettingItem alike, so a
     * change through any of them is seen by all.
     */
    protected ApItemBuilder state;

    protected GuideItem guideView;

    protected boolean guideEnabled;

    protected boolean sharedElement;

    /**
     * Held weakly; subclass handlers go through it to check isActive before touching the view.
     */
    protected WeakReference<T> viewRef;

    private MessageDialog dialog;

    public BasePresenter(T view) {
        // Checked first because the default EventBus throws when the same object is registered
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        state = new ApItemBuilder();
        viewRef = new WeakReference<T>(view);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    public GuideItem getGuideView() {
        // Returns null until setGuideView has accepted a guide.
        if (!guideEnabled) {
            return null;
        }
        return guideView;
    }

    public ApItemBuilder getState() {
        return state;
    }

    /**
     * The row state the row's layout binds to.
     */
    public ApItemBuilder getBingViewData() {
        return state;
    }

    public boolean hasGuide() {
        // True only after setGuideView ran while the config was enabled and was given a non-null
        // item.
        return guideView != null && guideEnabled;
    }

    public void onActionClick(View view) {

    }

    public void launchTarget(View view) {
        if (state == null) {
            return;
        }
        // With no target activity set, the click opens nothing.
        if (state.getTargetActivity() != null) {
            Intent intent = new Intent(viewRef.get().getContext2(), state.getTargetActivity());
            if (state.getExtras() != null) {
                intent.putExtras(state.getExtras());
            }
            // The shared-element launch needs API 21 or higher and an Activity context; any other
            // case falls back to a plain launch.
            if (sharedElement && Build.VERSION.SDK_INT >= 21 && viewRef.get().getContext2() instanceof Activity) {
                ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation((Activity) viewRef.get().getContext2(),
                        view,
                        view.getTransitionName());
                ((Activity) viewRef.get().getContext2()).startActivityForResult(intent, state.getRequestCode(), options.toBundle());
            } else {
                // Only an Activity can start for a result, so other contexts start the activity
                // without the request code.
                if (viewRef.get().getContext2() instanceof Activity) {
                    ((Activity) viewRef.get().getContext2()).startActivityForResult(intent, state.getRequestCode());
                } else {
                    viewRef.get().getContext2().startActivity(intent);
                }
            }
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public void setGuideView(GuideItem guideView) {
        // A guide is accepted only when OemConfigManager reports enabled; otherwise guideEnabled
        // stays false and no guide is shown.
        if (!OemConfigManager.getInstance().isEnabled()) {
            return;
        }
        this.guideEnabled = true;
        this.guideView = guideView;
    }

    public void enableSharedElement() {
        this.sharedElement = true;
    }

    protected void showConfirmDialog(String title, String message, MessageDialog.ButtonClickListener listener) {
        // The dialog is shown through the support FragmentManager, so a context that is not a
        // FragmentActivity shows nothing and the listener never runs.
        if (!(viewRef.get().getContext2() instanceof FragmentActivity)) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(viewRef.get().getContext2());
        builder.setTitle4(title);
        builder.setMessage(message);
        // The cancel button gets no listener; only the right button runs the caller's code.
        builder.setLeftButton(StringRes.cancel, null);
        builder.setRightButton(StringRes.confirm, listener);
        // The new dialog replaces the field, so only the most recent one is kept.
        dialog = builder.build();
        dialog.show(((FragmentActivity) viewRef.get().getContext2()).getSupportFragmentManager(), "");
    }

    /**
     * Same as showConfirmDialog except that the right button shows the caller's text instead of
     * the standard confirm string.
     */
    protected void showOptionDialog(String title, String message, String optionText, MessageDialog.ButtonClickListener listener) {
        if (!(viewRef.get().getContext2() instanceof FragmentActivity)) {
            return;
        }
        MessageDialog.Builder builder = new MessageDialog.Builder(viewRef.get().getContext2());
        builder.setTitle4(title);
        builder.setMessage(message);
        builder.setLeftButton(StringRes.cancel, null);
        builder.setRightButton(optionText, listener);
        dialog = builder.build();
        dialog.show(((FragmentActivity) viewRef.get().getContext2()).getSupportFragmentManager(), "");
    }

    public void stopLoading() {
        state.setLoading(false);
    }

    public void startLoading() {
        state.setLoading(true);
    }

    /** The row's state (same as getState). */
    public ApItemBuilder getItem() {
        return state;
    }

    public ApItemBuilder getSettingItem() {
        return state;
    }

    /** A request for the row started: the row shows its spinner. */
    public void onLoadStart() {
        startLoading();
    }

    public void onLoadFinish() {
        stopLoading();
    }

    /** Brings the row up to date before it is added to the page. */
    public void prepare() {
        refresh();
    }

    /**
     * Subclasses start their reads here, replacing any earlier read handler.
     */
    public abstract void refresh();

    /**
     * Subclasses cancel their handlers and free their models here.
     */
    public abstract void release();

    /** The row's icon, as the generated binding loads it. */
    public static void loadIcon(ImageView imageView, String url) {
        showImage(imageView, url);
    }

    public static void showImage(ImageView imageView, String url) {
        // TextUtils.isEmpty treats null and "" alike, so both fall back to the default drawable,
        // which is set as the background rather than as the image.
        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(imageView));
        } else {
            imageView.setBackgroundResource(DrawableRes.defaultImage);
        }
    }
}
