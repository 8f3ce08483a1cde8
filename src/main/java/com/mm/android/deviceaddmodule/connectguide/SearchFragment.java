package com.mm.android.deviceaddmodule.connectguide;

import com.mm.android.deviceaddmodule.init.InitWaitFragment;

/**
 * The step that searches the local network for the device; like every search step, leaving it
 * asks before stopping the flow.
 */
public class SearchFragment extends InitWaitFragment {
}
