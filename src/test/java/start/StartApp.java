package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import agi.app.Registration;
import app.info.AppInfo;
import standin.InstrumentStandIn;
import standin.VendorWebStandIn;
import testsupport.AppTest;
import testsupport.Launch;

/**
 * The README's start command (mvn -B test -Dtest=StartApp; left out of the normal test run):
 * starts the stand-ins of the instrument and the vendor's web server, points the app's settings
 * at them, starts the launcher agi.app.Registration as it is (no licence seeded), prints the texts
 * of the screen's views and saves a picture of the screen as target/start-screen.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

  @Test
  public void start() throws Exception {
    File folder = Files.createTempDirectory("start-app").toFile();
    VendorWebStandIn web = Launch.vendorWeb(new File(folder, "web"));
    InstrumentStandIn instrument = new InstrumentStandIn(new File(folder, "instrument"));
    instrument.start();
    prefs().edit().putString("instrument_addresses", "127.0.0.1")
        .putString("marine_addresses", "127.0.0.1").putString("internet_probe_host", "127.0.0.1")
        .commit();
    Arrays.fill(AppInfo.defaultIpAddress, "127.0.0.1");
    Arrays.fill(AppInfo.ssidList, "127.0.0.1");
    try {
      Registration launcher = Launch.launcher();
      shadowOf(Looper.getMainLooper()).idle();
      View screen = launcher.getWindow().getDecorView();

      System.out.println("Screen: " + launcher.getClass().getName() + ", title: " + launcher.getTitle());
      print(screen, "  ");

      Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
          Bitmap.Config.ARGB_8888);
      screen.draw(new Canvas(picture));
      File png = new File("target", "start-screen.png");
      png.getParentFile().mkdirs();
      try (FileOutputStream out = new FileOutputStream(png)) {
        picture.compress(Bitmap.CompressFormat.PNG, 100, out);
      }
      System.out.println("Screenshot: " + png.getAbsolutePath());
    } finally {
      instrument.stop();
      web.stop();
    }
  }

  /** The texts of the shown views, indented by their depth. */
  private static void print(View view, String indent) {
    if (!view.isShown())
      return;
    if (view instanceof TextView) {
      TextView text = (TextView) view;
      String hint = text.getHint() != null ? " (" + text.getHint() + ")" : "";
      if (text.getText().length() > 0 || hint.length() > 0 || view instanceof EditText)
        System.out.println(indent + view.getClass().getSimpleName() + ": " + text.getText() + hint);
    }
    if (view instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) view;
      for (int i = 0; i < group.getChildCount(); i++)
        print(group.getChildAt(i), indent + " ");
    }
  }
}
