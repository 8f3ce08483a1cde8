/*
 * Shows alarm-message pictures in a popup, either one picture in a zoomable GifPhotoView or a
 * pager with one page per message. Images load through the universal image loader. A
 * DECODING_ERROR on the current page sets loadFailed and shows the fail indicator. Tapping that
 * indicator opens a PasswordDialogFragment, whose onConfirm reloads the page using the entered
 * text as the thumbnail key. Share and download copy the image's disk-cache file to a new path,
 * then open a share chooser or notify the SaveResultListener. attachActivity must run before the
 * toast, dialog, share and UI-thread paths can work, and onDismiss clears the activity. On
 * dismissal, the ids of the pages viewed are marked read, and the listeners learn which message
 * was showing.
 */
package com.mm.android.playmodule.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.entity.message.UniAlarmMessageInfo;
import com.mm.android.mobilecommon.entity.message.UniChannelLatestMessageInfo;
import com.mm.android.mobilecommon.jjevent.EventReporter;
import com.mm.android.mobilecommon.jjevent.bean.EventBean;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.FileCopyUtils;
import com.mm.android.mobilecommon.utils.FileUriUtils;
import com.mm.android.mobilecommon.utils.HandlerUtils;
import com.mm.android.mobilecommon.utils.Logger2;
import com.mm.android.mobilecommon.widget.GifPhotoView;
import com.mm.android.mobilecommon.widget.jazzyviewpager.JazzyViewPager;
import com.mm.android.mobilecommon.widget.jazzyviewpager.OutlineContainer;
import com.mm.android.playmodule.DrawableIds;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.PlayModuleResourceIds2;
import com.mm.android.playmodule.dialog.PasswordDialogFragment;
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
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import uk.co.senab.photoview.PhotoViewAttacher;
import app.login.AppHost;
import app.provider.ProviderLocator;
import com.mm.android.mobilecommon.base.BasePopupWindow;

/**
 * Acts as its own page listener, dismiss listener and password-dialog callback, so the pager, the
 * popup and the dialog all report back into the shared fields below.
 */
public class PicturePopupWindow extends BasePopupWindow implements ViewPager.OnPageChangeListener, PopupWindow.OnDismissListener, PasswordDialogFragment.PasswordCallback {
    private PopupCallback popupCallback;
    private GifPhotoView gifView;
    private ImageView failIndicator;
    private ImageView shareButton;
    private DisplayImageOptions displayOptions;
    /**
     * True only after the current page's image failed with a DECODING_ERROR; it blocks saving and
     * sharing and lets the fail indicator open the password dialog.
     */
    private boolean loadFailed = false;
    /**
     * Set by setDeviceId, or replaced by the entered password once a password-driven load
     * succeeds; it also serves as the thumbnail key in loadImageInto and the adapter.
     */
    private String deviceId;
    private boolean shareEnabled;
    private Activity activity;
    private PasswordDialogFragment menuDialog;
    private ViewDismissListener dismissListener;
    /**
     * Pager content, one page per entry; setCurrentMessage and setMessages append to it rather
     * than replace it.
     */
    private final List<UniAlarmMessageInfo> messageList = new ArrayList<>();

    private UniAlarmMessageInfo currentInfo;
    /**
     * Single-picture mode: when non-empty, getImageUrlAt returns this for every index, and
     * defaultDeviceId likewise wins in getDeviceIdAt.
     */
    private String defaultUrl;
    private String defaultDeviceId;
    private SaveResultListener saveListener;
    /**
     * Used as a set: key and value are both the id of a page reached through onPageSelected, so
     * revisiting a page adds no duplicate.
     */
    private final HashMap<Long, Long> selectedIds = new HashMap<>();

    /**
     * Message the popup opened on; onDismiss compares it with the final page to compute
     * isSameMessage, then nulls it.
     */
    private UniAlarmMessageInfo initialInfo;
    private String title;
    /**
     * Set only by a successful password-driven load in loadImage; decides whether onDismiss
     * reports deviceId or an empty string.
     */
    private boolean loadCompleted = false;
    private JazzyViewPager pager;
    private PictureAdapter adapter;

    /**
     * The callback is stored after the private constructor has built the views, so onShown can
     * fire on the first showAtLocation.
     */
    public PicturePopupWindow(Context context, int width, int height, PopupCallback callback) {
        this(context, width, height);
        this.popupCallback = callback;
    }

