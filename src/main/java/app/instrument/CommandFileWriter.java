/*
 * Turns the command data gathered by CommandFetcher into a CRLF text file with a header, a
 * geometry section and a commands section. convertCommands drives the run: it copies the flag byte
 * and array type, opens the file through writeFileHeader, then calls a load method and a write
 * method for each geometry group and each command record. The static fields act as a one-row
 * buffer that each load overwrites and the matching write prints, so a load must precede every
 * write.
 */
package app.instrument;

import app.device.InstrumentPrefs;
import app.device.FileUtils;
import app.logging.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.List;
import java.util.Locale;

public class CommandFileWriter {
  // static fields
  static FileOutputStream cmdStream;
  static OutputStreamWriter cmdWriter;
  static float[] geometryValues;
  static int geometryCount, valueCount, valueA, valueB;
  static int channel1, channel2, channel3, channel4;
  static int channel5, channel6, channel7, channel8, channel9;
  /**
   * binFlag and ninFlag are each 0 or 1, set by decodeMuxFlags from flagByte, which
   * convertCommands copies from CommandFetcher.
   */
  static int flagByte, arrayType, binFlag, ninFlag;
  static String commandText;

  /**
   * Reads ten values as five pairs, so rec needs at least 10 entries. The record count passed to
   * DirEntry is fixed at 1, and the command text is always "1".
   */
  public static void loadShortRecord(final List<Integer> rec) {
    final int[] a = new int[] { rec.get(0), rec.get(1) };
    final int[] b = new int[] { rec.get(2), rec.get(3) };
    final int[] p1 = new int[] { rec.get(4), rec.get(5) };
    final int[] p2 = new int[] { rec.get(6), rec.get(7) };
    final int[] p3 = new int[] { rec.get(8), rec.get(9) };
    final DirEntry cmd = new DirEntry(a, 1, b, p1, p2, p3);
    // read the parts
    valueA = cmd.getCodeC();
    valueB = cmd.getCodeD();
    channel1 = cmd.getCode(1);
    channel2 = cmd.getCode(2);
    // Short records carry only two channel codes; the other seven are zeroed so writeCommandRow
    // still prints nine channel columns.
    channel3 = channel4 = channel5 = channel6 = channel7 = channel8 = channel9 = 0;
    valueCount = cmd.getPackedA();
    commandText = "1";
  }

  /**
   * Reads 25 values: a pair, a size at index 2, then ten pairs at indexes 3 to 24, so rec needs at
   * least 25 entries. Unlike loadShortRecord, the size comes from the data rather than a fixed 1.
   */
  public static void loadLongRecord(final List<Integer> rec) {
    final int[] a = new int[] { rec.get(0), rec.get(1) };
    int size = rec.get(2);
    final int[] b = new int[] { rec.get(3), rec.get(4) };
    final int[] p1 = new int[] { rec.get(5), rec.get(6) };
    final int[] p2 = new int[] { rec.get(7), rec.get(8) };
    final int[] p3 = new int[] { rec.get(9), rec.get(10) };
    final int[] p4 = new int[] { rec.get(11), rec.get(12) };
    final int[] p5 = new int[] { rec.get(13), rec.get(14) };
    final int[] p6 = new int[] { rec.get(15), rec.get(16) };
    final int[] p7 = new int[] { rec.get(17), rec.get(18) };
    final int[] p8 = new int[] { rec.get(19), rec.get(20) };
    final int[] p9 = new int[] { rec.get(21), rec.get(22) };
    final int[] p10 = new int[] { rec.get(23), rec.get(24) };
    final DirEntry cmd = new DirEntry(a, size, b, p1, p2, p3, p4, p5, p6, p7,
        p8, p9, p10);
    // process the parts
    valueA = cmd.getCodeC();
    valueB = cmd.getCodeD();
    channel1 = cmd.getCode(1);
    channel2 = cmd.getCode(2);
    channel3 = cmd.getCode(3);
    channel4 = cmd.getCode(4);
    channel5 = cmd.getCode(5);
    channel6 = cmd.getCode(6);
    channel7 = cmd.getCode(7);
    channel8 = cmd.getCode(8);
    channel9 = cmd.getCode(9);
    // describe them
    commandText = cmd.describeMask();
    valueCount = cmd.getPackedA();
  }

