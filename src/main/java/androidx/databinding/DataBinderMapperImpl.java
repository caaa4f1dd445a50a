package androidx.databinding;

/**
 * The mapper the data-binding compiler writes for each app, which DataBindingUtil loads by this
 * name: it hands every layout on to the app module's mapper.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {

    DataBinderMapperImpl() {
        addMapper(new agi.app.DataBinderMapperImpl());
    }
}
