/*
 * Abstract binding base with one SurveyFileViewModel variable: it declares the setter and a
 * protected field of that type, and holds no view references.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyFileViewModel;

public abstract class SingleModelBinding extends ViewDataBinding {

    protected SingleModelBinding(Object _bindingComponent, View _root, int _localFieldCount) {
        super(_bindingComponent, _root, _localFieldCount);
    }

    public abstract void setModel(SurveyFileViewModel Model);

    protected SurveyFileViewModel model;

}
