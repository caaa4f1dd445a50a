/*
 * Turns a command set into PlotSettings results with numbered rx and tx marker windows, and keeps
 * all of its state in static fields. loadCommandFile is the only public method. For array type 6
 * it reads a binary file and decodes a header, a block of 14-byte records and a block of frames,
 * then classifies every frame into a channel type from 1 to 7. For other types it takes one
 * builder's command list, and all frames get one channel type from the array type. Both paths
 * build the zone and alt marker lists for frame 0's type and compute one result per selected
 * measurement. They then remove duplicate markers, sort and renumber them, and write the final
 * numbers back into each result, logging most failures into parseFailed.
 */
package agi.app;

import app.device.FileUtils;
import app.instrument.BinaryFloatDecoder;
import app.instrument.CommandSetB;
import app.instrument.CommandSetC;
import app.instrument.CommandSetD;
import app.instrument.DirEntry;
import app.instrument.ByteFileReader;
import app.instrument.PlotSettings;
import app.instrument.ScaleWindow;
import app.logging.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 Opens and parses a command file and builds its frames, markers and plot results.
 @see agi.app.CommandCreator
 @see app.instrument.DirEntry
 */

public class CommandFileParser
{
  /**
   * All state is static and shared. Each load replaces the lists and overwrites the scalars, so
   * only one load at a time can use it. Zone lists match on min and max, and alt lists on step and
   * count. The digits in a list's name give the channel types that use it, except that
   * zoneMarkers12 also serves type 6.
   */
  static List<ScaleWindow> zoneMarkers12;
  static List<ScaleWindow> zoneMarkers3;
  static List<ScaleWindow> zoneMarkers45;
  static List<ScaleWindow> zoneMarkers7;

  static List<ScaleWindow> altMarkers12;
  static List<ScaleWindow> altMarkers34;
  static List<ScaleWindow> altMarkers5;
  static List<ScaleWindow> altMarkers6;
  static List<ScaleWindow> altMarkers7;
  /**
   * Zone windows that the measurement passes collect from their rx lookups. It can hold at most
   * one null entry, from a lookup that found nothing. Sorting renumbers these windows, and the
   * last loop of each pass reads them back by min and max.
   */
  static List<ScaleWindow> rxMarkers;
  /**
   * Alt windows from the tx lookups, collected the same way and matched by step and count. After
   * sorting, each window's origin is its 1-based position.
   */
  static List<ScaleWindow> txMarkers;
  /**
   * In the builder path, the command list taken from one builder, whose objects frames then
   * shares. The binary path neither sets nor reads it.
   */
  public static List<DirEntry> commands;

  static DirEntry currentCommand;
  /**
   * Cleared at the start of each load and set by any caught failure. loadCommandFile returns it,
   * so true means at least one step failed.
   */
  public static boolean parseFailed;
  /**
   * In the binary path, the big-endian word at bytes 23 and 24. In the builder path, the number
   * typed into CommandCreator's count field. In the binary path it also fixes where frames begin:
   * 30 + 14 × recordCount.
   */
  public static int recordCount;
  /**
   * Big-endian word at bytes 20 and 21 of a binary file. The frame decoding and measurement loops
   * of that path run this many times.
   */
  public static int frameCount;
  /**
   * Type byte of the frame being decoded. The tagged layout always uses 1, which has one set bit.
   */
  public static int frameType;
  /**
   * Scratch values of the measurement passes, reset to 0 when each pass starts. After a pass they
   * hold the last result's values.
   */
  public static int commandType;
  public static int txId;
  public static int txRxMatch;
  /**
   * yScale is the float span of the records in the binary path, or the typed count minus one in
   * the builder path. maxValue is raised whenever a pass computes a larger rxValue.
   */
  public static float yScale, maxValue;
  /**
   * The whole binary file. Every decoding offset indexes it, and its bytes are signed, so byte
   * values 128 to 255 read as negative ints.
   */
  static byte fileBytes[];

  /**
   * Per-record scratch arrays. parseRecords makes new ones for every record, so no two decoders
   * are handed the same arrays.
   */
  static int recordTxIds[],recordRxIds[],recordCodes[];
  static int recordBands[];

  /**
   * Two-byte fields of the frame being decoded. They are made new for every frame, since each
   * DirEntry is handed these arrays.
   */
  static int frameTx[], frameRx[], frameCodes[];
  static int frameBands[], frameSpan[];
  static int frameA[], frameB[],frameC[],frameD[],frameE[],frameF[],frameG[];
  /**
   * Pair of codes or points for the measurement being computed. Element 0 always keys the tx
   * lookups; element 1 does too, except for type 5.
   */
  static int currentPair[];

  /**
   * Scratch references to the record, frame and result being built, each replaced before the next
   * one is added.
   */
  static BinaryFloatDecoder currentSample;
  static DirEntry currentFrame;
  static PlotSettings currentResult;
  /**
   * One PlotSettings per selected measurement, in frame order and, within a frame, in bit or label
   * order.
   */
  public static List<PlotSettings> results;
  /**
   * Frames in file or builder order. Index plus one is the frame number stored in each result.
   */
  static List<DirEntry> frames;
  static List<BinaryFloatDecoder> samples;
  /**
   * Per frame, the set-bit count of its type byte in the binary path, or its label length in the
   * builder path.
   */
  static List<Integer> frameCounts;

  /**
   * Returns the first window in the list that type selects whose min and max (kind 0) or step and
   * count (kind 1) equal first and second, or null. It returns the list element itself, so a later
   * setOrigin on it also renumbers the window inside that list. Example: kind 1 with type 4
   * searches altMarkers34 by step and count.
   */
  static ScaleWindow findMarker(int type, int kind, int first, int second)
  {
    // These empty defaults mean a type outside 1 to 7, or a kind other than 0 or 1, searches
    // nothing and yields null.
    List<ScaleWindow> zones = new ArrayList<>();
    List<ScaleWindow> alts = new ArrayList<>();

    if (kind != 0)
    {
      if (kind == 1)
      {
        switch (type)
        {
          case 1:
          case 2:
            alts = altMarkers12;
            break;
          case 3:
          case 4:
            alts = altMarkers34;
            break;
          case 5:
            alts = altMarkers5;
            break;
          case 6:
            alts = altMarkers6;
            break;
          case 7:
            alts = altMarkers7;
            break;
        }
      }
    }
    else
    {
      switch (type)
      {
        case 1:
        case 2:
        case 6:
          zones = zoneMarkers12;
          break;
        case 3:
          zones = zoneMarkers3;
          break;
        case 4:
        case 5:
          zones = zoneMarkers45;
          break;
        case 7:
          zones = zoneMarkers7;
          break;
      }
    }

    ScaleWindow result = null;
    if (kind == 0)
    {
      for (int k = 0; k < zones.size(); k++)
      {
        ScaleWindow window = zones.get(k);
        int min = window.getMin();
        int max = window.getMax();
        if (min == first && max == second)
        {
          result = window;
          break;
        }
      }
    }
    else if (kind == 1)
    {
      for (int k = 0; k < alts.size(); k++)
      {
        ScaleWindow window = alts.get(k);
        int step = window.getStep();
        int count = window.getCount();
        if (step == first && count == second)
        {
          result = window;
          break;
        }
      }
    }
    return result;
  }

  /**
   * Origin of the first txMarkers window with this step and count, or 0 when none matches. It runs
   * after sortTxMarkers, so the value is that window's sorted 1-based position.
   */
  static int findTxValue(int step, int count)
  {
    int result = 0;
    for (int k = 0; k < txMarkers.size(); k++)
    {
      ScaleWindow window = txMarkers.get(k);
      int dis = window.getStep();
      int cnt = window.getCount();
      if (dis == step && cnt == count)
      {
        result = window.getOrigin();
        break;
      }
    }
    return result;
  }

  /**
   * Same lookup over rxMarkers by min and max. It skips the null entry that the measurement pass
   * may have added.
   */
  static int findRxValue(int min, int max)
  {
    int result = 0;
    for (int k = 0; k < rxMarkers.size(); k++)
    {
      ScaleWindow window = rxMarkers.get(k);
      if (window != null)
      {
        int dis = window.getMin();
        int count = window.getMax();
        if (dis == min && count == max)
          return window.getOrigin();
      }
    }
    return result;
  }

  /**
   * Joins two bytes into a big-endian word. & binds tighter than |, so only low is masked.
   * Example: high 0x01 and low byte 0xF4 (-12 as a byte) give 256 + 244 = 500. high keeps its
   * sign, so a high byte of 0x80 or more yields a negative word.
   */
  static int combineBytes(int high, int low)
  {
    return high << 8 | low & 0xff;
  }

