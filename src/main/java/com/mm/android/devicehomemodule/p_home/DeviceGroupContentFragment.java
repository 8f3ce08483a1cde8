/*
 * Shows one device group's list in a pull-to-refresh RecyclerView, under a panel
 * (mergeContentView) that slides out of view on refresh and when the fragment is shown again, and
 * slides back in on a SHOW_GROUP_PANEL event. The presenter pushes device title entities into
 * showDeviceList, and buildItems flattens them into the shared items list for either the large
 * (linear) or the small (six-span grid) adapter. The per-device fold flags kept in expandedState
 * survive each rebuild. Adapter item callbacks land in onChannelAction, which finds the device,
 * channel or AP behind the tapped row and dispatches on the click type. While a slide animation
 * runs, pulling is disabled, and refreshMode holds the mode to restore when it ends. initViews
 * must run before initListeners, because initAdapter needs the mRecyclerView that initRefreshView
 * sets.
 */
package com.mm.android.devicehomemodule.p_home;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.lorreno.pulltorefreshlistview.Mode;
import com.lorreno.pulltorefreshlistview.PullToRefreshBase2;
import com.mm.android.devicehomemodule.adpater.home.BaseHomeListExpandableItemAdapter;
import com.mm.android.devicehomemodule.adpater.home.HomeListExpandableLargeItemAdapter;
import com.mm.android.devicehomemodule.adpater.home.HomeListExpandableSmallItemAdapter;
import com.mm.android.devicehomemodule.constract.DeviceListView;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.constract.DeviceModeView;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.advertise.AdvertisePlugin;
import com.mm.android.devicehomemodule.p_home.listitem.ChannelEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceApEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DevicePlaceholderEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.devicehomemodule.p_home.listitem.EmptyEntity;
import com.mm.android.devicehomemodule.p_home.listitem.FooterEntity;
import com.mm.android.devicehomemodule.p_home.listitem.ListFooterPlaceholderEntity;
import com.mm.android.devicehomemodule.p_home.listitem.NbDs11Entity;
import com.mm.android.devicehomemodule.p_home.listitem.SmallIpcEntity;
import com.mm.android.devicehomemodule.presenter.DeviceListPresenter;
import com.mm.android.devicehomemodule.views.DeviceHomeMoreDialog;
import com.mm.android.devicehomemodule.views.MoreActionListener;
import com.mm.android.devicehomemodule.views.PopWindowFactory;
import com.mm.android.devicehomemodule.views.PullToRefreshRecyclerView2;
import com.mm.android.devicehomemodule.views.SwitchStateListener;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.Constants;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.device.DHDoorLockState;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.RefreshEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.Logger2;

import app.device.util2.DeviceHelper;
import app.device.util.DeviceUtils;
import app.resources.ErrorCode;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.devicehome.event.ModeChangeEvent;
import app.provider.ProviderLocator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The fragment registers itself as the refresh listener, the more-options dialog listener, the
 * click listener for footer and empty-state views, and the adapter's switch-state listener.
 * Because of this, most user input returns to methods of this class.
 */
public class DeviceGroupContentFragment<T extends DeviceListView> extends BaseMvpFragment<T> implements DeviceModeView, PullToRefreshBase2.OnRefreshListener2<RecyclerView>, MoreActionListener, View.OnClickListener, SwitchStateListener {
    /**
     * Created in initListeners only when the presenter reports the group as available, and null
     * otherwise. Each use checks for null before touching it.
     */
    private AdvertisePlugin advertisePlugin;
    /**
     * Cached copy of the last camera toggle, so initRefreshView can apply it when the refresh
     * layout is created after the toggle arrives.
     */
    private boolean canScrollBottom;
    /**
     * Cached copy of the last mute toggle, applied to the refresh layout in initRefreshView for
     * the same reason as canScrollBottom.
     */
    private boolean canScrollTop;
    protected TextView emptyActionView;
    protected LinearLayout emptyLayout;
    protected TextView emptyTitle;
    /**
     * Fold flag per device id, read by buildItems and flipped by CHILD_UNFOLD. A missing entry
     * counts as true. With true, buildItems adds only a capped number of child rows: one in large
     * mode, three APs and two channels in small mode.
     */
    private Map<String, Boolean> expandedState = new HashMap<>();
    private View footerBar;
    protected View footerHintView;
    protected View footerView;
    private ValueAnimator hideAnimator;
    /**
     * Measured height of the group panel. It is set only when hideAnimator is first built, and the
     * show animation reuses it. Until a hide has run it is 0, so the show animation starts and
     * ends at y 0.
     */
    private int headerHeight;
    private Handler handler;
    /**
     * The single list instance handed to both adapter constructors and to replaceData. buildItems
     * clears and refills it in place, so the adapter and this field always share one list.
     */
    private ArrayList<MultiItemEntity> items = new ArrayList<>();
    protected BaseHomeListExpandableItemAdapter mAdapter;
    protected TextView mBottomTipView;
    protected PermissionHelper mEventHelper;
    protected RecyclerView mRecyclerView;
    protected PullToRefreshRecyclerView2 mRefreshLayout;
    private ViewGroup mergeContentView;
    BasePopupWindow popupWindow;
    PopWindowFactory popWindowFactory;
    /**
     * Target refresh mode. It starts as DISABLED and is set by showDeviceList. The slide animators
     * restore it in onAnimationEnd after forcing DISABLED during the slide.
     */
    private Mode refreshMode = Mode.DISABLED;
    protected TextView sortView;
    private ValueAnimator showAnimator;

    /**
     * The group id goes into the arguments under "group_id". initListeners reads it back, with
     * DeviceUtils.noValue as the default when the key is absent.
     */
    public static DeviceGroupContentFragment newInstance(long groupId) {
        DeviceGroupContentFragment deviceGroupContentFragment = new DeviceGroupContentFragment<>();
        Bundle bundle = new Bundle();
        bundle.putLong("group_id", groupId);
        deviceGroupContentFragment.setArguments(bundle);
        return deviceGroupContentFragment;
    }

    private void showAddDevice() {
        ProviderLocator.getAppProvider().goAddDevice(getHostActivity());
    }

