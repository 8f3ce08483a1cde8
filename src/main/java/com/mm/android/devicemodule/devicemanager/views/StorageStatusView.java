/*
 * Shows one storage device's type, status, total and used space, and a usage bar, all inflated
 * from one layout in the two-argument constructor. updateSpace formats both values through
 * StorageSizeUtils, appends "G" to each, and sets the bar to the used percentage. setStorageStatus
 * maps a status string to a label and colour by comparing it case-insensitively with SdcardStatus
 * names. The check icon is hidden in every branch except normal, which leaves it as it was.
 */
package com.mm.android.devicemodule.devicemanager.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.StorageSizeUtils;

/**
 *  <p>description：存储状态View</p>
 */
public class StorageStatusView extends LinearLayout {
    private TextView storageTypeText;//存储类型
    private TextView statusTextView;//“存储状态”
    private TextView statusText;//“正常” “异常”等
    private TextView totalSpaceText;//总大小
    private TextView usedSpaceText;//使用大小
    private ProgressBar usageProgressBar;//进度条
    private RelativeLayout statusLayout;//存储状态布局（“存储状态”、“正常” “异常”等）

    public StorageStatusView(Context context) {
        super(context);
    }

    public StorageStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_storage_status, this);
        initViews();
    }

    private void initViews() {
        storageTypeText = findViewById(R.id.storage_type_text);
        statusTextView = findViewById(R.id.storage_status_textView);
        statusText = findViewById(R.id.storage_status_text);
        totalSpaceText = findViewById(R.id.total_space_text);
        usedSpaceText = findViewById(R.id.used_space_text);
        usageProgressBar = findViewById(R.id.storage_usage_progress);
        statusLayout = findViewById(R.id.storage_status);
    }

    /**
     * 更新空间信息
     * @param totalSpace 总大小
     * @param useSpace 已使用大小
     */
    public void updateSpace(long totalSpace, long useSpace) {
        // The setters append "G" to whatever string formatSize returns.
        setTotalSpace(StorageSizeUtils.formatSize(totalSpace));
        setUsedSpace(StorageSizeUtils.formatSize(useSpace));
        updateProgress(totalSpace, useSpace);
    }

    /**
     * 设置已使用空间
     * @param usedSpace 已使用大小。单位：G
     */
    public void setUsedSpace(String usedSpace) {
        if (usedSpaceText == null) {
            return;
        }
        usedSpaceText.setText(usedSpace + "G");
    }

    /**
     * 更新进度
     * @param totalSpace 总空间
     * @param useSpace 已使用空间
     */
    public void updateProgress(long totalSpace ,long useSpace) {
        if (usageProgressBar != null && totalSpace != 0) {
            // Float division keeps the fraction before scaling, then truncates; e.g. 3 used of 8
            // total gives 0.375 * 100 = 37. A zero total skips the update and keeps the previous
            // value.
            int progress = (int) ((useSpace / (float) totalSpace) *100);
            usageProgressBar.setProgress(progress);
        }
    }

    /**
     * 设置总共大小
     * @param totalSpace 总共大小 单位：G
     *
     */
    public void setTotalSpace(String totalSpace) {
        if (totalSpaceText == null) {
            return;
        }
        totalSpaceText.setText(totalSpace + "G");
    }


    /**
     * 设置存储类型
     */
    public void setStorageType(int storageType) {
        if (storageTypeText != null && storageType > 0) {
            // This is TextView.setText(int), so the value is read as a string resource id; zero or
            // negative values leave the text unchanged.
            storageTypeText.setText(storageType);
        }
    }

    /**
     * 设置存储状态
     * @param status 存储状态 （正常、异常等）
     */
    public void setStorageStatus(String status) {
        if (statusText != null && status != null) {
            // The caption is shown first; the unknown-status branch hides it again.
            setStorageStatusTextVisible(true);
            if (DHDevice.SdcardStatus.normal.name().equalsIgnoreCase(status)) {//正常
                statusText.setText(R.string.device_sdcard_status_normal);
                statusText.setTextColor(getResources().getColor(R.color.storage_status_normal_color));
            }else if (DHDevice.SdcardStatus.abnormal.name().equalsIgnoreCase(status)) {//异常
                statusText.setText(R.string.device_sdcard_status_abnormal);
                statusText.setTextColor(getResources().getColor(R.color.storage_status_abnormal_color));
                findViewById(R.id.storage_status_check_iv).setVisibility(GONE);
            }else if (DHDevice.SdcardStatus.recovering.name().equalsIgnoreCase(status)) {//恢复中
                statusText.setText(R.string.device_sdcard_status_recovering);
                statusText.setTextColor(getResources().getColor(R.color.storage_status_normal_color));
                findViewById(R.id.storage_status_check_iv).setVisibility(GONE);
            }else {//未知类型
                // Unrecognised values are shown as given, while the caption is hidden and its
                // drawables cleared.
                statusText.setText(status);
                setStorageStatusTextVisible(false);
                findViewById(R.id.storage_status_check_iv).setVisibility(GONE);
            }
        }
    }

    /**
     * 展示、消失、存储状态布局
     * @param visible 是否展示
     */
    public void setStorageStatusLayoutVisible(boolean visible) {
        // Uses statusLayout without a null check, so the inflated layout must already exist.
        statusLayout.setVisibility(visible ? VISIBLE : GONE);
    }


    /**
     * 展示、消失、存储状态文字
     * @param visible 是否展示
     */
    public void setStorageStatusTextVisible(boolean visible) {
        statusTextView.setVisibility(visible ? VISIBLE : GONE);
        if (!visible) {//状态文字隐藏，异常图标也隐藏
            // When the caption is hidden, any icon on the status text is cleared as well.
            statusText.setCompoundDrawables(null, null, null, null);
        }
    }
}
