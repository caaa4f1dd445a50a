/*
 * Declares an abstract data-binding class that holds eight view references and two model
 * variables. The views are passed in once through the protected constructor, and a concrete
 * subclass assigns the models through the abstract setters. The view fields are public and final,
 * so callers reach the views directly, while the model fields stay protected for the subclass's
 * binding code.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.PlaybackViewModel;
import app.viewmodel.SurveyFileViewModel;

public abstract class SummaryBinding extends ViewDataBinding  {

    public final Button primaryButton;
    public final Button secondaryButton;
    public final Space spacer;
    public final TextView detailView;
    public final TextView footerView;
    public final TextView statusView;
    public final TextView subtitleView;
    public final TextView titleView;
    protected PlaybackViewModel profileModel;
    protected SurveyFileViewModel summaryModel;

    /**
     * The parameters come in a different order from the field declarations, and the assignments
     * match them by name. A subclass must therefore pass the views in this parameter order.
     */
    protected SummaryBinding(Object bindingComponent, View view, int _localFieldCount
        , android.widget.TextView titleView
        , android.widget.Button primaryButton
        , android.widget.TextView subtitleView
        , android.widget.TextView detailView
        , android.widget.TextView footerView
        , android.widget.Space spacer
        , android.widget.Button secondaryButton
        , android.widget.TextView statusView
    ) {
        super(bindingComponent, view, _localFieldCount);
        this.titleView = titleView;
        this.primaryButton = primaryButton;
        this.subtitleView = subtitleView;
        this.detailView = detailView;
        this.footerView = footerView;
        this.spacer = spacer;
        this.secondaryButton = secondaryButton;
        this.statusView = statusView;
    }
    public abstract void setProfileModel(@Nullable PlaybackViewModel ProfileModel);
    public abstract void setSummaryModel(@Nullable SurveyFileViewModel SummaryModel);
}
