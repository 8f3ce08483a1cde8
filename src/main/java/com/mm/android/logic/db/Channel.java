package com.mm.android.logic.db;

public class Channel {
}
