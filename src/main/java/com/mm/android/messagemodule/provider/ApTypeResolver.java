package com.mm.android.messagemodule.provider;

public class ApTypeResolver {
}
