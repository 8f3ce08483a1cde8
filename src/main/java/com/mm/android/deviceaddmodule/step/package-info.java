package com.mm.android.deviceaddmodule.step;
