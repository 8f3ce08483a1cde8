/*
 * Builds a bar of playback control buttons from an inflated layout and addresses each control by a
 * string name instead of exposing the views. findButton maps a name to the control view, and
 * containerFor maps some names to the layout wrapping that control, so setControlVisibility can
 * hide or show both. The other setters look the view up the same way and ignore unknown names.
 * Clicks on six buttons are turned back into the same names for one ControlClickListener, which
 * can pass a name straight back to the setters.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;

public class VideoControlBar extends RelativeLayout implements View.OnClickListener {

    private View ptzContainer;
    private ImageView ptzButton;
    private View picContainer;
    private ImageView picButton;
    private View talkContainer;
    private ImageView talkButton;
    private View recordContainer;
    private ImageView recordButton;
    private View lightWhiteContainer;
    private ImageView lightWhiteButton;
    /**
     * The layout containerFor returns for control_btn_sound_alarm_fl, while findButton returns
     * soundAlarmFlContainer for that name.
     */
    private View soundAlarmFlView;
    /**
     * findButton treats this frame as the control for control_btn_sound_alarm_fl; no click
     * listener is attached to it here.
     */
    private FrameLayout soundAlarmFlContainer;
    private ImageView soundAlarmButton;
    /**
     * The only control declared as a TextView, and so the only one setControlText can change; it
     * has no container and no click handler.
     */
    private TextView downSirenText;
    /**
     * Null until setListener is called; onClick returns early while it is null.
     */
    private ControlClickListener listener;


    public VideoControlBar(Context context) {
        this(context, null);
    }

    /**
     * Only six names have a container. control_btn_sound_alarm, control_btn_down_siren and unknown
     * or null names give null, and setControlVisibility then changes only the control itself.
     */
    private View containerFor(String name) {
        return TextUtils.equals("control_btn_ptz", name) ? ptzContainer :
                TextUtils.equals("control_btn_pic", name) ? picContainer :
                        TextUtils.equals("control_btn_talk", name) ? talkContainer :
                                TextUtils.equals("control_btn_record", name) ? recordContainer :
                                        TextUtils.equals("control_btn_light_white", name) ? lightWhiteContainer :
                                                TextUtils.equals("control_btn_sound_alarm_fl", name) ? soundAlarmFlView :
                                                        null;
    }

    /**
     * Runs after inflation so that the ids resolve to the inflated children.
     */
    private void findViews() {
        ptzButton = findViewById(PlayModuleResourceIds.control_ptz);
        picButton = findViewById(PlayModuleResourceIds.control_pic);
        talkButton = findViewById(PlayModuleResourceIds.control_talk);
        recordButton = findViewById(PlayModuleResourceIds.control_record);
        lightWhiteButton = findViewById(PlayModuleResourceIds.control_light_white);
        soundAlarmButton = findViewById(PlayModuleResourceIds.control_sound_alarm);
        soundAlarmFlContainer = findViewById(PlayModuleResourceIds.control_sound_alarm_fl);
        downSirenText = findViewById(PlayModuleResourceIds.control_down_siren);
        ptzContainer = findViewById(PlayModuleResourceIds.control_ptz_layout);
        picContainer = findViewById(PlayModuleResourceIds.control_pic_layout);
        talkContainer = findViewById(PlayModuleResourceIds.control_talk_layout);
        recordContainer = findViewById(PlayModuleResourceIds.control_record_layout);
        lightWhiteContainer = findViewById(PlayModuleResourceIds.control_light_white_layout);
        soundAlarmFlView = findViewById(PlayModuleResourceIds.control_sound_alarm_fl_layout);
    }

    /**
     * Needs the buttons found by findViews.
     */
    private void setupListeners() {
        ptzButton.setOnClickListener(this);
        picButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        lightWhiteButton.setOnClickListener(this);
        soundAlarmButton.setOnClickListener(this);
    }

    /**
     * Accepts eight names. TextUtils.equals handles null, so a null or unknown name falls through
     * every test to null; each setter below then does nothing, and isControlSelected returns
     * false.
     */
    public View findButton(String name) {
        return TextUtils.equals("control_btn_ptz", name) ? ptzButton :
                TextUtils.equals("control_btn_pic", name) ? picButton :
                        TextUtils.equals("control_btn_talk", name) ? talkButton :
                                TextUtils.equals("control_btn_record", name) ? recordButton :
                                        TextUtils.equals("control_btn_light_white", name) ? lightWhiteButton :
                                                TextUtils.equals("control_btn_sound_alarm", name) ? soundAlarmButton :
                                                        TextUtils.equals("control_btn_sound_alarm_fl", name) ? soundAlarmFlContainer :
                                                                TextUtils.equals("control_btn_down_siren", name) ? downSirenText : null;
    }

    /**
     * Each call also sets the matching container, so a shown button is never left inside a hidden
     * layout.
     */
    public void showDefaultControls() {
        setControlVisibility(VISIBLE, "control_btn_pic");
        setControlVisibility(VISIBLE, "control_btn_record");
        setControlVisibility(VISIBLE, "control_btn_ptz");
        setControlVisibility(GONE, "control_btn_talk");
        // Hides the frame from findButton and the layout from containerFor together.
        setControlVisibility(GONE, "control_btn_sound_alarm_fl");
        setControlVisibility(GONE, "control_btn_light_white");
    }

    /**
     * Same as showDefaultControls, except that PTZ is hidden as well.
     */
    public void showPlaybackControls() {
        setControlVisibility(VISIBLE, "control_btn_pic");
        setControlVisibility(VISIBLE, "control_btn_record");
        setControlVisibility(GONE, "control_btn_ptz");
        setControlVisibility(GONE, "control_btn_talk");
        setControlVisibility(GONE, "control_btn_sound_alarm_fl");
        setControlVisibility(GONE, "control_btn_light_white");
    }

    public boolean isControlSelected(String name) {
        View button = findButton(name);
        return button != null ? button.isSelected() : false;
    }

    public void setControlAlpha(float alpha, String name) {
        View button = findButton(name);
        if (button != null) {
            button.setAlpha(alpha);
        }
    }

    public void setControlEnabled(boolean enable, String name) {
        View button = findButton(name);
        if (button != null) {
            button.setEnabled(enable);
        }
    }

    public void setControlSelected(boolean selected, String name) {
        View button = findButton(name);
        if (button != null) {
            button.setSelected(selected);
        }
    }

    /**
     * Example: setControlText("x", "control_btn_down_siren") sets the text. Any ImageView or
     * FrameLayout name is skipped, because neither is a TextView.
     */
    public void setControlText(String title, String name) {
        View button = findButton(name);
        if (button != null && button instanceof TextView) {
            ((TextView) button).setText(title);
        }
    }

    /**
     * The container follows only when findButton knows the name. Example: GONE for control_btn_ptz
     * hides both ptzButton and ptzContainer.
     */
    public void setControlVisibility(int visibility, String name) {
        View button = findButton(name);
        if (button != null) {
            button.setVisibility(visibility);
            View container = containerFor(name);
            if (container != null) {
                container.setVisibility(visibility);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Only the six buttons given this listener in setupListeners reach here; the frame and the
        // siren text never do.
        int id = v.getId();
        if (id == PlayModuleResourceIds.control_ptz) {
            listener.onControlClick(v, "control_btn_ptz");
        } else if (id == PlayModuleResourceIds.control_pic) {
            listener.onControlClick(v, "control_btn_pic");
        } else if (id == PlayModuleResourceIds.control_talk) {
            listener.onControlClick(v, "control_btn_talk");
        } else if (id == PlayModuleResourceIds.control_record) {
            listener.onControlClick(v, "control_btn_record");
        } else if (id == PlayModuleResourceIds.control_light_white) {
            listener.onControlClick(v, "control_btn_light_white");
        } else if (id == PlayModuleResourceIds.control_sound_alarm) {
            listener.onControlClick(v, "control_btn_sound_alarm");
        }
    }

    /**
     * Replaces any earlier listener; passing null makes every click return early in onClick.
     */
    public void setListener(ControlClickListener l) {
        listener = l;
    }

    /**
     * Receives the clicked view and its name, which is one of the strings findButton accepts.
     */
    public static interface ControlClickListener {
        void onControlClick(View v, String name);
    }

    public VideoControlBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoControlBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // No attributes are read, unlike VerticalToolBar; inflation has to come before findViews
        // and setupListeners.
        LayoutInflater.from(context).inflate(LayoutIds.video_control_bar, this);
        findViews();
        setupListeners();
    }

    // ---- Names the screens use for the controls above.

    /** Shows the live view set of buttons; see showDefaultControls. */
    public void initControls() {
        showDefaultControls();
    }

    /** See setControlEnabled. */
    public void setButtonEnabled(boolean enable, String name) {
        setControlEnabled(enable, name);
    }

    /** See setControlSelected. */
    public void setButtonSelected(boolean selected, String name) {
        setControlSelected(selected, name);
    }
}
