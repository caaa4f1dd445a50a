/*
 * Abstract data-binding base for a panel that exposes a title label and a placeholder text view
 * and binds an NmeaViewModel, which subclasses receive through setNmeaModel.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.NmeaViewModel;

public abstract class NmeaPanelBinding extends ViewDataBinding {

    protected NmeaViewModel mNmeaModel;
    public final TextView placeHolder;
    public final TextView titleLabel;

    protected NmeaPanelBinding(Object bindingComponent, View root, int localFieldCount, TextView placeHolder, TextView titleLabel) {
        super(bindingComponent, root, localFieldCount);
        this.placeHolder = placeHolder;
        this.titleLabel = titleLabel;
    }

    public abstract void setNmeaModel(NmeaViewModel nmeaModel);
}
