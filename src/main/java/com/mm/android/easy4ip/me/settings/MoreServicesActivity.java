/*
 * Lists three linked services, and each row opens CommonWebViewActivity on a URL looked up from
 * the web view URL provider when the row is tapped. The IFTTT row passes a fixed title string,
 * while the Alexa and Google Home rows pass an empty WEBTITLE with isTitleFollowHTML set true.
 * Each onResume calls loadServiceStates, which pairs an ErrorHandler callback with a
 * BackgroundTask that fetches the service states and posts them back as message 1. The title's
 * left button, at position 0, closes the screen.
 */
package com.mm.android.easy4ip.me.settings;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import app.provider.ProviderLocator;
import app.common.base.util.task.BackgroundTask;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.webview.CommonWebViewActivity;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.yale.R;

public class MoreServicesActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {

    /**
     * Null until a message 1 arrives carrying the boolean array from the SaaS provider; each such
     * message replaces it.
     */
    private boolean[] enabledServices = null;

    private void initViews() {
        CommonTitle cTitle = this.findViewById(R.id.more_services_title);
        cTitle.initView(R.drawable.mobile_common_title_back, 0, R.string.me_more_services);
        // The right title button is hidden, so onCommonTitleClick acts only on position 0.
        cTitle.setVisibleRight(View.GONE);
        cTitle.setOnTitleClickListener(this);

        this.findViewById(R.id.services_ifttt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", MoreServicesActivity.this.getResources().getString(R.string.me_tab_fpttt));
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getIftttUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                MoreServicesActivity.this.startActivity(intent);
            }
        });

        this.findViewById(R.id.services_alexa).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", "");
                intent.putExtra("isTitleFollowHTML", true);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getAlexaUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                MoreServicesActivity.this.startActivity(intent);
            }
        });

        this.findViewById(R.id.services_google_home).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("WEBTITLE", "");
                intent.putExtra("isTitleFollowHTML", true);
                intent.putExtra("url", ProviderLocator.getWebViewUrlProvider().getGoogleHomeUrl());
                intent.setClass(MoreServicesActivity.this, CommonWebViewActivity.class);
                MoreServicesActivity.this.startActivity(intent);
            }
        });
    }

    // 获取各服务状态：是否启用
    private void loadServiceStates() {
        try {
            // step 1: 创建一个on handle message的 callback
            ErrorHandler callback = new ErrorHandler() {
                @Override
                public void processMessage(Message message) {
                    // Only message 1 carries the state array; hideLoadingDialog runs for any
                    // message, so other outcomes still clear the loading dialog.
                    if (message.what == 1) {
                        enabledServices = (boolean [])message.obj;
                    }
                    hideLoadingDialog();
                }
            };

            // step 2. 构造 BackgroundTask，并传入callback以便在当前页面执行 handle messge

            new BackgroundTask(callback) {
                @Override
                public void doBusiness() throws BusinessException {
                    // The array reaches processMessage through the message's obj field and is cast
                    // back to boolean[] there.
                    boolean[] result = ProviderLocator.getSaasProvider().getServiceStates(10000);
                    callback.obtainMessage(1, result).sendToTarget();
                }
            };
        } catch (Exception ex) {
            // Any exception while building the callback or task is printed, and the screen stays
            // as it is.
            ex.printStackTrace();
        }
    }

    @Override
    public void onCommonTitleClick(int position) {
        if(position == 0){
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_more_services_layout);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a service's web page fetches the states again.
        loadServiceStates();
    }
}
