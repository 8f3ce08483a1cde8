/*
 * Stand-in for the data binding runtime's DataBinderMapper (the runtime library is not served by
 * the registry): maps a layout id or a root view tag to the project's generated binding class.
 */
package androidx.databinding;

import android.view.View;

import java.util.Collections;
import java.util.List;

public abstract class DataBinderMapper {

    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);

    public abstract int getLayoutId(String tag);

    /** Mappers of the modules this one depends on; asked in turn when this one knows no layout. */
    public List<DataBinderMapper> collectDependencies() {
        return Collections.emptyList();
    }
}
