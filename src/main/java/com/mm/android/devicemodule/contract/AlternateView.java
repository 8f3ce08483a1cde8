package com.mm.android.devicemodule.contract;

/**
 * Adds no members to BaseActionView; implementing it gives exactly that contract under this type.
 */
public interface AlternateView extends BaseActionView {
}
