/*
 * Holds a real-time pseudo-section plot view, its controls container and the filter-bar binding,
 * all set once by a subclass constructor. Concrete subclasses implement setPlotState and
 * setSectionState to store a DeviceSession and a ConnectionViewModel in the two protected fields.
 */
package app.binding;

import agi.framework.views.RealTimePlotPseudoSectionView;

import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.DeviceSession;

public abstract class PlotSectionBase extends ViewDataBinding {

  public final RealTimePlotPseudoSectionView pseudoSection;

  public final LinearLayout controlsLayout;

  /**
   * This is a nested binding for the controls layout rather than a view.
   */
  public final FilterBarBinding controls;

  protected DeviceSession plotState;

  protected ConnectionViewModel sectionState;

  protected PlotSectionBase(Object obj, View root, int localFieldCount,
                            RealTimePlotPseudoSectionView pseudoSection, LinearLayout controlsLayout,
                            FilterBarBinding controls) {
    super(obj, root, localFieldCount);
    this.pseudoSection = pseudoSection;
    this.controlsLayout = controlsLayout;
    this.controls = controls;
  }

  public abstract void setSectionState(ConnectionViewModel state);

  public abstract void setPlotState(DeviceSession state);
}
