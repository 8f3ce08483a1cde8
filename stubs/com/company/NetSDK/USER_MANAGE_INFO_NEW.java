/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the users of a device and the rights they can hold.
 */
package com.company.NetSDK;

public class USER_MANAGE_INFO_NEW {
    public OPR_RIGHT_NEW[] rightList = new OPR_RIGHT_NEW[0];
    public USER_INFO_NEW[] userList = new USER_INFO_NEW[0];
}
