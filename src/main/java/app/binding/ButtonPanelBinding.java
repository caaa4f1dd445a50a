/*
 * Abstract binding base for a layout with four buttons driven by one ConnectionViewModel: the
 * constructor only stores the four Button views, and the abstract setViewModel is the route by
 * which a model reaches the protected mViewModel slot.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;

public abstract class ButtonPanelBinding extends ViewDataBinding {
  public final Button buttonOne;
  public final Button buttonTwo;
  public final Button buttonThree;
  public final Button buttonFour;

  protected ConnectionViewModel mViewModel;

  protected ButtonPanelBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonOne, Button buttonTwo, Button buttonThree, Button buttonFour) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonTwo = buttonTwo;
    this.buttonThree = buttonThree;
    this.buttonFour = buttonFour;
  }

  public abstract void setViewModel(ConnectionViewModel viewModel);
}
