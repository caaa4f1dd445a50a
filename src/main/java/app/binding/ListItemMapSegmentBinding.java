/*
 * Abstract data-binding class for one list row that shows a map segment. It keeps the row's expand
 * button, layout, selection checkbox and two text views, and has two bindable model fields whose
 * setters a concrete subclass must implement. The static inflate methods inflate
 * R.layout.list_item_map_segment through ViewDataBinding and cast the result to this type.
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
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.route.LegWaypoint;
import app.viewmodel.SurveyPresenter;

import com.agi.app.base.R;

public abstract class ListItemMapSegmentBinding extends ViewDataBinding
{
    @NonNull
    public final ImageButton expandButton;
    public final LinearLayout segmentLayout;
    @NonNull
    public final CheckBox selectionBox;
    @NonNull
    public final TextView titleView;
    @NonNull
    public final TextView subtitleView;
    /**
     * Neither bindable field is assigned in this class; a subclass sets them through setMapModel
     * and setSegmentModel.
     */
    @Bindable
    protected LegWaypoint mapModel;
    @Bindable
    protected SurveyPresenter segmentModel;

    /**
     * o is the binding component, view is the root, and n is the number of observed local fields;
     * all three go unchanged to the ViewDataBinding constructor.
     */
    protected ListItemMapSegmentBinding(final Object o, final View view, final int n, final ImageButton expandButton, final LinearLayout segmentLayout, final CheckBox selectionBox, final TextView titleView, final TextView subtitleView) {
        super(o, view, n);
        this.expandButton = expandButton;
        this.segmentLayout = segmentLayout;
        this.selectionBox = selectionBox;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }

    public abstract void setMapModel(@Nullable LegWaypoint p0);

    public abstract void setSegmentModel(@Nullable SurveyPresenter p0);

    @NonNull
    @Deprecated
    public static ListItemMapSegmentBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b, @Nullable final Object o) {
        // The cast works only if the layout's generated binding class extends this type; otherwise
        // it throws ClassCastException. b is attachToParent for viewGroup.
        return (ListItemMapSegmentBinding) ViewDataBinding.inflateInternal(layoutInflater, R.layout.list_item_map_segment, viewGroup, b, o);
    }
    @NonNull
    public static ListItemMapSegmentBinding inflate(@NonNull final LayoutInflater layoutInflater, @Nullable final ViewGroup viewGroup, final boolean b) {
        // Falls back to DataBindingUtil's app-wide default component, so callers need not supply
        // one.
        return inflate(layoutInflater, viewGroup, b, DataBindingUtil.getDefaultComponent());
    }
}
