/*
 * Panel that lists charge service entries in a vertical RecyclerView and switches between loading,
 * empty and list states through showLoading, showEmptyState and showServices. It starts GONE, and
 * each state method makes it visible. User actions are not handled here but posted as
 * ChargeServiceEvent on the default EventBus: a list item sends the view with its
 * ChargeServiceDetailInfo, the link text sends only the view. Both paths drop fast double clicks
 * through ClickUtils.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.OrientationHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.mm.android.mobilecommon.entity.service.ChargeServiceDetailInfo;
import com.mm.android.mobilecommon.eventbus.event.ChargeServiceEvent;
import com.mm.android.mobilecommon.utils.ClickUtils;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.liveplaybackmix.adapter.ChargeServiceAdapter;
import com.mm.android.playmodule.liveplaybackmix.entity.ListContainer;

import org.greenrobot.eventbus.EventBus;

public class ChargeServiceLayout extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;
    private ChargeServiceAdapter adapter;
    private ProgressBar progressBar;
    private View emptyView;
    private TextView chargeTextView;

    public ChargeServiceLayout(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.playmodule_layout_liveplay_mix_chargeserver, this);
        recyclerView = findViewById(R.id.rv_chargeServer);
        progressBar = findViewById(R.id.pb_loading);
        chargeTextView = findViewById(R.id.tv_checkcaptureserver);
        chargeTextView.setOnClickListener(this);
        emptyView = findViewById(R.id.empty_prompt_layout);
        LinearLayoutManager layoutManager = new LinearLayoutManager(recyclerView.getContext().getApplicationContext());
        layoutManager.setOrientation(OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new ChargeServiceAdapter();
        adapter.setOnChargeItemClickListener(new ChargeServiceAdapter.OnChargeItemClickListener() {
            @Override
            public void onItemClick(View view, String which, int position) {
                // Rejects positions that no longer fit the adapter; for example, position 3 after
                // the list shrinks to 3 items returns early.
                if (adapter.getItemCount() == 0 || position >= adapter.getItemCount() || position < 0) {
                    return;
                }
                if (ClickUtils.isFastDoubleClick()) {
                    return;
                }

                ChargeServiceDetailInfo chargeServiceDetailInfo = adapter.getItem(position);
                EventBus.getDefault().post(new ChargeServiceEvent(view, chargeServiceDetailInfo));
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setVisibility(View.VISIBLE);

        // 设置文案
        String resultText = getResources().getString(R.string.playmodule_charge_server_01);
        // Only the appended linker text gets the link colour: the span runs from the end of the
        // first string to the end of the joined text, so a 10-character prefix and a 4-character
        // linker colour characters 10 to 14.
        String lastText = resultText + getResources().getString(R.string.playmodule_common_linker);
        SpannableString spannableString = new SpannableString(lastText);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.charge_link_text)), resultText.length(), lastText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        chargeTextView.setText(spannableString);
        // Stays hidden until one of the show methods is called.
        setVisibility(View.GONE);
    }

    public void showLoading() {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        chargeTextView.setVisibility(View.GONE);
    }

    /**
     * noCapture true shows the clickable charge text instead of the general empty prompt; false
     * shows the prompt and hides the text.
     */
    public void showEmptyState(boolean noCapture) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.GONE);
        if (noCapture) {
            emptyView.setVisibility(View.GONE);
            chargeTextView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
            chargeTextView.setVisibility(View.GONE);
        }

    }

    /**
     * data must not be null, since its list is read directly; the whole list is then redrawn.
     */
    public void showServices(ListContainer<ChargeServiceDetailInfo> data) {
        setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        chargeTextView.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        adapter.setItems(data.getList());
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        if (ClickUtils.isFastDoubleClick()) {
            return;
        }

        EventBus.getDefault().post(new ChargeServiceEvent(v));
    }

    /**
     * recyclerView is cleared on detach, so the show methods, which use it, must not be called
     * afterwards.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.recyclerView = null;
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChargeServiceLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
}
