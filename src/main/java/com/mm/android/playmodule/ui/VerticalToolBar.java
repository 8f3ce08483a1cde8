/*
 * Builds a vertical player toolbar from an inflated layout and turns clicks on its seven buttons
 * into integer codes for a single ToolBarListener. The constructor inflates the layout, reads the
 * showFourSplit attribute, looks up the views and only then attaches click handlers, because
 * findViews and setupListeners both need the inflated children. Callers set the buttons' visible,
 * enabled and selected states through the setters. setExpanded swaps between an expanded set and a
 * collapsed set of views, and applyState adjusts the definition and sound buttons from a numeric
 * play state.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleableIds;

public class VerticalToolBar extends LinearLayout implements View.OnClickListener {

    private ImageView definitionButton;
    private ImageView fourSplitButton;
    private ImageView fullScreenButton;
    private ImageView livePlayButton;
    private ImageView recordButton;
    private ImageView soundButton;
    private ImageView speedIcon;
    /**
     * Starts as the NoOpToolBarListener set in setupListeners; onClick calls it without a null
     * check, so setToolBarListener should be given a non-null listener.
     */
    private ToolBarListener toolBarListener;

    /**
     * Expanded mode shows the live play, four split and definition buttons;
     * collapsed mode shows only the record play button.
     */
    private boolean expanded = true;
    /**
     * Hidden and shown together with fourSplitButton, both in findViews and in setExpanded.
     */
    private View fourSplitContainer;
    /**
     * Read from the showFourSplit attribute in the three-argument constructor and left true when
     * there is no attribute set; when false, setExpanded never makes the four split button or its
     * container visible again.
     */
    private boolean fourSplitVisible = true;
    /**
     * Shown only in expanded mode; setExpanded hides it on collapse and shows it on expand.
     */
    private View bottomContainer;
    private View speedContainer;

    public VerticalToolBar(Context context) {
        this(context, null);
    }

    /**
     * Must run after the layout is inflated and after fourSplitVisible is read, because it hides
     * the four split views here once, based on that flag.
     */
    private void findViews() {
        livePlayButton = findViewById(PlayModuleResourceIds.vertical_live_play);
        recordButton = findViewById(PlayModuleResourceIds.vertical_record_play);
        fourSplitButton = findViewById(PlayModuleResourceIds.vertical_four_split);
        definitionButton = findViewById(PlayModuleResourceIds.vertical_definition);
        soundButton = findViewById(PlayModuleResourceIds.vertical_sound);
        fullScreenButton = findViewById(PlayModuleResourceIds.vertical_full_screen);
        speedIcon = findViewById(PlayModuleResourceIds.vertical_play_speed);
        fourSplitContainer = findViewById(PlayModuleResourceIds.vertical_four_split_layout);
        bottomContainer = findViewById(PlayModuleResourceIds.vertical_bottom_layout);
        speedContainer = findViewById(PlayModuleResourceIds.vertical_play_speed_layout);

        if (!fourSplitVisible) {
            fourSplitButton.setVisibility(View.GONE);
            fourSplitContainer.setVisibility(View.GONE);
        }
    }

    private void setupListeners() {
        // Installed before any click can arrive, so onClick has a listener to call before
        // setToolBarListener runs.
        toolBarListener = new NoOpToolBarListener();
        livePlayButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        fourSplitButton.setOnClickListener(this);
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        speedIcon.setOnClickListener(this);
    }

    /**
     * Set the expand/collapse state of the tool bar.
     *
     * @param expanded true for expanded, false for collapsed.
     */
    public void setExpanded(boolean expanded) {
        // expanded starts true, so calling setExpanded(true) before any setExpanded(false) returns
        // here and changes no visibility.
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        if (expanded) {
            livePlayButton.setVisibility(View.VISIBLE);
            recordButton.setVisibility(View.GONE);
            // The four split views come back only when the attribute allowed them; with
            // showFourSplit false they stay gone.
            if (fourSplitVisible) {
                fourSplitButton.setVisibility(View.VISIBLE);
            }
            definitionButton.setVisibility(View.VISIBLE);
            if (fourSplitVisible) {
                fourSplitContainer.setVisibility(View.VISIBLE);
            }
            bottomContainer.setVisibility(View.VISIBLE);
        } else {
            livePlayButton.setVisibility(View.GONE);
            recordButton.setVisibility(View.VISIBLE);
            fourSplitButton.setVisibility(View.GONE);
            definitionButton.setVisibility(View.GONE);
            fourSplitContainer.setVisibility(View.GONE);
            bottomContainer.setVisibility(View.GONE);
        }
    }

    public void setDefinitionEnabled(boolean enable) {
        definitionButton.setEnabled(enable);
    }

    public void setLivePlayEnabled(boolean enable) {
        livePlayButton.setEnabled(enable);
    }

    public void setRecordPlayEnabled(boolean enable) {
        recordButton.setEnabled(enable);
    }

    public void setSoundEnabled(boolean enable) {
        soundButton.setEnabled(enable);
    }

    /**
     * Disables the sound button for every state first. State 257 then calls setDefinition(1),
     * which clears the definition selection, disables definition and clears the sound selection.
     * States 258 and 259 only re-enable definition. Any other value leaves definition as it was,
     * while sound stays disabled with its selection unchanged.
     */
    public void applyState(int PlayingState) {
        setSoundEnabled(false);
        switch (PlayingState) {
            case 257:
                setDefinition(1);
                setDefinitionEnabled(false);
                setSound(0);
                break;
            case 258:
            case 259:
                setDefinitionEnabled(true);
                break;
        }
    }

    /**
     * The icon and its container take the same visibility so they toggle as one.
     */
    public void setPlaySpeedVisible(boolean visible) {
        speedIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        speedContainer.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view's id to a fixed code: live play 8, record 9, four split 0,
        // definition 1, sound 3, full screen 2, speed 13. Any other id leaves -1, and no callback
        // is made.
        int id = v.getId();
        int icon = -1;
        if (id == PlayModuleResourceIds.vertical_live_play) {
            icon = 8;
        } else if (id == PlayModuleResourceIds.vertical_record_play) {
            icon = 9;
        } else if (id == PlayModuleResourceIds.vertical_four_split) {
            icon = 0;
        } else if (id == PlayModuleResourceIds.vertical_definition) {
            icon = 1;
        } else if (id == PlayModuleResourceIds.vertical_sound) {
            icon = 3;
        } else if (id == PlayModuleResourceIds.vertical_full_screen) {
            icon = 2;
        } else if (id == PlayModuleResourceIds.vertical_play_speed) {
            icon = 13;
        }
        if (icon != -1) {
            // The toolbar itself, not the clicked button, is passed as the view, so a receiver
            // tells items apart only by the code.
            toolBarListener.onToolBarItemClick(this, icon);
        }
    }

    /**
     * Set the definition; any value other than 1 selects the definition button.
     */
    public void setDefinition(int definition) {
        definitionButton.setSelected(definition != 1);
    }

    /**
     * Set the selected state of the four split button.
     */
    public void setFourSplite(boolean isDefaultTorn) {
        fourSplitButton.setSelected(isDefaultTorn);
    }

    public void setFullScreen(boolean isChecked) {
        fullScreenButton.setSelected(isChecked);
    }

    public void setLivePlay(boolean isEnable) {
        livePlayButton.setSelected(isEnable);
    }

    /**
     * Set the image level of the play speed icon.
     */
    public void setPlaySpeed(int index) {
        // The level goes straight to the ImageView; a level-aware drawable such as a
        // LevelListDrawable picks the image matching that level.
        speedIcon.setImageLevel(index);
    }

    /**
     * Set the selected state of the record play button.
     */
    public void setRecordPlay(boolean isRecord) {
        recordButton.setSelected(isRecord);
    }

    /**
     * Set the sound state; 1 selects the sound button.
     */
    public void setSound(int soundState) {
        soundButton.setSelected(soundState == 1);
    }

    /**
     * Set the listener notified when a tool bar item is clicked.
     */
    public void setToolBarListener(ToolBarListener l) {
        toolBarListener = l;
    }

    public VerticalToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attribute array is recycled right after its single read, as TypedArray requires.
     * fourSplitVisible keeps its true default when attrs is null, which is always the case for the
     * one-argument constructor.
     */
    public VerticalToolBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        LayoutInflater.from(context).inflate(LayoutIds.vertical_tool_bar, this);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableIds.VerticalToolBar);
            fourSplitVisible = a.getBoolean(StyleableIds.VerticalToolBar_showFourSplit, fourSplitVisible);
            a.recycle();
        }
        // Order matters: findViews reads the fourSplitVisible value set just above, and
        // setupListeners needs the views that findViews found.
        findViews();
        setupListeners();
    }

    /** See applyState. */
    public void setPlayState(int playingState) {
        applyState(playingState);
    }

    /** An offline device can't switch definition or go live. */
    public void setDeviceOnline(boolean online) {
        // Only the enabled state changes; selection and visibility stay as they are.
        setDefinitionEnabled(online);
        setLivePlayEnabled(online);
    }
}
