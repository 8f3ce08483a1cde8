/*
 * Lets the user type or pick a group name and returns it to the caller under the "modify_name"
 * extra with result -1 (RESULT_OK), the result GroupManagerActivity reads. A
 * GroupModifyNamePresenter built in initExtra receives the launching Intent. showNames and setName
 * are the view methods for filling the grid and the field. Tapping a name sends its position to
 * onNameSelected, and initListeners sends -1 once after the grid is attached.
 */
package com.mm.android.devicehomemodule.p_group;

import android.content.Intent;
import android.text.InputFilter;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.device.util.PaasManager;
import app.resources.DrawableIds;
import app.resources.LayoutIds;
import app.resources.StringIds;
import app.resources.ViewIds;

import com.mm.android.devicehomemodule.constract.GroupModifyNameActions;
import com.mm.android.devicehomemodule.constract.GroupModifyNameView;
import com.mm.android.devicehomemodule.p_group.adapter.OnItemClickListener;
import com.mm.android.devicehomemodule.p_group.adapter.TextListAdapter;
import com.mm.android.devicehomemodule.presenter.GroupModifyNamePresenter;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragmentActivity;
import com.mm.android.mobilecommon.utils.ByteLengthInputFilter;
import com.mm.android.mobilecommon.utils.RegexInputFilter;
import com.mm.android.mobilecommon.widget.ClearEditText;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.List;

public class GroupModifyNameActivity<T extends GroupModifyNameActions> extends BaseMvpFragmentActivity<T> implements GroupModifyNameView, CommonTitle.OnTitleClickListener, OnItemClickListener {

    private TextListAdapter textAdapter;

    private CommonTitle commonTitle;

    private ClearEditText nameEdit;

    private RecyclerView recyclerView;

    @Override
    public void showNames(List<String> list) {
        textAdapter.setItems(list);
    }

    @Override
    public void onCommonTitleClick(int index) {
        // The title's back icon returns only a non-blank name: "  Home " comes back as "Home",
        // while blank text shows a toast and keeps the screen open.
        if (index == 0) {
            if (nameEdit.getText().toString().trim().equals("")) {
                showToastResource(StringIds.nameEmptyTip);
            } else {
                Intent data = new Intent();
                data.putExtra("modify_name", nameEdit.getText().toString().trim());
                setResult(-1, data);
                finish();
            }
        }
    }

    @Override
    public void onItemClicked(View view, int position) {
        ((GroupModifyNameActions)presenter).onNameSelected(position);
    }

    @Override
    protected void initViews() {
        // The adapter reports item clicks back to this activity's onItemClicked.
        textAdapter = new TextListAdapter(this);
        textAdapter.setListener(this);
        ((GroupModifyNameActions) presenter).handleIntent(getIntent());
    }

    @Override
    protected void initData() {
        setContentView(LayoutIds.activityGroupModifyName);
    }

    @Override
    public void initExtra() {
        super.initExtra();
        presenter = (T) new GroupModifyNamePresenter<>(this);
    }

    @Override
    public void onBackPressed() {
        // Every system back press returns the trimmed text with result -1, blank or not, before
        // the default handling finishes the screen.
        Intent data = new Intent();
        data.putExtra("modify_name", nameEdit.getText().toString().trim());
        setResult(-1, data);
        super.onBackPressed();
    }

    @Override
    protected void initListeners() {
        commonTitle = findViewById(ViewIds.title);
        // The right icon is 0, and onCommonTitleClick handles only index 0.
        commonTitle.initView(DrawableIds.titleIconBack, 0, StringIds.modifyNameTitle);
        commonTitle.setOnTitleClickListener(this);
        nameEdit = findViewById(ViewIds.nameEdit);
        nameEdit.setFilters(new InputFilter[] {new RegexInputFilter("[^a-zA-Z0-9\\-\\u4e00-\\u9fa5\\_\\@\\s]"), new ByteLengthInputFilter(20)});
        recyclerView = findViewById(ViewIds.recyclerView);
        // Names are laid out three per row when PaasManager.isPaasEnabled() is true and four per
        // row otherwise.
        if (PaasManager.isPaasEnabled()) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        }
        // The -1 sent right after attaching the adapter is not a list position.
        recyclerView.setAdapter(textAdapter);
        ((GroupModifyNameActions) presenter).onNameSelected(-1);
    }

    @Override
    public void setName(String name) {
        // Moves the cursor to the end of the new text, so "Office" puts it at 6; a null name would
        // fail at length().
        nameEdit.setText(name);
        nameEdit.setSelection(name.length());
    }
}
