/*
 * Shows one-time guide images over a dialog, one at a time, and records in PreferenceHelper which
 * ones were seen. The static build methods read a string-array resource of keys, skip keys already
 * marked shown, and turn the rest into positioned GuideItems. The caller passes that list to
 * setGuides before the dialog is created. attachGuide then adds an ImageView for the first unseen
 * item beside the background view. Each tap on the background marks that item's key shown, moves
 * the same ImageView to the next unseen item, and dismisses the dialog once none remain.
 */
package com.mm.android.playmodule.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewParent;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.provider.ProviderLocator;
import com.lorreno.videoview.LCVideoView;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.PreferenceHelper;
import com.mm.android.playmodule.GuideImages;
import com.mm.android.playmodule.GuideStringArrays;
import com.mm.android.playmodule.LayoutIds;
import com.mm.android.playmodule.PlayModuleResourceIds;
import com.mm.android.playmodule.StyleIds;
import com.mm.android.playmodule.utils.MediaPlayFuncSupportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供一次性引导功能，通过 List<GuideItem> 来描述引导的图片、位置、显示标签
 * 在GuideItem构建时传入key，那么key存在时，引导被相应的key存储，
 * */
public class GuideDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * Guides in display order, filled only by setGuides. onClick finds the tapped item here by
     * reference to know where to resume the search.
     */
    private final ArrayList<GuideItem> guides = new ArrayList<GuideItem>();

    /**
     * Builds the first guide image. It needs the dialog content to be inflated already. Each
     * failed precondition (no host activity, empty list, no background view, no PreferenceHelper,
     * no unseen item) dismisses the dialog so it does not stay open with nothing to show.
     */
    private void attachGuide(View content) {
        if (getHostActivity() == null || guides == null || guides.size() == 0) {
            dismissAllowingStateLoss();
            return;
        }
        View base = content.findViewById(PlayModuleResourceIds.guideBackground);
        if (base == null) {
            dismissAllowingStateLoss();
            return;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(getHostActivity().getApplicationContext());
        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The image is added as a sibling of the background view, so it draws above it. addView
        // appends it, so onClick later finds it as the parent's last child.
        ViewParent parent = base.getParent();
        if (parent instanceof FrameLayout) {
            // Searches from index 0, so items marked shown after the list was built are still
            // skipped.
            GuideItem next = findNextGuide(0, helper);
            if (next == null) {
                dismissAllowingStateLoss();
                return;
            }
            ImageView imageView = new ImageView(base.getContext());
            // Full width with wrapped height; with ScaleType.CENTER the drawable keeps its own
            // size and is centered horizontally, while the item's gravity and margins place it in
            // the frame.
            FrameLayout.LayoutParams ps = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            imageView.setLayoutParams(ps);
            ps.gravity = next.getGravity();
            // The left margin comes from getLeftMargin, which GuideItem never assigns, so it is 0.
            // bottomOffset is non-zero only for the panorama and collections guides.
            ps.setMargins(next.getLeftMargin(), next.getTopMargin(), 0, next.bottomOffset);
            imageView.setScaleType(ImageView.ScaleType.CENTER);
            imageView.setImageResource(next.getImageRes());
            // The tag carries the GuideItem so onClick knows which guide is on screen.
            imageView.setTag(next);
            // Taps on the background, not on the image, advance the sequence.
            base.setOnClickListener(this);
            ((FrameLayout) parent).addView(imageView);
        }
    }

	/**
	 * Gives the common base of 52.0f converted by ClickUtils.dpToPx; several top margins below add
	 * to or halve it.
	 */
	private static int dpToPx(Context context) {
		return ClickUtils.dpToPx(context,52.0f);
	}
	
	/**
	 * Returns null when there is no app context or the key array is empty, and an empty list when
	 * every key is already shown. Keys not matched below are ignored. The scale guide is added
	 * only when guideWithFullScale is false.
	 */
	public static ArrayList<GuideItem> buildContinueRecordGuides(boolean guideWithFullScale) {
		Context context = ProviderLocator.getAppProvider().getAppContext();
		if (context == null) {
			return null;
		}
		String[] keys = context.getResources().getStringArray(GuideStringArrays.continueRecord);
		if (keys.length == 0) {
			return null;
		}
		PreferenceHelper helper = PreferenceHelper.getInstance(context);
		ArrayList<GuideItem> result = new ArrayList<GuideItem>();
		for (int i = 0; i < keys.length; i++) {
			String key = keys[i];
			if (helper != null && helper.isShown(key)) {
				continue;
			}
			if (TextUtils.equals(key, "media_play_continue_record_guide")) {
				// Center gravity with a top margin pushes the image down from the middle of the
				// frame. With the base at 156 px the margin is 156 / 2 - 20 = 58.
				result.add(new GuideItem(Gravity.CENTER, dpToPx(context) / 2 - 20, GuideImages.continueRecord, key));
			} else if (TextUtils.equals(key, "media_play_continue_record_scale_guide")) {
				if (!guideWithFullScale) {
					// The margin is four fifths of the screen width plus the base. For example,
					// width 1080 and base 156 give 864 + 156 = 1020. The multiplication runs
					// before the / 5, so no precision is lost to integer division first.
					result.add(new GuideItem(Gravity.TOP | Gravity.CENTER_HORIZONTAL, context.getResources().getDisplayMetrics().widthPixels * 4 / 5 + dpToPx(context), GuideImages.continueRecordScale, key));
				}
			}
		}
		return result;
	}

    /**
     * Returns the first item at or after skip whose key is not marked shown. It returns null when
     * skip is past the end or every later item is shown. With a null helper nothing counts as
     * shown, so the item at skip is returned.
     */
    private GuideItem findNextGuide(int skip, PreferenceHelper helper) {
        int index = skip;
        while (index < guides.size()) {
            if (helper != null && helper.isShown(guides.get(index).getKey())) {
                index++;
                continue;
            }
            return guides.get(index);
        }
        return null;
    }

    /**
     * 播放引导
     * @param functions 当前设备支持的功能列表
     * @param channel 通道信息
     * @param device 设备信息
     * @param playWindow 播放窗口
     * @return 引导列表
     */
    public static ArrayList<GuideItem> buildPlayGuides(List<String> functions, DHChannel channel, DHDevice device, LCVideoView playWindow) {
        // Returns null without a play window or with an empty key array. Each remaining key is
        // matched by name and added only if the channel, device or window supports that guide.
        if (playWindow == null) {
            return null;
        }
        Context context = playWindow.getContext();
        String[] keys = context.getResources().getStringArray(GuideStringArrays.playGuides);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context.getApplicationContext());
        ArrayList<GuideItem> result = new ArrayList<GuideItem>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (helper != null && helper.isShown(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_is_tc5s_first_shown")) {
                // The tc5s guide needs exactly one entry in functions and a device that is present
                // and not shared.
                if (functions == null || functions.size() != 1 || device == null || device.isShare()) {
                    continue;
                }
                if (!MediaPlayFuncSupportUtils.supportTc5s(channel, device)) {
                    continue;
                }
                // The tc5s guide has two images. Each is stored under the base key plus the
                // current user id plus "1" or "2", so each half is tracked per user and marked
                // separately. With a null helper neither image is added.
                if (helper != null && !helper.isShown(key + ProviderLocator.getUserProvider().getUserId() + "1")) {
                    // The top margin is the base plus 96 px, e.g. 156 + 96 = 252, the same value
                    // the slide guide uses.
                    GuideItem item3 = new GuideItem(Gravity.TOP | Gravity.CENTER_HORIZONTAL, dpToPx(context) + 96, GuideImages.tc5sFirst, key + ProviderLocator.getUserProvider().getUserId() + "1");
                    result.add(item3);
                }
                if (helper != null && !helper.isShown(key + ProviderLocator.getUserProvider().getUserId() + "2")) {
                    GuideItem item4 = new GuideItem(Gravity.TOP | Gravity.CENTER_HORIZONTAL, dpToPx(context) + 96, GuideImages.tc5sSecond, key + ProviderLocator.getUserProvider().getUserId() + "2");
                    result.add(item4);
                }
            } else if (TextUtils.equals(key, "media_play_slide_guide_shown")) {
                if (playWindow.getPageSize() > 1) { // more than one page
                    result.add(new GuideItem(Gravity.TOP | Gravity.CENTER_HORIZONTAL, dpToPx(context) + 96, GuideImages.slide, key));
                }
            } else if (TextUtils.equals(key, "media_play_record_check_guide")) {
                if (MediaPlayFuncSupportUtils.supportRecordCheck(channel, device)) {
                    // The margin is half the screen width plus the base, minus 30 converted by
                    // dpToPxValue. For example, width 1080, base 156 and 90 for the 30 give 540 +
                    // 156 - 90 = 606.
                    result.add(new GuideItem(Gravity.TOP | Gravity.CENTER_HORIZONTAL, playWindow.getContext().getResources().getDisplayMetrics().widthPixels / 2 + dpToPx(context) - ClickUtils.dpToPxValue(playWindow.getContext(), 30f), GuideImages.recordCheck, key));
                }
            } else if (TextUtils.equals(key, "media_play_ptz_check_guide")) {
                if(MediaPlayFuncSupportUtils.supportPtzCheck(channel, device)) {
                    // Bottom gravity with no margin pins the image to the frame's bottom edge.
                    result.add(new GuideItem(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, GuideImages.ptzCheck, key));
                }
            }
        }
        return result;
    }

    /**
     * Guides must still be supplied through setGuides before the dialog is created; otherwise
     * attachGuide finds an empty list and dismisses at once.
     */
    public static GuideDialog newInstance() {
        return new GuideDialog();
    }

    /**
     * 全景拍照，收藏音视频引导
     * @return GuideItem 列表
     */
	public static ArrayList<GuideItem> buildPanoramaGuides(DHChannel channel, DHDevice device) {
		// Uses the application context from the provider. Returns null when that context is
		// missing or the key array is empty.
		Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }
        String[] keys = context.getResources().getStringArray(GuideStringArrays.panoramaGuides);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideItem> result = new ArrayList<GuideItem>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (helper != null && helper.isShown(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_panorama_guide")) {
            	if (MediaPlayFuncSupportUtils.supportPanorama(channel, device)) {
                    GuideItem guideItem = new GuideItem(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, GuideImages.panorama, key);
                    // 156 is a raw pixel bottom margin, not scaled by density, so the image sits
                    // 156 px above the frame's bottom edge.
                    guideItem.bottomOffset = 156;
                    result.add(guideItem);
                }
            } else if (TextUtils.equals(key, "media_play_collections_guide")) {
            	if (MediaPlayFuncSupportUtils.supportCollections(channel, device)){
	                GuideItem guideItem = new GuideItem(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, GuideImages.collections, key);
	                guideItem.bottomOffset = 156;
	                result.add(guideItem);
	            }
            }
        }
        return result;
	}

    /**
     * buildCloudSpeedGuides
     * @return 获取云视频速度引导
     */
    public static ArrayList<GuideItem> buildCloudSpeedGuides() {
        // Only the cloud record speed key produces an item; any other key in the array is skipped.
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }
        String[] keys = context.getResources().getStringArray(GuideStringArrays.cloudSpeed);
        if (keys.length == 0) {
            return null;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideItem> result = new ArrayList<GuideItem>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (helper != null && helper.isShown(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_is_cloud_record_speed_guide_shown")) {
                result.add(new GuideItem(Gravity.CENTER, dpToPx(context) / 2 - 20, GuideImages.cloudRecordSpeed, key));
            }
        }
        return result;
    }

    /**
     * buildFloodGuides
     * @param isVertical 是否竖向
     * @return 获取防范引导
     */
    public static ArrayList<GuideItem> buildFloodGuides(boolean isVertical, View anchor) {
        // isVertical picks one of two key arrays. Every item that uses topMargin shares one value
        // derived from the anchor's screen position.
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return null;
        }
        String[] keys = isVertical ? context.getResources().getStringArray(GuideStringArrays.floodPrimary) :
                context.getResources().getStringArray(GuideStringArrays.floodSecondary);
        if (keys.length == 0) {
            return null;
        }
        int[] location = new int[2];
        // Without an anchor the location stays 0, 0, which makes the margin negative.
        if(anchor != null) {
            anchor.getLocationOnScreen(location);
        }
        // Converts the anchor's screen y into a position below the status bar, raised by 30
        // converted by dpToPx. For example, y 900, status bar 72 and 90 for the 30 give 738.
        int topMargin = location[1] - ClickUtils.getStatusBarHeight(context) - ClickUtils.dpToPx(context, 30.0f);
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        ArrayList<GuideItem> result = new ArrayList<GuideItem>();
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            if (helper != null && helper.isShown(key)) {
                continue;
            }
            if (TextUtils.equals(key, "media_play_flood_siren_guide")) {
                result.add(new GuideItem(Gravity.TOP, topMargin, GuideImages.siren, key));
            } else if (TextUtils.equals(key, "media_play_flood_light_guide")) {
                // The flood light and go-setting guides are added only when the app provider
                // reports device type 1.
                if (ProviderLocator.getAppProvider().getDeviceType() == 1) {
                	result.add(new GuideItem(Gravity.CENTER_HORIZONTAL, topMargin, GuideImages.floodLight, key));
                }
            } else if (TextUtils.equals(key, "media_play_flood_go_setting_guide")) {
            	 if (ProviderLocator.getAppProvider().getDeviceType() == 1) {
            		 // Center-horizontal gravity with margin 0 leaves the vertical gravity at the
            		 // top, so this image sits at the top of the frame.
            		 result.add(new GuideItem(Gravity.CENTER_HORIZONTAL, 0, GuideImages.floodGoSetting, key));
            	 }
            } else if (TextUtils.equals(key, "media_play_spot_siren_guide")) {
                result.add(new GuideItem(Gravity.TOP, topMargin, GuideImages.siren, key));
            } else if (TextUtils.equals(key, "media_play_spot_light_guide")) {
                result.add(new GuideItem(Gravity.TOP, topMargin, GuideImages.spotLight, key));
            }
        }
        return result;
    }

    /** The cloud record guides; see buildCloudSpeedGuides. */
    public static ArrayList<GuideItem> buildCloudGuides(boolean showCloudHelp) {
        return buildCloudSpeedGuides();
    }

    /** The guides of the full record menu: continuous recording, full scale. */
    public static ArrayList<GuideItem> buildRecordGuides(DHChannel channel, DHDevice device) {
        // Passes true, so the scale guide is never included and at most the continue-record guide
        // is returned.
        return buildContinueRecordGuides(true);
    }

    /**
     * "Show the guides again": forgets which guides were seen, so each shows the next time its
     * screen opens. Nothing is shown now, so the list is empty.
     */
    public static ArrayList<GuideItem> buildResetGuides() {
        // With no app context this returns the empty list without touching any preference.
        ArrayList<GuideItem> result = new ArrayList<GuideItem>();
        Context context = ProviderLocator.getAppProvider().getAppContext();
        if (context == null) {
            return result;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance(context);
        int[] arrays = {GuideStringArrays.continueRecord, GuideStringArrays.playGuides, GuideStringArrays.panoramaGuides,
                GuideStringArrays.cloudSpeed, GuideStringArrays.floodPrimary, GuideStringArrays.floodSecondary};
        // Clears every key of all six arrays, plus both per-user tc5s keys for the current user
        // id. tc5s keys stored for other user ids keep their state.
        for (int array : arrays) {
            for (String key : context.getResources().getStringArray(array)) {
                helper.setShown(key, false);
                if (TextUtils.equals(key, "media_play_is_tc5s_first_shown")) {
                    helper.setShown(key + ProviderLocator.getUserProvider().getUserId() + "1", false);
                    helper.setShown(key + ProviderLocator.getUserProvider().getUserId() + "2", false);
                }
            }
        }
        return result;
    }

    /**
     * Read only in onCreateDialog, so it must be set before the dialog is created.
     */
    private boolean showTitle;

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    /**
     * A null list is ignored and keeps the current guides. Otherwise the items are copied into
     * this dialog's own list, replacing any earlier ones.
     */
    public void setGuides(ArrayList<GuideItem> guides) {
        if (guides == null) {
            return;
        }
        this.guides.clear();
        this.guides.addAll(guides);
    }

    /**
     * Only a click on the background view whose parent's last child is an ImageView can advance.
     * Anything else, a missing tag or no PreferenceHelper dismisses the dialog. The current key is
     * stored as shown before the next item is looked up, so even the last guide is consumed.
     */
    @Override
    public void onClick(View view) {
        FrameLayout frameLayout = null;
        ImageView imageView = null;
        if (view.getId() == PlayModuleResourceIds.guideBackground && view.getParent() instanceof FrameLayout
                && ((frameLayout = (FrameLayout) view.getParent()) != null && frameLayout.getChildCount() > 0
                && frameLayout.getChildAt(frameLayout.getChildCount() - 1) instanceof ImageView)) {
            imageView = ((ImageView) frameLayout.getChildAt(frameLayout.getChildCount() - 1));
        }
        if (imageView == null) {
            dismissAllowingStateLoss();
            return;
        }
        GuideItem lastGuide = (GuideItem) imageView.getTag();
        if (lastGuide == null) {
            dismissAllowingStateLoss();
            return;
        }
        PreferenceHelper helper = PreferenceHelper.getInstance
                (ProviderLocator.getAppProvider().getAppContext());
        if (helper == null) {
            dismissAllowingStateLoss();
            return;
        }
        if (lastGuide.getKey() != null) {
            helper.setShown(lastGuide.getKey(), true);
        }
        GuideItem item = null;
        // Finds the tapped item by identity and searches only after it. For guides A, B, C with B
        // already shown, tapping A marks A and findNextGuide(1) returns C. When the tapped item is
        // the last one, item stays null and the dialog closes.
        for (int i = 0; i < guides.size(); i++) {
            if (lastGuide != guides.get(i)) {
                continue;
            }
            if (i < guides.size() - 1) {
                item = findNextGuide(i + 1, helper);
            }
            break;
        }
        if (item == null) {
            dismissAllowingStateLoss();
            return;
        }
        // The existing ImageView is reused; only its tag, layout params and image change, and the
        // left margin is reset to 0 here.
        imageView.setTag(item);
        FrameLayout.LayoutParams ps = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        ps.gravity = item.getGravity();
        ps.setMargins(0, item.getTopMargin(), 0, item.bottomOffset);
        imageView.setLayoutParams(ps);
        imageView.setScaleType(ImageView.ScaleType.CENTER);
        imageView.setImageResource(item.getImageRes());
    }

    /**
     * Returns null without a host activity. Otherwise it builds a plain Dialog with the
     * transparent theme, notifies showListener only when there are guides, and attaches the first
     * guide.
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (getHostActivity() == null) {
            return null;
        }
        Dialog dialog = new Dialog(getHostActivity(), StyleIds.transparentDialogTheme);
        LayoutInflater inflater = (LayoutInflater) getHostActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(LayoutIds.guideDialog, null, false);
        try {
            // requestFeature has to run before setContentView, which is why it comes first here.
            if (showTitle) dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(content);
            if (showListener != null && guides != null && guides.size() > 0) {
                showListener.onShow(dialog);
            }
            attachGuide(content);
        } catch (UnsupportedOperationException e) {
            e.printStackTrace();
            if (showListener != null && guides != null && guides.size() > 0) {
                showListener.onShow(dialog);
            }
            attachGuide(content);
            dismissAllowingStateLoss();
        }
        return dialog;
    }

    private DialogInterface.OnShowListener showListener;
    private DialogInterface.OnDismissListener dismissListener;

    /**
     * Both listeners must be non-null. One or both null throws NullPointerException and leaves the
     * previous pair in place.
     */
    public void setListeners(DialogInterface.OnShowListener show, DialogInterface.OnDismissListener dismiss) {
        if (!(show != null && dismiss != null)) {
            throw new NullPointerException("show and dismiss must be pair!");
        }
        this.showListener = show;
        this.dismissListener = dismiss;
    }

    @Override
    public void onDetach() {
        // Clears the listeners so a detached fragment no longer calls back into its host.
        showListener = null;
        dismissListener = null;
        super.onDetach();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The dismiss listener is called once; clearing both fields afterwards stops a later
        // onDismiss from notifying again.
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
            this.showListener = null;
            this.dismissListener = null;
        }
        super.onDismiss(dialog);
    }
}
