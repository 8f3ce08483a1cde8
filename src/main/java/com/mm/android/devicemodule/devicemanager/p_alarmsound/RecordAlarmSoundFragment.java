/*
 * Records a short alarm sound while the user holds a button, then uploads it through the
 * presenter. Pressing the button posts a start message to the handler, which checks the microphone
 * permission and starts two things together: native audio capture into a list of chunks, and a
 * ten-second animator that slides a wave image and drives the button's progress. Releasing the
 * button posts a stop message that cancels the animator, and the animator's end listener stops
 * capture. Confirming joins the chunks and uploads them. When the presenter reports a saved URL, a
 * naming screen is pushed on top.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.Fragment;

import com.lorreno.common.AudioCapture;
import com.lorreno.common.AudioCaptureListener;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.devicemanager.views.RingtoneRecordButton;
import com.mm.android.devicemodule.contract.ByteView;
import com.mm.android.devicemodule.contract.IntStringView;
import com.mm.android.devicemodule.presenter2.RingtoneUploadPresenter;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

/**
 * The type parameter is the view type the presenter works with; the presenter created in initExtra
 * is cast to it unchecked.
 */
public class RecordAlarmSoundFragment<T extends ByteView> extends BaseMvpFragment<T> implements IntStringView, CommonTitle.OnTitleClickListener, View.OnClickListener {

    private CommonTitle titleBar;
    private Group resultGroup;
    private Group recordGroup;
    private ImageView confirmView;
    private ImageView cancelView;
    private RingtoneRecordButton recordButton;
    private ObjectAnimator waveAnimator;
    private ImageView waveView;
    private float waveWidth;
    private PermissionHelper permissionHelper;
    /**
     * Messages are handled on the looper of the thread that builds the fragment. Start and stop
     * therefore run in the same order the touch events posted them.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case startWhat:
                    // Without the permission, only a request is shown and nothing is recorded; the
                    // user has to press the button again.
                    if (permissionHelper.isPermissionGranted(Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {
                        permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new TaskBase() {
                            @Override
                            public void onPermissionGranted() {
                            }
                        });
                    }
                    break;
                case stopWhat:
                    finishRecording();
                    break;
            }
        }
    };

    /**
     * Holds one entry per capture callback. It is replaced with a new list on each start and stays
     * null until the first recording.
     */
    private List<byte[]> audioChunks;
    private TextView hintText;

    /**
     * The two message codes only need to differ from each other so each can be removed and
     * re-posted on its own.
     */
    private final int startWhat = 0x512;
    private final int stopWhat = 0x511;

    private void showNameFragment(String filePath) {
        resetViews();

        Fragment fragment = new RingNameFragment();
        // The fragment's own argument bundle is reused, so the naming screen also gets keys such
        // as the device id and type, plus the new url.
        Bundle args = getArguments();
        args.putString("url", filePath);
        fragment.setArguments(args);
        // The recorder is hidden rather than removed and the transaction is put on the back stack,
        // so going back shows this screen again in its reset state.
        getFragmentManager().beginTransaction().hide(this).add(IdRes.h0, fragment).addToBackStack(null).commitAllowingStateLoss();
    }


    /**
     * Puts the screen back to its idle state: wave at the start position, record controls shown,
     * result controls hidden, and the touch listener restored.
     */
    private void resetViews() {
        waveView.setTranslationX(0);
        resultGroup.setVisibility(View.GONE);
        recordGroup.setVisibility(View.VISIBLE);
        recordButton.setOnTouchListener(touchListener);
        recordButton.resetRecordState();
    }

    public RecordAlarmSoundFragment() {
    }

