package com.telberen.client;

import com.mm.android.mobilecommon.exception.BusinessException;

/**
 * An ApiClient for one call to a given data host (not the app's server address) with its own
 * credentials; the envelope also carries the caller's requestId. Wire format: see ApiClient.
 */
public class AuthorizedApiClient extends ApiClient {
    private String host;
    private int https;

    /** @param https 1: HTTPS, 0: HTTP */
    public void setHost(String host, int https) {
        this.host = host;
        this.https = https;
    }

    @Override
    protected String getAddress() {
        return host != null ? host : super.getAddress();
    }

    @Override
    protected boolean isHttps(String address) {
        return host != null ? https == 1 : super.isHttps(address);
    }

    public <T extends TelberenResponse> T execute(SaasApiRequest request, String requestId, int timeout) throws BusinessException {
        return call(request, "requestId", requestId, timeout);
    }
}
