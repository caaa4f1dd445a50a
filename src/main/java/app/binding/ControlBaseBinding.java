/*
 * Abstract data-binding base that keeps direct references to the views of a status/value layout
 * built from linear containers inside a table row. Subclasses decide how a connection view model
 * is applied.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

public abstract class ControlBaseBinding extends ViewDataBinding {
    public final TextView statusText,valueText;
    public final LinearLayout statusContainer,valueContainer;
    public final TableLayout table;
    public final TableRow row;
    /**
     * Holds the view model for subclasses to use. This class never assigns it.
     */
    protected ConnectionViewModel connection;

    /**
     * Passes the binding setup to ViewDataBinding and keeps the caller's view references
     * unchanged, with no null checks.
     */
    protected ControlBaseBinding(Object bindingComponent, View root, int localFieldCount, TextView statusText, LinearLayout statusContainer, TextView valueText, LinearLayout valueContainer, TableLayout table, TableRow row) {
        super(bindingComponent, root, localFieldCount);
        this.statusText = statusText;
        this.statusContainer = statusContainer;
        this.valueText = valueText;
        this.valueContainer = valueContainer;
        this.table = table;
        this.row = row;
    }

    public abstract void setConnection(ConnectionViewModel arg);
}
