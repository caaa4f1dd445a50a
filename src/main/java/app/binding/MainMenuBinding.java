/*
 * Gathers the views of a map screen into final fields of one AndroidX data binding: floating
 * action menus and buttons, a progress bar, text views, a gesture overlay and the map container,
 * plus three nested bindings. Two bindable variables, a SurveyPresenter and a MapViewModel2, are
 * supplied through abstract setters that a concrete subclass implements. No view lookup happens
 * here; every reference comes in through the constructor and stays fixed for the binding's
 * lifetime.
 */
package app.binding;

import agi.framework.views.fab.FloatingActionButton;
import agi.framework.views.fab.FloatingActionMenu;

import android.gesture.GestureOverlayView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import app.viewmodel.MapViewModel2;
import app.viewmodel.SurveyPresenter;

public abstract class MainMenuBinding extends ViewDataBinding {
  @NonNull
  public final FloatingActionButton addSegmentMultiButton;

  @NonNull
  public final FloatingActionButton addSegmentSingleButton;

  @NonNull
  public final FloatingActionButton calcListOrderButton;

  @NonNull
  public final FloatingActionButton calcShortestButton;

  @NonNull
  public final FloatingActionButton calcShortestDistancesButton;

  @NonNull
  public final FloatingActionButton deleteAllButton;

  @NonNull
  public final FloatingActionButton deleteItemsButton;

  @NonNull
  public final FloatingActionButton deleteRoutesButton;

  /**
   * This class does not record which button sits in which of the four FloatingActionMenu fields.
   */
  @NonNull
  public final FloatingActionMenu actionMenu;

  @NonNull
  public final FloatingActionMenu editMenu;

  @NonNull
  public final FloatingActionMenu measureMenu;

  @NonNull
  public final FloatingActionMenu routeMenu;

  @NonNull
  public final FloatingActionButton myLocationButton;

  @NonNull
  public final FloatingActionButton layersButton;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final FloatingActionButton selectAllButton;

  @NonNull
  public final FloatingActionButton switchTabButton;

  @NonNull
  public final FloatingActionButton toggleLabelsButton;

  @NonNull
  public final FloatingActionButton editItemButton;

  /**
   * footerMenu, mapLayout and fabMenuBinding are typed as other binding classes, so their views
   * are reached through those objects rather than through fields here.
   */
  @NonNull
  public final BaseFabMenuBinding footerMenu;

  @NonNull
  public final GestureOverlayView gestureOverlay;

  @NonNull
  public final RootLayoutBinding mapLayout;

  @NonNull
  public final FabMenuBinding fabMenuBinding;

  /**
   * toolButton is the last constructor argument but is declared among the other fields, so when
   * adding a view, update the field list, the parameter list and the assignments together.
   */
  @NonNull
  public final FloatingActionButton toolButton;

  @NonNull
  public final TextView labelText;

  @NonNull
  public final RelativeLayout mapContainer;

  @NonNull
  public final TextView summaryText;

  /**
   * The bindable fields are protected and meant to be written by the concrete subclass's setters,
   * not by callers directly.
   */
  @Bindable
  protected SurveyPresenter mSurveyPresenter;

  @Bindable
  protected MapViewModel2 mMapViewModel;

  /**
   * Parameter order differs from field order: labelText comes fourth, summaryText eighth and
   * mapLayout near the end. Callers must follow this positional list, because swapping two
   * FloatingActionButton arguments still compiles and binds the wrong button to the field.
   */
  protected MainMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton addSegmentMultiButton, FloatingActionButton addSegmentSingleButton,
      FloatingActionButton calcListOrderButton, TextView labelText,
      FloatingActionButton calcShortestButton, FloatingActionButton calcShortestDistancesButton,
      FloatingActionButton deleteAllButton, TextView summaryText, RelativeLayout mapContainer,
      GestureOverlayView gestureOverlay, FloatingActionButton deleteItemsButton,
      FloatingActionButton deleteRoutesButton, BaseFabMenuBinding footerMenu,
      FloatingActionMenu actionMenu, FloatingActionMenu editMenu, FloatingActionMenu measureMenu,
      FloatingActionMenu routeMenu, FloatingActionButton myLocationButton,
      FloatingActionButton layersButton, ProgressBar progressBar,
      FloatingActionButton selectAllButton, FloatingActionButton switchTabButton,
      FloatingActionButton toggleLabelsButton, FloatingActionButton editItemButton,
      RootLayoutBinding mapLayout, FabMenuBinding fabMenuBinding,
      FloatingActionButton toolButton) {
    // The first three arguments go to ViewDataBinding unchanged before any field is assigned,
    // since Java requires the super call first.
    super(_bindingComponent, _root, _localFieldCount);
    this.addSegmentMultiButton = addSegmentMultiButton;
    this.addSegmentSingleButton = addSegmentSingleButton;
    this.calcListOrderButton = calcListOrderButton;
    this.labelText = labelText;
    this.calcShortestButton = calcShortestButton;
    this.calcShortestDistancesButton = calcShortestDistancesButton;
    this.deleteAllButton = deleteAllButton;
    this.summaryText = summaryText;
    this.mapContainer = mapContainer;
    this.gestureOverlay = gestureOverlay;
    this.deleteItemsButton = deleteItemsButton;
    this.deleteRoutesButton = deleteRoutesButton;
    this.footerMenu = footerMenu;
    this.actionMenu = actionMenu;
    this.editMenu = editMenu;
    this.measureMenu = measureMenu;
    this.routeMenu = routeMenu;
    this.myLocationButton = myLocationButton;
    this.layersButton = layersButton;
    this.progressBar = progressBar;
    this.selectAllButton = selectAllButton;
    this.switchTabButton = switchTabButton;
    this.toggleLabelsButton = toggleLabelsButton;
    this.editItemButton = editItemButton;
    this.mapLayout = mapLayout;
    this.fabMenuBinding = fabMenuBinding;
    this.toolButton = toolButton;
  }

  public abstract void setSurveyPresenter(@Nullable SurveyPresenter surveyPresenter);

  public abstract void setMapViewModel(@Nullable MapViewModel2 mapViewModel);
}
