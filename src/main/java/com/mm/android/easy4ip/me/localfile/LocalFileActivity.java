/*
 * Screen with a video tab and a photo tab. Each tab is a fragment fed with path and thumbnail
 * lists from the LocalFileDataManager singleton. Videos are loaded at once if the cached lists are
 * empty. Photos may load through a LocalFileLoadTask, and while it runs the photo tab tap is only
 * remembered. The load callback refreshes the photo fragment and shows it if that tab was chosen.
 * The header buttons are shared with the fragments, and the back key leaves a fragment's edit mode
 * before closing the screen.
 */
package com.mm.android.easy4ip.me.localfile;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.mm.android.common.baseclass.BaseFragmentActivity;
import com.mm.android.easy4ip.me.localfile.task.LocalFileLoadTask;
import com.mm.android.mobilecommon.eventbus.event.Event;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.yale.R;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import shared.module.core.media.store.LocalFileDataManager;
import com.mm.android.mobilecommon.utils.ClickUtils;

/**
 * Registers the screen under this path with the ARouter router.
 */
@Route(path = "/app/activity/LocalFileActivity")
public class LocalFileActivity extends BaseFragmentActivity implements View.OnClickListener {
    private Button backButton;
    private Button selectAllButton;
    private Button manageButton;
    private Button videoTabButton;
    private Button photoTabButton;
    /**
     * Set in onResume only when empty and cleared in onDestroy.
     */
    public static LocalFileActivity instance;
    private ArrayList<String> videoPaths;
    private ArrayList<String> videoThumbs;
    private ArrayList<String> photoPaths;
    private ArrayList<String> photoThumbs;
    private Fragment videoFragment;
    private Fragment photoFragment;
    /**
     * The last tab the user chose; the photo load callback reads it.
     */
    private boolean showingPhotos = false;
    /**
     * True while the photo load task runs; the photo tab does not switch until it ends.
     */
    private boolean loading = false;
    /**
     * Stops the load callback and fragment replacement from acting after onDestroy.
     */
    private boolean destroyed = false;

    /**
     * Reloads videos synchronously when the cached lists are missing or empty, then reads them
     * again. Photos go through the load task on the same condition, which also covers an empty
     * thumbnail list.
     */
    private void loadFileLists(){

        videoPaths = LocalFileDataManager.getInstance(this).getVideoPaths();
        videoThumbs = LocalFileDataManager.getInstance(this).getVideoThumbs();
        if(videoPaths == null || videoThumbs == null || videoPaths.size() == 0){
            LocalFileDataManager.getInstance(this).loadVideos();
            videoPaths = LocalFileDataManager.getInstance(this).getVideoPaths();
            videoThumbs = LocalFileDataManager.getInstance(this).getVideoThumbs();
        }


        photoPaths = LocalFileDataManager.getInstance(this).getPhotoPaths();
        photoThumbs = LocalFileDataManager.getInstance(this).getPhotoThumbs();
        if(photoPaths == null || photoThumbs == null || photoPaths.size() == 0 || photoThumbs.size() == 0){
            loading = true;
            // The callback reads the fresh lists from the manager and hands them to the photo
            // fragment.
            new LocalFileLoadTask(LocalFileDataManager.getInstance(this), "photo", new LocalFileLoadTask.LoadListener(){
                public void onLoaded(){
                    if(destroyed) return;
                    loading = false;
                    photoPaths = LocalFileDataManager.getInstance(LocalFileActivity.this).getPhotoPaths();
                    photoThumbs = LocalFileDataManager.getInstance(LocalFileActivity.this).getPhotoThumbs();
                    ((LocalPhotoFragment)photoFragment).refreshData(photoPaths, photoThumbs);
                    // The photo fragment is re-shown only if the user is on the photo tab, so the
                    // video tab is not replaced. A tap made while loading selects the tab here.
                    if(showingPhotos){
                        showFragment(photoFragment);
                        setTabSelection(true);
                    }
                }
            }).execute();
        }

        videoFragment = LocalVideoFragment.newInstance(this, videoThumbs, videoPaths);
        photoFragment = LocalPhotoFragment.newInstance(this, photoPaths, photoThumbs);
    }

