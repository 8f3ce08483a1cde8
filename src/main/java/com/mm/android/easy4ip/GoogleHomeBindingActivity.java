/*
 * Completes a Google Home account-linking request. On create it uploads the user's token if there
 * is one and reads the client ID, scope and redirect URI from the launching intent. Tapping bind
 * fetches an authorization code in a background task; on success the code is returned as the
 * activity result, a GoogleHomeBindEvent is posted on EventBus and the activity finishes. Cancel
 * and back instead return result code -2 with error extras.
 */
package com.mm.android.easy4ip;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import app.provider.ProviderLocator;
import app.modules.base.task.worker.BackgroundTask;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.api.GetGoogleAuthCode;
import com.mm.android.mobilecommon.eventbus.event.GoogleHomeBindEvent;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

import org.greenrobot.eventbus.EventBus;

public class GoogleHomeBindingActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button btnBinding;
    private Button btnCancel;
    private ImageView iv_back;
    private String redirectUri;
    private String scope;
    private String clientId;

    private void uploadTokenIfPresent() {
        String token = ProviderLocator.getUserProvider().getToken();
        // Logs only whether a token exists, never the token itself; the next line logs country,
        // email and area code.
        Logger2.info("225650", "data process token" + (TextUtils.isEmpty(token) ? "" : " [hidden]"));
        Logger2.info("225650", "data process user" + ProviderLocator.getUserProvider().getUserInfo().getCountry() + ProviderLocator.getUserProvider().getUserInfo().getEmail() + ProviderLocator.getUserProvider().getUserInfo().getAreaCode());
        // The token is uploaded to the server URL of type 4 only when it is non-empty.
        if (!TextUtils.isEmpty(token)) {
            ProviderLocator.getSaasProvider().uploadToken(ProviderLocator.getUserProvider().getServerUrl(4), token);
        }
    }

    private void startBinding() {
        showLoading(R.layout.user_module_common_progressdialog_layout);
        // Hides the loading dialog for every message. what == 1 carries the auth-code response
        // from doTask, and any other message that reaches here is shown as "request failed".
        ErrorHandler errorHandler = new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                GoogleHomeBindingActivity.this.hideLoading3();
                if (msg.what == 1) {
                    GetGoogleAuthCode.ResponseData responseData = (GetGoogleAuthCode.ResponseData) msg.obj;
                    // A null response or an empty code counts as a failed link; the activity stays
                    // open so the user can retry.
                    if (responseData == null || responseData.code.isEmpty()) {
                        GoogleHomeBindingActivity.this.showToast3("link failed");
                        return;
                    }
                    Intent resultData = new Intent();
                    resultData.putExtra("AUTHORIZATION_CODE", responseData.code);
                    // -1 is Activity.RESULT_OK; the caller reads the code from the
                    // AUTHORIZATION_CODE extra.
                    GoogleHomeBindingActivity.this.setResult(-1, resultData);
                    EventBus.getDefault().post(new GoogleHomeBindEvent("success"));
                    GoogleHomeBindingActivity.this.finish();
                    return;
                }
                GoogleHomeBindingActivity.this.showToast3("request failed");
            }
        };
        // The task is built with the same handler, so a BusinessException and a result both end up
        // in handleError.
        new BackgroundTask(errorHandler) {
            @Override
            public void doTask() throws BusinessException {
                errorHandler.obtainMessage(1, ProviderLocator.getSaasProvider().getGoogleAuthCode(GoogleHomeBindingActivity.this.clientId, GoogleHomeBindingActivity.this.redirectUri, 10000)).sendToTarget();
            }
        };
    }

    private void readIntentExtras() {
        uploadTokenIfPresent();
        Intent intent = getIntent();
        Context context = getApplicationContext();
        getCallingActivity();
        // Without CLIENT_ID the three fields stay null, a short toast is shown, and the activity
        // stays open.
        if (intent.hasExtra("CLIENT_ID")) {
            this.clientId = intent.getExtras().getString("CLIENT_ID");
            this.scope = intent.getExtras().getString("SCOPE");
            this.redirectUri = intent.getExtras().getString("REDIRECT_URI");
            Logger2.debug("smb", " find extra  redirectUri:" + this.redirectUri);
            return;
        }
        Logger2.debug("GoogleHomeBindingActivity", "couldn't find extra CLIENT_ID");
        Toast.makeText(context, "Did not received clientID", 0).show();
    }

    private void bindViews() {
        this.iv_back = findViewById(R.id.iv_back);
        this.btnBinding = findViewById(R.id.btn_binding);
        this.btnCancel = findViewById(R.id.btn_cancel);
        this.iv_back.setOnClickListener(this);
        this.btnBinding.setOnClickListener(this);
        this.btnCancel.setOnClickListener(this);
    }

    /**
     * Returns -2 with ERROR_TYPE 2 and ERROR_CODE 14. The cancel button sends code 13 instead, so
     * the caller can tell back from cancel; the back icon also lands here and so sends 14.
     */
    @Override
    public void onBackPressed() {
        Intent resultData = new Intent();
        resultData.putExtra("ERROR_TYPE", 2);
        resultData.putExtra("ERROR_CODE", 14);
        setResult(-2, resultData);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        Intent resultData = new Intent();
        if (id == R.id.iv_back) {
            onBackPressed();
        } else if (id == R.id.btn_binding) {
            startBinding();
        } else if (id == R.id.btn_cancel) {
            resultData.putExtra("ERROR_TYPE", 2);
            resultData.putExtra("ERROR_CODE", 13);
            setResult(-2, resultData);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_home_binding);
        // Views are bound before the extras are read, so the click listeners are in place while
        // the token upload starts.
        bindViews();
        readIntentExtras();
    }
}
