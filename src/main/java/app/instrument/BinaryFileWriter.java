/*
 * Saves an int array as a raw byte file in the external files root. The file is named from the
 * trimmed code plus a suffix picked by fileCode: 0 gives .stg.bin, 1 gives .cmd.bin and 2 gives
 * plain .bin. Errors are logged, not thrown.
 */
package app.instrument;

import app.device.FileUtils;
import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Binary file writer
 */
public class BinaryFileWriter {

  private static String fileName;

  public static void writeBinaryFile(final int[] data, final String code,
                                     final int fileCode) {
    Logger.debug("writeToSD(): data.length: %d, code: %s, fileCode: %d", data.length, code, fileCode);
    try {
      String baseName = code.trim();
      if (fileCode == 0)
        fileName = baseName + ".stg.bin";
      else if (fileCode == 1)
        fileName = baseName + ".cmd.bin";
      else if (fileCode == 2)
        fileName = baseName + ".bin";
      File sddir = FileUtils.getExternalFilesRoot();
      final File binFile = new File(sddir, fileName);
      binFile.createNewFile();
      final byte[] data2 = new byte[data.length];
      for (int i = 0; i < data.length; i++) {
        // The cast keeps only the low eight bits, so 300 is written as 44 and -1 as 0xFF.
        data2[i] = (byte) data[i];
      }
      Logger.debug("Writing to: %s", binFile.getAbsolutePath());
      try (final FileOutputStream fOut = new FileOutputStream(binFile)) {
        fOut.write(data2, 0, data.length);
      }
    } catch (final Exception e) {
      Logger.logError(e);
    }
  }

}
