package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager with page-change effects. Adapters register each page's view by position
 * (setPageView / setObjectForPosition) so the pager, and its users, can find it again.
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut, RotateUp, RotateDown, Accordion
    }

    private static final float ZOOM_MIN = 0.5f;
    private final Map<Integer, Object> pages = new HashMap<>();
    private TransitionEffect effect = TransitionEffect.Standard;
    private boolean fadeEnabled = false;

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                JazzyViewPager.this.transformPage(page, position);
            }
        });
    }

    public void setTransitionEffect(TransitionEffect effect) {
        this.effect = effect == null ? TransitionEffect.Standard : effect;
    }

    /** Whether pages also fade while they slide. */
    public void setFadeEnabled(boolean enabled) {
        this.fadeEnabled = enabled;
    }

    public void setObjectForPosition(Object page, int position) {
        if (page == null) {
            pages.remove(position);
        } else {
            pages.put(position, page);
        }
    }

    public void setPageView(View page, int position) {
        setObjectForPosition(page, position);
    }

    /** The page view registered for position, or null. */
    public View getPageView(int position) {
        Object page = pages.get(position);
        return page instanceof View ? (View) page : null;
    }

    public View findViewFromObject(int position) {
        return getPageView(position);
    }

    /** position: -1 fully left of the screen, 0 shown, 1 fully right. */
    private void transformPage(View page, float position) {
        float offset = Math.abs(position);
        page.setAlpha(fadeEnabled ? Math.max(0f, 1f - offset) : 1f);
        page.setTranslationX(0f);
        page.setScaleX(1f);
        page.setScaleY(1f);
        if (offset >= 1f) {
            return;
        }
        switch (effect) {
            case ZoomIn: {
                float scale = position < 0 ? 1f + position * (1f - ZOOM_MIN) : 1f;
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case ZoomOut: {
                float scale = 1f - offset * (1f - ZOOM_MIN);
                page.setScaleX(scale);
                page.setScaleY(scale);
                break;
            }
            case Stack:
                // the incoming page stays in place while the current one slides off over it
                if (position > 0) {
                    page.setTranslationX(-position * page.getWidth());
                }
                break;
            default:
                break;
        }
    }
}
