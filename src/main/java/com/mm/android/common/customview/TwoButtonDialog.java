/*
 * Dialog with a message and up to two buttons, configured by chained setters that each return the
 * dialog. The constructor inflates the layout and caches its views, and setMessage, setLeftButton
 * and setRightButton each reveal their view once given content. A button click passes the dialog
 * and that button's view id to its stored listener, if any, and then always dismisses the dialog.
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import base.common.ui.res.Ids;
import base.common.ui.res.Layouts;

public class TwoButtonDialog extends Dialog {
	private TextView messageView;
	private TextView leftButton;
	private TextView rightButton;
	private ButtonClickListener leftListener;
	private ButtonClickListener rightListener;

	public TwoButtonDialog(Context context, int themeId) {
		super(context, themeId);
		initViews();
	}

	private void initViews()
	{
		View rootView = View.inflate(getContext(), Layouts.two_button_dialog, null);
		this.messageView = rootView.findViewById(Ids.dialog_message);
		this.rightButton = rootView.findViewById(Ids.dialog_right_button);
		this.leftButton = rootView.findViewById(Ids.dialog_left_button);

		setContentView(rootView);
	}

	/**
	 * Wraps setCancelable so it can sit in a call chain.
	 */
	public TwoButtonDialog withCancelable(boolean cancelable)
	{
		super.setCancelable(cancelable);
		return this;
	}

	public TwoButtonDialog setLeftButton(String text, ButtonClickListener listener)
	{
		// The button only shows once a label is set.
		this.leftButton.setVisibility(View.VISIBLE);
		this.leftButton.setText(text);
		// The listener is read from this field at click time, so calling this again replaces the
		// listener on the same button.
		this.leftListener = listener;
		this.leftButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (TwoButtonDialog.this.leftListener != null) {
					TwoButtonDialog.this.leftListener.onButtonClick(TwoButtonDialog.this, TwoButtonDialog.this.leftButton.getId());
				}
				// Dismissal runs even with a null listener, so a button set without a listener
				// just closes the dialog.
				TwoButtonDialog.this.dismiss();
			}
		});
		return this;
	}

	public TwoButtonDialog setMessage(CharSequence message)
	{
		this.messageView.setVisibility(View.VISIBLE);
		this.messageView.setText(message);
		return this;
	}

	public TwoButtonDialog setRightButton(String text, ButtonClickListener listener)
	{
		this.rightButton.setVisibility(View.VISIBLE);
		this.rightButton.setText(text);
		this.rightListener = listener;
		this.rightButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (TwoButtonDialog.this.rightListener != null) {
					TwoButtonDialog.this.rightListener.onButtonClick(TwoButtonDialog.this, TwoButtonDialog.this.rightButton.getId());
				}
				TwoButtonDialog.this.dismiss();
			}
		});
		return this;
	}

	public interface ButtonClickListener {
		void onButtonClick(TwoButtonDialog dialog, int buttonId);
	}
}
