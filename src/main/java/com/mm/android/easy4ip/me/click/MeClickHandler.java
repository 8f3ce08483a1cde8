/*
 * Single click listener for the "me" tab entries, and the bridge for avatar loading. onClick first
 * calls the base listener and then matches the view id. Each known id opens a screen, either
 * through an explicit intent on the stored context or through an ARouter path, and unknown ids do
 * nothing more. loadHeadIcon gives AvatarLoader this object as the callback, and onAvatarLoaded
 * forwards the bitmap to the PhotoCallback, which is the fragment.
 */
package com.mm.android.easy4ip.me.click;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import app.core.module.common.user.tasks.AvatarLoader;

import com.mm.android.devicemodule.devicemanager.p_devicelist.DeviceListActivity;
import com.mm.android.easy4ip.me.localfile.LocalFileActivity;
import com.mm.android.easy4ip.me.p_geofence.GeofenceActivity;
import com.mm.android.easy4ip.me.settings.MoreServicesActivity;
import com.mm.android.easy4ip.me.settings.SettingsActivity;
import com.mm.android.easy4ip.me.settings.ToolsActivity;
import com.mm.android.easy4ip.me.settings.mycloud.MyCloudActivity;
import com.mm.android.easy4ip.share.listeners.NoOpClickListener;
import com.mm.android.playmodule.downloadmanager.ui.DownloadManagerActivity;
import com.mm.android.yale.R;

public class MeClickHandler extends NoOpClickListener implements AvatarLoader.AvatarCallback {

    private Context context;

    /**
     * May be null; onAvatarLoaded checks it before forwarding.
     */
    private PhotoCallback photoCallback;

    public MeClickHandler(Context context, PhotoCallback photoCallback) {
        this.context = context;
        this.photoCallback = photoCallback;
    }

    @Override
    public void onAvatarLoaded(Bitmap bitmap) {
        if (photoCallback != null) {
            photoCallback.onPhotoLoaded(bitmap);
        }
    }

    public void loadHeadIcon(String url) {
        // The bitmap comes back through onAvatarLoaded and not as a return value.
        AvatarLoader.loadAvatar(this, url);
    }

    @Override
    public void onClick(View view) {
        // The base listener runs for every click, before the id dispatch.
        super.onClick(view);
        switch (view.getId()) {
            case R.id.me_settings: {
                // Every explicit intent is started from the context passed to the constructor.
                context.startActivity(new Intent(context, SettingsActivity.class));
                break;
            }
            // Three views share one target, the user info screen, opened by ARouter path and
            // without a context.
            case R.id.me_nick_name:
            case R.id.me_user_photo:
            case R.id.me_tab_title_layout: {

                com.alibaba.android.arouter.launcher.ARouter.getInstance().build("/UserModule/activity/UserInfoActivity").navigation();

                break;
            }
            case R.id.me_local_file: {
                context.startActivity(new Intent(context, LocalFileActivity.class));
                break;
            }
            case R.id.me_my_order: {
                Intent mycloudIntent = new Intent(context, MyCloudActivity.class);
                context.startActivity(mycloudIntent);
                break;
            }
            case R.id.me_my_devices: {
                context.startActivity(new Intent(context, DeviceListActivity.class));
                break;
            }
            case R.id.me_download_list: {
                context.startActivity(new Intent(context, DownloadManagerActivity.class));
                break;
            }
            case R.id.me_tool_settings: {
                context.startActivity(new Intent(context, ToolsActivity.class));
                break;
            }
            case R.id.me_more_services: {
                Intent intent = new Intent(context, MoreServicesActivity.class);
                context.startActivity(intent);
                break;
            }
            case R.id.me_tool_geofencing: {
                context.startActivity(new Intent(context, GeofenceActivity.class));
                break;
            }
        }
    }
}
