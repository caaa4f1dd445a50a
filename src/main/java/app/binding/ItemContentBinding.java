/*
 * Abstract data binding base for a layout that nests a RootLayoutBinding and a BaseFabMenuBinding.
 * It declares setters for a GpsTrackingViewModel and a MapViewModel2 variable, which a subclass
 * implements.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.GpsTrackingViewModel;
import app.viewmodel.MapViewModel2;

public abstract class ItemContentBinding extends ViewDataBinding {
    public final RootLayoutBinding toolbarBinding;
    public final BaseFabMenuBinding headerBinding;

    protected ItemContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
                                 RootLayoutBinding toolbarBinding, BaseFabMenuBinding baseFabMenuBinding) {
        super(_bindingComponent, _root, _localFieldCount);
        this.toolbarBinding = toolbarBinding;
        // headerBinding holds the BaseFabMenuBinding argument.
        this.headerBinding = baseFabMenuBinding;
    }

    public abstract void setFieldModel(GpsTrackingViewModel fieldModel);


    protected MapViewModel2 secondField;

    public abstract void setSecondModel(MapViewModel2 secondField);

    protected GpsTrackingViewModel firstField;


}
