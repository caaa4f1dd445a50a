/*
 * Abstract base of the binding for a screen split by a ConstraintLayout guideline, holding three
 * included-layout bindings and a start button. Three variables, a ConnectionViewModel, a
 * DeviceSession and a ResistivityViewModel, are declared with abstract setters for the concrete
 * binding to implement.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;
import app.viewmodel.ResistivityViewModel;

public abstract class BaseGuidanceBinding extends ViewDataBinding {
    public final Guideline guideline;
    /**
     * leftMap, rightMap and compassButton are bindings of included layouts, not views, so their
     * own views and variables are reached through them.
     */
    public final OhmsLawBindingBase leftMap;
    public final GuidelinesBinding rightMap;
    public final FilterBarBinding compassButton;
    public final Button startButton;
    // variables
    protected ConnectionViewModel mModel;

    public abstract void setModel(ConnectionViewModel Model);

    protected DeviceSession mSession;

    public abstract void setSession(DeviceSession Session);

    protected ResistivityViewModel mResistivityModel;

    public abstract void setResistivityModel(ResistivityViewModel ResistivityModel);

    protected BaseGuidanceBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Guideline guideline,
        OhmsLawBindingBase leftMap,
        GuidelinesBinding rightMap,
        FilterBarBinding compassButton,
        Button startButton
        ) {
        super(_bindingComponent, _root, _localFieldCount);
        this.guideline = guideline;
        this.leftMap = leftMap;
        this.rightMap = rightMap;
        this.compassButton = compassButton;
        this.startButton = startButton;
    }

}
