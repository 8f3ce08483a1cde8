/*
 * Stand-in for the native media SDK's proxy server parameter: the host, port and protocol
 * (0 plain, 1 TLS) of the stream entry a stream is opened through.
 */
package com.lorreno.common.rest.client;

public class ProxySeverParameter {
    private String host;
    private int port;
    private int protocol;

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(Integer port) {
        this.port = port == null ? 0 : port;
    }

    public void setProtocol(int protocol) {
        this.protocol = protocol;
    }

    @Override
    public String toString() {
        return "ProxySeverParameter{host=" + host + ", port=" + port + ", protocol=" + protocol + "}";
    }
}
