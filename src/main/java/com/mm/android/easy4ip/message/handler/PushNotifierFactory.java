package com.mm.android.easy4ip.message.handler;

public class PushNotifierFactory {
}
