/*
 * Abstract binding that declares five model variables and two included-layout bindings, leaving
 * the concrete subclass to implement each setter.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.GpsLoggerViewModel;
import app.viewmodel.MapViewModel;
import app.viewmodel.MapViewModel2;
import app.viewmodel.NavSettings;
import app.viewmodel.NmeaViewModel;

/**
 * Base binding for the guided navigation screen: the map panel and the steering overlay, two
 * included layouts that receive the screen's models.
 */
public abstract class GuidedNavigationBinding extends ViewDataBinding {
  public final SteeringOverlayBinding steeringOverlay;
  public final FragmentMapBindingBase mapBinding;

  /**
   * Each protected field pairs with a setter below by name, not by type: mLocation is a
   * NavSettings and mFlags a MapViewModel, so match them by name when editing.
   */
  protected GpsLoggerViewModel mStatus;
  protected MapViewModel2 mNavModel;
  protected NmeaViewModel mTrackModel;
  protected NavSettings mLocation;
  protected MapViewModel mFlags;

  protected GuidedNavigationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SteeringOverlayBinding steeringOverlay,
      FragmentMapBindingBase mapBinding) {
    // Calls the ViewDataBinding constructor before keeping the two included bindings, which stay
    // fixed for the binding's life.
    super(_bindingComponent, _root, _localFieldCount);
    this.steeringOverlay = steeringOverlay;
    this.mapBinding = mapBinding;
  }

  public abstract void setStatus(GpsLoggerViewModel status);

  public abstract void setNavModel(MapViewModel2 navModel);

  public abstract void setTrackModel(NmeaViewModel trackModel);

  public abstract void setLocation(NavSettings location);

  public abstract void setFlags(MapViewModel flags);
}
