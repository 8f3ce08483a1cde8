/*
 * Manages the play-sound switch row for a channel: the row shows only for channels with sound
 * playback, refresh reads the switch through the device network provider, and onActionClick flips
 * it. Both requests report through WeakHandler subclasses that show loading around the call and
 * ignore replies once the view is inactive. release cancels both handlers and frees the model.
 */
package com.mm.android.devicemodule.devicemanager.p_setting.presenter;

import android.os.Message;
import android.view.View;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.BaseActionView;
import com.mm.android.devicemodule.devicemanager.helper.DeviceCapability;
import com.mm.android.devicemodule.devicemanager.model.DeviceManagerImpl;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import app.device.util2.DeviceHelper;
import app.provider.ProviderLocator;

//播放提示音
public class PlaySoundPresenter<T extends BaseActionView, F extends DeviceModel> extends BasePresenter<T> {

	protected WeakHandler soundHandler, statusHandler;
	protected DHChannel channel;
	protected F model;

	public PlaySoundPresenter(T t, DHChannel channel) {
		super(t);
		this.channel = channel;
		if(channel == null) return;
		boolean canShowItem = DeviceCapability.hasSoundPlayback(channel);
		state.setVisible(canShowItem);
		if(!canShowItem) return;
		state.setTitle(viewRef.get().getContext2().getString(StringRes.play_sound));
		model = (F) new DeviceManagerImpl();
		// In special mode the row depends on the channel's seniorConfigure function being
		// available; otherwise shared channels are read-only.
		boolean enable = DeviceCapability.isSpecialMode()?DeviceHelper.isChannelFunctionAvailable(channel, DHDevice.Function.seniorConfigure.name()):!channel.isShared();
		state.setEnabled(enable);
	}

	private void toggleSound() {
		soundHandler = new WeakHandler<T>(viewRef) {

			@Override
			protected void onHandle(Message msg) {
				if(!viewRef.get().isActive()) return;
				// what == 1 carries a Boolean set result; only true flips the local switch, so the
				// row shows the new value without another read.
				if (msg.what == 1) {
					boolean setSuccess = (boolean) msg.obj;
					if (setSuccess) {
						state.setSwitchOn(!state.isSwitchOn());
					} else {
						viewRef.get().showToastById(StringRes.set_failed);
					}
				} else {
					viewRef.get().showToastById(StringRes.set_failed);
				}
			}

			@Override
			protected void onPrepare() {
				startLoading();
			}

			@Override
			public void onFinish() {
				stopLoading();
			}
		};
		// Sends the opposite of the current switch, and the state changes only when the reply
		// confirms it. Example: a switch that is off sends true, and a true reply turns it on.
		ProviderLocator.getDHDeviceNetProvider().setAbilitySwitch(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), !state.isSwitchOn(), soundHandler);
	}

	@Override
	public void onActionClick(View view) {
		super.onActionClick(view);
		toggleSound();
	}

	@Override
	public void refresh() {
		statusHandler = new WeakHandler<T>(viewRef) {

			@Override
			protected void onHandle(Message msg) {
				if(!viewRef.get().isActive()) return;
				if (msg.what == 1) {
					boolean isSwitchOn = (boolean) msg.obj;
					state.setSwitchOn(isSwitchOn);
				} else {
					// A failed read marks the summary and disables the row, since its switch state
					// is unknown.
					state.setSummary(viewRef.get().getContext2().getString(StringRes.load_failed));
					state.setEnabled(false);
				}
			}

			@Override
			protected void onPrepare() {
				startLoading();
			}

			@Override
			public void onFinish() {
				stopLoading();
			}
		};
		ProviderLocator.getDHDeviceNetProvider().getAbilitySwitch(channel.getDeviceId(), DHDevice.AbilitysSwitch.playSound.name(), statusHandler);
	}

	@Override
	public void release() {
		if(model != null) {
			model.release();
			model = null;
		}
		if(statusHandler != null) {
			statusHandler.cancel();
			// Besides cancelling, removes queued messages so a reply already posted is not handled
			// after release.
			statusHandler.removeCallbacksAndMessages(null);
			statusHandler = null;
		}
		if(soundHandler != null) {
			soundHandler.cancel();
			soundHandler.removeCallbacksAndMessages(null);
			soundHandler = null;
		}
	}
}
