package app.res.ui.base;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The view half of a page: inflates its layout (getLayoutId), finds views in it (findView, found
 * once and kept) and sets them up in initView, which create calls once the layout is inflated.
 */
public abstract class BaseViewDelegate {
    private final SparseArray<View> views = new SparseArray<>();
    private View rootView;

    public abstract int getLayoutId();

    public void create(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        views.clear();
        initView();
    }

    public View getRootView() {
        return rootView;
    }

    public void initView() {
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findView(int id) {
        View view = views.get(id);
        if (view == null && rootView != null) {
            view = rootView.findViewById(id);
            if (view != null) {
                views.put(id, view);
            }
        }
        return (T) view;
    }
}
