/*
 * Shows alarm messages in a swipeable list with sticky day headers, plus an edit mode where rows
 * can be checked and then deleted. The map checkedIds holds the checked message ids. The checkbox
 * listener set in bindView, selectAll, deleteSelected, setEditMode and getSelectedItems all read
 * or change it, and allSelected makes bindView force each bound row to checked. Thumbnails load
 * through ImageLoader. Two view tags record the url and device name last shown, so a rebind with
 * the same values does not start a new load. deviceName stays null until refreshDeviceName sets it
 * from the first item's device.
 */
package app.message.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import app.message.IdRes;
import app.message.ImageRes;
import app.message.LayoutRes;
import app.provider.ProviderLocator;

import com.mm.android.messagemodule.provider.ApTypeResolver;
import com.mm.android.messagemodule.utils.AlarmMessageUtils;
import com.mm.android.messagemodule.utils.AlarmTypeUtils;
import com.mm.android.messagemodule.utils.MessageJsonParser;
import com.mm.android.mobilecommon.base.adapter.SwipeListAdapter;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.sticky.stickylistheaders.StickyListHeadersAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;

public class AlarmMessageAdapter extends SwipeListAdapter<UniAlarmMessageInfo> implements StickyListHeadersAdapter {
    /**
     * Holds the header's title view in the header view's tag, so a reused header skips
     * findViewById.
     */
    static class ViewHolder {
        TextView title;
    }

    /**
     * Tag keys on the thumbnail view that record the url and device name it last loaded; the two
     * stale checks below compare against them.
     */
    private final int thumbTagKey = IdRes.msg_thumb_url_tag;
    private final int deviceTagKey = IdRes.msg_device_name_tag;
    /**
     * Display options built once in the constructor: the default thumbnail is shown while loading,
     * for an empty url and on failure, and images are cached in memory and on disk.
     */
    private DisplayImageOptions builder;
    /**
     * Keys are the ids of checked messages; values are only ever put as true, and unchecking
     * removes the key.
     */
    private HashMap<Long, Boolean> checkedIds;
    /**
     * Same list object as the base class's data, so removing from it changes what the list shows.
     */
    private List<UniAlarmMessageInfo> items;
    private String messageSourceType;
    private String deviceName;
    /**
     * True in edit mode: checkboxes are shown, the indicator is hidden and swiping is off.
     */
    public boolean selectionMode = false;
    private boolean allSelected = false;
    private boolean selectable = true;

    /**
     * The indicator shows when the source resolves to Ap or BoxChild and the item has linkage or
     * mute, when the source is Channel and the alarm type is a linkage alarm, or when the item is
     * a priority message. Example: a Channel source with a non-linkage type that is not priority
     * gives false even if hasLinkage is true.
     */
    private boolean shouldShowIndicator(UniAlarmMessageInfo item) {
        boolean isExistChannel = item.hasLinkage();
        boolean isMuteChannel = item.hasMute();
        boolean isLinkage = false;
        boolean bLinkage;
        boolean channelLinkage;
        boolean bMute;
        if (ApTypeResolver.resolveChildType(messageSourceType) == UniChannelLatestMessageInfo.ChildType.Ap
                || ApTypeResolver.resolveChildType(messageSourceType) == UniChannelLatestMessageInfo.ChildType.BoxChild) {
            bLinkage = true;
        } else {
            bLinkage = false;
        }
        if (ApTypeResolver.resolveChildType(messageSourceType) == UniChannelLatestMessageInfo.ChildType.Channel
                && AlarmTypeUtils.isLinkageAlarm(item.getAlarmMessageType())) {
            channelLinkage = true;
        } else {
            channelLinkage = false;
        }
        // bMute always equals bLinkage, so an item's mute flag only counts for Ap and BoxChild
        // sources.
        if (bLinkage) {
            bMute = true;
        } else {
            bMute = false;
        }
        boolean urgent = AlarmTypeUtils.isPriorityMessage(item);
        if ((bLinkage && isExistChannel) || (bMute && isMuteChannel) || channelLinkage || urgent) {
            isLinkage = true;
        }

        return isLinkage;
    }