  public static boolean loadCommandFile()
  {
    parseFailed = false;
    // Array type 6 reads a binary command file. Every other type takes an in-memory command list
    // from a builder.
    if(CommandCreator.arrayType==6)
    {
      // Resets the result and marker lists so nothing from an earlier load remains. The zone and
      // alt lists are reset later, by the frame parser.
      samples = new ArrayList<>();
      frames = new ArrayList<>();
      results = new ArrayList<>();
      frameCounts = new ArrayList<>();
      rxMarkers = new ArrayList<>();
      txMarkers = new ArrayList<>();

      // The file lives under CmdFiles in the external files root. This read and the two header
      // words are outside every try, so a missing or short file throws out of this method instead
      // of setting parseFailed.
      File path = FileUtils.getExternalFilesRoot();
      File file = new File(path,"CmdFiles/" + CommandCreator.cmdFileName);
      fileBytes = ByteFileReader.readBytes(file, file.length(), 0);
      // Frame count is at bytes 20–21 and record count at 23–24, both big-endian. Byte 22 is not
      // read, and records begin at byte 30.
      int wordIndex = 20;
      int high = fileBytes[wordIndex];
      int low = fileBytes[wordIndex + 1];
      frameCount = combineBytes(high, low);
      wordIndex = 23;

      high = fileBytes[wordIndex];
      low = fileBytes[wordIndex + 1];
      recordCount = combineBytes(high, low);

      // Each step has its own try, so a failure still lets the later steps run on whatever lists
      // were filled so far. The order matters: computeRange needs samples from parseRecords, and
      // parseMeasurements needs the frames and marker lists that frame parsing builds.
      try
      {
        try
        {
          parseRecords();
        }catch (Exception e)
        {
          Logger.logError(e);
          parseFailed = true;
        }

        try
        {
          // The CommandCreator flag tested here chooses between the 25-byte plain frame layout and
          // the 10-byte tagged one.
          if(!CommandCreator.superSting1)
            parseFramesPlain();
          else
            parseFramesTagged();
        } catch (Exception e)
        {
          Logger.logError(e);
          parseFailed = true;
        }

        try
        {
          computeRange();
        } catch (Exception e)
        {
          Logger.logError(e);
          parseFailed = true;
        }

        try
        {
          parseMeasurements();
        } catch (Exception e)
        {
          Logger.logError(e);
          parseFailed = true;
        }
        Logger.logMessage("parseCommandCreatorCmdFile(): parsed");
      } catch (Exception e)
      {
        Logger.logError(e);
        parseFailed = true;
      }
    }
    else
    {
      samples = new ArrayList<>();
      frames = new ArrayList<>();
      results = new ArrayList<>();
      frameCounts = new ArrayList<>();
      rxMarkers = new ArrayList<>();
      txMarkers = new ArrayList<>();

      // array becomes every command's channel type, which later picks the marker lists and
      // formulas. Array types 0 to 4 give 1 to 5, and type 5 keeps 6.
      int array = 6;
      try
      {
        switch (CommandCreator.arrayType)
        {
          case 0:
            array = 1;
            commands = SchlumbergerBuilder.geometries;
            break;
          case 1:
            array = 2;
            commands = CommandSetB.sequences;
            break;
          case 2:
            array = 3;
            commands = CommandSetC.commands;
            break;
          case 3:
            array = 4;
            commands = CommandSetD.commands;
            break;
          case 4:
            array = 5;
            commands = PolePoleCommandBuilder.commands;
            break;
          case 5:
            commands = InverseSchlumbergerBuilder.outputCommands;
            break;
          // Any other array type sets 0, which no measurement case handles, and leaves commands as
          // it stood before this load.
          default:
            array = 0;
            break;
        }
      } catch (Exception e)
      {
        Logger.logError(e);
        parseFailed = true;
      }

      // frames holds the builders' own DirEntry objects, so setChannelType also changes them in
      // the builder lists.
      for (int i = 0; i < commands.size(); i++)
      {
        currentCommand = commands.get(i);
        currentCommand.setChannelType(array);
        frames.add(currentCommand);
        // Each label character selects one measurement, so the label length is the number of
        // results this frame will produce.
        int size = currentCommand.getLabel().length();
        frameCounts.add(size);
      }

      try
      {
        // Both builders have the same body. They need frames filled and channel types set first,
        // and they throw on an empty frames list.
        if(!CommandCreator.superSting1)
          buildMarkersText();
        else
          buildMarkersBinary();
      } catch (Exception e)
      {
        Logger.logError(e);
        parseFailed = true;
      }

      try
      {
        // A non-numeric entry throws NumberFormatException, which is caught here. Then neither
        // setScale nor the measurement pass runs, and results stays empty.
        recordCount = Integer.valueOf(CommandCreator.electrodeCountInput.getText().toString());
        setScale(recordCount);
        parseMeasurementsAlt();
      } catch (Exception e)
      {
        Logger.logError(e);
        parseFailed = true;
      }
      Logger.logMessage("parseCommandCreatorCmdFile(): parsed");
    }

    return parseFailed;
  }

