package com.telberen.client;

import android.text.TextUtils;

import com.mm.android.mobilecommon.exception.BusinessException;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import app.provider.ProviderLocator;

/**
 * Sends cloud requests (SaasApiRequest) to the cloud server and parses the replies.
 *
 * Wire format:
 * - URL: POST {scheme}://{address}/api/{method}, e.g. http://host:8080/api/user.account.Login.
 *   The address is the app's server address (AppHost.getServerAddress(), or AuthorizedApiClient's
 *   setHost); one ending in ":443" is reached over HTTPS, any other over HTTP; an address that
 *   already starts with "http://" or "https://" is used as it is.
 *   Headers: Content-Type: application/json; charset=utf-8, Connection: keep-alive or close.
 * - Request body, one JSON object:
 *   {"method":"user.account.Login",         the API method (package below api + class name)
 *    "id":"1582926",                        the interface id the request class names ("" if none)
 *    "params":{...},                        the request's RequestData as Gson writes it
 *    "client":{"clientType":..,"clientVersion":..,"clientOV":..,"clientOS":..,"terminalModel":..,
 *              "terminalId":..,"appid":..,"project":..,"language":..,
 *              "clientProtocolVersion":..,"timezoneOffset":..},
 *    "auth":{"username":..,"password":..},  present once setAuth was called
 *    "token":"..",    only for executeWithToken / sendWithToken
 *    "key":"..",      only for requestWithKey
 *    "param":"..",    only for requestWithParam / executeWithParam
 *    "requestId":".." only for AuthorizedApiClient.execute}
 * - Reply (any HTTP status), one JSON object:
 *   success: {"code":0,"msg":"ok","data":{...}}  data is parsed into the request's Response
 *            ("data" may be left out: the Response then parses an empty object);
 *   error:   {"code":<non-zero int>,"msg":"<text>"}  becomes BusinessException(code) with
 *            errorDescription = msg.
 * - No connection, a time-out or a broken reply: BusinessException(1) for the connection,
 *   BusinessException(9) for a reply that is not such a JSON object (or a request that does not
 *   build).
 */
public class ApiClient {
    /** Used when a caller passes no positive time-out. */
    static final int DEFAULT_TIMEOUT = 15 * 1000;
    static final int ERROR_NETWORK = 1;
    static final int ERROR_REPLY = 9;

    private static volatile ApiClient instance;

