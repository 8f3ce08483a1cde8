/*
 * Shows one snap key's details and lets the user share it or reset it. onCreate reads the
 * arguments and looks up the device channel once to decide whether senior configuration is
 * available. onCreateView then inflates the layout and fills it from the key that was passed in.
 * The share button and the title bar's right-hand generate button appear only when the key is
 * usable and that ability is present. Confirming the reset dialog replaces this fragment with a
 * SnapKeyGenerateFragment2 built from the stored key info id and device id.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import com.mm.android.devicemodule.AnimRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.ISnapKeyItem;
import com.mm.android.devicemodule.devicemanager.entity.SnapKeyItem;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

public class SnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {
    public CommonTitle titleBar;
    public TextView snapKeyText;
    public TextView keyNameText;
    private TextView keyLabelText;
    public TextView statusText;
    public TextView unusedTimeText;
    public TextView unusedLabelText;
    public TextView expiredTimeText;
    public RelativeLayout detailLayout;
    public Button shareButton;
    public View anchorView;
    /**
     * Key being displayed. It stays null when the SNAP_KEY_INFO argument is absent, and
     * bindSnapKey then leaves the layout's default texts in place.
     */
    private ISnapKeyItem snapKeyItem;

    private String deviceId;
    private String channelId;
    /**
     * False unless both the device and channel ids were supplied and the channel reports senior
     * configuration. It gates both sharing and resetting.
     */
    private boolean seniorSupported;
    private DeviceManagerImpl deviceModel;
    private String snapKeyInfoId;

    /**
     * The keys must match those written by newInstance. Each value is read only if present, so a
     * missing one stays null.
     */
    private void readArguments() {
        Bundle args = this.getArguments();
        if(args != null && args.containsKey("SNAP_KEY_INFO")) {
            this.snapKeyItem = (SnapKeyItem) args.getSerializable("SNAP_KEY_INFO");
        }
        if(args != null && (args.containsKey("SNAP_KEY_INFO_ID"))) {
            this.snapKeyInfoId = args.getString("SNAP_KEY_INFO_ID");
        }
        if(args != null && args.containsKey("device_id")) {
            this.deviceId = args.getString("device_id");
        }
        if(args != null && args.containsKey("channel_id")) {
            this.channelId = args.getString("channel_id");
        }
        // Without both ids there is no channel to query, so the model is not created and
        // seniorSupported keeps its default of false.
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(channelId)) {
            return;
        }
        deviceModel = new DeviceManagerImpl();
        checkSeniorAbility();
    }

    private void checkSeniorAbility() {
        DHChannel channel = deviceModel.findChannel(deviceId, channelId);
        // A missing channel, or a channel with no ability data, counts as unsupported rather than
        // causing a failure.
        seniorSupported = channel != null && channel.getAbility() != null
                && DeviceHelper.isChannelFunctionAvailable(channel,
                DHDevice.Function.seniorConfigure.name());
    }

    /**
     * Hides this fragment and puts the reset variant of the generate screen into the container,
     * with animations for both forward and back navigation. The transaction is skipped when the
     * fragment has no manager, and commitAllowingStateLoss lets the swap run even after state was
     * saved.
     */
    private void showGenerateFragment() {
        SnapKeyGenerateFragment2 fragment = SnapKeyGenerateFragment2.newResetInstance(snapKeyInfoId, deviceId);
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(AnimRes.anim_enter, AnimRes.anim_exit, AnimRes.anim_pop_enter, AnimRes.anim_pop_exit).hide(this)
                    .replace(IdRes.fragment_container, fragment).commitAllowingStateLoss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The views must be bound before bindSnapKey runs, because it writes into them.
        View root = inflater.inflate(LayoutRes.lc_fragment_snapkey_detail, container, false);
        initViews(root);
        bindSnapKey(snapKeyItem);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View root) {
        titleBar = root.findViewById(IdRes.lc_title_bar);
        titleBar.initView(DrawableRes.title_btn_back_selector, DrawableRes.selector_title_btn_generate_info, StringRes.k5_title);
        // The generate button starts hidden, and bindSnapKey decides whether to show it.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
        snapKeyText = root.findViewById(IdRes.lc_snapkey_text);
        keyNameText = root.findViewById(IdRes.lc_key_name);
        keyLabelText = root.findViewById(IdRes.lc_key_label);
        // The colon is stripped from the shared label string so that it reads as a standalone
        // label.
        keyLabelText.setText(getBaseActivity().getResources().getString(StringRes.lc_create_success_key_label).replace(":", ""));
        statusText = root.findViewById(IdRes.lc_key_status);
        unusedTimeText = root.findViewById(IdRes.lc_key_usable);
        expiredTimeText = root.findViewById(IdRes.lc_key_exipired);
        unusedLabelText = root.findViewById(IdRes.lc_key_unused_time);
        detailLayout = root.findViewById(IdRes.lc_key_detail);
        shareButton = root.findViewById(IdRes.lc_share_button);
        anchorView = root.findViewById(IdRes.lc_anchor);
        shareButton.setOnClickListener(this);
    }

    /**
     * Packs the four values under the same keys that readArguments expects. The key item travels
     * as a Serializable.
     */
    public static SnapKeyDetailFragment newInstance(SnapKeyItem snapKeyItem, String snapKeyInfoId, String deviceId, String channelId) {
        SnapKeyDetailFragment fragment = new SnapKeyDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable("SNAP_KEY_INFO", snapKeyItem);
        args.putString("SNAP_KEY_INFO_ID", snapKeyInfoId);
        args.putString("device_id", deviceId);
        args.putString("channel_id", channelId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == IdRes.lc_share_button) {
            onShareClick();
        }
    }

    /**
     * Shares the key text exactly as it is currently displayed, with the share window anchored to
     * anchorView.
     */
    private void onShareClick() {
        ProviderLocator.getShareProvider().showShareWindow(this.getBaseActivity(), anchorView,snapKeyText.getText().toString());
    }

    private void bindSnapKey(ISnapKeyItem snapKey) {
        if (snapKey == null) {
            return;
        }
        // Uses the same condition as the share button below: a usable key on a channel with senior
        // configuration.
        titleBar.setVisibleRight(snapKey.isCanUse() && seniorSupported ? View.VISIBLE : View.GONE);
        snapKeyText.setText(snapKey.getSnapKey());
        // A color id of 0 means no override, so the layout's text color is kept.
        if (snapKey.getStringColorId() != 0) {
            snapKeyText.setTextColor(getResources().getColor(snapKey.getStringColorId()));
        }
        keyNameText.setText(snapKey.getSnapKeyName());
        // A status id of 0 means there is no status, so the text is blanked instead of passing 0
        // as a resource id.
        if (snapKey.getStatusStrId() == 0 ) {
            statusText.setText("");
        } else {
            statusText.setText(snapKey.getStatusStrId());
        }

        unusedTimeText.setText(snapKey.getUnUsedTimeStr(true));
        unusedLabelText.setText(getBaseActivity().getResources().getString(StringRes.lc_key_unused_label).replace(":", ""));
        expiredTimeText.setText(snapKey.getExpiredTimeStr(true));
        shareButton.setVisibility(snapKey.isCanUse() && seniorSupported ? View.VISIBLE : View.GONE);
    }

    /**
     * Index 0 is the back button and index 2 is the right-hand generate button. Any other index is
     * ignored.
     */
    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            // 点击back按钮
            if (getBaseActivity() != null) {
                getBaseActivity().finish();
            }
        } else if (index == 2) {
            // 点击generate 按钮
            showConfirmDialog();
        }
    }

    /**
     * Resetting happens only after the user confirms with the right button. The left button just
     * closes the dialog.
     */
    public void showConfirmDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(getBaseActivity())
                .setTitle(StringRes.title_camera_alarm_notify)
                .setMessage(StringRes.lc_reset_text_message)
                .setRightButton(StringRes.common_msg_ok_btn, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean redundantTicked) {
                        showGenerateFragment();
                    }
                })
                .setLeftButton(StringRes.common_cancel, null);
        builder.build().show(getBaseActivity().getSupportFragmentManager(), "LCAlertDialog");
    }


}