    /**
     * Stale when no url is recorded yet or a different one is; equals is called on thumbUrl, and
     * bindView only calls this with a non-empty url.
     */
    private boolean isThumbTagStale(ImageView imageView, String thumbUrl) {
        return imageView.getTag(thumbTagKey) == null || !thumbUrl.equals(imageView.getTag(thumbTagKey));
    }

    /**
     * Same test as the url check, applied to the recorded device name.
     */
    private boolean isDeviceTagStale(ImageView imageView, String deviceName) {
        return imageView.getTag(deviceTagKey) == null || !deviceName.equals(imageView.getTag(deviceTagKey));
    }

    public AlarmMessageAdapter(int layoutId, List<UniAlarmMessageInfo> alarms, String source, final Context context, OnItemChildClickListener onItemChildClickListener) {
        super(layoutId, alarms, context, onItemChildClickListener);
        checkedIds = new HashMap<>();
        // Aliases the list the base constructor stored rather than holding a copy.
        this.items = data;
        messageSourceType = source;

        this.builder = new DisplayImageOptions.Builder()
                .showImageOnLoading(ImageRes.message_default_thumb)
                .showImageForEmptyUri(ImageRes.message_default_thumb)
                .showImageOnFail(ImageRes.message_default_thumb)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    /**
     * Uses the provider's nickname for the device, and falls back to the raw id when that name is
     * null or empty.
     */
    private String resolveDeviceName(String deviceId) {
        String deviceNickName = ProviderLocator.getDeviceProvider().getDeviceName(deviceId);
        if (!TextUtils.isEmpty(deviceNickName)) {
            return deviceNickName;
        }
        return deviceId;
    }

    public boolean isAllSelected() {
        return allSelected;
    }

    /**
     * The selected items are collected before checkedIds is cleared; in the other order nothing
     * would be removed.
     */
    public void deleteSelected() {
        items.removeAll(getSelectedItems());
        checkedIds.clear();
        allSelected = false;
        notifyDataSetChanged();
    }

    /**
     * Checking puts the id of every current item, and unchecking clears the map; allSelected also
     * makes bindView force each bound row to checked.
     */
    public void selectAll(boolean isChecked) {
        if (isChecked) {
            for (UniAlarmMessageInfo item : items) {
                checkedIds.put(item.getId(), true);
            }
        } else {
            checkedIds.clear();
        }
        allSelected = isChecked;
        notifyDataSetChanged();
    }

    /**
     * The name comes from the first item only, and is then used for every row's device tag and
     * loading listener; an empty or null list resets it to null.
     */
    public void refreshDeviceName() {
        if (this.items == null || this.items.size() == 0) {
            deviceName = null;
            return;
        } else {
            deviceName = resolveDeviceName(this.items.get(0).getDeviceId());
        }
    }

    public void setSelectable(boolean status) {
        selectable = status;
    }

    /**
     * Reuses the holder stored in a recycled header view, and inflates a new header only when none
     * is given.
     */
    @Override
    public View getHeaderView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(LayoutRes.sticky_list_header, null);
            holder = new ViewHolder();
            holder.title = view.findViewById(IdRes.sticky_list_header_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        CharSequence headerText = getDateLabel(position);
        holder.title.setText(headerText);

        return view;
    }

    /**
     * A position with no item gets an empty label instead of a formatted time.
     */
    private String getDateLabel(int position) {
        UniAlarmMessageInfo item = getItem(position);
        if (item == null) {
            return "";
        }
        return DateUtils.formatRelativeTime(context, item.getTime());
    }

    /**
     * Truncates the time to local midnight so that all items of one calendar day share one header.
     * For example, 09:15 and 18:40 on the same day both map to that day's 00:00:00.000 millis. A
     * missing item gets 0.
     */
    @Override
    public long getHeaderId(int position) {
        UniAlarmMessageInfo item = getItem(position);
        if (item == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date time = calendar.getTime();
        return time.getTime();
    }

    @Override
    public int getHeaderViewId(int position) {
        return IdRes.sticky_list_header_root;
    }

    /**
     * Rows swipe only outside edit mode and while setSelectable has not turned swiping off.
     */
    @Override
    public boolean isSwipeEnabled(int position) {
        return !selectionMode && selectable;
    }

    /**
     * Asking for the mode already set returns without a redraw; leaving edit mode also drops the
     * whole selection.
     */
    public void setEditMode(boolean isInEdit) {
        if ((isInEdit && selectionMode) || (!isInEdit && !selectionMode)) {
            return;
        }
        if (isInEdit) {
            selectionMode = true;
        } else {
            selectionMode = false;
            checkedIds.clear();
            allSelected = false;
        }
        notifyDataSetChanged();
    }

    @Override
    public void bindView(com.mm.android.mobilecommon.common.ViewHolder holder, UniAlarmMessageInfo item, int position, ViewGroup viewGroup) {
        // The passed item is replaced by the one at this position.
        item = getItem(position);
        String alarmMessageType = item.getAlarmMessageType();
        TextView tvTitle = (TextView) holder.findView(IdRes.mp_ccr_tv_device_name);
        TextView tvTime = (TextView) holder.findView(IdRes.mp_ccr_tv_time);
        final CheckBox checkBox = (CheckBox) holder.findView(IdRes.msg_cb);

        final ImageView ivThumb = (ImageView) holder.findView(IdRes.mp_ccr_iv);
        final ImageView ivAlert = (ImageView) holder.findView(IdRes.mp_ccr_iv_red_dot);
        final ImageView ivIndicator = (ImageView) holder.findView(IdRes.mp_ccr_iv_outdoor_box);
        ImageView ivPlay = (ImageView) holder.findView(IdRes.mp_ccr_iv_play);

        ivThumb.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        final UniAlarmMessageInfo selectItem = item;
        // The listener is set before the setChecked calls below, so those programmatic changes
        // also run it. On a recycled row it therefore updates this row's id, not the id of the
        // message the view showed before.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    checkedIds.put(selectItem.getId(), true);
                    holder.getRootView().setBackgroundResource(ImageRes.message_item_checked_bg);
                } else {
                    if (checkedIds.containsKey(selectItem.getId())) {
                        checkedIds.remove(selectItem.getId());
                    }

                    holder.getRootView().setBackgroundResource(ImageRes.message_item_normal_bg);
                }

                // allSelected is only ever cleared here, never set; once fewer ids are checked
                // than there are rows, it goes false.
                if (checkedIds.size() < getCount()) {
                    allSelected = false;
                }
            }
        });
        // In select-all mode each bound row records its id and is shown checked, whatever its
        // earlier state.
        if (allSelected) {
            checkedIds.put(selectItem.getId(), true);
            checkBox.setChecked(true);
            holder.getRootView().setBackgroundResource(ImageRes.message_item_checked_bg);
        } else {
            // Ids not in the map show unchecked; recorded ids take their stored value, which is
            // always true.
            if (checkedIds == null || !checkedIds.containsKey(selectItem.getId())) {
                checkBox.setChecked(false);
                holder.getRootView().setBackgroundResource(ImageRes.message_item_normal_bg);
            } else {
                checkBox.setChecked(checkedIds.get(selectItem.getId()));
                holder.getRootView().setBackgroundResource(ImageRes.message_item_checked_bg);
            }
        }

        // Only the time of day is shown; the sticky header carries the day.
        tvTime.setText(DateUtils.formatWithPattern(item.getTime(), "HH:mm:ss"));
        String title;
        // A non-empty title is used as is. Otherwise some type names map, ignoring case, to fixed
        // labels, for example "human" to "HumanDetection", and any other type shows its raw type
        // string.
        if (!TextUtils.isEmpty(item.getTitle())){
            title = item.getTitle();
        }else{
            title = item.getAlarmMessageType();
            if (UniAlarmMessageType.videoMotion.name().equalsIgnoreCase(title) || UniAlarmMessageType.mobileDetect.name().equalsIgnoreCase(title)) {
                title = "VideoMotion";
            } else if (UniAlarmMessageType.human.name().equalsIgnoreCase(title)) {
                title = "HumanDetection";
            } else if (UniAlarmMessageType.callBellEvent.name().equalsIgnoreCase(title)
                    || UniAlarmMessageType.callEvent.name().equalsIgnoreCase(title)
                    || UniAlarmMessageType.callNoAnswered.name().equalsIgnoreCase(title)) {
                title = "DoorbellCall";
            } else if (UniAlarmMessageType.electricity.name().equalsIgnoreCase(title)) {
                title = "LowBattery";
            } else if (UniAlarmMessageType.magnetomerAlarm.name().equalsIgnoreCase(item.getAlarmMessageType())) {
                title = "IntrusionAlarm";
            }
        }
        tvTitle.setText(title);

        // With a picture list, the play icon is hidden; with no pictures, it is shown.
        List<String> picUrlList = item.getPicurlArray();
        String picUrl = item.getThumbUrl();
        if (picUrlList != null && picUrlList.size() > 0) {
            // without a thumbnail, the alarm's first picture
            if (TextUtils.isEmpty(picUrl)) {
                picUrl = picUrlList.get(0);
            }
            ivPlay.setVisibility(View.GONE);
        } else {
            ivPlay.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(picUrl)) {
            // A load starts only when the url or the device name differs from what this view last
            // showed, so rebinding an unchanged row does not reload it. The loading listener gets
            // the device name and the item's device id.
            if (isThumbTagStale(ivThumb, picUrl) || isDeviceTagStale(ivThumb, deviceName)) {
                ivThumb.setTag(thumbTagKey, picUrl);
                ivThumb.setTag(deviceTagKey, deviceName);
                ImageLoader.getInstance().displayImage(picUrl, ivThumb, builder, ProviderLocator.getDecodeProvider().createLoadingListener(deviceName, item.getDeviceId()));
            }
        } else {
            // no thumbnail: fall back to an icon for the alarm type
            int resId = 0;
            // Remarks that contain "client" are parsed for a sub-type that picks the icon; if
            // parsing throws, resId stays 0. Other remarks use an empty sub-type.
            if (!TextUtils.isEmpty(item.getRemark()) && item.getRemark().contains("client")) {
                try {
                    resId = AlarmMessageUtils.getAlarmIconResId(alarmMessageType,
                            new MessageJsonParser.RemarkParser(item.getRemark()).parse().getType());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                resId = AlarmMessageUtils.getAlarmIconResId(alarmMessageType, "");
            }
            // Cancels any pending load first, so an image still loading for this recycled view
            // cannot replace the icon. The tags then record the empty url, so a later real url
            // counts as stale.
            ImageLoader.getInstance().cancelDisplayTask(ivThumb);
            ivThumb.setImageResource(resId);
            ivThumb.setTag(thumbTagKey, picUrl);
            ivThumb.setTag(deviceTagKey, deviceName);
        }
        // INVISIBLE keeps the indicator's space, so the layout does not shift when edit mode
        // toggles.
        checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
        if (selectionMode) {
            ivIndicator.setVisibility(View.INVISIBLE);
        } else {
            ivIndicator.setVisibility(shouldShowIndicator(item) ? View.VISIBLE : View.INVISIBLE);
        }

        // The unread dot shows for every read state other than Readed.
        if (item.getReadType() == UniMessageInfo.ReadType.Readed) {
            ivAlert.setVisibility(View.GONE);
        } else {
            ivAlert.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each checked id is matched to the first item with that id; ids no longer in the list are
     * skipped. The result follows the map's key order, not the list order.
     */
    public ArrayList<UniAlarmMessageInfo> getSelectedItems() {
        ArrayList<UniAlarmMessageInfo> holder = new ArrayList<>();
        for (long checkedId : checkedIds.keySet()) {
            for (UniAlarmMessageInfo item : items) {
                if (item.getId() == checkedId) {
                    holder.add(item);
                    break;
                }
            }
        }
        return holder;
    }


    /** Whether rows can be swiped (see setSelectable). */
    public void setSweepEnabled(boolean enabled) {
        setSelectable(enabled);
    }
}
