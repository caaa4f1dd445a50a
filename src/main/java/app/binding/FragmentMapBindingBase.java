/*
 * Holds typed references to the views of a map screen layout, two of them nested bindings
 * (mapBinding and footerBinding), so callers reach controls such as the zoom buttons, playback
 * seek bar and speed spinner without view lookups. The ViewDataBinding base is built first from
 * the root view. The public fields are then fixed for the binding's lifetime. Four abstract
 * setters accept the view models, and a subclass stores each in its protected field and decides
 * how it drives the views.
 */
package app.binding;

import agi.framework.models.geo.LocationHistoryView;
import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.MapViewModel;
import app.viewmodel.NavSettings;
import app.viewmodel.MapViewModel2;
import app.viewmodel.PlaybackViewModel;

public abstract class FragmentMapBindingBase extends ViewDataBinding {
  public final FloatingActionButton zoomInButton;
  public final FloatingActionButton zoomOutButton;
  public final FloatingActionButton myLocationButton;
  public final TextView statusText;
  public final TextView hintText;
  public final TextView detailText;
  public final FloatingActionButton mapLayersButton;
  public final RelativeLayout mapRoot;
  public final LocationHistoryView locationHistory;
  public final RootLayoutBinding mapBinding;
  public final FloatingActionButton fabMain;
  public final FloatingActionMenu fabMenu;
  public final FloatingActionButton fabSecondary;
  public final Spinner speedSpinner;
  public final ProgressBar progressBar;
  public final AppCompatSeekBar seekBar;
  public final TextView speedLabel;
  public final FloatingActionButton fabFooter;
  public final BaseFabMenuBinding footerBinding;
  /**
   * Only subclass implementations of the setters below fill these fields, and until then each one
   * is null.
   */
  protected MapViewModel2 layerModelHolder;
  protected MapViewModel mapViewModel;
  protected NavSettings navSettings;
  protected PlaybackViewModel playbackModel;

  protected FragmentMapBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton zoomInButton, FloatingActionButton zoomOutButton,
      FloatingActionButton myLocationButton, TextView statusText, TextView hintText,
      TextView detailText, FloatingActionButton mapLayersButton, RelativeLayout mapRoot,
      LocationHistoryView locationHistory, RootLayoutBinding mapBinding, FloatingActionButton fabMain,
      FloatingActionMenu fabMenu, FloatingActionButton fabSecondary, Spinner speedSpinner,
      ProgressBar progressBar, AppCompatSeekBar seekBar, TextView speedLabel,
      FloatingActionButton fabFooter, BaseFabMenuBinding footerBinding) {
    // The base must be constructed first, and _localFieldCount sizes its table of observed
    // variables, so it has to match how many observable models the subclass registers.
    super(_bindingComponent, _root, _localFieldCount);
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.myLocationButton = myLocationButton;
    this.statusText = statusText;
    this.hintText = hintText;
    this.detailText = detailText;
    this.mapLayersButton = mapLayersButton;
    this.mapRoot = mapRoot;
    this.locationHistory = locationHistory;
    this.mapBinding = mapBinding;
    this.fabMain = fabMain;
    this.fabMenu = fabMenu;
    this.fabSecondary = fabSecondary;
    this.speedSpinner = speedSpinner;
    this.progressBar = progressBar;
    this.seekBar = seekBar;
    this.speedLabel = speedLabel;
    this.fabFooter = fabFooter;
    this.footerBinding = footerBinding;
  }

  /**
   * Each setter takes one model, and this class declares no binding logic, so null handling and
   * rebinding are left to the implementation.
   */
  public abstract void setLayerModel(MapViewModel2 layerModelHolder);

  public abstract void setControlsModel(MapViewModel mapViewModel);

  public abstract void setLocationModel(NavSettings navSettings);

  public abstract void setTrackModel(PlaybackViewModel playbackModel);
}
