/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the result of a password reset.
 */
package com.company.NetSDK;

public class NET_OUT_RESET_PWD {
}
