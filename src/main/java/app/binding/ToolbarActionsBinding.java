/*
 * Declares the abstract binding for a toolbar layout with three image buttons, three nested
 * bindings and four protected view-model fields. Its constructor only stores the views, while
 * subclasses implement the four setters and the binding logic.
 */
package app.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.ExportViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;

public abstract class ToolbarActionsBinding extends ViewDataBinding {

    // variables
    protected ChartSettingsViewModel trackItem;
    /**
     * setFilter, setLegend, setTrack and setSensor each take the type of one of these four fields.
     */
    protected ExportViewModel filterItem;
    protected NavSettings sensorItem;
    protected MapViewModel2 legendItem;
    // values
    @NonNull
    public final android.widget.ImageButton backButton;
    /**
     * headerPanel, listPanel and footerPanel are typed as other binding classes, not as views.
     */
    @NonNull
    public final RootLayoutBinding headerPanel;
    @NonNull
    public final MapScreenBinding listPanel;
    @NonNull
    public final android.widget.ImageButton shareButton;
    @NonNull
    public final android.widget.ImageButton closeButton;
    @NonNull
    public final BaseFabMenuBinding footerPanel;

    /**
     * Stores each of the six references once into final fields, and passes _localFieldCount
     * straight to ViewDataBinding.
     */
    protected ToolbarActionsBinding(Object _bindingComponent, View _root, int _localFieldCount
        , android.widget.ImageButton backButton, RootLayoutBinding headerPanel, MapScreenBinding listPanel, android.widget.ImageButton shareButton, android.widget.ImageButton closeButton, BaseFabMenuBinding footerPanel) {
        super(_bindingComponent, _root, _localFieldCount
            );
        this.backButton = backButton;
        this.headerPanel = headerPanel;
        this.listPanel = listPanel;
        this.shareButton = shareButton;
        this.closeButton = closeButton;
        this.footerPanel = footerPanel;
    }

    public abstract void setFilter(@Nullable ExportViewModel Filter);

    public abstract void setLegend(@Nullable MapViewModel2 Legend);

    public abstract void setTrack(@Nullable ChartSettingsViewModel Track);

    public abstract void setSensor(@Nullable NavSettings Sensor);
}