    /**
     * Returns null unless at least two distinct ids were recorded: with ids {5, 9} it returns a
     * two-element list, while {5} alone gives null and nothing is marked read.
     */
    private List<Long> getSelectedIds() {
        List<Long> ids = null;

        if (selectedIds != null && selectedIds.size() > 1) {
            Set<Long> temp = selectedIds.keySet();
            ids = new ArrayList<>();
            for (Long l : temp) {
                ids.add(l);
            }
        }
        return ids;
    }

    /**
     * Built once and cached. RGB_565 uses two bytes per pixel instead of four. The same
     * placeholder covers empty URIs, loading and failure. Disk caching must stay on, because
     * downloadImage copies its file from the disk cache.
     */
    private DisplayImageOptions getDisplayOptions() {
        if (displayOptions == null) {
            DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
            builder.bitmapConfig(Bitmap.Config.RGB_565);
            builder.showImageForEmptyUri(DrawableIds.placeholder)
                    .showImageOnLoading(DrawableIds.placeholder)
                    .showImageOnFail(DrawableIds.placeholder)
                    .considerExifParams(true)
                    .cacheOnDisk(true)
                    .cacheInMemory(true);
            displayOptions = builder.build();
        }

        return displayOptions;
    }

    /**
     * onDismiss passes the message on screen, whether it failed decoding, and the password-derived
     * deviceId or "".
     */
    public interface ViewDismissListener<T> {
        void onDismissed(T message, boolean loadFailed, String deviceId);
    }

    public void setSaveListener(SaveResultListener listener) {
        saveListener = listener;
    }

    public interface SaveResultListener {
        void onSaveSuccess();

        void onSaveFailed();
    }

    /**
     * onShown fires from showAtLocation; onClosed receives whether the page showing at dismissal
     * equals the one the popup opened on.
     */
    public interface PopupCallback {
        void onShown();
        void onClosed(boolean isSameMessage);
    }

    /**
     * Focusable and outside-touchable with a non-null background, so touches outside can close the
     * popup; the dismiss listener is this instance's onDismiss.
     */
    private PicturePopupWindow(Context context, int width, int height) {
        super(LayoutInflater.from(context).inflate(LayoutIds.popupLayout, null), width, height);
        View contentView = getContentView();
        initViews(contentView);
        setFocusable(true);
        setOutsideTouchable(true);
        setOnDismissListener(this);
        setBackgroundDrawable(new BitmapDrawable());
    }

