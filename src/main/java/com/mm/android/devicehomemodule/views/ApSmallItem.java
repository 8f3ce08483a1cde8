/*
 * Shows one access point as a small tile with a 16:9 thumbnail and a settings button, sized to fit
 * three across the screen. A caller calls bind for each item. bind stores the data, sizes the
 * thumbnail and sets the button margins from the screen width and a layout mode. It then hands the
 * text and image views to DeviceHomeHelper to fill. A tap on the settings view reaches the
 * MoreActionListener with the stored position.
 */
package com.mm.android.devicehomemodule.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.resources.LayoutIds;
import app.resources.StringIds;

import com.mm.android.devicehomemodule.helper.DeviceHomeHelper;
import com.mm.android.mobilecommon.entity.device.DHAp;
import com.mm.android.mobilecommon.utils.ClickUtils;

public class ApSmallItem extends LinearLayout implements View.OnClickListener {

    private View settingsView;
    private TextView nameText;
    private TextView statusText;
    private TextView typeText;
    private ImageView thumbnailImage;
    private View thumbnailContainer;

    protected MoreActionListener itemClickListener;
    private DHAp apInfo;
    /**
     * Position reported to the listener on a settings tap; bind fills it from its childIndex
     * argument.
     */
    protected int position = 0;
    protected int childIndex = 0;

    public ApSmallItem(Context context) {
        super(context);
        initView(context);
    }

    public ApSmallItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ApSmallItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(LayoutIds.ap_small_item, this);
        findViews();
    }

    /**
     * A null argument keeps the previously bound access point, so a recycled item would still show
     * its old data.
     */
    private void setApInfo(DHAp apInfo) {

        if (apInfo != null) {
            this.apInfo = apInfo;
        }
    }

    private void findViews() {
        settingsView = findViewById(StringIds.ap_settings_view);
        nameText = findViewById(StringIds.ap_name_text);
        statusText = findViewById(StringIds.ap_status_text);
        typeText = findViewById(StringIds.ap_type_text);
        thumbnailImage = findViewById(StringIds.ap_thumbnail_image);
        thumbnailContainer = findViewById(StringIds.ap_thumbnail_container);
        // Only the settings view gets this listener, so onClick only sees taps on it.
        settingsView.setOnClickListener(this);
    }

    /**
     * Example, if dp2px gives 90, 240, 45 and 30 px for 30, 80, 15 and 10 dp on a 1080 px screen:
     * containerWidth = 330, width = 280, offset = 330 - 280 - 45 = 5, rightOffset = 30 - 5 = 25,
     * height = 280 * 9 / 16 = 157.
     */
    private void setLayoutParam(int layoutMode) {

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int containerWidth = (screenWidth - ClickUtils.dp2px(getContext(), 30)) / 3;
        int width = (screenWidth - ClickUtils.dp2px(getContext(), 80)) / 3;

        int offset = containerWidth - width - ClickUtils.dp2px(getContext(), 15);
        int rightOffset = ClickUtils.dp2px(getContext(), 10) - offset;

        // On narrow screens either offset can go negative, and then the method returns early. The
        // thumbnail size and margins keep whatever they had before.
        if (offset < 0 || rightOffset < 0) {
            return;
        }

        // 16:9 thumbnail
        int height = width * 9 / 16;

        ViewGroup.LayoutParams params = thumbnailContainer.getLayoutParams();
        // Writes the layout params only when the size differs, which avoids a needless relayout
        // when a recycled item is rebound.
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            thumbnailContainer.setLayoutParams(params);
        }


        // Margins are given in setMargins' argument order. Mode 0 uses a fixed 15 dp on one side
        // and offset on the other. Mode 1 uses rightOffset on both sides. Any other mode mirrors
        // mode 0.
        if (layoutMode == 0) {
            ClickUtils.setMargins(settingsView, ClickUtils.dp2px(getContext(), 15),
                    ClickUtils.dp2px(getContext(), 5), offset, ClickUtils.dp2px(getContext(), 5));
        } else if (layoutMode == 1) {
            ClickUtils.setMargins(settingsView, rightOffset,
                    ClickUtils.dp2px(getContext(), 5), rightOffset, ClickUtils.dp2px(getContext(), 5));
        } else {
            ClickUtils.setMargins(settingsView, offset,
                    ClickUtils.dp2px(getContext(), 5), ClickUtils.dp2px(getContext(), 15), ClickUtils.dp2px(getContext(), 5));
        }

    }

    public void bind(DHAp apInfo, int childIndex, MoreActionListener itemClickListener, int layoutMode) {

        setApInfo(apInfo);
        setLayoutParam(layoutMode);
        setPosition(childIndex);
        setItemClickListener(itemClickListener);

        // Uses this.apInfo rather than the argument, so a null argument binds the status of the
        // previous access point.
        DeviceHomeHelper.bindApStatus(getContext(), this.apInfo, nameText, statusText, typeText, thumbnailImage);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener == null) {
            return;
        }

        // Drops a tap that ClickUtils sees as a rapid repeat, so one action is not fired twice.
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        int id = v.getId();
        if (id == StringIds.ap_settings_view) {
            itemClickListener.onChannelAction(position, DeviceHomeHelper.ClickType.AP_SETTINGS);
        }
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;

    }

    public void setItemClickListener(MoreActionListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setPosition(int position) {
        this.position = position;
    }

}
