/*
 * Uploads recorded ringtone bytes and picks screen titles from the relation type of the target.
 * handleIntent copies the device id, the channel id and a serialized DHDevice.RelateType from the
 * extras, each only when its key is present. uploadRingtone sends the bytes as a customRingtone
 * through the account provider's uploadFile. Its handler parses the JSON reply and passes the
 * download URL back to the view. The relateType read earlier also selects the finished-layout
 * value and both title resources.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import app.provider.ProviderLocator;
import com.mm.android.devicemodule.LayoutRes;
import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.contract.ByteView;
import com.mm.android.devicemodule.contract.IntStringView;
import com.mm.android.devicemodule.devicemanager.model.DeviceModel;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.UploadInfo;
import com.mm.android.mobilecommon.entity.UploadSuccessInfo;
import com.mm.android.mobilecommon.entity.device.DHDevice;
import com.mm.android.mobilecommon.utils.JsonHelper;

public class RingtoneUploadPresenter<T extends IntStringView, F extends DeviceModel> extends BasePresenter<T> implements ByteView {
    ErrorHandler uploadTask;
    protected String channelId;
    protected String deviceId;
    protected DHDevice.RelateType relateType;

    public RingtoneUploadPresenter(T view) {
        super(view);
    }

    @Override
    public void handleIntent(Intent intent) {
        // intent is used without a null check, so callers must pass a non-null Intent.
        if (intent.getExtras() != null) {
            Bundle bundle = intent.getExtras();
            if(bundle.containsKey("device_id"))
            {
                deviceId = bundle.getString("device_id");
            }

            if(bundle.containsKey("channel_id"))
            {
                channelId = bundle.getString("channel_id");
            }

            if(bundle.containsKey("TYPE"))
            {
                // The cast assumes the TYPE extra was stored as a RelateType.
                relateType=(DHDevice.RelateType)bundle.getSerializable("TYPE");
            }
        }
    }

    @Override
    public void uploadRingtone(byte[] bytes) {
        // Any upload still pending is cancelled first, so only the newest request reports to the
        // view.
        if (null != uploadTask) {
            uploadTask.cancel();
            uploadTask = null;
        }
        uploadTask = new WeakHandler(view) {
            @Override
            protected void onHandle(Message msg) {
                if (1 == msg.what) {
                    // A success reply whose obj is not a String is ignored without a message.
                    if (msg.obj instanceof String) {
                        String strRet = (String) msg.obj;
                        // The reply has to parse into an UploadSuccessInfo with non-null data; if
                        // either part fails, upload_failed is shown.
                        UploadSuccessInfo uploadSuccessInfo = JsonHelper.fromJson(strRet, UploadSuccessInfo.class);
                        if (null != uploadSuccessInfo && null != uploadSuccessInfo.getData()) {
                            ((IntStringView) view.get()).onRecordSaved(uploadSuccessInfo.getData().getDownloadUrl());
                        } else {
                            ((IntStringView) view.get()).showToast(((IntStringView) view.get()).getContext2().getString(StringRes.upload_failed));
                        }
                    }
                } else {
                    ((IntStringView) view.get()).showToast(((IntStringView) view.get()).getContext2().getString(StringRes.upload_failed));
                }
            }

            @Override
            public void onFinish() {
                ((IntStringView) view.get()).setIntValue(relateType == DHDevice.RelateType.reply ? LayoutRes.reply_upload_finished : LayoutRes.device_upload_finished);
            }

            @Override
            protected void onPrepare() {
                ((IntStringView) view.get()).reload();
            }
        };
        ProviderLocator.getAccountProvider().uploadFile(UploadInfo.UploadType.customRingtone, bytes, uploadTask);
    }

    @Override
    public int getSubmitTitleResId() {
        // Only the reply type changes the submit title; any other value, including null, gives
        // device_submit_title.
        return relateType == DHDevice.RelateType.reply ? StringRes.reply_submit_title : StringRes.device_submit_title;
    }

    @Override
    public int getTitleResId() {
        // Defaults to device_title. That default also covers a null relateType, because null is
        // not device, accessory or reply, so neither branch replaces it.
        int titleResId = StringRes.device_title;
        if(relateType != DHDevice.RelateType.device)
        {
            if(relateType == DHDevice.RelateType.accessory)
            {
                titleResId = StringRes.accessory_title;
            }
            else if(relateType == DHDevice.RelateType.reply)
                titleResId = StringRes.reply_title;
        }
        return titleResId;
    }

    @Override
    public void destroy() {
        if (null != uploadTask) {
            uploadTask.cancel();
            uploadTask = null;
        }
    }
}
