/*
 * Shows an alarm message's pictures, either as one PhotoView or as a paged ViewPager, and loads
 * each one through ImageLoader with a ThumbnailLoadListener that carries the cloud password and
 * device serial. loadArguments fills messageInfo, picUrls, singleImageUrl, deviceSnCode and
 * cloudPassword. refreshContent then chooses between single-image and pager mode, and may first
 * fetch the picture list through the message provider. A failed load sets the shared loadFailed
 * flag and shows retryButton; retry opens a password dialog, and its onConfirm reloads the page
 * through loadPhoto and PhotoLoadCallback. Share and save copy the picture's file out of
 * ImageLoader's disk cache. onCreate must run loadArguments before onCreateView calls initViews,
 * which ends in refreshContent.
 */
package com.mm.android.playmodule.imagealarm;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.provider.ProviderLocator;
import app.login.AppHost;

import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageType;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.FileCopyUtils;
import com.mm.android.mobilecommon.utils.HandlerUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.oemconfigmodule.config.OemConfigManager;
import com.mm.android.playmodule.ColorIds;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.ImageResIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
import com.mm.android.playmodule.dialog.TipDialogFragment;
import com.mm.android.playmodule.popupwindow.PicturePopupWindow;
import com.mm.android.playmodule.utils.PlayHelper;
import com.mm.android.playmodule.utils.PlayUrlUtils;
import com.mm.android.playmodule.utils.RecordFileUtils;
import com.mm.android.playmodule.utils.ThumbnailLoadListener;
import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import uk.co.senab.photoview.PhotoView;

public class ImageAlarmFragment extends BaseFragment implements ViewPager.OnPageChangeListener, PasswordDialogFragment.PasswordCallback {

    /**
     * Alarm message being shown; may be null. It supplies the device id, child id, message id and
     * the thumbnail URL fallback used by getImageUrl.
     */
    private UniAlarmMessageInfo messageInfo;

    /**
     * Handler for the pending getAlarmPictures request. refreshContent cancels and replaces it on
     * each switch-mode refresh, and onDestroyView cancels it.
     */
    private ErrorHandler messageHandler;

    /**
     * Single-image view; also the target when the pager has no registered page view for a
     * position.
     */
    private PhotoView photoView;
    /**
     * Package-private so PhotoLoadCallback can compare its position with the current item.
     */
    JazzyViewPager viewPager;

    private PhotoPagerAdapter pagerAdapter;

    private TextView tipText;

    private Button openChannelButton;

    private TextView indexText;
    /**
     * Package-private so HideLoadingRunnable and ShowLoadingRunnable can toggle it from the UI
     * thread.
     */
    ImageView retryButton;

    private View rootView;

    /**
     * Built lazily by getDisplayOptions and then shared by every load.
     */
    private DisplayImageOptions displayOptions;

    /**
     * Receives share and save results; shareOrSaveImage does nothing while this is null.
     * setSaveResultListener writes the same field.
     */
    private PicturePopupWindow.SaveResultListener actionListener;

    /**
     * Told onShown in onCreate and onClosed(true) in onDestroyView. setPopupCallback writes the
     * same field, so whichever setter is called last wins.
     */
    private PicturePopupWindow.PopupCallback lifecycleListener;

    /**
     * Receives a message picked in the cover popup when this fragment cannot display it itself.
     * setViewDismissListener writes the same field.
     */
    private PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo> alarmSelectListener;

    public void setActionListener(PicturePopupWindow.SaveResultListener actionListener) {
        this.actionListener = actionListener;
    }

    public void setLifecycleListener(PicturePopupWindow.PopupCallback lifecycleListener) {
        this.lifecycleListener = lifecycleListener;
    }

    public void setAlarmSelectListener(PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo> alarmSelectListener) {
        this.alarmSelectListener = alarmSelectListener;
    }
    /**
     * True after the latest load of the current picture reported an error. It blocks share and
     * save, enables the retry click, and is cleared on page change, on success and in
     * onDestroyView.
     */
    boolean loadFailed = false;
    /**
     * Password handed to ThumbnailLoadListener. PhotoLoadCallback replaces it once a typed
     * password loads, and the cover popup's dismissal also overwrites it.
     */
    String cloudPassword;

    /**
     * Pictures shown by the pager. Null or empty means single-image mode; the adapter reads this
     * list directly, so reassigning it changes the page count.
     */
    private List<String> picUrls;

