/*
 * Stand-in for the device cloud SDK's status listener: told the SDK's status codes (for example
 * 40004/40005 when the account signed in elsewhere).
 */
package com.mm.easy4IpApi;

public interface ISdkListener {
    void onStatus(int code);
}
