/*
 * Shows one device's recorded videos as a grid of rows with sticky headers, one header for each
 * clock hour of the start time. Callers append batches with addData, each tagged as local, private
 * cloud or public cloud. Each record is wrapped in an AdapterRecordDataInfo and added to
 * recordDataList, and a running count is kept for each type. getView draws every row from that
 * list, with its duration, start time, thumbnail, downloaded mark and selection state. Only public
 * cloud rows can be selected; their uuids are held in selectedPositions. The listener hears about
 * counts, selection and edit mode, and the section methods at the end record which header was
 * reached last.
 */
package com.mm.android.playmodule.alarmrecord.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.sticky.stickygridheaders.StickyHeaderAdapter;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.alarmrecord.ui.RatioImageView;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.RecordFileUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class VideoRecordAdapter extends BaseAdapter implements StickyHeaderAdapter {

    private final LayoutInflater inflater;
    /**
     * View-tag keys on each row's thumbnail that hold the URL and device name it last loaded, so a
     * recycled row whose tags still match skips a new image request.
     */
    private final int thumbTagKey = PlayModuleResourceIds.thumbUrlTag;
    private final int nameTagKey = PlayModuleResourceIds.deviceNameTag;
    private final String deviceSnCode;
    /**
     * Built once in the constructor with the cloud placeholder drawable and passed only for public
     * cloud thumbnails.
     */
    private final DisplayImageOptions defaultOptions;
    /**
     * Options with the default-thumbnail placeholder for non-public rows; null until
     * getThumbImageOptions first builds and caches them.
     */
    private DisplayImageOptions mDisplayImageOptions;
    /**
     * Edit mode; changed only through setSelecting, which is a no-op when the value is unchanged.
     */
    private boolean mSelecting = false;
    private boolean mSelectedAll = false;
    /**
     * Only stored by setEnabled and read by isAllItemOn; nothing else in the adapter checks it.
     */
    private boolean mEnabled = true;
    /**
     * Keyed by record uuid, not by list position, and every value put in is true, so the map size
     * is the number of selected records; only public cloud records are ever added.
     */
    private final HashMap<String, Boolean> selectedPositions = new HashMap<>();
    /**
     * Null until the first non-empty addData, and set back to null by delAll and delSpecify; every
     * reader checks for null first.
     */
    private List<AdapterRecordDataInfo> recordDataList;
    private String mDeviceName;
    /**
     * Running totals per type, raised by each addData batch size and only lowered by the reset
     * helpers; removing rows any other way would leave them stale.
     */
    private int publicRecordCount = 0;
    private int privateRecordCount = 0;
    private int localRecordCount = 0;
    private final Context mContext;
    private AlarmRecordAdapterListener deletelistener;
    /**
     * Type of the last added batch or section header; it picks the header layout in getHeaderView
     * and answers isPublicCloudPhase, and clear sets it back to null.
     */
    private AdapterRecordDataInfo.AdapterRecordDataType lastAdapterRecordDataType;
    /** Whether the next page can be asked for. */
    private boolean hasMore = true;
    /** The sections the list has reached, in query order: local, private cloud, public cloud. */
    private boolean localStarted;
    private boolean privateStarted;
    private boolean publicStarted;

    @SuppressLint("SimpleDateFormat")
    public VideoRecordAdapter(Context context, String deviceSnCode) {
        this.mContext = context;
        inflater = LayoutInflater.from(mContext);
        this.deviceSnCode = deviceSnCode;
        defaultOptions = getDefaultOptions();
        mDeviceName = getDeviceName(deviceSnCode);
    }

    /**
     * Returns minutes and seconds of the record's length, with whole seconds truncated from
     * milliseconds and minutes not capped at 60, e.g. start 0 and end 3725000 ms give 3725 s, 62
     * min and 5 s, so "62'05\"".
     */
    private String getFormatDurationTime(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return "";
        }
        long duration = (recordInfo.getEndTime() - recordInfo.getStartTime()) / 1000;
        long min = duration / 60;
        long second = duration % 60;
        String formatTime = "";
        if (min > 0) {
            formatTime = String.format(Locale.US, "%02d" + "'" + "%02d" + "\"", min, second);
        } else {
            formatTime = String.format(Locale.US, "%02d" + "'" + "%02d" + "\"", 0, second);
        }
        return formatTime;
    }

    private String getFormatStartTime(RecordInfo recordInfo) {
        if (recordInfo == null) {
            return "";
        }
        Date startTime = new Date(recordInfo.getStartTime());
        // A new formatter is built on each call, in 24-hour form and the default locale, so the
        // text follows the phone's time zone.
        SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
        return df.format(startTime);
    }

    /**
     * True when no URL is tagged yet or the tagged one differs; the caller checks that the URL is
     * not empty before calling, so equals is never called on null.
     */
    private boolean isThumbImageChanged(ViewHolder holder, String backgroudThumbUrl) {
        return holder.thumbnail.getTag(thumbTagKey) == null || !backgroudThumbUrl.equals(holder.thumbnail.getTag(thumbTagKey));
    }

    /**
     * A uuid counts as selected only while its key is in the map; since the stored values are
     * always true, returning the value is the same as testing the key.
     */
    private boolean isSelectedItem(String uuid) {
        if (selectedPositions == null) {
            return false;
        }
        if (selectedPositions == null || selectedPositions.containsKey(uuid)) {
            Boolean ite = selectedPositions.get(uuid);
            return ite;
        }
        return false;
    }

    /**
     * Same check as isThumbImageChanged, but on the device-name tag; rows that never got a name
     * tag always count as changed.
     */
    private boolean isDeviceNameChanged(ViewHolder holder, String deviceName) {
        return holder.thumbnail.getTag(nameTagKey) == null || !deviceName.equals(holder.thumbnail.getTag(nameTagKey));
    }

    /**
     * The public cloud header layout is chosen only when the last batch or header was public cloud
     * and the app provider's cloud record mode returns 1; otherwise the plain header layout is
     * used.
     */
    private boolean supportsPublicCloudHeader() {
        return AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord == lastAdapterRecordDataType &&
                ProviderLocator.getAppProvider().getCloudRecordMode() == 1;
    }

    /**
     * A null or unmatched type adds nothing to any counter.
     */
    private void updateRecordCounts(AdapterRecordDataInfo.AdapterRecordDataType adapterRecordDataType, int count) {
        if (adapterRecordDataType == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            publicRecordCount += count;
        } else if (adapterRecordDataType == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
            privateRecordCount += count;
        } else if (adapterRecordDataType == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
            localRecordCount += count;
        }
    }

    private void resetLocalRecordCount() {
        localRecordCount = 0;
    }

    private void resetPrivateRecordCount() {
        privateRecordCount = 0;
    }

    private void resetPublicRecordCount() {
        publicRecordCount = 0;
    }

    /**
     * Makes the header label by cutting the start time down to its hour, e.g. 14:37:12 gives
     * "14:00"; position must be in range, because getItem returns null outside it.
     */
    private String getMinAndSec(int position) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(getItem(position).getStartTime());
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());

        return timeFormat.format(startCalendar.getTime());
    }

    /**
     * Returns null rather than throwing for a null list or an out-of-range position, so getView
     * can bail out early.
     */
    private AdapterRecordDataInfo getAdapterRecordData(int position) {
        AdapterRecordDataInfo info = null;
        if (recordDataList != null && position < recordDataList.size() && position >= 0) {
            info = recordDataList.get(position);
        }
        return info;
    }

    /**
     * Built on first use and reused for every later non-public row.
     */
    private DisplayImageOptions getThumbImageOptions() {
        if (mDisplayImageOptions != null) {
            return mDisplayImageOptions;
        }
        DisplayImageOptions defaultImageOp = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(DrawableIds.defaultThumbnail)
                .showImageForEmptyUri(DrawableIds.defaultThumbnail)
                .showImageOnFail(DrawableIds.defaultThumbnail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
        mDisplayImageOptions = defaultImageOp;
        return mDisplayImageOptions;
    }

    private DisplayImageOptions getDefaultOptions() {
        return new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(DrawableIds.cloudThumbnail)
                .showImageForEmptyUri(DrawableIds.cloudThumbnail)
                .showImageOnFail(DrawableIds.cloudThumbnail)
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
    }

    /**
     * Falls back to the serial code when the device provider gives a null or empty name, so rows
     * always have a name to tag and pass on.
     */
    private String getDeviceName(String deviceSn) {
        String devName = ProviderLocator.getDeviceProvider().getDeviceName(deviceSn);
        if (TextUtils.isEmpty(devName)) {
            devName = deviceSn;
        }

        return devName;
    }

    /**
     * True while at least one uuid is selected, whether or not edit mode is on.
     */
    public boolean isSelected() {
        return selectedPositions.size() > 0;
    }

    public boolean isAllSelected() {
        return mSelectedAll;
    }

    public boolean isAllItemOn() {
        return mEnabled;
    }

    public boolean isNoLocal() {
        boolean noLocal = false;
        if (localRecordCount == 0) {
            noLocal = true;
        }
        return noLocal;
    }

    public boolean isNoPrivate() {
        boolean noPrivate = false;
        if (privateRecordCount == 0) {
            noPrivate = true;
        }
        return noPrivate;
    }

    public boolean isNoPublic() {
        boolean noPublic = false;
        if (publicRecordCount == 0) {
            noPublic = true;
        }
        return noPublic;
    }

    public boolean hasNoRecords() {
        boolean noRecords = false;
        if (publicRecordCount + privateRecordCount + localRecordCount == 0) {
            noRecords = true;
        }

        return noRecords;
    }

    /**
     * True when the private and local counts are both zero; the public count takes no part here.
     */
    public boolean isNoCloud() {
        boolean noCloud = false;
        if (privateRecordCount + localRecordCount == 0) {
            noCloud = true;
        }
        return noCloud;
    }

    /**
     * Tells the listener whether the list is empty, then redraws.
     */
    public void notifyListener() {
        if (deletelistener != null) {
            deletelistener.onSelectAllChanged(hasNoRecords());
        }
        notifyDataSetChanged();
    }

    public void setEnabled(boolean enabled) {
        this.mEnabled = enabled;
    }

    public void setRecordDeleteListener(AlarmRecordAdapterListener listener) {
        this.deletelistener = listener;
    }

    public void notifyDeviceNameChange() {
        mDeviceName = getDeviceName(deviceSnCode);
    }

    /**
     * Marks every row whose record id equals the given value, and does not redraw;
     * updateDownloadState adds the redraw. Each wrapped row is assumed to hold a non-null
     * RecordInfo.
     */
    public void onRecordDownLoadFinished(long time) {
        if (recordDataList != null && recordDataList.size() != 0) {
            for (AdapterRecordDataInfo adapterRecordDataInfo : recordDataList) {
                if (adapterRecordDataInfo != null && adapterRecordDataInfo.getRecordInfo().getId() == time) {
                    adapterRecordDataInfo.markDownloaded();
                }
            }
        }
    }

    /**
     * The layout is chosen only when no convertView is passed in, so a recycled header keeps
     * whichever layout it was first inflated with even if the public cloud check has changed
     * since.
     */
    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderHolder headerHolder;

        if (convertView == null) {
            int resId = supportsPublicCloudHeader() ? LayoutIds.publicCloudHeader : LayoutIds.recordHeader;
            convertView = LayoutInflater.from(mContext).inflate(resId, null);
            headerHolder = new HeaderHolder();
            headerHolder.headerText = convertView.findViewById(PlayModuleResourceIds.headerTime);
            if (supportsPublicCloudHeader()) {
                // headerContainer is looked up only in the public cloud layout and stays null in
                // holders made from the plain header.
                headerHolder.headerContainer = convertView.findViewById(PlayModuleResourceIds.headerLayout);
            }
            convertView.setTag(headerHolder);
        } else {
            headerHolder = (HeaderHolder) convertView.getTag();
        }

        headerHolder.headerText.setText(getMinAndSec(position));

        return convertView;
    }

    /**
     * Rows share a header id when their start times fall in the same hour in the default time
     * zone, e.g. 14:37:12.500 and 14:05:00 both map to the millisecond value of 14:00:00.000.
     */
    @Override
    public long getHeaderId(int position) {
        Calendar startCalendar = Calendar.getInstance();
        startCalendar.setTimeInMillis(getItem(position).getStartTime());
        startCalendar.set(Calendar.MINUTE, 0);
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);

        return startCalendar.getTime().getTime();

    }

    /**
     * Null or empty input returns at once, with no listener call and no change to the last type.
     * Otherwise the batch is appended in order, its size is added to that type's counter, and the
     * listener gets the new public-empty and list-empty states. Then every public cloud row in the
     * whole list, not just the new batch, is checked against the .mp4 files in the download
     * folder, and a row whose expected file name is found gets marked downloaded.
     */
    public void addData(List<RecordInfo> infos, AdapterRecordDataInfo.AdapterRecordDataType adapterRecordDataType) {

        if (infos == null || infos.isEmpty()) {
            return;
        }

        if (recordDataList == null) {
            recordDataList = new ArrayList<AdapterRecordDataInfo>();
        }

        lastAdapterRecordDataType = adapterRecordDataType;

        List<AdapterRecordDataInfo> temp = new ArrayList<AdapterRecordDataInfo>();
        // Ends up equal to infos.size(), since every element, null ones too, is wrapped and
        // counted.
        int count = 0;// the add count.
        for (RecordInfo info : infos) {
            AdapterRecordDataInfo adapterRecordDataInfo = new AdapterRecordDataInfo();
            adapterRecordDataInfo.setDataType(adapterRecordDataType);
            adapterRecordDataInfo.setRecordInfo(info);
            temp.add(adapterRecordDataInfo);
            count++;
        }

        recordDataList.addAll(temp);
        updateRecordCounts(adapterRecordDataType, count);

        if (deletelistener != null) {
            deletelistener.onNoPublicRecordsChanged(getPublicRecordCount() == 0);
            deletelistener.onSelectAllChanged(hasNoRecords());
        }

        // listFileNames may give null, which the loop below treats as no downloaded files.
        ArrayList<String> recordFileNames = RecordFileUtils.listFileNames(
                ProviderLocator.getAppProvider().getRecordDownloadPath(), ".mp4");
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordDataList) {
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                // The letter argument depends only on whether the event type is CloudHeaderRecord;
                // the first element of the returned paths is the one compared.
                String[] recordPath = RecordFileUtils.getRecordPaths(adapterRecordDataInfo.getRecordInfo().getDeviceSnCode(), RecordInfo.RecordEventType.CloudHeaderRecord == adapterRecordDataInfo.getRecordInfo().getEventType() ? "T" : "C", adapterRecordDataInfo.getRecordInfo().getStartTime());
                String filePath = RecordFileUtils.getFileName(recordPath[0]);
                if (recordFileNames != null && recordFileNames.contains(filePath)) {
                    adapterRecordDataInfo.markDownloaded();
                }
            }
        }

        notifyDataSetChanged();
    }

    /**
     * True puts the uuid of every public cloud row into the selection. False clears it, but only
     * inside the loop, so with no public cloud rows the map is left as it was. mSelectedAll takes
     * the argument in both cases, and the listener gets the new count.
     */
    public void clearSelectState(boolean status) {
        if (recordDataList == null || selectedPositions == null) {
            return;
        }

        for (AdapterRecordDataInfo info : recordDataList) {
            if (info != null && info.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                String uuid = info.getRecordInfo().getUuid();
                if (status) {
                    selectedPositions.put(uuid, true);
                } else {
                    selectedPositions.clear();
                }
            }
        }

        mSelectedAll = status;
        if (deletelistener != null) {
            deletelistener.onPositionSelected(selectedPositions.size());
            deletelistener.onAllSelectedChanged(mSelectedAll);
        }

        notifyDataSetChanged();
    }

    /**
     * Does nothing if the mode is unchanged, so the listener never hears the same edit mode twice;
     * leaving edit mode drops every selection and the select-all flag, while entering it keeps any
     * earlier selection.
     */
    public void setSelecting(boolean selecting) {
        if (selecting && mSelecting) {
            return;
        }

        if (!selecting && !mSelecting) {
            return;
        }

        if (!selecting) {
            selectedPositions.clear();
            mSelectedAll = false;
        }

        mSelecting = selecting;

        if (deletelistener != null) {
            deletelistener.onEditModeChanged(mSelecting);
        }

        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return recordDataList == null ? 0 : recordDataList.size();
    }

    /**
     * Returns the ordinal of the row's data type, or -1 out of range; getViewTypeCount reports 3,
     * so the type ordinals must stay below 3 to meet BaseAdapter's rule.
     */
    @Override
    public int getItemViewType(int position) {
        int type = -1;
        if (recordDataList == null || position >= recordDataList.size() || position < 0) {
            return type;
        }

        return recordDataList.get(position).getDataType().ordinal();
    }

    /**
     * Each row view keeps its ViewHolder in its tag, so lookups happen once per inflated view.
     * Duration and start time are set before the null check, so an out-of-range position shows
     * empty text.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(LayoutIds.recordItem, null);
            holder.container = convertView.findViewById(PlayModuleResourceIds.itemContainer);
            holder.durationText = convertView.findViewById(PlayModuleResourceIds.durationText);
            holder.timeText = convertView.findViewById(PlayModuleResourceIds.startTimeText);
            holder.selectedIcon = convertView.findViewById(PlayModuleResourceIds.selectedIcon);
            holder.markIcon = convertView.findViewById(PlayModuleResourceIds.downloadedIcon);
            holder.thumbnail = convertView.findViewById(PlayModuleResourceIds.thumbnail);
            holder.thumbnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            holder.selectionBackground = convertView.findViewById(PlayModuleResourceIds.selectionBackground);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Logger2.debug("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);

        // 显示时长
        RecordInfo recordInfo = getItem(position);
        AdapterRecordDataInfo adapterRecordDataInfo = getAdapterRecordData(position);

        holder.durationText.setText(getFormatDurationTime(recordInfo));
        holder.timeText.setText(getFormatStartTime(recordInfo));

        if (adapterRecordDataInfo == null || recordInfo == null) {
            return convertView;
        }

        final String backgroudThumbUrl = recordInfo.getBackgroudThumbUrl();
        // load the thumb image only when the device name or the image url changed.
        if (!TextUtils.isEmpty(backgroudThumbUrl) && (isDeviceNameChanged(holder, mDeviceName) || isThumbImageChanged(holder, backgroudThumbUrl))) {
            holder.thumbnail.setTag(thumbTagKey, backgroudThumbUrl);
            // Public cloud thumbnails also get the device-name tag and go through the cloud
            // options with a listener built from the encoded device name; other types use the
            // lazily built options.
            if (recordInfo.getType().equals(RecordInfo.RecordType.PublicCloud)) {
                holder.thumbnail.setTag(nameTagKey, mDeviceName);
                ImageLoader.getInstance().displayImage(backgroudThumbUrl, holder.thumbnail, defaultOptions, null, new ThumbnailLoadListener(PlayUrlUtils.encodeName(mDeviceName), deviceSnCode));
            } else {
                ImageLoader.getInstance().displayImage(backgroudThumbUrl, holder.thumbnail, getThumbImageOptions(), new ThumbnailLoadListener(deviceSnCode));
            }
        }

        // In edit mode, non-public rows hide their container, and public rows show the check icon
        // and drop thumbnail alpha to 0.66 when selected. While select-all is on, each bound
        // public row adds its uuid, so rows drawn after select-all stay selected.
        if (isSelectMode()) {
            holder.selectionBackground.setVisibility(View.GONE);
            if (type == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                holder.selectedIcon.setAlpha(1f);
                if (mSelectedAll) {
                    selectedPositions.put(recordInfo.getUuid(), true);
                    holder.selectedIcon.setVisibility(View.VISIBLE);
                    holder.thumbnail.setAlpha(0.66f);
                } else {

                    holder.selectedIcon.setVisibility(isSelectedItem(recordInfo.getUuid()) ? View.VISIBLE : View.GONE);
                    holder.thumbnail.setAlpha(isSelectedItem(recordInfo.getUuid()) ? 0.66f : 1f);
                }
            } else {
                holder.container.setVisibility(View.GONE);
            }
        } else {
            // Outside edit mode the container is shown again for non-public rows, and the check
            // icon and dimming are cleared.
            if (type != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord.ordinal()) {
                holder.container.setVisibility(View.VISIBLE);
            }
            holder.selectionBackground.setVisibility(View.VISIBLE);
            holder.selectedIcon.setVisibility(View.GONE);
            holder.thumbnail.setAlpha(1f);
        }

        holder.markIcon.setVisibility(adapterRecordDataInfo.isDownloaded() ? View.VISIBLE : View.GONE);


        // The parent view's tag under selectedUuidTag names the record to highlight; only the row
        // with that uuid gets the selected background, and every other row is reset to the normal
        // one.
        String selectUuid = (String) parent.getTag(PlayModuleResourceIds.selectedUuidTag);
        if (selectUuid != null && selectUuid.equals(getItem(position).getUuid())) {
            Logger2.debug("BaseRecordQueryFragment", getItem(position).getUuid());

            holder.selectionBackground.setBackgroundResource(DrawableIds.itemSelectedBackground);
        } else {
            holder.selectionBackground.setBackgroundResource(DrawableIds.itemBackground);
        }
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Ignores an empty list or an out-of-range position. A non-public row leaves the map as it is,
     * but the select-all flag is still recomputed and reported. Select-all means the selection is
     * at least the public count, e.g. 5 of 5 gives true, and with no public rows 0 of 0 also gives
     * true.
     */
    public void toggleSelectState(int position) {
        if (recordDataList == null || recordDataList.size() == 0) {
            return;
        }
        if (position < 0 || position >= recordDataList.size()) {
            return;
        }
        DataInfo data = getItem(position);
        if (recordDataList == null || selectedPositions == null) {
            return;
        }

        if (data != null && recordDataList.get(position).getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            String uuid = data.getUuid();
            if (selectedPositions.containsKey(uuid)) {
                selectedPositions.remove(uuid);
            } else {
                selectedPositions.put(uuid, true);
            }
        }

        mSelectedAll = selectedPositions.size() >= getPublicRecordCount();
        if (deletelistener != null) {
            deletelistener.onPositionSelected(selectedPositions.size());
            deletelistener.onAllSelectedChanged(mSelectedAll);
        }

        notifyDataSetChanged();
    }

    /**
     * Sets the list to null, not just empty, so getCount drops to 0 and the next addData builds a
     * fresh list. The selection and all three counts are reset, the listener gets the new state,
     * and the grid redraws. Edit mode, mSelectedAll and the section flags are kept; clear resets
     * the section flags.
     */
    public void delAll() {
        if (recordDataList == null) {
            return;
        }
        recordDataList.clear();
        recordDataList = null;
        if (selectedPositions != null) {
            selectedPositions.clear();
        }

        resetPublicRecordCount();
        resetPrivateRecordCount();
        resetLocalRecordCount();

        if (deletelistener != null && selectedPositions != null) {
            deletelistener.onNoPublicRecordsChanged(getPublicRecordCount() == 0);
            deletelistener.onSelectAllChanged(hasNoRecords());
            deletelistener.onPositionSelected(selectedPositions.size());
        }

        notifyDataSetChanged();
    }

    /**
     * 清空数据, 不刷新界面
     */
    public void delSpecify() {
        if (recordDataList == null) {
            return;
        }
        recordDataList.clear();
        recordDataList = null;
        if (selectedPositions != null) {
            selectedPositions.clear();
        }
        resetPublicRecordCount();
        resetPrivateRecordCount();
        resetLocalRecordCount();


        if (deletelistener != null) {
            deletelistener.onNoPublicRecordsChanged(getPublicRecordCount() == 0);
            if (selectedPositions != null) {
                deletelistener.onPositionSelected(selectedPositions.size());
            }
        }
    }

    /**
     * Matching rows are gathered first and removed afterwards, because removing from an ArrayList
     * inside its own for-each loop throws ConcurrentModificationException. The selection is
     * untouched, since local rows are never selected, and the listener is not called.
     */
    public void removeLocalRecordListData() {
        if (recordDataList == null) {
            return;
        }
        List<AdapterRecordDataInfo> tempList = new ArrayList<AdapterRecordDataInfo>();
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordDataList) {
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord) {
                tempList.add(adapterRecordDataInfo);
            }
        }
        recordDataList.removeAll(tempList);
        resetLocalRecordCount();
        notifyDataSetChanged();
    }

    /**
     * Same pattern as the local removal, for private cloud rows; only the private counter is
     * reset.
     */
    public void removePrivateRecordListData() {
        if (recordDataList == null) {
            return;
        }
        List<AdapterRecordDataInfo> tempList = new ArrayList<AdapterRecordDataInfo>();
        for (AdapterRecordDataInfo adapterRecordDataInfo : recordDataList) {
            if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord) {
                tempList.add(adapterRecordDataInfo);
            }
        }
        recordDataList.removeAll(tempList);
        resetPrivateRecordCount();
        notifyDataSetChanged();
    }

    public boolean isSelectMode() {
        return mSelecting;
    }

    /**
     * Null outside the list's range, which getView and the toggle methods rely on to bail out.
     */
    @Override
    public RecordInfo getItem(int position) {
        RecordInfo result = null;
        if (recordDataList == null || position >= recordDataList.size() || position < 0) {
            return result;
        }
        return recordDataList.get(position).getRecordInfo();
    }

    /**
     * 获取本地录像总数
     */
    public int getLocalRecordCount() {
        return localRecordCount;
    }

    /**
     * 获取私有云录像总数
     */
    public int getPrivateRecordCount() {
        return privateRecordCount;
    }

    /**
     * 获取公有云录像总数
     */
    public int getPublicRecordCount() {
        return publicRecordCount;
    }

    /**
     * For each selected uuid, adds the first public cloud row with that uuid; uuids with no
     * matching row are skipped. The result follows HashMap key order, not list order.
     */
    public ArrayList<RecordInfo> getDeletedRecordList() {
        if (recordDataList == null || selectedPositions == null) {
            return new ArrayList<RecordInfo>();
        }

        ArrayList<RecordInfo> result = new ArrayList<RecordInfo>();

        for (String uuid : selectedPositions.keySet()) {
            for (AdapterRecordDataInfo adapterRecordDataInfo : recordDataList) {
                if (adapterRecordDataInfo.getDataType() == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
                    if (uuid.equals(adapterRecordDataInfo.getRecordInfo().getUuid())) {
                        result.add(adapterRecordDataInfo.getRecordInfo());
                        break;
                    } else {
                        continue;
                    }
                }
            }

        }

        return result;
    }

    /**
     * Ids are just positions, so they change whenever rows are added or removed ahead of a row.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Cached in each header view's tag; headerContainer is filled only for the public cloud
     * layout.
     */
    static class HeaderHolder {
        TextView headerText;
        RelativeLayout headerContainer;
    }

    static class ViewHolder {
        RelativeLayout container;
        TextView timeText;
        TextView durationText;
        ImageView selectedIcon;
        ImageView markIcon;
        RatioImageView thumbnail;
        View selectionBackground;
    }

    // ---- Names the record list screens use. The list fills section by section (device
    // records, then private cloud, then public cloud); a section counts as reached once its
    // header is added, even when it turns out empty.

    /** True when the list holds no record at all; see hasNoRecords. */
    public boolean isRecordListEmpty() {
        return hasNoRecords();
    }

    /**
     * Only stored and returned here; clear sets it back to true.
     */
    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public boolean hasMore() {
        return hasMore;
    }

    /** See setRecordDeleteListener. */
    public void setListener(AlarmRecordAdapterListener listener) {
        setRecordDeleteListener(listener);
    }

    /**
     * Adds no row. It marks the section as reached and sets the last type, which decides the
     * layout of headers inflated from now on.
     */
    public void addLocalHeader() {
        localStarted = true;
        lastAdapterRecordDataType = AdapterRecordDataInfo.AdapterRecordDataType.LocalRecord;
        notifyDataSetChanged();
    }

    public void addPrivateCloudHeader() {
        privateStarted = true;
        lastAdapterRecordDataType = AdapterRecordDataInfo.AdapterRecordDataType.PrivateCloudRecord;
        notifyDataSetChanged();
    }

    public void addPublicCloudHeader() {
        publicStarted = true;
        lastAdapterRecordDataType = AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord;
        notifyDataSetChanged();
    }

    /**
     * True once the local header was added, even if no local record came, or whenever the local
     * counter is non-zero.
     */
    public boolean hasLocalRecords() {
        return localStarted || !isNoLocal();
    }

    public boolean hasPrivateCloudRecords() {
        return privateStarted || !isNoPrivate();
    }

    public boolean hasPublicCloudRecords() {
        return publicStarted || !isNoPublic();
    }

    /** The list has reached its public cloud section, the last one. */
    public boolean isPublicCloudPhase() {
        return lastAdapterRecordDataType == AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord;
    }

    /** See addData. */
    public void addRecords(List<RecordInfo> infos, AdapterRecordDataInfo.AdapterRecordDataType type) {
        addData(infos, type);
    }

    public int getPrivateCloudRecordCount() {
        return getPrivateRecordCount();
    }

    public int getPublicCloudRecordCount() {
        return getPublicRecordCount();
    }

    /** An empty section: the listener hears that nothing can be selected or deleted. */
    public void showEmptyView() {
        if (deletelistener != null) {
            deletelistener.onNoPublicRecordsChanged(getPublicRecordCount() == 0);
            deletelistener.onSelectAllChanged(hasNoRecords());
        }
        notifyDataSetChanged();
    }

    /** Selects or unselects the public cloud record at this position. */
    public void toggleSelected(int position) {
        RecordInfo info = getItem(position);
        if (info == null || info.getUuid() == null
                || getAdapterRecordData(position).getDataType() != AdapterRecordDataInfo.AdapterRecordDataType.PublicCloudRecord) {
            return;
        }
        if (isSelectedItem(info.getUuid())) {
            selectedPositions.remove(info.getUuid());
            mSelectedAll = false;
        } else {
            selectedPositions.put(info.getUuid(), true);
        }
        mSelectedAll = selectedPositions.size() >= getPublicRecordCount();
        if (deletelistener != null) {
            deletelistener.onPositionSelected(selectedPositions.size());
            deletelistener.onAllSelectedChanged(mSelectedAll);
        }
        notifyDataSetChanged();
    }

    /** See isSelected. */
    public boolean hasSelected() {
        return isSelected();
    }

    /** The selected public cloud records; see getDeletedRecordList. */
    public ArrayList<RecordInfo> getSelectedRecords() {
        return getDeletedRecordList();
    }

    /** See setSelecting. */
    public void setSelectMode(boolean selecting) {
        setSelecting(selecting);
    }

    /** Empties the list and forgets its sections; see delAll. */
    public void clear() {
        delAll();
        hasMore = true;
        localStarted = false;
        privateStarted = false;
        publicStarted = false;
        lastAdapterRecordDataType = null;
    }

    /** Marks the record downloaded and redraws; see onRecordDownLoadFinished. */
    public void updateDownloadState(long recordId) {
        // onRecordDownLoadFinished does not redraw by itself, so the redraw here is what shows the
        // downloaded mark.
        onRecordDownLoadFinished(recordId);
        notifyDataSetChanged();
    }

    /** Picks up a renamed device and redraws; see notifyDeviceNameChange. */
    public void refresh() {
        // Once the name is reloaded, public cloud rows see a different name tag on their next bind
        // and load their thumbnails again.
        notifyDeviceNameChange();
        notifyDataSetChanged();
    }
}
