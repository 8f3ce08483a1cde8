/*
 * Shows a tip image in a dialog and records under tipKey in PreferenceHelper that the tip was
 * shown. The Builder copies its values into the fragment through private setters before it is
 * shown. onCreateDialog inflates the layout, and addTipImage places an ImageView in the anchor's
 * FrameLayout parent, sized and aligned by those values. Tapping the container removes the image,
 * stores the flag and dismisses. onDestroyView stores the flag again, so it is also written when
 * the dialog closes another way.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

public class TipDialogFragment extends BaseDialogFragment {
    private ImageView imageView;
    private FrameLayout container;

    /**
     * A null or empty key makes addTipImage dismiss the dialog at once.
     */
    private String tipKey;
    private int width = ViewGroup.LayoutParams.MATCH_PARENT;
    private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    private int gravity;
    private int marginTop;
    private int imageResId;
    private ImageView.ScaleType scaleType = ImageView.ScaleType.CENTER;

    /**
     * The image is added before the dialog is returned, so it is in place at the first show.
     * Without a host activity, null is returned.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getHostActivity() == null) {
            return null;
        }
        Dialog dialog = new Dialog(getHostActivity(), StyleIds.common_dialog);
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(LayoutIds.tip_dialog, null, false);
        dialog.setContentView(view);
        addTipImage(view);
        return dialog;
    }

    private void addTipImage(View view) {
        // Without a key there is nothing to record, so the dialog is dismissed instead of being
        // shown.
        if (getHostActivity() == null || TextUtils.isEmpty(tipKey)) {
            dismissAllowingStateLoss();
            return;
        }

        final View tempView = view.findViewById(PlayModuleResourceIds.tip_anchor);
        if (tempView == null) {
            dismissAllowingStateLoss();
            return;
        }
        final PreferenceHelper helper = PreferenceHelper.getInstance(getHostActivity().getApplicationContext());
        // Only a FrameLayout parent gets the image and the tap handler. Otherwise nothing is
        // added.
        ViewParent viewParent = tempView.getParent();
        if (viewParent instanceof FrameLayout) {
            container = (FrameLayout) viewParent;
            imageView = new ImageView(getHostActivity());
            // With the defaults this is MATCH_PARENT by WRAP_CONTENT, gravity 0 and a top margin
            // clamped to at least 0.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getWidth(), getHeight());
            layoutParams.gravity = getGravity();
            layoutParams.setMargins(0, getMarginTop(), 0, 0);
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(getScaleType());
            imageView.setImageResource(getImageResId());
            // The whole container is the tap target, not just the image.
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(imageView);
                    helper.putBoolean(tipKey, true);
                    dismissAllowingStateLoss();
                }
            });

            container.addView(imageView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        imageView = null;
        // Uses the application context from ProviderLocator, which does not depend on the host
        // activity still being attached.
        PreferenceHelper.getInstance(ProviderLocator.getAppProvider().getAppContext()).putBoolean(tipKey, true);
    }

    private int getWidth() {
        return width;
    }

    private void setWidth(int width) {
        this.width = width;
    }

    private int getHeight() {
        return height;
    }

    private void setHeight(int height) {
        this.height = height;
    }

    private int getGravity() {
        return gravity;
    }

    private void setGravity(int gravity) {
        if (this.gravity < 0) {
            this.gravity = 0;
        }
        this.gravity = gravity;
    }

    /**
     * A negative margin is stored back as 0, e.g. -5 becomes 0.
     */
    private int getMarginTop() {
        if (marginTop < 0) {
            marginTop = 0;
        }
        return marginTop;
    }

    private void setMarginTop(int marginTop) {
        this.marginTop = marginTop;
    }

    /**
     * A negative id is stored back as 0, and setImageResource with 0 shows no image.
     */
    private int getImageResId() {
        if (imageResId < 0) {
            imageResId = 0;
        }
        return imageResId;
    }

    private void setImageResId(int imageResId) {
        this.imageResId = imageResId;
    }

    private ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    private void setScaleType(ImageView.ScaleType scaleType) {
        this.scaleType = scaleType;
    }

    private void setTipKey(String tipKey) {
        this.tipKey = tipKey;
    }

    /**
     * Each setter returns the builder for chaining. The fragment receives the values only in
     * build.
     */
    public static class Builder {
        private String tipKey;
        private int width = -1;
        private int height = -1;
        private int gravity;
        private int marginTop;
        private int imageResId;
        /**
         * Left null, the fragment keeps its CENTER default.
         */
        private ImageView.ScaleType scaleType;

        public Builder setTipKey(String tipKey) {
            this.tipKey = tipKey;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setMarginTop(int marginTop) {
            this.marginTop = marginTop;
            return this;
        }

        public Builder setImageResId(int imageResId) {
            this.imageResId = imageResId;
            return this;
        }

        public Builder setScaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        /**
         * A value of -1 means "keep the fragment default". Since MATCH_PARENT is -1, passing it
         * for the width keeps MATCH_PARENT, and passing it for the height keeps WRAP_CONTENT. A
         * width or height never set keeps the fragment default; any other field never set on the
         * builder is 0 and is copied as 0.
         */
        public TipDialogFragment build() {
            TipDialogFragment fragment = new TipDialogFragment();
            if (height != -1) {
                fragment.setHeight(height);
            }
            if (width != -1) {
                fragment.setWidth(width);
            }
            if (gravity != -1) {
                fragment.setGravity(gravity);
            }
            if (marginTop != -1) {
                fragment.setMarginTop(marginTop);
            }
            if (imageResId != -1) {
                fragment.setImageResId(imageResId);
            }
            if (scaleType != null) {
                fragment.setScaleType(scaleType);
            }
            // An empty key is not copied, so the fragment's key stays null and the dialog
            // dismisses itself on creation.
            if (!TextUtils.isEmpty(tipKey)) {
                fragment.setTipKey(tipKey);
            }
            return fragment;
        }
    }
}
