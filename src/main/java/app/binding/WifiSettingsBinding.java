/*
 * Holds a settings layout's included NMEA panel binding, a button, a status text and a switch,
 * which a subclass constructor passes in. Concrete subclasses store an NmeaViewModel and a
 * GpsLoggerViewModel through setListState and setFirmwareState.
 */
package app.binding;

import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.NmeaViewModel;

public abstract class WifiSettingsBinding extends ViewDataBinding {

  /**
   * This is a nested binding for an included layout rather than a view.
   */
  public final NmeaPanelBinding actions;
  public final Button button;
  public final TextView statusText;
  public final Switch toggle;

  protected NmeaViewModel vmListState;
  protected GpsLoggerViewModel vmFirmwareState;

  protected WifiSettingsBinding(Object obj, View root, int localFieldCount,
                                NmeaPanelBinding actions, Button button, TextView statusText,
                                Switch toggle) {
      super(obj, root, localFieldCount);
      this.actions = actions;
      this.button = button;
      this.statusText = statusText;
      this.toggle = toggle;
  }

  public abstract void setListState(NmeaViewModel state);

  public abstract void setFirmwareState(GpsLoggerViewModel state);
}
