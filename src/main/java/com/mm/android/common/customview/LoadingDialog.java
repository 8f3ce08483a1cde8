/*
 * Modal progress dialog: the constructor applies the loading_dialog style, inflates its layout and
 * sizes the window to its content, centered. setMessage then fills and reveals the message text
 * and returns the dialog, so calls can chain before show().
 */
package com.mm.android.common.customview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import base.common.ui.res.Ids;
import base.common.ui.res.Layouts;
import base.common.ui.res.Styles;

public class LoadingDialog extends Dialog {
	private TextView titleView;
	private TextView messageView;

	public LoadingDialog(Context context) {
		super(context, Styles.loading_dialog);
		initView();
	}

	private void initView() {
		View rootView = View.inflate(getContext(), Layouts.loading_dialog, null);
		setContentView(rootView);
		titleView = rootView.findViewById(Ids.loading_title);
		messageView = rootView.findViewById(Ids.loading_message);

		if (getWindow() != null) {
			// Gravity is written into the attributes object in place; setLayout then pushes those
			// attributes, with this gravity, to the window.
			getWindow().getAttributes().gravity = Gravity.CENTER;

			getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
	}

	public LoadingDialog setMessage(String message) {
		// Returns unchanged if the layout had no view with Ids.loading_message.
		if (messageView == null) {
			return this;
		}
		messageView.setVisibility(View.VISIBLE);
		messageView.setText(message);
		return this;
	}
}
