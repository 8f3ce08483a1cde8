/*
 * Stand-in for the native media SDK's constants.
 */
package com.lorreno.lcsdk;

public class LCSDK_StatusCode {

    /**
     * Which stream of a channel to open.
     */
    public static class STREAMMODE {
        public static final int STREAM_MAIN = 0;
        public static final int STREAM_SUB1 = 1;
    }
}
