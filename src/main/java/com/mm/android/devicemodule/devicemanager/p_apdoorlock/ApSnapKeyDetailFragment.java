/*
 * Shows one snap key's details and lets the user copy the key or reset it. onCreate reads the key
 * item and the reset ids from the fragment arguments, and bindItem fills the views once they
 * exist. Whether the key can be used decides which of these appear: the copy button, the
 * unavailable notice and the reset title button. Confirming a reset replaces this fragment with a
 * SnapKeyProgressFragment built from the stored ids.
 */
package com.mm.android.devicemodule.devicemanager.p_apdoorlock;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.AnimRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.IApSnapKeyItem;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.provider.ProviderLocator;

public class ApSnapKeyDetailFragment extends BaseFragment implements View.OnClickListener, CommonTitle.OnTitleClickListener {

    /**
     * These ids come from the arguments and are passed unchanged to the reset progress screen.
     * recordId stays 0 when its extra is absent.
     */
    private String keyInfoId;
    private long recordId;
    private String apId;
    private String deviceId;

    public CommonTitle titleBar;
    public TextView keyText;
    public TextView statusText;
    public TextView usedTimeText;
    public TextView unusedTimeText;
    public TextView validityText;
    public ImageView keyIcon;
    public Button actionButton;
    public View anchorView;
    public RelativeLayout unavailableLayout;

    /**
     * Read in onCreate. When the argument is missing it stays null, and bindItem leaves the views
     * as inflated.
     */
    private IApSnapKeyItem item;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
    }

    /**
     * bindItem must follow initViews and initTitle, because it sets texts and the title's right
     * button on the views they find.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.fragment_ap_snap_key_detail, container, false);
        initViews(root);
        initTitle();
        bindItem(item);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initViews(View root) {
        titleBar = root.findViewById(IdRes.title);
        keyText = root.findViewById(IdRes.snap_key_text);
        statusText = root.findViewById(IdRes.snap_key_status);
        usedTimeText = root.findViewById(IdRes.used_time_text);
        unusedTimeText = root.findViewById(IdRes.unused_time_text);
        validityText = root.findViewById(IdRes.validity_label);
        unavailableLayout = root.findViewById(IdRes.unavailable_layout);
        actionButton = root.findViewById(IdRes.action_button);
        anchorView = root.findViewById(IdRes.anchor_view);
        keyIcon = root.findViewById(IdRes.key_icon);
        keyIcon.setImageResource(DrawableRes.snap_key_icon);
        actionButton.setOnClickListener(this);
    }

    /**
     * Each value is read only when its key is present, so an absent extra leaves its field at the
     * default.
     */
    private void readArguments() {
        Bundle bundle = getArguments();

        if (bundle.containsKey("SNAP_KEY_INFO")) {
            item= (IApSnapKeyItem) bundle.getSerializable("SNAP_KEY_INFO");
        }

        if(bundle.containsKey("SNAP_KEY_INFO_ID")){
            keyInfoId = bundle.getString("SNAP_KEY_INFO_ID");
        }

        if(bundle.containsKey("AP_SNAP_KEY_INFO_RECORD_ID")){
            recordId = bundle.getLong("AP_SNAP_KEY_INFO_RECORD_ID");
        }

        if(bundle.containsKey("device_id")){
            deviceId = bundle.getString("device_id");
        }

        if(bundle.containsKey("ap_id")){
            apId = bundle.getString("ap_id");
        }
    }

    private void initTitle() {
        titleBar.setTitleResources(
                DrawableRes.title_back,
                DrawableRes.title_reset,
                StringRes.snap_key_detail_title);
        // The reset button starts hidden. bindItem shows it only for a usable key when reset is
        // enabled.
        titleBar.setVisibleRight(View.GONE);
        titleBar.setOnTitleClickListener(this);
    }

    private void bindItem(IApSnapKeyItem item) {
        if (item == null) {
            return;
        }

        keyText.setText(item.getSnapKey());

        // A color id of 0 skips the override and keeps the layout's text color.
        if (item.getStringColorId() != 0) {
            keyText.setTextColor(getResources().getColor(item.getStringColorId()));
        }

        // A status id of 0 clears the text instead, since setText with resource id 0 would fail
        // the resource lookup.
        if (item.getStatusStrId() == 0) {
            statusText.setText("");
        } else {
            statusText.setText(item.getStatusStrId());
        }
        unusedTimeText.setText(item.getUnUsedTimeStr(true));
        // Reset needs both a usable key and the reset switch from the function control provider.
        // The copy button needs only a usable key. The unavailable layout is shown exactly when
        // the copy button is hidden.
        titleBar.setVisibleRight(item.isCanUse() && ProviderLocator.getFuncControlProvider().isSnapKeyResetEnabled() ? View.VISIBLE : View.GONE);
        actionButton.setVisibility(item.isCanUse() ? View.VISIBLE : View.GONE);
        unavailableLayout.setVisibility(item.isCanUse() ? View.GONE : View.VISIBLE);
        // An expired key shows the expired label and its expiry time; otherwise the used-time
        // label and used time are shown.
        validityText.setText(item.isExpird() ? StringRes.expired_time_label : StringRes.used_time_label);
        usedTimeText.setText(item.isExpird() ? item.getExpiredTimeStr(true) : item.getUsedTimeStr(true));
    }


    @Override
    public void onCommonTitleClick(int id) {
        // Id 0 closes the activity; id 2 is the reset button, which asks for confirmation first.
        switch (id) {
            case 0:
                getActivity().finish();
                break;
            case 2:
                showConfirmDialog();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Copies the key text as currently displayed, handing the activity and anchorView to the
        // custom device provider.
        if(v.getId() == IdRes.action_button){
            ProviderLocator.getDHDeviceCustomProvider().copySnapKey(this.getActivity(),anchorView,keyText.getText().toString());
        }
    }

    /**
     * The right button confirms and opens the progress screen; the left button is given no
     * listener.
     */
    public void showConfirmDialog(){
        new MessageDialog.Builder(getActivity())
                .setTitle5(StringRes.dialog_tip_title)
                .setMessage(StringRes.snap_key_reset_confirm)
                .setRightButton(StringRes.confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isBigType) {
                        showObtainFragment();
                    }
                })
                .setLeftButton(StringRes.cancel, null)
                .build()
                .show(getActivity().getSupportFragmentManager(), "LCAlertDialog");
    }

    /**
     * Hides this fragment and replaces the container's content with the progress fragment, using
     * custom enter, exit and pop animations. commitAllowingStateLoss lets the commit run even
     * after state was saved, and that change is then not kept in the saved state.
     */
    private void showObtainFragment(){
        SnapKeyProgressFragment progressFragment = SnapKeyProgressFragment.newResetInstance(keyInfoId,recordId,deviceId,apId);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(AnimRes.fragment_enter, AnimRes.fragment_exit,
                        AnimRes.fragment_pop_enter, AnimRes.fragment_pop_exit).hide(this)
                .replace(IdRes.fragment_container, progressFragment)
                .commitAllowingStateLoss();
    }
}
