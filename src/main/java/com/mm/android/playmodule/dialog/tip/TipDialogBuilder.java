package com.mm.android.playmodule.dialog.tip;

public class TipDialogBuilder {
}
