package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Base binding for the remote control screen, which shows the instrument's display and keypad
 * through the included display layout.
 */
public abstract class ActivityRemoteControlBinding extends ViewDataBinding {
  public final RemoteLayoutBinding display;

  protected ActivityRemoteControlBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RemoteLayoutBinding display) {
    super(_bindingComponent, _root, _localFieldCount);
    this.display = display;
  }
}
