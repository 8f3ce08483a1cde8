/*
 * Asks a device through INetSDK for its user and right lists and answers whether a named user
 * holds a named right. The first overload finds the right's ID by name match and checks it against
 * that user's rights array, writing the SDK error code and the answer into the result object. The
 * second overload maps a CoverRequest onto the same query and copies the answer into a CoverParam.
 */
package app.core.module.common.user.rights;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.company.NetSDK.INetSDK;
import com.company.NetSDK.OPR_RIGHT_NEW;
import com.company.NetSDK.USER_MANAGE_INFO_NEW;
import com.mm.android.logic.params.CoverRequest;
import com.mm.android.logic.params.UserRightQuery;
import com.mm.android.logic.params.UserRightResult;
import com.mm.android.olddevicemodule.entity.CoverParam;

/**
 * <li> 模块: 底层SDK调用
 * <li> 文件名: UserRightsChecker.java
 * <li> 描述: 对比当前登录系统时发送给其它系统用户权限
 */
@SuppressLint("UseValueOf")
public class UserRightsChecker {
    /**
     * Created lazily on the first getInstance call.
     */
    private static UserRightsChecker inst;
    public static UserRightsChecker getInstance() {
        if (inst == null) {
            inst = new UserRightsChecker();
        }
        return inst;
    }
    public boolean checkUserRight(long dwHttpHandle, UserRightQuery info, UserRightResult res) {
        USER_MANAGE_INFO_NEW userInfo = new USER_MANAGE_INFO_NEW();
        boolean ok = INetSDK.QueryUserInfoNew(dwHttpHandle, userInfo, 10000);
        if (ok == false) {
            // When the query fails, only errorCode is set and hasRight is left as the caller
            // passed it.
            res.errorCode = INetSDK.GetLastError();
            return false;
        }
        res.errorCode = 0;
        int userCount = userInfo.userList.length;
        int[] rights = null;
        int monitorId = -1;
        // Takes the first right whose name contains rightName, or contains extraRightName when one
        // is given. An empty rightName matches the first right. If nothing matches, monitorId
        // stays -1.
        for (OPR_RIGHT_NEW right : userInfo.rightList) {
            if (TextUtils.isEmpty(info.extraRightName)) {
                if (String.valueOf(right.name).contains(info.rightName)) {
                    monitorId = right.dwID;
                    break;
                }
            } else {
                if (String.valueOf(right.name).contains(info.rightName) || String.valueOf(right.name).contains(info.extraRightName)) {
                    monitorId = right.dwID;
                    break;
                }
            }
        }
        for (int i = 0 ; i < userCount; i ++) {
            // User names are compared after trimming, so padding in the device's name buffer does
            // not stop a match.
            if (new String(userInfo.userList[i].name).trim().equals(info.userName)) {
                rights = userInfo.userList[i].rights;
                break;
            }
        }
        res.hasRight = false;
        // The answer is true only if the user was found and their rights array holds the matched
        // ID; an unknown user or an unmatched right gives false.
        if (rights != null) {
            for (int r : rights) {
                if (monitorId == r) {
                    res.hasRight = true;
                    break;
                }
            }
        }
        return res.hasRight;
    }

    /**
     * The same check for a module right ("MPTZ") or its function ("AuthManuCtr"): the answer goes
     * to result's resultCode and allowed.
     */
    public boolean checkUserRight(long dwHttpHandle, CoverRequest request, CoverParam result) {
        UserRightQuery query = new UserRightQuery();
        query.userName = request.userName;
        query.rightName = request.module;
        query.extraRightName = request.function;
        UserRightResult res = new UserRightResult();
        boolean allowed = checkUserRight(dwHttpHandle, query, res);
        result.resultCode = res.errorCode;
        result.allowed = res.hasRight;
        return allowed;
    }
}
