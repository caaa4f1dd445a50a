/*
 * Exposes three views: a background, its enclosing RelativeLayout and the curves view. It also
 * holds two bindable variables, a DeviceSession and a ConnectionViewModel, each supplied through
 * its own abstract setter. A concrete subclass implements those setters.
 */
package app.binding;

import agi.app.IPCurvesBackground;
import agi.app.RealTimeIPCurves;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class IPCurvesBinding extends ViewDataBinding {
  @NonNull
  public final IPCurvesBackground background;

  @NonNull
  public final RelativeLayout layout;

  @NonNull
  public final RealTimeIPCurves curves;

  @Bindable
  protected DeviceSession mSession;

  @Bindable
  protected ConnectionViewModel mConnectionModel;

  protected IPCurvesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      IPCurvesBackground background, RelativeLayout layout, RealTimeIPCurves curves) {
    // The views are stored in final fields, so they cannot be swapped after construction.
    super(_bindingComponent, _root, _localFieldCount);
    this.background = background;
    this.layout = layout;
    this.curves = curves;
  }

  public abstract void setSession(@Nullable DeviceSession session);

  public abstract void setConnectionModel(@Nullable ConnectionViewModel connectionModel);
}
