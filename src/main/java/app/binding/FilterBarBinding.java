/*
 * Abstract data binding base for a filter bar layout. It keeps final references to two spinners,
 * six image buttons, three image views, a linear layout and two text views. It also declares
 * setters for a DeviceSession and a ConnectionViewModel variable, which a concrete subclass
 * implements. The subclass passes the inflated views to the constructor once, and the references
 * never change afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class FilterBarBinding extends ViewDataBinding {
    public final Spinner leftSpinner;
    public final ImageButton firstButton;
    public final ImageButton secondButton;
    public final ImageView firstImage;
    public final ImageButton thirdButton;
    public final ImageButton fourthButton;
    public final Spinner rightSpinner;
    public final ImageView secondImage;
    public final LinearLayout container;
    public final ImageView thirdImage;
    public final ImageButton fifthButton;
    public final ImageButton sixthButton;
    public final TextView firstLabel;
    public final TextView secondLabel;

    /**
     * Arguments are positional and six of them share the ImageButton type, so a caller that swaps
     * two buttons still compiles; the argument order must match the parameter list exactly.
     * _localFieldCount goes to ViewDataBinding, which uses it to size its table of observable
     * registrations.
     */
    protected FilterBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
                               Spinner leftSpinner, ImageButton firstButton, ImageButton secondButton,
                               ImageView firstImage, ImageButton thirdButton, ImageButton fourthButton,
                               Spinner rightSpinner, ImageView secondImage, LinearLayout container,
                               ImageView thirdImage, ImageButton fifthButton, ImageButton sixthButton,
                               TextView firstLabel, TextView secondLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.leftSpinner = leftSpinner;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.firstImage = firstImage;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
        this.rightSpinner = rightSpinner;
        this.secondImage = secondImage;
        this.container = container;
        this.thirdImage = thirdImage;
        this.fifthButton = fifthButton;
        this.sixthButton = sixthButton;
        this.firstLabel = firstLabel;
        this.secondLabel = secondLabel;
    }

    public abstract void setSelectedModel(DeviceSession SelectedModel);

    public abstract void setListModel(ConnectionViewModel ListModel);


    /**
     * These protected fields have the same types as the setter parameters and are visible to
     * subclasses; nothing in this class reads or writes them.
     */
    protected DeviceSession firstModel;

    protected ConnectionViewModel secondModel;

}
