package com.mm.android.messagemodule.utils;

/**
 * Keys the message screens pass in their launch extras and routes.
 */
public class MessageConstant {
    /** The message type (a UniMessageInfo.MsgType name) a message list opens with. */
    public static final String MESSAGE_TYPE = "MESSAGE_TYPE";
    /** Read by the route interceptor; the same extra as {@link #MESSAGE_TYPE}. */
    public static final String KEY_MSG_TYPE = MESSAGE_TYPE;
}
