/*
 * Maps data-binding layouts for the app module and lists two dependency mappers for the
 * data-binding framework to consult. This mapper has no layouts of its own, so its lookups return
 * null or 0.
 */
package com.mm.android.easy4ip;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(0);

    private static class NameToIdHolder {
        static final HashMap<String, Integer> nameToId = new HashMap<>(0);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.mm.android.devicemodule.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // layoutIdLookup is created empty and nothing adds to it, so get returns 0 here, the check
        // never throws, and the method always returns null.
        if (layoutIdLookup.get(layoutId) > 0 && view.getTag() == null) {
            throw new RuntimeException("view must have a tag");
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // nameToId is empty, so a null tag and every other tag both resolve to 0.
        if (tag == null || (tmpVal = NameToIdHolder.nameToId.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }
}
