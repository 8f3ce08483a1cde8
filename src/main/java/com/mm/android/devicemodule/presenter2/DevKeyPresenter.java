/*
 * Loads the keys of one device channel, groups them by key type for the view and keeps that
 * grouping in step with later edits. handleIntent must supply the channel first, since
 * requestKeyList passes its device id to the model. The model answers through a WeakHandler, which
 * refills the shared keys and groups lists in place and shows them. applyKeyChange later patches
 * keys locally and regroups without asking the model again. destroy releases the model and drops
 * any pending handler.
 */
package com.mm.android.devicemodule.presenter2;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import com.mm.android.devicemodule.StringRes;
import com.mm.android.devicemodule.devicemanager.entity.DevKeyGroupInfo;
import com.mm.android.devicemodule.devicemanager.model.AsyncKeyManager;
import com.mm.android.devicemodule.devicemanager.model.DeviceSecurityModel;
import com.mm.android.devicemodule.contract.KeyChannelView;
import com.mm.android.devicemodule.contract.KeyGroupView;
import com.mm.android.mobilecommon.base.ErrorHandler;
import com.mm.android.mobilecommon.base.WeakHandler;
import com.mm.android.mobilecommon.base.mvp.BasePresenter;
import com.mm.android.mobilecommon.entity.device.DHChannel;
import com.mm.android.mobilecommon.entity.things.DevKeyInfo;

import java.util.ArrayList;
import java.util.List;

