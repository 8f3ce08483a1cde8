package com.telberen.client;

/**
 * One cloud API call. A subclass fills its RequestData, then build() names the method and
 * serializes the data (buildSaasApi), and createResponse() gives the Response the reply is parsed
 * into. ApiClient sends it.
 */
public abstract class SaasApiRequest {
    private String method;
    private String params;
    private String id;
    private int keepAlive;

    /** Serializes this request; false if it cannot be sent. */
    public abstract boolean build();

    public abstract TelberenResponse createResponse();

    /**
     * @param method API method, the package below api plus the class name ("user.account.Login")
     * @param json   the request data as JSON
     * @param id     the interface id the method belongs to, sent along with it
     */
    protected boolean buildSaasApi(String method, String json, String id) {
        if (method == null || method.isEmpty() || json == null) {
            return false;
        }
        this.method = method;
        this.params = json;
        this.id = id;
        return true;
    }

    /** 1 keeps the connection open for the next request, 0 closes it after the reply. */
    public void setKeepAlive(int keepAlive) {
        this.keepAlive = keepAlive;
    }

    public int getKeepAlive() {
        return keepAlive;
    }

    public String getMethod() {
        return method;
    }

    public String getParams() {
        return params;
    }

    public String getId() {
        return id;
    }
}
