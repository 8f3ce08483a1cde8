/*
 * Screen for linking the account to Google Home. It opens in a linked or unlinked layout chosen
 * from the boolean "bindStatus" extra, which is false if absent. The bind button tries to open the
 * Google Home app through a deep link and falls back to an in-app web page from the web view URL
 * provider; the other-way button opens that same page directly. A GoogleLinkedEvent received while
 * the screen is alive switches it to the linked layout.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.eventbus.event.GoogleLinkedEvent;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.AppUtils;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.yale.R;

public class GoogleFlipActivity extends BaseFragmentActivity {

    private ImageView backButton;
    private Button bindButton;
    private Button otherWayButton;

    private ImageView descImage;

    private TextView titleView;
    private TextView descView;
    private TextView subDescView;

    private TextView unlinkHintView;

    // 显示绑定成功状态下的界面
    private void showBoundState() {
        titleView.setText(getResources().getString(R.string.user_link_google_account_connected));
        descImage.setVisibility(View.GONE);
        descView.setText(getResources().getString(R.string.user_link_google_account_now_can_control));

        // INVISIBLE keeps the sub-description's space, so views below it do not shift between
        // states.
        subDescView.setVisibility(View.INVISIBLE);

        // The button stays enabled when linked so the user can link again.
        bindButton.setText(getResources().getString(R.string.user_alexa_connect_link_again_button));
        bindButton.setEnabled(true);

        unlinkHintView.setVisibility(View.VISIBLE);
    }

    // 显示未绑定状态下的界面
    private void showUnboundState() {
        titleView.setText(getResources().getString(R.string.user_link_google_account));
        descImage.setVisibility(View.VISIBLE);
        descView.setText(getResources().getString(R.string.user_link_google_account_ex));

        subDescView.setVisibility(View.VISIBLE);

        bindButton.setText(getResources().getString(R.string.user_link_google_account_2));
        bindButton.setEnabled(true);

        // The unlink hint appears only in the linked state.
        unlinkHintView.setVisibility(View.GONE);
    }

    private void initViews() {
        Intent intent = getIntent();
        boolean isLinked = intent.getBooleanExtra("bindStatus", false);

        backButton = findViewById(R.id.iv_back);
        bindButton = findViewById(R.id.google_binding_btn);
        otherWayButton = findViewById(R.id.other_way_btn);

        descImage = findViewById(R.id.google_desc_img);

        titleView = findViewById(R.id.google_title);
        descView = findViewById(R.id.google_desc_text);
        subDescView = findViewById(R.id.google_desc_subtext);

        unlinkHintView = findViewById(R.id.unlink_hint);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleFlipActivity.this.finish();
            }
        });

        otherWayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", "");
                intent.putExtra("isTitleFollowHTML", true);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getGoogleHomeUrl());
                intent.setClass(context, CommonWebViewActivity.class);
                startActivity(intent);
            }
        });

        bindButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGoogleHomeApp();
            }
        });

        if (isLinked) {
            showBoundState();
        } else {
            showUnboundState();
        }

    }

    private void openGoogleHomeApp() {
        try {
            // From API level R the intent carries FLAG_ACTIVITY_REQUIRE_NON_BROWSER, so it
            // resolves only to an installed non-browser app. If none handles it, startActivity
            // throws ActivityNotFoundException and the catch opens the web fallback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                Uri uri = Uri.parse("https://madeby.google.com/home-app/?deeplink=setup%2Fha_linking%3Fagent_id%3Dyale-view");
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_REQUIRE_NON_BROWSER);
                startActivity(intent);
            } else {
                // Below API level R that flag is unavailable, so the app's package is checked
                // explicitly, and the web fallback opens when it is not installed.
                if (AppUtils.isAppInstalled(GoogleFlipActivity.this,
                        "com.google.android.apps.chromecast.app")) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("https://madeby.google.com/home-app/?deeplink=setup%2Fha_linking%3Fagent_id%3Dyale-view")));
                } else {
                    openWebFallback();
                }
            }

        } catch (ActivityNotFoundException e) {
            // The catch also covers the pre-R launch, so any launch that finds no handler ends at
            // the web page instead of crashing.
            e.printStackTrace();
            openWebFallback();
        }
    }

    /**
     * Builds the same intent as the other-way button's listener, so a change to one should be
     * mirrored in the other.
     */
    private void openWebFallback() {
        Intent intent = new Intent();
        intent.putExtra("WEBTITLE", "");
        intent.putExtra("isTitleFollowHTML", true);
        intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getGoogleHomeUrl());
        intent.setClass(GoogleFlipActivity.this, CommonWebViewActivity.class);
        GoogleFlipActivity.this.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before initViews because every findViewById there needs it.
        setContentView(R.layout.activity_google_flip);

        initViews();
    }

    @Override
    public void onMessageEvent(MessageEvent event) {
        super.onMessageEvent(event);
        // Only GoogleLinkedEvent changes the screen; other events go only to the base handler. No
        // event returns the screen to the unlinked layout.
        if (event instanceof GoogleLinkedEvent) {
            showBoundState();
        }
    }
}
