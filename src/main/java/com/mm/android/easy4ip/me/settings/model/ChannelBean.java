package com.mm.android.easy4ip.me.settings.model;

/**
 * Base of the channel entries the cloud web pages send (see ChannelRequest.ChannelBean).
 */
public class ChannelBean {
}