    /**
     * Fallback URL that getImageUrl returns when no picture URL resolves. showSingleImage displays
     * it, and share or save export it when no pager picture applies.
     */
    private String singleImageUrl;

    /**
     * Device serial passed to loaders and used in export file names; getDeviceSn falls back to
     * messageInfo's device id when this is empty.
     */
    private String deviceSnCode;
    /**
     * Chooses between fetching the picture list with getAlarmPictures and fetching the whole
     * message with getAlarmMessage in refreshContent; it also decides what the cover popup is
     * given.
     */
    private boolean switchSupported = false;

    /**
     * Reloads one picture with a password just typed into the dialog. formatPassword is applied to
     * it, and PhotoLoadCallback carries position, device and the raw password so a success can
     * store it in cloudPassword.
     */
    private void loadPhoto(String imageUrl, String password, String deviceId, final PhotoView photoView, final int position) {
        ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(photoView, false), getDisplayOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The bitmap is set explicitly, and the tag marks this view as loaded for any code
                // that reads it.
                photoView.setImageBitmap(loadedImage);
                photoView.setTag("IMAGE_LOADING_COMPLETE");
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the default drawable replaces any partial image; the retry UI is
                // driven separately by the preview callback.
                photoView.setImageResource(DrawableIds.defaultImage);
            }
        }, new ThumbnailLoadListener(PlayUrlUtils.formatPassword(password), deviceId, new PhotoLoadCallback(this, position, deviceId, password)));
    }

    /**
     * Opens the password dialog with the page position as its type, so onConfirm gets the position
     * back. Nothing happens once the fragment is detached.
     */
    private void downloadImage(int position){
        if (!isFragmentReady()){
            return;
        }
        PlayHelper.showPasswordDialog(getActivity(), this, position, PlayHelper.getDeviceLabel(getDeviceSn()), false);
    }

    /**
     * Loads the picture for a newly selected page. The preview callbacks drop results for any
     * position that is no longer current, so a neighbour page finishing late cannot flip
     * loadFailed or the retry button for the visible page.
     */
    private void loadPageImage(final int position, final PhotoView photoView){
        String imageUrl = getImageUrl(position);
        if(TextUtils.isEmpty(imageUrl)){
            // A null URI makes ImageLoader show the showImageForEmptyUri drawable, which is the
            // default image here.
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(photoView, false), getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(photoView, false), getDisplayOptions(), new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            photoView.setImageBitmap(loadedImage);
                            photoView.setTag("IMAGE_LOADING_COMPLETE");
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            photoView.setImageResource(DrawableIds.defaultImage);
                        }
                    },
                    new ThumbnailLoadListener(cloudPassword, deviceSnCode, new PlayUrlUtils.PreviewResultCallback(){

                        @Override
                        public void onSuccess(String deviceId) {
                            if (position != viewPager.getCurrentItem()){
                                return;
                            }
                            Logger2.debug("", "onSuccess" + deviceId);
                            loadFailed = false;
                            if (isFragmentReady()){
                                // Results are posted to the UI thread because views must be
                                // changed there.
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryButton.setVisibility(View.GONE);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onError(final int errorCode) {
                            if (position != viewPager.getCurrentItem()){
                                return;
                            }
                            Logger2.debug("", "onError" + errorCode);
                            // The flag is set before the UI post, so a share or save tapped right
                            // away is already refused.
                            loadFailed = true;
                            if (isFragmentReady()){
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        retryButton.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }
                    }));
        }
    }

    /**
     * Prefers the serial from the arguments. For example, with an empty deviceSnCode and a message
     * whose device id is "d1", it returns "d1"; with no message either, it returns null.
     */
    final String getDeviceSn(){
        String sn;
        if (TextUtils.isEmpty(deviceSnCode)){
            sn = messageInfo != null ? messageInfo.getDeviceId() : null;
        } else {
            sn = deviceSnCode;
        }
        return sn;
    }

    /**
     * Resolves a URL in this order: picUrls at the position, messageInfo's thumbnail when there is
     * no list, then singleImageUrl, then "". It never returns null. When picUrls is non-empty, the
     * position must be inside it or get throws.
     */
    private String getImageUrl(final int position){
        String imageUrl;
        if (picUrls == null || picUrls.size() == 0){
            imageUrl = messageInfo != null ? messageInfo.getThumbUrl() : null;
        } else {
            imageUrl = picUrls.get(position);
        }
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = singleImageUrl;
            if (imageUrl == null){
                imageUrl = "";
            }
        }
        return imageUrl;
    }

    /**
     * RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. The disk cache enabled here is
     * what exportImage later reads the picture file from.
     */
    private DisplayImageOptions getDisplayOptions(){
        if (displayOptions == null){
            displayOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageForEmptyUri(DrawableIds.defaultImage)
                    .showImageOnLoading(DrawableIds.defaultImage)
                    .showImageOnFail(DrawableIds.defaultImage)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true).build();
        }
        return displayOptions;
    }

    /**
     * Builds the name as prefix + yyyyMMddHHmmssSSS time + "_" + device + "_" + type + "_" + type
     * + a two-digit year-derived number + MMddHHmmss time + ".jpg", then asks RecordFileUtils to
     * create it before the caller copies into it.
     */
    private String buildFileName(String appChannel, String deviceId, String type){
        Date date = new Date();
        SimpleDateFormat datef = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat dop = new SimpleDateFormat("MMddHHmmss", Locale.US);
        int year = date.getYear() - 115 + 1;
        // %02d pads the derived number to two digits, so 5 becomes "05".
        String version = String.format(Locale.US, "%02d", year);
        String fileName = appChannel + datef.format(date) + "_" + deviceId  + "_" + type + "_" + type + version + dop.format(date) + ".jpg";
        RecordFileUtils.createFile(null, fileName);
        return fileName;
    }

    /**
     * Looks the message's channel up in the device cache by device and child id; when the channel
     * is not cached, a toast is shown instead of opening it.
     */
    private void openChannel(){
        if (messageInfo == null) {
            return;
        }
        DHChannel channel = ProviderLocator.getDeviceCacheManager().getChannel(messageInfo.getDeviceId(), messageInfo.getChildId());
        if (channel != null) {
            ProviderLocator.getAppProvider().openChannel(getActivity(), channel.getDeviceId(), channel.getUuid());
        } else {
            showToastResource(PlayModuleResourceIds2.channelNotFound);
        }
    }

    /**
     * Finds and wires every control, sets up the title, then calls refreshContent. The fields
     * filled by loadArguments must therefore already be set.
     */
    private void initViews(View root){
        viewPager = root.findViewById(PlayModuleResourceIds.imagePager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);
        ImageView coverView = root.findViewById(PlayModuleResourceIds.coverButton);
        coverView.setVisibility(View.VISIBLE);
        coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isFastClick drops repeated taps so a double tap does not open two popups; the
                // same guard is on each button below.
                if (ClickUtils.isFastClick()){
                    return;
                }
                showCoverPopup();
            }
        });
        openChannelButton = root.findViewById(PlayModuleResourceIds.openChannelButton);
        openChannelButton.setVisibility(View.VISIBLE);
        openChannelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                openChannel();
            }
        });

        tipText = root.findViewById(PlayModuleResourceIds.tipText);

        pagerAdapter = new PhotoPagerAdapter();

        photoView = root.findViewById(PlayModuleResourceIds.photoView);
        retryButton = root.findViewById(PlayModuleResourceIds.retryButton);
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                // Retry does something only after a failed load; it asks for a password for the
                // page shown now.
                if (loadFailed){
                    downloadImage(viewPager.getCurrentItem());
                }
            }
        });

        // position
        indexText = root.findViewById(PlayModuleResourceIds.indexText);

        ImageView shareButton = root.findViewById(PlayModuleResourceIds.shareButton);
        ImageView saveButton = root.findViewById(PlayModuleResourceIds.saveButton);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                shareOrSaveImage(true);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()){
                    return;
                }
                shareOrSaveImage(false);
            }
        });

        CommonTitle title = root.findViewById(PlayModuleResourceIds.commonTitle);
        title.setTitleIcons(DrawableIds.titleBack, 0, 0);
        // The title is the message name, or the device serial when there is no message.
        title.setTitleTextCenter(messageInfo == null ? deviceSnCode : messageInfo.getName());
        title.setTextColorCenter(ColorIds.titleTextColor);
        title.setOnTitleClickListener(new CommonTitle.OnTitleClickListener() {
            @Override
            public void onCommonTitleClick(int i) {
                // Only click id 0 is handled; it closes the hosting activity when one is attached.
                if (i == 0){
                    if (getActivity() == null) {
                        return;
                    }
                    getActivity().finish();
                }
            }
        });
        title.setVisibleBottom(8);
        title.setBackgroundColor(title.getResources().getColor(ColorIds.titleBackground));

        refreshContent();
    }

    /**
     * Chooses what to show. In switch mode with no picture list, it shows the single image and
     * asks getAlarmPictures for the list behind a non-cancelable loading view. In switch mode with
     * a list, it shows the pager. Without switch mode, it fetches the whole message only when no
     * URL resolves and a message exists; otherwise it shows the single image.
     */
    private void refreshContent(){
        tipText.setVisibility(View.GONE);
        openChannelButton.setVisibility(View.GONE);
        if (switchSupported){
            if (picUrls == null || picUrls.size() == 0){
                showSingleImage();
                // Any earlier request's handler is cancelled before a new one is made, so at most
                // one pending pictures request is tracked.
                if (messageHandler != null){
                    messageHandler.cancel();
                    messageHandler = null;
                }
                messageHandler = new ErrorHandler(){
                    @Override
                    public void processMessage(Message msg) {
                        // Replies that arrive after the fragment is detached are ignored before
                        // any view is touched.
                        if (!isFragmentReady()){
                            return;
                        }
                        onComplete();
                        // Loading was made non-cancelable while the request ran; once any reply
                        // arrives it is cancelable again.
                        setLoadingCancelable(true);
                        switch (msg.what){
                            case 1:
                                // what 1 carries the picture URL list. An empty or null list keeps
                                // the single image already shown.
                                List<String> urls = (List<String>) msg.obj;
                                if (urls == null || urls.size() == 0){
                                    return;
                                }
                                // The list is written back to messageInfo too, so messageInfo
                                // stays consistent with picUrls.
                                messageInfo.setPicurlArray(urls);
                                picUrls = new ArrayList<String>(urls);
                                // After this, singleImageUrl is the first picture, so the
                                // single-image fallback and export use it.
                                singleImageUrl = getImageUrl(0);
                                showPager();
                                break;
                            default:
                                break;
                        }
                    }
                };
                Logger2.debug("ImageAlarmFragment", "return support switch");
                onProgress(LayoutIds.loadingLayout);
                setLoadingCancelable(false);
                ProviderLocator.getMessageProvider().getAlarmPictures(messageInfo, messageHandler);
            } else {
                showPager();
            }
        } else {
            setIndexText("");
            // The query runs only when no URL resolves at all and there is a message id to query
            // by.
            if (TextUtils.isEmpty(getImageUrl(0)) && messageInfo != null){
                Logger2.debug("ImageAlarmFragment", "return not support switch");
                // message switch is not supported.
                if (viewPager!= null) {
                    showSingleImage();
                }
                onProgress(LayoutIds.loadingLayout);
                setLoadingCancelable(true);
                // no image given, query the message info for its pictures.
                ProviderLocator.getMessageProvider().getAlarmMessage(messageInfo.getDeviceId(), messageInfo.getChildId(), messageInfo.getId(), messageInfo.getAlarmMessageType(), new ErrorHandler(){
                    @Override
                    public void processMessage(Message msg) {
                        if (!isFragmentReady()){
                            Logger2.debug("ImageAlarmFragment", "return !isFragmentActive");
                            return;
                        }
                        onComplete();
                        switch (msg.what){
                            case 1:
                                // what 1 carries the fetched message. A null message shows the
                                // single image. A message without a picture array copies its
                                // thumbnail into messageInfo and rebuilds picUrls and
                                // singleImageUrl before showing the single image. A message with
                                // pictures switches to the pager.
                                UniAlarmMessageInfo alarmMessageInfo = (UniAlarmMessageInfo) msg.obj;
                                if (alarmMessageInfo == null) {
                                    if (viewPager!= null) {
                                        showSingleImage();
                                    }
                                    return;
                                }
                                List<String> urls = alarmMessageInfo.getPicurlArray();
                                if (urls == null || urls.size() == 0) {
                                    messageInfo.setThumbUrl(alarmMessageInfo.getThumbUrl());
                                    picUrls = messageInfo == null ? new ArrayList<String>() : messageInfo.getPicurlArray();
                                    singleImageUrl = getImageUrl(0);
                                    if (viewPager!= null) {
                                        showSingleImage();
                                    }
                                    return;
                                }
                                messageInfo.setPicurlArray(urls);
                                picUrls = new ArrayList<String>(urls);
                                singleImageUrl = getImageUrl(0);
                                if (viewPager!= null) {
                                    showPager();
                                }
                                break;
                            default:
                                // Any other reply shows the single image, which is the default
                                // drawable plus the tip when no URL resolved.
                                if (viewPager!= null) {
                                    showSingleImage();
                                }
                                break;
                        }
                    }
                });
            } else {
                if (viewPager!= null) {
                    showSingleImage();
                }
            }
        }
    }

    /**
     * Marks only this message id as read, with the Channel child type ordinal; onDestroyView calls
     * it.
     */
    private void markAsRead() {
        if (messageInfo == null){
            return;
        }
        List<Long> messageIdArray = new ArrayList<>();
        messageIdArray.add(messageInfo.getId());
        ProviderLocator.getMessageProvider().markMessagesRead(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), messageIdArray);
    }

    /**
     * The bundle is read by loadArguments during onCreate; its keys are the strings read there.
     */
    public static ImageAlarmFragment newInstance(Bundle argument){
        ImageAlarmFragment fragment = new ImageAlarmFragment();
        fragment.setArguments(argument);
        return fragment;
    }

    /**
     * A failed load is refused with a toast. With no actionListener, share does nothing too.
     * Otherwise it exports the current pager picture when a list exists, or singleImageUrl when
     * there is none.
     */
    private void shareOrSaveImage(boolean share){
        if (loadFailed){
            showToastResource(PlayModuleResourceIds2.imageLoadFailed);
            return;
        }
        if (actionListener != null){
            if (picUrls != null && picUrls.size() > 0){
                int position = viewPager == null? 0 : viewPager.getCurrentItem();
                if (picUrls.size() >= position){
                    exportImage(picUrls.get(position), deviceSnCode, share, actionListener);
                } else {
                    exportImage(singleImageUrl, deviceSnCode, share, actionListener);
                }
            } else {
                exportImage(singleImageUrl, deviceSnCode, share, actionListener);
            }
        }
    }

    /**
     * Share names the file with appHost.getAppSecret() and save with getAppChannel(). The picture
     * is taken from ImageLoader's disk cache under its URL, so it must have been loaded with
     * cacheOnDisk first. A missing cache entry or a failed load reports onSaveFailed. After a
     * copy, share opens the chooser while save reports success; a copy exception reports failure.
     * A successful share never calls the listener.
     */
    private void exportImage(String imageUrl, String deviceId, final boolean share, final PicturePopupWindow.SaveResultListener listener){
        AppHost appHost = ProviderLocator.getAppProvider();
        String chanel = share ? appHost.getAppSecret() : appHost.getAppChannel();
        final String fileName = buildFileName(chanel, deviceId, "L");
        // An empty URL is turned into "", so the cache lookup key is never null.
        if (TextUtils.isEmpty(imageUrl)){
            imageUrl = "";
        }
        File file = null;
        DiscCacheAware cache = ImageLoader.getInstance().getDiskCache();
        if (cache != null){
            file = cache.get(imageUrl);
        }
        if (file == null || loadFailed){
            HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (listener != null){
                        listener.onSaveFailed();
                    }
                }
            });
            return;
        }
        try {
            FileCopyUtils.copy(file, new File(fileName));
            HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (share){
                        shareFile(fileName);
                    } else {
                        if (listener != null){
                            listener.onSaveSuccess();
                        }
                    }
                }
            });
        } catch (Exception e){
            HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                @Override
                public void run() {
                    if (listener != null){
                        listener.onSaveFailed();
                    }
                }
            });

        }
    }

    /**
     * An empty value hides the counter; any other value shows it. Nothing happens before initViews
     * has found the view.
     */
    private void setIndexText(String value){
        if (indexText!= null) {
            if (TextUtils.isEmpty(value)) {
                indexText.setVisibility(View.GONE);
            } else {
                indexText.setVisibility(View.VISIBLE);
                indexText.setText(value);
            }
        }
    }

    /**
     * Opens the full-screen cover popup for the current message. It needs a message and an
     * activity with a fragment manager. In switch mode the popup gets the whole message; otherwise
     * it gets singleImageUrl and the device id.
     */
    private void showCoverPopup(){
        if (messageInfo == null) {
            return;
        }
        if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
            return;
        }
        ProviderLocator.getStatisticsProvider().onEvent("B11_message_see_alarm_message_cover", "B11_message_see_alarm_message_cover");
        PicturePopupWindow coverPop = new PicturePopupWindow(getActivity(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, null);
        coverPop.attach(getActivity().getSupportFragmentManager(), getActivity());
        String deviceId = messageInfo.getDeviceId();
        String deviceName = ProviderLocator.getDeviceProvider().getDeviceName(deviceId);
        // The device id is the title when the provider has no name for the device.
        if (TextUtils.isEmpty(deviceName)){
            deviceName = deviceId;
        }
        Logger2.debug("ImageAlarm","" + messageInfo.getId());
        coverPop.setTitle(deviceName);
        if (switchSupported){
            coverPop.setAlarmMessage(messageInfo);
        } else {
            coverPop.setImageUrl(singleImageUrl, deviceId);
        }
        coverPop.setOnViewDismissListener(new PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo>() {
            @Override
            public void onDismissed(UniAlarmMessageInfo info, boolean isAlarmMessageCodeRequestSucceed, String specCodeStr) {
                if (info == null) {
                    return;
                }
                if (!info.equals(messageInfo)){
                    DHDevice device = ProviderLocator.getDeviceCacheManager().getDevice(info.getDeviceId());
                    if (device == null) {
                        return;
                    }
                    String funType = ProviderLocator.getFuncControlProvider().getFunctionType(info.getDeviceId(), info.getChildId());
                    // For a door lock, the message type must be notOpenedDoor, compared without
                    // case. For other devices, the device type must be DB10 and the function type
                    // "picture".
                    if (ProviderLocator.getDeviceModuleHelperProvider().isDoorLock(device) ?
                            UniAlarmMessageType.notOpenedDoor.name().equalsIgnoreCase(info.getAlarmMessageType()) : device.getType() == DHDevice.DeviceType.DB10 && TextUtils.equals(funType, "picture")) {
                        messageInfo = info;
                        loadFailed = isAlarmMessageCodeRequestSucceed;
                        cloudPassword = specCodeStr;
                        // This may be null; refreshContent treats null as no list.
                        picUrls = messageInfo.getPicurlArray();
                        refreshContent();
                        return;
                    } else {
                        if (getFragmentManager() != null && getFragmentManager().getBackStackEntryCount() > 0) {
                            getFragmentManager().popBackStack();
                        }
                        if (alarmSelectListener != null) {
                            alarmSelectListener.onDismissed(info, isAlarmMessageCodeRequestSucceed, specCodeStr);
                        }
                    }
                } else {
                    loadFailed = isAlarmMessageCodeRequestSucceed;
                    cloudPassword = specCodeStr;
                    refreshContent();
                }
            }
        });
        coverPop.setSaveResultListener(new PicturePopupWindow.SaveResultListener() {
            @Override
            public void onSaveSuccess() {
                showToastResource(PlayModuleResourceIds2.saveSuccess);
            }

            @Override
            public void onSaveFailed() {
                showToastResource(PlayModuleResourceIds2.saveFailed);
            }
        });
        coverPop.showAtLocation(getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
        // The guide is shown only when its preference key is unset, switch mode is on and the OEM
        // config enables guides. The tip dialog is given the same key.
        if (!PreferenceHelper.getInstance(getActivity()).getBoolean("media_play_is_cover_preview_guide_shown") && switchSupported &&
                OemConfigManager.getInstance().isGuideEnabled()){
            BaseDialogFragment guideDialog = new TipDialogFragment.Builder().setGravity(Gravity.CENTER).
                    setMarginTop(0).setImageResId(ImageResIds.coverPreviewGuide).setScaleType(ImageView.ScaleType.CENTER_CROP)
                    .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT).setWidth(ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setTipKey("media_play_is_cover_preview_guide_shown").build();
            guideDialog.show(getActivity().getSupportFragmentManager(), guideDialog.getClass().getName());
        }
    }

    /**
     * Switches to pager mode. The counter starts at "1/N" only when there is more than one
     * picture; for 3 pictures it reads "1/3". setAdapter rebuilds the pages from picUrls, and the
     * pager starts at the first page.
     */
    private void showPager(){
        photoView.setVisibility(View.GONE);
        viewPager.setVisibility(View.VISIBLE);
        tipText.setVisibility(View.GONE);
        openChannelButton.setVisibility(View.GONE);
        if (picUrls == null || picUrls.size() <= 1){
            setIndexText("");
        } else {
            setIndexText(String.valueOf(1) + "/" + picUrls.size());
        }
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
    }

    private void shareFile(String fileName){
        if (getActivity() == null || messageInfo == null || viewPager == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(getActivity(), new File(fileName)));
        intent.setType("image/*");
        getActivity().startActivity(Intent.createChooser(intent, getActivity().getString(PlayModuleResourceIds2.shareTitle)));
    }

    /**
     * With a URL, it loads that URL into photoView using the formatted cloudPassword. No position
     * check is needed since there is only one image. Without a URL, it shows the tip text, the
     * open-channel button and the default drawable. Either way the counter is hidden and the pager
     * is replaced by photoView.
     */
    private void showSingleImage(){
        if (!TextUtils.isEmpty(singleImageUrl)){
            tipText.setVisibility(View.GONE);
            openChannelButton.setVisibility(View.GONE);
            ImageLoader.getInstance().displayImage(singleImageUrl, new ImageViewAware(photoView, false), getDisplayOptions(),
                    new ThumbnailLoadListener(PlayUrlUtils.formatPassword(cloudPassword), deviceSnCode, new PlayUrlUtils.PreviewResultCallback(){
                        @Override
                        public void onSuccess(String deviceId) {
                            Logger2.debug("", "onSuccess" + deviceId);
                            loadFailed = false;
                            if (isFragmentReady()){
                                HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        retryButton.setVisibility(View.GONE);
                                    }
                                });

                            }
                        }

                        @Override
                        public void onError(int i) {
                            Logger2.debug("", "onError" + i);
                            loadFailed = true;
                            if (isFragmentReady()){
                                HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                                    @Override
                                    public void run() {
                                        retryButton.setVisibility(View.VISIBLE);
                                    }
                                });

                            }
                        }
                    }));
        } else {
            tipText.setVisibility(View.VISIBLE);
            openChannelButton.setVisibility(View.VISIBLE);
            photoView.setImageResource(DrawableIds.defaultImage);
        }
        setIndexText("");
        photoView.setVisibility(View.VISIBLE);
        viewPager.setVisibility(View.GONE);
    }

    /**
     * True only while an activity is attached and the fragment is added; every async callback
     * checks it before touching the UI.
     */
    final boolean isFragmentReady() {
        if (getActivity() == null){
            return false;
        }
        return isAdded();
    }

    private View getRootView() {
        return rootView;
    }

    /**
     * Pages come live from picUrls, so the count is 0 while it is null. Each created page is
     * registered with the JazzyViewPager, and that lookup is what onPageSelected and onConfirm
     * use.
     */
    private class PhotoPagerAdapter extends PagerAdapter {

        private List<String> getPictureList(){
            return picUrls;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.debug("", "destroyItem");
            container.removeView((View) object);
            // Clearing the registration makes later lookups for this position fall back to
            // photoView.
            viewPager.setPageView(null, position);
        }

        @Override
        public int getCount() {
            if (getPictureList() == null){
                return 0;
            }
            return getPictureList().size();
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            Logger2.debug("", "instantiateItem");
            // Each page is a new PhotoView built with the application context.
            final PhotoView photo = new PhotoView(viewPager.getContext().getApplicationContext());
            String imageUrl = getImageUrl(position);
            if(TextUtils.isEmpty(imageUrl)){
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(photo, false), getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(imageUrl, new ImageViewAware(photo, false), getDisplayOptions(), new SimpleImageLoadingListener(){
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        photo.setImageBitmap(loadedImage);
                        photo.setTag("IMAGE_LOADING_COMPLETE");
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        photo.setImageResource(DrawableIds.defaultImage);
                    }
                },
                        new ThumbnailLoadListener(PlayUrlUtils.formatPassword(cloudPassword), deviceSnCode,
                                new PlayUrlUtils.PreviewResultCallback(){

                                    @Override
                                    public void onSuccess(String deviceId) {
                                        if (position != viewPager.getCurrentItem()){
                                            return;
                                        }
                                        Logger2.debug("", "onSuccess" + deviceId);
                                        loadFailed = false;
                                        if (isFragmentReady()){
                                            HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    retryButton.setVisibility(View.GONE);
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onError(final int errCode) {
                                        if (position != viewPager.getCurrentItem()){
                                            return;
                                        }
                                        Logger2.debug("", "onError" + errCode);
                                        loadFailed = true;
                                        if (isFragmentReady()){
                                            HandlerUtils.runOnUiThread(getActivity(), new Runnable() {
                                                @Override
                                                public void run() {
                                                    retryButton.setVisibility(View.VISIBLE);
                                                }
                                            });
                                        }
                                    }
                                }));
            }

            // Inserting the page at index 0 and registering it by position lets getPageView find
            // it later.
            container.addView(photo, 0);
            viewPager.setPageView(photo, position);
            return photo;
        }

        @Override
        public boolean isViewFromObject(View container, Object object) {
            // JazzyViewPager can wrap pages in an OutlineContainer, so the page is compared with
            // the container's first child.
            if((container instanceof OutlineContainer)){
                return ((OutlineContainer) container).getChildAt(0) == object;
            }else {
                return container == object;
            }
        }
    }

    /**
     * The password dialog's cancel only closes the dialog.
     */
    @Override
    public void cancel() {
        PlayHelper.dismissPasswordDialog(getActivity());
    }

    /**
     * The counter is 1-based; for example, position 1 of 3 pictures shows "2/3". The failure state
     * is reset for the new page and its picture is reloaded into its registered view, or into
     * photoView if it has none.
     */
    @Override
    public void onPageSelected(int position) {
        if (picUrls == null || picUrls.size() <= 1){
            setIndexText("");
        } else {
            setIndexText(String.valueOf(position + 1) + "/" + picUrls.size());
        }
        Logger2.debug("", "onPageSelected");
        loadFailed = false;
        retryButton.setVisibility(View.GONE);
        PhotoView view = (PhotoView) viewPager.getPageView(position);
        if (view != null) {
            loadPageImage(position, view);
        } else {
            loadPageImage(position, photoView);
        }
    }

    /**
     * Back first closes an open password dialog and consumes the press. Otherwise it finishes the
     * activity and returns false.
     */
    @Override
    public boolean isInterceptingBack() {
        if (PlayHelper.isPasswordDialogShowing(getActivity())) {
            PlayHelper.dismissPasswordDialog(getActivity());
            return true;
        } else {
            getActivity().finish();
            return false;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void setSaveResultListener(PicturePopupWindow.SaveResultListener listener){
        this.actionListener = listener;
    }

    public void setPopupCallback(PicturePopupWindow.PopupCallback listener){
        this.lifecycleListener = listener;
    }

    public void setViewDismissListener(PicturePopupWindow.ViewDismissListener<UniAlarmMessageInfo> listener){
        alarmSelectListener = listener;
    }

    /**
     * A null bundle closes the activity. Otherwise every field is read from its key, and picUrls
     * comes from the message, so it may be null. onCreate passes true because the views do not
     * exist yet; later calls refresh right away.
     */
    public void loadArguments(Bundle arguments, boolean onCreate){
        if (arguments == null) {
            if (getActivity() == null) {
                return;
            }
            getActivity().finish();
            return;
        }

        switchSupported = arguments.getBoolean("IS_MESSAGE_SWITCH_SUPPORT");
        deviceSnCode = arguments.getString("DEVICE_SNCODE");
        cloudPassword = arguments.getString("CLOUD_PASSWORD");
        messageInfo = (UniAlarmMessageInfo) arguments.getSerializable("MESSAGE_INFO");
        picUrls = messageInfo == null ? new ArrayList<String>() : messageInfo.getPicurlArray();
        singleImageUrl = arguments.getString("SINGLE_IMAGE_URL");

        // display content.
        if (!onCreate){
            refreshContent();
        }
    }

    /**
     * The lifecycle listener hears onShown before the arguments are read.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lifecycleListener != null){
            lifecycleListener.onShown();
        }
        loadArguments(getArguments(), true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(LayoutIds.fragmentImageAlarm, container, false);
        rootView = view;
        initViews(view);
        return view;
    }

    /**
     * Marks the message read, closes any password dialog, resets the failure flag, reports the
     * close and cancels a pending pictures request, before the views are released.
     */
    @Override
    public void onDestroyView() {
        markAsRead();
        PlayHelper.dismissPasswordDialog(getActivity());
        loadFailed = false;
        if (lifecycleListener != null){
            lifecycleListener.onClosed(true);
        }
        if (messageHandler != null) {
            messageHandler.cancel();
            messageHandler = null;
        }
        super.onDestroyView();
    }

    /**
     * type is the page position given to showPasswordDialog. The picture is reloaded with the new
     * password into that page's registered view, or into photoView in single-image mode.
     */
    @Override
    public void onConfirm(int type, String password) {
        String imageUrl = getImageUrl(type);
        String deviceId = getDeviceSn();
        final PhotoView photo = (PhotoView) viewPager.getPageView(type);
        if (photo != null) {
            loadPhoto(imageUrl, password, deviceId, photo, type);
        } else {
            loadPhoto(imageUrl, password, deviceId, photoView, type);
        }
    }

}