    public static RecordAlarmSoundFragment newInstance(Bundle args) {
        RecordAlarmSoundFragment fragment = new RecordAlarmSoundFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Does nothing unless a recording is in progress, so a late or second stop message has no
     * effect.
     */
    public void finishRecording() {
        if (waveAnimator != null && waveAnimator.isRunning()) {
            // On Android, cancel also calls onAnimationEnd, so this stops capture and shows the
            // confirm/cancel group before the data is checked.
            waveAnimator.cancel();
            byte[] data = getRecordedBytes();
            // If some audio was captured, the button is frozen so the take can't be overwritten.
            // If none was captured, the screen goes back to idle.
            if (data != null && data.length > 0) {
                recordButton.setPausedColor();
                recordButton.setOnTouchListener(null);
            } else {
                resetViews();
            }
        }

    }

    /**
     * Joins the chunks in arrival order into one array. For example, chunks of 320 and 160 bytes
     * give a 480-byte array, with the second chunk starting at offset 320.
     */
    public byte[] getRecordedBytes() {
        if (audioChunks == null) {
            return null;
        }
        int totalSize = 0;
        for (byte[] chunk : audioChunks) {
            totalSize += chunk.length;
        }
        byte[] audioBytes = new byte[totalSize];
        int offset = 0;
        for (byte[] chunk : audioChunks) {
            System.arraycopy(chunk, 0, audioBytes, offset, chunk.length);
            offset += chunk.length;
        }
        return audioBytes;
    }

    @Override
    public void onCommonTitleClick(int index) {
        if (index == 0) {
            // Goes back one screen when there is an earlier back-stack entry; otherwise it closes
            // the whole activity.
            if (getFragmentManager().getBackStackEntryCount() > 1) {
                getFragmentManager().popBackStack();
            } else {
                getActivity().finish();
            }
        }
    }

    public void startRecording() {
        int screenWidth = ClickUtils.getScreenWidth(getActivity());
        // The wave scrolls just far enough for its right edge to meet the screen edge. For
        // example, a 3000 px image on a 1080 px screen moves 1920 px.
        final float waveDis = waveWidth - screenWidth;
        // The animator is built once and reused. Cancelling a reused one fires onAnimationEnd
        // first, which stops any earlier capture before the new one starts.
        if (waveAnimator != null) {
            waveAnimator.cancel();
        } else {
            waveAnimator = ObjectAnimator.ofFloat(waveView, "translationX", 0, -waveDis);
            waveAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    // Reached both when the full ten seconds run out and when cancel is called, so
                    // capture is stopped on either path.
                    AudioCapture.stop();
                    recordGroup.setVisibility(View.GONE);
                    resultGroup.setVisibility(View.VISIBLE);
                    recordButton.setPausedColor();
                }
            });
            waveAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue("translationX");
                    if (value != null) {
                        float num = ((Float) value).floatValue();
                        // Turns the offset into a fraction from 0 to 1. With waveDis 1920, a
                        // translationX of -960 gives progress 0.5.
                        float progress = num / -waveDis;
                        recordButton.setProgress(progress);
                    }
                }
            });
            // This ten-second duration is the longest a recording can be; after it the end
            // listener stops capture by itself.
            waveAnimator.setDuration(10000);
        }
        waveAnimator.start();

        // A new list is created before capture starts, so chunks from an earlier take are never
        // mixed in.
        audioChunks = new ArrayList<>();
        AudioCapture.create(8000, 16, 26);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] bytes, int length) {
                audioChunks.add(bytes);
            }
        });
        AudioCapture.start();
        // Runs after any cancel above, so it overrides the result group that onAnimationEnd may
        // have just shown.
        resultGroup.setVisibility(View.GONE);
        recordGroup.setVisibility(View.GONE);
    }

    static {
        // The native library is loaded when the class is first initialised, which happens before
        // any AudioCapture call here.
        System.loadLibrary("AudioCapture");
    }

    @Override
    public void onProgress(int what) {
        super.onProgress(what);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        // Confirm uploads only when some audio exists. The result comes back through
        // onRecordSaved.
        if (i == IdRes.L8) {
            byte[] data = getRecordedBytes();
            if(data != null && data.length > 0){
                presenter.uploadRingtone(data);
            }
        } else if (i == IdRes.N) {
            resetViews();
            getActivity().finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press while a take is running is consumed and ignored, so a second start is
                // never queued.
                if (waveAnimator != null && waveAnimator.isRunning()) {
                    return true;
                }
                // Removing any pending message of the same kind first keeps at most one start or
                // stop in the queue.
                handler.removeMessages(startWhat);
                handler.sendEmptyMessage(startWhat);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL){
                handler.removeMessages(stopWhat);
                handler.sendEmptyMessage(stopWhat);
                return true;
            }
            // Returning true for every event keeps this button as the target for the rest of the
            // gesture, so the up or cancel event arrives.
            return true;
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes.i0, container, false);
    }

    @Override
    public void onDestroy() {
        // Pending start or stop messages are dropped first, so none of them can touch views or the
        // recorder after destruction.
        handler.removeCallbacksAndMessages(null);
        if (waveAnimator != null) {
            // Listeners are removed before cancel, so the end callback does not run against views
            // that are being torn down.
            waveAnimator.removeAllListeners();
            waveAnimator.removeAllUpdateListeners();
            waveAnimator.cancel();
            waveAnimator = null;
        }
        AudioCapture.stop();
        super.onDestroy();
    }

    @Override
    public void initExtra() {
        presenter = (T) new RingtoneUploadPresenter(this);
    }

    @Override
    public void onRecordSaved(String url) {
        showNameFragment(url);
    }

    @Override
    protected void initViews(View view) {
        titleBar = view.findViewById(IdRes.X1);
        titleBar.initView(DrawableRes.u2, 0, 0);
        titleBar.setOnTitleClickListener(this);

        resultGroup = view.findViewById(IdRes.o5);
        recordGroup = view.findViewById(IdRes.u3);
        confirmView = view.findViewById(IdRes.L8);
        cancelView = view.findViewById(IdRes.N);
        recordButton = view.findViewById(IdRes.U5);
        hintText = view.findViewById(IdRes.a1);
        confirmView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        waveView = view.findViewById(IdRes.a6);

        // The wave view is given the bitmap's pixel width, and that same width is kept for the
        // scroll distance in startRecording.
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableRes.F2);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) waveView.getLayoutParams();
        params.width = bitmap.getWidth();
        waveView.setLayoutParams(params);
        waveWidth = bitmap.getWidth();

        resetViews();

        permissionHelper = new PermissionHelper(getActivity());
    }

    @Override
    protected void initListeners() {
        // The presenter reads the launching intent first, because the title and hint resources it
        // returns depend on that data.
        presenter.handleIntent(getActivity().getIntent());
        titleBar.setTitleTextCenter(presenter.getTitleResId());
        hintText.setText(presenter.getSubmitTitleResId());
    }
}
