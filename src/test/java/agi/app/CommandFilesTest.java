/*
 * Robolectric tests of CommandCreator and the text editor. For each array type the creator is
 * given 24 electrodes, simulated and saved; the saved rows are parsed into arrays of integers and
 * checked against the geometry rules of that array. Further tests cover a save without a name, a
 * file edited, renamed and deleted, and hand-written 12-electrode files loaded through the load
 * toggle, checked through the static frames, results and counts of CommandFileParser. Helpers run
 * in a fixed order: openCreator, then simulate, then save, which also stops the simulation so the
 * next simulate starts clean. State is read from static fields of CommandCreator and
 * CommandFileParser right after each step.
 */
package agi.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.agi.app.base.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.device.FileUtils;
import app.instrument.PlotSettings;
import testsupport.AppTest;
import testsupport.Launch;

/** Command files made by CommandCreator for each array, loaded, and edited as text. */
public class CommandFilesTest extends AppTest {

  /** A spinner tells its listener of a selection on the next layout, as on a device. */
  @Before
  public void realSpinners() {
    // With real selection, setSelection reaches the listener only on a later layout, which is why
    // simulate polls arrayType.
    System.setProperty("robolectric.useRealSpinnerSelection", "true");
  }

  @After
  public void robolectricSpinners() {
    // Cleared so other tests get Robolectric's default spinner behaviour.
    System.clearProperty("robolectric.useRealSpinnerSelection");
  }

  private CommandCreator openCreator() {
    // The creator is reached through the home screen's create-commands button, and the started
    // intent must name CommandCreator before it is built.
    seedRegistered();
    AGIActivity home = Launch.home();
    home.findViewById(R.id.create_commands).performClick();
    Intent next = shadowOf(home).getNextStartedActivity();
    assertEquals(CommandCreator.class.getName(), next.getComponent().getClassName());
    return Robolectric.buildActivity(CommandCreator.class, next).setup().get();
  }

  private static AlertDialog latestDialog() {
    return (AlertDialog) ShadowAlertDialog.getLatestDialog();
  }

  private static void type(CommandCreator c, int id, String text) {
    ((EditText) c.findViewById(id)).setText(text);
  }