  /**
   * Decodes frameCount tagged frames of 10 bytes each, right after the records, then classifies
   * them and builds the marker lists. Each frame holds tx at bytes 0–1, rx at 2–3, codes at 4–5,
   * bands at 6–7 and span at 8–9. Example: with 3 records the offset is 14 × 3 + 30 = 72, so frame
   * 2 starts at byte 92.
   */
  static void parseFramesTagged()
  {
    zoneMarkers12 = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();
    zoneMarkers45 = new ArrayList<>();
    zoneMarkers7 = new ArrayList<>();

    altMarkers12 = new ArrayList<>();
    altMarkers34 = new ArrayList<>();
    altMarkers5 = new ArrayList<>();
    altMarkers6 = new ArrayList<>();
    altMarkers7 = new ArrayList<>();

    //offset by header size
    int offset = 14 * recordCount + 30;
    for (int i = 0; i < frameCount; i++)
    {
      // Fresh arrays for every frame, so decoding the next frame cannot overwrite the arrays the
      // previous DirEntry was given.
      frameTx = new int[2];
      frameRx = new int[2];
      frameCodes = new int[2];
      frameBands = new int[2];
      frameSpan = new int[2];
      frameA = new int[2];
      frameB = new int[2];
      frameC = new int[2];
      frameD = new int[2];
      frameE = new int[2];
      frameF = new int[2];
      frameG = new int[2];
      //this will always be 1
      frameType = 0x01;

      for(int k = 0; k < 2; k++)
      {
        int c1 = offset+k;
        frameTx[k] = fileBytes[c1+10*i];
      }

      for(int k = 0; k < 2; k++)
      {
        int c1 = offset+2+k;
        frameRx[k] = fileBytes[c1+10*i];
      }

      for(int k = 0; k < 2; k++)
      {
        int c1 = offset+4+k;
        frameCodes[k] = fileBytes[c1+10*i];
      }

      for(int k = 0; k < 2; k++)
      {
        int c1 = offset+6+k;
        frameBands[k] = fileBytes[c1+10*i];
      }

      for(int k = 0; k < 2; k++)
      {
        int c1 = offset+8+k;
        frameSpan[k] = fileBytes[c1+10*i];
      }

      // The tagged layout has no fields A to G, so each is filled from byte 0 of the file.
      for(int k = 0; k < 2; k++)
        frameA[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameB[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameC[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameD[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameE[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameF[k] = fileBytes[0];

      for(int k = 0; k < 2; k++)
        frameG[k] = fileBytes[0];

      // The argument order puts the type between tx and rx, matching the byte order of the plain
      // layout.
      currentFrame = new DirEntry(frameTx, frameType, frameRx,
          frameCodes, frameBands, frameSpan, frameA, frameB,
          frameC, frameD, frameE, frameF, frameG);

      frames.add(currentFrame);
      // frameType is 1 here, so every tagged frame counts one.
      int result = countSetBits(frameType);
      frameCounts.add(result);
    }

    // classifyCommands has to run before this switch, because the switch reads the channel type
    // it sets on frame 0. Marker lists are built only for frame 0's type. Frames with another
    // type look up lists that stay empty and get 0 or null. With frameCount 0, frames.get(0)
    // throws, and the caller logs it and sets parseFailed.
    classifyCommands();

    switch (frames.get(0).getChannelType())
    {
      case 1:
      case 2:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers12(0, frames.size());
        break;
      case 3:
        buildZoneMarkers34(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 4:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 5:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers5(0, frames.size());
        break;
      case 6:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers6(0, frames.size());
        break;
      case 7:
        buildZoneMarkers7(0, frames.size());
        buildAltMarkers7(0, frames.size());
        break;
    }
  }

  /**
   * Decodes frameCount frames of 25 bytes each, starting right after the records. Each frame holds
   * tx at bytes 0–1 and the type byte at 2, then rx, codes, bands, span and A to G as two-byte
   * pairs over bytes 3 to 24. Example: with 2 records the first frame starts at 58, and frame 1's
   * type byte is at 58 + 2 + 25 = 85.
   */
  static void parseFramesPlain()
  {
    zoneMarkers12 = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();
    zoneMarkers45 = new ArrayList<>();
    zoneMarkers7 = new ArrayList<>();

    altMarkers12 = new ArrayList<>();
    altMarkers34 = new ArrayList<>();
    altMarkers5 = new ArrayList<>();
    altMarkers6 = new ArrayList<>();
    altMarkers7 = new ArrayList<>();

    //offset by header size
    int offset = 14 * recordCount + 30;
    for (int i = 0; i < frameCount; i++) {

      frameTx = new int[2];
      frameRx = new int[2];
      frameCodes = new int[2];
      frameBands = new int[2];
      frameSpan = new int[2];
      frameA = new int[2];
      frameB = new int[2];
      frameC = new int[2];
      frameD = new int[2];
      frameE = new int[2];
      frameF = new int[2];
      frameG = new int[2];

      // The type byte is read signed. Only -1 is turned back into 255, the value with all eight
      // bits set.
      frameType = fileBytes[offset + 2 + 25 * i];
      if (frameType == -1)
        frameType = frameType + 256;

      for(int k = 0; k < 2; k++)
        frameTx[k] = fileBytes[offset+k+25*i];

      for(int k = 0; k < 2; k++)
        frameRx[k] = fileBytes[offset+3+k+25*i];

      for(int k = 0; k < 2; k++)
        frameCodes[k] = fileBytes[offset+5+k+25*i];

      for(int k = 0; k < 2; k++)
        frameBands[k] = fileBytes[offset+7+k+25*i];

      for(int k = 0; k < 2; k++)
        frameSpan[k] = fileBytes[offset+9+k+25*i];

      for(int k = 0; k < 2; k++)
        frameA[k] = fileBytes[offset+11+k+25*i];

      for(int k = 0; k < 2; k++)
        frameB[k] = fileBytes[offset+13+k+25*i];

      for(int k = 0; k < 2; k++)
        frameC[k] = fileBytes[offset+15+k+25*i];

      for(int k = 0; k < 2; k++)
        frameD[k] = fileBytes[offset+17+k+25*i];

      for(int k = 0; k < 2; k++)
        frameE[k] = fileBytes[offset+19+k+25*i];

      for(int k = 0; k < 2; k++)
        frameF[k] = fileBytes[offset+21+k+25*i];

      for(int k = 0; k < 2; k++)
        frameG[k] = fileBytes[offset+23+k+25*i];

      currentFrame = new DirEntry(frameTx, frameType,frameRx,
          frameCodes, frameBands, frameSpan, frameA, frameB,
          frameC, frameD, frameE, frameF, frameG );

      frames.add(currentFrame);
      // Set-bit count of the type byte. For example, 255 gives 8.
      int result = countSetBits(frameType);
      frameCounts.add(result);
    }

    // Same ordering rule as in parseFramesTagged: the classification must come before the channel
    // type of frame 0 is read.
    classifyCommands();

    switch (frames.get(0).getChannelType())
    {
      case 1:
      case 2:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers12(0, frames.size());
        break;
      case 3:
        buildZoneMarkers34(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 4:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 5:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers5(0, frames.size());
        break;
      case 6:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers6(0, frames.size());
        break;
      case 7:
        buildZoneMarkers7(0, frames.size());
        buildAltMarkers7(0, frames.size());
        break;
    }
  }

  /**
   * Decodes recordCount records of 14 bytes each, starting at byte 30. Each record holds bands at
   * bytes 0–1, tx ids at 2–5, rx ids at 6–9 and codes at 10–13. Example: record 1 spans bytes 44
   * to 57, with its tx ids at 46 to 49. Each record becomes one BinaryFloatDecoder in samples, in
   * file order.
   */
  static void parseRecords()
  {
    for(int i = 0; i < recordCount; i++)
    {
      recordTxIds = new int[4];
      recordRxIds = new int[4];
      recordCodes = new int[4];
      recordBands = new int[2];

      for(int k = 0; k < 2; k++)
        recordBands[k] = fileBytes[30+k+14*i];
      for(int k = 0; k < 4; k++)
        recordTxIds[k] = fileBytes[32+k+14*i];
      for(int k = 0; k < 4; k++)
        recordRxIds[k] = fileBytes[36+k+14*i];
      for(int k = 0; k < 4; k++)
        recordCodes[k] = fileBytes[40+k+14*i];

      currentSample = new BinaryFloatDecoder(recordBands, recordTxIds,
          recordRxIds, recordCodes);
      samples.add(currentSample);
    }
  }

  /**
   * Orders txMarkers by step and then by count, then numbers them 1 to n in that order. Example:
   * (step, count) windows (2,5), (1,3), (1,1) end as (1,1), (1,3), (2,5) with origins 1, 2 and 3.
   * These are the alt lists' own objects, so the alt lists see the new origins too.
   */
  static void sortTxMarkers()
  {
    int length = txMarkers.size();
    // Bubble sort by step. Each swap is a remove-and-insert pair that keeps the size fixed, so
    // length stays valid. Equal steps are swapped as well, so the next pass decides their order.
    for (int k = 0; k < length; k++) {
      for (int i = 0; i < length - 1; i++) {
        ScaleWindow window2 = txMarkers.get(i);
        ScaleWindow window3 = txMarkers.get(i + 1);
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (t3 <= t2) {
          txMarkers.remove(i);
          txMarkers.add(i, window3);
          txMarkers.remove(i + 1);
          txMarkers.add(i + 1, window2);
        }
      }
    }

    // With steps sorted, equal steps sit together, so this bubble pass sorts each such run by
    // count. The branch for a right count greater than the left, and the branch for neighbours one
    // apart in both step and count, put the two back in their current order, so neither moves
    // anything.
    for(int k = 0; k < length; k++)
      for(int i = 0; i < length-1; i++)
      {
        ScaleWindow window2 = txMarkers.get(i);
        int t2 = window2.getStep();
        int r2 = window2.getCount();
        ScaleWindow window3 = txMarkers.get(i+1);
        int t3 = window3.getStep();
        int r3 = window3.getCount();

        if(t2==t3)
        {
          if(r2>r3)
          {
            txMarkers.remove(i);
            txMarkers.add(i,window3);
            txMarkers.remove(i+1);
            txMarkers.add(i+1,window2);
          }
          else if(r3>r2)
          {
            txMarkers.remove(i);
            txMarkers.add(i,window2);
            txMarkers.remove(i+1);
            txMarkers.add(i+1,window3);
          }
        }
        else if(Math.abs(t3-t2)==1 && Math.abs(r3-r2)==1)
        {
          txMarkers.remove(i);
          txMarkers.add(i,window2);
          txMarkers.remove(i+1);
          txMarkers.add(i+1,window3);
        }
      }

    // The origin is the 1-based position after sorting, which is the value findTxValue returns.
    for (int k = 0; k < length; k++)
    {
      ScaleWindow window = txMarkers.get(k);
      window.setOrigin(k + 1);
    }
  }

  /**
   * Same ordering and numbering as sortTxMarkers, by min and then max, over rxMarkers. A null
   * entry is never compared, so no window is swapped across it.
   */
  static void sortRxMarkers()
  {
    int length = rxMarkers.size();
    for (int k = 0; k < length; k++) {
      for (int i = 0; i < rxMarkers.size() - 1; i++) {
        ScaleWindow window2 = rxMarkers.get(i);
        ScaleWindow window3 = rxMarkers.get(i + 1);

        if(window2!=null && window3!=null)
        {
          int t2 = window2.getMin();
          int t3 = window3.getMin();

          if (t3 <= t2) {
            rxMarkers.remove(i);
            rxMarkers.add(i, window3);
            rxMarkers.remove(i + 1);
            rxMarkers.add(i + 1, window2);
          }
        }
      }
    }

    for(int k = 0; k < length; k++)
      for(int i = 0; i < length-1; i++)
      {
        ScaleWindow window2 = rxMarkers.get(i);
        ScaleWindow window3 = rxMarkers.get(i+1);

        if(window2!=null && window3!=null)
        {
          int t2 = window2.getMin();
          int r2 = window2.getMax();
          int t3 = window3.getMin();
          int r3 = window3.getMax();

          if(t2==t3)
          {
            if(r2>r3)
            {
              rxMarkers.remove(i);
              rxMarkers.add(i,window3);
              rxMarkers.remove(i+1);
              rxMarkers.add(i+1,window2);
            }
            else if(r3>r2)
            {
              rxMarkers.remove(i);
              rxMarkers.add(i,window2);
              rxMarkers.remove(i+1);
              rxMarkers.add(i+1,window3);
            }
          }
          else if(Math.abs(t3-t2)==1 && Math.abs(r3-r2)==1)
          {
            rxMarkers.remove(i);
            rxMarkers.add(i,window2);
            rxMarkers.remove(i+1);
            rxMarkers.add(i+1,window3);
          }
        }
      }

    // Positions include the null entry, so each window after it gets a number one higher than the
    // count of real windows before it would give.
    for (int k = 0; k < length; k++)
    {
      ScaleWindow window = rxMarkers.get(k);
      if (window != null) {
        window.setOrigin(k + 1);
      }
    }
  }

  /**
   * Sets a channel type from 1 to 7 on each frame from its codes and mask. That type later picks
   * the marker lists and the distance formulas.
   */
  static void classifyCommands()
  {
    for (int i = 0; i <frames.size(); i++)
    {
      DirEntry frame = frames.get(i);
      int codeD = frame.getCodeD();
      // With codeD 0 only the numbered codes count. The type is 5 when the run of nonzero codes
      // from getCode(1) up to getCode(9) is exactly as long as the mask has set bits, otherwise 4.
      // Example: mask 0b111 with codes 4, 6, 9, 0 gives 3 and 3, so type 5.
      if (codeD == 0)
      {
        int numMeasurements= countSetBits(frame.getMask());
        int counter = 0;
        for(int k = 1; k < 10; k++)
        {
          int code = frame.getCode(k);
          if(code==0)
            break;
          else
            counter ++;
        }

        int n = 4;
        if(counter==numMeasurements)
          n=5;

        frame.setChannelType(n);
      }
      else
      {
        int codeC = frame.getCodeC();
        // A codeD not above codeC gives type 3.
        if(codeD <= codeC)
        {
          frame.setChannelType(3);
        }
        else
        {
          int code1 = frame.getCode(1);
          int code2 = frame.getCode(2);
          // s1, s2 and s3 are the gaps codeD–code2, code2–code1 and code1–codeC. When all three
          // are equal the type is 2. Example: codeC 1, code1 2, code2 3, codeD 4 have gaps 1, 1,
          // 1.
          int s1 = Math.abs(codeD - code2);
          int s2 = Math.abs(code2 - code1);
          int s3 = Math.abs(code1 - codeC);

          int result = s1 - s2;
          int result2 = s2 - s3;

          if (result == 0 && result2 == 0)
          {
              frame.setChannelType(2);
          }
          else if (code2 <= codeD || codeC <= code1)
          {
            if (codeD > code2 && code1 > codeC)
            {
                frame.setChannelType(1);
            }
            else if (code2 <= codeD || codeC <= code1)
            {
                frame.setChannelType(7);
            }
            else
            {
                frame.setChannelType(6);
            }
          }
          else
          {
              frame.setChannelType(6);
          }
        }
      }
      // only the first frame is classified unless the array type is 6
      if(CommandCreator.arrayType!=6)
        break;
    }
  }

  /**
   * Resets the zone and alt lists, then builds the ones that match frame 0's channel type, with
   * the same switch as the frame parsers. frames must already be filled and typed.
   */
  static void buildMarkersBinary()
  {
    zoneMarkers12 = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();
    zoneMarkers45 = new ArrayList<>();
    zoneMarkers7 = new ArrayList<>();

    altMarkers12 = new ArrayList<>();
    altMarkers34 = new ArrayList<>();
    altMarkers5 = new ArrayList<>();
    altMarkers6 = new ArrayList<>();
    altMarkers7 = new ArrayList<>();

    switch (frames.get(0).getChannelType())
    {
      case 1:
      case 2:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers12(0, frames.size());
        break;
      case 3:
        buildZoneMarkers34(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 4:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 5:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers5(0, frames.size());
        break;
      case 6:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers6(0, frames.size());
        break;
      case 7:
        buildZoneMarkers7(0, frames.size());
        buildAltMarkers7(0, frames.size());
        break;
    }
  }

  /**
   * Same body as buildMarkersBinary.
   */
  static void buildMarkersText()
  {
    zoneMarkers12 = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();
    zoneMarkers45 = new ArrayList<>();
    zoneMarkers7 = new ArrayList<>();

    altMarkers12 = new ArrayList<>();
    altMarkers34 = new ArrayList<>();
    altMarkers5 = new ArrayList<>();
    altMarkers6 = new ArrayList<>();
    altMarkers7 = new ArrayList<>();

    switch (frames.get(0).getChannelType())
    {
      case 1:
      case 2:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers12(0, frames.size());
        break;
      case 3:
        buildZoneMarkers34(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 4:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers34(0, frames.size());
        break;
      case 5:
        buildZoneMarkers45(0,frames.size());
        buildAltMarkers5(0, frames.size());
        break;
      case 6:
        buildZoneMarkers12(0, frames.size());
        buildAltMarkers6(0, frames.size());
        break;
      case 7:
        buildZoneMarkers7(0, frames.size());
        buildAltMarkers7(0, frames.size());
        break;
    }
  }

  /**
   * Origin of the first alt window in the type's list whose step is tx and count is rx. Returns 0
   * when none matches or the type is outside 1 to 7. The passes store it as txRxMatch before the
   * markers are sorted, so it is the number the alt builder gave.
   */
  static int findCountInList(int type, int tx, int rx)
  {
    int result = 0;

    List<ScaleWindow> markers = new ArrayList<>();

    switch (type)
    {
      case 1:
      case 2:
        markers = altMarkers12;
        break;
      case 3:
      case 4:
        markers = altMarkers34;
        break;
      case 5:
        markers = altMarkers5;
        break;
      case 6:
        markers = altMarkers6;
        break;
      case 7:
        markers = altMarkers7;
        break;
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      int dis = window.getStep();
      int count = window.getCount();
      if (tx == dis && rx == count)
      {
        result = window.getOrigin();
        break;
      }
    }

    return result;
  }

  /**
   * Collects the distinct (tx, rx) pairs that frames in [start, end) select, appends them to
   * altMarkers34 and numbers them in step order. The caller resets altMarkers34 first; any earlier
   * entries would also be sorted and renumbered, because matches indexes the whole list.
   */
  static void buildAltMarkers34(int start, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<ScaleWindow> markers = new ArrayList<>();

    // counter is the frame's offset from start. It becomes the first constructor argument of each
    // window that frame adds.
    int counter = 0;
    for (int k = start; k < end; k++) {
      List<Integer> options = new ArrayList<>();
      DirEntry frame = frames.get(k);

      if(CommandCreator.arrayType==6)
      {
        int c0;
        int mask = frame.getMask();
        int switcher = 1;
        c0 = 0;

        // Walks the low 8 bits of the mask from bit 0, and a set bit j adds selection j + 1.
        // Example: mask 0b00000101 gives selections 1 and 3.
        for (int j = 0; j < 8; j++)
        {
          int c1 = mask & switcher;

          if (c1 == 1)
            options.add(c0+1);

          mask = mask >> 1;
          c0++;
        }
      }
      else
      {
        int c0 = 0;
        // Each label character is one selection number, so label 132 selects 1, 3 and 2. A
        // non-digit character throws NumberFormatException.
        while (c0 < frame.getLabel().length())
        {
          options.add(Integer.valueOf(frame.getLabel().substring(c0, c0 + 1)));
          c0++;
        }
      }
      for (int i = 0; i < options.size(); i++)
      {
        int rx, tx;
        if(CommandCreator.arrayType==6)
        {
          int temp[] = frame.getCodePair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }
        else
        {
          int []temp = frame.getPointPair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }

        // The first pair is added here and then found by the loop below, so it is never added
        // twice.
        if(markers.size()==0)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }

        boolean added = false;
        for (int m = 0; m < markers.size(); m++)
        {
          int xx = markers.get(m).getStep();
          int yy = markers.get(m).getCount();
          if (tx == xx && rx == yy)
          {
            added = true;
            break;
          }
        }
        if (!added)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }
      }
      counter++;
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      altMarkers34.add(window);
    }

    // matches holds indices into altMarkers34 and is sorted in place of the list, so the list
    // keeps its insertion order.
    for (int k = 0; k < altMarkers34.size(); k++)
      matches.add(k);

    // best collects positions in matches, each at most once, in the order they will be numbered
    // from 1.
    List<Integer> best = new ArrayList<>();
    for (int k = 0; k < matches.size(); k++)
      for (int i = 0; i < matches.size() - 1; i++)
      {
        ScaleWindow window2 = altMarkers34.get(matches.get(i));
        ScaleWindow window3 = altMarkers34.get(matches.get(i + 1));
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (t3 <= t2)
        {
          int temp1 = matches.get(i);
          int temp2 = matches.get(i + 1);
          matches.remove(i);
          matches.add(i, temp2);
          matches.remove(i + 1);
          matches.add(i + 1, temp1);
        }
      }

    // Walks neighbours in step order. With equal steps, the smaller count is added first. For
    // neighbours one apart in both step and count, the left one is added and then the right. For
    // any other neighbours only the left is added. Example: sorted (1,2), (1,4), (3,9) give best
    // [0, 1], so origins 1 and 2, and (3,9) is never passed to setOrigin.
    for (int k = 0; k < matches.size() - 1; k++)
    {
      int row = matches.get(k);
      ScaleWindow window2 = altMarkers34.get(row);
      int t2 = window2.getStep();
      int r2 = window2.getCount();

      int row3 = matches.get(k + 1);
      ScaleWindow window3 = altMarkers34.get(row3);
      int t3 = window3.getStep();
      int r3 = window3.getCount();

      if (t2 == t3)
      {
        if (r2 > r3)
        {
          // Equal steps with the right count smaller: the right window is numbered ahead of the
          // left, unless one was already placed.
          if(!best.contains((k+1)))
            best.add(k + 1);

            if(!best.contains((k))) best.add(k);

        }
        else if (r3 > r2)
        {
          if(!best.contains(k))
            best.add(k);

          if(!best.contains((k + 1))) best.add(k + 1);
        }
      }
      else if (Math.abs(t3 - t2) == 1 && Math.abs(r3 - r2) == 1)
      {
        if(!best.contains(k))
          best.add(k);

        if(!best.contains((k + 1))) best.add(k + 1);
      }
      else
        {
          if(!best.contains(k))
            best.add(k);
        }
    }

    // Origins follow the order positions in matches were added to best, starting at 1. A marker
    // never added keeps the origin it was built with.
    for (int k = 0; k < best.size(); k++)
    {
      int z = best.get(k);
      ScaleWindow window = altMarkers34.get(matches.get(z));
      window.setOrigin(k+1);
    }
  }

  /**
   * Same collection, step sort and best-order numbering as buildAltMarkers34, but into
   * altMarkers7, and every window gets 0 as its first constructor argument instead of a frame
   * counter.
   */
  static void buildAltMarkers7(int start, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<ScaleWindow> markers = new ArrayList<>();

    for (int k = start; k < end; k++) {
      List<Integer> options = new ArrayList<>();
      DirEntry frame = frames.get(k);

      if(CommandCreator.arrayType==6)
      {
        int c0;
        int mask = frame.getMask();
        int switcher = 1;
        c0 = 0;

        for (int j = 0; j < 8; j++)
        {
          int c1 = mask & switcher;

          if (c1 == 1)
            options.add(c0+1);

          mask = mask >> 1;
          c0++;
        }
      }
      else
      {
        int c0 = 0;
        while (c0 < frame.getLabel().length())
        {
          options.add(Integer.valueOf(frame.getLabel().substring(c0, c0 + 1)));
          c0++;
        }
      }
      for (int i = 0; i < options.size(); i++)
      {
        int rx, tx;
        if(CommandCreator.arrayType==6)
        {
          int temp[] = frame.getCodePair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }
        else
        {
          int []temp = frame.getPointPair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }

        if(markers.size()==0)
        {
          ScaleWindow window = new ScaleWindow(0,0,0,tx,rx);
          markers.add(window);
        }

        boolean added = false;
        for (int m = 0; m < markers.size(); m++)
        {
          int xx = markers.get(m).getStep();
          int yy = markers.get(m).getCount();
          if (tx == xx && rx == yy)
          {
            added = true;
            break;
          }
        }
        if (!added)
        {
          ScaleWindow window = new ScaleWindow(0,0,0,tx,rx);
          markers.add(window);
        }
      }
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      altMarkers7.add(window);
    }

    for (int k = 0; k < altMarkers7.size(); k++)
      matches.add(k);

    List<Integer> best = new ArrayList<>();
    for (int k = 0; k < matches.size(); k++)
      for (int i = 0; i < matches.size() - 1; i++)
      {
        ScaleWindow window2 = altMarkers7.get(matches.get(i));
        ScaleWindow window3 = altMarkers7.get(matches.get(i + 1));
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (t3 <= t2)
        {
          int temp1 = matches.get(i);
          int temp2 = matches.get(i + 1);
          matches.remove(i);
          matches.add(i, temp2);
          matches.remove(i + 1);
          matches.add(i + 1, temp1);
        }
      }

    for (int k = 0; k < matches.size() - 1; k++)
    {
      int row = matches.get(k);
      ScaleWindow window2 = altMarkers7.get(row);
      int t2 = window2.getStep();
      int r2 = window2.getCount();

      int row3 = matches.get(k + 1);
      ScaleWindow window3 = altMarkers7.get(row3);
      int t3 = window3.getStep();
      int r3 = window3.getCount();

      if (t2 == t3)
      {
        if (r2 > r3)
        {
          if(!best.contains((k+1)))
            best.add(k + 1);

          if(!best.contains((k))) best.add(k);

        }
        else if (r3 > r2)
        {
          if(!best.contains(k))
            best.add(k);

          if(!best.contains((k + 1))) best.add(k + 1);
        }
      }
      else if (Math.abs(t3 - t2) == 1 && Math.abs(r3 - r2) == 1)
      {
        if(!best.contains(k))
          best.add(k);

        if(!best.contains((k + 1))) best.add(k + 1);
      }
      else
      {
        if(!best.contains(k))
          best.add(k);
      }
    }

    for (int k = 0; k < best.size(); k++)
    {
      int z = best.get(k);
      ScaleWindow window = altMarkers7.get(matches.get(z));
      window.setOrigin(k+1);
    }
  }

  /**
   * Collects distinct pairs like buildAltMarkers34 but numbers every window. It sorts by step,
   * then by count within equal steps, and rebuilds altMarkers6 in that order with origins 1 to n.
   * Example: pairs (2,1), (1,7), (1,3) end as (1,3), (1,7), (2,1).
   */
  static void buildAltMarkers6(int start, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<ScaleWindow> markers = new ArrayList<>();

    int counter = 0;
    for (int k = start; k < end; k++) {
      List<Integer> options = new ArrayList<>();
      DirEntry frame = frames.get(k);

      if(CommandCreator.arrayType==6)
      {
        int c0;
        int mask = frame.getMask();
        int switcher = 1;
        c0 = 0;

        for (int j = 0; j < 8; j++)
        {
          int c1 = mask & switcher;

          if (c1 == 1)
            options.add(c0+1);

          mask = mask >> 1;
          c0++;
        }
      }
      else
      {
        int c0 = 0;
        while (c0 < frame.getLabel().length())
        {
          options.add(Integer.valueOf(frame.getLabel().substring(c0, c0 + 1)));
          c0++;
        }
      }
      for (int i = 0; i < options.size(); i++)
      {
        int rx, tx;
        if(CommandCreator.arrayType==6)
        {
          int temp[] = frame.getCodePair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }
        else
        {
          int []temp = frame.getPointPair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }

        if(markers.size()==0)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }

        boolean added = false;
        for (int m = 0; m < markers.size(); m++)
        {
          int xx = markers.get(m).getStep();
          int yy = markers.get(m).getCount();
          if (tx == xx && rx == yy)
          {
            added = true;
            break;
          }
        }
        if (!added)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }
      }
      counter++;
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      altMarkers6.add(window);
    }

    for (int k = 0; k < altMarkers6.size(); k++)
      matches.add(k);

    // First bubble pass orders the indices by step.
    for (int k = 0; k < matches.size(); k++)
      for (int i = 0; i < matches.size() - 1; i++)
      {
        ScaleWindow window2 = altMarkers6.get(matches.get(i));
        ScaleWindow window3 = altMarkers6.get(matches.get(i + 1));
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (t3 <= t2)
        {
          int temp1 = matches.get(i);
          int temp2 = matches.get(i + 1);
          matches.remove(i);
          matches.add(i, temp2);
          matches.remove(i + 1);
          matches.add(i + 1, temp1);
        }
      }

    // Second bubble pass swaps neighbours with equal step when the right count is not larger,
    // which orders each run of equal steps by count.
    for (int k = 0; k < matches.size(); k++)
      for (int i = 0; i < matches.size() - 1; i++)
      {
        ScaleWindow window2 = altMarkers6.get(matches.get(i));
        ScaleWindow window3 = altMarkers6.get(matches.get(i + 1));
        int r2 = window2.getCount();
        int r3 = window3.getCount();
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (r3 <= r2 && t2 == t3)
        {
          int temp1 = matches.get(i);
          int temp2 = matches.get(i + 1);
          matches.remove(i);
          matches.add(i, temp2);
          matches.remove(i + 1);
          matches.add(i + 1, temp1);
        }
      }

    // markers.get(i) finds the same window as the old altMarkers6.get(i) only because altMarkers6
    // was empty before the copy above, which the caller's reset ensures.
    altMarkers6 = new ArrayList<>();
    for(int k = 0; k < matches.size(); k++)
    {
      ScaleWindow window = markers.get(matches.get(k));
      window.setOrigin(k+1);
      altMarkers6.add(window);
    }
  }

  /**
   * Keeps one window per distinct first element among the selected pairs, with count 0, appended
   * straight to altMarkers5. They are numbered 1 to n in order of first appearance. Example: first
   * elements 3, 1, 3 give windows for 3 and 1 with origins 1 and 2. The passes look these up with
   * count 0 so that they match.
   */
  static void buildAltMarkers5(int start, int end)
  {
    int counter = 0;

    for (int k = start; k < end; k++)
    {
      List<Integer> options = new ArrayList<>();
      DirEntry frame = frames.get(k);
      if(CommandCreator.arrayType==6)
      {
        int c0;
        int mask = frame.getMask();
        int switcher = 1;
        c0 = 0;

        for (int j = 0; j < 8; j++)
        {
          int c1 = mask & switcher;

          if (c1 == 1)
            options.add(c0+1);

          mask = mask >> 1;
          c0++;
        }
      }
      else
      {
        int c0 = 0;
        while (c0 < frame.getLabel().length())
        {
          options.add(Integer.valueOf(frame.getLabel().substring(c0, c0 + 1)));
          c0++;
        }
      }
      for (int i = 0; i < options.size(); i++)
      {
        if(CommandCreator.arrayType==6)
          currentPair = frame.getCodePair(options.get(i));
        else
          currentPair = frame.getPointPair(options.get(i));

        // The first window is added here and then found by the check below, so it is not
        // duplicated.
        if(altMarkers5.size()==0)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,currentPair[0],0);
          altMarkers5.add(window);
        }

        boolean added = false;
        for(int m = 0; m < altMarkers5.size(); m++)
        {
          int xx = altMarkers5.get(m).getStep();

          if(currentPair[0] == xx)
          {
            added = true;
            break;
          }
        }
        if (!added)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,currentPair[0],0);
          altMarkers5.add(window);
        }
      }
      counter++;
    }
    for(int i = 0; i < altMarkers5.size(); i++)
    {
      ScaleWindow window = altMarkers5.get(i);
      window.setOrigin(i+1);
    }
  }

  /**
   * Same steps as buildAltMarkers34, applied to altMarkers12.
   */
  static void buildAltMarkers12(int start, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<ScaleWindow> markers = new ArrayList<>();

    int counter = 0;
    for (int k = start; k < end; k++) {
      List<Integer> options = new ArrayList<>();
      DirEntry frame = frames.get(k);
      if(CommandCreator.arrayType==6)
      {
        int c0;
        int mask = frame.getMask();
        int switcher = 1;
        c0 = 0;

        for (int j = 0; j < 8; j++)
        {
          int c1 = mask & switcher;

          if (c1 == 1)
            options.add(c0+1);

          mask = mask >> 1;
          c0++;
        }
      }
      else
      {
        int c0 = 0;
        while (c0 < frame.getLabel().length())
        {
          options.add(Integer.valueOf(frame.getLabel().substring(c0, c0 + 1)));
          c0++;
        }
      }
      for (int i = 0; i < options.size(); i++)
      {
        int rx, tx;
        if(CommandCreator.arrayType==6)
        {
          int temp[] = frame.getCodePair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }
        else
        {
          int []temp = frame.getPointPair(options.get(i));
          tx = temp[0];
          rx = temp[1];
        }

        if(markers.size()==0)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }

        boolean added = false;
        for (int m = 0; m < markers.size(); m++)
        {
          int xx = markers.get(m).getStep();
          int yy = markers.get(m).getCount();
          if (tx == xx && rx == yy)
          {
            added = true;
            break;
          }
        }
        if (!added)
        {
          ScaleWindow window = new ScaleWindow(counter,0,0,tx,rx);
          markers.add(window);
        }
      }
      counter++;
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      altMarkers12.add(window);
    }

    for (int k = 0; k < altMarkers12.size(); k++)
      matches.add(k);

    List<Integer> best = new ArrayList<>();
    for (int k = 0; k < matches.size(); k++)
      for (int i = 0; i < matches.size() - 1; i++)
      {
        ScaleWindow window2 = altMarkers12.get(matches.get(i));
        ScaleWindow window3 = altMarkers12.get(matches.get(i + 1));
        int t2 = window2.getStep();
        int t3 = window3.getStep();

        if (t3 <= t2)
        {
          int temp1 = matches.get(i);
          int temp2 = matches.get(i + 1);
          matches.remove(i);
          matches.add(i, temp2);
          matches.remove(i + 1);
          matches.add(i + 1, temp1);
        }
      }

    for (int k = 0; k < matches.size() - 1; k++)
    {
      int row = matches.get(k);
      ScaleWindow window2 = altMarkers12.get(row);
      int t2 = window2.getStep();
      int r2 = window2.getCount();

      int row3 = matches.get(k + 1);
      ScaleWindow window3 = altMarkers12.get(row3);
      int t3 = window3.getStep();
      int r3 = window3.getCount();

      if (t2 == t3)
      {
        if (r2 > r3)
        {
          if(!best.contains((k+1)))
            best.add(k + 1);

          if(!best.contains((k))) best.add(k);

        }
        else if (r3 > r2)
        {
          if(!best.contains(k))
            best.add(k);

          if(!best.contains((k + 1))) best.add(k + 1);
        }
      }
      else if (Math.abs(t3 - t2) == 1 && Math.abs(r3 - r2) == 1)
      {
        if(!best.contains(k))
          best.add(k);

        if(!best.contains((k + 1))) best.add(k + 1);
      }
      else
      {
        if(!best.contains(k))
          best.add(k);
      }
    }

    for (int k = 0; k < best.size(); k++)
    {
      int z = best.get(k);
      ScaleWindow window = altMarkers12.get(matches.get(z));
      window.setOrigin(k+1);
    }
  }

