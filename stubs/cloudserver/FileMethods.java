/*
 * Stand-in for the cloud server's file store: uploads of the app's files (a recorded ring, an
 * avatar).
 *   cloud.file.GetFileToken {businessType, number}   {addr, tlsPort, token}: where to post the file
 *                                                     (this server), with a token for one upload
 *   POST {addr}:{tlsPort}/pcs/v1/cloud/.../upload/stream/{token}/{n}   keeps the body; answers
 *                                                     {"code":0,"data":{"downloadUrl"}}
 *   GET .../pcs/v1/cloud/file/{token}                 the file kept under that address
 */
package cloudserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import cloudserver.CloudServer.ApiError;
import cloudserver.CloudServer.Call;
import cloudserver.CloudServer.Handler;

class FileMethods {
    private static final String UPLOAD = "/upload/stream/";
    private static final String FILE = "/pcs/v1/cloud/file/";

    private final CloudState state;
    private final CloudServer server;
    /** Tokens handed out and not yet used: their business type. */
    private final Map<String, String> tokens = new HashMap<>();
    /** Uploaded files by token. */
    private final Map<String, byte[]> files = new HashMap<>();

    FileMethods(CloudState state, CloudServer server) {
        this.state = state;
        this.server = server;
    }

    void register(Map<String, Handler> handlers) {
        handlers.put("cloud.file.GetFileToken", this::token);
    }

    private JsonElement token(Call call) throws ApiError {
        state.requireUser(call);
        String type = call.str("businessType");
        if (type == null || type.isEmpty()) {
            throw new ApiError(CloudServer.ERR_BAD_REQUEST, "businessType missing");
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, type);
        JsonObject data = new JsonObject();
        data.addProperty("addr", "http://" + InetAddress.getLoopbackAddress().getHostAddress());
        data.addProperty("tlsPort", String.valueOf(server.getPort()));
        data.addProperty("token", token);
        return data;
    }

    /** The upload and download paths (under /pcs/). */
    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int at = path.indexOf(UPLOAD);
        byte[] body = null;
        int status = 404;
        if (at >= 0 && "POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            String token = path.substring(at + UPLOAD.length()).split("/")[0];
            byte[] content = readAll(exchange.getRequestBody());
            JsonObject reply = new JsonObject();
            synchronized (state) {
                if (tokens.remove(token) != null && content.length > 0) {
                    files.put(token, content);
                    JsonObject data = new JsonObject();
                    data.addProperty("downloadUrl", "http://" + server.getAddress() + FILE + token);
                    reply.addProperty("code", 0);
                    reply.add("data", data);
                } else {
                    reply.addProperty("code", CloudServer.ERR_BAD_REQUEST);
                    reply.addProperty("msg", content.length == 0 ? "empty file" : "unknown token");
                }
            }
            body = reply.toString().getBytes(StandardCharsets.UTF_8);
            status = 200;
        } else if (path.startsWith(FILE)) {
            synchronized (state) {
                body = files.get(path.substring(FILE.length()));
            }
            status = body == null ? 404 : 200;
        }
        byte[] out = body == null ? new byte[0] : body;
        exchange.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try (InputStream stream = in) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[8192];
            for (int n; (n = stream.read(chunk)) != -1; ) {
                buffer.write(chunk, 0, n);
            }
            return buffer.toByteArray();
        }
    }
}