    private volatile String authUser;
    private volatile String authPassword;

    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }

    /** Credentials sent as "auth" with every later request. */
    public void setAuth(String user, String password) {
        this.authUser = user;
        this.authPassword = password;
    }

    public <T extends TelberenResponse> T execute(SaasApiRequest request, int timeout) throws BusinessException {
        return call(request, null, null, timeout);
    }

    public <T extends TelberenResponse> T request(SaasApiRequest request, int timeout) throws BusinessException {
        return call(request, null, null, timeout);
    }

    public <T extends TelberenResponse> T send(SaasApiRequest request, int timeout) throws BusinessException {
        return call(request, null, null, timeout);
    }

    public <T extends TelberenResponse> T executeWithToken(SaasApiRequest request, String token, int timeout) throws BusinessException {
        return call(request, "token", token, timeout);
    }

    public <T extends TelberenResponse> T sendWithToken(SaasApiRequest request, String token, int timeout) throws BusinessException {
        return call(request, "token", token, timeout);
    }

    public <T extends TelberenResponse> T requestWithKey(SaasApiRequest request, String key, int timeout) throws BusinessException {
        return call(request, "key", key, timeout);
    }

    public <T extends TelberenResponse> T requestWithParam(SaasApiRequest request, String param, int timeout) throws BusinessException {
        return call(request, "param", param, timeout);
    }

    public <T extends TelberenResponse> T executeWithParam(SaasApiRequest request, String param, int timeout) throws BusinessException {
        return call(request, "param", param, timeout);
    }

    /**
     * Tells the server about a device's call/status change: method "notifyDeviceStatus", params
     * {"deviceId","channelId","from","isCall","intent","code"}, with the token. Sent on a
     * background thread; the reply is not waited for and errors are only logged.
     */
    public void notifyDeviceStatus(final String sn, final String channelNo, final String fromWhichName, final String isCall,
                                   final String intent, final String code, final int timeout, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject params = new JSONObject();
                    params.put("deviceId", sn);
                    params.put("channelId", channelNo);
                    params.put("from", fromWhichName);
                    params.put("isCall", isCall);
                    params.put("intent", intent);
                    params.put("code", code);
                    JSONObject envelope = envelope("notifyDeviceStatus", null, params.toString());
                    if (token != null) {
                        envelope.put("token", token);
                    }
                    post("notifyDeviceStatus", envelope, 0, timeout);
                } catch (JSONException | BusinessException e) {
                    e.printStackTrace();
                }
            }
        }, "notifyDeviceStatus").start();
    }

    /** Server address the requests go to. */
    protected String getAddress() {
        return ProviderLocator.getAppProvider().getServerAddress();
    }

    /** true: HTTPS. */
    protected boolean isHttps(String address) {
        return address.endsWith(":443");
    }

    @SuppressWarnings("unchecked")
    protected <T extends TelberenResponse> T call(SaasApiRequest request, String extraName, String extraValue, int timeout)
            throws BusinessException {
        if (!request.build()) {
            throw new BusinessException(ERROR_REPLY);
        }
        JSONObject reply;
        String text;
        try {
            JSONObject envelope = envelope(request.getMethod(), request.getId(), request.getParams());
            if (extraName != null && extraValue != null) {
                envelope.put(extraName, extraValue);
            }
            text = post(request.getMethod(), envelope, request.getKeepAlive(), timeout);
            reply = new JSONObject(text);
        } catch (JSONException e) {
            throw new BusinessException(ERROR_REPLY);
        }
        int code = reply.optInt("code", ERROR_REPLY);
        if (code != 0) {
            BusinessException exception = new BusinessException(code);
            exception.errorDescription = reply.optString("msg", "");
            throw exception;
        }
        JSONObject data = reply.optJSONObject("data");
        TelberenResponse response = request.createResponse();
        response.setBody(text);
        response.parseData(data != null ? data : new JSONObject());
        return (T) response;
    }

    JSONObject envelope(String method, String id, String params) throws JSONException {
        JSONObject envelope = new JSONObject();
        envelope.put("method", method);
        if (id != null) {
            envelope.put("id", id);
        }
        envelope.put("params", new JSONObject(params));
        JSONObject client = new JSONObject();
        client.put("clientType", TelberenClientEnvironment.getClientUaClientType());
        client.put("clientVersion", TelberenClientEnvironment.getClientUaClientVersion());
        client.put("clientOV", TelberenClientEnvironment.getClientUaClientOV());
        client.put("clientOS", TelberenClientEnvironment.getClientUaClientOS());
        client.put("terminalModel", TelberenClientEnvironment.getClientUaTerminalModel());
        client.put("terminalId", TelberenClientEnvironment.getClientUaTerminalId());
        client.put("appid", TelberenClientEnvironment.getClientUaAppid());
        client.put("project", TelberenClientEnvironment.getClientUaProject());
        client.put("language", TelberenClientEnvironment.getClientUaLanguage());
        client.put("clientProtocolVersion", TelberenClientEnvironment.getClientUaClientProtocolVersion());
        client.put("timezoneOffset", TelberenClientEnvironment.getClientUaTimezoneOffset());
        envelope.put("client", client);
        if (authUser != null) {
            JSONObject auth = new JSONObject();
            auth.put("username", authUser);
            auth.put("password", authPassword);
            envelope.put("auth", auth);
        }
        return envelope;
    }

    /** POSTs the envelope and returns the reply text, whatever the HTTP status. */
    String post(String method, JSONObject envelope, int keepAlive, int timeout) throws BusinessException {
        String address = getAddress();
        if (TextUtils.isEmpty(address)) {
            throw new BusinessException(ERROR_NETWORK);
        }
        while (address.endsWith("/")) {
            address = address.substring(0, address.length() - 1);
        }
        String base = address.startsWith("http://") || address.startsWith("https://")
                ? address : (isHttps(address) ? "https://" : "http://") + address;
        int millis = timeout > 0 ? timeout : DEFAULT_TIMEOUT;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(base + "/api/" + method).openConnection();
            if (connection instanceof HttpsURLConnection) {
                SSLSocketFactory factory = caSocketFactory();
                if (factory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(factory);
                }
            }
            connection.setConnectTimeout(millis);
            connection.setReadTimeout(millis);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Connection", keepAlive == 1 ? "keep-alive" : "close");
            byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
            connection.setFixedLengthStreamingMode(body.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            if (in == null) {
                throw new BusinessException(ERROR_REPLY);
            }
            return readAll(in);
        } catch (IOException e) {
            BusinessException exception = new BusinessException(ERROR_NETWORK);
            exception.errorDescription = String.valueOf(e.getMessage());
            throw exception;
        } finally {
            if (connection != null && keepAlive != 1) {
                connection.disconnect();
            }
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

    private static String caLoadedPath;
    private static SSLSocketFactory caFactory;

    /** A socket factory trusting the CA file set with TelberenClientEnvironment.setCaInfo(1, path). */
    private static synchronized SSLSocketFactory caSocketFactory() {
        String path = TelberenClientEnvironment.getCaPath();
        if (TelberenClientEnvironment.getCaType() != 1 || TextUtils.isEmpty(path) || !new File(path).isFile()) {
            return null;
        }
        if (path.equals(caLoadedPath)) {
            return caFactory;
        }
        try {
            KeyStore store = KeyStore.getInstance(KeyStore.getDefaultType());
            store.load(null, null);
            InputStream in = new FileInputStream(path);
            try {
                int i = 0;
                for (Certificate certificate : CertificateFactory.getInstance("X.509").generateCertificates(in)) {
                    store.setCertificateEntry("ca" + (i++), certificate);
                }
            } finally {
                in.close();
            }
            TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trust.init(store);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, trust.getTrustManagers(), null);
            caFactory = context.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
            caFactory = null;
        }
        caLoadedPath = path;
        return caFactory;
    }
}
