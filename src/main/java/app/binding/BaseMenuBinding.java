/*
 * Keeps final references to twenty menu buttons, each set once by the protected constructor, plus
 * two model fields that subclasses fill through the abstract setters. A concrete binding passes
 * each button from the inflated layout into the constructor in parameter order.
 */
package app.binding;

import android.view.View;
import android.widget.Button;

import androidx.databinding.ViewDataBinding;

import app.viewmodel.ConnectionViewModel;
import app.viewmodel.PlaybackViewModel;

/**
 * Base binding for the home screen's button menu. The concrete binding hands over the buttons and
 * shows or hides them from the connection and playback models.
 */
public abstract class BaseMenuBinding extends ViewDataBinding {
  public final Button calibrateMap;
  public final Button contact;
  public final Button createCommands;
  public final Button editText;
  public final Button filemanager;
  public final Button firstButton;
  public final Button gpsDiagnosticsButton;
  public final Button ioTest;
  public final Button pseudo;
  public final Button secondButton;
  public final Button retrieveData;
  public final Button settings;
  public final Button surveyButton;
  public final Button smazFuButton;
  public final Button surveyPlannerButton;
  public final Button thirdButton;
  public final Button unregister;
  public final Button versionCheck;
  public final Button viewSTG;
  public final Button wifiButton;

  /**
   * Null until a subclass assigns it, normally through setMenuModel; protected so the subclass's
   * binding pass can read it.
   */
  protected ConnectionViewModel mMenuModel;
  protected PlaybackViewModel mSurveyModel;

  /**
   * All twenty parameters are Buttons, so two swapped arguments in a subclass call still compile
   * but attach the wrong view to a field; argument order must follow the field names.
   */
  protected BaseMenuBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button calibrateMap,
      Button contact,
      Button createCommands,
      Button editText,
      Button filemanager,
      Button firstButton,
      Button gpsDiagnosticsButton,
      Button ioTest,
      Button pseudo,
      Button secondButton,
      Button retrieveData,
      Button settings,
      Button surveyButton,
      Button smazFuButton,
      Button surveyPlannerButton,
      Button thirdButton,
      Button unregister,
      Button versionCheck,
      Button viewSTG,
      Button wifiButton) {
    // _localFieldCount is the number of observable slots the subclass later fills through
    // updateRegistration.
    super(_bindingComponent, _root, _localFieldCount);
    this.calibrateMap = calibrateMap;
    this.contact = contact;
    this.createCommands = createCommands;
    this.editText = editText;
    this.filemanager = filemanager;
    this.firstButton = firstButton;
    this.gpsDiagnosticsButton = gpsDiagnosticsButton;
    this.ioTest = ioTest;
    this.pseudo = pseudo;
    this.secondButton = secondButton;
    this.retrieveData = retrieveData;
    this.settings = settings;
    this.surveyButton = surveyButton;
    this.smazFuButton = smazFuButton;
    this.surveyPlannerButton = surveyPlannerButton;
    this.thirdButton = thirdButton;
    this.unregister = unregister;
    this.versionCheck = versionCheck;
    this.viewSTG = viewSTG;
    this.wifiButton = wifiButton;
  }

  /**
   * Abstract so each concrete binding can register the model and set its own dirty bits, as the
   * setters in the other bindings do.
   */
  public abstract void setMenuModel(ConnectionViewModel menuModel);

  public abstract void setSurveyModel(PlaybackViewModel surveyModel);
}
