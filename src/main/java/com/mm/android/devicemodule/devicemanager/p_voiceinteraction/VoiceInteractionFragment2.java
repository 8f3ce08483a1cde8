/*
 * Lets the user view and edit a device's address through a presenter that the fragment creates
 * itself in initExtra. initListeners has the presenter load the device from the fragment arguments
 * and fetch the address, and the presenter's text comes back through setStatusText. A tap on the
 * address text opens a three-level wheel picker whose choice goes to presenter.setAddress; a tap
 * on the locate icon starts locating once fine-location permission is held. The title bar's back
 * item goes to the activity's back handling and its save item calls saveAddress. While the
 * presenter reports an unsaved change, back is intercepted with a confirm dialog that leaves
 * without saving.
 */
package com.mm.android.devicemodule.devicemanager.p_voiceinteraction;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.entity.GearInfo2;
import com.mm.android.devicemodule.contract.DeviceListView;
import com.mm.android.devicemodule.contract.SimpleTextView;
import com.mm.android.devicemodule.presenter2.DeviceAddressPresenter;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.base.TaskBase;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

/**
 * The presenter field is typed T, but initExtra always assigns a DeviceAddressPresenter through an
 * unchecked cast.
 */
public class VoiceInteractionFragment2<T extends DeviceListView> extends BaseManagerFragment<T> implements SimpleTextView, View.OnClickListener, CommonTitle.OnTitleClickListener, WheelPickerPopup.OnSelectListener {
   protected CommonTitle titleBar;
   private MessageDialog exitDialog;
   private TextView addressText;
   private ImageView locateImage;
   /**
    * Created on the first showPicker call and reused afterwards, so its listener is registered
    * only once.
    */
   private WheelPickerPopup pickerPopup = null;

   /**
    * The reference is cleared only when the dialog was visible. dismissAllowingStateLoss lets this
    * run after state is saved, as it does from onDestroy.
    */
   private void dismissDialog() {
      MessageDialog dialog = this.exitDialog;
      if (dialog != null && dialog.isVisible()) {
         this.exitDialog.dismissAllowingStateLoss();
         this.exitDialog = null;
      }

   }

   private void showPicker() {
      if (this.pickerPopup == null) {
         this.pickerPopup = new WheelPickerPopup((BaseFragmentActivity)this.getActivity());
         this.pickerPopup.setOnSelectListener(this);
      }

      // A null or empty province list means the picker is never shown.
      List<GearInfo2> list = ((DeviceListView)this.presenter).loadProvinces();
      if (list != null && !list.isEmpty()) {
         this.pickerPopup.setDevices(list);
         // With no first level stored, the picker is preset to the "address not set" text with
         // empty second and third levels.
         if (TextUtils.isEmpty(((DeviceListView)this.presenter).getCurrentAddress().getFirstLevel())) {
            this.pickerPopup.selectDevice(this.getString(StringRes.address_not_set), "", "");
         } else {
            this.pickerPopup.selectDevice(((DeviceListView)this.presenter).getCurrentAddress().getFirstLevel(), ((DeviceListView)this.presenter).getCurrentAddress().getSecondLevel(), ((DeviceListView)this.presenter).getCurrentAddress().getThirdLevel());
         }

         // The popup is anchored to this fragment's root view.
         this.pickerPopup.show(this.getView());
      }

   }

   /**
    * Any earlier dialog is dismissed before the new one is built, so only one exit dialog is
    * tracked at a time.
    */
   private void showExitDialog() {
      if (this.getActivity() != null) {
         this.dismissDialog();
         this.exitDialog = (new MessageDialog.Builder(this.getActivity())).setTitle(StringRes.exit_without_saving).setRightButton(StringRes.common_confirm, new MessageDialog.ButtonClickListener() {
            @Override
            public void onButtonClick(MessageDialog dialog, int which, boolean checked) {
               // Confirming discards the changes without saving.
               VoiceInteractionFragment2.this.leave();

            }
         }).setLeftButton(StringRes.common_cancel, (MessageDialog.ButtonClickListener)null).build();
         this.exitDialog.show(this.getActivity().getSupportFragmentManager(), "");
      }

   }

