package com.mm.android.playmodule.dialog;

public interface PasswordCallback {
}
