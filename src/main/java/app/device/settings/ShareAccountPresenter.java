/*
 * Runs the screen for sharing one device with another account. Typed input is checked against the
 * user's own name, a limit of six shared accounts, accounts already in the list and the account
 * format. The share request goes through NetTaskManager, and its result either adds the account to
 * the list or shows a message; code 3052 opens a tip dialog tagged 257. Clicking that dialog
 * reaches onShareAction with the tag, which invites the unregistered account through the device
 * provider instead. sharedAccounts is appended in place and created when first needed.
 */
package app.device.settings;

import android.content.Context;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.widget.TextView;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.exception.BusinessException;
import com.mm.android.mobilecommon.utils.CryptoUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.view.callback.SharedAccountView;
import app.mobile.core.device.StringRes;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.ShareAccountTask.ShareResultListener;
import app.provider.ProviderLocator;
import app.common.error.ErrorMessages;

import java.util.ArrayList;
import java.util.List;

public class ShareAccountPresenter extends DeviceBaseController implements TextWatcher, TextView.OnEditorActionListener, ShareResultListener, DeviceDialogBuilder.DialogClickListener, CommonTitle.OnTitleClickListener {
    private Context context;
    private String deviceSN;
    private SharedAccountView view;
    private ArrayList<SharedAccount> sharedAccounts;

    public ShareAccountPresenter(Context context, SharedAccountView view, String deviceSN, ArrayList<SharedAccount> sharedAccounts) {
        this.view = view;
        this.context = context;
        this.deviceSN = deviceSN;
        this.sharedAccounts = sharedAccounts;
    }

    /**
     * An empty account fails without a message. Accounts are compared case-insensitively against
     * the current username and the existing entries. Example: six existing entries refuse any new
     * one. When no list was given, the account passes before the limit, duplicate and format
     * checks.
     */
    private boolean validateAccount() {
        String account = this.view.getAccount();
        if (account.length() == 0) {
            return false;
        }
        if (account.toLowerCase().equals(ProviderLocator.getAccountProvider().getUsername().toLowerCase())) {
            this.view.showToast(this.context.getString(StringRes.share_self_not_allowed));
            return false;
        } else if (this.sharedAccounts == null) {
            return true;
        } else {
            if (this.sharedAccounts.size() >= 6) {
                this.view.showToast(this.context.getString(StringRes.share_account_limit));
                return false;
            }
            for (SharedAccount afterAccount : this.sharedAccounts) {
                if (afterAccount.getToAccount().toLowerCase().equals(account.toLowerCase())) {
                    this.view.showToast(this.context.getString(StringRes.share_account_exists));
                    return false;
                }
            }
            if (CryptoUtils.isValidAccount(account)) {
                return true;
            }
            this.view.showToast(this.context.getString(StringRes.share_account_invalid));
            return false;
        }
    }

