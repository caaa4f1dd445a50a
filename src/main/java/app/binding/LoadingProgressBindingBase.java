/*
 * Exposes the status text and progress bar of a loading view, and leaves binding a survey
 * presenter to a subclass through setSurvey, which fills the protected survey field.
 */
package app.binding;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.SurveyPresenter;

public abstract class LoadingProgressBindingBase extends ViewDataBinding {
  public final TextView statusText;
  public final ProgressBar progressBar;
  protected SurveyPresenter survey;

  protected LoadingProgressBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView statusText, ProgressBar progressBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.statusText = statusText;
    this.progressBar = progressBar;
  }

  public abstract void setSurvey(SurveyPresenter survey);
}
