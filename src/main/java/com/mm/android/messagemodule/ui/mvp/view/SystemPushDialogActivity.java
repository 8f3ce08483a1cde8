/*
 * Shows one system message as a small screen with a title, a close button and two tappable areas.
 * onCreate binds the views, reads the message from the intent into systemMessageInfo, stores its
 * id in preferences and registers with EventBus; onDestroy unregisters. Tapping either area
 * reports the message as read, refreshes the unread count and posts an unread-change event. It
 * then opens the in-app detail screen or a web page, depending on whether the message has a URL,
 * and finishes. A hide-dialog event also closes the screen.
 */
package com.mm.android.messagemodule.ui.mvp.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.module.R;
import app.provider.ProviderLocator;

import com.mm.android.messagemodule.utils.MessageReportUtils;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.eventbus.event.message.FinishCallEvent;
import com.mm.android.mobilecommon.utils.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SystemPushDialogActivity extends Activity {

	protected UniSystemMessageInfo systemMessageInfo;
	protected TextView titleView;
	protected LinearLayout actionLayout;
	protected RelativeLayout detailLayout;
	public static String SYSTEM_MESSAGE_INFO_EXTRA = "uniSystemMessageInfo";
	
	protected void bindMessageInfo() {
		Intent intent = getIntent();
		if (intent != null) {
			systemMessageInfo = (UniSystemMessageInfo) getIntent().getSerializableExtra(SYSTEM_MESSAGE_INFO_EXTRA);
			if (systemMessageInfo != null) {
				titleView.setText(systemMessageInfo.getTitle());
				// Records the id of the latest message shown in this screen under a fixed
				// preference key.
				PreferenceHelper.getInstance(this).set("message_module_last_show_system_dialog_message_id", systemMessageInfo.getId());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_push_dialog);
		titleView = findViewById(R.id.dialog_title);
		((ImageButton) findViewById(R.id.dialog_close)).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		detailLayout = findViewById(R.id.dialog_detail_layout);
		actionLayout = findViewById(R.id.dialog_action_layout);

		detailLayout.setOnClickListener(itemClickListener);
		actionLayout.setOnClickListener(itemClickListener);
		bindMessageInfo();
		// Registration is paired with the unregister in onDestroy, so EventBus keeps no reference
		// to a destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * The detail and action areas share this listener. Without a message it only closes the
	 * screen.
	 */
	protected View.OnClickListener itemClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (systemMessageInfo != null) {
				MessageReportUtils.reportMessageRead(UniMessageInfo.MsgType.SystemMessage.name(), systemMessageInfo.getId(), SystemPushDialogActivity.this);
				MessageReportUtils.updateUnreadCount(UniMessageInfo.MsgType.SystemMessage);
				// Tells subscribers that the unread count changed after this message was marked
				// read.
				EventBus.getDefault().post(new FinishCallEvent("event_message_pushcenter_unread_change"));
				Intent intent = new Intent();
				// An empty URL opens DetailActivity with the system-detail flag and the message.
				// Otherwise the web activity gets the URL and title, with sharing on.
				if(TextUtils.isEmpty(systemMessageInfo.getURL())) {
					intent.setClass(SystemPushDialogActivity.this, DetailActivity.class);
					intent.putExtra("system_message_detail", true);
					intent.putExtra(MessageDetailFragment.SYSTEM_MESSAGE_KEY, systemMessageInfo);
					startActivity(intent);
				} else {
					Bundle bundle = new Bundle();
					bundle.putString("url", systemMessageInfo.getURL());
					bundle.putString("WEBTITLE", systemMessageInfo.getTitle());
					bundle.putBoolean("IS_SUPORT_SHARE", true);
					ProviderLocator.getAppProvider().startWebActivity(SystemPushDialogActivity.this,bundle);
				}
			}
			// Runs in every case, so a tap always closes this screen.
			finish();
		}
	};

	/**
	 * Delivered on the main thread, so finish runs on the UI thread even when the event is posted
	 * from a background thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onMessageEvent(MessageEvent event) {
		if (event instanceof FinishCallEvent) {
			String tag = event.getEventName();
			if ("event_message_hide_system_message_dialog".equals(tag)) {
				finish();
			}
		}
	}
}
