/*
 * Binds a progress dialog's bar, title and message, with setViewModel left to a subclass, and the
 * inflate methods create it from the agi_progress_dialog layout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ProgressViewModel;

import com.agi.app.base.R;

public abstract class ProgressDialogBinding extends ViewDataBinding {
  public final ProgressBar progressBar;
  public final TextView titleText;
  public final TextView messageText;
  protected ProgressViewModel viewModel;

  protected ProgressDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ProgressBar progressBar, TextView titleText, TextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.messageText = messageText;
  }

  public abstract void setViewModel(ProgressViewModel viewModel);

  public static ProgressDialogBinding inflate(LayoutInflater inflater) {
    // Delegates with the library's default binding component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ProgressDialogBinding inflate(LayoutInflater inflater,
      Object component) {
    // Passes a null parent and attachToRoot false, so the view is inflated detached and the caller
    // must place it, for example as a dialog's content view.
    return ViewDataBinding.<ProgressDialogBinding>inflateInternal(inflater, R.layout.agi_progress_dialog, null, false, component);
  }
}