  /** Picks the array, enters its values, runs the simulation and returns once Save shows. */
  private static void simulate(CommandCreator c, int array, String maxN, String maxDipole) throws Exception {
    ((Spinner) c.findViewById(R.id.array_types)).setSelection(array);
    // Waiting here ensures the array has been applied before values are typed, since the fields
    // read may depend on it.
    Launch.until(() -> CommandCreator.arrayType == array);
    type(c, R.id.number_electrodes, "24");
    type(c, R.id.max_n, maxN);
    type(c, R.id.max_dipole, maxDipole);
    c.findViewById(R.id.start_simulation).performClick();
    // Array 2 with max n above 8 shows a warning before simulating; it must carry the expected
    // message, and answering yes lets the simulation go on.
    if (array == 2 && Integer.parseInt(maxN) > 8) {
      assertEquals(c.getString(R.string.max_n_alert_message), shadowOf(latestDialog()).getMessage().toString());
      latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
    assertTrue("simulated", Launch.until(() -> c.findViewById(R.id.save_cmd_file).getVisibility() == View.VISIBLE));
  }

  /** Saves under the name, confirming, and returns the file's lines. */
  private static List<String> save(CommandCreator c, String name) throws Exception {
    // The save dialog is confirmed and the looper run so the file is written before it is checked;
    // the path is CmdFiles/name.cmd.txt.
    type(c, R.id.prog_id, name);
    c.findViewById(R.id.save_cmd_file).performClick();
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    File file = new File(FileUtils.getExternalFilesRoot(), "CmdFiles/" + name + ".cmd.txt");
    assertTrue(file.getName(), file.isFile());
    c.findViewById(R.id.start_simulation).performClick(); // stop, ready for the next array
    return Files.readAllLines(file.toPath(), StandardCharsets.US_ASCII);
  }

  /** The command rows: A, B, P1..P9 and the channel label's length. */
  private static List<int[]> commands(List<String> lines) {
    List<int[]> rows = new ArrayList<>();
    // Rows start two lines after ":commands". Each row is read as eleven integers A, B, P1..P9
    // plus the length of the twelfth field: "2,1,3,4,5,0,0,0,0,0,0,12" gives A=2, B=1,
    // P1..P3=3,4,5 and length 2. Electrodes must lie in 0..24, 0 for an unused position, and
    // labels must be 1 to 8 characters long.
    for (String line : lines.subList(lines.indexOf(":commands") + 2, lines.size())) {
      if (line.isEmpty())
        continue;
      String[] f = line.split(",");
      int[] row = new int[12];
      for (int i = 0; i < 11; i++)
        row[i] = Integer.parseInt(f[i].trim());
      row[11] = f[11].trim().length();
      for (int i = 0; i < 11; i++)
        assertTrue(line, row[i] >= 0 && row[i] <= 24);
      assertTrue(line, row[11] >= 1 && row[11] <= 8);
      rows.add(row);
    }
    assertFalse(rows.isEmpty());
    return rows;
  }

  /** Potentials P1.. of a row: as many as channels + 1. */
  private static void assertChain(int[] r, int step) {
    // The label length c is taken as the channel count, so P1..P(c+1) sit at r[2]..r[c+2] and each
    // step must equal the dipole length. For "2,1,3,4,5,...,12", c=2 and step 1: 4-3=1, 5-4=1, and
    // r[5] is 0. The conditional keeps the index below 11 when c reaches 8.
    for (int k = 1; k <= r[11]; k++)
      assertEquals("equal potential dipoles", step, r[2 + k] - r[1 + k]);
    assertEquals("no potential past the channels", 0, r[11] + 3 < 11 ? r[r[11] + 3] : 0);
  }

  @Test
  public void eachArrayWritesItsCommandFile() throws Exception {
    CommandCreator c = openCreator();

    simulate(c, 0, "9", "4");
    List<String> lines = save(c, "schl");
    // Array 0 writes arraytype=1, and its geometry line for electrode 24 sits at 23.00.
    assertTrue(lines.contains("arraytype=1"));
    assertTrue(lines.contains("24,23.00,0.00,0.00"));
    List<int[]> rows = commands(lines);
    for (int[] r : rows) {
      assertTrue("A < M < N < B", r[0] < r[2] && r[2] < r[3] && r[3] < r[1]);
      assertEquals("symmetric about the centre", r[2] - r[0], r[1] - r[3]);
    }
    String estimate = ((EditText) c.findViewById(R.id.cmds_readings)).getText().toString();
    // The readings field starts with the row count and a slash.
    assertEquals(rows.size() + "/", estimate.substring(0, estimate.indexOf('/') + 1));
    // 300 ms, one cycle, no IP: ((4 x 0.3 + 1.5) x 1 + 4) x commands / 60 minutes
    int seconds = (int) Math.round(6.7 * rows.size());
    String time = ((EditText) c.findViewById(R.id.approx_meas_time)).getText().toString();
    assertEquals(time, seconds, Integer.parseInt(time.substring(0, 2)) * 3600
        + Integer.parseInt(time.substring(3, 5)) * 60 + Integer.parseInt(time.substring(6, 8)), 1);

    // Array 1 with no max n and max dipole 30: every row has A, M, N and B spaced by the same
    // distance.
    simulate(c, 1, "", "30");
    for (int[] r : commands(save(c, "wen")))
      assertTrue("A, M, N, B a apart", r[2] - r[0] == r[3] - r[2] && r[1] - r[3] == r[2] - r[0] && r[2] > r[0]);

    // Max n 10 goes through the warning in simulate; the rows must still include one whose last
    // potential dipole reaches n = 10.
    simulate(c, 2, "10", "2");
    lines = save(c, "dd");
    assertTrue(lines.contains("Binf=0"));
    boolean farN = false;
    for (int[] r : commands(lines)) {
      int a = r[0] - r[1];
      assertTrue("B A M N, the dipole 1 or 2 long", a == 1 || a == 2);
      assertChain(r, a);
      // n counts dipole lengths from A to M: with A=5, B=4, M=7 the length a is 1 and n is 2.
      int n = (r[2] - r[0]) / a;
      assertTrue("n from 1 to 10", n >= 1 && n + r[11] - 1 <= 10);
      farN |= n + r[11] - 1 == 10;
    }
    assertTrue("n above the 8 channels measured too", farN);

    // With the reverse option on, the second half of the rows mirrors the first: electrode e
    // becomes 25 - e, so 3 becomes 22, and 0 stays 0. The option is clicked again afterwards so
    // later arrays are written forward only.
    c.findViewById(R.id.include_reverse_array).performClick();
    simulate(c, 2, "4", "2");
    List<int[]> both = commands(save(c, "ddr"));
    int half = both.size() / 2;
    assertEquals("the forward records, then the reversed", 2 * half, both.size());
    for (int i = 0; i < half; i++)
      for (int k = 0; k < 11; k++)
        assertEquals(both.get(i)[k] == 0 ? 0 : 25 - both.get(i)[k], both.get(half + i)[k]);
    c.findViewById(R.id.include_reverse_array).performClick();

    // Extended coverage lets A - B be negative, a spread to the left; every row keeps a dipole
    // length of 1, and at least one row must run to the left.
    c.findViewById(R.id.extended_coverage).performClick();
    simulate(c, 2, "6", "1");
    boolean left = false;
    for (int[] r : commands(save(c, "ddx"))) {
      int a = r[0] - r[1];
      assertChain(r, a);
      assertTrue("B A M N or N M A B", Math.abs(a) == 1 && (r[2] - r[0]) / a >= 1);
      left |= a < 0;
    }
    assertTrue("near the end, the spread to the left too", left);

    // Array 3 writes Binf=1 and leaves the B column 0; the dipole length is N - M, and M lies one
    // dipole length from A.
    simulate(c, 3, "6", "2");
    lines = save(c, "pd");
    assertTrue(lines.contains("Binf=1"));
    for (int[] r : commands(lines)) {
      assertEquals("B at infinity", 0, r[1]);
      int a = r[3] - r[2];
      assertTrue(a == 1 || a == 2);
      assertChain(r, a);
      assertEquals("n = 1 first", a, r[2] - r[0]);
    }

    // Array 4 with max n 12 and no max dipole; the results are checked right after simulation,
    // before save stops it.
    simulate(c, 4, "12", "");
    // results are numbered past one whose transmitter lookup misses
    for (PlotSettings p : CommandFileParser.results)
      if (p.getChannelD() == 0) {
        assertEquals(p.getChannelA(), p.getStartFrame());
        assertEquals(p.getChannelC() - 1, p.getEndFrame());
      }
    lines = save(c, "pp");
    // Ninf=1 marks this file; B stays 0, M follows A, and the last potential lies at most 12 past
    // A.
    assertTrue(lines.contains("Ninf=1"));
    for (int[] r : commands(lines)) {
      assertEquals(0, r[1]);
      assertTrue("poles after A", r[2] > r[0] && r[2 + r[11] - 1] - r[0] <= 12);
    }

    // Array 5 puts M before A and N after B, with the two gaps equal.
    simulate(c, 5, "9", "4");
    for (int[] r : commands(save(c, "ischl")))
      assertTrue("current pairs outside the potential dipole",
          r[2] < r[0] && r[1] < r[3] && r[0] - r[2] == r[3] - r[1]);
  }

  @Test
  public void aMissingNameIsRefused() throws Exception {
    CommandCreator c = openCreator();
    simulate(c, 1, "", "30");
    // Without a program id the save shows the missing-name message and writes nothing, so the
    // CmdFiles folder stays empty.
    c.findViewById(R.id.save_cmd_file).performClick();
    assertEquals(c.getString(R.string.cmdFileNameMissing_message), shadowOf(latestDialog()).getMessage().toString());
    assertEquals(0, new File(FileUtils.getExternalFilesRoot(), "CmdFiles").list().length);
  }

  /** Home's text editor: the command file edited, saved under a new name, then deleted. */
  @Test
  public void aCommandFileEditedRenamedAndDeleted() throws Exception {
    seedRegistered();
    AGIActivity home = Launch.home();
    File dir = new File(FileUtils.getExternalFilesRoot(), "CmdFiles");
    File file = new File(dir, "wen.cmd.txt");
    // The file is written directly, then opened through home's editor button, the selector's first
    // entry (view id 0) and the editor, whose text loads after a delay, so it is polled.
    Files.write(file.toPath(), ":header\nprogID=wen\nMux=1\n".getBytes(StandardCharsets.US_ASCII));

    home.findViewById(R.id.editText).performClick();
    TextEditorSelector selector = Robolectric.buildActivity(TextEditorSelector.class,
        shadowOf(home).getNextStartedActivity()).setup().get();
    selector.findViewById(0).performClick();
    EditTextFile editor = Robolectric.buildActivity(EditTextFile.class,
        shadowOf(selector).getNextStartedActivity()).setup().get();
    EditText text = editor.findViewById(R.id.editor);
    assertTrue(Launch.until(() -> text.getText().toString().contains("progID=wen")));

    text.setText(text.getText().toString().replace("Mux=1", "Mux=2"));
    // Saving under a new name removes the old file, and the saved text's progID follows the new
    // name; carriage returns are stripped so line endings do not affect the comparison.
    editor.findViewById(R.id.save).performClick();
    ((EditText) editor.filenameView).setText("wen2.cmd.txt");
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(Launch.finished(editor));
    File renamed = new File(dir, "wen2.cmd.txt");
    assertFalse(file.exists());
    assertEquals(":header\nprogID=wen2\nMux=2", new String(Files.readAllBytes(renamed.toPath()), StandardCharsets.US_ASCII).replace("\r", ""));

    // The renamed file is opened directly through the "file" extra, and a confirmed delete must
    // finish the editor and remove the file.
    editor = Robolectric.buildActivity(EditTextFile.class,
        new Intent(home, EditTextFile.class).putExtra("file", renamed.getAbsolutePath())).setup().get();
    editor.findViewById(R.id.delete).performClick();
    latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    assertTrue(Launch.finished(editor));
    assertFalse(renamed.exists());
  }

  /** Writes a 12-electrode file in the text form CommandCreator writes and loads it through the load toggle. */
  private CommandCreator loadText(String progId, String commands) throws Exception {
    // The instrument type preference is written before the creator opens. The file places
    // electrodes 1..12 at x = 0..11, and the load dialog's item 0 picks the first file offered.
    prefs().edit().putInt("instrument_type", 184).commit();
    CommandCreator c = openCreator();
    StringBuilder text = new StringBuilder(":header\nprogID=" + progId + "\narraytype=3\n:geometry\n");
    for (int e = 1; e <= 12; e++)
      text.append(e).append(',').append(e - 1).append(".00,0.00,0.00\n");
    text.append(":commands\n").append(commands);
    DataFilesTest.write("CmdFiles", progId + ".cmd.txt", text.toString());

    c.findViewById(R.id.load_cmd_file).performClick();
    shadowOf(latestDialog()).clickOnItem(0);
    shadowOf(Looper.getMainLooper()).idle();
    assertFalse(CommandFileParser.parseFailed);
    return c;
  }

  /** A file in the text form CommandCreator writes, loaded through the load toggle and previewed. */
  @Test
  public void aLoadedCommandFilePreviewed() throws Exception {
    // Three rows with labels of length 2, 3 and 2 give 3 commands and 7 readings, and each of the
    // three frames must be dipole-dipole, type 3.
    CommandCreator c = loadText("dd12", "2,1,3,4,5,0,0,0,0,0,0,12\n3,2,4,5,6,7,0,0,0,0,0,123\n6,4,8,10,12,0,0,0,0,0,0,12\n");
    assertEquals("3/7", ((EditText) c.findViewById(R.id.cmds_readings)).getText().toString());
    assertEquals(View.VISIBLE, c.findViewById(R.id.save_cmd_file).getVisibility());
    for (int i = 0; i < 3; i++)
      assertEquals("dipole-dipole", 3, CommandFileParser.frames.get(i).getChannelType());
  }

  /** Pole-dipole frames out of step order, then a pole-pole frame: each marker and result gets its number. */
  @Test
  public void mixedFramesNumbered() throws Exception {
    // Four rows with labels of length 1, 2, 1 and 1 give 4 commands and 5 readings; the first
    // three rows are pole-dipole and the last row, with no N, is pole-pole.
    CommandCreator c = loadText("pdpp",
        "4,0,6,7,8,0,0,0,0,0,0,1\n1,0,3,4,5,0,0,0,0,0,0,13\n2,0,8,9,10,0,0,0,0,0,0,1\n1,0,5,0,0,0,0,0,0,0,0,1\n");
    assertEquals("4/5", ((EditText) c.findViewById(R.id.cmds_readings)).getText().toString());
    // transmitter markers numbered in step order
    assertEquals(1, CommandFileParser.findCountInList(4, 3, 4));
    assertEquals(2, CommandFileParser.findCountInList(4, 5, 0));
    assertEquals(3, CommandFileParser.findCountInList(4, 6, 7));
    assertEquals(3, CommandFileParser.results.get(0).getEndFrame());
    assertEquals(1, CommandFileParser.results.get(1).getEndFrame());
    // the pole-pole result keeps no second code from the frame before
    PlotSettings pole = CommandFileParser.results.get(4);
    assertEquals(0, pole.getChannelD());
    assertEquals(1, pole.getStartFrame());
    assertEquals(2, pole.getEndFrame());
  }
}
