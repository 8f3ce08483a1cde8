/*
 * Bottom playback toolbar that maps eight button image views to string keys and back. findButton
 * turns a key such as "sound" into its view for the setEnabledFor, setSelectedFor and
 * setVisibilityFor helpers, and onClick turns a clicked view's id into the same key for
 * OnToolClickListener. Each constructor path inflates the layout, binds the views and then
 * registers clicks, so findViews must run before setClickListeners. The more menu is shown and
 * hidden by toggleMoreMenu, which does not notify the listener.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.R;

public class BottomToolBar extends RelativeLayout implements View.OnClickListener {

    /**
     * Null until setListener is called; onClick drops clicks while it is null.
     */
    private OnToolClickListener listener;
    private ImageView alarmListButton;
    private RelativeLayout moreMenuLayout;
    private ImageView definitionButton;
    private ImageView soundButton;

    /**
     * Unknown keys return null, which makes the three setters below do nothing for them.
     */
    private View findButton(String button) {
        if (TextUtils.equals("live_play", button)) {
            return liveButton;
        } else if (TextUtils.equals("definition", button)) {
            return definitionButton;
        } else if (TextUtils.equals("sound", button)) {
            return soundButton;
        } else if (TextUtils.equals("capture", button)) {
            return captureButton;
        } else if (TextUtils.equals("talk", button)) {
            return talkButton;
        } else if (TextUtils.equals("record", button)) {
            return recordButton;
        } else if (TextUtils.equals("more_action", button)) {
            return moreButton;
        } else if (TextUtils.equals("alarm_list", button)) {
            return this.alarmListButton;
        }

        return null;
    }

    private void findViews() {
        liveButton = findViewById(R.id.iv_toolbar_live_play);
        captureButton = findViewById(R.id.iv_toolbar_capture);
        talkButton = findViewById(R.id.iv_toolbar_talk);
        recordButton = findViewById(R.id.iv_toolbar_record);
        moreButton = findViewById(R.id.iv_toolbar_more_action);
        // The more button starts unselected; toggleMoreMenu then keeps its selected state in step
        // with the menu's visibility.
        moreButton.setSelected(false);
        moreMenuLayout = findViewById(R.id.rl_more_action);
        definitionButton = findViewById(R.id.iv_toolbar_definition);
        soundButton = findViewById(R.id.iv_toolbar_sound);
        alarmListButton = findViewById(R.id.iv_toolbar_alarm_list);
    }

    private void setClickListeners() {
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        alarmListButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
    }

    /**
     * isShown is false when the menu, this toolbar or any ancestor is not visible, so calling this
     * while the toolbar is hidden opens the menu.
     */
    public void toggleMoreMenu() {
        if (this.moreMenuLayout.isShown()) {
            this.moreButton.setSelected(false);
            this.moreMenuLayout.setVisibility(View.GONE);
        } else {
            this.moreMenuLayout.setVisibility(View.VISIBLE);
            this.moreButton.setSelected(true);
        }
    }

    /**
     * Sound is disabled first for every stream type. 257 selects and disables definition and
     * deselects sound; 258 and 259 only re-enable definition and keep its selected state, so 258
     * after 257 leaves definition enabled but still selected; any other value changes nothing
     * more.
     */
    public void onStreamChanged(int streamType) {
        this.setEnabledFor(false, "sound");
        switch (streamType) {
            case 257:
                this.setSelectedFor(true, "definition");
                this.setEnabledFor(false, "definition");
                this.setSelectedFor(false, "sound");
                break;
            case 258:
            case 259:
                this.setEnabledFor(true, "definition");
        }

    }

    public void setEnabledFor(boolean enabled, String button) {
        View view = findButton(button);
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    public void setSelectedFor(boolean selected, String button) {
        View view = findButton(button);
        if (view != null) {
            view.setSelected(selected);
        }

    }

    public void setVisibilityFor(int visibility, String button) {
        View view = findButton(button);
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Ids other than the eight buttons produce no callback.
     */
    @Override
    public void onClick(View view) {
        if (listener != null) {
            int id = view.getId();
            if (id == R.id.iv_toolbar_live_play) {
                listener.onToolClick(view, "live_play");
            } else if (id == R.id.iv_toolbar_definition) {
                listener.onToolClick(view, "definition");
            } else if (id == R.id.iv_toolbar_sound) {
                listener.onToolClick(view, "sound");
            } else if (id == R.id.iv_toolbar_capture) {
                listener.onToolClick(view, "capture");
            } else if (id == R.id.iv_toolbar_talk) {
                listener.onToolClick(view, "talk");
            } else if (id == R.id.iv_toolbar_record) {
                listener.onToolClick(view, "record");
            } else if (id == R.id.iv_toolbar_more_action) {
                listener.onToolClick(view, "more_action");
            } else if (id == R.id.iv_toolbar_alarm_list) {
                listener.onToolClick(view, "alarm_list");
            }
        }

    }

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    /**
     * Bound in findViews together with the buttons declared above.
     */
    private ImageView liveButton;
    private ImageView captureButton;
    private ImageView talkButton;
    private ImageView recordButton;
    private ImageView moreButton;

    /**
     * button is one of the eight keys that findButton accepts.
     */
    public interface OnToolClickListener {
        void onToolClick(View view, String button);
    }

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors delegate here with null attrs and style 0, so inflation and
     * binding happen once per instance.
     */
    public BottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.playmodule_layout_common_bottom_tool, this);
        findViews();
        setClickListeners();
    }

}
