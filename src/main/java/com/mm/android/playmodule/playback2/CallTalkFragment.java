package com.mm.android.playmodule.playback2;

public class CallTalkFragment {
}
