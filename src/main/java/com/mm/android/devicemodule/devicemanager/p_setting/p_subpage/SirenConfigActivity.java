/*
 * A single-item screen that switches the siren linkage through a SirenLinkagePresenter. The
 * current state is queried when listeners are set up, and the presenter reports back through
 * setSwitchChecked, setName and setLoadingVisible. Turning the switch on needs confirmation in a
 * dialog, while turning it off goes straight to the presenter.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ExtendedSView;
import com.mm.android.devicemodule.presenter2.SirenLinkagePresenter;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonItem;

public class SirenConfigActivity<T extends SirenLinkagePresenter> extends BaseSingleConfigActivity implements CommonItem.OnSwitchClickListener, ExtendedSView {
    protected CommonItem commonItem;

    @Override
    ItemConfig createConfig() {
        ItemConfig conf = new ItemConfig()
                .setName(getString(StringRes.siren_config_name))
                .setTitle(getString(StringRes.siren_config_title))
                .setUnit("S");
        return conf;
    }

    @Override
    T createPresenter() {
        return (T) new SirenLinkagePresenter<>(this);
    }

    @Override
    public void onCommonSwitchClick(View v) {
        if (v.getId() == IdRes.siren_item) {
            // The switch is read before anything changes, and this handler never flips it. An
            // unselected switch means the user wants it on, so a confirmation is shown first. A
            // selected switch is turned off at once, and the shown state changes only through
            // setSwitchChecked.
            if (!commonItem.isSwitchSelected()) {
                showSwitchDialog();
            } else {
                ((SirenLinkagePresenter)presenter).setSirenLinkage(false);
            }
        }
    }

    @Override
    protected void initData() {
        // The layout is set here so the siren item exists when initListeners looks it up.
        setContentView(LayoutRes.activity_siren_config);
    }

    @Override
    protected void initListeners() {
        // The base setup runs first, which presumably creates the presenter used at the end of
        // this method.
        super.initListeners();
        this.commonItem = findViewById(IdRes.siren_item);
        commonItem.setTitle(StringRes.siren_item_title);
        commonItem.setSubVisible(false);
        commonItem.setOnSwitchClickListener(this);
        ((SirenLinkagePresenter)presenter).querySirenLinkage();
    }

    private void showSwitchDialog() {
        MessageDialog.Builder builder = new MessageDialog.Builder(context);
        builder.setTitle(StringRes.siren_dialog_title)
                .setMessage(StringRes.siren_dialog_message)
                .setLeftButton(StringRes.common_cancel, null)
                .setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
                    @Override
                    public void onButtonClick(MessageDialog dialog, int which, boolean isCheckBoxChecked) {
                        ((SirenLinkagePresenter)presenter).setSirenLinkage(true);
                        dialog.dismiss();
                    }
                });
        MessageDialog alarmDialog = builder.build();
        // With outside touches disabled, only Cancel, which just closes the dialog, or Confirm,
        // which asks the presenter to turn the siren on, can end it. The cast requires the context
        // to be a FragmentActivity.
        alarmDialog.setCancelableOnTouchOutside(false);
        alarmDialog.show(((FragmentActivity) context).getSupportFragmentManager(), null);
    }

    @Override
    public void setSwitchChecked(boolean isChecked) {
        commonItem.setSwitchSelected(isChecked);
    }

    @Override
    public void setName(int res) {
        commonItem.setNoArrowName(res);
    }

    @Override
    public void setLoadingVisible(boolean visible) {
        commonItem.setLoadingVisible(visible);
    }
}
