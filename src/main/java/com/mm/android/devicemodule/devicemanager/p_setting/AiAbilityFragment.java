/*
 * Settings screen with two switch rows, human and car, for one channel taken from the fragment
 * arguments. initListeners gets the network provider, then sets up each row in turn. An anonymous
 * SimplePresenter sends that row's requests through channelControl, and a WeakHandler for the same
 * row takes the replies and updates the presenter's item. Data binding attaches the presenter to
 * its layout before the first refresh. Each row's handler and its pair of pending flags are the
 * state that the presenter and handler share; onDestroyView releases the provider, unbinds both
 * rows and cancels both handlers.
 */
package com.mm.android.devicemodule.devicemanager.p_setting;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;

import com.mm.android.devicemodule.DrawableRes;
import com.mm.android.devicemodule.IdRes;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.databinding.SettingBindingBase;
import com.mm.android.devicemodule.devicemanager.base.BaseManagerFragment;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.ApItemBuilder;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.BasePresenter;
import com.mm.android.devicemodule.devicemanager.p_setting.presenter.SimplePresenter;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.widget.CommonTitle;

import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;
import app.device.linkage.GroupManager;

import java.lang.ref.WeakReference;

public class AiAbilityFragment extends BaseManagerFragment implements CommonTitle.OnTitleClickListener, BaseActionView {

    //这个对象是为了防止内存泄漏
    WeakReference selfRef = new WeakReference(this);

    /**
     * Reply handlers for the two rows. Each is replaced when its row is set up, read by the
     * presenter at the moment a request is sent, and cancelled in onDestroyView.
     */
    ErrorHandler aiHumanHandler;
    ErrorHandler aiCarHandler;

    protected View rootView;
    CommonTitle titleBar;

    /**
     * Obtained in initListeners and released then nulled in onDestroyView, so requests can only be
     * sent between those two points.
     */
    GroupManager channelControl;
    /**
     * Channel read from the arguments; the presenters use this field, not the setup parameter,
     * when they build requests.
     */
    DHChannel channel;

    /**
     * For each switch, TurningOff is set while a state query from refresh() is pending, and
     * TurningOn while a toggle from onActionClick() is pending. The handler uses the flag to decide
     * what msg.obj means, then clears it.
     */
    boolean aiHumanTurningOff = false;
    boolean aiHumanTurningOn = false;

    boolean aiCarTurningOff = false;
    boolean aiCarTurningOn = false;

