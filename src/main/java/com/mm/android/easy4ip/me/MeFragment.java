/*
 * The "me" tab screen shows the user's avatar and nickname plus a set of entry links, all wired to
 * one MeClickHandler. Setup runs in onActivityCreated through initViews. It builds the local
 * avatar file path, attaches the handler, shows the local avatar, asks for the remote one when
 * logged in, updates the experience-plan indicator and hides entries that the OEM config turns
 * off. Remote avatars come back through onPhotoLoaded. EventBus subscribers on the main thread
 * reload the photo, toggle the geofence indicator and refresh the experience state. The nickname
 * refreshes on every resume.
 */
package com.mm.android.easy4ip.me;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.prefs.AppKeyHelper;
import app.provider.ProviderLocator;
import lib.core.android.ui.inject.BindView;
import shared.module.core.media.store.LocalFileDataManager;

import com.mm.android.common.baseclass.BaseFragment;
import com.mm.android.easy4ip.me.click.MeClickHandler;
import com.mm.android.easy4ip.me.click.PhotoCallback;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.mm.android.olddevicemodule.share.views.MLImageView;
import com.mm.android.mobilecommon.common.LCConfiguration;
import com.mm.android.mobilecommon.entity.user.UniUserInfo;
import com.mm.android.mobilecommon.eventbus.event.MessageEvent;
import com.mm.android.mobilecommon.utils.BitmapUtils;
import com.mm.android.oemconfigmodule.app.OemAppManager;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.yale.R;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.File;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MeFragment extends BaseFragment implements PhotoCallback {

    @BindView(R.id.me_user_photo)
    private MLImageView userPhotoView;

    @BindView(R.id.me_nick_name)
    private TextView nickNameView;

    @BindView(R.id.me_local_file)
    private TextView localFileView;

    @BindView(R.id.me_tool_settings)
    private TextView toolSettingsView;

    @BindView(R.id.rl_geofencing)
    private RelativeLayout geofencingLayout;

    @BindView(R.id.me_tool_geofencing)
    private TextView toolGeofencingView;

    @BindView(R.id.me_tool_geofencing_state)
    private TextView geofencingStateView;

    @BindView(R.id.me_download_list)
    private TextView downloadListView;

    @BindView(R.id.me_settings)
    private RelativeLayout settingsLayout;

    @BindView(R.id.me_my_order)
    private TextView myOrderView;

    @BindView(R.id.me_my_devices)
    private TextView myDevicesView;

    @BindView(R.id.me_settings_state)
    private ImageView settingsStateView;

    @BindView(R.id.me_more_services)
    private TextView moreServicesView;

    @BindView(R.id.me_tab_title_layout)
    private View titleLayout;

    /**
     * Created in initViews and null before it, which setUserVisibleHint checks.
     */
    private MeClickHandler clickHandler;

    /**
     * Local avatar file named from the lower-cased user id plus ".jpg", so user id 42 gives
     * "42.jpg" in the head-icon directory.
     */
    private File headIconFile;




    private void  initViews(){

        String dir = AppKeyHelper.getHeadIconDir();
        headIconFile = new File(dir, String.valueOf(ProviderLocator.getAccountProvider().getUserId()).toLowerCase() + ".jpg");
        // One handler serves every clickable view here and also relays remote avatars back through
        // PhotoCallback.
        clickHandler = new MeClickHandler(getHostContext(), this);
        userPhotoView.setOnClickListener(clickHandler);
        localFileView.setOnClickListener(clickHandler);
        toolSettingsView.setOnClickListener(clickHandler);
        toolGeofencingView.setOnClickListener(clickHandler);
        downloadListView.setOnClickListener(clickHandler);
        settingsLayout.setOnClickListener(clickHandler);
        nickNameView.setOnClickListener(clickHandler);
        myOrderView.setOnClickListener(clickHandler);
        myDevicesView.setOnClickListener(clickHandler);
        titleLayout.setOnClickListener(clickHandler);
        moreServicesView.setOnClickListener(clickHandler);
        // The local copy is shown first. A remote load started below may replace it later through
        // onPhotoLoaded.
        loadUserPhoto();
        String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
        if (AppSessionHelper.isLoggedIn(getHostContext())) {
            // Only URLs starting with "http" are fetched, which also covers "https".
            if (headIconUrl.startsWith("http")) {
                clickHandler.loadHeadIcon(headIconUrl);
            }
        }
        refreshExperienceState();
        updateOemVisibility();
    }

    private void  updateOemVisibility(){
        // Each check only hides a view. A feature that is enabled keeps whatever visibility the
        // layout gives it.
        if(!OemConfigManager.getInstance().isMoreServicesEnabled()){
            moreServicesView.setVisibility(View.GONE);
        }
        if(!OemConfigManager.getInstance().isToolsEnabled()){
            toolSettingsView.setVisibility(View.GONE);
        }
        // Turning off cloud service hides both the order entry and the download list.
        if(!OemConfigManager.getInstance().isCloudServiceEnabled()){
            myOrderView.setVisibility(View.GONE);
            downloadListView.setVisibility(View.GONE);
        }
        if (!OemAppManager.getInstance().isGeofenceEnabled()) {
            geofencingLayout.setVisibility(View.GONE);
        }
    }

    private void refreshExperienceState() {
        boolean isGrayUser = AppSessionHelper.isFlagSet("userExperiencePlan");
        // The flag being set hides the indicator, and an unset flag shows it.
        settingsStateView.setVisibility(isGrayUser ? View.GONE : View.VISIBLE);
    }

    /**
     * 刷新昵称
     */
    private void refreshNickName() {
        UniUserInfo info = ProviderLocator.getAccountProvider().getUserInfo();
        String nickName = info.getNickName();
        // Falls back to the email when the nickname is null or empty.
        if (TextUtils.isEmpty(nickName)) {
            nickName = info.getEmail();
        }
        nickNameView.setText(nickName);
    }

    private void loadUserPhoto() {
        if (userPhotoView == null) {
            return;
        }
        // The placeholder is set first, so it stays when permission is missing or the file is
        // absent.
        userPhotoView.setImageResource(R.drawable.mobile_common_default_user_head);
        // The local file is read only when the write-external-storage permission is held.
        if (AppSessionHelper.hasPermission(getHostContext(), "android.permission.WRITE_EXTERNAL_STORAGE")) {
            if (headIconFile.exists()) {
                if (!TextUtils.isEmpty(ImageDownloader.Scheme.FILE.wrap(headIconFile.getPath()))) {
                    // The file is decoded on the calling thread.
                    Bitmap bitmap = BitmapUtils.decodeFile(headIconFile.getPath());
                    userPhotoView.setImageBitmap(bitmap);
                }
            } else {
                // A missing file clears the stored head-icon path.
                ProviderLocator.getAccountProvider().setHeadIconPath("");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusListener(String event) {
        // An update reloads the local file. A reset shows the placeholder and then fetches the
        // remote avatar again.
        if (event.equals(LCConfiguration.updatePhotoAction)) {
            loadUserPhoto();
        } else if (event.equals(LCConfiguration.resetPhotoAction)) {
            if (userPhotoView == null) {
                return;
            }
            userPhotoView.setImageResource(R.drawable.mobile_common_default_user_head);
            String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
            if (headIconUrl.startsWith("http")) {
                clickHandler.loadHeadIcon(headIconUrl);
            }
        }
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the view itself, and the
        // container only supplies layout parameters.
        return inflater.inflate(R.layout.fragment_me_tab, container, false);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initViews runs only after the view exists, so the bound views can be used.
        initViews();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGeofenceEvent(Boolean isInRecord) {
        // true shows the geofence record indicator, and false hides it.
        if (isInRecord) {
            geofencingStateView.setVisibility(View.VISIBLE);
        } else {
            geofencingStateView.setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // The key is matched ignoring case, and other keys are ignored.
        if ("userExperiencePlan".equalsIgnoreCase(event.getKey())) {
            refreshExperienceState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on every resume makes nickname edits made on other screens show on return.
        refreshNickName();
    }

    @Override
    public void onPhotoLoaded(Bitmap bitmap) {
        if (userPhotoView != null) {
            // The null check covers a bitmap arriving when the photo view is not bound.
            userPhotoView.setImageBitmap(bitmap);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // The local file refresh runs on a new thread each time the tab becomes visible, off
            // the main thread.
            new Thread(new Runnable() {

                @Override
                public void run() {
                    LocalFileDataManager.getInstance(getHostContext()).refresh();
                }
            }).start();
        }
        // The URL is read on every call, including when the tab is hidden.
        String headIconUrl = ProviderLocator.getAccountProvider().getUserInfo().getHeadIconUrl();
        // The avatar is fetched again on every visible switch while logged in, once the views are set up.
        if (isVisibleToUser && clickHandler != null && AppSessionHelper.isLoggedIn(getHostContext()) && headIconUrl.startsWith("http")) {
            clickHandler.loadHeadIcon(headIconUrl);
        }
    }

}
