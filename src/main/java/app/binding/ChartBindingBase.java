/*
 * Declares a data-binding base for a chart screen that keeps the container, secondary menu binding
 * and toolbar fixed at construction, while subclasses fill the two view-model slots through
 * abstract setters.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

public abstract class ChartBindingBase extends ViewDataBinding  {

    /**
     * Nothing here assigns either model, so both stay null until a subclass setter stores one.
     */
    protected ConnectionViewModel chartModel;
    protected PlaybackViewModel plotModel;

    public final LinearLayout container;
    public final BaseMenuBinding secondaryView;
    public final Toolbar toolbar;

    /**
     * The first three arguments go unchanged to ViewDataBinding.
     */
    protected ChartBindingBase(Object bindingComponent, View root, int localFieldCount, LinearLayout container, BaseMenuBinding secondaryView, Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.secondaryView = secondaryView;
        this.toolbar = toolbar;
    }

    public abstract void setChartModel(ConnectionViewModel chartModel);
    public abstract void setPlotModel(PlaybackViewModel plotModel);

}
