/*
 * Binds a survey screen's title, an item list held as the nested PanelBinding2, and an add button,
 * and a subclass implements setSurvey to store and apply the presenter.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

public abstract class SurveyBaseBinding extends ViewDataBinding {
  public final TextView title;
  public final PanelBinding2 itemsList;
  public final FloatingActionButton addButton;
  /**
   * Stays null until a subclass implementation of setSurvey assigns it.
   */
  protected SurveyPresenter survey;

  protected SurveyBaseBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView title, PanelBinding2 itemsList, FloatingActionButton addButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.title = title;
    this.itemsList = itemsList;
    this.addButton = addButton;
  }

  public abstract void setSurvey(SurveyPresenter survey);
}
