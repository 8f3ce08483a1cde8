/*
 * Stand-in for the mapper that the data binding build step generates in this package: it joins
 * the app's own mapper (and, through it, the mappers of the modules it lists).
 */
package androidx.databinding;

public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.mm.android.easy4ip.DataBinderMapperImpl());
    }
}
