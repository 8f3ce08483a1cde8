package com.mm.android.olddevicemodule.view;

public class CloudUpgradeActivity {
}
