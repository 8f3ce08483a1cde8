/*
 * ARouter interceptor with priority 2. For the common message list route only, it adds a boolean
 * extra that names which list to show, based on the message type and login state. The route then
 * always continues.
 */
package app.message.route;

import android.content.Context;

import app.provider.ProviderLocator;

import com.alibaba.android.arouter.facade.annotation.Interceptor;
import com.mm.android.messagemodule.utils.MessageConstant;
import com.mm.android.mobilecommon.entity.message.UniMessageInfo;

@Interceptor(priority = 2)
public class MessageRouteInterceptor implements com.alibaba.android.arouter.facade.template.IInterceptor {

    Context context;

    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public void process(com.alibaba.android.arouter.facade.Postcard routeRequest, com.alibaba.android.arouter.facade.callback.InterceptorCallback chain) {
        // Other paths pass through unchanged.
        if ("/MessageModule/activity/CommonMessageListActivity".equals(routeRequest.getPath())) {
            // A missing type reads as "", which matches no branch; types are compared to enum
            // names ignoring case.
            String type = routeRequest.getExtras().getString(MessageConstant.KEY_MSG_TYPE, "");
            // System messages get their flag whatever the login state.
            if (type.equalsIgnoreCase(UniMessageInfo.MsgType.SystemMessage.name())) {
                routeRequest.withBoolean("system_message", true);
            } else if (!ProviderLocator.getAccountProvider().isLogin() && ProviderLocator.getAppProvider().getAccountState() != 1) {
                if (type.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                    routeRequest.withBoolean("personal_no_login_message", true);
                } else if (type.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                    routeRequest.withBoolean("videomsg_no_login_message", true);
                }
            } else {
                if (type.equalsIgnoreCase(UniMessageInfo.MsgType.UserPushMessage.name())) {
                    routeRequest.withBoolean("personal_message", true);
                } else if (type.equalsIgnoreCase(UniMessageInfo.MsgType.VideoMessage.name())) {
                    routeRequest.withBoolean("video_message", true);
                }
            }
        }
        // The route is never stopped here.
        chain.onContinue(routeRequest);
    }
}
