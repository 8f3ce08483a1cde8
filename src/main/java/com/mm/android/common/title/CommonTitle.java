/*
 * Title bar view holding a title text and left, right and web-close buttons, inflated from a
 * shared layout. The constructor makes this view the click handler for the buttons and title, then
 * applies any XML attributes given. onClick routes each button to the TitleClickListener
 * registered through its set...Listener method. dispatchTouchEvent filters rapid repeated
 * touch-downs for the whole bar before they reach any child. The remaining setters change button
 * icons, text, visibility and enabled state at runtime.
 */
package com.mm.android.common.title;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import base.common.ui.res.Colors;
import base.common.ui.res.Ids;
import base.common.ui.res.Layouts;
import base.common.ui.res.Styleables;

public class CommonTitle extends RelativeLayout implements View.OnClickListener {
	private double lastClickTime = 0.0D;
	private TextView titleView;
	private Button leftButton;
	private Button webCloseButton;
	private Button rightButton;
	private View titleBar;
	private TitleClickListener leftListener;
	private TitleClickListener rightListener;
	private TitleClickListener webCloseListener;

	@TargetApi(16)
	public CommonTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(Layouts.common_title, this);
		titleView = findViewById(Ids.title_text);
		leftButton = findViewById(Ids.title_left_button);
		webCloseButton = findViewById(Ids.title_web_close_button);
		rightButton = findViewById(Ids.title_right_button);
		titleBar = findViewById(Ids.title_bar);

		webCloseButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		// getIndexCount visits only attributes actually set in XML, so absent ones leave the
		// layout's defaults in place.
		TypedArray a = context.obtainStyledAttributes(attrs, Styleables.CommonTitle);
		int n = a.getIndexCount();
		for (int i = 0; i < n; i++) {
			int attr = a.getIndex(i);

			if (attr == Styleables.CommonTitle_titleText) {
				String title = a.getString(attr);
				titleView.setText(title);
			}
			else if (attr == Styleables.CommonTitle_leftIcon) {
				Drawable lefticon = a.getDrawable(attr);
				leftButton.setBackground(lefticon);
			}
			else if (attr == Styleables.CommonTitle_rightIcon) {
				Drawable righticon = a.getDrawable(attr);
				rightButton.setBackground(righticon);
			}
			else if (attr == Styleables.CommonTitle_leftVisible) {
				boolean visible = a.getBoolean(attr, true);
				// INVISIBLE rather than GONE keeps the button's space in the layout; the
				// visibility setters below do the same.
				leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
			else if (attr == Styleables.CommonTitle_rightVisible) {
				boolean visible = a.getBoolean(attr, true);
				rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
			}
			else if (attr == Styleables.CommonTitle_titleBackground) {
				// Falls back to Colors.title_background when the attribute is not a resource
				// reference.
				int id = a.getResourceId(attr, Colors.title_background);
				titleBar.setBackgroundResource(id);
			}
		}
		// The TypedArray must be recycled once read; nothing uses it after this.
		a.recycle();
	}

	// A touch-down within 500 ms of the previous one is consumed here and not passed on.
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Masked action 0 is ACTION_DOWN; every other action passes straight through.
		if ((event.getActionMasked() & 0xFF) == 0) {
			boolean onDoubleClick = false;
			// lastClickTime starts at 0, so the first down sees a huge gap and passes.
			if (System.currentTimeMillis() - lastClickTime < 500.0D) {
				onDoubleClick = true;
			}
			// The time is stored even for a swallowed touch, so a burst keeps being blocked: downs
			// at 0, 300 and 700 ms give gaps of 300 and 400, and both later downs are dropped.
			lastClickTime = System.currentTimeMillis();

			// Returning true consumes the down, so no child button sees the gesture and no click
			// follows.
			return onDoubleClick || super.dispatchTouchEvent(event);
		}
		return super.dispatchTouchEvent(event);
	}

	public int getLeftVisibility() {
		return leftButton.getVisibility();
	}

	@Override
	public void onClick(View view) {
		// Dispatch is by view id; a click whose listener is null is dropped.
		int id = view.getId();
		if (id == Ids.title_left_button) {
			if (leftListener != null)
				leftListener.onClick(view);
		}
		else if (id == Ids.title_right_button) {
			if (rightListener != null)
				rightListener.onClick(view);
		}
		else if ((id == Ids.title_web_close_button) &&
			(webCloseListener != null))
			webCloseListener.onClick(view);
	}

	public void setLeftIcon(int id)
	{
		this.leftButton.setBackgroundResource(id);
	}

	public void setLeftListener(TitleClickListener listener) {
		this.leftListener = listener;
	}

	public void setLeftVisibility(boolean visible) {
		if (visible) {
			this.leftButton.setVisibility(View.VISIBLE);
		} else {
			this.leftButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setRightEnable(boolean enable) {
		this.rightButton.setEnabled(enable);
		// A disabled right button is also drawn at half opacity.
		if (enable) {
			this.rightButton.setAlpha(1.0F);
		} else {
			this.rightButton.setAlpha(0.5F);
		}
	}

	public void setRightIcon(int id) { this.rightButton.setBackgroundResource(id); }

	public void setRightIconText(String text)
	{
		this.rightButton.setText(text);
	}

	public void setRightListener(TitleClickListener listener) {
		this.rightListener = listener;
	}

	@TargetApi(16)
	public void setRightText(String text) {
		// Clearing the background removes any icon, so only the text shows.
		this.rightButton.setBackground(null);
		this.rightButton.setText(text);
	}

	public void setRightTextColor(int color) {
		this.rightButton.setTextColor(color);
	}

	public void setRightVisibility(boolean visible) {
		if (visible)
			this.rightButton.setVisibility(View.VISIBLE);
		else
			this.rightButton.setVisibility(View.INVISIBLE);
	}

	public void setTitleBackgroundColor(int color) {
		this.titleBar.setBackgroundColor(color);
	}

	public void setTitleText(String text) {
		if (titleView != null)
			this.titleView.setText(text);
	}

	public void setWebCloseListener(TitleClickListener listener)
	{
		this.webCloseListener = listener;
	}

	public void setWebCloseVisibility(boolean visible) {
		if (visible)
			this.webCloseButton.setVisibility(View.VISIBLE);
		else
			this.webCloseButton.setVisibility(View.INVISIBLE);
	}
}
