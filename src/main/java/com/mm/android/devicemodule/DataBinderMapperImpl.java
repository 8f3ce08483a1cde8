/*
 * Maps between layout ids, view tags and bindings for the one layout setting_item_binding.
 * getDataBinder checks the layout id, then the view's tag, and builds a SettingBindingImpl.
 * getLayoutId does the reverse lookup from a tag string to the layout id. collectDependencies adds
 * the base-adapters mapper from the data binding library so its bindings are found too.
 */
package com.mm.android.devicemodule;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.mm.android.devicemodule.databinding.SettingBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The binding mapper of this part: its one binding layout, the setting row, bound by
 * SettingBindingImpl.
 */
public class DataBinderMapperImpl extends DataBinderMapper {
    private static final int LAYOUT_SETTINGITEMBINDING = 1;

    /**
     * SparseIntArray.get returns 0 for an absent key, so any layout other than
     * setting_item_binding reads as 0 and getDataBinder returns null.
     */
    private static final SparseIntArray layoutIdLookup = new SparseIntArray(1);

    static {
        layoutIdLookup.put(R.layout.setting_item_binding, LAYOUT_SETTINGITEMBINDING);
    }

    /**
     * The nested holder builds its map only on first use by getLayoutId, through Java's class
     * initialisation.
     */
    private static class NameToIdHolder {
        static final HashMap<String, Integer> nameToId = new HashMap<>(1);

        static {
            nameToId.put("layout/setting_item_binding_0", R.layout.setting_item_binding);
        }
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        int localizedLayoutId = layoutIdLookup.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            // A known layout whose view has no tag throws instead of returning null.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            if (localizedLayoutId == LAYOUT_SETTINGITEMBINDING) {
                // The tag must equal the string exactly. Any other tag throws
                // IllegalArgumentException with the received tag in the message.
                if ("layout/setting_item_binding_0".equals(tag)) {
                    return new SettingBindingImpl(bindingComponent, view);
                }
                throw new IllegalArgumentException("The tag for setting_item_binding is invalid. Received: " + tag);
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        Integer tmpVal;
        // A null or unknown tag yields 0.
        if (tag == null || (tmpVal = NameToIdHolder.nameToId.get(tag)) == null) {
            return 0;
        }
        return tmpVal.intValue();
    }
}
