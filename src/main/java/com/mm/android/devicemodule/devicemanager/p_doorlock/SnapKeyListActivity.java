/*
 * Lists the smart lock's snap keys for the device_id and channel_id in the launch intent. The list
 * and adapter are built only when both ids are non-empty. The list is then loaded through the
 * channel provider, whose callback fills keyList and switches between the content and error
 * layouts. Adding opens SnapKeySettingActivity (request 1), and tapping a key opens
 * SnapKeyDetailActivity (request 2). Any result with extras is first patched into keyList locally,
 * then followed by a full reload from the server. keyList is the same list object the adapter was
 * built with.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.resource.ErrorCodeHelper;
import app.provider.ProviderLocator;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.adapter.SnapKeyAdapter2;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfos;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class SnapKeyListActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, SnapKeyAdapter2.OnSnapKeyClickListener {

    private String  deviceId;
    private String  channelId;
    /**
     * True only when the channel reports the seniorConfigure function. When false, the add button
     * is disabled.
     */
    private boolean seniorSupported;

    /**
     * Set from the server on each successful load and reset to 0 on failure. Between loads it is
     * adjusted by one per key added or removed in onActivityResult.
     */
    private int unusedKeyCount;

    private ListView        listView;
    private TextView        emptyText;
    private Button          addButton;
    public CommonTitle      title;
    private SnapKeyAdapter2 adapter;

    private RelativeLayout contentLayout;
    private RelativeLayout emptyLayout;
    private Button         retryButton;

    /**
     * Shared with the adapter, so in-place edits followed by notifyDataSetChanged show up in the
     * list.
     */
    List<SmartLockSnapKeyInfo> keyList;

    private DeviceManagerImpl keyModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(LayoutRes.activity_snap_key_list);
        // Views must be looked up first, because loadIntentArgs sets the list adapter and may
        // change the add button.
        initViews();
        loadIntentArgs();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Neither requestCode nor resultCode is checked. Only the extras decide what happens, and
        // a result without extras changes nothing and triggers no reload.
        if (data != null && data.getExtras() != null) {
            Bundle bundle = data.getExtras();
            if (bundle.containsKey("SNAP_KEY_INFO")) {
                SmartLockSnapKeyInfo snapShotKeyInfo = (SmartLockSnapKeyInfo)bundle.get("SNAP_KEY_INFO");
                if (snapShotKeyInfo != null) {
                    // A newly created key is shown at the top as not used, before the server
                    // reload confirms it.
                    snapShotKeyInfo.setStatus(SmartLockSnapKeyInfo.SnapKeyStatus.notUsed);
                    ++unusedKeyCount;
                    keyList.add(0, snapShotKeyInfo);
                    refreshKeyList(this.keyList);
                }
            }
            if (bundle.containsKey("SNAP_KEY_INFO_ID")) {
                String keyId = (String)bundle.get("SNAP_KEY_INFO_ID");
                if (!TextUtils.isEmpty(keyId)) {
                    // Holds the index of the first key with the returned id, or -1 when none
                    // matches. In that case nothing is removed and the count is unchanged.
                    int count = -1;
                    for (int i = 0; i < keyList.size(); i++) {
                        if (keyId.equals(keyList.get(i).getKeyId())) {
                            count = i;
                            break;
                        }
                    }
                    if (count >= 0) {
                        keyList.remove(count);
                        adapter.notifyDataSetChanged();
                        --unusedKeyCount;
                    }
                }
            }

            // The reload replaces the local edits above with the server's list.
            requestKeyList();
        }

    }

    private void loadIntentArgs() {
        if (getIntent() != null && getIntent().getExtras() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle.containsKey("device_id")) {
                this.deviceId = bundle.getString("device_id");
            }

            if (bundle.containsKey("channel_id")) {
                this.channelId = bundle.getString("channel_id");
            }

            // TextUtils.isEmpty treats null and "" alike. A missing or empty id leaves keyModel,
            // keyList and adapter null and loads nothing.
            if (!TextUtils.isEmpty(deviceId) && !TextUtils.isEmpty(channelId)) {
                keyModel = new DeviceManagerImpl();
                keyList = new ArrayList();
                adapter = new SnapKeyAdapter2(keyList, this);
                adapter.setListener(this);
                listView.setAdapter(adapter);
                checkSeniorAbility();
                requestKeyList();
            }

        }
    }

    private void checkSeniorAbility() {
        DHChannel channel = keyModel.findChannel(deviceId, channelId);
        // Senior support needs all three: the channel is found, it has an ability value, and
        // DeviceHelper reports seniorConfigure available.
        seniorSupported = (channel != null && channel.getAbility() != null) && DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name());

        if (!seniorSupported) {
            ClickUtils.setEnabled(false,addButton);
            // The button text becomes the add label followed by the not-supported label in
            // parentheses.
            addButton.setText(getString(StringRes.add_snap_key) + "(" + getString(StringRes.common_not_support) + ")");
        }
    }

    private void initViews() {
        title = findViewById(IdRes.snap_key_title);
        title.initView(DrawableRes.common_title_back, 0, StringRes.snap_key_manage);
        title.setOnTitleClickListener(this);
        emptyText = findViewById(IdRes.snap_key_empty_tip);
        listView = findViewById(IdRes.snap_key_list);
        addButton = findViewById(IdRes.add_snap_key_btn);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps in quick succession are dropped, so only one add screen opens.
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }
                openAddKey();
            }
        });

        contentLayout = findViewById(IdRes.snap_key_content_layout);
        emptyLayout = findViewById(IdRes.snap_key_error_layout);
        retryButton = findViewById(IdRes.snap_key_retry_btn);
        retryButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                requestKeyList();
            }
        });
    }

    private void setEmptyVisible(boolean visible) {
        emptyText.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * An empty list shows the empty tip and redraws the adapter, which keeps the data it had.
     */
    private void refreshKeyList(List<SmartLockSnapKeyInfo> keyList) {
        if (keyList.size() > 0) {
            setEmptyVisible(false);
            // The adapter receives the list passed in, which is keyList itself on every call with
            // a non-empty list.
            adapter.setData(keyList);
            adapter.notifyDataSetChanged();
        } else {
            setEmptyVisible(true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * msg.what == 1 means success, with SmartLockSnapKeyInfos in msg.obj. Any other value is a
     * failure whose msg.arg1 is an error code turned into a tip. The loading view shown by
     * requestKeyList is hidden in both cases.
     */
    private ErrorHandler requestCallback = new ErrorHandler() {
        @Override
        public void handleError(Message msg) {
            hideLoading3();
            unusedKeyCount = 0;
            if (msg.what == 1) {
                // Clearing before addAll keeps repeated loads from duplicating keys.
                keyList.clear();
                SmartLockSnapKeyInfos infos = (SmartLockSnapKeyInfos) msg.obj;
                unusedKeyCount = infos.getUnUsedKeyCount();
                keyList.addAll(infos.getK5SnapKeyList());
                refreshKeyList(keyList);
                contentLayout.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
            } else {
                showToast3(ErrorCodeHelper.getErrorTip(msg.arg1, SnapKeyListActivity.this));
                // keyList itself is not cleared on failure. openAddKey's limit still counts the
                // keys from the last successful load.
                refreshKeyList(new ArrayList<SmartLockSnapKeyInfo>());
                contentLayout.setVisibility(View.GONE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    private void requestKeyList() {
        showLoading(LayoutRes.common_loading);
        // Only the device id is sent; channelId is not part of this request.
        ProviderLocator.getChannelProvider().getSnapKeyList(deviceId, requestCallback);
    }

        /**
         * Button 0 closes the screen; any other value is ignored.
         */
        public void onDialogButtonClick(int buttonID) {
        if (buttonID == 0) {
            finish();
        }
    }

    public void openAddKey() {
        // At most 5 keys may exist, counted from keyList. With 5 loaded a tip is shown; with 4 the
        // add screen opens.
        if (keyList.size() >= 5) {
            showToastResource(StringRes.snap_key_limit_tip);
        } else {
            Intent intent = new Intent(this, SnapKeySettingActivity.class);
            // SnapKeySettingActivity forwards these extras to its fragment, so the device id
            // arrives there as DEVICE_SNCODE.
            intent.putExtra("DEVICE_SNCODE", deviceId);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onSnapKeyClick(int position) {
        // The key is wrapped in a SnapKeyItem for the detail screen. If the result carries
        // SNAP_KEY_INFO_ID, onActivityResult removes the matching key from the list.
        Intent intent = new Intent(this, SnapKeyDetailActivity.class);
        intent.putExtra("SNAP_KEY_INFO", new SnapKeyItem(keyList.get(position)));
        intent.putExtra("SNAP_KEY_INFO_ID", keyList.get(position).getKeyId());
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        startActivityForResult(intent, 2);
    }
}
