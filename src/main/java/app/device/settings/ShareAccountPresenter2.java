/*
 * Lists the accounts a device is shared with and removes them. SharedAccountModel loads the list
 * and answers through onDataChanged or onFailure. The presenter keeps its own copy in accounts and
 * hands that to the view. onSwitchChanged sets selectedIndex, which deleteAccount and
 * onDialogClick read. Removal has two routes: the share provider's deleteShareUsers and
 * NetTaskManager's startConfigQuery.
 */
package app.device.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.view.View;

import app.device.R;
import app.device.netconfig.NetTaskManager;
import app.device.netconfig.ShareAccountTask;
import app.device.ui.listener.OptionSelectListener;
import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.share.UserInviteInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseController;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.model.SharedAccountModel;
import com.mm.android.olddevicemodule.model.SharedAccountObserver;
import com.mm.android.olddevicemodule.share.views.DeviceDialogBuilder;
import com.mm.android.olddevicemodule.view.callback.ShareListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备分享账号列表
 */
public class ShareAccountPresenter2 extends DeviceBaseController implements OptionSelectListener,
        SharedAccountObserver<List<SharedAccount>>,
        DeviceDialogBuilder.DialogClickListener, CommonTitle.OnTitleClickListener {

    private SharedAccountModel model;

    /**
     * Created once and refilled in place by onAccountsLoaded and replaceAccounts, so the view is
     * always given the same list object.
     */
    private ArrayList<SharedAccount> accounts;

    private ShareListView view;

    private Context context;

    /**
     * -1 means nothing is selected. onSwitchChanged stores any position without a bounds check,
     * and a successful cancel-share resets it to -1.
     */
    private int selectedIndex = -1;

    private String deviceSn;

    public ShareAccountPresenter2(Context context, ShareListView view, String deviceSN) {
        this.view = view;
        this.context = context;
        this.deviceSn = deviceSN;
        accounts = new ArrayList<SharedAccount>();
        model = new SharedAccountModel(deviceSN);
        model.setObserver(this);
    }

    /**
     * Deletes the account at selectedIndex, which must be a valid index into accounts. The reply
     * removes the account that was selected when the request was sent, even if the selection
     * has changed since.
     */
    private void deleteAccount() {
        view.showPasswordError("");
        List<UserInviteInfo> users = new ArrayList<UserInviteInfo>();
        UserInviteInfo user = new UserInviteInfo();
        user.setAccount(accounts.get(selectedIndex).getToAccount());
        user.setAccountHash(accounts.get(selectedIndex).getAccountHash());
        users.add(user);
        final SharedAccount target = accounts.get(selectedIndex);
        // The serial sent is the selected account's own serial, not deviceSn. When what is 1, the
        // captured account is removed and the list redrawn; otherwise only the failure toast
        // shows.
        ProviderLocator.getShareProvider().deleteShareUsers(accounts.get(selectedIndex).getDeviceSN(), users,
                getHandler(new BaseHandler() {
                    @Override
                    public void processMessage(Message msg) {
                        view.hideProgress();
                        if (msg.what == 1) {
                            view.showToast(context.getString(R.string.delete_user_successful));
                            accounts.remove(target);
                            view.showSharedList(accounts);
                        } else {
                            view.showToast(context.getString(R.string.delete_username_faild));
                        }
                    }
                }));
    }

    @Override
    public void onCommonTitleClick(int option) {
        // Option 0 shows progress and option 2 opens the account picker with the current list;
        // other options are ignored.
        switch (option) {
            case 0:
                view.showProgress();
                return;
            case 2:
                view.showAccountList(deviceSn, accounts);
                break;
        }
    }

    public void loadAccounts() {
        view.showPasswordError("");
        model.loadSharedAccounts();
    }

    public void cancelLoad() {
        model.release();
    }

    public void onAccountsLoaded(List<SharedAccount> accounts) {
        view.hideProgress();
        this.accounts.clear();
        this.accounts.addAll(accounts);
        view.showSharedList(this.accounts);
    }

    /**
     * Replaces the contents like onAccountsLoaded does, but without hiding progress or redrawing
     * the list.
     */
    public void replaceAccounts(List<SharedAccount> accounts) {
        this.accounts.clear();
        this.accounts.addAll(accounts);
    }

    @Override
    public void onDialogClick(DeviceDialogBuilder dialog, int which) {
        // Guards against an index left over from an earlier change. For example, with two accounts
        // and selectedIndex 2, no request is sent.
        if (selectedIndex < 0 || selectedIndex >= accounts.size()) {
            return;
        }
        view.showPasswordError("");
        final SharedAccount target = accounts.get(selectedIndex);
        NetTaskManager.getInstance().startConfigQuery(false, accounts.get(selectedIndex).getDeviceSN(), accounts.get(selectedIndex).getToUserId(),
                new ShareAccountTask.ShareResultListener() {
                    @Override
                    public void onShareResult(int result, SharedAccount account) {
                        view.hideProgress();
                        // 20000 is success: the captured account is removed, the selection cleared
                        // and the list redrawn. The view then gets an Intent whose "share_number"
                        // is the remaining count, for example 2 after removing one of 3.
                        if (20000 == result) {
                            accounts.remove(target);
                            selectedIndex = -1;
                            view.showToast(context.getString(R.string.cancel_share_successful));
                            view.showSharedList(accounts);
                            Intent data = new Intent();
                            data.putExtra("share_number", accounts == null ? 0:accounts.size());
                            view.startIntent( data );
                        }  else {
                            view.showResultCode(R.string.cancel_share_failed, result);
                        }
                    }
                });
    }

    @Override
    public void onSwitchChanged(int position, boolean checked) {
        selectedIndex = position;
        // The position is stored either way. checked starts the delete at once, while unchecked
        // shows the last-account error and leaves the list unchanged.
        if (checked) {
            deleteAccount();
        } else {
            view.showAccountError(context.getString(R.string.last_share_account_cannot_delete));
        }
    }

    @Override
    public void onClick(View view) {
        // Fast repeated clicks are dropped before the base controller sees them.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }
        super.onClick(view);
        if (view.getId() == R.id.tv_to_select_user) {
            this.view.showAccountList(deviceSn, accounts);
        }
    }

    @Override
    public void onFailure(String msg) {
        view.hideProgress();
        view.showToast(msg);
    }

    @Override
    public void onDataChanged(List<SharedAccount> data) {
        // Model updates take the same path as a load, hiding progress and redrawing the list.
        onAccountsLoaded(data);
    }
}
