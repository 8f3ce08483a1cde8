/*
 * Renders smart-lock snap keys with a name, the key value, a status icon and colour, and a
 * timestamp. convert asks getSnapKeyTime for the UTC string that fits the key's status, parses it,
 * shifts it by the device time-zone offset and formats it for display. Row taps are forwarded by
 * position to an optional listener supplied through setListener.
 */
package com.mm.android.devicemodule.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.ColorIds;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.mobilecommon.base.adapter.BaseListAdapter;
import com.mm.android.mobilecommon.common.ViewHolder;
import com.mm.android.mobilecommon.entity.SmartLockSnapKeyInfo;
import com.mm.android.mobilecommon.utils.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class SnapKeyAdapter2 extends BaseListAdapter<SmartLockSnapKeyInfo> {
    /**
     * Display pattern with a two-digit year and 24-hour clock, used for every row's time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    private OnSnapKeyClickListener listener;

    public SnapKeyAdapter2(List<SmartLockSnapKeyInfo> keys, Context context) {
        super(LayoutRes.snap_key_item, keys, context);
    }

    @Override
    public void convert(ViewHolder viewHolder, SmartLockSnapKeyInfo keyInfo, int position, ViewGroup parent) {
        final RelativeLayout layout = (RelativeLayout) viewHolder.findView(IdRes.snap_key_layout);
        TextView nameText = (TextView) viewHolder.findView(IdRes.snap_key_name);
        TextView timeText = (TextView) viewHolder.findView(IdRes.snap_key_time);
        TextView keyText = (TextView) viewHolder.findView(IdRes.snap_key_value);
        ImageView iconImage = (ImageView) viewHolder.findView(IdRes.snap_key_status_icon);
        // The views are looked up before this check, but a null item leaves their contents
        // unchanged.
        if (keyInfo == null) {
            return;
        }
        nameText.setText(keyInfo.getName());
        String timeString = getSnapKeyTime(keyInfo);
        // An empty string, from an unmatched status or a null item, yields a blank time instead of
        // a parse.
        if (!TextUtils.isEmpty(timeString)) {
            // The quoted 'Z' is matched as plain text, not read as a zone, so the offset below
            // supplies the shift.
            Date mDate = DateUtils.parse(timeString, "yyyyMMdd'T'HHmmss'Z'");
            // The offset is multiplied by 1000 below, so it is treated as seconds. For example,
            // 28800 adds 28,800,000 ms, which is eight hours, to the parsed time.
            long deviceTimeZone = DateUtils.getTimeZoneOffset();
            long updateTime = mDate.getTime() + deviceTimeZone * 1000;
            Date date = new Date(updateTime);
            timeText.setText(dateFormat.format(date));
        } else {
            timeText.setText("");
        }
        // Both values stay 0 if the status matches none of the three cases below.
        int iconRef = 0;
        int color = 0;
        if (keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed) {
            iconRef = DrawableRes.snap_key_not_used;
            color = ColorIds.snap_key_not_used_color;
        }else if(keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed){
            iconRef = DrawableRes.snap_key_used;
            color = ColorIds.snap_key_used_color;
        }else if(keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed){
            iconRef = DrawableRes.snap_key_failed;
            color = ColorIds.snap_key_failed_color;
        }
        keyText.setText(keyInfo.getSnapKey());
        keyText.setTextColor(context.getResources().getColor(color));
        iconImage.setImageResource(iconRef);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    // This is the row index captured for this bind, so a reused row reports its
                    // current position.
                    listener.onSnapKeyClick(position);
                }
            }
        });
    }

    /**
     * Chooses which time to show. An unused key uses its creation time, a used or failed key uses
     * its event time, and a null item or any other status yields an empty string.
     */
    public String getSnapKeyTime(SmartLockSnapKeyInfo keyInfo){
        if(keyInfo == null){
            return "";
        }
        if(keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.notUsed){
            //未使用获取创建时间
            return keyInfo.getCreateUtcTime();
        }else if(keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.failed){
            //失败获取具体时间
            return keyInfo.getUtcTime();
        }else if(keyInfo.getStatus() == SmartLockSnapKeyInfo.SnapKeyStatus.bUsed){
            //使用过获取具体时间
            return keyInfo.getUtcTime();
        }
        return "";
    }

    public interface OnSnapKeyClickListener{
        void onSnapKeyClick(int position);
    }

    /**
     * Optional. With no listener set, row taps do nothing.
     */
    public void setListener(OnSnapKeyClickListener listener) {
        this.listener = listener;
    }
}
