package com.mm.android.easy4ip.share;

public class ImageLoader2 {
}
