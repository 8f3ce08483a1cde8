/*
 * Marker view type that adds nothing to BaseActionView.
 */
package com.mm.android.devicemodule.contract;

public interface ExtendedActionView extends BaseActionView {

}
