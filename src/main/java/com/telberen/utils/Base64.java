package com.telberen.utils;

/**
 * Standard Base64 (RFC 4648, with padding, no line breaks).
 */
public final class Base64 {
    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }
}
