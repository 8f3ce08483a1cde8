/*
 * Builds seven equal-width text buttons in one row, each tagged with its action code, and forwards
 * clicks to the listener. Selected states show play, sound, record and pan/tilt on or off, while
 * which buttons are enabled follows three flags, live play, device online and pan/tilt allowed,
 * combined in updateLiveButtons.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The landscape tool bar of live play. Its buttons report their action to the tool bar listener:
 * 8 play/pause, 3 sound, 1 definition, 7 snapshot, 6 record, 4 pan/tilt, 2 talk. Play states are
 * 257 starting, 258 playing, 259 stopped.
 */
public class HorizontalToolBar extends LinearLayout implements View.OnClickListener {
    public static final int ACTION_DEFINITION = 1;
    public static final int ACTION_TALK = 2;
    public static final int ACTION_SOUND = 3;
    public static final int ACTION_PTZ = 4;
    public static final int ACTION_RECORD = 6;
    public static final int ACTION_SNAPSHOT = 7;
    public static final int ACTION_PLAY = 8;
    public static final int STATE_PLAYING = 258;

    private final TextView playButton;
    private final TextView soundButton;
    private final TextView definitionButton;
    private final TextView snapshotButton;
    private final TextView recordButton;
    private final TextView ptzButton;
    private final TextView talkButton;
    private ToolBarListener listener;
    /**
     * All three flags start true, so every button starts enabled until a setter clears one.
     */
    private boolean livePlay = true;
    private boolean online = true;
    private boolean ptzAllowed = true;

    public HorizontalToolBar(Context context) {
        this(context, null);
    }

    public HorizontalToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // The order of these calls sets the buttons' left-to-right order.
        playButton = button("\u25B6", ACTION_PLAY);
        soundButton = button("\u266A", ACTION_SOUND);
        definitionButton = button("SD", ACTION_DEFINITION);
        snapshotButton = button("\u25A3", ACTION_SNAPSHOT);
        recordButton = button("\u25CF", ACTION_RECORD);
        ptzButton = button("\u271A", ACTION_PTZ);
        talkButton = button("\u260E", ACTION_TALK);
    }

    private TextView button(String text, int action) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTag(action);
        button.setOnClickListener(this);
        // Width 0 with weight 1 splits the row evenly among the visible buttons.
        addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return button;
    }

    public void setToolBarControl(ToolBarListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tag set in button() carries the action code; nothing is forwarded before a listener
        // is set or while the button is disabled.
        if (listener != null && v.isEnabled()) {
            listener.onToolBarItemClick(this, (Integer) v.getTag());
        }
    }

    /** Shows the buttons of live play only while expanded. */
    public void setExpanded(boolean expanded) {
        int visibility = expanded ? VISIBLE : GONE;
        talkButton.setVisibility(visibility);
        ptzButton.setVisibility(visibility);
    }

    /** Back to a stopped, silent, not recording bar. */
    public void reset() {
        // 259 is not STATE_PLAYING, so the play button is deselected; enabled states are left as
        // they are.
        setPlayState(259);
        setSound(0);
        setRecord(0);
        setPTZ(0);
        setDefinition(0);
    }

    /** 0 standard, 1 high definition. */
    public void setDefinition(int definition) {
        // Any value other than 1 shows SD.
        definitionButton.setText(definition == 1 ? "HD" : "SD");
    }

    public void setDefinitionEnabled(boolean enabled) {
        definitionButton.setEnabled(enabled);
    }

    public void setSnapshotEnabled(boolean enabled) {
        snapshotButton.setEnabled(enabled);
    }

    public void setRecordEnabled(boolean enabled) {
        recordButton.setEnabled(enabled);
    }

    public void setSoundEnabled(boolean enabled) {
        soundButton.setEnabled(enabled);
    }

    public void setPtzEnabled(boolean enabled) {
        // Remembered so updateLiveButtons keeps pan/tilt off while disallowed, whatever live play
        // and online say.
        ptzAllowed = enabled;
        ptzButton.setEnabled(enabled);
    }

    /** 1 sound on, 0 off. */
    public void setSound(int sound) {
        soundButton.setSelected(sound == 1);
    }

    /** 1 recording, 0 not. */
    public void setRecord(int record) {
        // Any non-zero value counts as recording, while setSound and setPTZ need exactly 1.
        recordButton.setSelected(record != 0);
    }

    /** 1 the pan/tilt control is open, 0 closed. */
    public void setPTZ(int open) {
        ptzButton.setSelected(open == 1);
    }

    public boolean getPTZ() {
        return ptzButton.isSelected();
    }

    public void setPTZVisibility(int visibility) {
        ptzButton.setVisibility(visibility);
    }

    public void setPlayState(int state) {
        playButton.setSelected(state == STATE_PLAYING);
    }

    /** Live play shows talk and pan/tilt; record play does not. */
    public void setLivePlay(boolean livePlay) {
        this.livePlay = livePlay;
        updateLiveButtons();
    }

    public void setRecordPlay(boolean recordPlay) {
        setLivePlay(!recordPlay);
    }

    public void setDeviceOnline(boolean online) {
        this.online = online;
        updateLiveButtons();
    }

    public void setOnline(boolean online, boolean supportPtz) {
        // Online is set first so updateLiveButtons sees it; online with supportPtz false leaves
        // talk enabled in live play but pan/tilt disabled.
        setDeviceOnline(online);
        setPtzEnabled(online && supportPtz);
    }

    private void updateLiveButtons() {
        // Talk needs live play on an online device, pan/tilt also needs ptzAllowed, and play needs
        // only online; so record play on an online device enables play but not talk or pan/tilt.
        boolean live = livePlay && online;
        talkButton.setEnabled(live);
        ptzButton.setEnabled(live && ptzAllowed);
        playButton.setEnabled(online);
    }
}