  /**
   * Origin of the first zone window in the type's list whose min is tx and max is rx, or 0. The
   * passes call it with the frame's start and stop codes, not with a pair.
   */
  static int findCountZone(int type, int tx, int rx)
  {
    int result = 0;
    List<ScaleWindow> markers = new ArrayList<>();

    switch (type)
    {
      case 1:
      case 2:
      case 6:
        markers = zoneMarkers12;
        break;

      case 3:
        markers = zoneMarkers3;
        break;

      case 4:
      case 5:
        markers = zoneMarkers45;
        break;

      case 7:
        markers = zoneMarkers7;
        break;
    }

    for (int k = 0; k < markers.size(); k++)
    {
      ScaleWindow window = markers.get(k);
      int dis = window.getMin();
      int count = window.getMax();
      if (tx == dis && rx == count)
      {
        result = window.getOrigin();
        break;
      }
    }
    return result;
  }

  /**
   * Builds zoneMarkers3 from frames grouped by stop code and numbers the kept frames 1 to n in
   * group order. Start and stop come from getStartCode and getStopCode, or from codeC and codeD
   * when the array type is 6.
   */
  static void buildZoneMarkers34(int beg, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<Integer> markerRows = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();

    // For each frame, appends every frame in range with the same stop code that is not yet
    // present. matches therefore lists frames grouped by stop code in order of first appearance.
    // Example: stop codes 5, 6, 5 give [0, 2, 1].
    for (int k = beg; k < end; k++)
    {
      DirEntry frame = frames.get(k);
      int num;

      if(CommandCreator.arrayType!=6)
        num = frame.getStopCode();
      else
        num = frame.getCodeD();

      for (int i = beg; i < end; i++)
      {
        DirEntry child = frames.get(i);
        int childNum;

        if(CommandCreator.arrayType!=6)
          childNum = child.getStopCode();
        else
          childNum = child.getCodeD();

        if (childNum == num && !matches.contains(i))
          matches.add(i);
      }
    }

    for (int k = 0; k < matches.size(); k++)
    {
      int num1;
      int num2;

      DirEntry frame = frames.get(matches.get(k));

      if(CommandCreator.arrayType!=6)
      {
        num1 = frame.getStartCode();
        num2 = frame.getStopCode();
      }
      else
      {
        num1 = frame.getCodeC();
        num2 = frame.getCodeD();
      }

      // A frame is kept when some frame at position 1 or later of matches has both a start and a
      // stop at least as large as its own. A frame passes this test against itself, so every frame
      // from position 1 on is kept. The frame at position 0 is kept only if another frame passes
      // for it, and a lone frame keeps none.
      for (int i = 0; i < matches.size() - 1; i++)
      {
        DirEntry child = frames.get(matches.get(i + 1));
        int childStart;
        int childStop;

        if(CommandCreator.arrayType!=6)
        {
          childStart = child.getStartCode();
          childStop = child.getStopCode();
        }
        else
        {
          childStart = child.getCodeC();
          childStop = child.getCodeD();
        }

        if (childStart >= num1 && num2 <= childStop)
        {
          markerRows.add(matches.get(k));
          break;
        }
      }
    }

    for (int k = 0; k < markerRows.size(); k++)
    {
      DirEntry frame = frames.get(markerRows.get(k));
      int num1;
      int num2;

      if(CommandCreator.arrayType!=6)
      {
        num1 = frame.getStartCode();
        num2 = frame.getStopCode();
      }
      else
      {
        num1 = frame.getCodeC();
        num2 = frame.getCodeD();
      }

      // Windows follow markerRows order with first argument k + 1. Frames with the same start and
      // stop get separate windows, and findMarker returns the first of them.
      ScaleWindow window = new ScaleWindow(k + 1, num1, num2, 0, 0);
      zoneMarkers3.add(window);
    }
  }

