/*
 * Shows a device label card with a snapshot, serial number, channel name, optional device name and
 * username, and app branding, all read from a DeviceLabelPresenter that gets the intent in
 * initData. The save button renders the card layout to a bitmap, writes it as a JPEG into the
 * external DCIM/Camera folder, then registers the image with the gallery and the media scanner.
 */
package com.mm.android.devicemodule.devicemanager.p_deviceinfo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerActivity;
import com.mm.android.devicemodule.contract.ConnectionPresenter;
import com.mm.android.devicemodule.contract.EmptyView2;
import com.mm.android.devicemodule.presenter2.DeviceLabelPresenter;

import app.provider.ProviderLocator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class DeviceLabelActivity<T extends ConnectionPresenter> extends BaseManagerActivity<T> implements EmptyView2, View.OnClickListener {
    TextView titleText;
    TextView appNameText;
    ImageView backImage;
    ImageView snapshotImage;
    TextView serialNumberText;
    TextView deviceNameText;
    TextView channelNameText;
    TextView usernameText;
    Group usernameGroup;
    Group deviceNameGroup;
    ImageView labelIconImage;
    LinearLayout saveLayout;
    LinearLayout labelContentLayout;

    @Override
    protected View createAnchorView() {
        this.titleText = findViewById(IdRes.title);
        this.backImage = findViewById(IdRes.title_back);
        this.backImage.setOnClickListener(this);
        return this.titleText;
    }

    // Writes the bitmap to DCIM/Camera, then adds it to the gallery and notifies the media scanner.
    public void saveBitmapToAlbum(Activity activity, Bitmap bitmap, String fileName) {
        // The path ends with a separator so the file name can be joined to it.
        String dirPath = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM + File.separator + "Camera" + File.separator;
        FileOutputStream fileOutputStream = null;
        String filePath = null;
        File file = null;
        try {
            file = new File(dirPath, fileName + ".jpg");
            filePath = file.toString();
            fileOutputStream = new FileOutputStream(filePath);
            // JPEG quality is 90; a false return is turned into an exception so it takes the same
            // failure path as an open error.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream)) {
                throw new IOException("compress failed");
            }
            showToastResource(StringRes.save_success);
        } catch (Exception e) {
            e.printStackTrace();
            showToastResource(StringRes.save_failed);
            // On failure the method returns after the finally block, so nothing is added to the
            // gallery.
            return;
        } finally {
            // The stream is closed whether or not writing succeeded; a failed close is only
            // logged.
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The file path is passed as the gallery entry's title, and the broadcast asks the media
        // scanner to index the saved file.
        MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, filePath, (String) null);
        Intent intent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        intent.setData(Uri.fromFile(file));
        activity.sendBroadcast(intent);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        this.snapshotImage = findViewById(IdRes.label_snapshot);
        this.serialNumberText = findViewById(IdRes.label_serial_number);
        this.deviceNameText = findViewById(IdRes.label_device_name);
        this.channelNameText = findViewById(IdRes.label_channel_name);
        this.usernameText = findViewById(IdRes.label_username);
        this.deviceNameGroup = findViewById(IdRes.label_device_name_group);
        this.appNameText = findViewById(IdRes.label_app_name);
        this.usernameGroup = findViewById(IdRes.label_username_group);
        this.labelIconImage = findViewById(IdRes.label_icon);
        this.snapshotImage.setImageBitmap(((ConnectionPresenter) this.presenter).getSnapshot());
        this.serialNumberText.setText(((ConnectionPresenter) this.presenter).getSerialNumber());
        this.channelNameText.setText(((ConnectionPresenter) this.presenter).getChannelName());
        // App type 1 selects the primary name string; any other value uses the default one.
        this.appNameText.setText(ProviderLocator.getAppProvider().getAppType() == 1 ? StringRes.label_app_name_primary : StringRes.label_app_name_default);
        // An empty device name still shows the name row, with a default text, only when the device
        // is locked or recording and also online; in every other empty case the row is hidden.
        if (TextUtils.isEmpty(((ConnectionPresenter) this.presenter).getDeviceName())) {
            if (((ConnectionPresenter) this.presenter).isLocked() || ((ConnectionPresenter) this.presenter).isRecording()) {
                if (((ConnectionPresenter) this.presenter).isOnline()) {
                    this.deviceNameGroup.setVisibility(0);
                    this.deviceNameText.setText(StringRes.label_default_device_name);
                } else {
                    this.deviceNameGroup.setVisibility(8);
                }
            } else {
                this.deviceNameGroup.setVisibility(8);
            }
        } else {
            this.deviceNameGroup.setVisibility(0);
            this.deviceNameText.setText(((ConnectionPresenter) this.presenter).getDeviceName());
        }
        String username = ((ConnectionPresenter) this.presenter).getUsername();
        if (TextUtils.isEmpty(username)) {
            this.usernameGroup.setVisibility(8);
        } else {
            this.usernameGroup.setVisibility(0);
            this.usernameText.setText(username);
        }
        this.saveLayout = findViewById(IdRes.label_save);
        this.saveLayout.setOnClickListener(this);
        this.labelContentLayout = findViewById(IdRes.label_content);
        this.saveLayout.setBackgroundResource(ProviderLocator.getAppProvider().getAppType() == 1 ? DrawableRes.label_save_bg_primary : DrawableRes.label_save_bg_default);
        // The icon is picked after the name-row visibility is decided, so it matches whether a
        // name is shown.
        this.labelIconImage.setImageResource(this.deviceNameGroup.getVisibility() == 0 ? DrawableRes.label_icon_with_name : DrawableRes.label_icon_without_name);
    }

    @Override
    protected void initData() {
        ((ConnectionPresenter) this.presenter).dispatchIntentData(getIntent());
    }

    @Override
    protected void initViews() {
        setContentView(LayoutRes.activity_device_label);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        createPresenter();
    }

    @Override
    public void createPresenter() {
        this.presenter = (T) new DeviceLabelPresenter<>(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == IdRes.title_back) {
            finish();
        } else if (id == IdRes.label_save) {
            // The file name is the current time in milliseconds, so each save writes a new file.
            saveBitmapToAlbum(this, captureView(this.labelContentLayout), String.valueOf(System.currentTimeMillis()));
        }
    }

    public Bitmap captureView(View view) {
        // The bitmap is created while the drawing cache is enabled, because turning the cache off
        // can release the cached bitmap.
        view.setDrawingCacheEnabled(true);
        Bitmap createBitmap = Bitmap.createBitmap(view.getDrawingCache());
        view.setDrawingCacheEnabled(false);
        return createBitmap;
    }
}
