package com.mm.android.playmodule.utils;

public class ChannelBuilder {
}
