/*
 * Declares an abstract binding for a layout that holds a RealTimePlotTxRxView and a LinearLayout
 * of controls, plus two model variables whose setters a subclass implements.
 */
package app.binding;

import agi.framework.views.RealTimePlotTxRxView;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class PlotTxRxBinding extends ViewDataBinding {
    public final RealTimePlotTxRxView plotView;
    public final LinearLayout controlsLayout;
    protected DeviceSession mTxRxModel;
    protected ConnectionViewModel mPlotModel;

    /**
     * Both views are stored exactly as passed, after the base constructor receives the local field
     * count.
     */
    protected PlotTxRxBinding(Object _bindingComponent, View _root, int _localFieldCount, RealTimePlotTxRxView plotView
        , LinearLayout controlsLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.plotView = plotView;
        this.controlsLayout = controlsLayout;
    }

    public abstract void setTxRxModel(DeviceSession txRxModel);

    public abstract void setPlotModel(ConnectionViewModel plotModel);
}
