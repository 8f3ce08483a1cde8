/*
 * Lists the accounts a device is shared with and lets the user add more. The device serial comes
 * from the "devSN" extra. ShareAccountPresenter2 loads the accounts, handles title, add-button and
 * row clicks, and fills the list through showSharedList. Adding opens AddShareActivity with the
 * current list under request code 210, and the list it returns replaces both the adapter's copy
 * and the presenter's copy. The caller receives the share count as "share_number" with result code
 * 40002, set after an add and again on back.
 */
package com.mm.android.olddevicemodule.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.device.module.common.ColorRes;
import app.device.module.common.IdRes;
import app.device.module.common.LayoutRes;
import app.device.module.common.StringRes;
import app.device.module.common.adapter.ShareAccountAdapter;
import app.device.settings.ShareAccountPresenter2;

import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.olddevicemodule.base.DeviceBaseActivity;
import com.mm.android.olddevicemodule.entity.SharedAccount;
import com.mm.android.olddevicemodule.view.callback.ShareListView;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends DeviceBaseActivity implements ShareListView {

    private CommonTitle titleBar;
    private TextView addShareButton;
    private LinearLayout emptyLayout;
    private ListView shareListView;
    private ShareAccountPresenter2 presenter;
    private ShareAccountAdapter shareAdapter;

    private void setupList() {
        // The extras must be present; the serial is the only input the presenter gets.
        String string = getIntent().getExtras().getString("devSN");
        presenter = new ShareAccountPresenter2(this, this, string);
        addShareButton.setOnClickListener(presenter);
        titleBar.initView(ColorRes.common_title_back, ColorRes.common_title_add, StringRes.share_list_title);
        titleBar.setOnTitleClickListener(presenter);
        // The adapter starts empty and is filled when the presenter calls showSharedList.
        shareAdapter = new ShareAccountAdapter(LayoutRes.share_user_list_item, new ArrayList<>(), this, presenter);
        shareListView.setAdapter(shareAdapter);
        presenter.loadAccounts();
    }

    private void bindViews() {
        this.titleBar = findViewById(IdRes.share_user_list_title);
        this.addShareButton = findViewById(IdRes.add_share);
        this.emptyLayout = findViewById(IdRes.share_user_empty);
        this.shareListView = findViewById(IdRes.share_user_list);
    }

    private void showEmptyView(boolean empty) {
        if (empty) {
            emptyLayout.setVisibility(View.VISIBLE);
            shareListView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            shareListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showAccountError(String msg) {
        showConfirmDialog(this,
                getResources().getString(StringRes.android_shared_cancel),
                getResources().getString(StringRes.business_device_share_remove_details), msg, presenter);
    }

    @Override
    public void showAccountList(String devSn, ArrayList<SharedAccount> list) {
        Intent intent = new Intent(this, AddShareActivity.class);
        intent.putExtra("devSN", devSn);
        intent.putExtra("SHARE_USER_LIST", list);
        startActivityForResult(intent, 210);
    }

    @Override
    public void showProgress() {
        finish();
    }

    @Override
    public void showToast(String message) {
        showMessage(message);
    }

    @Override
    public void hideProgress() {
        dismissProgress();
    }

    @Override
    public void showResultCode(int messageId, int code) {
        showStatus(messageId, code);
    }

    @Override
    public void showPasswordError(String msg) {
        showLoadingDialogWithText(msg, false);
    }

    @Override
    public void showSharedList(List<SharedAccount> userList) {
        // A null list shows the empty view and leaves the adapter and title as they were.
        if (userList == null) {
            showEmptyView(true);
            return;
        }

        // The title item at index 2 is hidden once there are 6 or more accounts: 5 keeps it, 6
        // hides it.
        titleBar.setItemVisible(userList.size() >= 6 ? false : true, 2);
        shareAdapter.clear();
        shareAdapter.setData(userList);
        shareAdapter.notifyDataSetChanged();
        showEmptyView(userList.isEmpty());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is RESULT_OK; any other result leaves the list unchanged. The returned list may be
        // null, which is reported as a count of 0.
        if (requestCode == 210 && resultCode == -1 && data != null) {
            List<SharedAccount> list =
                    (List<SharedAccount>) data.getSerializableExtra("SHARE_USER_LIST");
            showSharedList(list);
            Intent intent = new Intent();
            intent.putExtra("share_number", list == null ? 0 : list.size());
            startIntent(intent);
            if (presenter != null) {
                presenter.replaceAccounts(list);
            }
        }
    }

    @Override
    public void startIntent(Intent intent) {
        // Records the result for the caller without closing the screen.
        setResult(40002, intent);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        // Reports the adapter's count, which reflects the last list shown.
        intent.putExtra("share_number", shareAdapter.getCount());
        startIntent(intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The layout is set before super.onCreate, so the views already exist during the base
        // class's setup.
        setContentView(LayoutRes.share_user_list);
        super.onCreate(bundle);
        bindViews();
        setupList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter is created in onCreate, so it is non-null here.
        presenter.cancelLoad();
    }
}