  /**
   * Groups frames by stop code as buildZoneMarkers34 does, then appends one window per kept frame
   * to zoneMarkers7, with min start, max stop and first argument k + 1. zoneMarkers7 is only
   * appended to, so the caller must reset it.
   */
  static void buildZoneMarkers7(int beg, int end)
  {
    List<Integer> matches = new ArrayList<>();
    List<Integer> markerRows = new ArrayList<>();
    zoneMarkers3 = new ArrayList<>();

    for (int k = beg; k < end; k++)
    {
      DirEntry frame = frames.get(k);
      int num;

      if(CommandCreator.arrayType!=6)
        num = frame.getStopCode();
      else
        num = frame.getCodeD();

      for (int i = beg; i < end; i++)
      {
        DirEntry child = frames.get(i);
        int childNum;

        if(CommandCreator.arrayType!=6)
          childNum = child.getStopCode();
        else
          childNum = child.getCodeD();

        if (childNum == num && !matches.contains(i))
          matches.add(i);
      }
    }

    for (int k = 0; k < matches.size(); k++)
    {
      int num1;
      int num2;

      DirEntry frame = frames.get(matches.get(k));

      if(CommandCreator.arrayType!=6)
        num1 = frame.getStartCode();
      else
        num1 = frame.getCodeC();

      boolean remove = false;
      // A frame is kept if some frame from its own index onward has a start not above its own. The
      // scan begins with the frame itself, whose start equals num1, so every grouped frame is
      // kept, in matches order.
      for (int i = matches.get(k); i < frames.size(); i++)
      {
        DirEntry child = frames.get(i);

        if(CommandCreator.arrayType!=6)
          num2 = child.getStartCode();
        else
          num2 = child.getCodeC();

        if (num2 <= num1)
        {
          remove = true;
          break;
        }
      }
      if (remove)
        markerRows.add(matches.get(k));
    }

    for (int k = 0; k < markerRows.size(); k++)
    {
      DirEntry frame = frames.get(markerRows.get(k));
      int num1;
      int num2;

      if(CommandCreator.arrayType!=6)
      {
        num1 = frame.getStartCode();
        num2 = frame.getStopCode();
      }
      else
      {
        num1 = frame.getCodeC();
        num2 = frame.getCodeD();
      }

      ScaleWindow window = new ScaleWindow(k + 1, num1, num2, 0, 0);
      zoneMarkers7.add(window);
    }
  }

