/*
 * Holds typed references to the seven views of the list_item_map_marker layout, plus two nullable
 * model variables, on top of ViewDataBinding. A concrete subclass supplies the views through the
 * protected constructor and implements the two setters. Callers get an instance from the static
 * inflate methods, which inflate that layout and cast the resulting binding to this type.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.route.PointMarker;
import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;

public abstract class ListItemMapMarkerBinding extends ViewDataBinding  {


    // views
    @NonNull
    public final ImageButton toggleButton;
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final CheckBox selectionBox;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    @NonNull
    public final TextView detailView;
    @NonNull
    public final TextView infoView;
    // variables
    @Nullable
    protected SurveyPresenter markerModel;
    @Nullable
    protected PointMarker mapModel;

    /**
     * Each view argument is stored as given in the matching final field, and _localFieldCount goes
     * unchanged to ViewDataBinding.
     */
    protected ListItemMapMarkerBinding(Object bindingComponent, View view, int _localFieldCount
        , android.widget.ImageButton toggleButton
        , android.widget.LinearLayout rootLayout
        , android.widget.CheckBox selectionBox
        , android.widget.TextView titleView
        , android.widget.TextView subtitleView
        , android.widget.TextView detailView
        , android.widget.TextView infoView
    ) {
        super(bindingComponent, view, _localFieldCount);
        this.toggleButton = toggleButton;
        this.rootLayout = rootLayout;
        this.selectionBox = selectionBox;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.infoView = infoView;
    }
    /**
     * Both setters are abstract, so the concrete subclass decides whether and when setting a model
     * triggers a rebind.
     */
    public abstract void setMapModel(@Nullable PointMarker MapModel);
    public abstract void setMarkerModel(@Nullable SurveyPresenter MarkerModel);

    @NonNull
    public static ListItemMapMarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Delegates with DataBindingUtil's default component, so callers without a component of
        // their own use this form.
        return inflate(inflater, root, attachToRoot, androidx.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    @Deprecated
    public static ListItemMapMarkerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
        // inflateInternal inflates R.layout.list_item_map_marker into root. The cast succeeds only
        // if the binding produced for that layout extends this class; otherwise a
        // ClassCastException is thrown.
        return (ListItemMapMarkerBinding)ViewDataBinding.inflateInternal(inflater, R.layout.list_item_map_marker, root, attachToRoot, component);
    }
}
