/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the recording schedule of a channel (config "Record"): 7 days of 6 time slots.
 */
package com.company.NetSDK;

public class CFG_RECORD_INFO {
    public CFG_TIME_SECTION[][] stuTimeSection = new CFG_TIME_SECTION[7][6];

    public CFG_RECORD_INFO() {
        for (int day = 0; day < 7; day++) {
            for (int slot = 0; slot < 6; slot++) {
                stuTimeSection[day][slot] = new CFG_TIME_SECTION();
            }
        }
    }
}