    /**
     * Slides the panel up by its own height while the list follows it. It does nothing unless the
     * panel is VISIBLE and isShown() is true, which also requires every ancestor to be visible and
     * the view to be attached.
     */
    private void hideGroupPanel() {
        if (this.mergeContentView.getVisibility() != View.VISIBLE || !this.mergeContentView.isShown()) {
            return;
        }
        if (this.hideAnimator == null) {
            // The height is measured here, not read from the layout, so it is known even before
            // the panel has been laid out. It is taken once and reused by every later hide and
            // show.
            measureView(this.mergeContentView);
            this.headerHeight = this.mergeContentView.getMeasuredHeight();
            ValueAnimator valueAnimator = new ValueAnimator();
            this.hideAnimator = valueAnimator;
            valueAnimator.setDuration(300L);
            // Added once, when the animator is created; removeAllListeners below does not remove
            // update listeners. For a height of 120 at value -60, the panel sits at y -60 and the
            // list at y 60, so the list stays attached to the panel's bottom edge.
            this.hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float animatedValue = (Float) animator.getAnimatedValue();
                    DeviceGroupContentFragment.this.mergeContentView.setY(animatedValue.floatValue());
                    Logger2.debug("DeviceGroupContentFragment", "onAnimationUpdate:" + animatedValue + "  " + ((DeviceListView) DeviceGroupContentFragment.this.presenter).getGroupId());
                    DeviceGroupContentFragment.this.mRefreshLayout.setY(((float) DeviceGroupContentFragment.this.headerHeight) + animatedValue.floatValue());
                }
            });
        }
        // Only the lifecycle listener is swapped on each call. Without this removal, every hide
        // would add another listener, and the end handlers would run several times.
        this.hideAnimator.removeAllListeners();
        this.hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Logger2.debug("DeviceGroupContentFragment", "hide onAnimationStart");
                // Pulling is blocked during the slide, so a drag cannot start a refresh while the
                // list is moving.
                DeviceGroupContentFragment.this.mRefreshLayout.setMode(Mode.DISABLED);
            }

            @Override
            public void onAnimationCancel(Animator animator) {
                // Cancel leaves the panel in the same final hidden position as a normal end.
                // Android also calls onAnimationEnd after a cancel, so the refresh mode still gets
                // restored.
                DeviceGroupContentFragment.this.mergeContentView.setY(-DeviceGroupContentFragment.this.headerHeight);
                DeviceGroupContentFragment.this.mergeContentView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // INVISIBLE is what marks the panel as hidden: hideGroupPanel returns early on it,
                // and showGroupPanel proceeds because the panel is no longer VISIBLE.
                DeviceGroupContentFragment.this.mergeContentView.setVisibility(View.INVISIBLE);
                DeviceGroupContentFragment.this.mergeContentView.setY(-DeviceGroupContentFragment.this.headerHeight);
                Logger2.debug("DeviceGroupContentFragment", "hide onAnimationEnd:" + DeviceGroupContentFragment.this.refreshMode);
                // Restores whatever mode showDeviceList last chose. That call may have happened
                // while the animation was running.
                DeviceGroupContentFragment.this.mRefreshLayout.setMode(DeviceGroupContentFragment.this.refreshMode);
                Logger2.debug("DeviceGroupContentFragment", "onAnimationEnd:" + DeviceGroupContentFragment.this.headerHeight + "  " + ((DeviceListView) DeviceGroupContentFragment.this.presenter).getGroupId());
            }
        });
        // Runs from 0 (panel in place) to -headerHeight (panel fully above its slot).
        this.hideAnimator.setFloatValues(0.0f, -this.headerHeight);
        this.hideAnimator.start();
    }

    /**
     * True while either slide animator exists and is running. showDeviceList checks it to decide
     * whether to set the refresh mode now or leave it to the animator's end handler.
     */
    private boolean isAnimating() {
        ValueAnimator hiding = this.hideAnimator;
        if (hiding == null || !hiding.isRunning()) {
            ValueAnimator showing = this.showAnimator;
            return showing != null && showing.isRunning();
        }
        return true;
    }

    /**
     * Missing layout params default to MATCH_PARENT width and WRAP_CONTENT height.
     */
    private void measureView(View view) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(-1, -2);
        }
        // The parent spec of 0 is UNSPECIFIED with size 0. A positive width is therefore measured
        // exactly, and MATCH_PARENT or WRAP_CONTENT is measured unspecified.
        int childMeasureSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
        int height = layoutParams.height;
        // A fixed positive height, for example 200, is measured in EXACTLY mode at 200.
        // WRAP_CONTENT or MATCH_PARENT are measured UNSPECIFIED, so the view reports the height
        // its content needs.
        int makeMeasureSpec = height > 0 ? View.MeasureSpec.makeMeasureSpec(height, 1073741824) : View.MeasureSpec.makeMeasureSpec(0, 0);
        view.measure(childMeasureSpec, makeMeasureSpec);
    }

    /**
     * Mirror of hideGroupPanel. It returns at once if the panel is already VISIBLE, so a repeated
     * show event does not restart the slide.
     */
    private void showGroupPanel() {
        if (this.mergeContentView.getVisibility() == View.VISIBLE) {
            return;
        }
        ((DeviceListView) this.presenter).hideLoading();
        // The panel must be visible before the animation starts, or the slide would not be seen.
        this.mergeContentView.setVisibility(View.VISIBLE);
        if (this.showAnimator == null) {
            ValueAnimator valueAnimator = new ValueAnimator();
            this.showAnimator = valueAnimator;
            valueAnimator.setDuration(300L);
            // Same pairing as in the hide animator: the list's y is kept at headerHeight plus the
            // panel's y.
            this.showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    Float animatedValue = (Float) animator.getAnimatedValue();
                    DeviceGroupContentFragment.this.mergeContentView.setY(animatedValue.floatValue());
                    Logger2.debug("DeviceGroupContentFragment", "onAnimationUpdate:" + animatedValue);
                    DeviceGroupContentFragment.this.mRefreshLayout.setY(((float) DeviceGroupContentFragment.this.headerHeight) + animatedValue.floatValue());
                }
            });
        }
        this.showAnimator.removeAllListeners();
        this.showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationRepeat(Animator animator) {
            }

            // Nothing is restored on cancel; onAnimationEnd, which Android calls after a cancel,
            // resets the refresh mode.
            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationStart(Animator animator) {
                Logger2.debug("DeviceGroupContentFragment", "show onAnimationStart");
                DeviceGroupContentFragment.this.mRefreshLayout.setMode(Mode.DISABLED);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                Logger2.debug("DeviceGroupContentFragment", "show onAnimationEnd:" + DeviceGroupContentFragment.this.refreshMode);
                DeviceGroupContentFragment.this.mRefreshLayout.setMode(DeviceGroupContentFragment.this.refreshMode);
            }
        });
        // Runs from -headerHeight back to 0, which is the reverse of the hide range.
        this.showAnimator.setFloatValues(-this.headerHeight, 0.0f);
        this.showAnimator.start();
    }

    /**
     * The list position becomes the dialog's source type, and this fragment receives the chosen
     * action through MoreActionListener.
     */
    private void showMoreOptions(int position, DHDevice device, DHChannel channel, int deviceMode) {
        DeviceHomeMoreDialog newInstance = DeviceHomeMoreDialog.newInstance(device, channel, deviceMode);
        newInstance.setSourceType(position);
        newInstance.setListener(this);
        newInstance.setCancelable(true);
        newInstance.show(getFragmentManager(), DeviceHomeMoreDialog.class.getName());
    }

    /**
     * The flag is stored even before the refresh layout exists, so initRefreshView can apply it
     * later.
     */
    @Override
    public void onCameraToggled(boolean enabled) {
        this.canScrollBottom = enabled;
        PullToRefreshRecyclerView2 refreshLayout = this.mRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setCanScrollBottom(enabled);
        }
    }

    /**
     * The footer bar is shown only when the list has loaded and adding is allowed. This runs after
     * initFooterView, so the visibility set here replaces the GONE that initFooterView set for
     * PaaS builds.
     */
    @SuppressLint({"NewApi"})
    protected void updateSortState(DeviceHomeHelper.ListSortState listSortState, boolean loaded, boolean canAdd, boolean showHint) {
        if (loaded && canAdd) {
            this.footerBar.setVisibility(View.VISIBLE);
        } else {
            this.footerBar.setVisibility(View.GONE);
        }
        if (showHint) {
            this.footerHintView.setVisibility(View.VISIBLE);
        } else {
            this.footerHintView.setVisibility(View.GONE);
        }
        switch (listSortState) {
            case SORT_HIDE:
                this.sortView.setVisibility(View.GONE);
                break;
            case SORT_ENABLE:
                this.sortView.setVisibility(View.VISIBLE);
                this.sortView.setAlpha(1.0f);
                break;
            // A disabled sort entry stays on screen at half opacity, and onClick answers a tap on
            // it with a toast instead of opening the sort screen.
            case SORT_DISABLE:
                this.sortView.setVisibility(View.VISIBLE);
                this.sortView.setAlpha(0.5f);
                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the adapter and layout manager for the given mode. It runs at setup and again on
     * each ModeChangeEvent, and always over the same items list. Any value other than the large
     * mode type selects the grid.
     */
    protected void initAdapter(int deviceMode) {
        if (DeviceMode.LARGE_DEVICE.getDeviceModeType() == deviceMode) {
            // Orientation 1 is a vertical list, not reversed.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getHostActivity(), 1, false);
            this.mAdapter = new HomeListExpandableLargeItemAdapter(this.items);
            this.mRecyclerView.setLayoutManager(linearLayoutManager);
        } else {
            // The grid has six spans, so it can place two half-width cells (3 spans) or three
            // third-width cells (2 spans) on one row.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getHostActivity(), 6, 1, false);
            this.mAdapter = new HomeListExpandableSmallItemAdapter(this.items);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Titles and any type not listed take all 6 spans. Small IPC, channel, NB,
                    // channel placeholder and device placeholder take 3. AP and AP placeholder
                    // take 2. For example, two small IPC cells fill one row, and three APs fill
                    // one row.
                    int itemViewType = DeviceGroupContentFragment.this.mAdapter.getItemViewType(position);
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
                        return 6;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal()) {
                        return 3;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
                        return 3;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
                        return 2;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal()) {
                        return 3;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP_PLACEHOLDER.ordinal()) {
                        return 2;
                    }
                    if (itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()) {
                        return 3;
                    }
                    return itemViewType == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_PLACEHOLDER.ordinal() ? 3 : 6;
                }
            });
            this.mRecyclerView.setLayoutManager(gridLayoutManager);
        }
        // This fragment receives the adapter's item callbacks.
        this.mAdapter.setItemClickListener(this);
        // The advert header is attached before the footer and before the adapter is set on the
        // RecyclerView.
        if (this.advertisePlugin != null) {
            applyHeaderView(this.advertisePlugin.getAdvertiseView());
        }
        initFooterView(deviceMode);
        this.mRecyclerView.setAdapter(this.mAdapter);
        // Bound after setAdapter so that the adapter's header, footer and item views work against
        // this RecyclerView.
        this.mAdapter.bindToRecyclerView(this.mRecyclerView);
        // Title entities are collapsible, so expandAll is needed for their sub-items to appear as
        // rows.
        this.mAdapter.expandAll();
    }

    /**
     * Inflates the large or small footer to match the adapter mode and wires the sort entry to
     * onClick. The footer view is added to the adapter, so a new one is built on every initAdapter
     * call.
     */
    private void initFooterView(int deviceMode) {
        View inflate = getHostActivity().getLayoutInflater().inflate(DeviceMode.LARGE_DEVICE.getDeviceModeType() == deviceMode ? LayoutIds.home_large_list_footer : LayoutIds.home_small_list_footer, (ViewGroup) null);
        this.footerView = inflate;
        this.footerHintView = inflate.findViewById(StringIds.footer_hint);
        TextView textView = this.footerView.findViewById(StringIds.sort_entry);
        this.sortView = textView;
        textView.setOnClickListener(this);
        this.footerBar = this.footerView.findViewById(StringIds.footer_bar);
        // The two phone buttons get click handlers only in non-PaaS builds. In PaaS builds the
        // whole bar is hidden here.
        if (!DeviceUtils.isPaasEnabled()) {
            this.footerBar.findViewById(StringIds.service_phone).setOnClickListener(this);
            this.footerBar.findViewById(StringIds.business_phone).setOnClickListener(this);
        } else {
            this.footerBar.setVisibility(View.GONE);
        }
        this.mAdapter.addFooterView(this.footerView);
    }

    /**
     * A null view leaves the current header in place.
     */
    private void applyHeaderView(View view) {
        if (view == null) {
            return;
        }
        // The old header is cleared first, so repeated calls replace the advert instead of
        // stacking copies.
        this.mAdapter.removeAllHeaderView();
        this.mAdapter.setHeaderView(view);
        LinearLayout headerLayout = this.mAdapter.getHeaderLayout();
        if (headerLayout == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = headerLayout.getLayoutParams();
        // The header is widened to the full screen width, because the RecyclerView itself is
        // padded by 15dp on each side.
        layoutParams.width = getResources().getDisplayMetrics().widthPixels;
        // the list has 15dp side padding, so the full-width header is shifted back to the screen edge
        headerLayout.setTranslationX(-ClickUtils.dip2px(getHostActivity(), 15.0f));
        headerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Shows either the list or the empty state, and picks the refresh mode for that state: both
     * directions when there are devices, pull-down only when there are none. The sort and footer
     * state is updated last, in both cases.
     */
    @Override
    public void showDeviceList(List<DeviceTitleEntity> list, boolean loaded, boolean canAdd, DeviceHomeHelper.ListSortState listSortState, boolean showHint) {
        // items is rebuilt before either branch, so replaceData below always receives the new
        // content.
        buildItems(list);
        if (list != null && list.size() != 0) {
            this.mRefreshLayout.setVisibility(View.VISIBLE);
            // BOTH allows pull-down refresh and pull-up load more. refreshMode is what the slide
            // animators restore when they finish; while none is running it is applied at once.
            this.refreshMode = Mode.BOTH;
            if (!isAnimating()) {
                this.mRefreshLayout.setMode(Mode.BOTH);
                Logger2.debug("DeviceGroupContentFragment", "showDeviceData BOTH");
            }
            this.emptyLayout.setVisibility(View.GONE);
            this.emptyActionView.setVisibility(View.GONE);
            BaseQuickAdapter adapter = this.mAdapter;
            if (adapter != null) {
                // replaceData gets the same list object the adapter was created with, now refilled
                // by buildItems.
                adapter.replaceData(this.items);
            }
        } else {
            // When there are no devices and the list has not loaded, the empty layout is shown.
            // The add action appears only in non-PaaS builds when canAdd is true. When loaded is
            // true, the empty views are left as they were.
            if (!loaded) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                this.emptyActionView.setVisibility(DeviceUtils.isPaasEnabled() || !canAdd ? View.GONE : View.VISIBLE);
                this.footerBar.setVisibility(View.GONE);
            }
            BaseQuickAdapter adapter = this.mAdapter;
            if (adapter != null) {
                adapter.replaceData(this.items);
            }
            // With no items, only pull-down refresh is allowed, because there is nothing to load
            // more of.
            this.refreshMode = Mode.PULL_FROM_START;
            if (!isAnimating()) {
                this.mRefreshLayout.setMode(Mode.PULL_FROM_START);
                Logger2.debug("DeviceGroupContentFragment", "showDeviceData PULL_FROM_START");
            }
        }
        // Rows inserted by replaceData come in collapsed, so every title is expanded again.
        this.mAdapter.expandAll();
        updateSortState(listSortState, loaded, canAdd, showHint);
    }

    /**
     * Flattens the title entities into items. In large mode only titles enter items, and their
     * rows become sub-items. In small mode, single-channel devices enter items directly as
     * half-width cells, and multi-channel devices enter as titles with sub-items.
     */
    private void buildItems(List<DeviceTitleEntity> list) {
        boolean isExpanded;
        boolean largeModeExpanded;
        this.items.clear();
        // The current adapter type, set by initAdapter, decides which layout the items are built
        // for.
        if (this.mAdapter instanceof HomeListExpandableLargeItemAdapter) {
            for (DeviceTitleEntity deviceTitleEntity : list) {
                DHDevice device = deviceTitleEntity.getDevice();
                // Devices with no stored flag, or with no device at all, default to true.
                if (device == null || this.expandedState.get(device.getDeviceId()) == null) {
                    largeModeExpanded = true;
                } else {
                    largeModeExpanded = this.expandedState.get(device.getDeviceId()).booleanValue();
                }
                deviceTitleEntity.setExpanded(largeModeExpanded);
                List<MultiItemEntity> channelItems = DeviceHomeHelper.buildChannelItems(deviceTitleEntity);
                // With the flag true, only the first channel item is added; with false, all are
                // added. For 4 channel items, true gives 1 and false gives 4.
                for (int i = 0; i < channelItems.size() && (!largeModeExpanded || i <= 0); i++) {
                    deviceTitleEntity.addSubItem(channelItems.get(i));
                }
                // An EmptyEntity stands in for the missing channels when a multi-channel device
                // has none and the list is sortable. The inner test reduces to: PaaS builds always
                // qualify, otherwise only devices that are not shared.
                if (DeviceHelper.isMultiChannel(device) && channelItems.isEmpty() && ((DeviceListView) this.presenter).isSortable()) {
                    if (DeviceUtils.isPaasEnabled() || (!DeviceUtils.isPaasEnabled() && !device.isShare())) {
                        EmptyEntity emptyEntity = new EmptyEntity();
                        emptyEntity.setDevice(device);
                        deviceTitleEntity.addSubItem(emptyEntity);
                    }
                }
                List<MultiItemEntity> apItems = DeviceHomeHelper.buildApItems(deviceTitleEntity);
                // The AP items use the same cap: one item when the flag is true, all of them when
                // it is false.
                for (int i = 0; i < apItems.size() && (!largeModeExpanded || i <= 0); i++) {
                    deviceTitleEntity.addSubItem(apItems.get(i));
                }
                // A remote-access or AX device with no APs, that is not shared, in a sortable
                // list, gets an EmptyEntity placeholder.
                if ((DeviceUtils.isRemoteAccessDevice(device) || DeviceUtils.isAxDevice(device)) && apItems.isEmpty() && !device.isShare() && ((DeviceListView) this.presenter).isSortable()) {
                    EmptyEntity emptyEntity = new EmptyEntity();
                    emptyEntity.setDevice(device);
                    deviceTitleEntity.addSubItem(emptyEntity);
                }
                if (DeviceUtils.isAxDevice(device)) {
                    // An AX device with neither channels nor APs can collect an EmptyEntity from
                    // both checks above. Dropping the last sub-item when there are at least two
                    // leaves one.
                    if (channelItems.isEmpty() && apItems.isEmpty() && !device.isShare() && ((DeviceListView) this.presenter).isSortable()) {
                        List<MultiItemEntity> subItems = deviceTitleEntity.getSubItems();
                        if (subItems != null && subItems.size() >= 2) {
                            deviceTitleEntity.removeSubItem(subItems.size() - 1);
                        }
                    }
                }
                // Hy and chime devices get an extra entity that carries the title's alarm map.
                if (DeviceHelper.isHy(device) || DeviceHelper.isChime(device)) {
                    NbDs11Entity nbDs11Entity = new NbDs11Entity();
                    nbDs11Entity.setDevice(device);
                    nbDs11Entity.setAlarmMap(deviceTitleEntity.getAlarmMap());
                    deviceTitleEntity.addSubItem(nbDs11Entity);
                }
                // Each title ends with a FooterEntity, so its group of rows has its own closing
                // row.
                deviceTitleEntity.addSubItem(new FooterEntity());
                this.items.add(deviceTitleEntity);
            }
            return;
        }
        // Counts the half-width (3-span) cells added to items. Its parity tells whether the
        // current grid row has an open half.
        int halfWidthCount = 0;
        for (DeviceTitleEntity deviceTitleEntity : list) {
            DHDevice device = deviceTitleEntity.getDevice();
            // Single-channel devices that are not remote access become half-width cells instead of
            // titles.
            if (!DeviceHelper.isMultiChannel(device) && !DeviceUtils.isRemoteAccessDevice(device)) {
                if (!DeviceHelper.isHy(device) && !DeviceHelper.isChime(device)) {
                    SmallIpcEntity smallIpcEntity = new SmallIpcEntity();
                    smallIpcEntity.setDevice(device);
                    // The cell's channel is looked up in the device cache under channel id "0".
                    smallIpcEntity.setChannel(ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0)));
                    deviceTitleEntity.addSubItem(new FooterEntity());
                    this.items.add(smallIpcEntity);
                    halfWidthCount++;
                } else {
                    NbDs11Entity nbDs11Entity = new NbDs11Entity();
                    nbDs11Entity.setDevice(device);
                    nbDs11Entity.setAlarmMap(deviceTitleEntity.getAlarmMap());
                    deviceTitleEntity.addSubItem(new FooterEntity());
                    this.items.add(nbDs11Entity);
                    halfWidthCount++;
                }
            } else {
                // Same default as the large branch: a missing flag counts as true.
                if (device != null && this.expandedState.get(device.getDeviceId()) != null) {
                    isExpanded = this.expandedState.get(device.getDeviceId()).booleanValue();
                } else {
                    isExpanded = true;
                }
                deviceTitleEntity.setExpanded(isExpanded);
                List<MultiItemEntity> apItems = DeviceHomeHelper.buildPaddedApItems(deviceTitleEntity);
                // APs come first in small mode. With the flag true, at most three are added (i =
                // 0, 1, 2), which matches one 2-span row. For 5 APs, true gives 3 and false gives
                // 5.
                for (int i = 0; i < apItems.size() && (!isExpanded || i <= 2); i++) {
                    deviceTitleEntity.addSubItem(apItems.get(i));
                }
                if ((DeviceUtils.isRemoteAccessDevice(device) || DeviceUtils.isAxDevice(device)) && apItems.isEmpty() && !device.isShare() && ((DeviceListView) this.presenter).isSortable()) {
                    EmptyEntity emptyEntity = new EmptyEntity();
                    emptyEntity.setDevice(device);
                    deviceTitleEntity.addSubItem(emptyEntity);
                }
                List<MultiItemEntity> channelItems = DeviceHomeHelper.buildPaddedChannelItems(deviceTitleEntity);
                // With the flag true, at most two channel items are added (i = 0, 1), which
                // matches one row of two 3-span cells.
                for (int i = 0; i < channelItems.size() && (!isExpanded || i <= 1); i++) {
                    deviceTitleEntity.addSubItem(channelItems.get(i));
                }
                if (DeviceHelper.isMultiChannel(device) && channelItems.isEmpty() && ((DeviceListView) this.presenter).isSortable() && (DeviceUtils.isPaasEnabled() || (!DeviceUtils.isPaasEnabled() && !device.isShare()))) {
                    EmptyEntity emptyEntity = new EmptyEntity();
                    emptyEntity.setDevice(device);
                    deviceTitleEntity.addSubItem(emptyEntity);
                }
                if (DeviceUtils.isAxDevice(device)) {
                    if (channelItems.isEmpty() && apItems.isEmpty() && !device.isShare() && ((DeviceListView) this.presenter).isSortable()) {
                        List<MultiItemEntity> subItems = deviceTitleEntity.getSubItems();
                        if (subItems != null && subItems.size() >= 2) {
                            deviceTitleEntity.removeSubItem(subItems.size() - 1);
                        }
                    }
                }
                // A shared device that passes isArcWithChannels and has no APs is shown as a
                // half-width cell instead of a title with rows.
                if (device.isShare() && DeviceUtils.isArcWithChannels(device) && apItems.size() == 0) {
                    SmallIpcEntity smallIpcEntity = new SmallIpcEntity();
                    smallIpcEntity.setDevice(device);
                    smallIpcEntity.setChannel(ProviderLocator.getDeviceCacheManager().getChannel(device.getDeviceId(), String.valueOf(0)));
                    deviceTitleEntity.addSubItem(new FooterEntity());
                    this.items.add(smallIpcEntity);
                    halfWidthCount++;
                } else {
                    // fill the open half row so the full-width title starts on a new row
                    if (halfWidthCount % 2 != 0) {
                        this.items.add(new DevicePlaceholderEntity());
                        halfWidthCount++;
                    }
                    deviceTitleEntity.addSubItem(new FooterEntity());
                    this.items.add(deviceTitleEntity);
                }
            }
        }
        // Only the small layout ends with this extra placeholder, because the large branch returns
        // earlier.
        this.items.add(new ListFooterPlaceholderEntity());
    }

    /**
     * Finds the refresh layout, the RecyclerView inside it, the bottom tip and the group panel,
     * and sets the pull labels for both ends.
     */
    protected void initRefreshView(View view) {
        this.mRefreshLayout = view.findViewById(StringIds.refresh_list);
        this.mRefreshLayout.setOnRefreshListener(this);
        // The proxy for (true, false) covers the pull-down header. The proxy for (false, true)
        // below covers the pull-up footer.
        this.mRefreshLayout.getLoadingLayoutProxy(true, false).setPullLabel(getString(ErrorCode.pull_to_refresh));
        this.mRefreshLayout.getLoadingLayoutProxy(true, false).setRefreshingLabel(getString(ErrorCode.refreshing));
        this.mRefreshLayout.getLoadingLayoutProxy(true, false).setReleaseLabel(getString(ErrorCode.release_to_refresh));
        this.mRefreshLayout.getLoadingLayoutProxy(false, true).setPullLabel(getString(ErrorCode.pull_to_load_more));
        this.mRefreshLayout.getLoadingLayoutProxy(false, true).setReleaseLabel(getString(ErrorCode.pull_to_load_more));
        this.mRefreshLayout.getLoadingLayoutProxy(false, true).setRefreshingLabel(getString(ErrorCode.loading_more));
        // Applies toggle states that may have arrived before the view existed.
        this.mRefreshLayout.setCanScrollBottom(this.canScrollBottom);
        this.mRefreshLayout.setCanScrollTop(this.canScrollTop);
        this.mRecyclerView = this.mRefreshLayout.getRefreshableView();
        // The content is allowed to draw into the 15dp side padding. applyHeaderView shifts the
        // header left by the same 15dp to reach the screen edge.
        this.mRecyclerView.setClipToPadding(false);
        this.mRecyclerView.setPadding(ClickUtils.dip2px(getHostActivity(), 15.0f), 0, ClickUtils.dip2px(getHostActivity(), 15.0f), 0);
        this.mBottomTipView = view.findViewById(StringIds.bottom_tip);
        ViewGroup viewGroup = view.findViewById(StringIds.merge_content);
        this.mergeContentView = viewGroup;
        // The panel starts out VISIBLE, so the first hideGroupPanel has something to slide away.
        viewGroup.setVisibility(View.VISIBLE);
    }

    protected void initEmptyView(View view) {
        this.emptyLayout = view.findViewById(StringIds.empty_layout);
        this.emptyTitle = view.findViewById(StringIds.empty_title);
        TextView textView = view.findViewById(StringIds.empty_action);
        this.emptyActionView = textView;
        textView.setOnClickListener(this);
        // The add action is hidden in PaaS builds. When it is visible, it is brought to the front
        // so other views in the empty layout do not cover it.
        this.emptyActionView.setVisibility(DeviceUtils.isPaasEnabled() ? View.GONE : View.VISIBLE);
        if (this.emptyActionView.getVisibility() == View.VISIBLE) {
            this.emptyActionView.bringToFront();
        }
    }

    public void setBottomTipVisible(boolean visible) {
        // Acts only on a real change: showing while GONE, or hiding while VISIBLE. A tip that is
        // INVISIBLE is never changed here. When it does change, the presenter gets the same flag
        // for both updateSelection arguments.
        if ((visible && this.mBottomTipView.getVisibility() == View.GONE) || (!visible && this.mBottomTipView.getVisibility() == View.VISIBLE)) {
            this.mBottomTipView.setAnimation(visible ? DeviceHomeHelper.createSlideUpAnimation() : DeviceHomeHelper.createSlideDownAnimation());
            this.mBottomTipView.setVisibility(visible ? View.VISIBLE : View.GONE);
            ((DeviceListView) this.presenter).updateSelection(visible, visible);
        }
    }

    /**
     * Ends a refresh that is in progress by running onRefresh, which completes it 200 ms later.
     * When no refresh is running, nothing happens.
     */
    public void stopRefresh() {
        PullToRefreshBase2 refreshLayout = this.mRefreshLayout;
        if (refreshLayout != null && refreshLayout.isRefreshing()) {
            onRefresh();
        }
    }

    @Override
    public void showEmpty() {
        RecyclerView.Adapter adapter = this.mAdapter;
        if (adapter != null) {
            // Only redraws the current rows; items and the adapter data are left unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDeviceAction(String deviceId, String channelId, boolean checked, DeviceHomeHelper.ClickType clickType) {
        // CAMERA_ACTION is the only click type handled here. It hands the device, channel and
        // checked flag to presenter.saveDevice. Other types are ignored.
        switch (clickType) {
            case CAMERA_ACTION:
                ((DeviceListView) this.presenter).saveDevice(deviceId, channelId, checked);
                break;
            default:
                break;
        }
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        // Shows the loading or default empty title. Hiding also hides the add action, and showing
        // does not bring it back.
        this.emptyTitle.setText(visible ? ErrorCode.empty_title_loading : ErrorCode.empty_title_default);
        if (!visible) {
            this.emptyActionView.setVisibility(View.GONE);
        }
    }

    /**
     * The flag is kept for initRefreshView when the layout is not created yet.
     */
    @Override
    public void onMuteToggled(boolean enabled) {
        this.canScrollTop = enabled;
        PullToRefreshRecyclerView2 refreshLayout = this.mRefreshLayout;
        if (refreshLayout != null) {
            refreshLayout.setCanScrollTop(enabled);
        }
    }

    @Override
    public void onRefresh() {
        // The panel slides away at once, while the refresh indicator is closed only after the 200
        // ms delay below.
        hideGroupPanel();
        this.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delayed task checks for a refresh layout before using it.
                if (DeviceGroupContentFragment.this.mRefreshLayout == null) {
                    return;
                }
                DeviceGroupContentFragment.this.mRefreshLayout.onRefreshComplete();
                // Closing the refresh also hides the bottom tip through setBottomTipVisible, which
                // only acts if the tip is VISIBLE.
                DeviceGroupContentFragment.this.setBottomTipVisible(false);
            }
        }, 200L);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id among the footer phone buttons, the sort entry and
        // the empty-state add action.
        int id = view.getId();
        if (StringIds.service_phone == id) {
            ProviderLocator.getDHDeviceCustomProvider().callServicePhone();
        } else if (StringIds.business_phone == id) {
            ProviderLocator.getDHDeviceCustomProvider().callBusinessPhone();
        } else if (StringIds.sort_entry == id) {
            // The sort screen opens only when the presenter's sort state is SORT_ENABLE.
            // SORT_DISABLE and SORT_HIDE lead to the toast below.
            if (DeviceHomeHelper.ListSortState.SORT_ENABLE.equals(((DeviceListView) this.presenter).getSortState())) {
                // The presenter's device list must be an ArrayList or this cast throws.
                // maxLevel is passed as the request code for the result.
                ARouter.getInstance().build("/DHDeviceModule/activity/DeviceSortActivity").withSerializable("device_list_param", (ArrayList) ((DeviceListView) this.presenter).getDevices()).withLong("group_id", ((DeviceListView) this.presenter).getGroupId()).navigation(getHostActivity(), DeviceHomeHelper.maxLevel);
                EventBean.EventType eventType = EventBean.EventType.lpm_rank;
                // The sort event is reported only when the sort screen is actually opened.
                EventReporter.reportEvent(eventType.type, eventType.object, eventType.name);
            } else {
                showToastById(ErrorCode.sort_disabled);
            }
        } else if (StringIds.empty_action == id) {
            showAddDevice();
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Created on the thread running onCreate, so onRefresh's delayed task runs there too.
        // onRefresh must not run before this point, because the handler would not exist.
        this.handler = new Handler();
        // The factory is created here and builds every status popup that onChannelAction shows.
        this.popWindowFactory = new PopWindowFactory();
        this.mEventHelper = new PermissionHelper(this);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Only inflates the layout; the views are looked up later in initViews.
        return layoutInflater.inflate(LayoutIds.fragment_device_group_content, viewGroup, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A refresh still running when the view goes away is completed through stopRefresh.
        stopRefresh();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // This log line reads mRefreshLayout, so the refresh layout must exist whenever visibility
        // changes.
        Logger2.debug("DeviceGroupContentFragment", "onHiddenChanged:" + hidden + "  " + ((DeviceListView) this.presenter).getGroupId() + "   " + this.mRefreshLayout.isShown());
        if (!hidden) {
            // On becoming visible, the presenter's showLoading is called and the advert is
            // reloaded. Hiding does nothing beyond the log.
            if (this.presenter != null) {
                ((DeviceListView) this.presenter).showLoading();
                AdvertisePlugin advertisePlugin = this.advertisePlugin;
                if (advertisePlugin != null) {
                    advertisePlugin.loadAdvertise();
                }
            }
            // hideGroupPanel is posted to the panel's queue instead of called directly, because it
            // returns early until the panel reports isShown().
            this.mergeContentView.post(new Runnable() {
                @Override
                public void run() {
                    DeviceGroupContentFragment.this.hideGroupPanel();
                }
            });
        }
    }

    @Override
    public void onMessageEvent(MessageEvent messageEvent) {
        super.onMessageEvent(messageEvent);
        if (messageEvent instanceof ModeChangeEvent) {
            String action = messageEvent.getAction();
            if (ModeChangeEvent.CHANGE_DEVICE_MODE_ACTION.equals(action)) {
                // The new mode comes from the event bundle under DeviceHomeHelper.devListMode. The
                // adapter is rebuilt first, then the presenter's showLoading is called to fill it.
                initAdapter(((ModeChangeEvent) messageEvent).getBundle().getInt(DeviceHomeHelper.devListMode));
                ((DeviceListView) this.presenter).showLoading();
            }
        } else if (messageEvent instanceof RefreshEvent) {
            String action = messageEvent.getAction();
            if (RefreshEvent.CLEAR_IMAGE_CACHE_ACTION.equals(action)) {
                Bundle bundle = ((RefreshEvent) messageEvent).getBundle();
                // Clears cached images for the device and channel named in the bundle. A null
                // adapter skips it.
                String deviceId = bundle.getString("device_id");
                String channelId = bundle.getString("channel_id");
                BaseHomeListExpandableItemAdapter adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.clearImageCache(deviceId, channelId);
                }
            } else if (RefreshEvent.DEVICE_LIST_CHANGED_ACTION.equals(action)) {
                ((DeviceListView) this.presenter).refreshView();
            } else if (RefreshEvent.REFRESH_DEVICE_ACTION.equals(action)) {
                // The device id from the bundle goes to the presenter's showToast.
                String deviceId = ((RefreshEvent) messageEvent).getBundle().getString("device_id");
                ((DeviceListView) this.presenter).showToast(deviceId);
            } else if (RefreshEvent.REFRESH_DEVICE_LIST_ACTION.equals(action)) {
                ((DeviceListView) this.presenter).hideLoading();
            } else if (RefreshEvent.SHOW_GROUP_PANEL_ACTION.equals(action)) {
                // Runs the slide-in only if the panel is not already VISIBLE.
                showGroupPanel();
            } else if ("update_lock_state".equalsIgnoreCase(messageEvent.getAction())) {
                Bundle bundle = ((RefreshEvent) messageEvent).getBundle();
                String deviceId = bundle.getString("did");
                String state = bundle.getString("state");
                DHDoorLockState dHDoorLockState = new DHDoorLockState();
                dHDoorLockState.state = state;
                dHDoorLockState.objectType = bundle.getString("objectType");
                BaseHomeListExpandableItemAdapter adapter = this.mAdapter;
                if (adapter != null) {
                    adapter.updateDoorLockState(deviceId, dHDoorLockState);
                }
            } else if (RefreshEvent.ADV_UPDATE_ACTION.equalsIgnoreCase(messageEvent.getAction()) && this.advertisePlugin != null) {
                // Handled only when the advert plugin exists.
                Logger2.debug("updateHomePageAdvList", "ADV_UPDATE_ACTION");
                // The header is added only if initAdvertise returns true and the adapter has no
                // header yet, so an advert that is already shown is not replaced.
                if (this.advertisePlugin.initAdvertise() && this.mAdapter.getHeaderLayoutCount() == 0) {
                    applyHeaderView(this.advertisePlugin.getAdvertiseView());
                }
            }
        }
    }

    /**
     * A pull-down calls the presenter's hideLoading and reloads the advert. The refresh indicator
     * itself is closed later, in onRefresh.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase2<RecyclerView> refreshView) {
        ((DeviceListView) this.presenter).hideLoading();
        AdvertisePlugin advertisePlugin = this.advertisePlugin;
        if (advertisePlugin != null) {
            advertisePlugin.loadAdvertise();
        }
    }

    /**
     * A pull-up only sets the presenter's sortable flag to false. buildItems reads that flag
     * through isSortable when it decides whether to add EmptyEntity rows.
     */
    @Override
    public void onPullUpToRefresh(PullToRefreshBase2<RecyclerView> refreshView) {
        ((DeviceListView) this.presenter).setSortable(false);
    }

    /**
     * True until the first onResume finishes, so that first resume is told apart from later ones.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        Logger2.debug("28140", "onResume ; " + this.firstResume);
        // Later resumes call the presenter's showLoading; the first resume skips it.
        if (!this.firstResume) {
            ((DeviceListView) this.presenter).showLoading();
        }
        this.firstResume = false;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The presenter's hideLoading is called once the view exists.
        super.onViewCreated(view, bundle);
        ((DeviceListView) this.presenter).hideLoading();
    }

    @Override
    protected void initListeners() {
        // A missing "group_id" argument falls back to DeviceUtils.noValue.
        long groupId = getArguments().getLong("group_id", DeviceUtils.noValue);
        // The advert plugin is created here, before initAdapter, because initAdapter attaches its
        // view as the list header.
        if (((DeviceListView) this.presenter).isGroupAvailable(groupId)) {
            this.advertisePlugin = new AdvertisePlugin(getHostActivity(), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Closing the advert hides it in the plugin and then removes the header and
                    // redraws the list.
                    if (DeviceGroupContentFragment.this.advertisePlugin != null) {
                        DeviceGroupContentFragment.this.advertisePlugin.hideAdvertise();
                    }
                    BaseQuickAdapter baseQuickAdapter = DeviceGroupContentFragment.this.mAdapter;
                    if (baseQuickAdapter != null) {
                        baseQuickAdapter.removeAllHeaderView();
                        DeviceGroupContentFragment.this.mAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        // The adapter mode comes from the presenter's getDeviceCount. The group id is stored in
        // the presenter only after the adapter is built.
        initAdapter(((DeviceListView) this.presenter).getDeviceCount());
        ((DeviceListView) this.presenter).setGroupId(groupId);
    }

    @Override
    public void initExtra() {
        // The presenter is created here and cast to T. Every other method reads it through a cast
        // to DeviceListView, so this has to run before any of them.
        this.presenter = (T) new DeviceListPresenter<>(this);
    }

    @Override
    protected void initViews(View view) {
        // The refresh view is set up before the empty view. Both must exist before showDeviceList
        // or setLoadingVisible use them.
        initRefreshView(view);
        initEmptyView(view);
    }

    /**
     * Resolves what the row at the given adapter position refers to, then acts on the click type.
     * Row types not listed here leave both device and channel null, so every case except HELP does
     * nothing.
     */
    @Override
    public void onChannelAction(int position, DeviceHomeHelper.ClickType clickType) {
        String str;
        MultiItemEntity multiItemEntity = this.mAdapter.getItem(position);
        DHAp dHAp = null;
        DHDevice dHDevice;
        DHChannel dHChannel;
        if (multiItemEntity instanceof DeviceTitleEntity) {
            DeviceTitleEntity deviceTitleEntity = (DeviceTitleEntity) multiItemEntity;
            dHDevice = deviceTitleEntity.getDevice();
            // For a title row, the channel comes from the presenter's getChannel for that device.
            dHChannel = ((DeviceListView) this.presenter).getChannel(dHDevice);
        } else if (multiItemEntity instanceof SmallIpcEntity) {
            SmallIpcEntity smallIpcEntity = (SmallIpcEntity) multiItemEntity;
            dHDevice = smallIpcEntity.getDevice();
            dHChannel = smallIpcEntity.getChannel();
        } else if (multiItemEntity instanceof NbDs11Entity) {
            dHDevice = ((NbDs11Entity) multiItemEntity).getDevice();
            dHChannel = null;
        } else if (multiItemEntity instanceof ChannelEntity) {
            // Channel rows carry only the channel, so the device is looked up in the cache by the
            // channel's device id.
            dHChannel = ((ChannelEntity) multiItemEntity).getChannel();
            dHDevice = ProviderLocator.getDeviceCacheManager().getDevice(dHChannel.getDeviceId());
        } else if (multiItemEntity instanceof DeviceApEntity) {
            // AP rows set dHAp, which only AP_SETTINGS uses, and find their device in the cache by
            // the AP's device id.
            dHAp = ((DeviceApEntity) multiItemEntity).getAp();
            dHDevice = ProviderLocator.getDeviceCacheManager().getDevice(dHAp.getDeviceId());
            dHChannel = null;
        } else if (multiItemEntity instanceof EmptyEntity) {
            dHDevice = ((EmptyEntity) multiItemEntity).getDevice();
            dHChannel = null;
        } else {
            dHDevice = null;
            dHChannel = null;
        }
        switch (clickType) {
            case PREVIEW:
                // A preview needs both a device and a channel. Rows that carry no channel, such as
                // NB, AP and empty rows, open nothing.
                if (dHDevice != null && dHChannel != null) {
                    DeviceHomeHelper.openLiveVideo(dHDevice, dHChannel.getChannelIdInterValue(), false);
                }
                break;
            case MORE_OPTIONS:
                if (dHDevice != null) {
                    showMoreOptions(position, dHDevice, dHChannel, ((DeviceListView) this.presenter).getDeviceCount());
                }
                break;
            case PLAY_ALL:
                if (dHDevice != null) {
                    // Channel -1 is passed to play every channel of the device.
                    DeviceHomeHelper.openLiveVideo(dHDevice, -1, false);
                }
                break;
            case MID_DETAIL:
                if (dHDevice != null) {
                    ARouter.getInstance().build("/DHDeviceModule/activity/DeviceDetailActivity").withString("device_id", dHDevice.getDeviceId()).navigation();
                }
                break;
            case DEV_SETTINGS:
                if (dHDevice != null) {
                    // Opens the device settings for the first channel, or with "-1" when the
                    // device has no channels.
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), dHDevice.getDeviceId(), (dHDevice.getChannels() == null || dHDevice.getChannels().size() <= 0) ? "-1" : dHDevice.getChannels().get(0).getChannelId(), DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case AP_SETTINGS:
                // Opens the AP settings only for AP rows, because only they set dHAp.
                if (dHAp != null && dHDevice != null) {
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), dHDevice.getDeviceId(), dHAp.getApId(), DeviceHomeHelper.ChildType.AP, Constants.DeviceSettingType.DEV_SETTING);
                }
                break;
            case HELP:
                ProviderLocator.getDHDeviceCustomProvider().openHelp(getHostActivity());
                break;
            case WIFI_STATE:
                if (dHDevice != null) {
                    // For devices with the "SIMCA" ability, the popup type follows the network
                    // access type, compared ignoring case with the enum names LAN, Wifi and
                    // SIMCard. Any other value shows no popup.
                    if (dHDevice.hasAbility("SIMCA")) {
                        if (DHDevice.NetworkAccessType.LAN.name().equalsIgnoreCase(dHDevice.getNetworkAccessType())) {
                            this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.LAN, dHDevice, dHChannel, null);
                        } else if (DHDevice.NetworkAccessType.Wifi.name().equalsIgnoreCase(dHDevice.getNetworkAccessType())) {
                            this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.WIFI, dHDevice, dHChannel, null);
                        } else if (DHDevice.NetworkAccessType.SIMCard.name().equalsIgnoreCase(dHDevice.getNetworkAccessType())) {
                            this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.SIMCARD, dHDevice, dHChannel, null);
                        }
                        break;
                    }
                    // Devices without that ability always get the Wi-Fi popup.
                    this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.WIFI, dHDevice, dHChannel, null);
                }
                break;
            case POWER_STATE:
                if (dHDevice != null) {
                    // Unlike the other popups, the power and lock popups are kept in popupWindow.
                    this.popupWindow = this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.POWER, dHDevice, dHChannel, null);
                }
                break;
            case SIGNAL:
                if (dHDevice != null) {
                    // The signal popup is given no channel, even when the row has one.
                    this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.SIGNAL, dHDevice, null, null);
                }
                break;
            case LOCK_STATE:
                if (dHDevice != null) {
                    this.popupWindow = this.popWindowFactory.showPopWindow(getHostActivity(), PopWindowFactory.PopWindowType.LOCK, dHDevice, dHChannel, null);
                }
                break;
            case CLOUD_STATE:
                if (dHDevice != null) {
                    // Cloud storage settings open for the row's channel, or for "-1" when the row
                    // has no channel.
                    if (dHChannel != null) {
                        str = dHChannel.getChannelId();
                    } else {
                        str = "-1";
                    }
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), dHDevice.getDeviceId(), str, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_STORAGE);
                }
                break;
            case CHILD_UNFOLD:
                if (dHDevice != null) {
                    // A missing entry counts as true, so the first tap stores false, and the next
                    // tap stores true again.
                    boolean isExpanded = this.expandedState.get(dHDevice.getDeviceId()) == null ? true : this.expandedState.get(dHDevice.getDeviceId()).booleanValue();
                    // Only the flag changes here. The presenter's showLoading is called next, and
                    // the rows change when the rebuilt list comes back through showDeviceList and
                    // buildItems.
                    this.expandedState.put(dHDevice.getDeviceId(), Boolean.valueOf(!isExpanded));
                    ((DeviceListView) this.presenter).showLoading();
                }
                break;
            case SD_STATE:
                if (dHDevice != null) {
                    EventReporter.reportClick(EventBean.EventType.sd_card1.type);
                    EventBean.EventType sdEvent = EventBean.EventType.home_more_sd;
                    EventReporter.reportEvent(sdEvent.type, sdEvent.object, sdEvent.name);
                    // Both SD-card events are reported before the SD-card settings open. The
                    // channel falls back to "-1" when the row has none.
                    String channelId = dHChannel != null ? dHChannel.getChannelId() : "-1";
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), dHDevice.getDeviceId(), channelId, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_SDCARD);
                }
                break;
            case UPGRADE_STATE:
                if (dHDevice != null) {
                    EventBean.EventType upgradeEvent = EventBean.EventType.home_more_update;
                    EventReporter.reportEvent(upgradeEvent.type, upgradeEvent.object, upgradeEvent.name);
                    // The upgrade screen uses the same channel fallback of "-1" as the cloud and
                    // SD-card screens.
                    if (dHChannel != null) {
                        str = dHChannel.getChannelId();
                    } else {
                        str = "-1";
                    }
                    DeviceHomeHelper.openDeviceSettings(getHostActivity(), dHDevice.getDeviceId(), str, DeviceHomeHelper.ChildType.CHANNEL, Constants.DeviceSettingType.DEV_CLOUD_UPGRADE);
                }
                break;
            case CANCEL_ALARM:
                // The device is handed to presenter.removeDevice.
                if (dHDevice != null) {
                    ((DeviceListView) this.presenter).removeDevice(dHDevice);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing; in this class the list layout changes only through initAdapter, which
     * initListeners and ModeChangeEvent call.
     */
    @Override
    public void setDeviceMode(DeviceMode deviceMode, boolean changed) {
    }
}
