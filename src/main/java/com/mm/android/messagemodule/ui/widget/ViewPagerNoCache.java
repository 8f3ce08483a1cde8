package com.mm.android.messagemodule.ui.widget;

public class ViewPagerNoCache {
}
