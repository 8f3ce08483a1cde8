/*
 * Edits the nickname of the user passed in through the USER_INFO extra and sends it to the account
 * provider, returning the saved name to the caller. onCreate reads the user before
 * initNickNameInput, which prefills the field and installs character and length filters. A text
 * watcher enables the confirm button only while the field has text. Confirm runs validateNickName,
 * which stores the trimmed text that submitNickName sends. On success the new name goes back under
 * USER_MODULE_NICK_NAME with RESULT_OK.
 */
package com.mm.android.usermodule.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.WindowManager;

import app.provider.ProviderLocator;
import app.res.DrawableRes;
import app.res.LayoutRes;
import app.res.StringRes;
import app.res.ViewIds;
import app.common.error.ErrorMessages;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class AccountNickNameActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener {
    private ClearEditText nickNameEdit;
    private String nickName;
    private UniUserInfo userInfo;
    private CommonTitle titleBar;
    /**
     * Limit handed to ByteLengthInputFilter in initNickNameInput.
     */
    private final int maxNickNameLength = 20;
    private SimpleTextWatcher textWatcher = new SimpleTextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Title button 2 is enabled only when the raw text is non-empty. Whitespace alone
            // still enables it, since trimming happens later in validateNickName.
            boolean enable = nickNameEdit.getText().toString().length() > 0;
            titleBar.setButtonEnabled(enable, 2);
        }
    };

    private void setupTitle() {
        titleBar = findViewById(ViewIds.title);
        titleBar.setLeftButton(DrawableRes.title_back, DrawableRes.title_confirm, StringRes.nick_name_title);
        titleBar.setOnTitleClickListener(this);
    }

    private void initNickNameInput() {
        setupTitle();
        nickNameEdit = findViewById(ViewIds.nick_name_edit);
        // The two regex patterns differ only in that the one for any app mode other than 0 also
        // lists \s. TextView applies these filters to every edit, including the prefilled text.
        nickNameEdit.setFilters(new InputFilter[]{new RegexInputFilter(ProviderLocator.getAppProvider().getAppMode() == 0 ? "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@]" : "[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthInputFilter(maxNickNameLength)});
        nickNameEdit.addTextChangedListener(textWatcher);
        String nickName = userInfo.getNickName();
        // With no nickname the field stays empty and the watcher never fires, so the confirm
        // button keeps the state the title gave it. Otherwise setText triggers the watcher, and
        // the cursor is moved to the end.
        if (nickName == null) {
            return;
        }
        nickNameEdit.setText(nickName);
        if (userInfo.getNickName() != null) {
            nickNameEdit.setSelection(nickNameEdit.getText().toString().length());
        }
    }

    /**
     * Sends the stored nickName while a loading dialog shows. The callback does nothing once the
     * activity is destroyed. On success it records a statistics event and a toast, then returns
     * the name from the UniUserInfo in msg.obj, not the typed text, and finishes. A
     * BusinessException is shown as a mapped message; other failures only hide the dialog.
     */
    private void submitNickName() {
        showLoading(LayoutRes.loading_dialog);
        ProviderLocator.getAccountProvider().updateNickName(nickName, new ErrorHandler() {
            @Override
            public void handleError(Message msg) {
                if (isActivityDestroyed()) {
                    return;
                }
                hideLoading3();
                if (msg.what == 1) {
                    ProviderLocator.getStatisticsProvider().recordEvent("I19_common_update_user_name", "I19_common_update_user_name");
                    AccountNickNameActivity.this.showToastResource(StringRes.nick_name_update_success);
                    UniUserInfo userInfo = (UniUserInfo) msg.obj;
                    Intent intent = new Intent();
                    intent.putExtra("USER_MODULE_NICK_NAME", userInfo.getNickName());
                    setResult(Activity.RESULT_OK, intent);
                    finishActivity();
                } else if (msg.obj instanceof BusinessException) {
                    BusinessException e = (BusinessException) msg.obj;
                    String errorStr = ErrorMessages.getErrorMessage(e, AccountNickNameActivity.this);
                    showToast3(errorStr);
                }
            }
        });
    }

    /**
     * Trims the input into the nickName field that submitNickName reads, so it runs before each
     * submit. The name is valid only when CryptoUtils.filterNickName returns it unchanged. If
     * filtering removes any character, the strings differ and a toast is shown instead.
     */
    private boolean validateNickName() {
        nickName = nickNameEdit.getText().toString().trim();
        String filterString = CryptoUtils.filterNickName(nickName);
        if (nickName.equals(filterString)) {
            return true;
        }
        showToastResource(StringRes.nick_name_invalid);
        return false;
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Requires the starting intent to carry extras with a UniUserInfo under USER_INFO. It must run
     * before initNickNameInput, which reads it.
     */
    private void readUserInfo() {
        userInfo = ((UniUserInfo) getIntent().getExtras().getSerializable("USER_INFO"));
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                finishActivity();
                break;
            case 2: {
                if (validateNickName()) {
                    submitNickName();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.activity_account_nick_name);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        readUserInfo();
        initNickNameInput();
    }

    @Override
    protected void onDestroy() {
        // Dismisses a loading dialog still showing, e.g. when the screen closes while the update
        // request is pending.
        hideLoading3();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is the back key. It finishes without setResult, so the caller gets the
        // default canceled result.
        if (keyCode == 4) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
