/*
 * Download panel for a record: a center state button with an icon and a label, a cancel button, a
 * hint line, and a 0 to 100 progress bar with an "x.xxMB/y.yyMB" size text. An int state from 0 to
 * 4 drives both the look of the center button, through setCenterStateByStateId, and what a tap on
 * it reports to the DownloadActionListener. Public methods set the state and then reset or update
 * the progress. totalBytes is kept in a field so that later progress updates can print the total.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.provider.ProviderLocator;

import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;

import java.text.DecimalFormat;

public class DownloadProgressBar extends RelativeLayout implements View.OnClickListener{

    public interface DownloadActionListener {
        void onStartClick();

        void onPauseClick();

        void onRetryClick();

        void onCancelClick();
    }

    private RelativeLayout stateButton;
    private ImageView stateIcon;
    private TextView stateLabel;
    private ImageView cancelButton;
    private TextView hintText;
    private ProgressBar progressBar;
    private TextView progressText;

    private DownloadActionListener downloadListener;
    /**
     * Set to 0 by resetState, 1 by setStatePaused, 2 by startDownloading and setStateResumed, 3 by
     * setStateFailed, and 4 by showCompleted and showProgressWithTotal.
     */
    private int state = 0;
    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");  //double格式化格式
    /**
     * Stays 0 until showCompleted or showProgressWithTotal sets it, so sizes print over 0.00MB
     * before then.
     */
    private long totalBytes = 0;

    public DownloadProgressBar(Context context) {
        this(context, null);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.download_progress_bar, this);
        initViews();
        setClickListeners();
    }

    private void setClickListeners() {
        stateButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    private void initViews() {
        stateButton = this.findViewById(PlayModuleResourceIds.state_button);
        stateIcon = this.findViewById(PlayModuleResourceIds.state_icon);
        stateLabel = this.findViewById(PlayModuleResourceIds.state_label);
        cancelButton = this.findViewById(PlayModuleResourceIds.cancel_button);
        hintText = this.findViewById(PlayModuleResourceIds.hint_text);
        progressBar = this.findViewById(PlayModuleResourceIds.download_progress_bar);
        progressText = this.findViewById(PlayModuleResourceIds.progress_text);

        state = 0;
        setCenterStateByStateId(state);
        // Progress is kept in percent, matching the percent * 100 in updateProgress.
        progressBar.setMax(100);
    }

    private void showStartState(long totalBytes) {
        // While the state icon is on screen, the progress and hint are left as they are.
        if(stateIcon.isShown())
            return;

        progressBar.setProgress(0);
        // Every caller passes this field itself, so the assignment keeps the stored total.
        this.totalBytes = totalBytes;
        updateSizeText(0, totalBytes);
        hintText.setText(PlayModuleResourceIds2.empty_hint);
    }

    private void resetProgress(long totalBytes) {
        progressBar.setProgress(0);
        this.totalBytes = totalBytes;
        updateSizeText(0, totalBytes);
    }

    private void updateSizeText(long currentBytes, long totalBytes){
        // Converts bytes to MB with two decimals: 1572864 of 10485760 bytes prints
        // "1.50MB/10.00MB".
        String sizeText = decimalFormat.format(currentBytes/1024d/1024d) +"MB/" +
                decimalFormat.format(totalBytes/1024d/1024d) + "MB";
        progressText.setText(sizeText);
    }

    private void setCenterStateByStateId(int stateId) {
        // Queried on each state change. When it returns true, the text label is hidden in every
        // state.
        boolean isPlatPhone = ProviderLocator.getInstance().isPlatPhone();
        // The icon level comes from the field, not from the parameter; every caller assigns the
        // field before passing it.
        stateIcon.setImageLevel(state);
        if (stateId == 0) {
            stateButton.setVisibility(VISIBLE);
            stateLabel.setText(PlayModuleResourceIds2.state_label_none);
            stateLabel.setTextColor(getResources().getColor(ColorIds.label_color_none));
        } else if (stateId == 1) {
            stateButton.setVisibility(VISIBLE);
            stateLabel.setText(PlayModuleResourceIds2.state_label_paused);
            stateLabel.setTextColor(getResources().getColor(ColorIds.label_color_paused));
        } else if (stateId == 2) {
            stateButton.setVisibility(VISIBLE);
            stateLabel.setText(PlayModuleResourceIds2.state_label_downloading);
            stateLabel.setTextColor(getResources().getColor(ColorIds.label_color_highlight));
        } else if (stateId == 3) {
            stateButton.setVisibility(VISIBLE);
            stateLabel.setText(PlayModuleResourceIds2.state_label_error);
            stateLabel.setTextColor(getResources().getColor(ColorIds.label_color_highlight));
        } else if (stateId == 4) {
            // State 4 hides the center button. The label color is not set here, so it keeps the
            // previous state's color.
            stateButton.setVisibility(GONE);
            stateLabel.setText(PlayModuleResourceIds2.state_label_none);
        }

        if(isPlatPhone){
            stateLabel.setVisibility(GONE);
        }else{
            stateLabel.setVisibility(VISIBLE);
        }
    }

    public void startDownloading(){
        state = 2;
        setCenterStateByStateId(state);
        showStartState(totalBytes);
    }

    public void setStatePaused(){
        state = 1;
        setCenterStateByStateId(state);
        showStartState(totalBytes);
    }

    public void setStateResumed(){
        state = 2;
        setCenterStateByStateId(state);
        showStartState(totalBytes);
    }

    public void setStateFailed(){
        state = 3;
        setCenterStateByStateId(state);
        showStartState(totalBytes);
    }

    public void showPreparing(){
        hintText.setText(PlayModuleResourceIds2.preparing_hint);
    }

    public void resetState() {
        state = 0;
        setCenterStateByStateId(state);
        showStartState(totalBytes);
    }

    public void showCompleted(long totalBytes){
        state = 4;
        setCenterStateByStateId(state);
        showEmptyHint();
        // Progress drops to 0, with 0.00MB shown over the new total.
        resetProgress(totalBytes);
    }

    public void updateProgress(long currentBytes, float percent){
        // While the state icon is shown, the whole update is skipped, including the size text.
        if(stateIcon.isShown()){
            return;
        }

        // percent is a fraction: 0.456 becomes progress 45, because the int cast truncates.
        progressBar.setProgress((int) (percent * 100));
        updateSizeText(currentBytes, totalBytes);

        // Any fraction above 0.0001 shows the preparing hint; 0 shows the empty hint.
        if (percent - 0f > 0.0001) {
            showPreparing();
        } else {
            showEmptyHint();
        }
    }

    public void showProgressWithTotal(long currentBytes, float percent, long totalBytes){
        state = 4;
        setCenterStateByStateId(state);

        if(percent - 0f > 0.0001){
            showPreparing();
        }else{
            showEmptyHint();
        }
        // The total must be stored before updateProgress, which prints the field rather than a
        // parameter. If updateProgress returns early, the hint set just above remains.
        this.totalBytes = totalBytes;
        updateProgress(currentBytes, percent);
    }

    public void showEmptyHint(){
        hintText.setText(PlayModuleResourceIds2.empty_hint);
    }

    @Override
    public void onClick(View v) {
        if(downloadListener == null)
            return;

        int id = v.getId();
        // The result of a tap depends on state: 0 reports start, 2 pause and 3 retry; in states 1
        // and 4 nothing is reported.
        if(id == PlayModuleResourceIds.state_button)
        {
            //click center button
            if(state == 0)
            {
                downloadListener.onStartClick();
            }else if(state == 2){
                downloadListener.onPauseClick();
            }else if(state == 3){
                downloadListener.onRetryClick();
            }
        }else if(id == PlayModuleResourceIds.cancel_button){
            //click cancel button
            downloadListener.onCancelClick();
        }
    }

    public void setDownloadProgressBarListener(DownloadActionListener downloadProgressBarListener) {
        this.downloadListener = downloadProgressBarListener;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Children keep their own enabled flags, so the two clickable buttons are switched
        // explicitly.
        super.setEnabled(enabled);
        stateButton.setEnabled(enabled);
        cancelButton.setEnabled(enabled);
    }

    /** Back to the idle state; see resetState. */
    public void reset() {
        resetState();
    }

    /** A cancelled download leaves the bar idle, ready to start again. */
    public void showCancelled() {
        resetState();
    }

    /** See startDownloading. */
    public void showDownloading() {
        startDownloading();
    }
}
