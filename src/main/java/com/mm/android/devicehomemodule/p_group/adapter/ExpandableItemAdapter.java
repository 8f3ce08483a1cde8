/*
 * Drives one side of a paired two-level list, in which group rows (view type 0) expand into
 * channel rows (view type 1). convert binds each row by its view type and installs click handlers
 * on it. Tapping a row's action icon copies that group or channel into the group with the same
 * groupId in the adapter given to setSourceAdapter, or into a new group inserted at the top of
 * that adapter's data. It then refreshes that adapter's rows and removes the tapped row here. The
 * constructor's mode only chooses the check icon and whether item names show, and the static
 * catalog tests pick a group's icon from its title.
 */
package com.mm.android.devicehomemodule.p_group.adapter;

import android.util.Log;
import android.view.View;

import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.IExpandable;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.p_group.entity.GroupChannelItem;
import com.mm.android.devicehomemodule.p_group.entity.GroupItem;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;

import java.util.List;

/**
 * Two-level list: view type 0 rows are GroupItem, type 1 rows are GroupChannelItem. Tapping a row's
 * action icon moves it into the adapter set by setSourceAdapter.
 */
public class ExpandableItemAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    private static final String logTag = ExpandableItemAdapter.class.getSimpleName();


    /**
     * Adapter that receives moved rows. It must be set through setSourceAdapter before any action
     * icon is tapped, because both action handlers read its mData without a null check.
     */
    private ExpandableItemAdapter sourceAdapter;

    private boolean selectable = false ;

    /**
     * Mode 0 shows an unchecked action icon and hides item names, and mode 1 shows a checked icon
     * with names visible. Any other value leaves those views as the holder already had them.
     */
    private int mode = -1;

    /**
     * Registers view type 0 with the group layout and view type 1 with the channel layout. The
     * entities in data must report those types, or the casts in convert fail.
     */
    public ExpandableItemAdapter(List<MultiItemEntity> data, int mode) {
        super(data);
        this.mode = mode;
        addItemType(0, LayoutIds.item_expand_group);
        addItemType(1, LayoutIds.item_expand_channel);
    }

    /**
     * Binds one row by its view type. Both branches replace the row's click listeners on every
     * call, so a recycled holder's handlers refer to the row it now shows.
     */
    @Override
    protected void convert(final BaseViewHolder holder, MultiItemEntity item) {

        switch (holder.getItemViewType()) {

            case 0:


                final GroupItem groupItem = (GroupItem) item;

                // Icon priority: a recorder catalog title (NVR, DVR, HCVR, XVR), HY or Chime wins
                // over ARC. For example, a group titled with the ARC name but with isSelected
                // false falls through to the default icon.
                if(isRecorderGroup(groupItem) || isHy(groupItem.getTitle()) || isChime(groupItem.getTitle())){
                    holder.setBackgroundRes(StringIds.group_icon, DrawableIds.ic_group_recorder);
                }else if(isArcGroup(groupItem)){
                    holder.setBackgroundRes(StringIds.group_icon, DrawableIds.ic_group_arc_selected);
                }else{
                    holder.setBackgroundRes(StringIds.group_icon, DrawableIds.ic_group_default);
                }

                holder.setText(StringIds.group_name, groupItem.groupName);

                // Tapping the row itself only logs its adapter position; moving happens only
                // through the action icon below.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(logTag, "Level 0 item pos: " + pos);

                    }
                });

                // The name text is written in both modes but shown only in mode 1.
                if(mode == 0) {
                    holder.setBackgroundRes(StringIds.group_action, DrawableIds.bg_check_false);
                    holder.setVisible(StringIds.item_name, false);
                    holder.setText(StringIds.item_name,groupItem.getName());

                }else if(mode == 1){
                    holder.setBackgroundRes(StringIds.group_action, DrawableIds.bg_check_true);
                    holder.setVisible(StringIds.item_name, true);
                    holder.setText(StringIds.item_name,groupItem.getName());
                }

                // Moves the whole group with its channels into the source adapter, then drops it here
                holder.getView(StringIds.group_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {


                        // Ignores a tap that ClickUtils reports as a fast repeat, so one double
                        // tap cannot copy the group twice into the source adapter.
                        if (ClickUtils.isFastDoubleClick()) {
                            return;
                        }

                        // The position is read at click time rather than captured at bind, since
                        // earlier removals shift the rows.
                        int pos = holder.getAdapterPosition();
                        // The external child-click listener is told before any data changes, while
                        // pos still refers to this group.
                        if (getOnItemChildClickListener() != null) {
                            getOnItemChildClickListener().onItemChildClick(ExpandableItemAdapter.this, v, pos);
                        }

                        boolean isexits = false;
                        // Stays 0 when no group matches, which is the index where a new group gets
                        // inserted.
                        int sourcePositon = 0;

                        // Matches groups by groupId. Each channel is copied into a new
                        // GroupChannelItem (group name, group id, id, name, count), so the two
                        // adapters never share channel instances.
                        for (int i=0;i<sourceAdapter.mData.size();i++) {

                            // The loop does not stop at the first match: every source group with
                            // this groupId receives copies, and sourcePositon ends at the last
                            // such index.
                            if(sourceAdapter.mData.get(i) instanceof GroupItem){
                                if( ((GroupItem) sourceAdapter.mData.get(i)).groupId.equals(groupItem.groupId) ){
                                    // A matching group with a null sub-item list still counts as
                                    // found, so no duplicate group is created.
                                    if(groupItem.getSubItems() != null) {
                                        for (int m = 0; m < groupItem.getSubItems().size(); m++) {
                                            GroupChannelItem channelItem = new GroupChannelItem(groupItem.getSubItem(m).getGroupName(), groupItem.getSubItem(m).getGroupId());
                                            channelItem.setId(groupItem.getSubItem(m).getId());
                                            channelItem.setName(groupItem.getSubItem(m).getName());
                                            channelItem.setCount(groupItem.getSubItem(m).getCount());

                                            ((GroupItem) sourceAdapter.mData.get(i)).addSubItem(channelItem);
                                        }

                                    }

                                    isexits = true;
                                    sourcePositon = i;
                                }
                            }
                        }

                        // With no match, a full copy of the group and its channels is prepended to
                        // the source list, landing at index 0 to agree with sourcePositon.
                        if(!isexits){
                            GroupItem newGroup = new GroupItem(groupItem.groupName,groupItem.groupId);
                            newGroup.setId(groupItem.getId());
                            newGroup.setName(groupItem.getName());
                            newGroup.setTitle(groupItem.getTitle());
                            newGroup.setCount(groupItem.getCount());
                            newGroup.setSelected(groupItem.isSelected());
                            if(hasSubItems(groupItem)) {
                                for (int m = 0; m < groupItem.getSubItems().size(); m++) {
                                    GroupChannelItem channelItem = new GroupChannelItem(groupItem.getSubItem(m).getGroupName(), groupItem.getSubItem(m).getGroupId());
                                    channelItem.setId(groupItem.getSubItem(m).getId());
                                    channelItem.setName(groupItem.getSubItem(m).getName());
                                    channelItem.setCount(groupItem.getSubItem(m).getCount());
                                    newGroup.addSubItem(channelItem);
                                }
                            }
                            sourceAdapter.mData.add(0,newGroup);

                        }

                        // Collapsing the target group and then expanding all groups rebuilds the
                        // source adapter's flattened rows from each group's sub-item list, so
                        // channels added to an already expanded group become visible rows.
                        sourceAdapter.collapse(sourcePositon);
                        sourceAdapter.expandAll();
                        sourceAdapter.notifyDataSetChanged();

                        // The group row is dropped here only after the source adapter holds its
                        // copy.
                        remove(pos);
                    }
                });

                break;

            case 1:

                // Channel rows show an empty-state icon when their count is 0. The visible channel
                // text comes from getGroupName, while item_name carries getName.
                final GroupChannelItem rowItem = (GroupChannelItem) item;

                if(rowItem.getCount() == 0){
                    holder.setBackgroundRes(StringIds.channel_icon, DrawableIds.ic_channel_empty);
                }else {
                    holder.setBackgroundRes(StringIds.channel_icon, DrawableIds.ic_channel);
                }

                holder.setText(StringIds.channel_name, rowItem.getGroupName());
                holder.itemView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        int pos = holder.getAdapterPosition();
                        Log.d(logTag, "Level 1 item pos: " + pos);
                    }
                });

                if(mode == 0) {
                    holder.setBackgroundRes(StringIds.channel_action, DrawableIds.bg_check_false);
                    holder.setVisible(StringIds.item_name, false);
                    holder.setText(StringIds.item_name, rowItem.getName());
                }else if(mode == 1){
                    holder.setBackgroundRes(StringIds.channel_action, DrawableIds.bg_check_true);
                    holder.setVisible(StringIds.item_name, true);
                    holder.setText(StringIds.item_name, rowItem.getName());
                }

                // Moves this channel into its group in the source adapter, creating the group there if missing
                holder.getView(StringIds.channel_action).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, and the child-click listener is
                        // notified before anything moves.
                        int pos = holder.getAdapterPosition();
                        if (getOnItemChildClickListener() != null) {
                            getOnItemChildClickListener().onItemChildClick(ExpandableItemAdapter.this, v, pos);
                        }



                        // Finds the group row this channel sits under. A value of -1 means none
                        // was found; then nothing is copied, but the source adapter is still
                        // refreshed and the row is still removed here.
                        int level0Position = getParentPositionInAll(pos);
                        int targetposition = 0;
                        if(level0Position != -1){
                            GroupItem groupItem = (GroupItem) getData().get(level0Position);
                            boolean isexits = false;
                            // As in the group handler, every source group with the same groupId
                            // gets its own copy of this channel, and targetposition ends at the
                            // last match.
                            for (int i=0;i<sourceAdapter.mData.size();i++) {

                                if(sourceAdapter.mData.get(i) instanceof GroupItem){
                                    if( ((GroupItem) sourceAdapter.mData.get(i)).groupId.equals(groupItem.groupId) ){

                                        GroupChannelItem channelItem = new GroupChannelItem(rowItem.getGroupName(),rowItem.getGroupId() );
                                        channelItem.setId(rowItem.getId());
                                        channelItem.setName(rowItem.getName());
                                        channelItem.setCount(rowItem.getCount());

                                        ((GroupItem) sourceAdapter.mData.get(i)).addSubItem(channelItem);
                                        isexits = true;
                                        targetposition = i;
                                    }
                                }
                            }

                            // Without a match, a copy of the parent group holding only this
                            // channel is prepended at index 0, which is targetposition's default.
                            if(!isexits){
                                GroupItem newGroup = new GroupItem(groupItem.groupName,groupItem.groupId);
                                newGroup.setId(groupItem.getId());
                                newGroup.setName(groupItem.getName());
                                newGroup.setTitle(groupItem.getTitle());
                                newGroup.setCount(groupItem.getCount());
                                newGroup.setSelected(groupItem.isSelected());
                                GroupChannelItem channelItem = new GroupChannelItem(rowItem.getGroupName(),rowItem.getGroupId() );
                                channelItem.setId(rowItem.getId());
                                channelItem.setName(rowItem.getName());
                                channelItem.setCount(rowItem.getCount());
                                newGroup.addSubItem(channelItem);

                                sourceAdapter.mData.add(0,newGroup);
                            }
                        }

                        sourceAdapter.collapse(targetposition);
                        sourceAdapter.expandAll();
                        sourceAdapter.notifyDataSetChanged();

                        // The channel row is removed before the parent check. The parent sits
                        // above it, so level0Position still points at the same group afterwards.
                        remove(pos);

                        if(level0Position!=-1){
                            IExpandable item = (IExpandable) getData().get(level0Position);
                            // When the parent group now reports no sub-items, it is removed too,
                            // so moving a group's last channel out also drops that group here.
                            if (!hasSubItems(item)) {
                                remove(level0Position);
                            }
                        }


                    }
                });

                break;
        }

    }

    /**
     * Returns true only for a non-null group whose title equals the ARC catalog name and which is
     * selected; an unselected ARC group gives false.
     */
    public static boolean isArcGroup(GroupItem groupItem){
        if(groupItem != null && DHDevice.DeviceCatalog.ARC.name().equals(groupItem.getTitle()) && groupItem.isSelected()){
            return true;
        }
        return false;
    }

    /**
     * The catalog name is the receiver of equals, so a null title gives false instead of throwing.
     */
    public static boolean isChime(String title){
        if (DHDevice.DeviceCatalog.Chime.name().equals(title)) {
            return true;
        }
        return false;
    }

    /**
     * A null-safe test for a title equal to any of the NVR, DVR, HCVR or XVR catalog names.
     */
    public static boolean isRecorderGroup(GroupItem groupItem){
        if(groupItem != null && ( DHDevice.DeviceCatalog.NVR.name().equals(groupItem.getTitle()) ||
                DHDevice.DeviceCatalog.DVR.name().equals(groupItem.getTitle()) ||
                DHDevice.DeviceCatalog.HCVR.name().equals(groupItem.getTitle()) ||
                DHDevice.DeviceCatalog.XVR.name().equals(groupItem.getTitle()))){
            return true;
        }
        return false;
    }

    /**
     * As with isChime, a null title simply gives false.
     */
    public static boolean isHy(String title){
        if (DHDevice.DeviceCatalog.HY.name().equals(title)) {
            return true;
        }
        return false;
    }

    /**
     * Stores only the reference. The handlers above write straight into that adapter's mData and
     * then notify it.
     */
    public void setSourceAdapter(ExpandableItemAdapter adapter){
        sourceAdapter = adapter;
    }

}
