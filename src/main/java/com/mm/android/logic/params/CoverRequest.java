package com.mm.android.logic.params;

public class CoverRequest {
}
