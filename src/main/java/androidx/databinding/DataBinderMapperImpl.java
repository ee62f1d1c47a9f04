package androidx.databinding;

/**
 * Loaded by DataBindingUtil at run time, as the data-binding compiler would make it: hands every
 * layout on to the app's own mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.talbelia.moonbeam_v2.DataBinderMapperImpl());
  }
}
