package com.mm.android.easy4ip.share.views;

public class UserExperienceTipDialog {
}
