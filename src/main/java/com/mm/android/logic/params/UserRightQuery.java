package com.mm.android.logic.params;

public class UserRightQuery {
}
