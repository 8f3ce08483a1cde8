package com.telberen.client;

import org.json.JSONObject;

/**
 * A reply from the cloud server. The transport keeps the whole reply text as the body and hands
 * the reply's "data" object to parseData, which each request's Response fills its fields from.
 */
public abstract class TelberenResponse {
    /** Reply text as received, envelope included: {"code":0,"msg":"...","data":{...}}. */
    private transient String body;

    public String getBody() {
        return body;
    }

    void setBody(String body) {
        this.body = body;
    }

    public abstract void parseData(JSONObject object);
}
