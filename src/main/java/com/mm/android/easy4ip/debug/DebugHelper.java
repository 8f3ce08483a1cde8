/*
 * Debug command dispatcher. handleFuncNumber takes a function code, which a "func_number" bundle
 * entry can override, and runs one action. Code 0 clears the image loader caches. Code 6 toggles
 * the SDK stream-save flag. Codes 9 to 15 build a fake device alarm message and pass it to the
 * push notifier as if it had arrived by push. A single shared instance is reached through
 * getInstance.
 */
package com.mm.android.easy4ip.debug;

import android.os.Bundle;
import android.widget.Toast;

import app.provider.ProviderLocator;
import com.lorreno.lcsdk.LCSDK_Utils;
import com.mm.android.easy4ip.Easy4ipApplication;
import com.mm.android.easy4ip.message.handler.BasePushNotifier;
import com.mm.android.easy4ip.message.handler.NotifierFactory;
import com.mm.android.easy4ip.share.utils.AppSessionHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DebugHelper {
    /**
     * Holder-class idiom: INSTANCE is built on the first getInstance call, and the JVM's class
     * initialisation makes that creation happen once across threads.
     */
    private static class SingletonHolder {
        private static final DebugHelper INSTANCE = new DebugHelper();
    }

    public static  DebugHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Only 9 to 15 reach here from handleFuncNumber. Case 10 sets the topic and leaves msgType
     * empty. The other cases set msgType and leave the topic empty.
     */
    private  void sendDebugEvent(int eventNum) {
        String msgType = "";
        String topic = "";
        switch (eventNum) {
            case 9:
                msgType = "callEvent";
                break;
            case 10:
                topic = "/topics/";
                break;
            case 11:
                msgType = "apUpgradeSuccess";
                break;
            case 12:
                msgType = "online";
                break;
            case 13:
                msgType = "storageEmpty";
                break;
            case 14:
                msgType = "moveAlarm";
                break;
            case 15:
                msgType = "videoMotion";
                break;

            default:
                break;
        }


        String deviceId = "3M02378PAZ3281A";
        String cName = "测试设备";
        // Whole seconds, truncated: 5999 ms gives 5.
        long time = System.currentTimeMillis() / 1000;
        String remark = "hello";
        // Every field is sent as a JSON string, including time and linkage, while id and cid are
        // fixed.
        final String deviceAlarmBean = "{\"id\":\"1\",\"msgType\": \"" + msgType + "\",\"cid\":\"0\",\"did\":\"" + deviceId + "\",\"cname\": \"" + cName + "\",\"time\": \"" + time + "\",\"remark\":\"" + remark + "\",\"linkage\": \"false\"}";
        try {
                // Nothing is delivered unless the stored push token passes the validity check.
                if (AppSessionHelper.isValid(ProviderLocator.getAppProvider().getPushToken())) {
                    // The factory picks a notifier from the message body. A null result means no
                    // notifier handles it, and the event is dropped without notice.
                    BasePushNotifier pushNotifier = NotifierFactory.getInstance().getNotifier(false, deviceAlarmBean);
                    if (pushNotifier == null) {
                        return;
                    }
                    // Delivered through the same entry point a real push would use, with the topic
                    // chosen above.
                    pushNotifier.onMessageReceived(Easy4ipApplication.getInstance().getApplicationContext(), topic, deviceAlarmBean);
                }

        } catch (Exception exp) {
        }
    }


    /**
     * funcNumber is only the fallback. A bundle "func_number" given as a String or Integer
     * replaces it, so "12" becomes 12 and sends an "online" event. A non-numeric String makes
     * Integer.valueOf throw out of this method, and other types keep the argument.
     */
    public  void handleFuncNumber(int funcNumber, Bundle bundle) {
        if (bundle != null && bundle.get("func_number") != null) {
            Object obj = bundle.get("func_number");
            if (obj instanceof String) {
                funcNumber = Integer.valueOf((String) obj);
            } else if (obj instanceof Integer) {
                funcNumber = ((Integer) obj);
            }
        }
        switch (funcNumber) {

            case 0:
                // Both the disk and the memory cache are cleared.
                ImageLoader.getInstance().clearDiskCache();
                ImageLoader.getInstance().clearMemoryCache();
                break;

            case 6:
                // Flips the current flag and shows a toast that reports the new state.
                if(LCSDK_Utils.getSaveStreamFlag()) {
                    LCSDK_Utils.setSaveStreamFlag(false);
                    Toast.makeText(Easy4ipApplication.getInstance().getApplicationContext(), "已关闭组件写日志功能", Toast.LENGTH_SHORT).show();
                } else {
                    LCSDK_Utils.setSaveStreamFlag(true);
                    Toast.makeText(Easy4ipApplication.getInstance().getApplicationContext(), "已开启组件写日志功能", Toast.LENGTH_SHORT).show();
                }
                break;
            // Codes 9 to 15 are passed through unchanged, so each code selects its own message
            // type in sendDebugEvent.
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
                sendDebugEvent(funcNumber);
                break;
            default:
                break;

        }
    }


}
