/*
 * Stand-in for the cloud server: what the app's "me" tab and its settings ask of it.
 *   cloud.message.PostUserFeedback {content, email}   keeps the feedback (content required) with
 *                                                     the account that sent it
 */
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class MeMethods {
    private final CloudState state;

    MeMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("cloud.message.PostUserFeedback", this::postFeedback);
    }

    private JsonElement postFeedback(Call call) throws ApiError {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "feedback without content");
        }
        JsonObject feedback = new JsonObject();
        feedback.addProperty("account", CloudState.str(state.user(call), "account"));
        feedback.addProperty("content", content);
        feedback.addProperty("email", call.str("email"));
        state.feedback.add(feedback);
        return new JsonObject();
    }
}