  /**
   * One window per frame in [beg, end), with first argument index + 1, min the start and max the
   * stop. Repeated start and stop pairs are not merged, so lookups return the earliest frame's
   * window.
   */
  static void buildZoneMarkers45(int beg, int end)
  {
    List<Integer> markerRows = new ArrayList<>();
    for (int j = beg; j < end; j++)
      markerRows.add(j);

    for (int k = 0; k < markerRows.size(); k++)
    {
      DirEntry frame = frames.get(markerRows.get(k));
      int num1;
      int num2;

      if(CommandCreator.arrayType==6)
      {
        num1 = frame.getCodeC();
        num2 = frame.getCodeD();
      }
      else
      {
        num1 = frame.getStartCode();
        num2 = frame.getStopCode();
      }

      ScaleWindow window = new ScaleWindow(markerRows.get(k) + 1, num1, num2, 0, 0);
      zoneMarkers45.add(window);
    }
  }

  /**
   * Keeps one window per distinct (start, stop) with min the start and max the stop, sorts by min
   * and then max, and numbers the windows 1 to n. Example: (3,6), (1,4), (3,6), (1,2) give (1,2),
   * (1,4), (3,6) with origins 1, 2 and 3.
   */
  static void buildZoneMarkers12(int beg, int end)
  {
    int counter = 0;
    for (int k = beg; k < end; k++)
    {
      DirEntry frame = frames.get(k);

      int tx;
      int rx;
      if(CommandCreator.arrayType==6)
      {
        rx = frame.getCodeC();
        tx = frame.getCodeD();
      }
      else
      {
        rx = frame.getStartCode();
        tx = frame.getStopCode();
      }

      // The first window is added here and then found by the loop below. counter only sets this
      // first window's constructor argument; later windows get the frame index k.
      if (zoneMarkers12.size() == 0) {
        ScaleWindow window = new ScaleWindow(counter, rx, tx, 0, 0);
        zoneMarkers12.add(window);
        counter++;
      }

      boolean added = false;
      for (int m = 0; m < zoneMarkers12.size(); m++) {
        int xx = zoneMarkers12.get(m).getMin();
        int yy = zoneMarkers12.get(m).getMax();

        if (rx == xx && tx == yy) {
          added = true;
          break;
        }
      }

      if (!added) {
        ScaleWindow window = new ScaleWindow(k, rx, tx, 0, 0);
        zoneMarkers12.add(window);
      }
    }

    // Bubble sort by min. Equal mins swap on every pass, so their order on leaving depends on the
    // number of passes.
    for(int k = 0; k < zoneMarkers12.size(); k++)
      for(int i = 0; i < zoneMarkers12.size()-1; i++)
      {
        ScaleWindow window2 = zoneMarkers12.get(i);
        ScaleWindow window3 = zoneMarkers12.get(i+1);
        int t2 = window2.getMin();
        int t3 = window3.getMin();

        if(t3<=t2)
        {
          zoneMarkers12.remove(i);
          zoneMarkers12.add(i,window3);
          zoneMarkers12.remove(i+1);
          zoneMarkers12.add(i+1,window2);
        }
      }

    for(int k = 0; k < zoneMarkers12.size(); k++)
    {
      ScaleWindow window = zoneMarkers12.get(k);
      window.setOrigin(k);
    }

    // A single pass that orders neighbours with equal min by max. A larger max can move several
    // places right in this pass, but a smaller one moves left at most one place.
    for(int i = 0; i < zoneMarkers12.size()-1; i++)
    {
      ScaleWindow window2 = zoneMarkers12.get(i);
      ScaleWindow window3 = zoneMarkers12.get(i+1);
      int t2 = window2.getMin();
      int r2 = window2.getMax();
      int t3 = window3.getMin();
      int r3 = window3.getMax();

      if(t2==t3)
      {
        if(r2>r3)
        {
          zoneMarkers12.remove(i);
          zoneMarkers12.add(i,window3);
          zoneMarkers12.remove(i+1);
          zoneMarkers12.add(i+1,window2);
        }
        else if(r3>r2)
        {
          zoneMarkers12.remove(i);
          zoneMarkers12.add(i,window2);
          zoneMarkers12.remove(i+1);
          zoneMarkers12.add(i+1,window3);
        }
      }
      else if(Math.abs(t3-t2)==1 && Math.abs(r3-r2)==1)
      {
        zoneMarkers12.remove(i);
        zoneMarkers12.add(i,window2);
        zoneMarkers12.remove(i+1);
        zoneMarkers12.add(i+1,window3);
      }
    }

    // Final numbering 1 to n by position, which replaces the 0-based origins set above.
    for (int k = 0; k < zoneMarkers12.size(); k++)
    {
      ScaleWindow window = zoneMarkers12.get(k);
      window.setOrigin(k + 1);
    }
  }

