/*
 * Stand-in for the cloud server: its account methods. Verification codes (sent by mail or SMS on
 * a real server) are printed and kept for CloudServer.getValidCode; sign-up needs the code sent
 * to the account; sign-in (user.account.GetTokenYale, with auth "account\<name>" and the
 * password's SHA-256 hex as params.password) hands out a token that later requests carry as auth
 * "uuid\<username>" + token, and a wrong password is refused with 22001 and the number of
 * failures in a row as msg, as the sign-in screen reads it. An account has one session: a new
 * sign-in ends the earlier one, whose token is then answered with 40004 (signed in on another
 * phone), and the session listener (the device cloud's channel to the phone) is told.
 */
package cloudserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.Map;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class AccountMethods {
    private final CloudState state;
    /** Told when a sign-in ends the account's earlier sessions (see CloudServer.setSessionListener). */
    CloudServer.SessionListener sessionListener;

    AccountMethods(CloudState state) {
        this.state = state;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("common.validcode.GetValidCode", this::getValidCode);
        handlers.put("common.validcode.CheckValidCode", this::checkValidCode);
        handlers.put("user.account.RegisterYale", this::register);
        handlers.put("user.account.ForgetPasswordYale", this::forgetPassword);
        handlers.put("user.account.GetTokenYale", this::getToken);
        handlers.put("user.account.Login", this::profile);
        handlers.put("user.info.GetUserInfo", this::profile);
        handlers.put("user.account.Logout", this::logout);
        handlers.put("user.account.ModifyPasswordYale", this::modifyPassword);
        handlers.put("user.account.BindEmailOrPhone", this::bindEmailOrPhone);
        handlers.put("user.account.UnbindEmailOrPhone", this::unbindEmailOrPhone);
        handlers.put("user.account.ExchangeEmailOrPhone", this::exchangeEmailOrPhone);
        handlers.put("user.account.CheckCancellation", this::checkCancellation);
        handlers.put("user.account.ExportAccountInfo", this::exportAccountInfo);
        handlers.put("user.account.Cancellation", this::cancellation);
        handlers.put("device.manager.UserDeviceCancel", call -> cancelDevice(call, handlers));
        handlers.put("user.info.ModifyUserNickname", call -> setProfileField(call, "nickname"));
        handlers.put("user.info.ModifyUserCountry", call -> setProfileField(call, "country"));
    }

    private JsonElement getValidCode(Call call) throws ApiError {
        String account = required(call, "account");
        String usage = call.str("usage");
        if ("Register".equals(usage) && state.accounts.containsKey(account)) {
            throw new ApiError(CloudServer.ERR_ALREADY_REGISTERED, "account already registered");
        }
        if ("ResetPassword".equals(usage) && !state.accounts.containsKey(account)) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no such account");
        }
        String code = state.newValidCode();
        state.validCodes.put(account, code);
        System.out.println("[cloud server] verification code for " + account + " (" + usage + "): " + code);
        return new JsonObject();
    }

    private JsonElement checkValidCode(Call call) throws ApiError {
        String account = required(call, "account");
        checkCode(account, call.str("validCode"), false);
        String accessToken = state.newId(16);
        state.accessTokens.put(accessToken, account);
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", accessToken);
        return data;
    }

    private JsonElement register(Call call) throws ApiError {
        String account = required(call, "account");
        String password = required(call, "password");
        if (state.accounts.containsKey(account)) {
            throw new ApiError(CloudServer.ERR_ALREADY_REGISTERED, "account already registered");
        }
        checkCode(account, call.str("validCode"), true);
        String type = call.str("type");
        JsonObject record = new JsonObject();
        record.addProperty("account", account);
        record.addProperty("type", type);
        record.addProperty("password", password);
        record.addProperty("country", call.str("country"));
        record.addProperty("areaCode", call.str("areaCode"));
        record.addProperty("phone", "phone".equals(type) ? account : "");
        record.addProperty("email", "phone".equals(type) ? "" : account);
        state.addAccount(record);
        return new JsonObject();
    }

    private JsonElement forgetPassword(Call call) throws ApiError {
        String account = required(call, "account");
        String password = required(call, "password");
        JsonObject record = state.accounts.get(account);
        if (record == null) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, "no such account");
        }
        checkCode(account, call.str("validCode"), true);
        record.addProperty("password", password);
        state.failures.remove(account);
        dropTokens(account);
        return new JsonObject();
    }

    private JsonElement getToken(Call call) throws ApiError {
        JsonElement auth = call.envelope.get("auth");
        String name = auth != null && auth.isJsonObject() ? CloudState.str(auth.getAsJsonObject(), "username") : null;
        if (name == null || !name.startsWith("account\\")) {
            throw new ApiError(CloudServer.ERR_NOT_SIGNED_IN, "sign-in needs auth account\\<name>");
        }
        name = name.substring("account\\".length());
        String password = call.str("password");
        if (password == null || password.isEmpty()) {
            password = CloudState.str(auth.getAsJsonObject(), "password");
        }
        String token = signIn(name, password);
        String sessionId = state.newId(16);
        state.tokens.put(sessionId, name);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.addProperty("failNum", "0");
        data.addProperty("username", CloudState.str(state.accounts.get(name), "uuid"));
        data.addProperty("sessionId", sessionId);
        return data;
    }

    /**
     * Checks the password and hands out a new token; the account's earlier sessions end (their
     * tokens are then answered with ERR_SIGNED_IN_ELSEWHERE) and the session listener is told.
     */
    String signIn(String name, String password) throws ApiError {
        JsonObject record = state.accounts.get(name);
        if (record == null || !CloudState.passwordMatches(record, password)) {
            int failures = state.failures.getOrDefault(name, 0) + 1;
            state.failures.put(name, failures);
            throw new ApiError(CloudServer.ERR_WRONG_PASSWORD, String.valueOf(failures));
        }
        state.failures.remove(name);
        boolean ended = state.tokens.containsValue(name);
        for (Iterator<Map.Entry<String, String>> it = state.tokens.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, String> session = it.next();
            if (name.equals(session.getValue())) {
                state.endedTokens.put(session.getKey(), name);
                it.remove();
            }
        }
        if (ended && sessionListener != null) {
            sessionListener.sessionEnded(name, CloudServer.ERR_SIGNED_IN_ELSEWHERE);
        }
        String token = state.newId(16);
        state.tokens.put(token, name);
        return token;
    }

    private JsonElement profile(Call call) throws ApiError {
        return CloudState.profile(state.requireUser(call));
    }

    /** Ends the session (its token and session id: the account's one session, see signIn). */
    private JsonElement logout(Call call) throws ApiError {
        dropTokens(CloudState.str(state.requireUser(call), "account"));
        return new JsonObject();
    }

    private JsonElement modifyPassword(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String newPassword = required(call, "newPassword");
        if (!CloudState.passwordMatches(user, call.str("oldPassword"))) {
            String name = CloudState.str(user, "account");
            int failures = state.failures.getOrDefault(name, 0) + 1;
            state.failures.put(name, failures);
            throw new ApiError(CloudServer.ERR_WRONG_PASSWORD, String.valueOf(failures));
        }
        user.addProperty("password", newPassword);
        return new JsonObject();
    }

    private JsonElement bindEmailOrPhone(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String account = required(call, "account");
        checkCode(account, call.str("validCode"), true);
        user.addProperty(field(call.str("type")), account);
        return new JsonObject();
    }

    private JsonElement unbindEmailOrPhone(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String account = required(call, "account");
        String field = field(call.str("type"));
        if (!account.equals(CloudState.str(user, field))) {
            throw new ApiError(CloudServer.ERR_NOT_FOUND, account + " is not bound to this account");
        }
        checkCode(account, call.str("validCode"), true);
        user.addProperty(field, "");
        return new JsonObject();
    }

    private JsonElement exchangeEmailOrPhone(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String oldAccount = required(call, "oldAccount");
        String newAccount = required(call, "newAccount");
        String accessToken = call.str("accessToken");
        if (accessToken == null || !oldAccount.equals(state.accessTokens.get(accessToken))) {
            throw new ApiError(CloudServer.ERR_WRONG_VALID_CODE, "access token does not match " + oldAccount);
        }
        checkCode(newAccount, call.str("newValidCode"), true);
        state.accessTokens.remove(accessToken);
        user.addProperty(field(call.str("oldType")), "");
        user.addProperty(field(call.str("newType")), newAccount);
        if (oldAccount.equals(CloudState.str(user, "account"))) {
            // the account signed in under the old phone or email: it now signs in under the new one
            state.accounts.remove(oldAccount);
            user.addProperty("account", newAccount);
            state.accounts.put(newAccount, user);
            state.tokens.replaceAll((token, name) -> name.equals(oldAccount) ? newAccount : name);
        }
        return new JsonObject();
    }

    private JsonElement checkCancellation(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        boolean bound = false;
        boolean shared = false;
        for (JsonObject device : state.devices.values()) {
            bound |= "bind".equals(CloudState.relation(device, user));
            shared |= "bind".equals(CloudState.relation(device, user)) && CloudState.array(device, "shares").size() > 0;
        }
        JsonObject data = new JsonObject();
        data.addProperty("bHaveBindDev", bound);
        data.addProperty("bHaveShareDev", shared);
        data.addProperty("bOpenUser", user.has("bOpenUser") && user.get("bOpenUser").getAsBoolean());
        return data;
    }

    /**
     * With the code sent to the account: an account without bound devices (and not an open
     * platform user) is removed and its sessions end; the answer tells which held it back.
     */
    private JsonElement cancellation(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        checkCode(required(call, "account"), call.str("validCode"), true);
        JsonObject data = checkCancellation(call).getAsJsonObject();
        if (!data.get("bHaveBindDev").getAsBoolean() && !data.get("bOpenUser").getAsBoolean()) {
            String name = CloudState.str(user, "account");
            dropTokens(name);
            state.accounts.remove(name);
        }
        data.remove("bHaveShareDev");
        return data;
    }

    /** Sends the signed-in account's profile and devices to the address the code was sent to. */
    private JsonElement exportAccountInfo(Call call) throws ApiError {
        JsonObject user = state.requireUser(call);
        String address = required(call, "account");
        checkCode(address, call.str("validCode"), true);
        JsonObject export = CloudState.profile(user);
        JsonArray devices = new JsonArray();
        for (JsonObject device : state.devices.values()) {
            if ("bind".equals(CloudState.relation(device, user))) {
                devices.add(CloudState.str(device, "deviceId"));
            }
        }
        export.add("devices", devices);
        System.out.println("[cloud server] account info sent to " + address + ": " + export);
        return new JsonObject();
    }

    /**
     * A device of the account taken off it as UserDeviceUnbind does, once the code sent to the
     * account's phone (or, without one, its email) is right.
     */
    private JsonElement cancelDevice(Call call, Map<String, Handler> handlers) throws ApiError {
        JsonObject user = state.requireUser(call);
        String phone = CloudState.str(user, "phone");
        checkCode(phone == null || phone.isEmpty() ? CloudState.str(user, "email") : phone, call.str("validCode"), true);
        return handlers.get("device.manager.UserDeviceUnbind").handle(call);
    }

    private JsonElement setProfileField(Call call, String field) throws ApiError {
        JsonObject user = state.requireUser(call);
        user.addProperty(field, required(call, field));
        return new JsonObject();
    }

    /** The profile field an account type names: "phone" or "email". */
    private static String field(String type) {
        return "phone".equals(type) ? "phone" : "email";
    }

    private void checkCode(String account, String code, boolean consume) throws ApiError {
        String sent = state.validCodes.get(account);
        if (sent == null || !sent.equals(code)) {
            throw new ApiError(CloudServer.ERR_WRONG_VALID_CODE, "wrong verification code");
        }
        if (consume) {
            state.validCodes.remove(account);
        }
    }

    private void dropTokens(String account) {
        for (Iterator<Map.Entry<String, String>> it = state.tokens.entrySet().iterator(); it.hasNext(); ) {
            if (account.equals(it.next().getValue())) {
                it.remove();
            }
        }
    }

    static String required(Call call, String name) throws ApiError {
        String value = call.str(name);
        if (value == null || value.isEmpty()) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "missing " + name);
        }
        return value;
    }
}
