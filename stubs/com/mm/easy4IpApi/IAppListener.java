/*
 * Stand-in for the device cloud SDK's upgrade listener: told the result code of a device
 * upgrade (20000 = done).
 */
package com.mm.easy4IpApi;

public interface IAppListener {
    void onStatus(int code);
}