    /**
     * Index 0 only shows progress. Index 2 hides the list and, if the account is valid, asks for
     * confirmation through showAccountError. Every other index does nothing.
     */
    public void onButtonClick(int index) {
        switch (index) {
            case 0:
                this.view.showProgress();
                return;
            case 2:
                this.view.hideAccountList();
                if (validateAccount()) {
                    this.view.showAccountError(this.context.getString(StringRes.share_confirm));
                    return;
                }
                return;
            default:
                return;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable e) {
        // Keeps the save button enabled only while the account field has text.
        if (this.view.getAccount().length() != 0) {
            this.view.setSaveEnabled(true);
        } else {
            this.view.setSaveEnabled(false);
        }
    }

    /**
     * Clears the shown account name before anything else. A code other than 257 starts the share
     * query with this presenter as the result listener.
     */
    public void onShareAction(DeviceDialogBuilder builder, int code) {
        this.view.setAccountName("");
        // 257: share by inviting an unregistered account
        if (code == 257) {
            ArrayList<UserInviteInfo> list = new ArrayList();
            UserInviteInfo info = new UserInviteInfo();
            info.setAccount(this.view.getAccount());
            list.add(info);
            ProviderLocator.getDeviceCustomProvider().inviteShareUsers(this.deviceSN, list, getHandler(new BaseHandler() {
                @Override
                public void processMessage(Message msg) {
                    ShareAccountPresenter.this.view.hideProgress();
                    List<UserInviteInfo> shareList;
                    // A message.what of 1 is success. The new entry is added only when exactly one
                    // invite result comes back, and its hash is taken from that result.
                    if (msg.what == 1) {
                        ShareAccountPresenter.this.view.showToast(ShareAccountPresenter.this.context.getString(StringRes.share_invite_success));
                        shareList = (List) msg.obj;
                        if (shareList != null && shareList.size() == 1) {
                            SharedAccount account = new SharedAccount();
                            account.setUnregistered(true);
                            account.setDeviceSN(ShareAccountPresenter.this.deviceSN);
                            account.setToAccount(CryptoUtils.formatAccount(ShareAccountPresenter.this.view.getAccount()));
                            account.setAccountHash(((UserInviteInfo) shareList.get(0)).getAccountHash());
                            // This appends to sharedAccounts, creating the list first if none was
                            // given.
                            if (ShareAccountPresenter.this.sharedAccounts == null) {
                                ShareAccountPresenter.this.sharedAccounts = new ArrayList<SharedAccount>();
                            }
                            ShareAccountPresenter.this.sharedAccounts.add(account);
                            ShareAccountPresenter.this.view.showAccountList(ShareAccountPresenter.this.sharedAccounts);
                            return;
                        }
                        return;
                    }
                    // A business error 3053 shows the "invite exists" message, other business
                    // errors show the mapped error text, and every other failure shows the generic
                    // invite failure.
                    if (msg.obj instanceof BusinessException) {
                        BusinessException exception = (BusinessException) msg.obj;
                        if (exception.errorCode == 3053) {
                            ShareAccountPresenter.this.view.showToast(ShareAccountPresenter.this.context.getString(StringRes.share_invite_exists));
                            return;
                        } else {
                            ShareAccountPresenter.this.view.showToast(ErrorMessages.getErrorMessage(exception, ShareAccountPresenter.this.context));
                            return;
                        }
                    }
                    ShareAccountPresenter.this.view.showToast(ShareAccountPresenter.this.context.getString(StringRes.share_invite_failed));
                }
            }));
            return;
        }
        NetTaskManager.getInstance().startConfigQuery(true, this.deviceSN, this.view.getAccount(), this);
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // actionId 2 is the IME "Go" action, which runs the same check as button index 2.
        // Returning false lets the editor keep its default handling.
        if (actionId == 2) {
            this.view.hideAccountList();
            if (validateAccount()) {
                this.view.showAccountError(this.context.getString(StringRes.share_confirm));
            }
        }
        return false;
    }

    @Override
    public void onShareResult(int result, SharedAccount sharedAccount) {
        this.view.hideProgress();
        // 20000 adds the shared account and redisplays the list. 3052 opens the dialog tagged 257
        // for inviting the account, and the other listed codes map to their own messages. Any
        // unlisted code is shown together with its number.
        if (result == 20000) {
            if (this.sharedAccounts == null) {
                this.sharedAccounts = new ArrayList<SharedAccount>();
            }
            this.sharedAccounts.add(sharedAccount);
            this.view.showToast(this.context.getString(StringRes.share_success));
            this.view.showAccountList(this.sharedAccounts);
        } else if (result == 3052) {
            this.view.showTipDialog(this.context.getString(StringRes.share_account_unregistered), 257);
        } else if (result == 3053) {
            this.view.showToast(this.context.getString(StringRes.share_account_exists));
        } else if (result == 3054) {
            this.view.showToast(this.context.getString(StringRes.share_account_limit));
        } else if (result == 3055) {
            this.view.showToast(this.context.getString(StringRes.share_request_denied));
        } else if (result == 23005) {
            this.view.showToast(this.context.getString(StringRes.share_account_invalid));
        } else {
            this.view.showResultCode(StringRes.share_failed, result);
        }
    }

    @Override
    public void onDialogClick(DeviceDialogBuilder dialog, int which) {
        // The clicked value is passed on unchanged as the code, so 257 takes the invite path and
        // any other value starts the share query.
        onShareAction(dialog, which);
    }

    /** A title button was tapped (see onButtonClick). */
    @Override
    public void onCommonTitleClick(int id) {
        onButtonClick(id);
    }
}
