/*
 * Edits one door-lock key: its name, validity in days, daily time range, weekday periods, and a
 * hijack alarm with phone and location. initExtra creates a SecretKeyEffectPresenter and initViews
 * passes it the intent. Then, 100 ms after initListeners binds the views, the presenter loads the
 * key, which reaches the form through showKeyInfo and setEditable. Each user edit calls
 * presenter.setLoading(true), and canSave reads presenter.isLoading() to decide whether leaving
 * asks to save first. Save and delete go to the presenter, and finishWithResult hands the outcome
 * back to KeyListActivity.
 */
package com.mm.android.devicemodule.devicemanager.p_doorlock;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.adapter.StringIdAdapter;
import com.mm.android.devicemodule.contract.CalendarView;
import com.mm.android.devicemodule.contract.KeyView;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.views.PeriodSelectDialog;
import com.mm.android.devicemodule.devicemanager.views.PeriodView;
import com.mm.android.devicemodule.presenter2.SecretKeyEffectPresenter;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.dialog.MessageDialog;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;
import com.mm.android.mobilecommon.entity.things.SecretKeyInfo;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;
import com.mm.android.mobilecommon.widget.SimpleTextWatcher;

import java.util.Calendar;
import java.util.List;

public class KeyEditActivity<T extends CalendarView> extends BaseManagerFragmentActivity<T> implements
		KeyView, CommonTitle.OnTitleClickListener, View.OnClickListener{
	protected CommonTitle titleBar ;
	protected LinearLayout nameLayout ;
	protected ClearEditText nameEdit ;
	protected GridView keyIconGrid ;
	protected LinearLayout effectTimeRow ;
	protected TextView effectTimeText ;
	protected LinearLayout effectTimeLayout ;
	protected PeriodView periodView ;
	protected LinearLayout phoneLayout ;
	protected ImageButton hijackAlarmButton ;
	protected ClearEditText phoneEdit ;
	protected TextView hijackHintText ;
	protected LinearLayout locationLayout ;
	protected ClearEditText locationEdit ;
	/**
	 * Enabled only while isFormValid() holds, and re-evaluated after each change that feeds it.
	 */
	protected TextView saveButton ;
	protected TextView expandText ;
	/**
	 * The weekday period section, shown only while the hijack alarm is off (see updateVisibility).
	 */
	protected LinearLayout periodLayout ;
	protected LinearLayout hijackTipLayout ;
	protected LinearLayout expandLayout ;
	protected TextView locationText ;
	protected LinearLayout timeRangeRow ;
	
	@Override
	protected void initViews() {
		presenter.dispatchIntentData(getIntent());
	}

	@Override
	protected void initData() {
		setContentView(LayoutRes.activity_key_edit);
	}
	
	@Override
	public void initExtra() {
		presenter = (T) new SecretKeyEffectPresenter(this);
	}

	@Override
	protected void initListeners() {
		super.initListeners();
		expandLayout =  findViewById(IdRes.key_advanced_layout);
		expandText = findViewById(IdRes.key_advanced_text);
		saveButton = findViewById(IdRes.key_save_button);
		saveButton.setOnClickListener(this);
		// Stays disabled until showKeyInfo or an edit re-checks isFormValid().
		saveButton.setEnabled(false);
		findViewById(IdRes.key_advanced_toggle).setOnClickListener(this);
		initNameViews();
		initTimeViews();
		initBaseViews();
		// The load waits 100 ms and is skipped if the activity has been destroyed in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isActivityDestroyed()) {
					presenter.loadKeyInfo();
				}
			}
		}, 100);
	}

	@Override
	protected View createAnchorView() {
		titleBar = findViewById(IdRes.key_edit_title);
		// The 0 leaves the right icon empty; setEditable later puts the delete icon there, and
		// onCommonTitleClick treats a tap on it as index 2.
		titleBar.initView(DrawableRes.common_title_back, 0, StringRes.key_edit);
		titleBar.setOnTitleClickListener(this);
		return titleBar;
	}
	
	private void initNameViews() {
		nameLayout = findViewById(IdRes.key_name_layout);
		nameEdit = findViewById(IdRes.key_name_edit);
		keyIconGrid = findViewById(IdRes.key_name_grid);
		// 对gridView的设定
		int[] imageIconIds = new int[] {
				StringRes.key_name_preset_first,
				StringRes.key_name_preset_second,
				StringRes.key_name_preset_third,
				StringRes.key_name_preset_fourth
		};
		// Each preset is a string resource id, and tapping one writes that text into the name
		// field.
		final StringIdAdapter stringIdAdapter = new StringIdAdapter(this, imageIconIds);
		keyIconGrid.setAdapter(stringIdAdapter);
		keyIconGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				presenter.setLoading(true);
				// position indexes the same four-entry array given to the adapter, so it runs from
				// 0 to 3.
				String string = getString(stringIdAdapter.getStringIds()[position]);
				nameEdit.setText(string);
				// Puts the cursor at the end of the trimmed text.
				nameEdit.setSelection(nameEdit.getText().toString().trim().length());
				
			}
		});
		
		// 设置name的过滤器，可用中文和字母，数字
		nameEdit.setFilters(new InputFilter[]{
				new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"),
				new ByteLengthInputFilter(20)
		});
	}
	private void initTimeViews() {
		periodLayout = findViewById(IdRes.key_period_section);
		effectTimeText =  findViewById(IdRes.key_effect_time_text);
		effectTimeRow = findViewById(IdRes.key_effect_time_layout);
		effectTimeLayout =  findViewById(IdRes.key_effect_period_layout);
		periodView = findViewById(IdRes.key_effect_period_view);
		
		locationText = findViewById(IdRes.key_time_range_text);
		timeRangeRow = findViewById(IdRes.key_time_range_layout);
		effectTimeRow.setOnClickListener(this);
		timeRangeRow.setOnClickListener(this);
		
		// Whenever PeriodView consults this listener, the answer is false after a toast asking to
		// keep one period, so the removal is refused.
		periodView.setLastItemCancelListener(new PeriodView.LastItemCancelListener() {
			@Override
			public boolean canRemove(PeriodView.Period period) {
				showToastResource(com.mm.android.devicemodule.StringRes.key_period_keep_one);
				return false;
			}
		});
	}
	private void initBaseViews() {
		hijackAlarmButton= findViewById(IdRes.hijack_alarm_switch);
		hijackHintText = findViewById(IdRes.hijack_alarm_hint);
		phoneEdit = findViewById(IdRes.hijack_phone_edit);
		phoneLayout = findViewById(IdRes.hijack_phone_layout);
		locationEdit = findViewById(IdRes.hijack_location_edit);
		locationLayout = findViewById(IdRes.hijack_location_layout);
		hijackTipLayout = findViewById(IdRes.hijack_tip_layout);
		hijackAlarmButton.setOnClickListener(this);
		// The switch starts selected and not clickable; only setEditable(true) makes it clickable.
		hijackAlarmButton.setClickable(false);
		hijackAlarmButton.setSelected(true);
		// LengthFilter caps the phone at 20 characters, alongside the digit pattern filter.
		phoneEdit.setFilters(new InputFilter[]{
				new RegexInputFilter("[^0-9]"),
				new InputFilter.LengthFilter(20)
		});
		phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
		// Caps the location through ByteLengthInputFilter(120), the same filter type the name uses with 20.
		locationEdit.setFilters(new InputFilter[]{
				new ByteLengthInputFilter(120)
		});
	}

	@Override
	public void onCommonTitleClick(int index) {
		// Index 0 is the back icon and index 2 is the right-side delete icon. Back shows the save
		// prompt only when canSave() is true; otherwise it leaves at once.
		if (index==0) {
			if (canSave()) {
				showExitConfirm();
			}else {
				exit();
			}
		}else if (index==2) {
			showDeleteDialog();
		}
	}

	@Override
	public void onBackPressed() {
		if (canSave()) {
			showExitConfirm();
		}else {
			exit();
		}
	}
	
	public void exit() {
		finish();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id==IdRes.key_save_button) {
			if (null!=presenter) {
				// The button can only be tapped while the form is valid, so the presenter receives
				// a non-blank name, plus a phone when the alarm is on.
				presenter.saveKey();
			}
		}else if (id==IdRes.key_advanced_toggle) {
			// Toggles the advanced section and flips the label text and its selected state to
			// match.
			if (expandLayout.getVisibility()==View.VISIBLE) {
				expandLayout.setVisibility(View.GONE);
				expandText.setText(StringRes.key_advanced_expand);
				expandText.setSelected(false);
			}else {
				expandLayout.setVisibility(View.VISIBLE);
				expandText.setText(StringRes.key_advanced_collapse);
				expandText.setSelected(true);
			}
		}else if (id==IdRes.hijack_alarm_switch) {
			// Flipping the switch changes which sections show and which fields are required, so
			// visibility and the save button are recomputed right after.
			presenter.setLoading(true);
			boolean selected = !hijackAlarmButton.isSelected();
			hijackAlarmButton.setSelected(selected);
			presenter.setHijackAlarm(selected);
			updateVisibility();
			saveButton.setEnabled(isFormValid());
		}else if (id==IdRes.key_effect_time_layout) {
			// Returns early without a presenter or on a rapid double tap, so the picker is not
			// opened twice.
			if (null==presenter || com.mm.android.mobilecommon.utils.ClickUtils.isFastDoubleClick()) 
				return ;
			showPeriodPicker(presenter.getEffectTime(), new ValidTimeDialogFragment.OnValidTimeListener() {
				@Override
				public void onValidTimeSelected(int validateTime, BaseDialogFragment listeners) {
					presenter.setLoading(true);
					// The picker returns days, with -1 for permanent. For 3 the label reads 3 plus
					// the day unit and the period layout is hidden. For 7 or more, or for -1, the
					// layout stays visible.
					if (validateTime==-1) {
						effectTimeText.setText(StringRes.key_effect_permanent);
					}else {
						effectTimeText.setText(validateTime+getResources().getString(StringRes.common_day_unit));
					}
					if (validateTime<7 && validateTime!=-1) {
						effectTimeLayout.setVisibility(View.GONE);
					}else {
						effectTimeLayout.setVisibility(View.VISIBLE);
					}
					presenter.setEffectTime(validateTime);
				}
			});
		}else if (id==IdRes.key_time_range_layout) {
			if (null==presenter || com.mm.android.mobilecommon.utils.ClickUtils.isFastDoubleClick()) 
				return ;
			int bh = 0;
			int bm = 0;
			int eh = 0;
			int em = 0;
			// Without both calendars the picker opens at 00:00 to 00:00. Otherwise it opens at the
			// stored values; for example, a begin time of 08:30 gives bh 8 and bm 30.
			if (null==presenter.getBeginCalendar() || null==presenter.getEndCalendar()) {
			}else {
				bh = presenter.getBeginCalendar().get(Calendar.HOUR_OF_DAY);
				bm = presenter.getBeginCalendar().get(Calendar.MINUTE);
				eh = presenter.getEndCalendar().get(Calendar.HOUR_OF_DAY);
				em = presenter.getEndCalendar().get(Calendar.MINUTE);
			}
			showTimePicker(bh, bm, eh, em, new PeriodSelectDialog.PeriodSelectListener() {
				@Override
				public void onPeriodSelected(int beginHour, int beginMinute, int endHour, int endMinute, BaseDialogFragment listeners) {
					// The dialog closes only for a range the presenter accepts. Otherwise it stays
					// open with a toast so the user can correct the times.
					if (presenter.isValidTimeRange(beginHour, beginMinute, endHour, endMinute)) {
						presenter.setLoading(true);
						presenter.setEffectTimeRange(beginHour, beginMinute, endHour, endMinute);
						listeners.dismiss();
					}else {
						showToastResource(com.mm.android.devicemodule.StringRes.key_time_range_invalid);
						return ;
					}
				}
			});
		}
	}
	
	private void showExitConfirm() {
		// Discard leaves without saving. Save only calls presenter.saveKey() and does not finish
		// the activity here.
		MessageDialog dialog = new MessageDialog.Builder(this)
			.setTitle(StringRes.key_exit_save_prompt)
			.setLeftButton(StringRes.key_exit_discard, new MessageDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(MessageDialog dialog, int which,
						boolean isChecked) {
					exit();
				}
			})
			.setRightButton(StringRes.common_save, new MessageDialog.ButtonClickListener() {
				@Override
				public void onButtonClick(MessageDialog dialog, int which,
						boolean isChecked) {
					if (null!=presenter) {
						presenter.saveKey();
					}
				}
			})
			.build();
		dialog.show(getSupportFragmentManager(), null);
	}
	
	/**
	 * Cancel has a null listener, so only Confirm reaches presenter.deleteKey().
	 */
	private void showDeleteDialog() {
		// 在该界面可以删除该秘钥
		MessageDialog dialog = new MessageDialog.Builder(this)
		.setTitle(StringRes.delete_dialog_title)
		.setMessage(StringRes.key_delete_message)
		.setLeftButton(StringRes.common_cancel, null)
		.setRightButton(StringRes.common_confirm,new MessageDialog.ButtonClickListener() {
			@Override
			public void onButtonClick(MessageDialog dialog, int which, boolean isChecked) {
				if (null!=presenter) {
					presenter.deleteKey();
				}
			}
		})
		.build();
		dialog.show(getSupportFragmentManager(), null);
	}

	private void showTimePicker(int bh, int bm, int eh, int em, 
			PeriodSelectDialog.PeriodSelectListener listener) {
		PeriodSelectDialog selectDialog = new PeriodSelectDialog();
		selectDialog.setPeriodSelectListener(listener);
		Bundle args = new Bundle();
		// The starting begin and end times travel to the dialog as Bundle arguments under these
		// keys.
		args.putInt("BEGIN_HOUR", bh);
		args.putInt("BEGIN_MINUTE", bm);
		args.putInt("END_HOUR", eh);
		args.putInt("END_MINUTE", em);
		
		args.putString("commonSelectDialogTitle", getResources().getString(StringRes.key_time_range_title));
		selectDialog.setArguments(args);
		selectDialog.show(getSupportFragmentManager(), "K5TimeSelectDialog");
	}
	
	private void showPeriodPicker(int at, ValidTimeDialogFragment.OnValidTimeListener listener) {
		ValidTimeDialogFragment validTimeSelectDialog = new ValidTimeDialogFragment();
		validTimeSelectDialog.setOnValidTimeListener(listener);
		Bundle args = new Bundle();
		// The presenter's current effect time is the dialog's starting value.
		args.putInt("VALIDE_TIME", at);
		validTimeSelectDialog.setArguments(args);
		validTimeSelectDialog.show(getSupportFragmentManager(), "PeriodSelectDialog");
	}

	private boolean isPhoneEmpty() {
		return TextUtils.isEmpty(phoneEdit.getText().toString().trim());
	}
	
	private boolean canSave() {
		// All three must hold: presenter.isLoading(), which edits set through setLoading(true); an
		// enabled right title text view; and presenter.isSeniorConfigure(). If any fails, leaving
		// skips the prompt.
		return presenter.isLoading() && 
				titleBar.getTextViewRight().isEnabled() && 
				presenter.isSeniorConfigure();
	}

	private boolean isNameEmpty() {
		return TextUtils.isEmpty(nameEdit.getText().toString().trim());
	}
	
	private boolean isFormValid() {
		// With the alarm on, both name and phone must be non-blank after trimming; with it off,
		// only the name counts. For example, name "Home" with an empty phone disables save only
		// while the alarm is selected.
		if (hijackAlarmButton.isSelected()) {
			return !isNameEmpty() && !isPhoneEmpty();
		}else {
			return !isNameEmpty();
		}
	}
	
	private void updateVisibility() {
		// The hijack fields and the period section are never shown together: turning the alarm on
		// shows phone, location and hint and hides the periods.
		boolean visible = hijackAlarmButton.isSelected();
		phoneLayout.setVisibility(visible?View.VISIBLE:View.GONE);
		locationLayout.setVisibility(visible?View.VISIBLE:View.GONE);
		hijackHintText.setVisibility(visible?View.VISIBLE:View.GONE);
		periodLayout.setVisibility(visible?View.GONE:View.VISIBLE);
	}
	
	@Override
	public void bindListeners() {
		// Every watcher marks the form through setLoading(true). Only the name and phone watchers
		// re-check the save button, because only those two fields feed isFormValid().
		phoneEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				presenter.setLoading(true);
				//保存按钮是否可用
				saveButton.setEnabled(isFormValid());
			}
		});
		locationEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				presenter.setLoading(true);
			}
		});
		nameEdit.addTextChangedListener(new SimpleTextWatcher() {
			@Override
			public void afterTextChanged(Editable s) {
				presenter.setLoading(true);
				//保存按钮是否可用
				saveButton.setEnabled(isFormValid());
			}
		});

		periodView.setPeriodChangeListener(new PeriodView.PeriodChangeListener() {
			@Override
			public void onSelectedPeriodsChanged(List<PeriodView.Period> periods) {
				presenter.setLoading(true);
			}
		});
	}

	@Override
	public void showKeyInfo(SecretKeyInfo keyInfo) {
		// A null key leaves the form unchanged.
		if (null==keyInfo) {
			return ;
		}
		// If the text watchers are already bound, these setText calls fire them too, which calls
		// setLoading(true).
		nameEdit.setText(keyInfo.getName());
		nameEdit.setSelection(nameEdit.getText().toString().trim().length());
		// Uses the same rule as the effect-time picker: -1 shows the permanent text, and 3 shows 3
		// plus the day unit and hides the period layout.
		String content = keyInfo.getEffectTime()==-1?getResources().getString(StringRes.key_effect_permanent):
				keyInfo.getEffectTime()+getResources().getString(StringRes.common_day_unit);
		effectTimeText.setText(content);
		if (keyInfo.getEffectTime()<7 && keyInfo.getEffectTime()!=-1) {
			effectTimeLayout.setVisibility(View.GONE);
		}else {
			effectTimeLayout.setVisibility(View.VISIBLE);
		}
		
		hijackAlarmButton.setSelected(keyInfo.isbHijackAlarm());
		phoneEdit.setText(keyInfo.getPhone());
		locationEdit.setText(keyInfo.getLocation());
		
		// Visibility and the save button depend on the switch state just restored, so they are
		// recomputed last.
		updateVisibility();
		saveButton.setEnabled(isFormValid());
	}

	@Override
	public void hideHijackTip() {
		if (null!=hijackTipLayout) {
			hijackTipLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public String getPhone() {
		return phoneEdit.getText().toString().trim();
	}

	@Override
	public String getKeyName() {
		return nameEdit.getText().toString().trim();
	}

	@Override
	public void finishWithResult(boolean keyInfoChanged, DevKeyInfo keyInfo) {
		// The starting intent is reused, so its extras go back too. keyInfoChanged travels under
		// DEV_KEYS_IS_DELETE and the key under DEV_KEYS_KEY_INFO, the exact names KeyListActivity
		// reads in onActivityResult.
		Intent intent = getIntent();
		Bundle extras = new Bundle();
		extras.putSerializable("DEV_KEYS_KEY_INFO", keyInfo);
		extras.putBoolean("DEV_KEYS_IS_DELETE", keyInfoChanged);
		intent.putExtras(extras);
		setResult(RESULT_OK, intent);
		finish();
	}

	@Override
	public String getLocation() {
		return locationEdit.getText().toString().trim();
	}

	@Override
	public void showSelectedPeriods(List<PeriodView.Period> periods) {
		periodView.setSelectedPeriods(periods);
	}

	@Override
	public List<PeriodView.Period> getSelectedPeriods() {
		return periodView.getSelectedPeriods();
	}

	
	@Override
	public boolean isHijackAlarmEnabled() {
		return hijackAlarmButton.isSelected();
	}

	@Override
	public void setLocationText(String detailAddress) {
		locationText.setText(detailAddress);
	}
	
	@Override
	public void setEditable(boolean enable) {
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(nameLayout, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(effectTimeRow, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(timeRangeRow, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(effectTimeLayout, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(keyIconGrid, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(phoneLayout, enable);
		com.mm.android.mobilecommon.utils.ClickUtils.setViewEnabled(locationLayout, enable);
		titleBar.setTitleRight(enable? DrawableRes.common_title_delete:0);
		saveButton.setVisibility(enable?View.VISIBLE:View.GONE);
		nameEdit.setVisiableClearIcon(enable);
		nameEdit.setClearIconVisible(enable);
		effectTimeText.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
		locationText.setVisibility(enable?View.VISIBLE:View.INVISIBLE);
		hijackAlarmButton.setEnabled(enable);
		hijackAlarmButton.setClickable(enable);
		phoneEdit.setClearIconVisible(enable);
		phoneEdit.setVisiableClearIcon(enable);
		locationEdit.setVisiableClearIcon(enable);
		updateVisibility();
	}

	@Override
	public Context getViewContext() {
		return this;
	}
}