   /**
    * If permission is already held, locating starts at once; otherwise it starts only in the grant
    * callback, and a denial does nothing here.
    */
   private void requestLocationPermission() {
      if (this.getActivity() != null) {
         PermissionHelper helper = new PermissionHelper(this);
         if (helper.isPermissionGranted("android.permission.ACCESS_FINE_LOCATION")) {
            ((DeviceListView)this.presenter).startLocating();
         } else {
            helper.requestPermissions(new String[]{"android.permission.ACCESS_FINE_LOCATION"}, new TaskBase() {
               @Override
               public void onPermissionGranted() {
                  ((DeviceListView)VoiceInteractionFragment2.this.presenter).startLocating();
               }
            });
         }
      }

   }

   /**
    * Title positions: 0 is back, 2 is save, and 1 or any other value is ignored.
    */
   @Override
   public void onNavigate(int position) {
      switch(position) {
         case 0:
            if (this.getActivity() != null) {
               this.getActivity().onBackPressed();
            }
            break;
         case 1:
         default:
            break;
         case 2:
            ((DeviceListView)this.presenter).saveAddress();
      }

   }

   @Override
   public void finishWithResult() {
      // The result code is set only while attached to an activity.
      if (this.getActivity() != null) {
         // The result code is set, and the screen is left as on leaving unsaved.
         this.getActivity().setResult(30001);
         this.leave();
      }

   }

   /**
    * A fragment on the back stack is popped; otherwise the hosting activity is finished.
    */
   private void leave() {
      if (this.getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
         this.getActivity().getSupportFragmentManager().popBackStack();
      } else {
         this.getActivity().finish();
      }
   }

   @Override
   public void setStatusText(String text) {
      this.addressText.setText(text);
   }

   @Override
   public void onSelected(String first, String second, String third) {
      ((DeviceListView)this.presenter).setAddress(first, second, third);
   }

   /**
    * Returning true consumes the back press while the dialog asks for confirmation; with no change
    * the base class decides.
    */
   @Override
   public boolean isInterceptingBack() {
      if (((DeviceListView)this.presenter).isAddressChanged()) {
         this.showExitDialog();
         return true;
      }
      return super.isInterceptingBack();
   }

   /**
    * Both taps are debounced by ClickUtils.isFastDoubleClick, and views with other ids are
    * ignored.
    */
   @Override
   public void onClick(View view) {
      int id = view.getId();
      if (id == IdRes.address_text) {
         if (ClickUtils.isFastDoubleClick()) {
            return;
         }

         this.showPicker();
      } else if (id == IdRes.locate_image) {
         if (ClickUtils.isFastDoubleClick()) {
            return;
         }

         this.requestLocationPermission();
      }

   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // attachToRoot is false because the fragment manager adds the returned view to the
      // container.
      return inflater.inflate(LayoutRes.fragment_voice_interaction, container, false);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Keeps the exit dialog from outliving the fragment.
      this.dismissDialog();
   }

   /**
    * loadDevice must run first, because getDevice and the later presenter calls depend on the
    * loaded device.
    */
   @Override
   protected void initListeners() {
      ((DeviceListView)this.presenter).loadDevice(this.getArguments());
      // A shared device hides title item 2 (save) and disables both address controls, so it is
      // read-only.
      if (((DeviceListView)this.presenter).getDevice().isShare()) {
         this.titleBar.setItemVisible(false, 2);
         ClickUtils.setViewsEnabled(false, this.addressText, this.locateImage);
      }

      (new Handler()).postDelayed(new Runnable() {
         @Override
         public void run() {
            ((DeviceListView)VoiceInteractionFragment2.this.presenter).loadProvinces();
         }
      }, 100L);
      ((DeviceListView)this.presenter).fetchAddress();
   }

   @Override
   public void initExtra() {
      this.presenter = (T) new DeviceAddressPresenter<>(this);
   }

   @Override
   protected void initViews(View view) {
      // Both views must exist in fragment_voice_interaction; this fragment handles their clicks in
      // onClick.
      this.addressText = view.findViewById(IdRes.address_text);
      this.locateImage = view.findViewById(IdRes.locate_image);
      this.addressText.setOnClickListener(this);
      this.locateImage.setOnClickListener(this);
   }

   @Override
   protected View findAnchorView(View view) {
      this.titleBar = view.findViewById(IdRes.title);
      // Sets the back icon, the save icon and the title. The returned title bar serves as the
      // anchor view.
      this.titleBar.init(DrawableRes.title_back, DrawableRes.title_save, StringRes.voice_interaction_title);
      this.titleBar.setOnTitleClickListener(this);
      return this.titleBar;
   }
}