    /**
     * The activity handles back and the two tabs itself. The select-all and manage buttons get
     * their listeners from the fragments' bindActionButtons.
     */
    private void bindViews(){
        selectAllButton = findViewById(R.id.settings_localfile_selectall);
        backButton = findViewById(R.id.settings_localfile_back);
        backButton.setOnClickListener(this);
        manageButton = findViewById(R.id.settings_localfile_manage);
        videoTabButton = findViewById(R.id.settings_localfile_tagvideo);
        videoTabButton.setOnClickListener(this);
        photoTabButton = findViewById(R.id.settings_localfile_tagphoto);
        photoTabButton.setOnClickListener(this);
    }

    /**
     * true selects the photo tab and false the video tab. The views are bound here because this
     * runs before any other lookup in onCreate.
     */
    private void setTabSelection(boolean isLocalPic){
        bindViews();
        videoTabButton.setSelected(!isLocalPic);
        photoTabButton.setSelected(isLocalPic);
    }

    /**
     * Resets the header to its non-edit look, because the fragment being shown starts out of edit
     * mode. commitAllowingStateLoss lets the load callback swap fragments after state has been
     * saved without throwing.
     */
    private void showFragment(Fragment fragment){
        if(destroyed) return;

        backButton.setVisibility(View.VISIBLE);
        selectAllButton.setVisibility(View.GONE);
        selectAllButton.setSelected(false);
        manageButton.setBackgroundResource(R.drawable.mydevice_alledit_selector);

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.settings_localfile_fragmentcontent,fragment);
        transaction.commitAllowingStateLoss();
    }

    /**
     * Taps that come too close together are dropped for every button.
     */
    public void onClick(View v) {
        if(ClickUtils.isFastDoubleClick()) return;
        int id = v.getId();
        switch(id){
            case R.id.settings_localfile_back:
                finish();
                break;
            case R.id.settings_localfile_tagvideo:
                showingPhotos = false;
                showFragment(videoFragment);
                videoTabButton.setSelected(true);
                photoTabButton.setSelected(false);
                break;
            // While photos load, only showingPhotos is set; the load callback shows the tab later.
            case R.id.settings_localfile_tagphoto:
                showingPhotos = true;
                if(!loading){
                    showFragment(photoFragment);
                    videoTabButton.setSelected(false);
                    photoTabButton.setSelected(true);
                }
                break;
        }
    }

    /**
     * Only the presence of the isFromPlay extra matters, not its value. The lists must load before
     * the tab is chosen, because both fragments are created in loadFileLists.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.me_localfile);
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("isFromPlay")) {
            LocalFileDataManager.getInstance(this).onOpenedFromPlay();
        }
        loadFileLists();
        // Defaults to the video tab.
        boolean isLocalPic = getIntent().getBooleanExtra("isLocalPic", false);
        setTabSelection(isLocalPic);
        showFragment(isLocalPic ? photoFragment : videoFragment);
    }

    /**
     * Marks the activity destroyed so pending load callbacks return early, drops the static
     * reference and asks for a garbage collection.
     */
    public void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if(instance != null){
            instance = null;
        }
        System.gc();
    }

    /**
     * When the shown fragment is in edit mode, back only leaves that mode. super is not called in
     * that case, so the screen stays open.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        } else {
            // Back leaves the edit mode of the shown list before closing the screen
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.settings_localfile_fragmentcontent);
            if (fragment != null && fragment instanceof LocalPhotoFragment && ((LocalPhotoFragment)fragment).isEditMode()) {
                ((LocalPhotoFragment)fragment).setEditMode(false);
                return false;
            } else if (fragment != null && fragment instanceof LocalVideoFragment && ((LocalVideoFragment)fragment).isEditMode()) {
                ((LocalVideoFragment)fragment).setEditMode(false);
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        }
    }

    /**
     * Publishes this activity as the static instance unless one is already set.
     */
    public void onResume() {
        super.onResume();
        if (instance == null){
            instance = this;
        }
    }

    /**
     * Runs on the main thread through EventBus. After a snapshot succeeds it reloads photos
     * synchronously and passes the new lists to the photo fragment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSyncEvent(Event event){
        if(event.getEventId() == R.id.mobile_common_snap_shot_success){
            Logger2.debug("syncData ", "onSyncEvent: ");
            LocalFileDataManager.getInstance(this).loadPhotos();
            if(photoFragment != null){
                ((LocalPhotoFragment)photoFragment).refreshData(LocalFileDataManager.getInstance(this).getPhotoPaths(), LocalFileDataManager.getInstance(this).getPhotoThumbs());
            }
        }
    }
}
