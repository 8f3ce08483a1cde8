/*
 * Menu screen with a back-button title and two entries, plan and order, each opening
 * MyCloudWebViewActivity on a URL taken from the web view URL provider. onCreate inflates the
 * layout before initViews looks up the views and wires the clicks. The title listener closes the
 * screen on its first slot.
 */
package com.mm.android.easy4ip.me.settings.mycloud;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.yale.R;

public class MyCloudActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private void initViews() {
        CommonTitle title = findViewById(R.id.common_title);
        title.initView(R.drawable.mobile_common_title_back, 0, R.string.me_my_cloud);
        title.setVisibleRight(View.GONE);
        title.setOnTitleClickListener(this);
        TextView tvService = findViewById(R.id.tv_my_plan);
        tvService.setOnClickListener(new View.OnClickListener(){
            @Override public void onClick(View v) {
                // An empty title is passed together with isTitleFollowHTML set to true; the order
                // entry below uses the same pair with its own URL.
                Intent intent = MyCloudWebViewActivity.newIntent(context, "",
                        ProviderLocator.getWebViewUrlProvider().getMyPlanUrl());
                intent.putExtra("isTitleFollowHTML", true);
                context.startActivity(intent);
            }
        });
        TextView tvOrder = findViewById(R.id.tv_my_order);
        tvOrder.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                Intent intent = MyCloudWebViewActivity.newIntent(context, "",
                        ProviderLocator.getWebViewUrlProvider().getMyOrderUrl());
                intent.putExtra("isTitleFollowHTML", true);
                context.startActivity(intent);
            }
        });

        // The order entry is still wired above, but it is removed from the layout when the OEM
        // config hides orders.
        if (OemAppManager.getInstance().isOrderHidden()) {
            tvOrder.setVisibility(View.GONE);
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // find no views.
        setContentView(R.layout.me_mycloud_layout);

        initViews();
    }

    @Override public void onCommonTitleClick(int position) {
        switch (position) {
            // Only position 0 closes the screen; any other title click is ignored.
            case 0:
                finish();
                break;
            default:
                break;
        }
    }
}
