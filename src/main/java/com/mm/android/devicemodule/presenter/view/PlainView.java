/*
 * Adds no members to Presenter; it only gives such views a separate type.
 */
package com.mm.android.devicemodule.presenter.view;

import com.mm.android.mobilecommon.base.mvp.Presenter;

public interface PlainView extends Presenter {
}
