/*
 * Requests the list of cloud storage pay strategies through the SaaS API and maps the reply onto
 * plain public fields. build serializes the request data with Gson and passes it, with the dotted
 * name "strategy.storage.CloudStoragePayStrategyList", to buildSaasApi. createResponse supplies
 * the Response object, whose parseData turns the reply JSON into ResponseData: a list of accounts
 * and a list of groups, each group holding its own list of goods.
 */
package com.telberen.client.api.strategy.storage;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.telberen.client.TelberenResponse;
import com.telberen.client.SaasApiRequest;
import com.telberen.client.SaasApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CloudStoragePayStrategyList extends SaasApiRequest {
    public static class ResponseData {
        public static class AccountsElement {
            public String accountNumber;
            public String accountType;
            public String apiKey;

        }
        /**
         * Gson builds ResponseData through its no-argument constructor, so this list stays empty
         * rather than null when the reply has no "accounts" key; an explicit JSON null still sets
         * it to null.
         */
        public List<AccountsElement> accounts = new ArrayList<AccountsElement>();
        public static class GroupItemsElement {
            public static class GoodItemsElement {
                public String currency;
                public String currencySymbol;
                public String goodDesc;
                public int goodId;
                public String goodName;
                public String goodTypeId;
                public String isAutoRenewal;
                public String labelImg;
                public String mainImg;
                /**
                 * Prices are read as doubles, so a JSON value such as 9.9 arrives as the nearest
                 * double and should be rounded before display or comparison.
                 */
                public double autoRenewalPrice;
                public double mktPrice;
                public int remainDay;
                public int serviceTime;
                public double salePrice;
            }
            public String createTime;
            public int goodNum;
            public int groupId;
            public int isActivity;
            public String groupName;
            public int sortVal;
            /**
             * Each group carries its own goods list, so the reply is a two-level tree: groupItems
             * first, then goodItems inside each group.
             */
            public List<GoodItemsElement> goodItems = new ArrayList<GoodItemsElement>();

        }
        public List<GroupItemsElement> groupItems = new ArrayList<GroupItemsElement>();

    }
    public static class Response extends SaasApiResponse {
        public ResponseData data;
        
        @Override
        public void parseData(JSONObject object) {
            Gson gson = new Gson();
            try {
                // If the JSON does not match these field types, for example text in an int field,
                // Gson throws, the trace is printed and data keeps its earlier value, which is
                // null on a fresh Response.
                data = gson.fromJson(object.toString(), ResponseData.class);
            } catch (JsonParseException e) {
                e.printStackTrace();
            }
        }
    }

    public static class RequestData {
        /**
         * Gson always writes primitive fields, so this request body is {"_nouse":0}.
         */
        public int _nouse;
    }
    public RequestData data = new RequestData();



    @Override
    public TelberenResponse createResponse() {
        return new Response();
    }


    @Override
    public boolean build() {
        // The boolean result comes straight from buildSaasApi.
        return buildSaasApi("strategy.storage.CloudStoragePayStrategyList", new Gson().toJson(data), "1585843");
    }
}
