/*
 * Declares push-center access: loading from a RecordInfo list through a Handler, and a direct
 * fetch that can throw the checked BusinessException. It does not extend Provider.
 */
package app.push.center;

import android.os.Handler;

import com.mm.android.mobilecommon.entity.RecordInfo;
import com.mm.android.mobilecommon.entity.message.UniPushCenterMessageInfo;
import com.mm.android.mobilecommon.exception.BusinessException;

import java.util.List;

public interface PushCenterContract {
    void loadPushCenter(List<RecordInfo> recordList, Handler handler);

    UniPushCenterMessageInfo getPushCenterMessage() throws BusinessException;
}
