package com.mm.android.easy4ip.me.settings.model;

public class UserShareBean {
}
