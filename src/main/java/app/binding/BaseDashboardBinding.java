/*
 * Abstract base of a data-binding class that holds final references to a keypad's buttons, two
 * text inputs and two text labels, plus two variables: a ConnectionViewModel and a DeviceSession.
 * A concrete subclass passes every view into the constructor once and implements the setters for
 * both variables.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class BaseDashboardBinding extends ViewDataBinding {
    /**
     * Each view field is final and assigned only in the constructor, so a binding keeps the same
     * views for its whole life.
     */
    public final Button keyOne;
    public final EditText keypadInput;
    public final Button keyTwo;
    public final Button keyThree;
    public final Button keyFour;
    public final Button keyFive;
    public final Button keySix;
    public final Button keySeven;
    public final Button keyEight;
    public final Button keyNine;
    public final Button keyStar;
    public final Button keyZero;
    public final Button keyHash;
    public final Button keyClear;
    public final Button keyEnter;
    public final Button keyBack;
    public final Button keyDelete;
    public final TextView keypadStatus;
    public final Button keyUp;
    public final TextView keypadLabel;
    public final Button keyDown;
    public final Button keyLeft;
    public final EditText keypadSearch;
    public final Button keyRight;
    // variables
    protected ConnectionViewModel mModel;

    public abstract void setModel(ConnectionViewModel Model);

    /**
     * Same rule as mModel: null until the subclass stores a session.
     */
    protected DeviceSession mSession;

    public abstract void setSession(DeviceSession Session);

    /**
     * Parameter order must match the call in the concrete subclass: most share type Button, so a
     * swapped pair would still compile but wire the wrong key.
     */
    protected BaseDashboardBinding(Object _bindingComponent, View _root, int _localFieldCount,
        Button keyOne,
        EditText keypadInput,
        Button keyTwo,
        Button keyThree,
        Button keyFour,
        Button keyFive,
        Button keySix,
        Button keySeven,
        Button keyEight,
        Button keyNine,
        Button keyStar,
        Button keyZero,
        Button keyHash,
        Button keyClear,
        Button keyEnter,
        Button keyBack,
        Button keyDelete,
        TextView keypadStatus,
        Button keyUp,
        TextView keypadLabel,
        Button keyDown,
        Button keyLeft,
        EditText keypadSearch,
        Button keyRight
        ) {
        // ViewDataBinding is set up first with the component, the root view and the count of
        // observable local fields the binding tracks.
        super(_bindingComponent, _root, _localFieldCount);
        this.keyOne = keyOne;
        this.keypadInput = keypadInput;
        this.keyTwo = keyTwo;
        this.keyThree = keyThree;
        this.keyFour = keyFour;
        this.keyFive = keyFive;
        this.keySix = keySix;
        this.keySeven = keySeven;
        this.keyEight = keyEight;
        this.keyNine = keyNine;
        this.keyStar = keyStar;
        this.keyZero = keyZero;
        this.keyHash = keyHash;
        this.keyClear = keyClear;
        this.keyEnter = keyEnter;
        this.keyBack = keyBack;
        this.keyDelete = keyDelete;
        this.keypadStatus = keypadStatus;
        this.keyUp = keyUp;
        this.keypadLabel = keypadLabel;
        this.keyDown = keyDown;
        this.keyLeft = keyLeft;
        this.keypadSearch = keypadSearch;
        this.keyRight = keyRight;
    }

}
