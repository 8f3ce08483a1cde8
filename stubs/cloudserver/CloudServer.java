/*
 * Stand-in for the cloud server: the server that the app's cloud client (com.telberen.client)
 * talks to, and that commands the cameras. A small HTTP server on a loopback port that speaks
 * the client's wire format (see ApiClient): POST /api/{method} with the JSON envelope
 * {"method","id","params","client","auth","token",...}; it answers {"code":0,"msg":"ok","data":{...}}
 * or {"code":N,"msg":"..."}. Every answer is computed from an in-memory state (CloudState), loaded
 * from a seed file and changed through the API: accounts and sign-in (AccountMethods), devices,
 * channels, alarm messages and their linked messages (DeviceMethods), the message center's system,
 * push and video messages (MessageMethods), the devices' cloud records (RecordMethods), device actions
 * whose effect a query reads (ActionMethods), the app's uploaded files (FileMethods), and the
 * devices' settings in one generic store (SettingMethods). A method it does not know gets an error reply.
 * Other paths are the web front's pages (GET .../NAME.html): a plain page headed NAME.
 *
 * Start: java -cp <gson.jar>:<classes> cloudserver.CloudServer [PORT [SEED]]
 * (PORT 0 = any free port; the bound port is printed).
 */
package cloudserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CloudServer {
    /** Error codes of the replies (the app's screens act on 22001, 23002 and 23020). */
    public static final int ERR_BAD_REQUEST = 400;
    public static final int ERR_NOT_SIGNED_IN = 401;
    public static final int ERR_NOT_FOUND = 404;
    public static final int ERR_UNKNOWN_METHOD = 501;
    /** Wrong account or password at sign-in; msg is the number of failures in a row. */
    public static final int ERR_WRONG_PASSWORD = 22001;
    public static final int ERR_ALREADY_REGISTERED = 23002;
    public static final int ERR_WRONG_VALID_CODE = 23020;
    /** A token of a session that a later sign-in of the same account ended. */
    public static final int ERR_SIGNED_IN_ELSEWHERE = 40004;

    /** A failed call: becomes {"code":code,"msg":message}. */
    public static class ApiError extends Exception {
        private static final long serialVersionUID = 1L;

        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One request as received. */
    public static class Call {
        public final String method;
        public final JsonObject params;
        public final JsonObject envelope;

        Call(String method, JsonObject params, JsonObject envelope) {
            this.method = method;
            this.params = params;
            this.envelope = envelope;
        }

        /** A string member of the params, or null. */
        public String str(String name) {
            return CloudState.str(params, name);
        }
    }

    /** The push service: delivers a message to the installation that registered the token (see PushSending). */
    public interface PushSender {
        /** collapseKey: the alarm as JSON text (null for a system message); data: the message's fields. */
        void send(String token, String collapseKey, Map<String, String> data);
    }

    /** Told when a sign-in of an account ends its earlier sessions, with the code that says so. */
    public interface SessionListener {
        void sessionEnded(String account, int code);
    }

    /** Answers one method; returns the reply's data. */
    public interface Handler {
        JsonElement handle(Call call) throws ApiError;
    }

    private final int requestedPort;
    private final CloudState state = new CloudState();
    private final Map<String, Handler> handlers = new HashMap<>();
    private final SettingMethods settings;
    private final PushSending push = new PushSending(state);
    private final AccountMethods accounts;
    private final FileMethods files;
    private HttpServer server;
    private ExecutorService executor;
    /** The server started last in this process: the device cloud SDK stand-in reaches the cloud's devices through it. */
    private static volatile CloudServer started;

    /** @param port the loopback port to listen on; 0 takes any free port (see getPort). */
    public CloudServer(int port) {
        this.requestedPort = port;
        accounts = new AccountMethods(state);
        accounts.register(handlers);
        DeviceMethods devices = new DeviceMethods(state);
        devices.push = push;
        devices.register(handlers);
        new RecordMethods(state).register(handlers);
        new MessageMethods(state).register(handlers);
        new LockMethods(state).register(handlers);
        new RingMethods(state).register(handlers);
        new MeMethods(state).register(handlers);
        new ActionMethods(state).register(handlers);
        files = new FileMethods(state, this);
        files.register(handlers);
        settings = new SettingMethods(state);
    }

    public CloudState getState() {
        return state;
    }

    /** Loads a seed file (accounts, devices with channels, alarm, system, push and video messages, records, settings). */
    public CloudServer loadSeed(String path) throws IOException {
        state.loadSeed(path);
        return this;
    }

    public synchronized CloudServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort), 0);
        server.createContext("/api/", this::serve);
        server.createContext("/", this::servePage);
        server.createContext("/pcs/", files::serve);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        started = this;
        return this;
    }

    /** The server started last in this process and not stopped, or null. */
    public static CloudServer started() {
        return started;
    }

    /** The port the server listens on (the one given, or the free one taken for 0). */
    public synchronized int getPort() {
        return server == null ? requestedPort : server.getAddress().getPort();
    }

    /** "127.0.0.1:port", the form the app's server address setting takes. */
    public String getAddress() {
        return InetAddress.getLoopbackAddress().getHostAddress() + ":" + getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
        if (started == this) {
            started = null;
        }
    }

    /** Where pushes go (see PushSending). */
    public void setPushSender(PushSender sender) {
        synchronized (state) {
            push.sender = sender;
        }
    }

    /** The device cloud's session channel: told when a sign-in ends an account's earlier sessions. */
    public void setSessionListener(SessionListener listener) {
        synchronized (state) {
            accounts.sessionListener = listener;
        }
    }

    /** The account signs in on another phone (as GetTokenYale does); returns its new token. */
    public String signIn(String account, String password) throws ApiError {
        synchronized (state) {
            return accounts.signIn(account, password);
        }
    }

    /** A device raises an alarm on a channel, as the camera tells the cloud: stored and pushed; returns its alarmId. */
    public long raiseAlarm(String deviceId, String channelId, String type) throws ApiError {
        synchronized (state) {
            return push.raiseAlarm(deviceId, channelId, type);
        }
    }

    /** A system message to every account: stored and pushed; returns its msgId. */
    public long sendSystemMessage(String title, String content) {
        synchronized (state) {
            return push.sendSystemMessage(title, content);
        }
    }

    /** The device's owner shares it with the account on another phone, as the app's share does: the account is told by a push; returns the message's msgId. */
    public long shareDevice(String deviceId, String account) throws ApiError {
        synchronized (state) {
            JsonObject device = state.devices.get(deviceId);
            JsonObject to = state.accounts.get(account);
            if (device == null || to == null) {
                throw new ApiError(ERR_NOT_FOUND, "no device " + deviceId + " or account " + account);
            }
            if (!device.has("shares")) {
                device.add("shares", new JsonArray());
            }
            if (CloudState.relation(device, to) == null) {
                device.getAsJsonArray("shares").add(account);
            }
            return push.deviceShared(device, to);
        }
    }

    /** Resets the password of the device whose serial a password-reset code carries; returns its name, or null when the code names no device. */
    public String resetDevicePassword(String code) {
        synchronized (state) {
            for (JsonObject device : state.devices.values()) {
                if (code != null && code.contains(CloudState.str(device, "deviceId"))) {
                    device.remove("devicePassword");
                    return CloudState.str(device, "name");
                }
            }
            return null;
        }
    }

    /** The verification code last sent to an account (the stand-in sends no mail or SMS). */
    public String getValidCode(String account) {
        synchronized (state) {
            return state.lastValidCode(account);
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        JsonObject reply;
        try {
            if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
                throw new ApiError(ERR_BAD_REQUEST, "POST expected");
            }
            String pathMethod = exchange.getRequestURI().getPath().substring("/api/".length());
            JsonObject envelope;
            try {
                envelope = JsonParser.parseString(readAll(exchange.getRequestBody())).getAsJsonObject();
            } catch (RuntimeException e) {
                throw new ApiError(ERR_BAD_REQUEST, "body is not a JSON object");
            }
            String method = CloudState.str(envelope, "method");
            if (method == null || method.isEmpty()) {
                method = pathMethod;
            }
            JsonElement params = envelope.get("params");
            Call call = new Call(method, params != null && params.isJsonObject() ? params.getAsJsonObject() : new JsonObject(), envelope);
            JsonElement data = dispatch(call);
            reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("msg", "ok");
            reply.add("data", data == null ? new JsonObject() : data);
        } catch (ApiError e) {
            reply = new JsonObject();
            reply.addProperty("code", e.code);
            reply.addProperty("msg", e.getMessage());
        } catch (RuntimeException | Error e) {
            reply = new JsonObject();
            reply.addProperty("code", ERR_BAD_REQUEST);
            reply.addProperty("msg", "bad request: " + e);
        }
        byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if ("close".equalsIgnoreCase(exchange.getRequestHeaders().getFirst("Connection"))) {
            // as an HTTP server answers a request that closes its connection: the client then
            // keeps no idle connection that this server has closed
            exchange.getResponseHeaders().set("Connection", "close");
        }
        exchange.sendResponseHeaders(200, body.length);
        OutputStream out = exchange.getResponseBody();
        try {
            out.write(body);
        } finally {
            out.close();
        }
    }

    /**
     * The web front's pages that the app opens in its web views (FAQ, cloud storage, guides, ...):
     * each .html path answers a plain page headed with the page's name; anything else is not found.
     */
    private void servePage(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        int status = name.endsWith(".html") ? 200 : 404;
        name = status == 200 ? name.substring(0, name.length() - ".html".length()).replace('_', ' ') : "Not found";
        byte[] body = ("<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + name + "</title></head>\n<body><h1>"
                + name + "</h1><p>" + path + "</p></body></html>\n").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    JsonElement dispatch(Call call) throws ApiError {
        synchronized (state) {
            Handler handler = handlers.get(call.method);
            if (handler != null) {
                return handler.handle(call);
            }
            return settings.handle(call);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** java cloudserver.CloudServer [PORT [SEED]]: serves until the process is stopped. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        CloudServer server = new CloudServer(port);
        if (args.length > 1) {
            server.loadSeed(args[1]);
        }
        server.start();
        System.out.println("Cloud server stand-in listening on " + server.getAddress());
    }
}
