/*
 * Declares the binding for a layout that nests a BaseDashboardBinding as keypad alongside a
 * content LinearLayout and a divider view. Subclasses store two models, a ConnectionViewModel and
 * a DeviceSession, through the abstract setters, while the constructor only captures the view
 * references.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class RemoteLayoutBinding extends ViewDataBinding {
    public final BaseDashboardBinding keypad;
    public final LinearLayout contentLayout;
    public final View divider;
    protected ConnectionViewModel transmitterModel;
    protected DeviceSession receiverModel;

    protected RemoteLayoutBinding(Object bindingComponent, View root, int localFieldCount
        , BaseDashboardBinding keypad
        , LinearLayout contentLayout
        , View divider
    ) {
        super(bindingComponent, root, localFieldCount);
        this.keypad = keypad;
        this.contentLayout = contentLayout;
        this.divider = divider;
    }
    public abstract void setTransmitterModel(ConnectionViewModel TransmitterModel);
    public abstract void setReceiverModel(DeviceSession ReceiverModel);
}
