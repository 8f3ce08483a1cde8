package app.device.linkage;

import android.os.Handler;

import com.mm.android.mobilecommon.base.Provider;
import com.mm.android.mobilecommon.entity.LinkageInfo;

import java.util.List;

/**
 * Every call returns nothing and takes a Handler, so outcomes arrive only through that handler.
 */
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
    void checkDeviceState(String p0, String p1, Handler p2);
    void setDeviceOption(String p0, String p1, boolean p2, Handler p3);
    void setDeviceSwitch(String p0, String p1, boolean p2, Handler p3);
    void deleteApLinkages(String p0, String p1, List<LinkageInfo> p2, Handler p3);
    void queryApLinkages(String p0, String p1, Handler p2);
    void getLinkageDevices(List<LinkageInfo> p0, int p1, Handler p2);
    void setApLinkage(String p0, String p1, LinkageInfo p2, Handler p3);
    void getLinkageList(String p0, String p1, Handler p2);
}
