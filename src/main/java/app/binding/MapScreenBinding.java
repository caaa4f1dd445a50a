/*
 * Gives typed access to the views of a marine map screen: a chart with its legend, gradient scale
 * and plotter, a water view with its own container and button, and labels for temperature, depth,
 * gradient, axis, scale and range. The constructor passes the root view and the
 * observable-variable count to ViewDataBinding first, then fixes each view reference for the
 * binding's lifetime. Two abstract setters take the navigation settings and chart settings models,
 * which a subclass stores in the protected fields and uses to update these views.
 */
package app.binding;

import agi.app.GradientScaleDrawer;
import agi.app.MarinePlotter;
import agi.app.MarineWaterView;
import agi.framework.views.MarineChart;
import agi.framework.views.MarineChartLegend;
import agi.framework.views.fab.FloatingActionButton;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.NavSettings;
import app.viewmodel.ChartSettingsViewModel;

public abstract class MapScreenBinding extends ViewDataBinding {
  public final FloatingActionButton fab;
  public final RelativeLayout mapLayout;
  public final TextView tempLabel;
  public final TextView depthLabel;
  public final TextView gradientLabel;
  public final TextView axisLabel;
  public final TextView scaleLabel;
  public final TextView rangeLabel;
  public final LinearLayout chartLayout;
  public final MarineChart marineChart;
  public final MarineChartLegend marineChartLegend;
  public final GradientScaleDrawer gradientScale;
  public final MarinePlotter marinePlotter;
  public final LinearLayout waterLayout;
  public final TextView headerLabel;
  public final TextView footerLabel;
  public final LinearLayout waterContainer;
  public final FloatingActionButton waterFab;
  public final MarineWaterView waterView;
  /**
   * Both fields start null, and only subclass implementations of the setters fill them, since
   * nothing in this class reads them.
   */
  protected NavSettings settingsModel;
  protected ChartSettingsViewModel chartModel;

  protected MapScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FloatingActionButton fab, RelativeLayout mapLayout, TextView tempLabel, TextView depthLabel,
      TextView gradientLabel, TextView axisLabel, TextView scaleLabel, TextView rangeLabel,
      LinearLayout chartLayout, MarineChart marineChart, MarineChartLegend marineChartLegend,
      GradientScaleDrawer gradientScale, MarinePlotter marinePlotter, LinearLayout waterLayout,
      TextView headerLabel, TextView footerLabel, LinearLayout waterContainer,
      FloatingActionButton waterFab, MarineWaterView waterView) {
    // This call must run before any field assignment, as Java requires, and _localFieldCount tells
    // the base how many observable variables to track.
    super(_bindingComponent, _root, _localFieldCount);
    this.fab = fab;
    this.mapLayout = mapLayout;
    this.tempLabel = tempLabel;
    this.depthLabel = depthLabel;
    this.gradientLabel = gradientLabel;
    this.axisLabel = axisLabel;
    this.scaleLabel = scaleLabel;
    this.rangeLabel = rangeLabel;
    this.chartLayout = chartLayout;
    this.marineChart = marineChart;
    this.marineChartLegend = marineChartLegend;
    this.gradientScale = gradientScale;
    this.marinePlotter = marinePlotter;
    this.waterLayout = waterLayout;
    this.headerLabel = headerLabel;
    this.footerLabel = footerLabel;
    this.waterContainer = waterContainer;
    this.waterFab = waterFab;
    this.waterView = waterView;
  }

  /**
   * No null check or rebind happens here, because the implementing class decides both.
   */
  public abstract void setSettingsModel(NavSettings settingsModel);

  public abstract void setChartModel(ChartSettingsViewModel chartModel);
}
