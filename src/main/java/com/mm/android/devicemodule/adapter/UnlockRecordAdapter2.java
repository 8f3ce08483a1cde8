/*
 * A RecyclerView adapter for a lock's unlock history, where each row shows a name, a key-type
 * label with an icon, and the local time. onCreateViewHolder inflates rows into RecordViewHolder,
 * and onBindViewHolder fills them, mapping the key type to string and drawable resources. The
 * record list is the caller's own list, held by reference. addRecords, clearRecords and
 * replaceRecords change it in place without notifying the RecyclerView, so callers must request a
 * refresh afterwards.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.mobilecommon.entity.things.UnlockRecordInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class UnlockRecordAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Stored, not copied, so changes made here appear in the caller's list and the reverse. It
     * must also be a list that supports addAll and clear.
     */
    private List<UnlockRecordInfo> records;
    private Context context;
    /**
     * Display pattern with a two-digit year, applied after the record's local time is parsed.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");

    public UnlockRecordAdapter2(Context context, List<UnlockRecordInfo> records) {
        this.context = context;
        this.records = records;
    }

    public void addRecords(List<UnlockRecordInfo> records) {
        this.records.addAll(records);
    }

    public void clearRecords(){
        this.records.clear();
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Keeps the four views of a row so each bind can reuse them without looking them up again.
     */
    static class RecordViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout layout;
        TextView nameText;
        TextView typeText;
        TextView timeText;

        public RecordViewHolder(View view) {
            super(view);
            bindViews(view);
        }

        private void bindViews(View view){
            layout = view.findViewById(IdRes.unlock_record_layout);
            nameText = view.findViewById(IdRes.unlock_record_name);
            typeText = view.findViewById(IdRes.unlock_record_type);
            timeText = view.findViewById(IdRes.unlock_record_time);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        RecordViewHolder recordViewHolder = (RecordViewHolder) holder;
        // Skips a bind whose position lies beyond the list, for example after the list was cleared
        // without a notify.
        if(records.size()<=position){
            return;
        }
        // Only the first row gets a 10 dp top margin. Others are reset to 0 because a holder that
        // showed row 0 can be reused elsewhere.
        if (position == 0) {
            int margin = ClickUtils.dp2px(context, 10.0F);
            ClickUtils.setMargins(recordViewHolder.layout, 0, margin, 0, 0);
        } else {
            ClickUtils.setMargins(recordViewHolder.layout, 0, 0, 0, 0);
        }
        final UnlockRecordInfo recordInfo = records.get(position);
        recordViewHolder.nameText.setText(recordInfo.getName());
        recordViewHolder.typeText.setText(getKeyTypeLabelRes(recordInfo.getType()));
        recordViewHolder.typeText.setCompoundDrawablesWithIntrinsicBounds(getKeyTypeIconRes(recordInfo.getType()), 0, 0, 0);
        // The pattern has no zone part and no offset is added, so the shown time keeps the same
        // clock values as the stored string.
        Date mDate = DateUtils.parse(recordInfo.getLocalTime(), "yyyyMMdd'T'HHmmss");
        long updateTime = mDate.getTime();
        Date date = new Date(updateTime);
        recordViewHolder.timeText.setText(dateFormat.format(date));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while the RecyclerView attaches it itself.
        Context context = parent.getContext();
        if (context != null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View item = inflater.inflate(LayoutRes.unlock_record_item, parent, false);
            RecyclerView.ViewHolder viewHolder = new RecordViewHolder(item);
            return viewHolder;
        } else {
            return null;
        }
    }

    /**
     * Snapkey and card share the card icon, and any type not listed falls back to the password
     * icon.
     */
    public int getKeyTypeIconRes(UnlockRecordInfo.KeyType keyType){
        switch (keyType){
            case face:
                return DrawableRes.unlock_type_face;
            case fingerPrint:
                return DrawableRes.unlock_type_fingerprint;
            case snapkey:
                return DrawableRes.unlock_type_card;
            case card:
                return DrawableRes.unlock_type_card;
            case password:
                return DrawableRes.unlock_type_password;
            default:
                return DrawableRes.unlock_type_password;
        }
    }

    /**
     * Unlike the icon mapping, a type not listed falls back to the card label.
     */
    public int getKeyTypeLabelRes(UnlockRecordInfo.KeyType keyType){
        switch (keyType){
            case face:
                return StringRes.unlock_type_face;
            case fingerPrint:
                return StringRes.unlock_type_fingerprint;
            case snapkey:
                return StringRes.unlock_type_snapkey;
            case card:
                return StringRes.unlock_type_card;
            case password:
                return StringRes.unlock_type_password;
            default:
                return StringRes.unlock_type_card;
        }
    }

    public void replaceRecords(List<UnlockRecordInfo> newRecords){
        // The identity check matters here: if newRecords were the same list, clearing it first
        // would empty it, and addAll would then add nothing.
        if(newRecords != records){
            clearRecords();
            addRecords(newRecords);
        }
    }
}
