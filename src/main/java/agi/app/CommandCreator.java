/*
 * Lets the user pick an electrode array type and its limits, generate a command sequence from
 * them, preview it in a plot view with an estimated measurement time, and save it as a ".cmd.txt"
 * file, or instead load an existing command file and preview that. onCreate binds every control
 * and routes clicks and spinner selections back to this activity, where onClick and onItemSelected
 * dispatch on the view id. Pressing start runs startCalculation, which hands work to
 * SimulationTask: buildArray, then CommandFileParser.loadCommandFile, then computeEstimate, then a
 * redraw. Most settings live in public static fields, so any class can reach them through the
 * class rather than an instance. Saving runs buildArray, checks for an existing file of that name,
 * and writes only after a confirmation dialog.
 */
package agi.app;

import com.agi.app.base.R;

import app.instrument.CommandSetB;
import app.instrument.CommandSetC;
import app.instrument.CommandSetD;
import app.logging.Logger;
import text.StringUtils2;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SlidingDrawer;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serves as its own click listener and spinner listener, so each handler below must tell its
 * caller apart by view id.
 */
public class CommandCreator extends Activity implements View.OnClickListener,
    AdapterView.OnItemSelectedListener {
  /**
   * True while the plot shows the TX/RX bar view, false for the pseudosection view; flipped only
   * by the plot toggle button.
   */
  public static boolean txRxView;
  public static boolean symmetricView;
  /**
   * Cleared in onCreate and not read by any method shown here.
   */
  public static boolean multiCycleMode;
  /**
   * Exactly one of these instrument flags is set by the instrument spinner; when saving, the first
   * true flag in the order R8, R6, R4, R2 names the instrument, and R1 is the fallback.
   */
  public static boolean superSting8;
  public static boolean superSting6;
  public static boolean superSting4;
  public static boolean superSting2;
  public static EditText delayInput;
  public static EditText progIdInput;
  public static EditText electrodeCountInput;
  public static EditText maxNInput;
  public static EditText maxDipoleInput;
  public static EditText textSizeInput;
  public static EditText dotSizeInput;
  public static EditText electrodeSizeInput;
  public static EditText cyclesInput;
  TextView symmetricViewText;
  TextView maxNText;
  TextView maxDipText;
  public static EditText cmdsReadingsInput;
  public static EditText approxTimeInput;
  public static Button simulationButton;
  Button saveButton;
  Button handleButton;
  Button textUpButton;
  Button textDownButton;
  Button dotUpButton;
  Button dotDownButton;
  Button electrodeUpButton;
  Button electrodeDownButton;
  Button cyclesUpButton;
  Button cyclesDownButton;
  Button plotToggleButton;
  /**
   * Preview surface; its layoutDone, barLayoutDone and index fields are reset here to force it to
   * redraw from the start.
   */
  public static CommandCreatorPlot plotView;
  ToggleButton symmetricToggle;
  ToggleButton loadCmdToggle;
  CheckBox singleStepBox;
  CheckBox extendedCoverageBox;
  CheckBox includeReverseBox;
  CheckBox createReverseBox;
  CheckBox ipBox;
  Spinner arrayTypeSpinner;
  Spinner measTimesSpinner;
  Spinner instrumentSpinner;
  AlertDialog maxNDialog;
  AlertDialog saveDialog;
  AlertDialog cmdListDialog;
  /**
   * Shown by SimulationTask.onPreExecute and dismissed in onPostExecute.
   */
  public static ProgressDialog progressDialog;
  SlidingDrawer drawer;
  View sliderView;
  InputMethodManager inputMethods;
  /**
   * Set in onCreate so the background task and dialog callbacks can reach the live activity for
   * UI-thread posts and strings.
   */
  public static CommandCreator activeInstance;
  /**
   * The base name picked from the load list, or the typed name with ".cmd.txt" appended when
   * saving; null after a reset.
   */
  public static String cmdFileName;
  /**
   * Short label set by buildArray and shown in the save confirmation; types outside 0..5 leave it
   * unchanged.
   */
  public static String electrodeArrayName;
  public static String instrumentName;
  public static boolean superSting1;
  /**
   * 0..5 follow the array-type spinner positions; 6 marks loaded-file mode, in which buildArray
   * and startCalculation do nothing.
   */
  public static int arrayType;
  /**
   * Playback delay read from the delay field by readDelayInput; cleared when a file is loaded.
   */
  public static int delay;
  public static int electrodeCount;
  /**
   * Set from the measurement-time spinner; the mapping depends on whether the list has 7 or 5
   * entries.
   */
  public static int measTimeMs;
  /**
   * 2 when IP is checked, else 0; added to the base multiplier 4 in the time estimate.
   */
  public static int ipFactor;
  /**
   * Number of commands counted by the last computeEstimate; it stays 0 until then, so earlier
   * spinner changes estimate 0 minutes.
   */
  public static int measCount;
  public static int cycles;
  public static double estimatedMinutes;
  /**
   * 0 means the drawer is closed and 1 open; kept in step by the drawer listeners and the places
   * that open or close it.
   */
  public static int drawerState;
  /**
   * Set per instrument (8, 6, 4, 2, or 8 for R1) and not read by the code shown here.
   */
  public static int maxElectrodesForIp;
  /**
   * 0 until the user accepts the Dip-Dip max-N warning, then 2; it drops back to 0 once a run uses
   * max N of 8 or less.
   */
  public static int maxNConfirmed;
  public static int dotSize;
  public static int electrodeSize;
  public static int textSize;
  /**
   * startCalculation sets these to 1 and electrodeCount, the inclusive range handed to the
   * sequence builders.
   */
  public static int electrodeStart;
  public static int electrodeEnd;
  /**
   * Frame and result counts from CommandFileParser, shown as "total/completed".
   */
  public static int totalCmds;
  public static int completedCmds;
  /**
   * 1 when idle, showing the start label; 0 while a run is active, showing the stop label. The
   * start button toggles between the two.
   */
  public static int idleState;
  /**
   * File names returned by FileManager.listCmdFiles for the load dialog; the item index selects
   * from this array.
   */
  public static String[] cmdFileNames;
  public static List<String> cmdFileList;
  public static boolean singleStep;
  public static boolean extendedCoverage;
  public static boolean includeReverse;
  public static boolean createReverse;
  /**
   * Set once a command file has loaded; onPostExecute shows the save button only when it is true.
   */
  public static boolean resultsReady;
  /**
   * Set when readDelayInput takes a delay; cleared by single-step, stop, a file load and switching
   * back from TX/RX.
   */
  public static boolean delayApplied;
  /**
   * Set before the load dialog is dismissed, so the dismiss listener can tell a pick from a
   * cancel.
   */
  public static boolean cmdFileChosen;
  /**
   * Labels for the measurement-time spinner: 7 entries normally, 5 when IP is checked.
   * onItemSelected tells the two lists apart by this count.
   */
  static final String [] ipValues = {"0.2", "0.4", "0.8", "1.2", "3.6", "7.2", "14.4"};
  static final String [] ipValuesFast = {"0.5", "1.0", "2.0", "4.0", "8.0"};

  @Override
  public void onClick(View v) {
    Logger.trace();
    // Cases that end in break fall through to the shared plotView.invalidate() at the bottom;
    // cases that return skip that redraw.
    switch (v.getId()) {
    case R.id.extended_coverage:
      extendedCoverage = extendedCoverageBox.isChecked();
      return;
    // Include-reverse and create-reverse exclude each other: checking one unchecks the other and
    // clears its flag.
    case R.id.include_reverse_array:
      if (includeReverseBox.isChecked()) {
        includeReverse = true;
        createReverseBox.setChecked(false);
        createReverse = false;
      } else {
        includeReverse = false;
      }
      return;
    case R.id.create_reverse_array:
      if (createReverseBox.isChecked()) {
        createReverse = true;
        includeReverseBox.setChecked(false);
        includeReverse = false;
      } else {
        createReverse = false;
      }
      return;
    case R.id.single_step:
      // Entering single-step drops any applied delay; readDelayInput will not take a new one while
      // single-step is on.
      if (singleStepBox.isChecked()) {
        singleStep = true;
        delayApplied = false;
      } else {
        singleStep = false;
      }
      return;
    case R.id.ip:
    {
    	String[] selections;
    	// Swaps the spinner's list. IP on gives the 5-entry list and sets cycles to 2, IP off
    	// gives the 7-entry list; onItemSelected reads the list size to map positions to
    	// milliseconds.
    	if(ipBox.isChecked()) {
    		selections = ipValuesFast;
    		cyclesInput.setText("2");
    	} else {
    		selections = ipValues;
    	}
    	ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, 
	                android.R.layout.simple_spinner_item, selections);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        measTimesSpinner.setAdapter(adapter);
    }	
    return;
    case R.id.load_cmd_file:
      Logger.debug("CommandCreator.onClick(): R.id.load_cmd_file, ProgID: %s", cmdFileName);
      // Checking the toggle hides the generation controls and sets arrayType 6, so the normal
      // builders are bypassed while a file is previewed.
      if (loadCmdToggle.isChecked()) {
        extendedCoverageBox.setVisibility(View.INVISIBLE);
        includeReverseBox.setVisibility(View.INVISIBLE);
        maxNInput.setVisibility(View.INVISIBLE);
        maxDipoleInput.setVisibility(View.INVISIBLE);
        electrodeCountInput.setVisibility(View.INVISIBLE);
        createReverseBox.setVisibility(View.INVISIBLE);
        resultsReady = false;

        singleStep = false;
        delay = 0;
        delayApplied = false;
        plotView.invalidate();
        arrayType = 6;
        // Copies the names into a mutable list as well as keeping the array the dialog indexes
        // into.
        cmdFileNames = FileManager.listCmdFiles();
        cmdFileList = new ArrayList<String>();
        cmdFileList.addAll(Arrays.asList(cmdFileNames));
        if (cmdFileNames.length > 0) {
          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle(getString(R.string.selectCmdFile)).setItems(cmdFileNames,
              new android.content.DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int item) {
                  Logger.debug("CmdFileList.onItemSelected(): %s", cmdFileNames[item]);
                  cmdFileChosen = true;
                  progIdInput.setText(cmdFileNames[item]);
                  cmdFileName = cmdFileNames[item];
                  saveButton.setActivated(false);
                  saveButton.setClickable(false);
                  cmdListDialog.dismiss();
                  activeInstance.onClick(findViewById(R.id.start_simulation));
                }
              });
          builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
              Logger.debug("CmdFileList.onDismiss()");
              if (!cmdFileChosen) {
                resetCmdFileSelection();
              }
            }
          });
          cmdListDialog = builder.create();
          cmdListDialog.show();
          // Returns early so the reset below does not undo the open dialog's state.
          return;
        } else {
          Toast.makeText(CommandCreator.this, getString(R.string.cmdFileNotAvail), Toast.LENGTH_LONG).show();
        }
      }

      // Reached when the toggle was unchecked or no files exist; the reset also unchecks the
      // toggle.
      resetCmdFileSelection();
      return;
    case R.id.start_simulation:
      // Idle press: flips to running and relabels the button. Running press (the else branch):
      // stops, cancels any animation timer and re-enables saving.
      if (idleState == 1) {
        idleState = 0;
        simulationButton.setText(getString(R.string.stop_simulation));
        if (loadCmdToggle.isChecked()) {
          // In loaded-file mode each start press toggles the drawer rather than always closing it.
          if (drawerState == 1) {
            drawer.close();
            drawerState = 0;
          } else if (drawerState == 0) {
            drawer.open();
            drawerState = 1;
          }
          clearControlFocus();
          inputMethods.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
          readDelayInput();
          // Only the loaded-file state is previewed here; any other type returns while the button
          // still says stop.
          if (arrayType != 6) {
            return;
          }
          // A true result from loadCommandFile returns before results are marked ready or the
          // estimate is computed.
          if (!plotView.layoutDone) {
            if (CommandFileParser.loadCommandFile()) {
              return;
            }
            resultsReady = true;
            saveButton.setVisibility(View.VISIBLE);
            plotView.layoutDone = false;
            plotView.circleIndex = 0;
            plotView.barIndex = 0;
            computeEstimate();
          }
          // Breaks so the shared invalidate redraws the freshly loaded commands.
          break;
        } else {
          // Wenner (type 1) needs no max-N value and Pole-Pole (type 4) no max dipole. Every other
          // type needs electrode count, max N and max dipole.
          if (StringUtils2.isNotEmpty(electrodeCountInput.getText()) && (arrayType == 1 || StringUtils2.isNotEmpty(maxNInput.getText()))
              && (arrayType == 4 || StringUtils2.isNotEmpty(maxDipoleInput.getText()))) {
            CommandSetC.finished = false;
            if (arrayType == 2) {
              // For Dip-Dip, a max N above 8 asks for confirmation once. For example, max N 10
              // shows the dialog; after Yes, maxNConfirmed is 2, so later runs with 10 skip it.
              if (Integer.parseInt(maxNInput.getText().toString()) > 8 && maxNConfirmed == 0) {
                maxNDialog = new AlertDialog.Builder(this).create();
                maxNDialog.setIcon(R.drawable.ic_dialog_info);
                maxNDialog.setTitle(getString(R.string.max_n_alert_title));
                maxNDialog.setMessage(getString(R.string.max_n_alert_message));
                maxNDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface message, int which) {
                        maxNDialog.dismiss();
                        maxNConfirmed = 2;
                        startCalculation();
                      }
                    });
                maxNDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
                    new DialogInterface.OnClickListener() {
                      @Override
                      public void onClick(DialogInterface message, int which) {
                        // Declining returns to idle without calculating.
                        maxNDialog.dismiss();
                        idleState = 1;
                        simulationButton.setText(getString(R.string.start_simulation));
                      }
                    });
                maxNDialog.show();
                return;
              }
              // A later run with max N of 8 or less re-arms the warning for the next large value.
              if (Integer.parseInt(maxNInput.getText().toString()) <= 8 && maxNConfirmed == 2) {
                maxNConfirmed = 0;
              }
            }
            startCalculation();
          } else {
            // A missing required field puts the button back to idle with no message.
            idleState = 1;
            simulationButton.setText(getString(R.string.start_simulation));
          }
        }
      } else {
        idleState = 1;
        simulationButton.setText(getString(R.string.start_simulation));
        saveButton.setActivated(true);
        saveButton.setClickable(true);
        createReverseBox.setVisibility(View.VISIBLE);
        resultsReady = false;
        cmdFileChosen = false;
        delayApplied = false;
        // The timer is cancelled only when the plot reports it running, then both layout flags are
        // cleared so the next start recomputes.
        if (plotView.timerRunning) {
          plotView.animationTimer.cancel();
        }
        plotView.layoutDone = false;
        plotView.timerRunning = false;
        saveButton.setVisibility(View.INVISIBLE);
      }
      // Start and stop both end here without the shared redraw; redraws come from the task, the
      // loaded-file break above, or later events.
      return;
    case R.id.symmetric_toggle:
      symmetricView = symmetricToggle.isChecked();
      // Clearing both layout flags and the bar list makes the plot rebuild its layout for the new
      // symmetric setting.
      plotView.layoutDone = false;
      plotView.barLayoutDone = false;
      plotView.barList = new ArrayList<>();
      return;
    case R.id.save_cmd_file:
      // An empty name field blocks saving behind an information dialog.
      if (progIdInput.getText().toString().compareTo("") == 0) {
        saveDialog = new AlertDialog.Builder(this).create();
        saveDialog.setIcon(R.drawable.ic_dialog_info);
        saveDialog.setTitle(getString(R.string.cmdFileNameMissing_alert));
        saveDialog.setMessage(getString(R.string.cmdFileNameMissing_message));
        saveDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok),
            new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface message, int which) {
                saveDialog.dismiss();
              }
            });
        saveDialog.show();
      } else {
        // The typed name gets ".cmd.txt" appended, so typing "line1" looks for and writes
        // "line1.cmd.txt".
        cmdFileName = progIdInput.getText().toString().concat(".cmd.txt");
        boolean isExists = false;
        // The exact-match scan below reads FileManager.cmdFileList after this call.
        FileManager.performAction(0, 3, cmdFileName);
        for (int i = 0; i < FileManager.cmdFileList.size(); i++) {
          if (FileManager.cmdFileList.get(i).equals(cmdFileName)) {
            isExists = true;
            break;
          }
        }
        
        instrumentName = superSting8 ? "SuperStingR8" : superSting6 ? "SuperStingR6" 
        		: superSting4 ? "SuperStingR4" : superSting2 ? "SuperStingR2" : "SuperStingR1";
        // Rebuilds the sequence from the current fields before any dialog, so the confirmation
        // shows the array label this save will use.
        buildArray(arrayType);
        // An existing name needs an explicit Yes before the normal save confirmation; No just
        // closes the dialog.
        if (isExists) {
          AlertDialog replaceDialog = new AlertDialog.Builder(this).create();
          replaceDialog.setIcon(R.drawable.ic_dialog_info);
          replaceDialog.setTitle(getString(R.string.information));
          replaceDialog.setMessage(cmdFileName + " already exists.\r\nDo you want to replace it?");
          replaceDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.yes),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface message, int which) {
                  confirmOverwrite(replaceDialog, message, which);
                }
              });
          replaceDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.no),
              new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface message, int which) {
                  closeDialog(replaceDialog, message, which);
                }
              });
          replaceDialog.show();
        } else {
          showSaveConfirmation();
        }
      }
      return;
    case R.id.text_up:
      // Text size stays within 1..99 and is stored under both "TextSize" and "cmd_text"; at a
      // limit the case returns without redrawing.
      if (textSize < 99) {
        textSize += 1;
        Registration.preferencesEditor.putInt("TextSize", textSize);
        Registration.preferencesEditor.commit();
        textSizeInput.setText(String.valueOf(textSize));
        Registration.preferencesEditor.putInt("cmd_text", textSize);
        Registration.preferencesEditor.commit();
        plotView.textSize = textSize;
      } else {
        return;
      }
      break;
    case R.id.text_down:
      if (textSize > 1) {
        textSize -= 1;
        Registration.preferencesEditor.putInt("TextSize", textSize);
        Registration.preferencesEditor.commit();
        textSizeInput.setText(String.valueOf(textSize));
        Registration.preferencesEditor.putInt("cmd_text", textSize);
        Registration.preferencesEditor.commit();
        plotView.textSize = textSize;
      } else {
        return;
      }
      break;
    case R.id.dot_up:
      // The displayed dot size (1..40, key "DotSize") and "cmd_dot" (default 6), which sets the
      // plot's dot radius, are stepped separately from their own stored values. For example, 10
      // and 6 become 11 and 7.
      if (dotSize < 40) {
        dotSize += 1;
        Registration.preferencesEditor.putInt("DotSize", dotSize);
        Registration.preferencesEditor.commit();
        dotSizeInput.setText(String.valueOf(dotSize));
        Registration.preferencesEditor.putInt("cmd_dot",
            Registration.preferences.getInt("cmd_dot", 6) + 1);
        Registration.preferencesEditor.commit();
        plotView.dotRadius = Registration.preferences.getInt("cmd_dot", 6);
      } else {
        return;
      }
      break;
    case R.id.dot_down:
      if (dotSize > 1) {
        dotSize -= 1;
        Registration.preferencesEditor.putInt("DotSize", dotSize);
        Registration.preferencesEditor.commit();
        dotSizeInput.setText(String.valueOf(dotSize));
        Registration.preferencesEditor.putInt("cmd_dot",
            Registration.preferences.getInt("cmd_dot", 6) - 1);
        Registration.preferencesEditor.commit();
        plotView.dotRadius = Registration.preferences.getInt("cmd_dot", 6);

      } else {
        return;
      }
      break;
    case R.id.electrode_up:
      // Same pattern as the dot size: "ElectrodeSize" within 1..20 for the field, and
      // "cmd_electrode" (default 6) for the plot's electrode stroke.
      if (electrodeSize < 20) {
        electrodeSize += 1;
        Registration.preferencesEditor.putInt("ElectrodeSize", electrodeSize);
        Registration.preferencesEditor.commit();
        electrodeSizeInput.setText(String.valueOf(electrodeSize));
        Registration.preferencesEditor.putInt("cmd_electrode",
            Registration.preferences.getInt("cmd_electrode", 6) + 1);
        Registration.preferencesEditor.commit();
        plotView.electrodeStroke = Registration.preferences.getInt("cmd_electrode", 6);
      } else {
        return;
      }
      break;
    case R.id.electrode_down:
      if (electrodeSize > 1) {
        electrodeSize -= 1;
        Registration.preferencesEditor.putInt("ElectrodeSize", electrodeSize);
        Registration.preferencesEditor.commit();
        electrodeSizeInput.setText(String.valueOf(electrodeSize));
        Registration.preferencesEditor.putInt("cmd_electrode",
            Registration.preferences.getInt("cmd_electrode", 6) - 1);
        Registration.preferencesEditor.commit();
        plotView.electrodeStroke = Registration.preferences.getInt("cmd_electrode", 6);
      } else {
        return;
      }
      break;
    case R.id.cycles_up:
      // Increments only while the value is below 16, so 16 is the highest it reaches.
      // Integer.decode also accepts prefixed forms such as "0x0A".
      if (StringUtils2.isNotEmpty(cyclesInput.getText())
          && Integer.decode(cyclesInput.getText().toString()).intValue() < 16) {
        cyclesInput.setText(String.valueOf(Integer.decode(cyclesInput.getText().toString())
            .intValue() + 1));
        Registration.preferencesEditor.putInt("cmd_cycles",
            Integer.decode(cyclesInput.getText().toString()).intValue());
        Registration.preferencesEditor.commit();
      }
      return;
    case R.id.cycles_down:
      // An empty field is left as it is. The count stops at 1 only when IP is checked; otherwise
      // it always decrements.
      if (StringUtils2.isEmpty(cyclesInput.getText())
          || ipBox.isChecked() && ipBox.isChecked() && (Integer.decode(cyclesInput.getText().toString())
          .intValue() <= 1)) {
      } else {
        cyclesInput.setText(String.valueOf(Integer.decode(cyclesInput.getText().toString())
            .intValue() - 1));
        Registration.preferencesEditor.putInt("cmd_cycles",
            Integer.decode(cyclesInput.getText().toString()).intValue());
        Registration.preferencesEditor.commit();
      }
      return;
    case R.id.plot_toggle:
      // The assignment inside the condition flips txRxView first; the branch then sets up the view
      // just switched to.
      if ((txRxView = !txRxView)) {
        symmetricToggle.setVisibility(View.VISIBLE);
        symmetricViewText.setVisibility(View.VISIBLE);
        plotToggleButton.setText(R.string.txrx);
      } else {
        symmetricView = false;
        symmetricToggle.setVisibility(View.INVISIBLE);
        symmetricViewText.setVisibility(View.INVISIBLE);
        plotToggleButton.setText(R.string.ps);
        delayApplied = false;
      }
      // Clearing the previous points and indexes makes the new view start drawing from the first
      // command.
      plotView.prevPointA = 0;
      plotView.prevPointB = 0;
      readDelayInput();
      plotView.circleIndex = 0;
      plotView.barIndex = 0;
      break;
    default:
      return;
    }
    // Shared redraw for every case that ended with break.
    plotView.invalidate();
  }

  /**
   * Yes on the replace dialog leads to the same confirmation as a new name; the actual write
   * happens only from that confirmation.
   */
  private void confirmOverwrite(AlertDialog q, DialogInterface message, int which) {
    showSaveConfirmation();
    q.dismiss();
  }

  private static void closeDialog(AlertDialog q, DialogInterface message, int which) {
    q.dismiss();
  }

  /**
   * Writes through FileManager using the cmdFileName set when saving began, then reports the name
   * in a toast.
   */
  private void saveCmdFile(AlertDialog q, DialogInterface message, int which) {
    FileManager.performAction(0, 2, cmdFileName);
    q.dismiss();
    Toast.makeText(this, cmdFileName + " saved", Toast.LENGTH_LONG).show();
  }

  private static void cancelSaveDialog(AlertDialog q, DialogInterface message, int which) {
    q.dismiss();
  }

  /**
   * Shows total then completed, for example "100/0", together with the formatted time estimate.
   */
  private void updateCountLabels() {
    cmdsReadingsInput.setText(totalCmds + "/" + completedCmds);
    approxTimeInput.setText(formatTime());
  }
  
  /**
   * Empty text or single-step mode leaves delay and delayApplied as they were; the text must parse
   * as a decimal integer.
   */
  protected void readDelayInput() {
    if (StringUtils2.isNotEmpty(delayInput.getText()) && !singleStep) {
      delayApplied = true;
      String input = delayInput.getText().toString();
      if (StringUtils2.isNotEmpty(input)) {
        delay = Integer.valueOf(input);
      }
    }
  }

  /**
   * In single-step mode nothing is cleared and the drawer stays open; otherwise focus leaves the
   * five input fields and the drawer closes.
   */
  protected void clearControlFocus() {
    Logger.debug("clearControlFocus(): SINGLESTEP: %b", singleStep);
    if (!singleStep) {
      if (progIdInput.isFocused()) {
        progIdInput.clearFocus();
      }
      if (electrodeCountInput.isFocused()) {
        electrodeCountInput.clearFocus();
      }
      if (maxNInput.isFocused()) {
        maxNInput.clearFocus();
      }
      if (maxDipoleInput.isFocused()) {
        maxDipoleInput.clearFocus();
      }
      if (delayInput.isFocused()) {
        delayInput.clearFocus();
      }
      drawer.close();
    }
  }
  
  /**
   * Hides the keyboard and clears focus first; loaded-file mode (6) stops here because its preview
   * runs from the start button directly.
   */
  protected void startCalculation() {
    inputMethods.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
    clearControlFocus();
    if(arrayType == 6) return;
    readDelayInput();
    // The count field must hold a decimal integer. With 48 electrodes, end is 48 and start is 48 -
    // 47 = 1.
    electrodeCount = Integer.parseInt(electrodeCountInput.getText().toString());
    electrodeEnd = electrodeCount;
    electrodeStart = electrodeEnd - (electrodeCount - 1);
    // A fresh layout needs the background task; if the plot already has one, it is only asked to
    // redraw from this thread.
    if (!plotView.layoutDone) {
      new SimulationTask().execute();
    } else {
      plotView.postInvalidate();
    }
  }

  /**
   * Any type other than 0..5, including 6, builds nothing and leaves electrodeArrayName unchanged.
   * Wenner reads only max dipole, Pole-Pole only max N, and only Dip-Dip takes extendedCoverage.
   */
  protected void buildArray(int type) {
    switch (type) {
    case 0:
      electrodeArrayName = "Sclumb";
      SchlumbergerBuilder.buildSchlumbergerSequence(Integer.parseInt(maxNInput.getText().toString()),
          Integer.parseInt(maxDipoleInput.getText().toString()), electrodeStart, electrodeEnd);
      break;
    case 1:
      electrodeArrayName = "Wen";
      CommandSetB.buildSequences(Integer.parseInt(maxDipoleInput.getText().toString()),
          electrodeStart, electrodeEnd);
      break;
    case 2:
      electrodeArrayName = "Dip-Dip";
      CommandSetC.buildSequence(Integer.parseInt(maxNInput.getText().toString()),
          Integer.parseInt(maxDipoleInput.getText().toString()),
          electrodeStart, electrodeEnd, extendedCoverage);
      break;
    case 3:
      electrodeArrayName = "Pole-Dip";
      CommandSetD.buildSequence(Integer.parseInt(maxNInput.getText().toString()),
          Integer.parseInt(maxDipoleInput.getText().toString()), electrodeStart, electrodeEnd);
      break;
    case 4:
      electrodeArrayName = "Pole-Pole";
      // Pole-Pole passes max N and a literal 0 in the second position, because its max-dipole
      // field is hidden.
      PolePoleCommandBuilder.generateCommands(Integer.parseInt(maxNInput.getText().toString()),
          0, electrodeStart, electrodeEnd);
      break;
    case 5:
      electrodeArrayName = "SchlumbInv";
      InverseSchlumbergerBuilder.buildSequence(Integer.parseInt(maxNInput.getText().toString()),
              Integer.parseInt(maxDipoleInput.getText().toString()), electrodeStart, electrodeEnd);
    }
  }

  // Integer part is read as minutes, the first two decimals as hundredths of a minute; result is
  // [Nd ]HH:MM:SS.
  public String formatTime() {
    // With 11.166666666666666: minutes "11", hundredths "16", and the third decimal '6' rounds up
    // to 17. Then sec = 17 × 60 / 100 = 10, giving "00:11:10".
    double time = estimatedMinutes;
    String timeString = String.valueOf(time);
    int decimal = timeString.indexOf(".");
    String minutes = timeString.substring(0, decimal);
    String hundredths = timeString.substring(decimal + 1);
    if (hundredths.length() > 2) {
      hundredths = timeString.substring(decimal + 1, decimal + 3);
      // Rounding "99" up gives 100, so sec becomes 60 and the first loop carries it into a minute.
      if (timeString.charAt(decimal + 3) >= '5') {
        hundredths = String.format("%02d", Integer.valueOf(hundredths) + 1);
      }
    }
    // A single decimal such as "0.5" is read as 50 hundredths (30 seconds), not 5.
    if (hundredths.length() == 1) {
      hundredths += "0";
    }
    int min = Integer.valueOf(minutes);
    int sec = Integer.valueOf(hundredths) * 60 / 100;
    int day = 0, hour = 0;
    boolean isNormal = false;
    // Carries seconds into minutes, minutes into hours and hours into days. For example, 1500.5
    // gives 30 s and 1500 min = 25 h, which prints as "1d 01:00:30".
    do {
      if (sec >= 60) {
        sec -= 60;
        min++;
      } else {
        isNormal = true;
      }
    } while (!isNormal);
    isNormal = false;
    do {
      if (min >= 60) {
        min -= 60;
        hour++;
      } else {
        isNormal = true;
      }
    } while (!isNormal);
    isNormal = false;
    do {
      if (hour >= 24) {
        hour -= 24;
        day++;
      } else {
        isNormal = true;
      }
    } while (!isNormal);
    // Each unit is zero-padded to two digits; the day prefix appears only when at least one whole
    // day remains.
    minutes = (min < 10) ? "0" + String.valueOf(min) : String.valueOf(min);
    hundredths = (sec < 10) ? "0" + String.valueOf(sec) : String.valueOf(sec);
    String hours = (hour < 10) ? "0" + String.valueOf(hour) : String.valueOf(hour);
    String days = (day > 0) ? String.valueOf(day) + "d " : "";
    return days + hours + ":" + minutes + ":" + hundredths;
  }

  /**
   * Resets the plot's animation and point tracking, then takes its counts from the parsed command
   * frames and results. It can run on the background task, so the label update is posted to the UI
   * thread.
   */
  protected void computeEstimate() {
    plotView.animating = false;
    plotView.lastPointA = 0;
    plotView.lastPointB = 0;
    plotView.prevPointA = 0;
    plotView.prevPointB = 0;
    totalCmds = CommandFileParser.frames.size();
    completedCmds = CommandFileParser.results.size();
    // Repeats the IP and cycle reads from onItemSelected so both places use the same estimate
    // inputs; an empty cycle field counts as 0 cycles.
    ipFactor = ipBox.isChecked() ?  2 : 0;
    measCount = totalCmds;
    cycles = !StringUtils2.isNotEmpty(cyclesInput.getText()) ? 0 : Integer.decode(cyclesInput.getText()
        .toString());
    // The estimate is in minutes. Worked example: IP off (factor 0), 300 ms, 1 cycle,
    // 100 commands gives ((4 × 0.3 + 1.5) × 1 + 4) × 100 / 60 ≈ 11.17. With IP on (factor 2) and 2
    // cycles it gives ((6 × 0.3 + 1.5) × 2 + 4) × 100 / 60 ≈ 17.67.
    estimatedMinutes = ((((ipFactor + 4.0d) * measTimeMs / 1000.0d)
        + 1.5d) * cycles + 4.0d) * measCount / 60.0d;
    activeInstance.runOnUiThread(() -> updateCountLabels());
  }

  /**
   * Does the layout work off the UI thread while a progress dialog is shown. Only the view
   * currently selected by txRxView has its layout loaded.
   */
  private class SimulationTask extends AsyncTask<String, Integer, String> {
    @Override
    protected String doInBackground(String... params) {
      Logger.debug("doInBackground()");
      // The sequence is rebuilt from the form before loading; arrayType 6 builds nothing here.
      buildArray(arrayType);
      if (!plotView.layoutDone && !txRxView) {
        // A true result from loadCommandFile ends the task early; results are not marked ready, so
        // onPostExecute will not reveal the save button.
        if (CommandFileParser.loadCommandFile()) {
          return null;
          }
        resultsReady = true;
        if (!plotView.layoutDone) {
          plotView.circleIndex = 0;
          computeEstimate();
        }
      } else if (!plotView.barLayoutDone && txRxView) {
        if (CommandFileParser.loadCommandFile()) {
          return null;
          }
        resultsReady = true;
        if (!plotView.barLayoutDone) {
          plotView.barIndex = 0;
          computeEstimate();
        }
      }
      // postInvalidate is used because this method runs off the UI thread.
      plotView.postInvalidate();
      return null;
    }

    @Override
    protected void onPostExecute(String file_size) {
      // Runs on the UI thread, so the save button can be shown directly before the progress dialog
      // is closed.
      if (resultsReady) {
        saveButton.setVisibility(View.VISIBLE);
      }
      if (progressDialog.isShowing()) {
        progressDialog.dismiss();
      }
    }

    @Override
    protected void onPreExecute() {
      // Shown before doInBackground starts, and closed in onPostExecute once the task ends.
      progressDialog = ProgressDialog.show(activeInstance, activeInstance.getString(R.string.plotting),
          activeInstance.getString(R.string.wait));
    }
  }

  /**
   * Summarises instrument, file name, array label and electrode count from the static fields, so
   * these must be set before it is called. Only the Save button writes the file.
   */
  protected void showSaveConfirmation() {
    AlertDialog confirmDialog = new AlertDialog.Builder(this).create();
    confirmDialog.setIcon(R.drawable.ic_dialog_info);
    confirmDialog.setTitle(getString(R.string.information));
    confirmDialog.setMessage("Make sure that all information is correct before saving.\r\n"
        + "Note that ALL Cmd files are saved with 1 meter spacing.\r\n\r\n" + "Instrument Type: "
        + instrumentName + "\r\n" + "Cmd File Name: "
        + cmdFileName + "\r\n" + "Electrode Array: " + electrodeArrayName + "\r\n"
        + "Number Electrodes: " + electrodeCount + "\r\n");
    confirmDialog.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.save),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface message, int which) {
            saveCmdFile(confirmDialog, message, which);
          }
        });
    confirmDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.cancel),
        new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface message, int which) {
            cancelSaveDialog(confirmDialog, message, which);
          }
        });
    confirmDialog.show();
  }
  
  /**
   * Puts the form back into generation mode with Dip-Dip (position and type 2) selected and the
   * file name cleared. Calling setChecked on the toggle does not trigger its click listener.
   */
  protected void resetCmdFileSelection() {
    Logger.trace();
    extendedCoverageBox.setVisibility(View.VISIBLE);
    includeReverseBox.setVisibility(View.VISIBLE);
    maxNInput.setVisibility(View.VISIBLE);
    maxDipoleInput.setVisibility(View.VISIBLE);
    electrodeCountInput.setVisibility(View.VISIBLE);
    createReverseBox.setVisibility(View.VISIBLE);
    progIdInput.setText("");
    cmdFileName = null;
    cmdFileChosen = false;
    arrayTypeSpinner.setSelection(2);
    arrayType = 2;
    loadCmdToggle.setChecked(false);
  }
    
  @Override
  public void onCreate(Bundle savedInstanceState) {
    Logger.trace();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.command_creator);
    // Set before any listener can fire, because the task and dialogs reach the activity through
    // this static field.
    activeInstance = this;
    drawerState = 0;
    // Starts idle with the drawer marked closed; the drawer is opened at the end of onCreate, and
    // the open listener then sets drawerState to 1.
    idleState = 1;
    plotView = (CommandCreatorPlot) findViewById(R.id.command_creator);
    // Tapping the plot toggles the drawer; closing it also hides the soft keyboard.
    plotView.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (drawerState == 0) {
          drawer.open();
          drawerState = 1;
        } else if (drawerState == 1) {
          drawer.close();
          drawerState = 0;
          inputMethods.hideSoftInputFromWindow(drawer.getWindowToken(), 0);
        }
      }
    });
    // The drawer layout is inflated separately and added as an extra content view over the plot.
    sliderView = getLayoutInflater().inflate(R.layout.command_creator_slider, null);
    addContentView(sliderView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    drawer = (SlidingDrawer) findViewById(R.id.slidingDrawer1);
    // The listeners keep drawerState and the handle icon in step with the drawer, however it was
    // opened or closed.
    drawer.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
      @Override
      public void onDrawerClosed() {
        handleButton.setBackgroundResource(R.drawable.numberpicker_up_normal_holo_dark);
        drawerState = 0;
      }
    });
    drawer.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
      @Override
      public void onDrawerOpened() {
        handleButton.setBackgroundResource(R.drawable.numberpicker_down_normal_holo_dark);
        drawerState = 1;
      }
    });
    handleButton = (Button) findViewById(R.id.handle);
    inputMethods = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    arrayTypeSpinner = (Spinner) findViewById(R.id.array_types);
    arrayTypeSpinner.setOnItemSelectedListener(this);
    // Dip-Dip is preselected, and measurement-time position 3, which the 7-entry mapping reads as
    // 300 ms.
    arrayTypeSpinner.setSelection(2);
    measTimesSpinner = (Spinner) findViewById(R.id.meas_times);
    measTimesSpinner.setOnItemSelectedListener(this);
    measTimesSpinner.setSelection(3);
    instrumentSpinner = (Spinner) findViewById(R.id.instrument_type);
    instrumentSpinner.setOnItemSelectedListener(this);
    saveButton = (Button) findViewById(R.id.save_cmd_file);
    saveButton.setOnClickListener(this);
    saveButton.setVisibility(View.INVISIBLE);
    simulationButton = (Button) findViewById(R.id.start_simulation);
    simulationButton.setOnClickListener(this);
    textUpButton = (Button) findViewById(R.id.text_up);
    textUpButton.setOnClickListener(this);
    textDownButton = (Button) findViewById(R.id.text_down);
    textDownButton.setOnClickListener(this);
    dotUpButton = (Button) findViewById(R.id.dot_up);
    dotUpButton.setOnClickListener(this);
    dotDownButton = (Button) findViewById(R.id.dot_down);
    dotDownButton.setOnClickListener(this);
    electrodeUpButton = (Button) findViewById(R.id.electrode_up);
    electrodeUpButton.setOnClickListener(this);
    electrodeDownButton = (Button) findViewById(R.id.electrode_down);
    electrodeDownButton.setOnClickListener(this);
    cyclesUpButton = (Button) findViewById(R.id.cycles_up);
    cyclesUpButton.setOnClickListener(this);
    cyclesDownButton = (Button) findViewById(R.id.cycles_down);
    cyclesDownButton.setOnClickListener(this);
    plotToggleButton = (Button) findViewById(R.id.plot_toggle);
    plotToggleButton.setOnClickListener(this);
    symmetricToggle = (ToggleButton) findViewById(R.id.symmetric_toggle);
    symmetricToggle.setOnClickListener(this);
    symmetricToggle.setVisibility(View.INVISIBLE);
    delayInput = (EditText) findViewById(R.id.delay);
    progIdInput = (EditText) findViewById(R.id.prog_id);
    electrodeCountInput = (EditText) findViewById(R.id.number_electrodes);
    maxNInput = (EditText) findViewById(R.id.max_n);
    maxDipoleInput = (EditText) findViewById(R.id.max_dipole);
    textSizeInput = (EditText) findViewById(R.id.text);
    dotSizeInput = (EditText) findViewById(R.id.dot);
    electrodeSizeInput = (EditText) findViewById(R.id.electrode);
    cyclesInput = (EditText) findViewById(R.id.cycles);
    cmdsReadingsInput = (EditText) findViewById(R.id.cmds_readings);
    approxTimeInput = (EditText) findViewById(R.id.approx_meas_time);
    singleStepBox = (CheckBox) findViewById(R.id.single_step);
    singleStepBox.setOnClickListener(this);
    loadCmdToggle = (ToggleButton) findViewById(R.id.load_cmd_file);
    loadCmdToggle.setOnClickListener(this);
    extendedCoverageBox = (CheckBox) findViewById(R.id.extended_coverage);
    extendedCoverageBox.setOnClickListener(this);
    includeReverseBox = (CheckBox) findViewById(R.id.include_reverse_array);
    includeReverseBox.setOnClickListener(this);
    createReverseBox = (CheckBox) findViewById(R.id.create_reverse_array);
    createReverseBox.setOnClickListener(this);
    ipBox = (CheckBox) findViewById(R.id.ip);
    ipBox.setOnClickListener(this);
    maxNText = (TextView) findViewById(R.id.max_n_text);
    maxDipText = (TextView) findViewById(R.id.max_dip_text);
    symmetricViewText = (TextView) findViewById(R.id.symmetrical_view_text);
    symmetricViewText.setVisibility(View.INVISIBLE);
    // Static fields outlive the activity instance, so each creation resets the mode flags and
    // counters explicitly.
    singleStep = false;
    delayApplied = false;
    extendedCoverage = false;
    includeReverse = false;
    createReverse = false;
    superSting1 = false;
    superSting2 = false;
    superSting4 = false;
    superSting6 = false;
    maxElectrodesForIp = 8;
    resultsReady = false;
    cmdFileChosen = false;
    txRxView = false;
    symmetricView = false;
    multiCycleMode = false;
    maxNConfirmed = 0;
    delay = 0;
    electrodeCount = 0;
    measTimeMs = 0;
    ipFactor = 0;
    measCount = 0;
    estimatedMinutes = 0.0d;
    // Sizes and cycle count come from saved preferences, with defaults 20, 10, 10 and 1 when none
    // are stored.
    textSize = Registration.preferences.getInt("TextSize", 20);
    dotSize = Registration.preferences.getInt("DotSize", 10);
    electrodeSize = Registration.preferences.getInt("ElectrodeSize", 10);
    cycles = Registration.preferences.getInt("cmd_cycles", 1);
    textSizeInput.setText(String.valueOf(textSize));
    dotSizeInput.setText(String.valueOf(dotSize));
    electrodeSizeInput.setText(String.valueOf(electrodeSize));
    cyclesInput.setText(String.valueOf(Registration.preferences.getInt("cmd_cycles", 1)));

    drawer.open();
  }

  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    Logger.debug("onItemSelected(): arg0.getId(): %d", parent.getId());
    switch (parent.getId()) {
    case R.id.meas_times:
      // A 7-entry list is the normal set and anything else is treated as the 5-entry IP set,
      // mapping positions to 50..3600 ms or 400..7200 ms.
      if(measTimesSpinner.getCount() == 7) {
	    	switch (position) {
	    	case 0:
	    		measTimeMs = 50;
	    		break;
	    	case 1:
	    		measTimeMs = 100;
		    	break;
	    	case 2:
	    		measTimeMs = 200;
		    	break;
	    	case 3:
	    		measTimeMs = 300;
		    	break;
	    	case 4:
	    		measTimeMs = 900;
		    	break;
	    	case 5:
	    		measTimeMs = 1800;
		    	break;
	    	case 6:
	    		measTimeMs = 3600;
		    	break;
	    	}
    	} else {
    		switch (position) {
    		case 0:
    			measTimeMs = 400;
    			break;
    		case 1:
    			measTimeMs = 900;
    			break;
    		case 2:
    			measTimeMs = 1800;
    			break;
    		case 3:
    			measTimeMs = 3600;
    			break;
    		case 4:
    			measTimeMs = 7200;
    			break;
    		}
    	}
      // Uses the same formula as computeEstimate, with the measCount from its last run; keep the
      // two in sync. Before any run, measCount 0 gives "00:00:00".
      ipFactor = ipBox.isChecked() ?  2 : 0;
      cycles = !StringUtils2.isNotEmpty(cyclesInput.getText()) ? 0 : Integer.decode(cyclesInput.getText()
          .toString());
      estimatedMinutes = ((((ipFactor + 4.0d) * measTimeMs / 1000.0d) +
          1.5d) * cycles + 4.0d) * measCount / 60.0d;
      approxTimeInput.setText(formatTime());
      break;
    case R.id.array_types:
      // Max dipole is made visible first for every type; only Pole-Pole hides it again below.
      maxDipText.setVisibility(View.VISIBLE);
      maxDipoleInput.setVisibility(View.VISIBLE);
      switch (position) {
      // Only Dip-Dip (position 2) makes extended coverage and include-reverse clickable and
      // visible; every type leaves create-reverse available.
      case 0:
        arrayType = 0;
        maxNInput.setVisibility(View.VISIBLE);
        maxNInput.setHint(getString(R.string.max_abmn));
        maxNText.setText(getString(R.string.max_abmn));
        maxNText.setVisibility(View.VISIBLE);
        maxDipoleInput.setHint(getString(R.string.exp_factor));
        maxDipText.setText(getString(R.string.exp_factor));
        extendedCoverageBox.setClickable(false);
        createReverseBox.setClickable(true);
        includeReverseBox.setClickable(false);
        extendedCoverageBox.setVisibility(View.INVISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.INVISIBLE);
        break;
      case 1:
        arrayType = 1;
        // Wenner hides max N, matching the start check that skips max N for type 1.
        maxNInput.setVisibility(View.INVISIBLE);
        maxNText.setVisibility(View.INVISIBLE);
        maxDipoleInput.setHint(getString(R.string.exp_factor));
        maxDipText.setText(getString(R.string.exp_factor));
        extendedCoverageBox.setClickable(false);
        createReverseBox.setClickable(true);
        includeReverseBox.setClickable(false);
        extendedCoverageBox.setVisibility(View.INVISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.INVISIBLE);
        break;
      case 2:
        arrayType = 2;
        maxNInput.setVisibility(View.VISIBLE);
        maxNInput.setHint(getString(R.string.max_n));
        maxNText.setVisibility(View.VISIBLE);
        maxNText.setText(getString(R.string.max_n));
        maxDipoleInput.setHint(getString(R.string.max_dip));
        maxDipText.setText(getString(R.string.max_dip));
        extendedCoverageBox.setClickable(true);
        createReverseBox.setClickable(true);
        includeReverseBox.setClickable(true);
        extendedCoverageBox.setVisibility(View.VISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.VISIBLE);
        break;
      case 3:
        arrayType = 3;
        maxNInput.setVisibility(View.VISIBLE);
        maxNInput.setHint(getString(R.string.max_sep));
        maxNText.setText(getString(R.string.max_sep));
        maxNText.setVisibility(View.VISIBLE);
        maxDipoleInput.setHint(getString(R.string.max_dip));
        maxDipText.setText(getString(R.string.max_dip));
        extendedCoverageBox.setClickable(false);
        createReverseBox.setClickable(true);
        includeReverseBox.setClickable(false);
        extendedCoverageBox.setVisibility(View.INVISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.INVISIBLE);
        break;
      case 4: // Pole-Pole
        arrayType = 4;
        maxNInput.setVisibility(View.VISIBLE);
        maxNInput.setHint(getString(R.string.max_sep));
        maxNText.setText(getString(R.string.max_sep));
        maxNText.setVisibility(View.VISIBLE);
        maxDipoleInput.setHint(getString(R.string.exp_factor));
        maxDipText.setText(getString(R.string.exp_factor));
        extendedCoverageBox.setClickable(false);
        createReverseBox.setClickable(true);
        includeReverseBox.setClickable(false);
        extendedCoverageBox.setVisibility(View.INVISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.INVISIBLE);
        maxDipText.setVisibility(View.INVISIBLE);
        maxDipoleInput.setVisibility(View.INVISIBLE);
        break;
      case 5: // Inverse Schlumberger
          arrayType = 5;
          maxNInput.setVisibility(View.VISIBLE);
          maxNInput.setHint(getString(R.string.max_abmn));
          maxNText.setVisibility(View.VISIBLE);
          maxNText.setText(getString(R.string.max_abmn));
          maxDipoleInput.setHint(getString(R.string.exp_factor));
          maxDipText.setText(getString(R.string.exp_factor));
          extendedCoverageBox.setClickable(false);
          createReverseBox.setClickable(true);
          includeReverseBox.setClickable(false);
          extendedCoverageBox.setVisibility(View.INVISIBLE);
          createReverseBox.setVisibility(View.VISIBLE);
          includeReverseBox.setVisibility(View.INVISIBLE);
        break;
          }
      plotView.invalidate();
      break;
    case R.id.instrument_type:
      // Each instrument position sets one flag, clears the others and sets maxElectrodesForIp; R1
      // (position 4) also gets 8.
      switch (position) {
      case 0:
        superSting8 = true;
        maxElectrodesForIp = 8;
        superSting1 = false;
        superSting2 = false;
        superSting4 = false;
        superSting6 = false;
        break;
      case 1:
        superSting6 = true;
        maxElectrodesForIp = 6;
        superSting1 = false;
        superSting2 = false;
        superSting4 = false;
        superSting8 = false;
        break;  
      case 2:
        superSting4 = true;
        maxElectrodesForIp = 4;
        superSting1 = false;
        superSting2 = false;
        superSting6 = false;
        superSting8 = false;
        break;  
      case 3:
        superSting2 = true;
        maxElectrodesForIp = 2;
        superSting1 = false;
        superSting4 = false;
        superSting6 = false;
        superSting8 = false;
        break;
      case 4:
        superSting1 = true;
        maxElectrodesForIp = 8;
        superSting2 = false;
        superSting4 = false;
        superSting6 = false;
        superSting8 = false;
      }
    }
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent) {
    Logger.trace();
    arrayType = 2;
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    // In loaded-file mode the hidden controls and Dip-Dip are restored before closing, and the key
    // is consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      if (loadCmdToggle.isChecked()) {
        extendedCoverageBox.setVisibility(View.VISIBLE);
        includeReverseBox.setVisibility(View.VISIBLE);
        maxNInput.setVisibility(View.VISIBLE);
        maxDipoleInput.setVisibility(View.VISIBLE);
        electrodeCountInput.setVisibility(View.VISIBLE);
        createReverseBox.setVisibility(View.VISIBLE);
        arrayType = 2;
      }
      finish();
      return true;
    }
    return super.onKeyUp(keyCode, event);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    Logger.trace();
    // The home button closes the activity, and the item is still passed to the superclass.
    if (item.getItemId() == android.R.id.home) {
      finish();
    }
    return super.onOptionsItemSelected(item);
  }

}
