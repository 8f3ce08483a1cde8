/*
 * Shows the cloud records in a list and opens a tapped one in the play screen. onCreate builds the
 * title, the empty placeholder and the list, then loadRecords hands the shared records list and a
 * handler to the time-line provider. The handler's reply either refreshes the adapter or shows the
 * placeholder with an icon and text. A tap turns its record into play-screen extras routed through
 * ARouter, and onDestroy cancels the pending load handler.
 */
package com.mm.android.timelinemodule;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.provider.ProviderLocator;
import app.resource.ErrorCodeHelper;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.BaseHandler;
import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.utils.DateUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.timelinemodule.provider.TimeLineProvider;
import com.mm.android.yale.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The cloud album: the cloud records of the account's devices, newest first, one row per record
 * (channel name and start time). A row plays its record in the play screen.
 */
@Route(path = "/TimeLineModule/activity/TimeLineListActivity")
public class TimeLineListActivity extends BaseFragmentActivity implements CommonTitle.OnTitleClickListener, AdapterView.OnItemClickListener {

    /**
     * One list is shared by the adapter and the load call. The load call is given this same
     * instance, so both must keep using this one object.
     */
    private final List<RecordInfo> records = new ArrayList<>();
    private RecordAdapter adapter;
    private View emptyLayout;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Kept in a field so onDestroy can cancel the load still in flight.
     */
    private BaseHandler loadHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timeline_list);
        CommonTitle title = findViewById(R.id.timeline_title);
        title.initView(R.drawable.title_back, 0, R.string.timeline_title);
        title.setOnTitleClickListener(this);
        emptyLayout = findViewById(R.id.timeline_empty_layout);
        emptyImage = findViewById(R.id.timeline_empty_image);
        emptyText = findViewById(R.id.timeline_empty_text);
        ListView listView = findViewById(R.id.timeline_list);
        adapter = new RecordAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs last because the reply touches the adapter and the empty views, which must exist by
        // then.
        loadRecords();
    }

    private void loadRecords() {
        // Both reply paths below hide this loading view again.
        showLoading(R.layout.loading_layout);
        loadHandler = new BaseHandler() {
            @Override
            public void processMessage(Message msg) {
                hideLoadingDialog();
                // what 1 means the list was filled. Any other value is shown as an error whose
                // code is in arg1.
                if (msg.what == 1) {
                    adapter.notifyDataSetChanged();
                    // A successful load that returns no records shows the no-data placeholder
                    // rather than an error.
                    if (records.isEmpty()) {
                        showEmpty(R.drawable.empty_icon, R.string.noData);
                    } else {
                        // Hides the placeholder so only the list shows.
                        emptyLayout.setVisibility(View.GONE);
                    }
                } else {
                    showEmpty(R.drawable.error_icon, ErrorCodeHelper.getErrorStringId(msg.arg1));
                }
            }

            @Override
            public void handleError(Message msg) {
                hideLoadingDialog();
                showEmpty(R.drawable.error_icon, ErrorCodeHelper.getErrorStringId(msg.arg1));
            }
        };
        // The provider receives the list itself and the handler. Results arrive only through the
        // handler callbacks above.
        ProviderLocator.getTimeLineProvider().loadPushCenter(records, loadHandler);
    }

    /**
     * Used by the no-data, error-reply and handleError paths. Both image and text are set on each
     * call, so a later call replaces an earlier one.
     */
    private void showEmpty(int imageId, int textId) {
        emptyLayout.setVisibility(View.VISIBLE);
        emptyImage.setBackgroundResource(imageId);
        emptyText.setText(textId);
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            finish();
        }
    }

    /** Opens the record in the play screen, with the extras the record list of the play module sends. */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        RecordInfo item = adapter.getItem(position);
        // The play screen receives the start time twice: inside the record, and as this Calendar
        // built from the same milliseconds.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(item.getStartTime());
        // The channel may be missing from the device cache. In that case CHANNEL_UUID is sent as
        // null rather than the tap failing.
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(item.getDeviceSnCode(), item.getChannelIndex());
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_RECORD_PLAY_BACK", true);
        bundle.putSerializable("MediaPlayBackRecordItem", item);
        bundle.putSerializable("REMOVE_PUBLIC_RECORD_CALENDAR", calendar);
        bundle.putString("CHANNEL_UUID", channel != null ? channel.getUuid() : null);
        ARouter.getInstance().build("/playModule/activity/MediaPlayActivity").with(bundle).navigation(this);
    }

    @Override
    protected void onDestroy() {
        if (loadHandler != null) {
            loadHandler.cancel();
        }
        super.onDestroy();
    }

    /**
     * Reads the activity's records list directly, so notifyDataSetChanged after the list is
     * refilled is enough to redraw it.
     */
    private class RecordAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public RecordInfo getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are positions, so they change whenever the list is refilled.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when the ListView offers no recycled one to reuse.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timeline_record, parent, false);
            }
            // The name comes from TimeLineProvider.getRecordName: the channel name, else the
            // device name, else the serial number.
            RecordInfo record = getItem(position);
            ((TextView) convertView.findViewById(R.id.timeline_record_name)).setText(TimeLineProvider.getRecordName(record));
            ((TextView) convertView.findViewById(R.id.timeline_record_time)).setText(DateUtils.formatDateTime(record.getStartTime()));
            return convertView;
        }
    }
}