  /**
   * Reads 14 values: a pair and three groups of four, handed to BinaryFloatDecoder. rec needs at
   * least 14 entries, and getFloats must yield three or more values for writeDataRow.
   */
  public static void loadGeometry(final List<Integer> rec) {
    final int[] a = new int[] { rec.get(0), rec.get(1) };
    final int[] b = new int[] { rec.get(2), rec.get(3), rec.get(4), rec.get(5) };
    final int[] c = new int[] { rec.get(6), rec.get(7), rec.get(8), rec.get(9) };
    final int[] d = new int[] { rec.get(10), rec.get(11), rec.get(12),
        rec.get(13) };
    BinaryFloatDecoder record = new BinaryFloatDecoder(a, b, c, d);
    geometryCount = record.getShortValue();
    geometryValues = record.getFloats();
  }

  public static void convertCommands(final int cmdFileOnly) {
    Logger.debug("convert()");
    try {
      String cmdName = CommandFetcher.getCmdName().trim();
      File file = new File(FileUtils.getExternalFilesRoot().getAbsolutePath(), cmdName + ".cmd.bin");
      // 0 deletes the binary copy of the current command and, in writeFileHeader, puts the text
      // file under CmdFiles. Any other value keeps the binary and writes the text file at the
      // external root.
      if (cmdFileOnly == 0) {
        file.delete(); // get rid of the X.cmd.bin file
        Logger.debug("convert(): .cmd.bin deleted, Only downloading the cmd file");
      }
		
		int rowCount = CommandFetcher.rowCount;
      int blockCount = CommandFetcher.blockCount;
      // flagByte must be set before decodeMuxFlags reads it, and both before writeFileHeader
      // prints Binf, Ninf and MUX.
      flagByte = CommandFetcher.flagByte;
      decodeMuxFlags();
      arrayType = CommandFetcher.getArrayType();
      final List<List<Integer>> geometry = CommandFetcher.groups;
      final List<List<Integer>> records = CommandFetcher.rows;
      try {
      	  writeFileHeader(cmdFileOnly);
      } catch(Exception e)
      {
        Logger.logError(e);
      } 
      // rowCount and blockCount bound the loops, so groups and rows must hold at least that many
      // entries or get throws.
      for (int i = 0; i < rowCount; i++) {
        loadGeometry(geometry.get(i));
				writeDataRow();
      }

      writeCommandsSection();

      for (int i = 0; i < blockCount; i++) {
        final List<Integer> rec = records.get(i);
        // Instrument types 0xB8 and 0xB9 read the 25-value long form with nine channels; every
        // other type reads the 10-value short form.
        int instrumentType = InstrumentPrefs.getInstrumentType();
        if (instrumentType == 0xB8 || instrumentType == 0xB9)
          loadLongRecord(rec);
        else
          loadShortRecord(rec);

        writeCommandRow();
      }
      // Closing the writer flushes its buffered text into the stream. Any exception before here
      // lands in the catch, which closes both through closeCmdFile.
      cmdWriter.close();
      cmdStream.close();
      Logger.debug("convert(): Created cmd file, Successfully created " + cmdName+".cmd.txt");
      
    } catch (Exception e) {
      Logger.logError(e,"Error creating text command file");
      closeCmdFile();
    }
  }

  /**
   * Each close sits in its own try, so a failure on the writer still lets the stream close; the
   * null checks skip fields never assigned.
   */
  private static void closeCmdFile() {
    try {
      if (cmdWriter != null)
        cmdWriter.close();
    } catch (IOException e) {
      Logger.logError(e);
    }
    try {
      if (cmdStream != null)
        cmdStream.close();
    } catch (IOException e) {
      Logger.logError(e);
    }
  }