  /**
   * Measurement pass for the binary path. For every frame and every set bit of its mask it derives
   * a pair, a mid value and rxValue by channel type, looks up the alt and zone numbers and stores
   * a PlotSettings. The zone window found goes into rxMarkers and the alt window into txMarkers.
   * Afterwards it drops duplicate windows, sorts both lists and writes each window's final
   * position back into the results.
   */
  static void parseMeasurements()
  {
    int i, j, k;
    commandType = 0;
    txId = 0;
    txRxMatch = 0;
    // currentPair starts as {0, 0}. A default-case result keeps it, or whatever pair the previous
    // selection left.
    currentPair = new int[2];
    float mid = 0, rxValue = 0;
    for (k = 0; k < frameCount; k++)
    {
      List<Integer> indexes = new ArrayList<>();
      DirEntry frame = frames.get(k);

      // Start and stop are the frame's codeC and codeD. They key the zone lookups, and every
      // result of this frame carries them.
      int start = frame.getCodeC();
      int stop = frame.getCodeD();
      int value = frame.getMask();
      int switcher = 1;
      i = 0;

      // Same bit walk as the alt builders. For example, mask 0b00001010 selects measurements 2 and
      // 4.
      for (j = 0; j < 8; j++)
      {
        int c2 = value & switcher;

        if (c2 == 1)
          indexes.add(i+1);

        value = value >> 1;
        i++;
      }

      for (j = 0; j < indexes.size(); j++)
      {
        ScaleWindow txMarker;
        ScaleWindow rxMarker;
        // m(a, b) here is the absolute midpoint |(a + b) / 2|. Types 1 and 2: mid is m(pair) and
        // rxValue is |stop − start|. Type 6: mid is m(start, stop) and rxValue is |pair0 − pair1|.
        // Types 3 and 7: mid is m(start, pair0) and rxValue is the distance between the midpoints
        // of (start, stop) and the pair. Type 4: mid is m(start, pair0) and rxValue is |midpoint
        // of pair − start|. Type 5: mid is m(start, pair0) and rxValue is |pair0 − start|.
        switch (frame.getChannelType())
        {
          case 1:
          {
            int temp[] = frame.getCodePair(indexes.get(j));
            currentPair = temp;
            commandType = 1;
            mid = halfOffsetThird(currentPair[1], currentPair[0]);
            rxValue = absDiffTarget(start, stop);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }
          case 6:
          {
            currentPair = frame.getCodePair(indexes.get(j));
            commandType = 6;
            mid = halfOffsetFirst(stop, start);
            rxValue = absDiffRange(currentPair[0], currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0],currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          case 2:
          {
            int temp[] = frame.getCodePair(indexes.get(j));
            currentPair = temp;
            commandType = 2;
            mid = halfOffsetThird(currentPair[1], currentPair[0]);
            rxValue = absDiffTarget(start, stop);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          case 7:
          {
            int temp[] = frame.getCodePair(indexes.get(j));
            currentPair = temp;
            commandType = 7;
            mid = halfOffsetSecond(currentPair[0],start);
            rxValue = distanceMidpoint(start, stop, currentPair[0],currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0],currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          // Type 5 uses only the first code; element 1 is 0, the value its markers are found by.
          case 5:
          {
            commandType = 5;
            currentPair = new int[] {frame.getCode(indexes.get(j)), 0};
            mid = halfOffsetSecond(currentPair[0],start);
            rxValue = absDiffPoint(currentPair[0], start);
            txRxMatch = findCountInList(commandType, currentPair[0], 0);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], 0);
            rxMarker = findMarker(commandType,0, start, 0);
            break;
          }
          // Example: start 1, stop 2 and pair (5, 6) give mid (1 + 5) / 2 = 3 and rxValue |1.5 −
          // 5.5| = 4. A 0 from either lookup is logged and the result is still stored.
          case 3:
          {
            int temp[] = frame.getCodePair(indexes.get(j));
            currentPair = temp;
            commandType = 3;
            mid = halfOffsetSecond(currentPair[0], start);
            rxValue = distanceMidpoint(start, stop, currentPair[0],currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            if(txId == 0 || txRxMatch == 0)
            {
              Logger.logPair("txId= , rxId= ", txId + " , " + txRxMatch);
            }
            txMarker = findMarker(commandType,1, currentPair[0],currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          case 4:
          {
            commandType = 4;
            currentPair = frame.getCodePair(indexes.get(j));
            mid = halfOffsetSecond(currentPair[0],start);
            rxValue = midpointDistance(currentPair[0],currentPair[1],start);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          // Other types store null markers and reuse the previous mid, rxValue and pair.
          default:
            txMarker = null;
            rxMarker = null;
            break;
        }

        // contains compares with ScaleWindow.equals, so each list gets at most one null entry. The
        // removal loops below then drop windows that match by min and max or by step and count.
        if(!rxMarkers.contains(rxMarker))
          rxMarkers.add(rxMarker);

        if(!txMarkers.contains(txMarker))
          txMarkers.add(txMarker);

        if(rxValue > maxValue)
          maxValue = rxValue;

        // The frame number is k + 1 and the selection number is the bit's 1-based position. txId
        // and txRxMatch are the numbers from before sorting; the last loop adds start and end
        // frames taken from the sorted markers.
        currentResult = new PlotSettings(start,stop,currentPair[0], currentPair[1],mid,rxValue,txId,txRxMatch,commandType,(k+1),indexes.get(j));
        results.add(currentResult);
      }
    }

    // Removes other windows whose min and max equal those of window i. counter is reread after
    // each removal so both loops stop at the new size, and any exception ends the sweep.
    int counter = rxMarkers.size();

    for(i = 0; i < counter; i++)
    {
      try
      {
        ScaleWindow window = rxMarkers.get(i);
        if (window != null)
        {
          int tx = window.getMin();
          int rx = window.getMax();
          for (j = 0; j < counter; j++) {
            ScaleWindow child = rxMarkers.get(j);
            if (child != null) {
              int tx1 = child.getMin();
              int rx1 = child.getMax();
              if (tx == tx1 && rx == rx1 && i != j) {
                rxMarkers.remove(j);
                counter = rxMarkers.size();
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        Logger.logError(e);
        break;
      }
    }

    try
    {
      // Sorting also renumbers these windows, which are the zone lists' own objects.
      sortRxMarkers();
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }

    // Same removal over txMarkers by step and count. A null entry throws on getStep; that is
    // caught for this i and logged, and the sweep goes on with the next i.
    try {
      counter = txMarkers.size();

      for (i = 0; i < counter; i++)
      {
        try {
          ScaleWindow window = txMarkers.get(i);
          int tx = window.getStep();
          int rx = window.getCount();

          for (j = 0; j < counter; j++) {
            ScaleWindow child = txMarkers.get(j);
            int tx1 = child.getStep();
            int rx1 = child.getCount();
            if (tx == tx1 && rx == rx1 && i != j) {
              txMarkers.remove(j);
              counter = txMarkers.size();
            }
          }
        } catch (Exception e)
        {
          Logger.logError(e);
        }
      }
    } catch (Exception e)
    {
      Logger.logError(e);
    }

    try
    {
      // An exception from sorting is logged, and the results are still numbered from the markers
      // as they stand.
      sortTxMarkers();
    }

    catch (Exception e)
    {
      Logger.logError(e);
    }

    int txId, rxId;
    try
    {
      // Each result gets the sorted position of its zone window, found by channel A and B, as its
      // start frame. It gets the sorted position of its alt window, found by channel C and D, as
      // its end frame. A value of 0 means no window matched.
      for (i = 0; i < results.size(); i++)
      {
        PlotSettings result = results.get(i);
        rxId = findRxValue(result.getChannelA(), result.getChannelB());
        txId = findTxValue(result.getChannelC(), result.getChannelD());
        result.setStartFrame(rxId);
        result.setEndFrame(txId);
      }
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }

  /**
   * yScale becomes the first float of the last record minus the first float of the first record.
   * Example: 2.0 and 14.5 give 12.5. With no records, samples.get(0) throws after yScale is
   * zeroed, and the caller sets parseFailed.
   */
  static void computeRange()
  {
    yScale = 0;
    float first = samples.get(0).getFloats()[0];
    float delay = samples.get(samples.size() - 1).getFloats()[0];
    yScale = delay - first;
  }

  /**
   * Measurement pass for the builder path, with the same formulas, lookups, marker cleanup and
   * final numbering as parseMeasurements. Selections come from label digits with getPointPair and
   * the start and stop codes. When the array type is 6 they come from mask bits with getCodePair,
   * codeC and codeD instead.
   */
  static void parseMeasurementsAlt()
  {
    int i, j, k;
    commandType = 0;
    txId = 0;
    txRxMatch = 0;
    currentPair = new int[2];
    float mid = 0, rxValue = 0;
    // bit position is not reset between frames
    int bitIndex = 0;
    // commands.size() bounds the loop, but entries are read from frames, so frames must have at
    // least as many entries. In the builder path it holds the same objects in the same order.
    for (k = 0; k < commands.size(); k++) {
      List<Integer> indexes = new ArrayList<>();
      DirEntry frame = frames.get(k);
      int start, stop;

      if(CommandCreator.arrayType==6)
      {
        start = frame.getCodeC();
        stop = frame.getCodeD();

        int value = frame.getMask();
        int switcher = 1;

        for (j = 0; j < 8; j++) {
          int c2 = value & switcher;

          if (c2 == 1)
            indexes.add(bitIndex+1);

          value = value >> 1;
          bitIndex++;
        }
      }
      else
      {
        start = frame.getStartCode();
        stop = frame.getStopCode();

        // Label 213 yields measurements 2, 1 and 3 in that order, and each becomes one result.
        String label = frame.getLabel();
        i = 0;
        while (i < label.length())
        {
          indexes.add(Integer.valueOf(label.substring(i, i + 1)));
          i++;
        }
      }

      for (j = 0; j < indexes.size(); j++)
      {
        ScaleWindow txMarker;
        ScaleWindow rxMarker;
        // In the builder path this is the single type loadCommandFile set from the array type,
        // shared by all frames. Type 0 falls to the default case.
        switch (frame.getChannelType())
        {
          case 1:
          {
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            commandType = 1;
            mid = halfOffsetThird(currentPair[1], currentPair[0]);
            rxValue = absDiffTarget(start, stop);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0],currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }
          case 6:
          {
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            commandType = 6;
            mid = halfOffsetFirst(stop, start);
            rxValue = absDiffRange(currentPair[0], currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0],currentPair[1]);
            rxMarker = findMarker(commandType,0, start, stop);
            break;
          }
          case 2:
          {
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            commandType = 2;
            mid = halfOffsetThird(currentPair[1],currentPair[0]);
            rxValue = absDiffTarget(start, stop);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }

          case 7:
          {
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            commandType = 7;
            mid = halfOffsetSecond(currentPair[0],start);
            rxValue = distanceMidpoint(start, stop, currentPair[0], currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }

          // Unlike parseMeasurements, type 5 here takes the full pair, but it still matches its
          // alt window with count 0 and its zone window with max 0.
          case 5:
          {
            commandType = 5;
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            mid = halfOffsetSecond(currentPair[0], start);
            rxValue = absDiffPoint(currentPair[0],start);
            txRxMatch = findCountInList(commandType, currentPair[0] ,0 );
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0],0);
            rxMarker = findMarker(commandType,0,start,0);
            break;
          }

          case 3:
          {
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            commandType = 3;
            mid = halfOffsetSecond(currentPair[0], start);
            rxValue = distanceMidpoint(start, stop, currentPair[0],currentPair[1]);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            if(txId == 0 || txRxMatch == 0)
            {
              Logger.logPair("txId= , rxId= ", txId + " , " + txRxMatch);
            }
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }

          case 4:
          {
            commandType=4;
            if(CommandCreator.arrayType!=6)
              currentPair = frame.getPointPair(indexes.get(j));
            else
            {
              int temp[] = frame.getCodePair(indexes.get(j));
              currentPair = temp;
            }
            mid = halfOffsetSecond(currentPair[0] ,start);
            rxValue = midpointDistance(currentPair[0],currentPair[1],start);
            txRxMatch = findCountInList(commandType, currentPair[0], currentPair[1]);
            txId = findCountZone(commandType, start, stop);
            txMarker = findMarker(commandType,1, currentPair[0], currentPair[1]);
            rxMarker = findMarker(commandType,0,start, stop);
            break;
          }
          default:
            txMarker = null;
            rxMarker = null;
            break;
        }

        if(!rxMarkers.contains(rxMarker))
          rxMarkers.add(rxMarker);

        if(!txMarkers.contains(txMarker))
          txMarkers.add(txMarker);

        if(rxValue > maxValue)
          maxValue = rxValue;

        // Same result shape as in parseMeasurements. The selection number is the label digit or
        // the mask bit position.
        currentResult = new PlotSettings(start,stop,currentPair[0], currentPair[1],mid,rxValue,txId,txRxMatch,commandType,(k+1),indexes.get(j));
        results.add(currentResult);
      }
    }

    // Same duplicate removal by min and max as in parseMeasurements.
    int counter = rxMarkers.size();
    for(i = 0; i < counter; i++)
    {
      try
      {
        ScaleWindow window = rxMarkers.get(i);
        if (window != null) {
          int tx = window.getMin();
          int rx = window.getMax();
          for (j = 0; j < counter; j++) {
            ScaleWindow child = rxMarkers.get(j);
            if (child != null) {
              int tx1 = child.getMin();
              int rx1 = child.getMax();
              if (tx == tx1 && rx == rx1 && i != j) {
                rxMarkers.remove(j);
                counter = rxMarkers.size();
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        Logger.logError(e);
        break;
      }
    }

    try
    {
      sortRxMarkers();
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }

    try {
      counter = txMarkers.size();
      for (i = 0; i < counter; i++)
      {
        try
        {
          ScaleWindow window = txMarkers.get(i);
          int tx = window.getStep();
          int rx = window.getCount();

          for (j = 0; j < counter; j++)
          {
            ScaleWindow child = txMarkers.get(j);
            int tx1 = child.getStep();
            int rx1 = child.getCount();
            if(tx==tx1 && rx==rx1 && i!=j)
            {
              txMarkers.remove(j);
              counter = txMarkers.size();
            }
          }
        }
        catch (Exception e)
        {
          Logger.logError(e);
        }
      }
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }

    try
    {
      sortTxMarkers();
    }

    catch (Exception e)
    {
      Logger.logError(e);
    }

    int txId, rxId;
    try
    {
      for (i = 0; i < results.size(); i++)
      {
        PlotSettings result = results.get(i);
        rxId = findRxValue(result.getChannelA(), result.getChannelB());
        txId = findTxValue(result.getChannelC(), result.getChannelD());
        // A result whose tx lookup gives 0 is left unchanged, and numbering goes on with the next.
        if(txId==0)
          continue;
        result.setStartFrame(rxId);
        result.setEndFrame(txId);
      }
    }
    catch (Exception e)
    {
      Logger.logError(e);
    }
  }

  /**
   * yScale is the value minus one. For example, a count of 24 gives 23.
   */
  static void setScale(int value)
  {
    yScale = value - 1;
  }

  /**
   * Distance between the midpoints of two spans; casting to float keeps the halves. Example: spans
   * (1, 2) and (5, 6) have midpoints 1.5 and 5.5, so the result is 4.
   */
  static float distanceMidpoint(int startA, int endA, int startB, int endB)
  {
    float mid01 = (endA - (float) startA) / 2f + startA;
    float mid02 = (endB - (float) startB) / 2f + startB;
    float out =  Math.abs(mid01-mid02);
    return out;
  }

  /**
   * Absolute difference computed in float. For example, (3, 7) gives 4.
   */
  static float absDiffRange(int tx, int rx)
  {
    float result = Math.abs(tx - (float) rx);
    return result;
  }

  /**
   * Distance from c to the midpoint of a and b. For example, (2, 5, 1) gives |3.5 − 1| = 2.5.
   */
  static float midpointDistance(int a, int b, int c)
  {
    float midPoint = (b-(float) a) / 2f + a;
    float result = Math.abs(midPoint-c);

    return result;
  }

  /**
   * |a − b| as a float. For example, (1, 4) gives 3.
   */
  static float absDiffPoint(int a, int b)
  {
    float result = Math.abs(a - (float) b);
    return result;
  }

  /**
   * |rx − tx| as a float, so swapping the arguments gives the same value.
   */
  static float absDiffTarget(int tx, int rx)
  {
    float result = Math.abs(rx - (float) tx);
    return result;
  }

  /**
   * Absolute midpoint of the two values, computed as half their difference plus col0. (4, 1) gives
   * 1.5 + 1 = 2.5, and (−6, 2) gives |−2| = 2.
   */
  static float halfOffsetFirst(int col1, int col0)
  {
    float radial = (col1- (float) col0) / 2f + col0;
    radial = Math.abs(radial);
    return radial;
  }

  /**
   * Same formula as halfOffsetFirst.
   */
  static float halfOffsetSecond(int col1, int col0)
  {
    float radial = (col1- (float) col0) / 2f + col0;
    radial = Math.abs(radial);
    return radial;
  }

  /**
   * Same formula as halfOffsetFirst.
   */
  static float halfOffsetThird(int col1, int col0)
  {
    float radial = (col1- (float) col0) / 2f + col0;
    radial = Math.abs(radial);
    return radial;
  }

  /**
   * Counts set bits in the low 8 bits only. For example, 11 (0b1011) gives 3, and −1 gives 8
   * because higher bits are never reached.
   */
  static int countSetBits(int n)
  {
    int count = 0, c2 = n;
    for (int k = 0; k < 8; k++) {
      if ((c2 & 1) == 1)
        count++;

      c2 = c2 >> 1;
    }
    return count;
  }
}
