/*
 * Shows AP groups and their APs in an expandable list. Each group row shows the group's name. Each
 * child row shows the AP's name and, unless the AP has the "OnlyArmed" ability, an on/off switch
 * set from its enable state. Tapping the switch flips it in the view and reports the child
 * position and new state to the registered listener. Child rows cannot be selected.
 */
package com.mm.android.devicemodule.devicemainpage.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.devicemainpage.p_detail.model.ApGroup;
import com.mm.android.mobilecommon.base.adapter.BaseExpandableAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.widget.CommonItem;

import java.util.List;

public class ApListAdapter extends BaseExpandableAdapter<ApGroup, DHAp> {

    /**
     * Receives switch taps; while it is null, taps change nothing, not even the switch image.
     */
    private ApSwitchListener apSwitchListener;

    public ApListAdapter(Context context, int groupLayoutResId, int childLayoutResId) {
        super(context, groupLayoutResId, childLayoutResId);
    }

    @Override
    protected List<DHAp> getChildren(int groupPosition) {
        return groupData.get(groupPosition).getApList();
    }

    @Override
    protected void bindChildView(ViewHolder holder, final DHAp childItem, int groupPosition, final int childPosition, boolean isExpanded, ViewGroup parent) {
        final CommonItem commonItem = (CommonItem) holder.findView(IdRes.ap_item);
        // APs with the "OnlyArmed" ability get no switch.
        boolean hasSwitch = !childItem.hasAbility("OnlyArmed");

        commonItem.setTitle(childItem.getApName());
        commonItem.setLoadingVisible(false);
        commonItem.setSubVisible(false);
        if (hasSwitch) {
            // The switch is on only when the AP's enable value equals the name of ApEnable.on,
            // ignoring case; any other value, including null, leaves it off.
            boolean isOn = DHAp.ApEnable.on.name().equalsIgnoreCase(childItem.getApEnable());
            commonItem.setSwitchSelected(isOn);
        }
        commonItem.setBottomLineVisible(!isExpanded);
        commonItem.setOnSwitchClickListener(new CommonItem.OnSwitchClickListener() {
            @Override
            public void onCommonSwitchClick(View switchImg) {
                if (null != apSwitchListener) {
                    // The new state comes from the switch view, not from the AP data, and the AP
                    // object is not updated here.
                    boolean on = !commonItem.isSwitchSelected();
                    commonItem.setSwitchSelected(on);
                    // Only the child position is reported: only rows of the first group (APs
                    // without "OnlyArmed") show a switch.
                    apSwitchListener.onApSwitchChanged(childPosition, on);
                }
            }
        });
        // Set last: setting the listener (and setLoadingVisible) shows the switch again.
        commonItem.setSwitchVisible(hasSwitch);
    }

    @Override
    protected void bindGroupView(ViewHolder holder, ApGroup totalInfo, int groupPosition, boolean isExpanded, ViewGroup parent) {
        TextView tv = (TextView) holder.findView(IdRes.ap_group_name_tv);
        tv.setText(totalInfo.getName());
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    public void setApSwitchListener(ApSwitchListener apSwitchListener) {
        this.apSwitchListener = apSwitchListener;
    }

    /**
     * Receives the tapped row's child position and the state the switch now shows.
     */
    public interface ApSwitchListener {
        void onApSwitchChanged(int position, boolean isOn);
    }
}
