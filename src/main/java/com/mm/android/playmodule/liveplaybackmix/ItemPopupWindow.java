/*
 * Shows a full-width drop-down popup that holds a list of strings and passes the tapped string to
 * a click listener supplied by the caller. The constructor inflates the layout and finds the list
 * and root views, then loads a layout animation onto the root view. setItems attaches the adapter
 * and the listener, and showAsDropDown applies the animation again each time the popup opens.
 * Tapping a row puts that row's string into the tapped view's tag, calls the listener with that
 * view, and closes the popup.
 */
package com.mm.android.playmodule.liveplaybackmix;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BasePopupWindow;

import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;

import java.util.ArrayList;

public class ItemPopupWindow extends BasePopupWindow {
	
	private ListView listView = null;
	private RelativeLayout rootLayout = null;
	
	private View.OnClickListener itemClickListener;
	private BaseListAdapter<String> adapter;
	
	private final LayoutAnimationController layoutAnimation;
	
	public ItemPopupWindow(Context context) {
		super(context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		View contentView = LayoutInflater.from(context).inflate(LayoutIds.popup_item_list, null);
		setContentView(contentView);
        setBackgroundDrawable(contentView.getContext().getResources().getDrawable(DrawableIds.popup_background));
		setTouchable(true);
		// Being focusable and outside-touchable, with a background set, lets a touch outside the
		// popup close it.
		setFocusable(true);
		setOutsideTouchable(true);
		
		// This call must run before the animation is loaded below, because it is what assigns
		// rootLayout.
		initViews(contentView);

		setAnimationStyle(StyleIds.popup_animation);
		
		layoutAnimation = AnimationUtils.loadLayoutAnimation(rootLayout.getContext(), AnimationIds.popup_layout_animation);
		rootLayout.setLayoutAnimation(layoutAnimation);
	}

	private void initViews(View contentView) {
		listView = contentView.findViewById(PlayModuleResourceIds.lv_items);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (ClickUtils.isFastDoubleClick()) {
					return;
				}
				// The listener receives only the row view, so the string travels in its tag and is
				// read back with view.getTag().
				view.setTag(adapter.getItem(position));
				if (itemClickListener != null) {
					itemClickListener.onClick(view);
				}
				dismiss();
			}
		});
		rootLayout = contentView.findViewById(PlayModuleResourceIds.rl_root);
	}
	
	/**
	 * Clears the list view and the listener; the adapter and root layout stay referenced.
	 */
	public void releaseViews() {
		listView = null;
		itemClickListener = null;
	}
	
	public void setItems(ArrayList<String> list, View.OnClickListener onclickListener) {
		// Only the first call builds the adapter and binds it to the list; later calls keep that
		// adapter and its original list and only swap the listener.
		if (adapter == null) {
			adapter = new BaseListAdapter<String>(LayoutIds.item_popup_text, list, ProviderLocator.getAppProvider().getAppContext()) {
				@Override
				public void convert(ViewHolder vh, String item,
						int position, ViewGroup parent) {
					TextView textView = (TextView) vh.findView(PlayModuleResourceIds.tv_item_text);
					textView.setText(item);
				}
			};
			listView.setAdapter(adapter);
		}
		itemClickListener = onclickListener; 
	}
	
	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		// The animation is set again on every show so the rows animate each time the popup opens,
		// not only the first time.
		rootLayout.setLayoutAnimation(layoutAnimation);
		rootLayout.setVisibility(View.VISIBLE);
		super.showAsDropDown(anchor, xoff, yoff);
	}
	
	
}