    @Override
    public void onCommonTitleClick(int id) {
        // Only id 0 is handled, as back; the null check covers a fragment that is no longer
        // attached to its host.
        if (id == 0 && getHostActivity() != null) {
            getHostActivity().onBackPressed();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(LayoutRes.fragment_ai_ability, container,false);
        return rootView;
    }

    public static Fragment newInstance(DHChannel channel) {
        AiAbilityFragment fragment = new AiAbilityFragment();
        Bundle arguments = new Bundle();
        // Stored under the same key that initListeners reads; a different key there would leave
        // channel null and both rows unset.
        arguments.putSerializable("DHCHANNEL_INFO",channel);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (channelControl != null) {
            channelControl.release();
            channelControl = null;
        }
        // getBinding returns null for a row that was never bound, which happens when the arguments
        // or the channel were null and setup returned early.
        ViewDataBinding humanBinding = DataBindingUtil.getBinding(
                rootView.findViewById(IdRes.ai_human_item)
        );
        if (humanBinding != null) {
            humanBinding.unbind();
        }
        ViewDataBinding carBinding = DataBindingUtil.getBinding(
                rootView.findViewById(IdRes.ai_car_item)
        );
        if (carBinding != null) {
            carBinding.unbind();
        }
        cancelPending(aiHumanHandler);
        cancelPending(aiCarHandler);
    }

    private void cancelPending(ErrorHandler handler) {
        if (handler != null) {
            handler.cancel();
        }
    }

    @Override
    protected void initListeners() {
        // Without arguments nothing is set up: channelControl stays null and neither row is bound
        // or refreshed.
        if (getArguments() == null) {
            return;
        }

        channelControl = ProviderLocator.getDHDeviceNetProvider();

        channel = (DHChannel) getArguments().getSerializable("DHCHANNEL_INFO");

        // The human row is set up first, then the car row; each sends its own initial refresh, so
        // two independent requests go out.
        setupAiHumanItem(channel);

        setupAiCarItem(channel);
    }

    private void setupAiCarItem(DHChannel channel) {
        if (channel == null) {
            return;
        }
        DHDevice device =
                ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        // Enabled unless the device has a shared channel that lacks the seniorConfigure share
        // function. For example, an unshared device gives true, and a shared one without that
        // function gives false.
        boolean isUpgrade =
                !DeviceHelper.hasSharedChannel(device)
                        || DeviceHelper.hasSharedChannel(device) && channel.hasShareFuncion(DHDevice.Function.seniorConfigure);

        // When false the row is marked unsupported and refresh sends nothing, so the row keeps the
        // state the builder gave it.
        boolean isSupportAiCar = channel.hasAbilityInDevice("AiCar");

        BasePresenter aiCarPresenter;
        ApItemBuilder builder = new ApItemBuilder();
        builder
                .setTitle(this.getString(StringRes.device_ai_car_title))
                .setDescription(this.getString(StringRes.device_ai_car_desc))
                .setEnabled(isUpgrade)
                .setSupported(isSupportAiCar);
        boolean finalIsSupportAiCar = isSupportAiCar;
        // The presenter reads aiCarHandler when it is called instead of capturing it, so it uses
        // the handler assigned below; this is why refresh runs only at the end of this method.
        aiCarPresenter = new SimplePresenter(this, builder) {
            // Requests the opposite of the current checked state. The item itself is only flipped
            // later, by the handler, when the reply reports success.
            @Override
            public void onActionClick(View v) {
                //首先关闭之前的请求
                aiCarTurningOn = true;
                aiCarTurningOff = false;
                if (null != aiCarHandler) {
                    // Dropping queued messages keeps a stale reply from being read under the new
                    // pending flag.
                    aiCarHandler.removeCallbacksAndMessages(null);
                }
                channelControl.updateGroupInfo(AiAbilityFragment.this.channel.getDeviceId(), AiAbilityFragment.this.channel.getChannelId(),
                        DHDevice.AbilitysSwitch.aiCar.name(), !state.isChecked(), aiCarHandler);
            }

            @Override
            public void refresh() {
                if (!finalIsSupportAiCar) {
                    return;
                }
                //首先关闭之前的请求
                if (null != aiCarHandler) {
                    aiCarHandler.removeCallbacksAndMessages(null);
                }
                // Marks the pending reply as a state query, so the handler reads msg.obj as the
                // switch state and not as a success result.
                aiCarTurningOff = true;
                aiCarTurningOn = false;
                //刷新
                channelControl.createGroup(AiAbilityFragment.this.channel.getDeviceId(), AiAbilityFragment.this.channel.getChannelId(),
                        DHDevice.AbilitysSwitch.aiCar.name(), aiCarHandler);
            }
        };
        if (null != aiCarHandler) {
            aiCarHandler.removeCallbacksAndMessages(null);
        }
        // Replaces any earlier handler after its queue has been purged; selfRef is passed so the
        // handler holds the fragment only weakly.
        aiCarHandler = new WeakHandler(selfRef) {

            @Override
            protected void onPrepare() {
                aiCarPresenter.onLoadStart();
            }

            @Override
            protected void onHandle(@NonNull Message msg) {
                if (!isActive()) {
                    return;
                }
                // The flag that is set decides how the reply is read. A message that arrives with
                // neither flag set is ignored, and the flag is cleared once handled, so each
                // request consumes one reply.
                if (aiCarTurningOff) {
                    if (msg.what == 1) {
                        // A reply with what == 1 carries a Boolean in obj; for a query it is the
                        // current switch state.
                        boolean switchOpen = (boolean) msg.obj;
                        aiCarPresenter.getItem().setChecked(switchOpen);
                    } else {
                        // A failed query shows the load-failed text and disables the item, leaving
                        // a switch whose state is unknown unavailable for toggling.
                        aiCarPresenter.getItem().setStatusText(getContext2().getString(StringRes.common_load_failed));
                        aiCarPresenter.getItem().setEnabled(false);
                    }
                    aiCarTurningOff = false;
                } else if (aiCarTurningOn) {
                    if (msg.what == 1) {
                        // Here obj is the success result. On success the item is flipped locally
                        // without querying again, for example checked true becomes false.
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            aiCarPresenter.getItem().setChecked(!aiCarPresenter.getItem().isChecked());
                        } else {
                            showToastById(StringRes.common_operate_failed);
                        }
                    } else {
                        showToastById(StringRes.common_operate_failed);
                    }
                    aiCarTurningOn = false;
                }
            }

            @Override
            public void onFinish() {
                aiCarPresenter.onLoadFinish();
            }
        };

        // The row view must be a data-binding layout of type SettingBindingBase, because the cast
        // and setSetting rely on it.
        SettingBindingBase presenter = (SettingBindingBase) DataBindingUtil.bind(rootView.findViewById(IdRes.ai_car_item));
        presenter.setSetting(aiCarPresenter);

        // The initial state query is sent only once both the handler and the binding exist.
        aiCarPresenter.refresh();
    }

