/*
 * Part of the stand-in for the camera SDK (a native library that talks to cameras on the local
 * network, not available here): the native SDK writes counts and states into the Integer objects
 * its callers pass; this does the same. A boxed constant from the shared cache (for example the
 * result of autoboxing 0) is never written, since other code shares it.
 */
package com.company.NetSDK;

import java.lang.reflect.Field;

final class OutInt {
    private static final sun.misc.Unsafe UNSAFE;
    private static final long VALUE_OFFSET;

    static {
        sun.misc.Unsafe unsafe = null;
        long offset = -1;
        try {
            Field theUnsafe = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
            theUnsafe.setAccessible(true);
            unsafe = (sun.misc.Unsafe) theUnsafe.get(null);
            offset = unsafe.objectFieldOffset(Integer.class.getDeclaredField("value"));
        } catch (ReflectiveOperationException | RuntimeException e) {
            unsafe = null;
        }
        UNSAFE = unsafe;
        VALUE_OFFSET = offset;
    }

    private OutInt() {
    }

    static void set(Integer holder, int value) {
        if (holder == null || UNSAFE == null) {
            return;
        }
        int current = holder.intValue();
        if (current >= -128 && current <= 127 && holder == Integer.valueOf(current)) {
            return;
        }
        UNSAFE.putInt(holder, VALUE_OFFSET, value);
    }
}
