package androidx.databinding;

/**
 * The mapper DataBindingUtil creates: it merges the app's mapper, which in turn brings in the
 * adapters library's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.zalravia.DataBinderMapperImpl());
  }
}
