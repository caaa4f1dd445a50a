/*
 * Holds the TextViews of a point-details layout as public final fields and leaves storing and
 * observing the view model to a subclass. A concrete binding looks the views up, passes them in
 * constructor parameter order, and implements setViewModel, which writes the protected viewModel
 * field that its executeBindings reads. Each field is assigned once in the constructor and never
 * changes afterwards.
 */
package app.binding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ResistivityViewModel;

/**
 * Base binding for the details of one pseudo-section point: the labels and values of apparent
 * resistivity, V/I, voltage, current, error, command and channel, filled from a ResistivityViewModel.
 */
public abstract class OhmsLawBindingBase extends ViewDataBinding {
  /**
   * Fields are filled purely by parameter position, and every parameter has the same TextView
   * type, so a subclass that passes views in the wrong order compiles but puts them in the wrong
   * fields.
   */
  public final TextView equalsAppRes;
  public final TextView equalsChannel;
  public final TextView equalsCommand;
  public final TextView equalsCurrent;
  public final TextView equalsPercentError;
  public final TextView equalsVOverI;
  public final TextView equalsVoltage;
  public final TextView labelAppRes;
  public final TextView labelChannel;
  public final TextView labelCommand;
  public final TextView labelCurrent;
  public final TextView labelPercentError;
  public final TextView labelVOverI;
  public final TextView labelVoltage;
  public final TextView unitLabelView;
  public final TextView unitsCurrent;
  public final TextView unitsVOverI;
  public final TextView unitsVoltage;
  /**
   * In PseudoPointDetailsViewBindingImpl these seven views and unitLabelView receive text from the
   * view model, while the label, equals and units fields are only exposed.
   */
  public final TextView resistivityView;
  public final TextView conductivityView;
  public final TextView percentView;
  public final TextView resistanceView;
  public final TextView descriptionView;
  public final TextView spacingRatioView;
  public final TextView rawView;

  /**
   * Written by the subclass setViewModel and may be null, in which case
   * PseudoPointDetailsViewBindingImpl sets null text on its bound views.
   */
  protected ResistivityViewModel viewModel;

  protected OhmsLawBindingBase(Object _bindingComponent, View _root, int _localFieldCount,
      TextView equalsAppRes,
      TextView equalsChannel,
      TextView equalsCommand,
      TextView equalsCurrent,
      TextView equalsPercentError,
      TextView equalsVOverI,
      TextView equalsVoltage,
      TextView labelAppRes,
      TextView labelChannel,
      TextView labelCommand,
      TextView labelCurrent,
      TextView labelPercentError,
      TextView labelVOverI,
      TextView labelVoltage,
      TextView unitLabelView,
      TextView unitsCurrent,
      TextView unitsVOverI,
      TextView unitsVoltage,
      TextView resistivityView,
      TextView conductivityView,
      TextView percentView,
      TextView resistanceView,
      TextView descriptionView,
      TextView spacingRatioView,
      TextView rawView) {
    // _localFieldCount is the number of observable slots the base class tracks;
    // PseudoPointDetailsViewBindingImpl passes 1 so that slot 0 holds the view model.
    super(_bindingComponent, _root, _localFieldCount);
    this.equalsAppRes = equalsAppRes;
    this.equalsChannel = equalsChannel;
    this.equalsCommand = equalsCommand;
    this.equalsCurrent = equalsCurrent;
    this.equalsPercentError = equalsPercentError;
    this.equalsVOverI = equalsVOverI;
    this.equalsVoltage = equalsVoltage;
    this.labelAppRes = labelAppRes;
    this.labelChannel = labelChannel;
    this.labelCommand = labelCommand;
    this.labelCurrent = labelCurrent;
    this.labelPercentError = labelPercentError;
    this.labelVOverI = labelVOverI;
    this.labelVoltage = labelVoltage;
    this.unitLabelView = unitLabelView;
    this.unitsCurrent = unitsCurrent;
    this.unitsVOverI = unitsVOverI;
    this.unitsVoltage = unitsVoltage;
    this.resistivityView = resistivityView;
    this.conductivityView = conductivityView;
    this.percentView = percentView;
    this.resistanceView = resistanceView;
    this.descriptionView = descriptionView;
    this.spacingRatioView = spacingRatioView;
    this.rawView = rawView;
  }

  /**
   * The shown implementation registers the model in slot 0, stores it in viewModel, marks it dirty
   * and requests a rebind; a null argument clears the registration.
   */
  public abstract void setViewModel(ResistivityViewModel viewModel);
}
