/*
 * Shows a thumbnail of a local snapshot or recording over an anchor view, animates it shrinking
 * toward a corner, and can then pop up a replay button beside it. loadThumb must run first. It
 * tags the view by path, stores half the anchor's size in halfWidth and halfHeight, resizes
 * itself, and loads the file with Universal Image Loader. When loading completes, playAnimation
 * moves and scales the view using those half sizes, and the animation's end calls showPopup, which
 * reads them again for its offsets. A click on the view or on the popup's button passes the
 * current tag to OnThumbClickListener. onDetachedFromWindow drops the listener, the animator
 * listeners and the popup.
 */
package com.mm.android.playmodule.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleableIds;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ThumbImageView extends AppCompatImageView {
    /**
     * Half the anchor's height, set in loadThumb. playAnimation and showPopup read it, so it is
     * zero until loadThumb has run.
     */
    private int halfHeight;
    private int halfWidth;
    /**
     * Read from the video_snapshot_img_bottom_margin XML attribute. In loadThumb it matters only
     * for start location 5.
     */
    private boolean bottomMarginEnabled = false;
    /**
     * Kept so that onDetachedFromWindow can remove its end listener, which would otherwise call
     * showPopup after detachment.
     */
    private AnimatorSet animatorSet;
    private DisplayImageOptions displayOptions;
    private OnThumbClickListener clickListener;
    private PopupWindow popupWindow;

    public interface OnThumbClickListener {
        void onThumbClick(int tag);
    }

    public ThumbImageView(Context context) {
        this(context, null, 0);
    }

    /**
     * Builds the popup only once and reuses it on later calls. onDetachedFromWindow sets it back
     * to null, so the next call builds it again.
     */
    private void initPopupWindow() {
        if (this.popupWindow == null) {
            View popupView = LayoutInflater.from(getContext()).inflate(LayoutIds.play_module_layout_replay_popup_2, null);
            popupView.findViewById(PlayModuleResourceIds.bv_reply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag is read at click time, so it reflects the latest loadThumb (100 or
                    // 101).
                    int type = ((Integer) ThumbImageView.this.getTag()).intValue();
                    if (ThumbImageView.this.clickListener != null) {
                        ThumbImageView.this.clickListener.onThumbClick(type);
                    }
                }
            });
            // -2 is LayoutParams.WRAP_CONTENT, so the popup takes the size of its content.
            this.popupWindow = new PopupWindow(popupView, -2, -2);
            this.popupWindow.setOutsideTouchable(false);
            this.popupWindow.setFocusable(false);
            this.popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ThumbImageView.this.popupWindow.dismiss();
                }
            });
            // The content is measured here so that showPopup can read getMeasuredHeight before the
            // popup is first shown.
            popupView.measure(ClickUtils.makeMeasureSpec(this.popupWindow.getWidth()),
                    ClickUtils.makeMeasureSpec(this.popupWindow.getHeight()));
        }
    }

    private void playAnimation(View view, int buttonTop, ImageView target, int startPt) {
        ObjectAnimator enlargeX = ObjectAnimator.ofFloat(target, "ScaleX", new float[]{1.0f, 1.05f});
        ObjectAnimator enlargeY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, 1.05f});
        enlargeX.setDuration(700L);
        enlargeY.setDuration(700L);
        // 0.53333336 is 8/15, so the view ends at 8/15 of its size. Case 5 replaces this with
        // 4/15.
        ObjectAnimator shrinkX = ObjectAnimator.ofFloat(target, "ScaleX", new float[]{1.0f, 0.53333336f});
        ObjectAnimator shrinkY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, 0.53333336f});
        ObjectAnimator moveX = null;
        ObjectAnimator moveY = null;
        // Each case sets the start and end of an absolute X/Y move for a start location. Locations
        // 4, 6 and any other value get no move, only the shrink. Example with halfWidth 300,
        // halfHeight 200 and buttonTop 100: cases 0 to 3 end at X = -300*7/30 = -70 and Y =
        // 200*37/30+100 ≈ 346.7.
        switch (startPt) {
            case 0 :
                moveX = ObjectAnimator.ofFloat(target, "X", new float[]{0.0f, (((float) (-this.halfWidth)) * 7.0f) / 30.0f});
                moveY = ObjectAnimator.ofFloat(target, "Y", new float[]{(float) buttonTop, ((((float) this.halfHeight) * 37.0f) / 30.0f) + ((float) buttonTop)});
                break;
            case 1 :
                moveX = ObjectAnimator.ofFloat(target, "X", new float[]{(float) this.halfWidth, (((float) (-this.halfWidth)) * 7.0f) / 30.0f});
                moveY = ObjectAnimator.ofFloat(target, "Y", new float[]{(float) buttonTop, ((((float) this.halfHeight) * 37.0f) / 30.0f) + ((float) buttonTop)});
                break;
            case 2 :
                moveX = ObjectAnimator.ofFloat(target, "X", new float[]{0.0f, (((float) (-this.halfWidth)) * 7.0f) / 30.0f});
                // Cases 2 and 3 start halfHeight lower than cases 0 and 1. Cases 1 and 3 start
                // halfWidth further right than cases 0 and 2.
                moveY = ObjectAnimator.ofFloat(target, "Y", new float[]{(float) (((double) this.halfHeight) + ((double) buttonTop)), ((((float) this.halfHeight) * 37.0f) / 30.0f) + ((float) buttonTop)});
                break;
            case 3 :
                moveX = ObjectAnimator.ofFloat(target, "X", new float[]{(float) this.halfWidth, (((float) (-this.halfWidth)) * 7.0f) / 30.0f});
                moveY = ObjectAnimator.ofFloat(target, "Y", new float[]{(float) (((double) this.halfHeight) + ((double) buttonTop)), ((((float) this.halfHeight) * 37.0f) / 30.0f) + ((float) buttonTop)});
                break;
            case 4 :
            case 6 :
            default :
                break;
            case 5 :
                // Case 5 starts from the full anchor size that loadThumb gave it. With halfWidth
                // 300, halfHeight 200 and buttonTop 100, it ends at X = -220 and Y ≈ 246.7, at
                // 4/15 scale.
                moveX = ObjectAnimator.ofFloat(target, "X", new float[]{0.0f, (((float) (-this.halfWidth)) * 11.0f) / 15.0f});
                moveY = ObjectAnimator.ofFloat(target, "Y", new float[]{(float) buttonTop, ((((float) this.halfHeight) * 11.0f) / 15.0f) + ((float) buttonTop)});
                shrinkX = ObjectAnimator.ofFloat(target, "ScaleX", new float[]{1.0f, 0.26666668f});
                shrinkY = ObjectAnimator.ofFloat(target, "scaleY", new float[]{1.0f, 0.26666668f});
                break;
        }

        if (moveX != null) {
            moveX.setDuration(600L);
        }

        if (moveY != null) {
            moveY.setDuration(600L);
        }

        shrinkX.setDuration(600L);
        shrinkY.setDuration(600L);
        // A new set is built on every call, and the field is overwritten, so only the latest set
        // is cleaned up on detach.
        this.animatorSet = new AnimatorSet();
        this.animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The popup is shown only after the move and shrink finish, anchored to the anchor
                // view that loadThumb passed in.
                ThumbImageView.this.showPopup(view);
            }
        });
        this.animatorSet.setInterpolator(new LinearInterpolator());
        // The move and the shrink are added as separate plays with no before or after, so both run
        // together for 600 ms, linearly.
        if (moveX != null && moveY != null) {
            this.animatorSet.play(moveX).with(moveY);
        }
        this.animatorSet.play(shrinkX).with(shrinkY);
        this.animatorSet.start();
    }

    private void initView() {
        // RGB_565 uses two bytes per pixel instead of four, which keeps thumbnail bitmaps small.
        this.displayOptions = new DisplayImageOptions.Builder().bitmapConfig(Bitmap.Config.RGB_565).build();
        setBackgroundResource(DrawableIds.play_module_ic_snapshot_3);
        int defaultPadding = ClickUtils.dip2px(getContext(), 1.0f);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        // Default tag before any loadThumb. Click handlers cast the tag to Integer, so it must
        // always hold one.
        setTag(Integer.valueOf(101));
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int type = ((Integer) ThumbImageView.this.getTag()).intValue();
                if (ThumbImageView.this.clickListener != null) {
                    ThumbImageView.this.clickListener.onThumbClick(type);
                }
            }
        });
    }

    public void hidePopup() {
        // 8 is View.GONE. The popup is dismissed as well, so it does not stay on screen without
        // its thumbnail.
        setVisibility(8);
        if (this.popupWindow != null && this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        }
    }

    public boolean isThumbVisible() {
        // 0 is View.VISIBLE. INVISIBLE and GONE both count as not visible.
        return getVisibility() == 0;
    }

    public void loadThumb(final String filePath, final View anchor, final int startLocation) {
        // A path containing "/VIDEO/" or "/video/" gets tag 100, and any other path gets 101. The
        // click listener receives this value.
        if (filePath.contains("/VIDEO/") || filePath.contains("/video/")) {
            setTag(Integer.valueOf(100));
        } else {
            setTag(Integer.valueOf(101));
        }
        this.halfHeight = anchor.getHeight() / 2;
        this.halfWidth = anchor.getWidth() / 2;
        // Only RelativeLayout and FrameLayout parents are resized. With any other parent, the view
        // keeps its existing size.
        if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params;
            // Location 5 takes the anchor's full size, and every other location takes half of it.
            // For example, a 600x400 anchor gives 600x400 or 300x200.
            if (startLocation == 5) {
                params = new RelativeLayout.LayoutParams(this.halfWidth * 2, this.halfHeight * 2);
                int margin = ClickUtils.dip2px(getContext(), 5.0f);
                int padding = ClickUtils.dip2px(getContext(), 1.0f);
                // Adds a 5dp bottom margin and raises the top padding from 1dp to 5dp.
                if (this.bottomMarginEnabled) {
                    params.bottomMargin = margin;
                    setPadding(padding, margin, padding, padding);
                }
            } else {
                params = new RelativeLayout.LayoutParams(this.halfWidth, this.halfHeight);
            }
            setLayoutParams(params);
        } else if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
            FrameLayout.LayoutParams params;
            if (startLocation == 5) {
                params = new FrameLayout.LayoutParams(this.halfWidth * 2, this.halfHeight * 2);
                int margin = ClickUtils.dip2px(getContext(), 5.0f);
                int padding = ClickUtils.dip2px(getContext(), 1.0f);
                if (this.bottomMarginEnabled) {
                    params.bottomMargin = margin;
                    setPadding(padding, margin, padding, padding);
                }
            } else {
                params = new FrameLayout.LayoutParams(this.halfWidth, this.halfHeight);
            }
            setLayoutParams(params);
        }

        // An empty path still resizes the view but loads nothing, and the visibility stays as it
        // was.
        if (!TextUtils.isEmpty(filePath)) {
            ImageLoader.getInstance().displayImage("file://" + filePath, new ImageViewAware(this), this.displayOptions, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    // Cancel and failure show the view without the animation or popup.
                    ThumbImageView.this.setVisibility(0);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    ThumbImageView.this.setVisibility(0);
                    // The shade background replaces the snapshot placeholder only once an image
                    // has actually loaded.
                    ThumbImageView.this.setBackgroundResource(DrawableIds.play_module_shape_shade_bg_clip);
                    ThumbImageView.this.playAnimation(anchor, anchor.getTop(), ThumbImageView.this, startLocation);
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    ThumbImageView.this.setVisibility(0);
                }
            });
        }
    }

    public void showPopup(View view) {
        // The popup is shown only if ProviderLocator's function control enables replay popups.
        if (ProviderLocator.getFuncControlProvider().isReplayPopupEnabled()) {
            initPopupWindow();
            // When the anchor is not on screen, the popup is still built but not shown.
            if (view.isShown()) {
                // Example with halfWidth 300, halfHeight 200 and a measured popup height of 60:
                // xOffset is 8dp + 160, and yOffset is -((60 + 106) / 2) = -83. This roughly
                // centers the popup on the shrunken thumbnail's height.
                int xOffset = ClickUtils.dip2px(getContext(), 8.0f) + ((this.halfWidth * 8) / 15);
                int yOffset = (-((this.popupWindow.getContentView().getMeasuredHeight() + ((this.halfHeight * 8) / 15)) / 2));
                this.popupWindow.showAsDropDown(view, xOffset, yOffset);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Drops the listener and click handler, so a detached view holds no reference to the
        // caller.
        this.clickListener = null;
        setOnClickListener(null);
        clearAnimation();
        if (this.animatorSet != null) {
            // Removes the end listener, so a running animation cannot call showPopup on a detached
            // view.
            this.animatorSet.removeAllListeners();
        }

        if (this.popupWindow != null) {
            this.popupWindow.dismiss();
            // Set to null so that initPopupWindow builds a fresh popup if the view is attached
            // again.
            this.popupWindow = null;
        }

    }

    public void setThumbImageOnClickListener(OnThumbClickListener listener) {
        this.clickListener = listener;
    }

    public ThumbImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Null when built from code, and in that case bottomMarginEnabled stays false.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, StyleableIds.play_module_ThumbImageView);
            this.bottomMarginEnabled = array.getBoolean(StyleableIds.play_module_ThumbImageView_video_snapshot_img_bottom_margin, false);
            array.recycle();
        }
        // Runs after the attribute read. It sets the placeholder background, 1dp padding, the
        // default tag and the click handler.
        initView();
    }

    /** Shows the snapshot or recording thumbnail at the window's corner; see loadThumb. */
    public void showThumb(String filePath, View anchor, int startLocation) {
        loadThumb(filePath, anchor, startLocation);
    }
}
