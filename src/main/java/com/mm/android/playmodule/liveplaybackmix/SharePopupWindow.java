/*
 * Shows a full-width drop-down popup with two share choices. Tapping either one posts a ShareEvent
 * on the default EventBus and reports the matching analytics event. The constructor inflates the
 * layout and routes clicks on the root, on both choices and on the icon to the single onClick
 * handler. Every click that passes the fast-repeat check closes the popup, but only the two
 * choices post an event. The shareLiveHidden flag reaches the live choice only when showAsDropDown
 * opens the popup, so it has to be set before showing.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BasePopupWindow;

import com.mm.android.mobilecommon.eventbus.event.ShareEvent;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

import org.greenrobot.eventbus.EventBus;

public class SharePopupWindow extends BasePopupWindow implements View.OnClickListener {
	
	private TextView shareDeviceView = null;
	private TextView shareLiveView = null;
	private ImageView iconView = null;
	private RelativeLayout rootLayout = null;
	/**
	 * Read only in showAsDropDown, so changing it while the popup is open has no effect until the
	 * next show.
	 */
	private boolean shareLiveHidden = false;
	
	private final LayoutAnimationController layoutAnimation;
	
	public SharePopupWindow(Context context) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(context).inflate(LayoutIds.popup_share, null);
		setContentView(contentView);
        setBackgroundDrawable(contentView.getContext().getResources().getDrawable(DrawableIds.popup_background));
		setTouchable(true);
		setFocusable(true);
		setOutsideTouchable(true);
		
		initViews(contentView);
		
		setAnimationStyle(StyleIds.popup_animation);
		
		// rootLayout is assigned in initViews, so that call has to come before this line.
		layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), AnimationIds.popup_layout_animation);
		rootLayout.setLayoutAnimation(layoutAnimation);
	}

	private void initViews(View contentView) {
		shareDeviceView = contentView.findViewById(PlayModuleResourceIds.tv_share_device);
		shareLiveView = contentView.findViewById(PlayModuleResourceIds.tv_share_live);
		iconView = contentView.findViewById(PlayModuleResourceIds.iv_share_icon);
		rootLayout = contentView.findViewById(PlayModuleResourceIds.rl_root);
		rootLayout.setOnClickListener(this);
		shareDeviceView.setOnClickListener(this);
		shareLiveView.setOnClickListener(this);
		iconView.setOnClickListener(this);
	}
	
	public boolean getShareLiveHidden() {
		return shareLiveHidden;
	}

	public void setShareLiveHidden(boolean shareLiveHidden) {
		this.shareLiveHidden = shareLiveHidden;
	}

	@Override
	public void dismiss() {
		super.dismiss();
		// The views keep their click listeners after these fields are cleared, and onClick matches
		// on view id, so clicks still arrive on the next show; only shareLiveView is looked up
		// again there.
		shareDeviceView = null;
		shareLiveView = null;
		iconView = null;	}

	@Override
	public void onClick(View v) {
		// Clicks that ClickUtils reports as fast repeats are dropped without closing the popup.
		if (ClickUtils.isFastDoubleClick()) {
			return;
		}
		if (v.getId() == PlayModuleResourceIds.tv_share_device) {
			EventBus.getDefault().post(new ShareEvent("share_device"));
			EventBean.EventType type = EventBean.EventType.lp_share_device;
			EventReporter.reportEvent(type.type, type.object, type.name);
		} else if (v.getId() == PlayModuleResourceIds.tv_share_live) {
			EventBus.getDefault().post(new ShareEvent("share_live"));
			EventBean.EventType type = EventBean.EventType.lp_share_live;
			EventReporter.reportEvent(type.type, type.object, type.name);
		}
		// This is also reached for clicks on the root and the icon, so tapping anywhere else in
		// the popup just closes it.
		dismiss();
	}

	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The layout animation is set again so it replays on each show.
		rootLayout.setLayoutAnimation(layoutAnimation);
		rootLayout.setVisibility(View.VISIBLE);
		// shareLiveView is nulled by dismiss(), so it is looked up again from the content view
		// before the hidden flag is applied.
		if (shareLiveView == null) {
			shareLiveView = getContentView().findViewById(PlayModuleResourceIds.tv_share_live);
		}
		if (shareLiveView != null) {
			if (shareLiveHidden) {
				shareLiveView.setVisibility(View.GONE);
			} else {
				shareLiveView.setVisibility(View.VISIBLE);
			}
		}
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	
}
