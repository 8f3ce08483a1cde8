/*
 * Sends "share.device.UserInvite" with a deviceId and a list of accounts, and binds the reply into
 * a list of items. Each item carries an accountHash, the same field name and type that
 * UserInviteCancel's request entries take. build serializes data with Gson for buildSaasApi.
 */
package com.telberen.client.api.share.device;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Request for method "share.device.UserInvite".
 */
public class UserInvite extends SaasApiRequest {
    public static class ResponseData {
        public static class ItemsElement {
            public String accountHash;
        }
        /**
         * Gson builds ResponseData through its no-arg constructor, so when the reply has no items
         * key this remains an empty list rather than null.
         */
        public List<ItemsElement> items = new ArrayList<ItemsElement>();
    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;

        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        public static class InviteInfosElement {
            public String account;
        }
        public String deviceId;
        /**
         * Entries serialize in insertion order as objects with a single account key. An entry
         * whose account is null becomes {}.
         */
        public List<InviteInfosElement> inviteInfos = new ArrayList<InviteInfosElement>();
    }

    public RequestData data = new RequestData();

    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }

    @Override
    public boolean build() {
        return buildSaasApi("share.device.UserInvite", new Gson().toJson(data), "");
    }
}
