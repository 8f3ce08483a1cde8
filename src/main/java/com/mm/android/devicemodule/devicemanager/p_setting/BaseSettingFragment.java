/*
 * Hosts a settings screen whose items are ViewStubs, inflated on demand and each bound through
 * data binding to a BasePresenter. onCreateView keeps the root view from createContentView.
 * initListeners then calls bindViews, where subclasses call addItemView for each item, tidies the
 * dividers in setting_item_container, and calls onPostLayout, which shows guides by default.
 * inflatedViews, keyed by stub id, is the shared registry that guide display, activity-result
 * forwarding, presenter lookup and teardown all walk. It is created lazily and dropped in
 * onDestroyView after every presenter is released and every binding unbound.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import androidx.databinding.DataBindingUtil;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideItem;
import com.mm.android.devicemodule.devicemanager.views.guideview.GuideOverlay;
import com.mm.android.mobilecommon.base.mvp.Presenter;

public abstract class BaseSettingFragment<T extends Presenter> extends BaseManagerFragment<T>
{
    /**
     * Inflated item views keyed by their stub id. Null until the first addItemView call, and null
     * again after onDestroyView.
     */
    protected SparseArray<View> inflatedViews;
    /**
     * Set in onCreateView; stub lookups, the divider container search and the guide posting all go
     * through it.
     */
    private View rootView;

    /**
     * A view counts as a divider only when its tag is a String equal to "divider", ignoring case.
     * A null tag or a tag that is not a String never counts.
     */
    private boolean isDividerView(View view)
    {
        return (view != null) && (view.getTag() != null) && (view.getTag() instanceof String)
                && ("divider".equalsIgnoreCase((String) view.getTag()));
    }

    /**
     * Works in three passes: collect the visible children, hide trailing and repeated dividers,
     * then insert setting_divider views between adjacent kept items.
     */
    private void arrangeChildren(ViewGroup parent)
    {
        int childCount = parent.getChildCount();
        // 获取所有可见的 View
        List<View> visibles = new ArrayList<>();
        for (int i = 0; i < childCount; i++) {
            View vc = parent.getChildAt(i);
            // Uninflated ViewStubs and views tagged "notDeal" take no part in divider handling.
            if ((vc.getVisibility() == View.VISIBLE) && (!(vc instanceof ViewStub)) && (
                    (vc.getTag() == null) || (!(vc.getTag() instanceof String)) || (!("notDeal".equalsIgnoreCase((String) vc.getTag())))))
            {
                visibles.add(vc);
            }
        }

        // 摈弃末尾、重复的分隔符
        List<View> validViews = new ArrayList<>();

        if (!visibles.isEmpty()) {

            boolean lastIsDivider = false;
            // The scan runs from the end. Example: visible [A, d1, d2, B, d3]. d3 is last, so it
            // is hidden. B is kept. d2 follows a non-divider, so it is kept. d1 comes right after
            // the divider d2, so it is hidden. A is kept, giving [B, d2, A] before the reversal.
            for (int i = visibles.size() - 1; i > -1; i--) {
                View vc = visibles.get(i);
                if (isDividerView(vc)) {
                    if ((i == visibles.size() - 1) || lastIsDivider) {
                        vc.setVisibility(View.GONE);
                    } else {
                        validViews.add(vc);
                    }
                    lastIsDivider = true;
                } else {
                    validViews.add(vc);
                    lastIsDivider = false;
                }
            }

            // The backward scan collects views from last to first, so the list is reversed to
            // match on-screen order.
            Collections.reverse(validViews);
        }

        // 自动在 setting 间添加分割线
        if (validViews.size() > 1) {
            int distance = 1;
            for (int i = distance; i < validViews.size(); i++) {
                View vc = validViews.get(i);
                View vcLast = validViews.get(i - distance);
                int index = parent.indexOfChild(vc);
                SettingBindingBase binding = DataBindingUtil.getBinding(vcLast);
                if (binding != null) {
                    BasePresenter basePresenter = binding.getSetting();
                    if ((basePresenter != null) && (basePresenter.getState() != null) && TextUtils.isEmpty(
                            basePresenter.getState().getDescription()) && (!isDividerView(vc) && !isDividerView(vcLast))) {
                        parent.addView(LayoutInflater.from(getHostActivity()).inflate(LayoutRes.setting_divider, null), index);
                    }
                }
            }
        }
    }

    protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    /**
     * Collects a GuideItem from each presenter that reports one and targets it at that item's
     * view. Showing the overlay is posted to rootView's queue so it runs after the current pass.
     * Both callbacks check isActive because the fragment may no longer be active by then. After
     * dismissal, items that are supported but not yet loaded are refreshed.
     */
    protected void showGuides()
    {
        if (inflatedViews != null) {
            final GuideOverlay overlay = new GuideOverlay(getHostActivity());
            for (int i = 0; i < inflatedViews.size(); i++) {
                View itemView = inflatedViews.valueAt(i);
                SettingBindingBase dataBinding = DataBindingUtil.getBinding(itemView);
                BasePresenter basePresenter = dataBinding.getSetting();
                if (basePresenter.hasGuide()) {
                    GuideItem guideItem = basePresenter.getGuideView();
                    guideItem.setTargetView(itemView);
                    overlay.addGuideItem(guideItem);
                }
            }

            rootView.post(new Runnable()
            {
                public void run()
                {
                    if (!isActive()) {
                        return;
                    }
                    overlay.show(new GuideOverlay.GuideDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            if (!isActive()) {
                                return;
                            }
                            for (int i = 0; i < inflatedViews.size(); i++) {
                                View itemView = inflatedViews.valueAt(i);
                                SettingBindingBase dataBinding = DataBindingUtil.getBinding(itemView);
                                BasePresenter basePresenter = dataBinding.getSetting();
                                if ((basePresenter.getState().isSupported()) && (!basePresenter.getState().isLoaded())) {
                                    basePresenter.refresh();
                                }
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Runs last in initListeners, after the items are bound and the dividers arranged. Subclasses
     * may override it to defer or replace showGuides.
     */
    protected void onPostLayout()
    {
        showGuides();
    }

    /**
     * Every result goes to every inflated item presenter, so each item decides for itself whether
     * the request code is its own.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (inflatedViews != null) {
            for (int i = 0; i < inflatedViews.size(); i++) {
                View view = inflatedViews.valueAt(i);
                SettingBindingBase binding = DataBindingUtil.getBinding(view);
                BasePresenter basePresenter = binding.getSetting();
                basePresenter.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * The returned root is kept because initListeners, addItemView and showGuides all read it
     * later.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = createContentView(inflater, container, savedInstanceState);
        return rootView;
    }

    /**
     * Each presenter is released and its binding unbound before the registry is cleared and
     * nulled, so getItemPresenter returns null afterwards.
     */
    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        if (inflatedViews != null) {

            for (int i = 0; i < inflatedViews.size(); i++) {
                View view = inflatedViews.valueAt(i);
                SettingBindingBase binding = DataBindingUtil.getBinding(view);
                BasePresenter basePresenter = binding.getSetting();
                basePresenter.release();
                binding.unbind();
            }

            inflatedViews.clear();
            inflatedViews = null;

        }
    }

    @Override
    protected void initViews(View view)
    {

    }

    /**
     * Returns early without a host activity, which the divider inflater and guide overlay both
     * need. Items must be inflated by bindViews before arrangeChildren can see them, and
     * arrangement comes before onPostLayout so the guides target the final views.
     */
    @Override
    protected void initListeners()
    {
        if (getHostActivity() == null) {
            return;
        }
        bindViews(rootView);
        arrangeChildren((ViewGroup) rootView.findViewById(IdRes.setting_item_container));
        onPostLayout();
    }

    /**
     * Subclasses call addItemView here for each item stub.
     */
    protected abstract void bindViews(View rootView);

    /**
     * Returns null at the first missing step: no root, an empty registry, a stub id that was never
     * inflated, or a view with no binding.
     */
    public BasePresenter getItemPresenter(int stubId)
    {
        if (rootView == null) {
            return null;
        }
        if ((inflatedViews == null) || (inflatedViews.size() == 0)) {
            return null;
        }
        View vcStub = inflatedViews.get(stubId);
        if (vcStub == null) {
            return null;
        }
        SettingBindingBase binding = DataBindingUtil.getBinding(vcStub);
        if (binding == null) {
            return null;
        }

        return binding.getSetting();
    }

    /**
     * Unsupported items are skipped, leaving their stub uninflated and unregistered. A stub can be
     * inflated only once. The registry key is the stub id, not the inflated view's id, so lookups
     * must use the stub id.
     */
    public void addItemView(int stubId, BasePresenter basePresenter)
    {
        if (!basePresenter.getState().isSupported()) {
            return;
        }

        ViewStub itemStub = rootView.findViewById(stubId);
        View vcInflated = itemStub.inflate();

        if (inflatedViews == null) {
            inflatedViews = new SparseArray<>();
        }

        inflatedViews.put(stubId, vcInflated);

        SettingBindingBase binding = DataBindingUtil.bind(vcInflated);
        binding.setSetting(basePresenter);
    }
}
