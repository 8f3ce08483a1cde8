/*
 * Declares linkage create, query, edit, enable, delete, refresh and test calls, plus AP-level
 * linkage calls. Every method returns void and takes a Handler as its last argument, so no outcome
 * comes back as a return value.
 */
package app.device.linkage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.LinkageInfo;

import java.util.List;

public interface LinkageOperator extends Provider {
    // 新增联动
    void addLinkage(String groupId, String mainDeviceId, LinkageInfo linkageInfo, Handler handler);

    // 查询联动
    void queryLinkages(List<LinkageInfo> linkageInfoList, int type, Handler handler);

    // 编辑联动
    void updateLinkages(String groupId, String mainDeviceId, List<LinkageInfo> linkageInfo, Handler handler);

    // 设置联动状态
    void setLinkageEnabled(String linkageId, String oldLinkageId, boolean enabled, Handler handler);

    // 删除联动
    void deleteLinkage(String message, String deviceId, Handler handler);

    // 刷新联动选择
    void refreshLinkage(String linkageId, String oldLinkageId, Handler handler);

    // 测试联动
    void testLinkage(String linkageId, String preDeviceId, Handler handler);

    // 修改联动
    void switchLinkage(String groupId, String newLinkageId, boolean enabled, Handler handler);

    // Called by the modules.
    void checkDeviceState(String deviceId, String apId, Handler handler);
    /**
     * setDeviceOption and setDeviceSwitch have identical parameter lists, so only the name decides
     * which one a call reaches.
     */
    void setDeviceOption(String deviceId, String apId, boolean enable, Handler handler);
    void setDeviceSwitch(String deviceId, String apId, boolean enable, Handler handler);
    void deleteApLinkages(String deviceId, String apId, List<LinkageInfo> linkages, Handler handler);
    void queryApLinkages(String deviceId, String apId, Handler handler);
    /**
     * The int index travels with the list; queryLinkages has the same (List, int, Handler) shape.
     */
    void getLinkageDevices(List<LinkageInfo> linkages, int index, Handler handler);
    void setApLinkage(String deviceId, String apId, LinkageInfo linkageInfo, Handler handler);
    /**
     * getLinkageList and queryApLinkages share one signature.
     */
    void getLinkageList(String deviceId, String apId, Handler handler);
}
