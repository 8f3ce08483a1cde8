/*
 * Landscape bottom bar that holds a container for a date seek bar plus record-play, sound,
 * snapshot and record buttons. Taps are reported to a SeekBarToolBarListener as name strings
 * (control_btn_record_play, control_btn_sound, control_btn_pic, control_btn_record), and
 * setButtonEnabled and setButtonSelected look buttons up by the same names. The seek bar itself is
 * not created here; callers get the container through getDataSeekBar and fill it.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class HorizontalPlaybackWithSeekBarBottomToolBar extends LinearLayout implements View.OnClickListener{
    /**
     * The names passed here are the ones getButtonByName accepts, so a handler can set the tapped
     * button's state by its name.
     */
    public interface SeekBarToolBarListener {
        void onButtonClick(View button, String btnName);
    }

    private SeekBarToolBarListener toolBarListener;
    private ImageView recordPlayButton;
    private LinearLayout dataSeekBarContainer;
    private ImageView soundButton;
    private ImageView pictureButton;
    private ImageView recordButton;

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context) {
        this(context, null);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HorizontalPlaybackWithSeekBarBottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(LayoutIds.horizontal_playback_seek_bar_bottom_toolbar, this);
        initViews();
        setClickListeners();
    }

    private void initViews() {
        recordPlayButton = findViewById(PlayModuleResourceIds.record_play_button);
        dataSeekBarContainer = findViewById(PlayModuleResourceIds.data_seek_bar_container);
        soundButton = this.findViewById(PlayModuleResourceIds.seek_bar_sound_button);
        pictureButton = this.findViewById(PlayModuleResourceIds.seek_bar_picture_button);
        recordButton = this.findViewById(PlayModuleResourceIds.seek_bar_record_button);

        // Takes the shorter screen side, so the width is the same in either orientation: a
        // 1080x2340 display gives 1080px.
        int width = Math.min(getResources().getDisplayMetrics().heightPixels,
                getResources().getDisplayMetrics().widthPixels);
        dataSeekBarContainer.setMinimumWidth(width);
    }

    private void setClickListeners() {
        soundButton.setOnClickListener(this);
        pictureButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        recordPlayButton.setOnClickListener(this);
    }

    private View getButtonByName(String btnName){
        if(TextUtils.equals("control_btn_sound", btnName)){
            return soundButton;
        }else if(TextUtils.equals("control_btn_record_play", btnName)){
            return recordPlayButton;
        }else if(TextUtils.equals("control_btn_pic", btnName)){
            return pictureButton;
        }else if(TextUtils.equals("control_btn_record", btnName)){
            return recordButton;
        }else{
            // Unknown names return null, which the two setters below treat as a no-op.
            return null;
        }
    }

    public void setButtonEnabled(boolean value, String btnName){
        View view = getButtonByName(btnName);
        if (view == null)
            return;
        view.setEnabled(value);
    }

    public void setButtonSelected(boolean value, String btnName) {
        View view = getButtonByName(btnName);
        if (view == null)
            return;
        view.setSelected(value);
    }

    /**
     * Returns the container itself; callers add the seek bar view into it.
     */
    public ViewGroup getDataSeekBar() {
        return dataSeekBarContainer;
    }

    @Override
    public void onClick(View v) {
        // Taps are dropped until setListener is called.
        if(toolBarListener == null)
            return;

        int id = v.getId();
        if (id == PlayModuleResourceIds.seek_bar_sound_button) {
            toolBarListener.onButtonClick(v, "control_btn_sound");
        } else if (id == PlayModuleResourceIds.record_play_button) {
            toolBarListener.onButtonClick(v, "control_btn_record_play");
        } else if (id == PlayModuleResourceIds.seek_bar_picture_button) {
            toolBarListener.onButtonClick(v, "control_btn_pic");
        } else if (id == PlayModuleResourceIds.seek_bar_record_button) {
            toolBarListener.onButtonClick(v, "control_btn_record");
        }
    }

    public void setListener(SeekBarToolBarListener listener) {
        this.toolBarListener = listener;
    }
}
