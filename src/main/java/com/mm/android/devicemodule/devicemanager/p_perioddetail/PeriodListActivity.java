/*
 * Lists time slices grouped by weekday and opens a subclass-chosen PeriodSettingActivity to edit
 * them. Subclasses supply the presenter and the editor class. The presenter reads the launching
 * intent, reloads the slices 100 ms after the listeners are set up, and updates this view through
 * showTimeSlices, showNoPeriod and closeView. The list and the add button start disabled, and
 * showNoPeriod enables them. Editor results reach the presenter through onActivityResult. Both the
 * title back button and the system back key return the presenter's current slices as RESULT_OK.
 */
package com.mm.android.devicemodule.devicemanager.p_perioddetail;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragmentActivity;
import com.mm.android.devicemodule.devicemanager.helper.InterfaceConstant;
import com.mm.android.devicemodule.adapter.WeekScheduleAdapter;
import com.mm.android.devicemodule.mvp.contract.PeriodListView;
import com.mm.android.devicemodule.contract.TimeSlicePresenter;
import com.mm.android.mobilecommon.entity.TimeSlice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;
import java.util.Map;

public abstract class PeriodListActivity<T extends TimeSlicePresenter> extends BaseManagerFragmentActivity<T> implements PeriodListView, CommonTitle.OnTitleClickListener {

    protected CommonTitle titleBar;
    protected ListView listView;
    protected WeekScheduleAdapter adapter;


    @Override
    public void onCommonTitleClick(int type) {
        // 0 is the left (back) button, 2 the right button
        switch (type) {
            case 0:
                Intent intent = new Intent();
                // This sends the same data as onBackPressed, so both ways out hand back identical
                // results.
                intent.putExtra("TIME_SLICES_LIST", presenter.getTimeSlices());
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case 2:
                // The add button opens the editor with position 0.
                startPeriodSetting(0);
                break;
            default:
                break;
        }
    }

    @Override
    public void showTimeSlices(Map<InterfaceConstant.Period, List<TimeSlice>> timeSlices) {
        // The map keys each Period to its slices, and the adapter takes the whole map at once.
        adapter.setSlices(timeSlices);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoPeriod() {
        // This undoes the disabling done in initListeners, so the rows and the add button become
        // usable.
        titleBar.setTitleEnabled(true, 2);
        listView.setEnabled(true);
    }

    @Override
    public void closeView() {
        finish();
    }

    @Override
    protected void initViews() {
        presenter.dispatchIntentData(getIntent());
    }

    @Override
    protected void initData() {
        // createAnchorView and initListeners look up views in this layout, so it must be set
        // before they run.
        setContentView(LayoutRes.activity_period_list);
    }

    @Override
    public void initExtra() {
        // The cast is unchecked, so createPresenter's result must also be a T.
        presenter = (T) createPresenter();
    }


    protected abstract TimeSlicePresenter createPresenter();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The presenter gets every result, including the editor's result for request code 204 from
        // startPeriodSetting.
        presenter.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("TIME_SLICES_LIST", presenter.getTimeSlices());
        setResult(Activity.RESULT_OK, intent);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        listView = findViewById(IdRes.period_list);
        adapter = new WeekScheduleAdapter(this);
        listView.setAdapter(adapter);
        // The reload runs 100 ms later on a Handler bound to this thread's looper, not straight
        // away.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.reloadTimeSlices();
            }
        }, 100);
        // list and right title button stay disabled until the periods are loaded
        listView.setEnabled(false);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startPeriodSetting(position);
            }
        });
        // This needs titleBar, which createAnchorView sets.
        titleBar.setTitleEnabled(false, 2);
    }

    @Override
    protected View createAnchorView() {
        titleBar = findViewById(IdRes.period_list_title);
        titleBar.initView(DrawableRes.title_back, DrawableRes.title_add, StringRes.period_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }

    protected abstract Class<? extends PeriodSettingActivity> getSettingActivityClass(Bundle bundle);

    public void startPeriodSetting(int position) {
        // The activity's own launching intent is reused, so its extras go on to the editor
        // together with the current slices and the row; tapping the third row sends PERIOD_POS 2.
        Intent intent = getIntent();
        Bundle bundle;
        if (intent.getExtras() == null) {
            bundle = new Bundle();
        } else {
            bundle = getIntent().getExtras();
        }
        bundle.putSerializable("TIME_SLICES_LIST", presenter.getTimeSlices());
        bundle.putInt("PERIOD_POS", position);
        // The subclass picks the editor class and can look at the assembled bundle to decide.
        intent.setClass(this, getSettingActivityClass(bundle));
        intent.putExtras(bundle);
        // The result for 204 comes back through onActivityResult to the presenter.
        startActivityForResult(intent, 204);
    }

}
