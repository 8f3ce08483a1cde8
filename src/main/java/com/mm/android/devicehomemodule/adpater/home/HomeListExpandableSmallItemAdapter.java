/*
 * Binds the compact grid variant of the home device list. The constructor maps tile, title, empty,
 * footer and placeholder types to layouts. convert binds only the content types; placeholders and
 * footers are layout-only. Each tile also receives a 0/1/2 marker from getSpanPosition, derived
 * from the host GridLayoutManager's span lookup, telling it where it sits in its row.
 */
package com.mm.android.devicehomemodule.adpater.home;

import androidx.recyclerview.widget.GridLayoutManager;

import base.home.app.R;

import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.mm.android.devicehomemodule.constract.DeviceMode;
import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.devicehomemodule.p_home.listitem.ChannelEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceApEntity;
import com.mm.android.devicehomemodule.p_home.listitem.DeviceTitleEntity;
import com.mm.android.devicehomemodule.p_home.listitem.EmptyEntity;
import com.mm.android.devicehomemodule.p_home.listitem.NbDs11Entity;
import com.mm.android.devicehomemodule.p_home.listitem.SmallIpcEntity;
import com.mm.android.devicehomemodule.views.ApSmallItem;
import com.mm.android.devicehomemodule.views.ChannelSmallItem;
import com.mm.android.devicehomemodule.views.DeviceItemTitle;
import com.mm.android.devicehomemodule.views.DeviceSmallItem;
import com.mm.android.devicehomemodule.views.EmptySmallItem;
import com.mm.android.devicehomemodule.views.NBSmallItem;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.entity.device.DHDevice;

import java.util.List;

public class  HomeListExpandableSmallItemAdapter extends BaseHomeListExpandableItemAdapter {

    public HomeListExpandableSmallItemAdapter(List<MultiItemEntity> data) {
        super(data);
        // Small IPC and NB tiles use the same view ID, ipc_item, as the channel, AP and empty
        // tiles, so convert finds each tile's view by one ID.
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal(), R.layout.item_device_channel_ipc_small);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal(), R.layout.item_device_nb_ds11_small);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal(), R.layout.item_device_title);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal(), R.layout.item_device_channel_small);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal(),R.layout.item_device_ap_small);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal(), R.layout.item_device_none);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_FOOTER.ordinal(), R.layout.item_device_list_footer);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL_PLACEHOLDER.ordinal(), R.layout.item_device_channel_small_placeholder);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP_PLACEHOLDER.ordinal(), R.layout.item_device_ap_small_placeholder);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_PLACEHOLDER.ordinal(), R.layout.item_device_small_placeholder);
        addItemType(DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_LIST_FOOTER_PLACEHOLDER.ordinal(), R.layout.item_device_list_footer_placeholder);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        // Uses the raw adapter position, headers included, because the span lookup works in
        // adapter positions.
        int gridSpanPosition = getSpanPosition(holder.getAdapterPosition());
        int position = holder.getAdapterPosition() - getHeaderLayoutCount();
        if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_SMALL_IPC.ordinal()) {
            SmallIpcEntity ipcEntity = (SmallIpcEntity) item;
            DeviceSmallItem deviceSmallItem = holder.getView(R.id.ipc_item);
            deviceSmallItem.bind(ipcEntity.getChannel(), position, itemClickListener,gridSpanPosition);
        }else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_NB_DS11.ordinal()){
            NbDs11Entity ipcEntity = (NbDs11Entity) item;
            NBSmallItem nbSmallItem = holder.getView(R.id.ipc_item);
            nbSmallItem.bind(ipcEntity.getDevice(), position, itemClickListener,gridSpanPosition);
        }else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_DEVICE_TITLE.ordinal()) {
            DeviceItemTitle deviceItemTitle = holder.getView(R.id.device_title_item);
            DeviceTitleEntity titleEntity = (DeviceTitleEntity) item;
            DHDevice device = titleEntity.getDevice();
            deviceItemTitle.bind(DeviceMode.SMALL_DEVICE, device, position, titleEntity.isExpanded(), itemClickListener);
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_CHANNEL.ordinal()) {
            ChannelSmallItem channelItem = holder.getView(R.id.ipc_item);
            ChannelEntity channelEntity = (ChannelEntity) item;
            channelItem.bind(channelEntity.getChannel(), position, itemClickListener, gridSpanPosition);
        }else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_AP.ordinal()) {
            DeviceApEntity apEntity = (DeviceApEntity) item;
            DHAp dhAp = apEntity.getAp();
            ApSmallItem apSmallItem = holder.getView(R.id.ipc_item);
            apSmallItem.bind(dhAp, position, itemClickListener, gridSpanPosition);
        } else if (holder.getItemViewType() == DeviceHomeHelper.AdapterItemType.TYPE_LEVEL_EMPTY.ordinal()) {
            EmptyEntity emptyEntity = (EmptyEntity) item;
            DHDevice device = emptyEntity.getDevice();
            EmptySmallItem deviceSmallItem = holder.getView(R.id.ipc_item);
            deviceSmallItem.bind(device, position);
        }
    }
    /**
     * 根据item的span下标与所占span计算其在行内的相对位置标记（0、1、2）
     */
    public int getSpanPosition(int adapterPosition) {
        // Requires the adapter to be attached to a RecyclerView whose layout manager is a
        // GridLayoutManager, or the cast fails.
        GridLayoutManager gridLayoutManager = (GridLayoutManager) getRecyclerView().getLayoutManager();
        int value = 0;
        // The lookup decides each item's span size and therefore where it starts in a row.
        GridLayoutManager.SpanSizeLookup spanSize = gridLayoutManager.getSpanSizeLookup();
        //根据position获取item所占用的span
        int size = spanSize.getSpanSize(adapterPosition);
        //根据position获取item的span下标
        int index = spanSize.getSpanIndex(adapterPosition, getItemCount() * 6) % 6;
        // The index is taken against a span count too large to wrap, then reduced mod 6, giving
        // the start column in an assumed 6-span row. Items at column 0 or spanning the full row
        // keep 0. Example: three items of size 2 start at 0, 2 and 4, giving markers 0, 1 and 2.
        if (index != 0 && size < 6 && index + size <= 6) {
            // An item starting no further in than its own width is a middle or right tile, marked
            // 1. Example: two items of size 3 give markers 0 and 1. Items starting further in are
            // marked 2.
            if (index <= size && index + size <= 6) {
                value = 1;
            } else {
                value = 2;
            }
        }
        return value;
    }

}
