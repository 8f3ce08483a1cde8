/*
 * Gathers every group-channel record for the account, page by page, and indexes each record's
 * group name and id by a deviceId_targetId key. Records of type 0 go into the channel map and
 * records of type 1 into the AP map of a new GroupChannelInfos. That object is then posted to the
 * handler as message what 1. No state is kept between calls.
 */
package app.devicehome.model;

import android.os.Handler;

import app.device.util.DeviceUtils;
import app.provider.ProviderLocator;
import app.resource.task.BackgroundTask;

import com.mm.android.devicehomemodule.constract.GroupOperationActions;
import com.mm.android.mobilecommon.entity.GroupChannelInfo;
import com.mm.android.mobilecommon.entity.GroupChannelInfos;
import com.mm.android.mobilecommon.entity.device.DHGroup;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class GroupChannelLoader implements GroupOperationActions {
    @Override
    public void operateGroup(final Long imei, final Handler handler) {
        new BackgroundTask(handler) {
            @Override
            public void doInBackground() throws BusinessException {
                List<GroupChannelInfo> temp;
                List<GroupChannelInfo> allTemp = new ArrayList<>();
                long bindId = -1;
                // Pages with a bindId cursor that starts at -1: a full page of maxChannelCount
                // continues after the last item's bindId, and a shorter page ends the loop.
                while (true) {
                    temp = ProviderLocator.getDeviceService().getGroupChannelList(bindId, DeviceUtils.maxChannelCount, 20000);
                    allTemp.addAll(temp);
                    if (temp.size() == DeviceUtils.maxChannelCount) {
                        bindId = temp.get(temp.size() - 1).getBindId();
                    } else {
                        break;
                    }
                }

                GroupChannelInfos resp = new GroupChannelInfos();
                for (GroupChannelInfo info : allTemp) {
                    // A fresh DHGroup is built for each record, carrying only the name and id.
                    DHGroup dhGroup = new DHGroup();
                    dhGroup.setGroupName(info.groupName);
                    dhGroup.setGroupId(info.groupId);
                    // Records with an empty device id or target id get no key and are dropped;
                    // records with a type other than 0 or 1 are dropped too.
                    if (!info.deviceId.equals("") && !info.targetId.equals("")) {
                        if (info.type == 0) {
                            resp.getChannelInfo().put(info.deviceId + "_" + info.targetId, dhGroup);
                        } else if (info.type == 1) {
                            resp.getApInfo().put(info.deviceId + "_" + info.targetId, dhGroup);
                        }
                    }
                }
                if (getHandler() != null) {
                    getHandler().obtainMessage(1, resp).sendToTarget();
                }

            }
        };
    }

    /**
     * Holds nothing between calls: each operation runs its own task.
     */
    @Override
    public void release() {
    }
}
