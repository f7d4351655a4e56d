package androidx.databinding;

/**
 * DataBindingUtil instantiates this class by name; Gradle's data-binding compiler normally
 * generates it. It joins the mapper of com.jieli.otasdk, the only package with data-binding layouts.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.jieli.otasdk.DataBinderMapperImpl());
    }
}
