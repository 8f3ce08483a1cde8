package com.mm.android.devicemodule.contract;

/**
 * Adds no members to BaseActionView; the type only names that contract again.
 */
public interface DeviceBaseView extends BaseActionView {
}