public class DevKeyPresenter<T extends KeyGroupView, F extends DeviceSecurityModel> extends BasePresenter<T> implements
        KeyChannelView {

    protected DHChannel channel;

    protected F model;

    /**
     * Flat list from the last load; groups is rebuilt from it, and the load handler creates both
     * lists together.
     */
    protected List<DevKeyInfo> keys;

    protected List<DevKeyGroupInfo> groups;

    /**
     * At most one load is in flight: requestKeyList cancels the previous handler before creating
     * the next.
     */
    protected ErrorHandler pendingTask;

    public DevKeyPresenter(T view) {
        super(view);
        // initModel can be overridden so a subclass supplies its own model; the cast to F is
        // unchecked.
        this.initModel();
    }

    // Groups the keys by type, keeping the order in which each type first appears.
    private List<DevKeyGroupInfo> buildGroups() {
        List<DevKeyInfo> keys = this.keys;
        if (keys == null || keys.isEmpty()) {
            return new ArrayList();
        }

        List<DevKeyGroupInfo> groups = new ArrayList<>();

        // Each index remembers where its type's group sits in groups, with -1 meaning not yet
        // created; keys of any other type are skipped. Example: card A, password B, card C gives
        // [card: A, C] and [password: B].
        int passwordIndex = -1;
        int carIndex = -1;
        int fingerIndex = -1;
        int faceIndex = -1;
        for (DevKeyInfo devKeyInfo : this.keys) {
            DevKeyGroupInfo devKeyGroupInfo;
            if (devKeyInfo.getType() == DevKeyInfo.DevKeyType.password) {
                if (passwordIndex == -1) {
                    devKeyGroupInfo = new DevKeyGroupInfo();
                    devKeyGroupInfo.setGroupType(DevKeyInfo.DevKeyType.password);
                    devKeyGroupInfo.setGroupName(this.view.get().getContext2().getString(StringRes.dev_key_password));
                    List<DevKeyInfo> devKeyInfos = new ArrayList<>();
                    devKeyInfos.add(devKeyInfo);
                    devKeyGroupInfo.setDevKeyInfos(devKeyInfos);
                    groups.add(devKeyGroupInfo);

                    passwordIndex = groups.size() - 1;

                } else {
                    groups.get(passwordIndex).getDevKeyInfos().add(devKeyInfo);
                }

            } else if (devKeyInfo.getType() == DevKeyInfo.DevKeyType.card) {
                if (carIndex == -1) {
                    devKeyGroupInfo = new DevKeyGroupInfo();
                    devKeyGroupInfo.setGroupType(DevKeyInfo.DevKeyType.card);
                    devKeyGroupInfo.setGroupName(this.view.get().getContext2().getString(StringRes.dev_key_card));
                    List<DevKeyInfo> devKeyInfos = new ArrayList<>();
                    devKeyInfos.add(devKeyInfo);
                    devKeyGroupInfo.setDevKeyInfos(devKeyInfos);
                    groups.add(devKeyGroupInfo);

                    carIndex = groups.size() - 1;

                } else {
                    groups.get(carIndex).getDevKeyInfos().add(devKeyInfo);
                }
            } else if (devKeyInfo.getType() == DevKeyInfo.DevKeyType.fingerPrint) {
                if (fingerIndex == -1) {
                    devKeyGroupInfo = new DevKeyGroupInfo();
                    devKeyGroupInfo.setGroupType(DevKeyInfo.DevKeyType.fingerPrint);
                    devKeyGroupInfo.setGroupName(this.view.get().getContext2().getString(StringRes.dev_key_fingerprint));
                    List<DevKeyInfo> devKeyInfos = new ArrayList<>();
                    devKeyInfos.add(devKeyInfo);
                    devKeyGroupInfo.setDevKeyInfos(devKeyInfos);
                    groups.add(devKeyGroupInfo);

                    // The finger and face indices store the position plus one and subtract one on
                    // lookup, while password and card store the position itself; either way -1
                    // never collides with a stored value.
                    fingerIndex = groups.size();

                } else {
                    groups.get(fingerIndex - 1).getDevKeyInfos().add(devKeyInfo);
                }
            } else if (devKeyInfo.getType() == DevKeyInfo.DevKeyType.face) {
                if (faceIndex == -1) {
                    devKeyGroupInfo = new DevKeyGroupInfo();
                    devKeyGroupInfo.setGroupType(DevKeyInfo.DevKeyType.face);
                    devKeyGroupInfo.setGroupName(view.get().getContext2().getString(StringRes.dev_key_face));
                    List<DevKeyInfo> devKeyInfos = new ArrayList<>();
                    devKeyInfos.add(devKeyInfo);
                    devKeyGroupInfo.setDevKeyInfos(devKeyInfos);
                    groups.add(devKeyGroupInfo);

                    faceIndex = groups.size();

                } else {
                    groups.get(faceIndex - 1).getDevKeyInfos().add(devKeyInfo);
                }


            }
        }

        return groups;
    }

    /**
     * Keys are matched on both id and type, so equal ids of different types stay separate. A
     * delete removes the first match; an update copies the name and hijack alarm flag onto every
     * match.
     */
    private void updateKey(DevKeyInfo devKeyInfo, boolean delete) {
        if (null == devKeyInfo || null == this.keys) {
            return;
        }

        for (DevKeyInfo info : this.keys) {
            if (null != info) {
                if (devKeyInfo.getKeyId().equals(info.getKeyId()) && devKeyInfo.getType() == info.getType()) {
                    if (delete) {
                        // The break is required: continuing the for-each over the list after
                        // removing from it can throw ConcurrentModificationException.
                        this.keys.remove(info);
                        break;
                    } else {
                        info.setName(devKeyInfo.getName());
                        info.setHijackAlarm(devKeyInfo.isHijackAlarm());
                    }
                }
            }
        }

        // Refilling groups in place keeps the same list object that was already handed to
        // showKeyGroups; groups is non-null once a load has succeeded.
        List<DevKeyGroupInfo> groups = this.buildGroups();
        this.groups.clear();
        this.groups.addAll(groups);
    }


    @Override
    public void requestKeyList() {
        if (null != this.pendingTask) {
            this.pendingTask.cancel();
            this.pendingTask = null;
        }

        this.pendingTask = new WeakHandler<T>(this.view) {
            @Override
            protected void onPrepare() {
                DevKeyPresenter.this.view.get().reload();
            }

            @Override
            protected void onHandle(Message msg) {
                // Results that arrive after the view stopped being active are dropped without
                // touching keys or groups.
                if (!DevKeyPresenter.this.view.get().isActive()) {
                    return;
                }

                if (msg.what == 1) {
                    // what 1 carries the key list in obj; any other what is a failure, and its
                    // arg1 is shown as a string resource id.
                    ArrayList<DevKeyInfo> devKeyInfoList = (ArrayList) msg.obj;
                    if (null == DevKeyPresenter.this.keys) {
                        DevKeyPresenter.this.keys = new ArrayList<>();
                    }
                    if (null == DevKeyPresenter.this.groups) {
                        DevKeyPresenter.this.groups = new ArrayList<>();
                    }
                    // Both lists are cleared and refilled rather than replaced, so the list the
                    // view already holds sees the new data.
                    DevKeyPresenter.this.groups.clear();
                    DevKeyPresenter.this.keys.clear();

                    DevKeyPresenter.this.keys.addAll(devKeyInfoList);
                    List<DevKeyGroupInfo> devKeyGroupInfoList = DevKeyPresenter.this.buildGroups();
                    DevKeyPresenter.this.groups.addAll(devKeyGroupInfoList);

                    DevKeyPresenter.this.view.get().showKeyGroups(DevKeyPresenter.this.groups);
                    DevKeyPresenter.this.view.get().setEmptyViewVisible(DevKeyPresenter.this.groups.isEmpty());
                } else {
                    DevKeyPresenter.this.view.get().showEmptyView();
                    DevKeyPresenter.this.view.get().showToastById(msg.arg1);
                }
            }

            @Override
            public void onFinish() {
                DevKeyPresenter.this.view.get().showErrorPage();
            }
        };

        // channel must already be set by handleIntent; the model reports back through pendingTask.
        this.model.getSecretKey(this.channel.getDeviceId(), this.pendingTask);
    }

    @Override
    public DevKeyInfo getKeyInfo(int groupIndex, int itemIndex) {
        if (null == this.groups) {
            return null;
        }

        // Indices come from the view's grouped list, and out-of-range values throw from List.get;
        // before the first load, groups is null and this returns null.
        return this.groups.get(groupIndex).getDevKeyInfos().get(itemIndex);
    }

    @Override
    public void handleIntent(Intent intent) {
        Bundle data;
        if (null != intent && null != intent.getExtras()) {
            data = intent.getExtras();
            // An intent without this extra keeps any channel set earlier; if there is still no
            // channel, the view is closed.
            this.channel = (DHChannel) data.getSerializable("DHCHANNEL_INFO");
        }

        if (null == this.channel) {
            this.view.get().exit();
        }
    }


    protected void initModel() {
        this.model = (F) new AsyncKeyManager();
    }

    @Override
    public DHChannel getChannel() {
        return this.channel;
    }

    @Override
    public void destroy() {
        if (null != this.model) {
            this.model.release();
            this.model = null;
        }

        // Cancelling and clearing queued messages stops a late model reply from reaching a view
        // that is being torn down.
        if (null != this.pendingTask) {
            this.pendingTask.cancel();
            this.pendingTask.removeCallbacksAndMessages(null);
            this.pendingTask = null;
        }
    }

    @Override
    public void applyKeyChange(DevKeyInfo devKeyInfo, boolean delete) {
        // Lets the view apply an edit or delete without another model request; the view is then
        // redrawn from the rebuilt groups.
        this.updateKey(devKeyInfo, delete);
        this.view.get().showKeyGroups(this.groups);
        this.view.get().setEmptyViewVisible(this.groups.isEmpty());
    }
}
