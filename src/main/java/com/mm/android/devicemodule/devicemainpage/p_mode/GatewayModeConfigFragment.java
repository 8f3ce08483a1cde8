/*
 * Shows an accessory configuration screen for a gateway, switching between a hint panel (icon plus
 * text) and an expandable list of ApGroup entries with per-channel switches. initExtra creates an
 * ApAccessoryPresenter with this fragment as its view. initListeners relies on that presenter: it
 * hands it the host activity's intent and then calls showSuccess, and the presenter drives the
 * screen through setExpanded, showChannels, setRefreshing and setTitle. While the title's right
 * text view is enabled, leaving by the title back icon or the system back key first asks for
 * confirmation.
 */
package com.mm.android.devicemodule.devicemainpage.p_mode;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemainpage.adapter.ApListAdapter;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.devicemodule.presenter.ApAccessoryPresenter;
import com.mm.android.devicemodule.presenter.view.ChannelView;
import com.mm.android.devicemodule.presenter.view.StatusView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GatewayModeConfigFragment<T extends StatusView> extends BaseMvpFragment<T> implements ChannelView, CommonTitle.OnTitleClickListener {

    /**
     * The hint panel; setExpanded and showChannels both toggle it against expandableList, so only
     * one of the two is visible at a time.
     */
    protected View contentLayout;
    protected ExpandableListView expandableList;
    protected CommonTitle titleBar;
    protected ApListAdapter adapter;
    protected ImageView iconView;
    protected TextView hintText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.gateway_bindcard_config_fragment, container, false);
    }

    @Override
    protected void initViews(View rootView) {
        initTitleBar(rootView);

        contentLayout = rootView.findViewById(IdRes.content_layout);
        iconView =  rootView.findViewById(IdRes.img_iconview);
        hintText =  rootView.findViewById(IdRes.txt_hint);

        expandableList = rootView.findViewById(IdRes.expandablelist);
        adapter = new ApListAdapter(getActivity(), LayoutRes.ap_group_item, LayoutRes.ap_child_item);
        // Each switch change goes straight to the presenter with its channel number, and no switch
        // state is kept in this fragment.
        adapter.setApSwitchListener(new ApListAdapter.ApSwitchListener() {
            @Override
            public void onApSwitchChanged(int inChannelNo, boolean isChecked) {
                presenter.setState(inChannelNo,isChecked);
            }
        });
        expandableList.setAdapter(adapter);
        // Dropping the indicator together with the consuming group click listener leaves no way
        // for the user to collapse a group.
        expandableList.setGroupIndicator(null);
        // groups stay expanded; clicks on a group header are consumed
        expandableList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                return true;
            }
        });

        // Starts in the hint state with the "on" image and text until the presenter supplies
        // channels.
        setExpanded(true);
    }

    @Override
    public void setExpanded(boolean inIsExpanded) {
        // Only shows the hint panel; the flag picks the variant, e.g. false shows
        // config_hint_image_off with config_hint_off.
        expandableList.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        iconView.setImageResource(inIsExpanded ? DrawableRes.config_hint_image_on : DrawableRes.config_hint_image_off);
        hintText.setText(inIsExpanded ? StringRes.config_hint_on : StringRes.config_hint_off);
    }

    @Override
    public void showChannels(List<ApGroup> groups) {
        expandableList.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.GONE);
        adapter.setData(groups);
        // Expands every group after setData so all children are visible at once; groups must be
        // non-null because size() is read, and an empty list expands nothing.
        for (int i = 0; i < groups.size(); i++) {
            expandableList.expandGroup(i);
        }
        adapter.notifyDataSetChanged();;
    }

    protected void initTitleBar(View rootView) {
        titleBar = rootView.findViewById(IdRes.common_title);
        titleBar.initView(DrawableRes.common_title_back,
                DrawableRes.common_title_right, 0);
        // Runs after initView so the title views exist, and starts with title element 2 disabled.
        setRefreshing(false);
        titleBar.setOnTitleClickListener(this);
    }

    @Override
    public void setRefreshing(boolean inIsRefresh) {
        // Toggles title element 2, while the exit checks in onCommonTitleClick and
        // isInterceptingBack read the right text view's enabled state.
        titleBar.setTitleEnabled(inIsRefresh, 2);
    }

    @Override
    public void setTitle(String inTitle) {

        titleBar.setTitleTextCenter(inTitle);
    }

    @Override
    public void initExtra() {
        presenter = (T) new ApAccessoryPresenter<>(this);
    }

    @Override
    protected void initListeners() {
        // The host intent carries the device and scene mode put there by
        // GatewayModeConfigActivity.start, and showSuccess is called only after handleIntent.
        presenter.handleIntent(getActivity().getIntent());
        presenter.showSuccess();
    }

    private void showExitConfirmDialog() {
        BaseDialogFragment dialog = new MessageDialog.Builder(getActivity()).
                setTitle(StringRes.gateway_bindcard_config_exit_confirm).setRightButton(StringRes.common_exit, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
                // The activity may have gone by the time the button is pressed, so finish is
                // guarded.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }).setLeftButton(StringRes.common_cancel, null).build();
        // With no attached activity there is no fragment manager to show the dialog with, so
        // nothing is shown.
        if (getActivity() != null) {
            dialog.show(getActivity().getSupportFragmentManager(), "");
        }
    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case 0:
                // An enabled right text means leaving needs confirmation; otherwise the screen
                // closes at once.
                if (titleBar.getTextViewRight().isEnabled()) {
                    showExitConfirmDialog();
                } else if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            // Id 1 does nothing here, and id 2 hands off to the presenter.
            case 1:
                break;
            case 2:
                presenter.showFailure();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean isInterceptingBack() {
        // Returns true after showing the dialog so GatewayModeConfigActivity skips its default
        // back; otherwise the base class decides.
        if (titleBar.getTextViewRight().isEnabled()) {
            showExitConfirmDialog();
            return true;
        }
        return super.isInterceptingBack();
    }
}
