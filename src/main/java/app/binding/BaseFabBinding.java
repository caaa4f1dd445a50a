package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.MapViewModel;

/**
 * Base binding for a toolbar with one floating action button whose click goes to the map model.
 */
public abstract class BaseFabBinding extends ViewDataBinding {
  public final FloatingActionButton fabButton;

  protected MapViewModel mModel;

  protected BaseFabBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fabButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.fabButton = fabButton;
  }
}
