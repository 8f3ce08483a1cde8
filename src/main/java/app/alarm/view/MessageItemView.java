/*
 * Request view that can also show a single message item.
 */
package app.alarm.view;

import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

public interface MessageItemView extends RequestView {
    void showMessageItem(UniMessageInfo messageInfo);
}
