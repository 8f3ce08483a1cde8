/*
 * Device message contract extended with a message display callback and a Bundle of arguments.
 */
package app.alarm.view;

import android.os.Bundle;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

public interface MessageDetailView extends DeviceMessageView {

    void showMessage(UniMessageInfo messageInfo);

    void handleArguments(Bundle arguments);
}
