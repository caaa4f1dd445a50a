/*
 * Abstract base of the binding for six floating action buttons from agi.framework, with one
 * MapViewModel2 variable set through setNavModel.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.MapViewModel2;

public abstract class BaseFabMenuBinding extends ViewDataBinding {
    public final FloatingActionButton fabOne;
    public final FloatingActionButton fabTwo;
    public final FloatingActionButton fabThree;
    public final FloatingActionButton fabFour;
    public final FloatingActionButton fabFive;
    public final FloatingActionButton fabSix;
    // variables
    protected MapViewModel2 mModel;

    public abstract void setNavModel(MapViewModel2 NavModel);

    protected BaseFabMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
        FloatingActionButton fabOne,
        FloatingActionButton fabTwo,
        FloatingActionButton fabThree,
        FloatingActionButton fabFour,
        FloatingActionButton fabFive,
        FloatingActionButton fabSix
        ) {
        // Runs before the field assignments, as Java requires the superclass constructor call
        // first.
        super(_bindingComponent, _root, _localFieldCount);
        this.fabOne = fabOne;
        this.fabTwo = fabTwo;
        this.fabThree = fabThree;
        this.fabFour = fabFour;
        this.fabFive = fabFive;
        this.fabSix = fabSix;
    }

}
