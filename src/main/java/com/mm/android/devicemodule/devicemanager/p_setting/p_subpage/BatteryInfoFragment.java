/*
 * Shows the alkaline and lithium battery levels of a channel's device as percentages. The channel
 * arrives in the arguments built by newInstance. After a 100 ms delay, refresh hides both rows,
 * calls showErrorPage and sends batteryModel.clearDeviceRecord with electricCallback. The callback
 * calls reload, then either fills and shows both rows or shows the retry text, whose click runs
 * refresh again. rootView is set in onCreateView and read by initViews and findAnchorView, so both
 * depend on that call having run first.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.p_subpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DeviceEletricInfo;
import com.mm.android.mobilecommon.widget.CommonItem;
import com.mm.android.mobilecommon.widget.CommonTitle;
import app.resource.ErrorCodeHelper;

public class BatteryInfoFragment extends BaseManagerFragment implements CommonTitle.OnTitleClickListener {

    private CommonItem lithiumItem;
    private CommonItem alkalineItem;
    private TextView errorView;

    private View rootView;
    /**
     * Last successful reply, read by showElectricInfo.
     */
    private DeviceEletricInfo electricInfo;
    private DHChannel channel;
    private DeviceModel batteryModel;


    public static BatteryInfoFragment newInstance(DHChannel dhChannel) {
        BatteryInfoFragment fragment = new BatteryInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("DHCHANNEL_INFO", dhChannel);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initViews(View view) {

        // Items are looked up on rootView rather than on the passed view; all three start hidden
        // until the first reply.
        alkalineItem = rootView.findViewById(IdRes.alkaline_battery_item);
        alkalineItem.setTitle(StringRes.alkaline_battery);
        alkalineItem.setSubVisible(false);
        alkalineItem.setBottomLineVisible(false);

        lithiumItem = rootView.findViewById(IdRes.lithium_battery_item);
        lithiumItem.setTitle(StringRes.lithium_battery);
        lithiumItem.setSubVisible(false);
        lithiumItem.setBottomLineVisible(false);

        errorView = rootView.findViewById(IdRes.battery_retry_text);

        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);

        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
    }

    private void refresh(){
        showErrorPage();
        hideItems();
        batteryModel.clearDeviceRecord(channel.getDeviceId(),electricCallback);
    }

    @Override
    protected void initListeners() {

        // The first request is deferred by 100 ms and skipped if the fragment is no longer active
        // by then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!isActive())return;
                refresh();
            }
        },100);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_battery_info, container, false);
        return rootView;
    }

    @Override
    protected View findAnchorView(View v) {
        CommonTitle title = rootView.findViewById(IdRes.battery_title);
        title.initView(DrawableRes.title_back, 0, StringRes.battery_info_title);
        title.setOnTitleClickListener(this);
        return title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null && arguments.containsKey("DHCHANNEL_INFO")) {
            channel = (DHChannel) arguments.getSerializable("DHCHANNEL_INFO");
        }

        // A missing channel finishes the host activity; the model is still created.
        if (channel == null) {
            if (getHostActivity() != null) {
                getHostActivity().finish();
            }
        }
        batteryModel = new DeviceManagerImpl();

    }

    @Override
    public void onCommonTitleClick(int position) {
        if (position == 0) {
            if (getHostActivity() != null) {
                getHostActivity().onBackPressed();
            }
        }
    }

    private ErrorHandler electricCallback = new ErrorHandler() {

        @Override
        public void processMessage(Message msg) {
            // Replies that arrive after the fragment is detached are dropped before any view is
            // touched.
            if(!isAdded()||getHostActivity()==null){
                return;
            }
            reload();
            // what == 1 carries a DeviceEletricInfo in obj; any other value is an error whose code
            // in arg1 becomes a toast.
            if (msg.what == 1) {
                electricInfo = (DeviceEletricInfo)msg.obj;
                showElectricInfo();
                setErrorState(false);
            } else {
                setErrorState(true);
                showToastResource(ErrorCodeHelper.getErrorTip(msg.arg1));
            }
        }
    };

    private void showElectricInfo() {
        // Each level defaults to 0: a value Integer.valueOf cannot parse stays 0, and a negative
        // result is shown as 0%. For example "85" shows 85%, while "-1" and "abc" both show 0%.
        int alk = 0;
        try {
            alk = Integer.valueOf(electricInfo.getAlkElec());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (alk >= 0) {
            alkalineItem.setName(String.valueOf(alk) + "%");
        } else {
            alkalineItem.setName("0%");
        }

        int lith = 0;
        try {
            lith = Integer.valueOf(electricInfo.getLitElec());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (lith >= 0) {
            lithiumItem.setName(String.valueOf(lith) + "%");
        } else {
            lithiumItem.setName("0%");
        }
    }

    /**
     * The rows and the retry text are mutually exclusive: an error shows only the retry text,
     * success shows only the two rows.
     */
    private void setErrorState(boolean errorState) {
        if (errorState) {
            lithiumItem.setVisibility(View.GONE);
            alkalineItem.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
        } else {
            lithiumItem.setVisibility(View.VISIBLE);
            alkalineItem.setVisibility(View.VISIBLE);
            errorView.setVisibility(View.GONE);
        }
    }

    private void hideItems() {
        lithiumItem.setVisibility(View.GONE);
        alkalineItem.setVisibility(View.GONE);
        errorView.setVisibility(View.GONE);
    }
}
