/*
 * Holds the views of a floating action menu layout (three action buttons and the menu), which a
 * subclass passes into the constructor. It also carries a SurveyPresenter reference that concrete
 * subclasses store through setFabState.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

public abstract class FabMenuBinding extends ViewDataBinding {

  public final FloatingActionButton addButton;
  public final FloatingActionButton editButton;
  public final FloatingActionButton deleteButton;
  public final FloatingActionMenu fabMenu;

  /**
   * Only a concrete subclass's setFabState assigns this, because the constructor leaves it null.
   */
  protected SurveyPresenter fabState;

  protected FabMenuBinding(Object obj, View root, int localFieldCount, FloatingActionButton addButton,
                           FloatingActionButton editButton, FloatingActionButton deleteButton,
                           FloatingActionMenu fabMenu) {
      super(obj, root, localFieldCount);
      this.addButton = addButton;
      this.editButton = editButton;
      this.deleteButton = deleteButton;
      this.fabMenu = fabMenu;
  }

  public abstract void setFabState(SurveyPresenter state);
}
