/*
 * Abstract binding base for a screen holding an included map screen binding, a floating action
 * button, a spinner and a seek bar, tied to three models: ChartSettingsViewModel,
 * PlaybackViewModel and NavSettings. The constructor only stores the views, and the three abstract
 * setters are the route by which the models reach the protected slots, which start as null.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;

import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.ChartSettingsViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.PlaybackViewModel;

public abstract class SeekBarSpinnerBinding extends ViewDataBinding {
  public final agi.framework.views.fab.FloatingActionButton fab;
  public final Spinner spinner;
  public final AppCompatSeekBar seekBar;

  protected ChartSettingsViewModel mViewModel;
  protected PlaybackViewModel mSecondViewModel;
  protected NavSettings mThirdViewModel;

  public final MapScreenBinding mapScreen;

  /**
   * mapScreen comes first in the parameter list even though its field is declared after the model
   * slots, so callers pass it before fab, spinner and seekBar.
   */
  protected SeekBarSpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MapScreenBinding mapScreen, FloatingActionButton fab, Spinner spinner,
      AppCompatSeekBar seekBar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.mapScreen = mapScreen;
    this.fab = fab;
    this.spinner = spinner;
    this.seekBar = seekBar;
  }

  public abstract void setViewModel(ChartSettingsViewModel viewModel);

  public abstract void setSecondViewModel(PlaybackViewModel secondViewModel);

  public abstract void setThirdViewModel(NavSettings thirdViewModel);
}
