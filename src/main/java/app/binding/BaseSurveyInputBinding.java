/*
 * Abstract data-binding base for a survey input layout, holding its text input, progress bar,
 * title and subtitle views and leaving view-model assignment to subclasses.
 */
package app.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

public abstract class BaseSurveyInputBinding extends ViewDataBinding {
  public final EditText inputText;

  public final ProgressBar progressBar;

  public final TextView subtitleView;

  public final TextView titleView;

  /**
   * Protected so concrete subclasses can set and read it; this class never assigns it.
   */
  protected ConnectionViewModel mViewModel;

  protected BaseSurveyInputBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText inputText, ProgressBar progressBar, TextView subtitleView, TextView titleView) {
    // Hands the binding component, root view and local field count to ViewDataBinding before the
    // view fields are stored.
    super(_bindingComponent, _root, _localFieldCount);
    this.inputText = inputText;
    this.progressBar = progressBar;
    this.subtitleView = subtitleView;
    this.titleView = titleView;
  }

  public abstract void setViewModel(ConnectionViewModel viewModel);
}
