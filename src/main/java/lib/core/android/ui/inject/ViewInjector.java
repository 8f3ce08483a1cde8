package lib.core.android.ui.inject;

import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of an object, its superclasses' included, with the views of those
 * ids found under a root view. A field whose view is not there is set to null.
 */
public final class ViewInjector {
    private ViewInjector() {
    }

    public static void inject(Object target, View root) {
        if (target == null || root == null) {
            return;
        }
        for (Class<?> clazz = target.getClass(); clazz != null && clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                BindView bind = field.getAnnotation(BindView.class);
                if (bind == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(target, root.findViewById(bind.value()));
                } catch (IllegalAccessException | IllegalArgumentException e) {
                    throw new IllegalStateException("cannot bind " + clazz.getName() + "." + field.getName(), e);
                }
            }
        }
    }
}
