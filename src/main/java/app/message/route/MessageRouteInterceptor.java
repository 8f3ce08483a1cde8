package app.message.route;

import android.content.Context;

import app.provider.ProviderLocator;

import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

public class MessageRouteInterceptor implements b.a.a.a.b.e.a_2 {

    Context context;

    @Override
    public void A9(Context context) {
        this.context = context;
    }

    @Override
    public void Xb(b.a.a.a.b.a_2 routeRequest, b.a.a.a.b.b.a_2 chain) {
        // Only this one path is inspected. Every other request goes straight on to chain.a.
        if ("/MessageModule/activity/CommonMessageListActivity".equals(routeRequest.f())) {
            // A missing type gives an empty string, which matches no branch, so no flag is set.
            String type = routeRequest.q().getString(MessageConstant.KEY_MSG_TYPE, "");
            // The system-message type is checked before the login state, so it gets its flag
            // whether or not the user is logged in.
            if (type.equalsIgnoreCase(UniMessageInfo.MsgType.SystemMessage.name())) {
                routeRequest.I("system_message", true);
            } else if (!ProviderLocator.getAccountProvider().isLoggedIn() && ProviderLocator.getAppProvider().getAccountState() != 1) {
                if (type.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                    routeRequest.I("personal_no_login_message", true);
                } else if (type.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                    routeRequest.I("videomsg_no_login_message", true);
                }
            } else {
                if (type.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                    routeRequest.I("personal_message", true);
                } else if (type.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                    routeRequest.I("video_message", true);
                }
            }
        }
        // Reached for every request, whether or not a flag was set.
        chain.a(routeRequest);
    }
}