    /**
     * Same structure as the car row, but with its own handler and flags, so the requests and
     * replies of the two rows never touch each other's state.
     */
    private void setupAiHumanItem(DHChannel channel) {
        if (channel == null) {
            return;
        }
        boolean isSupportAiHum = channel.hasAbilityInDevice("AiHuman");

        DHDevice device =
                ProviderLocator.getDeviceCacheManager().getDevice(channel.getDeviceId());

        boolean isUpgrade =
                !DeviceHelper.hasSharedChannel(device)
                        || DeviceHelper.hasSharedChannel(device) && channel.hasShareFuncion(DHDevice.Function.seniorConfigure);

        BasePresenter humanPresenter;
        ApItemBuilder builder = new ApItemBuilder();
        builder
                .setTitle(this.getString(StringRes.device_ai_human_title))
                .setDescription(this.getString(StringRes.device_ai_human_desc))
                .setEnabled(isUpgrade)
                .setSupported(isSupportAiHum);
        boolean finalIsSupportAiHum = isSupportAiHum;
        humanPresenter = new SimplePresenter(this, builder) {
            @Override
            public void onActionClick(View v) {
                //首先关闭之前的请求
                if (null != aiHumanHandler) {
                    aiHumanHandler.removeCallbacksAndMessages(null);
                }
                aiHumanTurningOn = true;
                aiHumanTurningOff = false;
                // Sends the inverted checked state; the handler flips the item only if the reply
                // reports success.
                channelControl.updateGroupInfo(AiAbilityFragment.this.channel.getDeviceId(), AiAbilityFragment.this.channel.getChannelId(),
                        DHDevice.AbilitysSwitch.aiHuman.name(), !state.isChecked(), aiHumanHandler);
            }

            @Override
            public void refresh() {
                if (!finalIsSupportAiHum) {
                    return;
                }
                //首先关闭之前的请求
                if (null != aiHumanHandler) {
                    aiHumanHandler.removeCallbacksAndMessages(null);
                }
                // Marks the pending reply as a state query for the human handler.
                aiHumanTurningOff = true;
                aiHumanTurningOn = false;
                //刷新
                channelControl.createGroup(AiAbilityFragment.this.channel.getDeviceId(), AiAbilityFragment.this.channel.getChannelId(),
                        DHDevice.AbilitysSwitch.aiHuman.name(), aiHumanHandler);
            }
        };
        if (null != aiHumanHandler) {
            aiHumanHandler.removeCallbacksAndMessages(null);
        }
        aiHumanHandler = new WeakHandler(selfRef) {

            @Override
            protected void onPrepare() {
                humanPresenter.onLoadStart();
            }

            @Override
            protected void onHandle(@NonNull Message msg) {
                if (!isActive()) {
                    return;
                }
                if (aiHumanTurningOff) {
                    if (msg.what == 1) {
                        // For a query reply, obj holds the human switch's current state.
                        boolean switchOpen = (boolean) msg.obj;
                        humanPresenter.getItem().setChecked(switchOpen);
                    } else {
                        humanPresenter.getItem().setStatusText(getContext2().getString(StringRes.common_load_failed));
                        humanPresenter.getItem().setEnabled(false);
                    }
                    aiHumanTurningOff = false;
                } else if (aiHumanTurningOn) {
                    if (msg.what == 1) {
                        boolean success = (boolean) msg.obj;
                        if (success) {
                            // On success the local item is inverted to match the request that was
                            // sent.
                            humanPresenter.getItem().setChecked(!humanPresenter.getItem().isChecked());
                        } else {
                            showToastById(StringRes.common_operate_failed);
                        }
                    } else {
                        showToastById(StringRes.common_operate_failed);
                    }
                    aiHumanTurningOn = false;
                }
            }

            @Override
            public void onFinish() {
                humanPresenter.onLoadFinish();
            }
        };

        SettingBindingBase presenter = (SettingBindingBase) DataBindingUtil.bind(rootView.findViewById(IdRes.ai_human_item));
        presenter.setSetting(humanPresenter);

        humanPresenter.refresh();
    }

    @Override
    protected void initViews(View rootView) {

    }

    @Override
    protected View findAnchorView(View rootView) {
        // Sets the back icon and the title with no right icon, and registers this fragment so that
        // id 0 clicks go back; the title bar is returned as the anchor view.
        titleBar = rootView.findViewById(IdRes.title);
        titleBar.initView(DrawableRes.title_back, 0, StringRes.device_ai_title);
        titleBar.setOnTitleClickListener(this);
        return titleBar;
    }
}
