package app.module.core.message.ui.adapter;

import android.content.Context;

import com.mm.android.mobilecommon.entity.message.UniSystemMessageInfo;

import java.util.List;

/**
 * The system messages: title, text and time, shown as the user's messages are.
 */
public class SystemMessageAdapter extends PersonalMessageAdapter<UniSystemMessageInfo> {
    public SystemMessageAdapter(int layoutId, List<UniSystemMessageInfo> data, Context context) {
        super(layoutId, data, context);
    }
}
