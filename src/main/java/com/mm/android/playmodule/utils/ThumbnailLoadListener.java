package com.mm.android.playmodule.utils;

public interface ThumbnailLoadListener {
}
