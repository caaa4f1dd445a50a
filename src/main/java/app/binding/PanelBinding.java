/*
 * Abstract data-binding base that holds a SurveyFileViewModel and a ListViewModel for subclasses
 * and declares the two setters that they must implement; its constructor passes its arguments
 * unchanged to ViewDataBinding.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ListViewModel;
import app.viewmodel.SurveyFileViewModel;

public abstract class PanelBinding extends ViewDataBinding
{
    protected SurveyFileViewModel mPrimaryModel;
    protected ListViewModel mSecondaryModel;
    
    protected PanelBinding(final Object o, final View view, final int n) {
        super(o, view, n);
    }
    
    public abstract void setDetailModel(final ListViewModel model);
    
    public abstract void setSummaryModel(final SurveyFileViewModel model);
}
