/*
 * Shows a bottom share sheet, full width and wrap-content height, whose buttons each start a share
 * to a different target or an extra action. Any tap, including one on the background, first
 * dismisses the sheet with an exit animation. onClick then checks that the target app is installed
 * for the targets that need it, hands off to a ShareActionListener when one is set, and otherwise
 * calls the share provider's export methods with a fixed per-button code. The window passes itself
 * as the ShareCallback unless the callback field is set, and title sections are shown or hidden by
 * setTitleType, starting from FULL_TITLE.
 */
package com.mm.android.playmodule.popupwindow;

import android.content.Context;
import android.graphics.drawable.PaintDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import app.provider.ProviderLocator;
import app.share.export.ShareExportContract;
import com.mm.android.mobilecommon.base.BasePopupWindow;
import app.resource.share.ShareCallback;

import com.mm.android.playmodule.AnimationIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LCSharePopupWindow extends BasePopupWindow implements
		OnClickListener, Handler.Callback, ShareCallback {

	private final Context context;
	/**
	 * Holds the source type passed to every export call; the constructor overwrites the default.
	 */
	private int sourceType = 2;
	private String shareTitle;
	private String shareDesc;
	/**
	 * When non-empty, exports go through exportTextToShare with this text; otherwise exportToShare
	 * is used.
	 */
	private String shareText;
	private ShareActionListener listener;

	/**
	 * Used as the share callback when set; if null the window itself is passed.
	 */
	private ShareCallback callback;

	private View popupView;
	private View mainTitleView;
	private TextView titleExtraView;
	private TextView timeView;
	private TextView subTitleView;

	public LCSharePopupWindow(Context context, int sourceType,
							  String shareTitle, String shareDesc) {
		super(context, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		this.context = context;
		this.shareTitle = shareTitle;
		this.shareDesc = shareDesc;
		this.sourceType = sourceType;
		initView();
		// The title views must exist before this call, so initView has to run first; the sheet
		// starts with all three title sections visible.
		setTitleType(SHARE_WEIXIN_TYPE.FULL_TITLE);
	}

	private void initView() {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rootView = inflater.inflate(LayoutIds.share_popup_window, null);

		// popupView is the panel the enter and exit animations run on, separate from the root that
		// catches background taps.
		popupView = rootView.findViewById(PlayModuleResourceIds.share_content);

		TextView weixin = rootView.findViewById(PlayModuleResourceIds.share_weixin);
		TextView pyquan = rootView.findViewById(PlayModuleResourceIds.share_weixin_moments);
		TextView weibo = rootView.findViewById(PlayModuleResourceIds.share_weibo);
		TextView qq = rootView.findViewById(PlayModuleResourceIds.share_qq);
		TextView sms = rootView.findViewById(PlayModuleResourceIds.share_sms);
		TextView email = rootView.findViewById(PlayModuleResourceIds.share_email);
		TextView mobileqq = rootView.findViewById(PlayModuleResourceIds.share_mobile_qq);
		TextView extra = ((TextView) rootView.findViewById(PlayModuleResourceIds.share_extra));

		mainTitleView = rootView.findViewById(PlayModuleResourceIds.share_main_title);
		timeView = rootView.findViewById(PlayModuleResourceIds.share_time);
		subTitleView = rootView.findViewById(PlayModuleResourceIds.share_sub_title);
		titleExtraView = rootView.findViewById(PlayModuleResourceIds.share_title_extra);

		// Each button lookup is null-checked so a layout that lacks one still inflates and wires
		// the rest.
		if (weixin != null) {
			weixin.setOnClickListener(this);
		}
		if (pyquan != null) {
			pyquan.setOnClickListener(this);
		}
		if (weibo != null) {
			weibo.setOnClickListener(this);
		}
		if (qq != null) {
			qq.setOnClickListener(this);
		}
		// These three buttons are wired to onClick but hidden with GONE, so they receive no taps
		// unless something makes them visible again.
		if (sms != null) {
			sms.setOnClickListener(this);
			sms.setVisibility(View.GONE);
		}
		if (email != null) {
			email.setOnClickListener(this);
			email.setVisibility(View.GONE);
		}
		if (mobileqq != null) {
			mobileqq.setOnClickListener(this);
			mobileqq.setVisibility(View.GONE);
		}
		if (extra != null) {
			extra.setOnClickListener(this);
		}

		// The root itself is a click target: its id matches none of the share buttons, so a tap
		// outside the buttons only dismisses.
		rootView.setOnClickListener(this);
		setContentView(rootView);
		setFocusable(true);

		setBackgroundDrawable(new PaintDrawable(0));

		update();
	}

	/**
	 * Shows the current time shifted by an offset in milliseconds, formatted as month and day plus
	 * 24-hour time. An offset of 0 shows now and -60000 shows the time one minute earlier.
	 * Locale.US keeps the digits ASCII whatever the device locale.
	 */
	public void updateTimeText(long time) {
		long sysTime = System.currentTimeMillis() + time;
		Date curDate = new Date(sysTime);
		SimpleDateFormat formatter = new SimpleDateFormat("MM月dd日 HH:mm", Locale.US);
		String timeStr = formatter.format(curDate);
		timeView.setText(timeStr);
	}

	public enum SHARE_WEIXIN_TYPE {
		FULL_TITLE,
		MAIN_TITLE,
		SUB_TITLE,
		NO_TITLE
	}

	/**
	 * FULL_TITLE shows all three title views, MAIN_TITLE only the main title, SUB_TITLE only the
	 * subtitle, and NO_TITLE none. A null type throws NullPointerException at the switch, and
	 * update() re-lays out a sheet that is already showing.
	 */
	public void setTitleType(SHARE_WEIXIN_TYPE type) {
		switch (type) {
			case FULL_TITLE:
				mainTitleView.setVisibility(View.VISIBLE);
				subTitleView.setVisibility(View.VISIBLE);
				titleExtraView.setVisibility(View.VISIBLE);
				break;
			case MAIN_TITLE:
				mainTitleView.setVisibility(View.VISIBLE);
				subTitleView.setVisibility(View.GONE);
				titleExtraView.setVisibility(View.GONE);
				break;
			case SUB_TITLE:
				mainTitleView.setVisibility(View.GONE);
				subTitleView.setVisibility(View.VISIBLE);
				titleExtraView.setVisibility(View.GONE);
				break;
			case NO_TITLE:
			default:
				mainTitleView.setVisibility(View.GONE);
				subTitleView.setVisibility(View.GONE);
				titleExtraView.setVisibility(View.GONE);
				break;
		}
		update();
	}

	@Override
	public void dismiss() {
		// The exit animation is started and super.dismiss() follows at once; the listener's
		// callbacks are empty, so nothing waits for the animation to end.
		Animation offAnimation = AnimationUtils.loadAnimation(context, AnimationIds.share_popup_exit);
		popupView.startAnimation(offAnimation);

		offAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
		super.dismiss();
	}

	public void showAtBottom(View anchor) {
		// Centres the sheet horizontally at the bottom of the anchor's window with no offset; it
		// goes through the override below, so the enter animation plays too.
		showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void showAtLocation(View anchor, int gravity, int x, int y) {
		// The enter animation starts on the panel before the window is shown.
		Animation offAnimation = AnimationUtils.loadAnimation(context, AnimationIds.share_popup_enter);
		popupView.startAnimation(offAnimation);
		super.showAtLocation(anchor, gravity, x, y);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false, leaving the message unhandled, when there is no context; otherwise arg1
		// must be a string resource id, since it is passed to getString and shown as a long toast.
		if (context == null) {
			return false;
		}
		String msgStr = context.getString(msg.arg1);
		Toast.makeText(context, msgStr, Toast.LENGTH_LONG).show();
		return true;
	}

	@Override
	public void onClick(View v) {
		// Dismissal comes first, so every click closes the sheet, even one with a null view or one
		// that ends up only showing a toast.
		dismiss();

		if (v == null) {
			return;
		}

		ShareExportContract shareExport = ProviderLocator.getShareProvider();

		ShareCallback shareCallback;
		if (callback != null) {
			shareCallback = callback;
		} else {
			shareCallback = this;
		}

		// This check comes after dismiss, so a null context closes the sheet without sharing.
		if (context == null) {
			return;
		}
		final int id = v.getId();

		// The share branches keep the same order: an install check where present, where a missing
		// app only shows a toast, then the listener if set, then exportTextToShare when shareText
		// is non-empty, else exportToShare. The number passed is fixed per button.
		if (id == PlayModuleResourceIds.share_email) {
			// Email here and the SMS branch below have no install check.
			if (listener != null) {
				listener.onEmailShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 7,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);

			} else {
				shareExport.exportToShare(this.context, 7,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_sms) {
			if (listener != null) {
				listener.onSmsShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 6,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);
			} else {
				shareExport.exportToShare(this.context, 6,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_mobile_qq) {
			if (AppInstallChecker.isPackageMissing(context, "com.tencent.mobileqq")) {
				Toast.makeText(context, context.getString(PlayModuleResourceIds2.qq_not_installed), Toast.LENGTH_SHORT).show();
			}
		} else if (id == PlayModuleResourceIds.share_weixin) {
			if (AppInstallChecker.isPackageMissing(context, "com.tencent.mm")) {
				Toast.makeText(context, context.getString(PlayModuleResourceIds2.weixin_not_installed), Toast.LENGTH_SHORT).show();
			} else if (listener != null) {
				listener.onWechatShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 1,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);
			} else {
				shareExport.exportToShare(this.context, 1,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_weixin_moments) {
			if (AppInstallChecker.isPackageMissing(context, "com.tencent.mm")) {
				Toast.makeText(context, context.getString(PlayModuleResourceIds2.weixin_not_installed), Toast.LENGTH_SHORT).show();
			} else if (listener != null) {
				listener.onWechatMomentsShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 2,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);
			} else {
				shareExport.exportToShare(this.context, 2,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_weibo) {
			if (AppInstallChecker.isPackageMissing(context, "com.sina.weibo")) {
				Toast.makeText(context, context.getString(PlayModuleResourceIds2.weibo_not_installed), Toast.LENGTH_SHORT).show();
			} else if (listener != null) {
				listener.onWeiboShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 3,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);
			} else {
				shareExport.exportToShare(this.context, 3,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_qq) {
			if (AppInstallChecker.isPackageMissing(context, "com.tencent.mobileqq")) {
				Toast.makeText(context, context.getString(PlayModuleResourceIds2.qq_not_installed), Toast.LENGTH_SHORT).show();
			} else if (listener != null) {
				listener.onQqShare();
			} else if (!TextUtils.isEmpty(this.shareText)) {
				shareExport.exportTextToShare(this.context, 4,
						this.sourceType, this.shareTitle,
						this.shareDesc, this.shareText, shareCallback);
			} else {
				shareExport.exportToShare(this.context, 4,
						this.sourceType, this.shareTitle,
						this.shareDesc, shareCallback);
			}
		} else if (id == PlayModuleResourceIds.share_extra) {
			// The extra button skips the listener and shareText and always calls exportToShare.
			shareExport.exportToShare(this.context, 8,
					this.sourceType, this.shareTitle,
					this.shareDesc, shareCallback);
		}
	}

	/**
	 * One callback per share target; the extra button has none, and a set listener replaces the
	 * export calls for the other buttons.
	 */
	public interface ShareActionListener {
		void onWeiboShare();

		void onQqShare();

		void onWechatShare();

		void onWechatMomentsShare();

		void onEmailShare();

		void onSmsShare();
	}
}