    // prefix + timestamp + device id + type + year index + short timestamp
    private String buildFilePath(String prefix, String deviceId, String type, boolean isGif) {
        Date now = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US);
        SimpleDateFormat daf = new SimpleDateFormat("MMddHHmmss", Locale.US);
        int year = now.getYear();
        int base = 115;
        int local = year - base + 1;
        String format = "%02d";
        Locale locale = Locale.US;
        // %02d only pads to two digits, so values of 100 or more keep all their digits, and a
        // getYear() below 114 yields a negative number.
        String yearFormat = String.format(locale, format, local);
        StringBuilder sb = new StringBuilder();
        sb.append(prefix);
        sb.append(sdf.format(now));
        sb.append("_");
        sb.append(deviceId);
        sb.append("_");
        sb.append(type);
        sb.append("_");
        sb.append(type);
        sb.append(yearFormat);
        sb.append(daf.format(now));
        sb.append(isGif ? ".gif" : ".jpg");
        String fullName = sb.toString();
        RecordFileUtils.scanMedia(null, fullName);
        return fullName;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        super.showAtLocation(parent, gravity, x, y);
        if (popupCallback != null) {
            popupCallback.onShown();
        }
    }

    /**
     * Wires the pager with a zoom-in transition, the fail indicator, tap-to-dismiss on the
     * single-picture view, and the share and download buttons. Both buttons go through saveImage,
     * differing only in the share flag.
     */
    private void initViews(View contentView) {
        pager = contentView.findViewById(PlayModuleResourceIds.pagerId);
        pager.addOnPageChangeListener(this);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.ZoomIn);

        adapter = new PictureAdapter();
        gifView = contentView.findViewById(PlayModuleResourceIds.gifViewId);
        failIndicator = contentView.findViewById(PlayModuleResourceIds.failIndicatorId);
        failIndicator.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickUtils.isFastClick drops rapid repeat taps so a double tap cannot open the
                // dialog or start a copy twice.
                if (ClickUtils.isFastClick()) {
                    return;
                }
                // The password dialog is offered only while the current image is locked; after an
                // ordinary load failure, tapping the indicator does nothing.
                if (loadFailed) {
                    showMenu(pager.getCurrentItem());
                }
            }
        });
        PhotoViewAttacher photoViewAttacher = new PhotoViewAttacher(gifView);
        photoViewAttacher.setOnPhotoTapListener(new PhotoTapListener());
        shareButton = contentView.findViewById(PlayModuleResourceIds.shareButtonId);

        shareButton = contentView.findViewById(PlayModuleResourceIds.shareButtonId);
        ImageView downloadButton = contentView.findViewById(PlayModuleResourceIds.downloadButtonId);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                int index = 0;
                if (pager == null) {
                    index = 0;
                } else {
                    index = pager.getCurrentItem();
                }
                if (index == -1) {
                    index = 0;
                }
                String url = getImageUrlAt(index);
                // saveImage reads the pager position on its own; passing true sends the copied
                // file to the share chooser instead of onSaveSuccess.
                saveImage(true);
                // Analytics events are sent only when setShareEnabled(true) was called; the save
                // itself happens regardless.
                if (shareEnabled) {
                    EventBean.EventType saveImage = EventBean.EventType.rp_picture_share;
                    EventReporter.report(saveImage.type, saveImage.object, saveImage.name);
                }
            }
        });
        downloadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickUtils.isFastClick()) {
                    return;
                }
                saveImage(false);
                if (shareEnabled) {
                    EventBean.EventType saveImage = EventBean.EventType.rp_picture_download;
                    EventReporter.report(saveImage.type, saveImage.object, saveImage.name);
                }
            }
        });
    }

    /**
     * Marks the viewed ids read through the message provider, passing the Channel child type's
     * ordinal; skipped when getSelectedIds returns null.
     */
    private void reportSelection() {
        List<Long> selectedIds = getSelectedIds();
        if (selectedIds == null) {
            return;
        }
        ProviderLocator.getMessageProvider().markLatestRead(UniChannelLatestMessageInfo.ChildType.Channel.ordinal(), selectedIds);
    }

    /**
     * A locked image shows a toast on the UI thread and stops here. Without a SaveResultListener
     * nothing is saved or shared at all. In pager mode, the current message's first picture URL is
     * used, or its thumbnail when it has none. When the position is outside messageList, as in
     * single-picture mode, defaultUrl and defaultDeviceId are used.
     */
    private void saveImage(boolean share) {
        if (loadFailed && activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity != null) {
                        Toast.makeText(activity, activity.getString(PlayModuleResourceIds2.imageLockedTip),
                                Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return;
        }
        if (saveListener != null) {
            int i = 0;
            if (pager == null) {
                i = 0;
            } else {
                i = pager.getCurrentItem();
            }
            if (messageList != null && messageList.size() > i) {
                UniAlarmMessageInfo info = messageList.get(i);
                if (info.getPicurlArray() == null || info.getPicurlArray().size() <= 0) {
                    downloadImage(info.getThumbUrl(), info.getDeviceId(), share, saveListener);
                } else {
                    downloadImage(info.getPicurlArray().get(0), info.getDeviceId(), share, saveListener);
                }
            } else {
                downloadImage(defaultUrl, defaultDeviceId, share, saveListener);
            }
        }
    }

    /**
     * Never downloads: it only copies the file the image loader already holds in its disk cache.
     * The path prefix comes from the app provider, getAppSecret for sharing and getAppChannel for
     * saving. A missing cache entry, a locked image or a copy exception all end in onSaveFailed.
     * Every result is posted through HandlerUtils.runOnUi with the attached activity.
     */
    private void downloadImage(String url, String deviceId, final boolean share, final SaveResultListener listener) {
        AppHost app = ProviderLocator.getAppProvider();
        final String folder = share ? app.getAppSecret() : app.getAppChannel();
        // Normalised to "" so the disk-cache lookup always gets a non-null key.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        final String path = buildFilePath(folder, deviceId, "L", false);
        DiscCacheAware cache = ImageLoader.getInstance().getDiskCache();
        final File source = cache != null ? cache.get(url) : null;
        if (source == null || loadFailed) {
            HandlerUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                }
            });
            return;
        }
        try {
            FileCopyUtils.copy(source, new File(path));
            HandlerUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    // A successful share opens the chooser and does not call onSaveSuccess; only a
                    // plain save reports success to the listener.
                    if (share) {
                        shareImage(path);
                    } else {
                        if (listener != null) {
                            listener.onSaveSuccess();
                        }
                    }
                }
            });
        } catch (Exception e) {
            HandlerUtils.runOnUi(activity, new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onSaveFailed();
                    }
                }
            });
        }
    }

    /**
     * Sends the file as an image content URI built by FileUriUtils. The title becomes the subject
     * only when it is non-empty. Nothing happens without an attached activity.
     */
    private void shareImage(String path) {
        if (messageList == null || pager == null || activity == null) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, FileUriUtils.getUriForFile(activity, new File(path)));
        intent.setType("image/*");
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        activity.startActivity(Intent.createChooser(intent, activity.getString(PlayModuleResourceIds2.shareChooserTitle)));
    }

    /**
     * Reloads one page after a password was entered. The password becomes the thumbnail key
     * through buildThumbnailKey, and channelId is the message's device id. On success the password
     * is stored in deviceId and loadCompleted is set. If the thumbnail listener reports a value
     * different from channelId, that value is saved through saveRingtone for the channel.
     */
    private void loadImage(String url, final String input, final String channelId, final GifPhotoView gifView, final int index) {
        ImageLoader.getInstance().displayImage(url, new ImageViewAware(gifView, false),
                getDisplayOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        // Results for a page that is no longer current are dropped, so a slow load
                        // cannot overwrite the state of the page now on screen.
                        if (pager == null || index == pager.getCurrentItem()) {
                            ClickUtils.showImage(imageUri, gifView);
                            gifView.setTag("IMAGE_LOADING_COMPLETE");
                            deviceId = input;
                            loadFailed = false;
                            loadCompleted = true;
                            failIndicator.setVisibility(View.GONE);

                            // The dialog is torn down in this order and then nulled, so the next
                            // showMenu builds a fresh instance.
                            if (menuDialog != null && menuDialog.isVisible()) {
                                menuDialog.hideKeyboard();
                                menuDialog.showErrorView();
                                menuDialog.dismiss();
                                menuDialog = null;
                            }
                        }
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (pager == null || index == pager.getCurrentItem()) {
                            // Only a decoding error means the password was wrong; the dialog stays
                            // open and shows the decrypt-failed tip. Other failures clear the
                            // locked state.
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                loadFailed = true;
                                failIndicator.setVisibility(View.VISIBLE);
                                if (menuDialog != null && menuDialog.isVisible()) {
                                    menuDialog.showError(PlayModuleResourceIds2.decryptFailedTip);
                                }
                            } else {
                                loadFailed = false;
                                failIndicator.setVisibility(View.GONE);
                            }
                        }
                    }
                }, new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailKey(input), channelId,
                        new PlayUrlUtils.PreviewResultCallback() {
                            @Override
                            public void onError(int error) {
                            }

                            @Override
                            public void onSuccess(String tone) {
                                if (pager == null || index == pager.getCurrentItem()) {
                                    if (!tone.equals(channelId)) {
                                        ProviderLocator.getDeviceProvider().saveRingtone(channelId, tone);
                                    }
                                }
                            }
                        }));
    }

    /**
     * Creates the dialog lazily, choosing the TCM title and message when the page's device reports
     * that ability. A reused dialog only gets its index updated through setType. It is shown only
     * with an attached activity, which must be a BaseFragmentActivity, and only when not already
     * added, visible or being removed.
     */
    private void showMenu(int index) {
        if (menuDialog == null) {
            boolean tcm = PlayHelper.hasTcmAbility(getDeviceIdAt(index));
            menuDialog = new PasswordDialogFragment(this, tcm ? PlayModuleResourceIds2.tcmDialogTitle :
                    PlayModuleResourceIds2.dialogTitle, tcm ? PlayModuleResourceIds2.tcmDialogMessage :
                    PlayModuleResourceIds2.dialogMessage, index);
        }
        if (activity != null) {
            if (!menuDialog.isAdded() && !menuDialog.isVisible() && !menuDialog.isRemoving()) {
                menuDialog.setType(index);
                menuDialog.show(((BaseFragmentActivity) activity).getDialogFragmentManager(),
                        menuDialog.getClass().getName());
            }
        }
    }

    /**
     * Reloads a page after it is selected. With an empty URL, the loader is given a null URI, so
     * the placeholder set by showImageForEmptyUri appears. The thumbnail listener needs index
     * within messageList.
     */
    private void loadImageInto(final int index, final GifPhotoView gifView) {
        final String url = getImageUrlAt(index);
        if (TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(null, new ImageViewAware(gifView, false), getDisplayOptions());
        } else {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(gifView, false),
                    getDisplayOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (index != pager.getCurrentItem()) {
                                return;
                            }
                            ClickUtils.showImage(imageUri, gifView);
                            gifView.setTag("IMAGE_LOADING_COMPLETE");
                            loadFailed = false;
                            failIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (index != pager.getCurrentItem()) {
                                return;
                            }
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                loadFailed = true;
                                failIndicator.setVisibility(View.VISIBLE);
                            } else {
                                loadFailed = false;
                                failIndicator.setVisibility(View.GONE);
                            }
                        }
                    }, new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailKey(deviceId), messageList.get(index).getDeviceId(), new PlayUrlUtils.PreviewResultCallback() {
                        @Override
                        public void onError(int i) {

                        }

                        @Override
                        public void onSuccess(String str) {

                        }
                    }));
        }
    }

    /**
     * defaultDeviceId takes precedence when non-empty; otherwise index must be a valid position in
     * messageList, or get throws.
     */
    private String getDeviceIdAt(int index) {
        String id = null;
        if (TextUtils.isEmpty(defaultDeviceId)) {
            if (messageList == null || messageList.get(index) == null) {
                id = null;
            } else {
                id = messageList.get(index).getDeviceId();
            }
        } else {
            id = defaultDeviceId;
        }
        return id;
    }

    /**
     * Never returns null. defaultUrl wins when set; otherwise the message's first picture URL is
     * used, or its thumbnail. For example, a message with an empty picture array and thumbnail "t"
     * yields "t", and an empty list yields "".
     */
    private String getImageUrlAt(int index) {
        String url = null;
        if (TextUtils.isEmpty(defaultUrl)) {
            if (messageList != null && messageList.size() > 0 && messageList.get(index) != null) {
                if (messageList.get(index).getPicurlArray() != null && messageList.get(index).getPicurlArray().size() != 0) {
                    url = messageList.get(index).getPicurlArray().get(0);
                } else {
                    url = messageList.get(index).getThumbUrl();
                }
            }
        } else {
            url = defaultUrl;
        }
        return url == null ? "" : url;
    }

    public void showUrls(String url, String deviceId) {
        showImage(url, deviceId, false);
    }

    /**
     * Switches to single-picture mode: the standalone gifView is shown and the pager hidden. The
     * share icon is reset, then enabled unless disableSharing is true. An empty URL sets the
     * placeholder directly, without the loader.
     */
    public void showImage(String url, String deviceId, boolean disableSharing) {
        this.defaultUrl = url;
        this.defaultDeviceId = deviceId;
        shareButton.setImageResource(DrawableIds.shareIcon);
        ClickUtils.setViewEnabled(true, shareButton);
        if (disableSharing) {
            shareButton.setEnabled(false);
        } else {
            shareButton.setEnabled(true);
        }

        if (!TextUtils.isEmpty(url)) {
            ImageLoader.getInstance().displayImage(url, new ImageViewAware(gifView, false),
                    getDisplayOptions(), new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            loadFailed = false;
                            failIndicator.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                loadFailed = true;
                                failIndicator.setVisibility(View.VISIBLE);
                            } else {
                                loadFailed = false;
                                failIndicator.setVisibility(View.GONE);
                            }
                        }
                    }, new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailKey(this.deviceId), deviceId, new PlayUrlUtils.PreviewResultCallback() {
                        @Override
                        public void onError(int i) {

                        }

                        @Override
                        public void onSuccess(String str) {

                        }
                    }));
        } else {
            gifView.setImageResource(DrawableIds.placeholder);
        }

        this.gifView.setVisibility(View.VISIBLE);
        this.pager.setVisibility(View.GONE);
    }

    /**
     * Only the activity is kept; it must be attached again before each showing, because onDismiss
     * sets it to null.
     */
    public void attachActivity(androidx.fragment.app.FragmentManager fragment, Activity activity) {
        this.activity = activity;
    }

    public void setShareEnabled(boolean enabled) {
        this.shareEnabled = enabled;
    }

    public void setDismissListener(ViewDismissListener listener) {
        this.dismissListener = listener;
    }

    /**
     * Appends the provider's full alarm list, then picks the entry whose id equals the given
     * message's id, opening on page 0 when none matches. A new adapter is set so the pager
     * recounts its pages.
     */
    public void setCurrentMessage(UniAlarmMessageInfo info) {
        currentInfo = info;
        initialInfo = info;
        List<UniAlarmMessageInfo> messages = ProviderLocator.getMessageProvider().getAlarmMessages();
        messageList.addAll((ArrayList<UniAlarmMessageInfo>) messages);
        int index = -1;

        for (UniAlarmMessageInfo obj : messageList) {
            if (obj.getId() == currentInfo.getId()) {
                index = messageList.indexOf(obj);
            }
        }

        adapter = new PictureAdapter();
        pager.setAdapter(adapter);
        getImageUrlAt(index == -1 ? 0 : index);
        shareButton.setImageResource(DrawableIds.shareIcon);
        ClickUtils.setViewEnabled(true, shareButton);

        // When no match is found, the pager opens on the first message instead of leaving the
        // position at -1.
        if (index == -1) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(index);
        }

        this.pager.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike setCurrentMessage, this finds the start page with equals through indexOf rather than
     * by comparing ids.
     */
    public void setMessages(ArrayList<UniAlarmMessageInfo> messages, UniAlarmMessageInfo info) {
        currentInfo = info;
        initialInfo = info;
        messageList.addAll(messages);
        int index = messageList.indexOf(currentInfo);

        adapter = new PictureAdapter();
        pager.setAdapter(adapter);
        getImageUrlAt(index == -1 ? 0 : index);
        shareButton.setImageResource(DrawableIds.shareIcon);
        ClickUtils.setViewEnabled(true, shareButton);

        if (index == -1) {
            pager.setCurrentItem(0);
        } else {
            pager.setCurrentItem(index);
        }
        pager.setVisibility(View.VISIBLE);
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * PasswordCallback cancel: closes the dialog but keeps the instance, so the next showMenu
     * reuses it.
     */
    @Override
    public void cancel() {
        menuDialog.dismiss();
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the activity has saved its state.
     * Read marking runs before super.dismiss, which in turn triggers onDismiss.
     */
    @Override
    public void dismiss() {
        if (menuDialog != null) {
            menuDialog.dismissAllowingStateLoss();
            menuDialog = null;
        }
        reportSelection();
        super.dismiss();
    }

    /**
     * Records the page's id, then resets the locked state and the share button, since each page
     * starts unlocked. It loads into the page's own view when the pager has one registered, else
     * into the standalone gifView.
     */
    @Override
    public void onPageSelected(int position) {
        UniAlarmMessageInfo info = messageList.get(position);
        if (info != null) {
            selectedIds.put(info.getId(), info.getId());
            currentInfo = info;
        }
        loadFailed = false;
        failIndicator.setVisibility(View.GONE);
        shareButton.setImageResource(DrawableIds.shareIcon);
        ClickUtils.setViewEnabled(true, shareButton);

        View currentView = pager.getPageView(position);
        if (currentView != null && currentView instanceof GifPhotoView) {
            GifPhotoView gifPhotoView = (GifPhotoView) currentView;
            loadImageInto(position, gifPhotoView);
        } else {
            loadImageInto(position, gifView);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Reads the message on the current page before any state is reset. isSameMessage is true when
     * both the opening and final messages are null, equals() decides when both exist, and it is
     * false when only one is null. initialInfo and activity are cleared afterwards.
     */
    @Override
    public void onDismiss() {
        UniAlarmMessageInfo currentMessage = null;

        if (messageList != null && messageList.size() > 0) {
            int currentItem = pager.getCurrentItem();
            currentMessage = messageList.get(currentItem);
        }

        if (dismissListener != null) {
            dismissListener.onDismissed(currentMessage,
                    loadFailed, loadCompleted ? deviceId : "");
        }
        loadFailed = false;
        loadCompleted = false;

        if (popupCallback != null) {
            boolean isSameMessage = false;
            if (initialInfo == null && currentMessage == null) {
                isSameMessage = true;
            } else if (initialInfo != null && currentMessage != null) {
                isSameMessage = initialInfo.equals(currentMessage);
            }
            popupCallback.onClosed(isSameMessage);
        }
        initialInfo = null;
        activity = null;
    }

    /**
     * Shows the dialog's loading state, logs a statistics event when an activity is attached, then
     * reloads page index with the password. The dialog's result arrives later through loadImage's
     * callbacks.
     */
    @Override
    public void onConfirm(int index, String inputPassword) {
        menuDialog.showLoading();
        if (activity != null) {
            ProviderLocator.getStatisticsProvider().reportEvent("mine_settings_messagePush_sound_type", "mine_settings_messagePush_sound_type");
        }
        String url = getImageUrlAt(index);
        String messageDeviceId = getDeviceIdAt(index);
        // Pages registered by the adapter are GifPhotoViews; when none is registered for index,
        // the standalone gifView is used instead.
        GifPhotoView currentView = (GifPhotoView) pager.getPageView(index);

        if (currentView != null) {
            loadImage(url, inputPassword, messageDeviceId, currentView, index);
        } else {
            loadImage(url, inputPassword, messageDeviceId, gifView, index);
        }
    }

    /**
     * One page per entry in messageList. Each page is registered with pager.setPageView so
     * getPageView can find it later, and unregistered when destroyed.
     */
    private class PictureAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return messageList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object obj) {
            if (view instanceof OutlineContainer) {
                return ((OutlineContainer) view).getChildAt(0) == obj;
            } else {
                return view == obj;
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Logger2.debug("", "instantiateItem");
            final GifPhotoView gifView = new GifPhotoView(container.getContext());
            gifView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
                @Override
                public void onViewTap(View view, float v, float v1) {
                    dismiss();
                }
            });

            String url = getImageUrlAt(position);
            if (TextUtils.isEmpty(url)) {
                ImageLoader.getInstance().displayImage(null, new ImageViewAware(gifView, false), getDisplayOptions());
            } else {
                ImageLoader.getInstance().displayImage(url, new ImageViewAware(gifView, false),
                        getDisplayOptions(), new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                if (position != pager.getCurrentItem()) {
                                    return;
                                }
                                ClickUtils.showImage(imageUri, gifView);
                                gifView.setTag("IMAGE_LOADING_COMPLETE");
                                loadFailed = false;
                                failIndicator.setVisibility(View.GONE);
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (position != pager.getCurrentItem()) {
                                    return;
                                }
                                if (failReason.getType() == FailReason.FailType.DECODING_ERROR) {
                                    loadFailed = true;
                                    failIndicator.setVisibility(View.VISIBLE);
                                } else {
                                    loadFailed = false;
                                    failIndicator.setVisibility(View.GONE);
                                }
                            }
                        }, new ThumbnailLoadListener(PlayUrlUtils.buildThumbnailKey(deviceId), messageList.get(position).getDeviceId(), new PlayUrlUtils.PreviewResultCallback() {
                            @Override
                            public void onError(int i) {

                            }

                            @Override
                            public void onSuccess(String str) {

                            }
                        }));
            }

            container.addView(gifView, 0);
            pager.setPageView(gifView, position);
            return gifView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            Logger2.debug("", "destroyItem");
            container.removeView((View) object);
            pager.setPageView(null, position);
        }
    }

    /**
     * Attached to the standalone gifView in initViews, so tapping the single picture closes the
     * popup.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float v, float v1) {
            dismiss();
        }
    }

    // ---- Names the alarm picture screen uses for the setters above.

    /** See attachActivity. */
    public void attach(androidx.fragment.app.FragmentManager fragmentManager, Activity activity) {
        attachActivity(fragmentManager, activity);
    }

    /** The device name; a shared picture carries it as its subject. */
    public void setTitle(String title) {
        this.title = title;
    }

    /** Opens on this alarm message among the others; see setCurrentMessage. */
    public void setAlarmMessage(UniAlarmMessageInfo info) {
        // Like setCurrentMessage, each call appends the provider's alarm messages to those already
        // held.
        setCurrentMessage(info);
    }

    /** Shows one picture; see showUrls. */
    public void setImageUrl(String url, String deviceId) {
        // Puts the popup in single-picture mode with sharing enabled.
        showUrls(url, deviceId);
    }

    /** See setDismissListener. */
    public void setOnViewDismissListener(ViewDismissListener listener) {
        setDismissListener(listener);
    }

    /** See setSaveListener. */
    public void setSaveResultListener(SaveResultListener listener) {
        setSaveListener(listener);
    }
}
