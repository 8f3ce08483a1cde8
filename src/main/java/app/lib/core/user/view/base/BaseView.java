package app.lib.core.user.view.base;

import app.res.ui.base.BaseViewDelegate;

/**
 * A page view (see BaseViewDelegate) set up in two steps once its layout is inflated: bindViews
 * finds the views, then init fills them.
 */
public abstract class BaseView extends BaseViewDelegate {
    @Override
    public void initView() {
        super.initView();
        bindViews();
        init();
    }

    public void bindViews() {
    }

    public void init() {
    }
}