  public static void decodeMuxFlags() {
    // bits 4 and 5 of the flag byte
    final int value = flagByte >> 4;
    // Example: flagByte 0x2A shifts to 2, so bit 0 is clear, giving binFlag 0, and bit 1 is set,
    // giving ninFlag 1.
    if ((value & 0x1) == 1)
      binFlag = 1;
    else
      binFlag = 0;
    if ((value >> 1 & 0x1) == 1)
      ninFlag = 1;
    else
      ninFlag = 0;
  }

  /**
   * Writes valueA, valueB, the nine channel codes and commandText as one CRLF-ended line, in the
   * column order announced by writeCommandsSection. Locale.US keeps the digits plain ASCII.
   */
  public static void writeCommandRow() {
    try {
      cmdWriter.write(String.format(Locale.US, "%d", valueA));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", valueB));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel1));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel2));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel3));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel4));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel5));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel6));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel7));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel8));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%d", channel9));
      cmdWriter.write(',');
      cmdWriter.write(commandText);
      cmdWriter.write("\r\n");
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  public static void writeCommandsSection() {
    try {
      cmdWriter.write("\r\n");
      cmdWriter.write(":commands");
      cmdWriter.write("\r\n");
      cmdWriter.write(";A,B,P1,P2,P3,P4,P5,P6,P7,P8,P9,channels");
      cmdWriter.write("\r\n");
    } catch (Exception e) {
      Logger.logError(e);
    }
  }

  /**
   * Prints geometryCount and the first three floats to two decimals with a dot separator, e.g.
   * 3.14159 becomes 3.14.
   */
  public static void writeDataRow() {
    try {
      cmdWriter.write(String.format(Locale.US, "%d", geometryCount));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%1.2f", geometryValues[0]));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%1.2f", geometryValues[1]));
      cmdWriter.write(',');
      cmdWriter.write(String.format(Locale.US, "%1.2f", geometryValues[2]));
      cmdWriter.write("\r\n");
    } catch (final IOException e) {
      Logger.logError(e);
    }
  }

  /**
   * Creates cmdStream and cmdWriter, which every other write method uses, so it must run before
   * them.
   */
  public static void writeFileHeader(int cmdFileOnly) {
    try {
      String cmdName = CommandFetcher.getCmdName().trim();
      File file;
      if (cmdFileOnly == 0) { // save into the CmdFiles folder
        file = FileUtils.getExternalFilesRoot();
        file = new File(file, "CmdFiles");
        file.mkdirs();
      } else {
        file = FileUtils.getExternalFilesRoot();
        file.mkdirs();
      }
      String filen = cmdName+".cmd.txt";
      File cmdFile = new File(file, filen);
      // createNewFile leaves an existing file alone, and the FileOutputStream below then truncates
      // it, so a rerun replaces the old text.
      cmdFile.createNewFile();
      cmdStream = new FileOutputStream(cmdFile);
      cmdWriter = new OutputStreamWriter(cmdStream);
      cmdWriter.write(";Automatically created command file");
      cmdWriter.write("\r\n");
      cmdWriter.write(":header");
      cmdWriter.write("\r\n");
      cmdWriter.write("progID=" + cmdName);
      cmdWriter.write("\r\n");
      cmdWriter.write("type=R");
      cmdWriter.write("\r\n");
      cmdWriter.write("arraytype=" + arrayType);
      cmdWriter.write("\r\n");
      cmdWriter.write("Binf=" + binFlag);
      cmdWriter.write("\r\n");
      cmdWriter.write("Ninf=" + ninFlag);
      cmdWriter.write("\r\n");
      // Takes the low four bits of flagByte, which only instrument type 0xB8 reports, e.g. 0x2A
      // gives MUX=10; every other type writes MUX=0.
      int muxFlag = (flagByte & 0xF);
      if (InstrumentPrefs.getInstrumentType() == 0xB8)
        cmdWriter.write("MUX=" + muxFlag);
      else
        cmdWriter.write("MUX=0");

      cmdWriter.write("\r\n");
      cmdWriter.write("\r\n");
      cmdWriter.write(":geometry");
      cmdWriter.write("\r\n");

    } catch (final Exception e) {
      Logger.logError(e,"Error writing the file header");
    }
  }
}
