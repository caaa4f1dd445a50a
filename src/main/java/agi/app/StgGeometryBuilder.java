/*
 * Loads a measurement file's command tables and records, then builds an electrode coordinate list
 * for each geometry. build runs CommandFetcher for the file, turns each command group into a range
 * record and each command row into a DirEntry. It splits every record's values into 8-value
 * PacketHeaders or 32-value Sequences by the record flag, and resolves each geometry's codes to
 * coordinates through STG_GND_coordinates_search_with_short_number. All results live in static
 * lists that each build replaces and that the getters return.
 * STG_sequence_updateActiveElectrodeShiftRange later shifts those coordinate lists along x, so it
 * needs a prior build.
 */
package agi.app;

import app.device.InstrumentPrefs;
import app.instrument.CommandFetcher;
import app.instrument.DirEntry;
import app.instrument.PacketHeader;
import app.instrument.BinaryFloatDecoder;
import app.instrument.Sequence;

import java.util.ArrayList;
import java.util.List;
import app.logging.Logger;

public class StgGeometryBuilder {

    /**
     * Last struct built in each pass; the lists below hold all of them.
     */
    static BinaryFloatDecoder light_rng_opts_struct;
    static DirEntry geometry_struct;
    static PacketHeader all_seq_header_struct;
    static Sequence sequence_data_struct;
    static List<BinaryFloatDecoder> STG_light_rng_opts_array;
    static List<DirEntry> STG_geom_array;
    static List<PacketHeader> STG_all_seq_headers_array;
    static List<Sequence> STG_sequence_data_array;
    static List<Integer> STG_num_sequence_headers_array;
    static List<Byte> STG_byte_list_array;
    static List<List<Float>> STG_electrode_array_list_of_arrays;
    static List<Integer> all_seq_data_2_array;
    static List<Integer> pt3;

    /**
     * Largest first record coordinate seen since the last build, starting at 0, and the previous
     * largest; their difference is the x shift applied to every geometry.
     */
    public static float STG_max;
    public static float STG_min;
    static int cmd;
    static int smplCnt;
    static int totalCount;
    static int pq_idx;
    static int tr_num;
    static int flag;
    static int flagByte;
    static int mode;
    static int data_byte1;
    static int channel_clock;
    static float scale;
    static double chksum;

    /**
     * Scratch arrays that build allocates afresh for each group, row or block before passing them
     * to a constructor; after build they hold only the last ones made.
     */
    private static int[] light_pattern_array;
    private static int[] rangeWindowsUpper;
    private static int[] rangeWindows;
    private static int[] rangeWindowWidths_array;

    private static int[] pq_array;
    private static int[] q_array;
    private static int[] r_array;
    private static int[] s_array;
    private static int[] t_array;
    private static int[] u_array;
    private static int[] v_array;
    private static int[] w_array;
    private static int[] x_array;
    private static int[] y_array;
    private static int[] t_grnd_array;
    private static int[] u_grnd_array;

    private static int[] electrode_pattern_headers;
    private static int[] electrode_gain_array;
    private static int[] window_num_array;
    private static int[] light_rng_array;
    private static int[] electrode_mask_1;
    private static int[] electrode_mask_2;
    private static int[] electrode_mask_3;
    private static int[] window_step_array;
    private static int[] electrodeIdxArray;

    /**
     * Three-float vector that build last took from computeCoords, getVectorAt52 or getVectorAt40;
     * getVector returns it.
     */
    private static float[] STG_temp_vector;


    /**
     * Moves every geometry along x when record idx reaches further than any earlier one. With
     * STG_max at 0, a first value of 10 shifts all by 10. A later 15 sets STG_min to 10 and
     * STG_max to 15 and shifts by 5 more, while 12 changes nothing. Values at or below 0 never
     * shift after a build.
     */
    public static void STG_sequence_updateActiveElectrodeShiftRange(int idx) {
        float[] true_xyz2;

        true_xyz2 = MeasurementFileReader.getRecordVector( idx);
       
        if (true_xyz2[0] > STG_max) {
            STG_min = STG_max;
            STG_max = true_xyz2[0];
            for (int i = 0; i < STG_geom_array.size(); i++) {
                int mask = STG_geom_array.get(i).getMask();
                int numElectrodes = 0;
                for (int j = 0; j < 8; j++) {//8 bits in a byte;
                    if ((mask & 0x1) == 1) {
                        numElectrodes++;
                    }
                    mask = (mask >> 1);
                }
                // Two leading points plus two per electrode, which matches what build() stores in
                // the windowed layout and in electrode mode 1. For example, mask 0x05 gives 2
                // electrodes, 6 points and 18 floats. Other modes store fewer points, so the count
                // is capped at what was stored for that geometry.
                shiftGeometryArray( i, Math.min((numElectrodes * 2) + 2, STG_electrode_array_list_of_arrays.get(i).size() / 3),   STG_max - STG_min);
            }
        }
    }

    /**
     * Rebuilds list t from its first Cmd_elecCoords_Num_of_Elecs points, adding BaseX to each x
     * value and keeping y and z. Points past that count are not copied, and a count above size / 3
     * throws. The new list replaces the old one at index t.
     */
    public static void shiftGeometryArray( int t, int Cmd_elecCoords_Num_of_Elecs, float BaseX) {
    	Logger.debug("STGbuilder2.ShiftGeometryArray_forRollAlong(): t: %d, Cmd_elecCoords_Num_of_Elecs: %d, BaseX: %f", t, Cmd_elecCoords_Num_of_Elecs,   BaseX);
        List<Float> true_electrode_array_list;
        List<Float> true_electrode_array_list_1;
        true_electrode_array_list = new ArrayList<Float>();
        true_electrode_array_list_1 = new ArrayList<Float>();
        true_electrode_array_list.clear();
        true_electrode_array_list = STG_electrode_array_list_of_arrays.get(t);
        for (int k = 0; k < Cmd_elecCoords_Num_of_Elecs; k++) {
            true_electrode_array_list_1.add(true_electrode_array_list.get((k * 3)) + BaseX);
            true_electrode_array_list_1.add(true_electrode_array_list.get((k * 3) + 1));
            true_electrode_array_list_1.add(true_electrode_array_list.get((k * 3) + 2));
        }
        STG_electrode_array_list_of_arrays.set(t, true_electrode_array_list_1);
    }

    /**
     * Fills every static list from file fn and the current MeasurementFileReader data in four
     * passes: range records, geometries, record blocks and electrode coordinates. The last pass
     * searches the range records, so the first pass must come before it.
     */
    public static void build(String fn) {

    	Logger.debug("STGbuilder2.build(): fileName: %s", fn);
        STG_light_rng_opts_array = new ArrayList<BinaryFloatDecoder>();
        STG_geom_array = new ArrayList<DirEntry>();
        STG_all_seq_headers_array = new ArrayList<PacketHeader>();
        STG_sequence_data_array = new ArrayList<Sequence>();

        STG_electrode_array_list_of_arrays = new ArrayList<List<Float>>();
        STG_num_sequence_headers_array = new ArrayList<Integer>();
        STG_byte_list_array = new ArrayList<Byte>();

        STG_temp_vector = new float[3];
        cmd = 0;
        smplCnt = 0;
        totalCount = 0;
        flag = 0;
        flagByte = 0;
        mode = 0;
        tr_num = 0;
        int i = 0;
        int j = 0;
        int q = 0;
        chksum = 0;
        channel_clock = 0;
        data_byte1 = 0;

        // CommandFetcher is loaded here from the header interval and fn; its flag byte, groups and
        // rows are read only after this call.
        cmd = MeasurementFileReader.getHeaderInterval();
        CommandFetcher.fetchCommand(cmd, fn);
        flagByte = CommandFetcher.getFlagByte();
        scale = MeasurementFileReader.getFloatAt36();
        STG_max = (float) 0;
        STG_min = (float) 0;

        // mode holds the set-bit count and is returned by getKind, while flag holds the record
        // byte that getMode returns.
        STG_byte_list_array = STGbuilder1.buildBytes(mode = MeasurementFileReader.countSetBits());

        flag = MeasurementFileReader.getFirstRecordByte2();
        totalCount = MeasurementFileReader.getHeaderWord19();

        // Each group needs at least 14 values: widths at 0-1, light pattern at 2-5, range windows
        // at 6-9 and upper windows at 10-13. Each record's list index equals its group number,
        // which is what the short-number search returns.
        for (j = 0; j < CommandFetcher.getRowCount(); j++) {

            light_pattern_array = new int[4];
            rangeWindows = new int[4];
            rangeWindowsUpper = new int[4];
            rangeWindowWidths_array = new int[2];

            List<Integer> pt1 = CommandFetcher.getGroup( j);

            for (q = 0; q < 2; q++) {
                rangeWindowWidths_array[q] = pt1.get(q);
            }

            for (q = 0; q < 4; q++) {
                light_pattern_array[q] = pt1.get(q + 2);
            }

            for (q = 0; q < 4; q++) {
                rangeWindows[q] = pt1.get(q + 6);
            }

            for (q = 0; q < 4; q++) {
                rangeWindowsUpper[q] = pt1.get(q + 10);
            }
            light_rng_opts_struct = new BinaryFloatDecoder(rangeWindowWidths_array, light_pattern_array, rangeWindows, rangeWindowsUpper);
            BinaryFloatDecoder rangeRecord = light_rng_opts_struct;
            STG_light_rng_opts_array.add(rangeRecord);
        }

        // Type 184 rows carry 25 values: a pair at 0-1, a single index at 2, then eleven pairs
        // from 3 to 24. Other types carry five pairs at 0-9 and get index 1.
        if (InstrumentPrefs.getInstrumentType() == 184) {
            for (i = 0; i < CommandFetcher.rows.size(); i++) {
                pq_array = new int[2];
                q_array = new int[2];
                r_array = new int[2];
                s_array = new int[2];
                t_array = new int[2];
                u_array = new int[2];
                v_array = new int[2];
                w_array = new int[2];
                x_array = new int[2];
                y_array = new int[2];
                t_grnd_array = new int[2];
                u_grnd_array = new int[2];

                List<Integer> pt2 = CommandFetcher.getRow(i);
                for (j = 0; j < 2; j++) {
                    pq_array[j] = pt2.get(j);
                }

                // This single value shifts every later pair up by one.
                pq_idx = pt2.get(2);

                for (j = 0; j < 2; j++) {
                    q_array[j] = pt2.get(j + 3);
                }
                for (j = 0; j < 2; j++) {
                    r_array[j] = pt2.get(j + 5);
                }
                for (j = 0; j < 2; j++) {
                    s_array[j] = pt2.get(j + 7);
                }
                for (j = 0; j < 2; j++) {
                    t_array[j] = pt2.get(j + 9);
                }
                for (j = 0; j < 2; j++) {
                    u_array[j] = pt2.get(j + 11);
                }
                for (j = 0; j < 2; j++) {
                    v_array[j] = pt2.get(j + 13);
                }

                for (j = 0; j < 2; j++) {
                    w_array[j] = pt2.get(j + 15);
                }
                for (j = 0; j < 2; j++) {
                    x_array[j] = pt2.get(j + 17);
                }
                for (j = 0; j < 2; j++) {
                    y_array[j] = pt2.get(j + 19);
                }
                for (j = 0; j < 2; j++) {
                    t_grnd_array[j] = pt2.get(j + 21);
                }
                for (j = 0; j < 2; j++) {
                    u_grnd_array[j] = pt2.get(j + 23);
                }
                geometry_struct = new DirEntry(pq_array, pq_idx, q_array, r_array, s_array, t_array, u_array, v_array, w_array, x_array, y_array, t_grnd_array, u_grnd_array);
                STG_geom_array.add(geometry_struct);
            }
        } else {
            for (i = 0; i < CommandFetcher.rows.size(); i++) {
                pq_array = new int[2];
                q_array = new int[2];
                r_array = new int[2];
                s_array = new int[2];
                t_array = new int[2];

                List<Integer> pt2 = CommandFetcher.getRow( i);

                for (j = 0; j < 2; j++) {
                    pq_array[j] = pt2.get(j);
                }               
                for (j = 0; j < 2; j++) {
                    q_array[j] = pt2.get(j + 2);
                }
                for (j = 0; j < 2; j++) {
                    r_array[j] = pt2.get(j + 4);
                }
                for (j = 0; j < 2; j++) {
                    s_array[j] = pt2.get(j + 6);
                }
                for (j = 0; j < 2; j++) {
                    t_array[j] = pt2.get(j + 8);
                }

                geometry_struct = new DirEntry(pq_array, 1, q_array, r_array, s_array, t_array);
                STG_geom_array.add(geometry_struct);
            }
        }

        // Each record's values are split into fixed-size blocks appended to one flat list for all
        // records; STG_num_sequence_headers_array keeps each record's block count so getCountAt
        // can find its share.
        for (i = 0; i < totalCount; i++) {
           
            all_seq_data_2_array = new ArrayList<Integer>();

            all_seq_data_2_array = MeasurementFileReader.getRecordGroup( i);

            int[] recordInts = MeasurementFileReader.getRecordInts(  i);

            // Length from the record's fourth and fifth values, high byte first: 0x00 and 0x7E
            // give 126.
            int chksumNibble = packBytes(recordInts[3], recordInts[4]);

            int bytesInMsg;
            // Flags 0x02 and 0x03 take 12 more values out of the length before blocks are counted.
            if (( flag == 0x02) || ( flag == 0x03)) {
                bytesInMsg = 12;
            } else {
                bytesInMsg = 0;
            }

            int all_seq_data_array_size;
            // Any flag with bit 0x80 set and bit 0x01 clear takes this 8-value branch. For example,
            // length 126 with flag 0x02 gives (126 - 30 - 12) / 8 = 10 headers. A length below
            // 30 + bytesInMsg records a negative count, and the loop then runs zero times.
            if (( flag == 0x00) || ( flag == 0x02) || (( flag & 0x81) == 0x80)) {    
                 all_seq_data_array_size = (chksumNibble - 30 - bytesInMsg) / 8;

                STG_num_sequence_headers_array.add( all_seq_data_array_size);
                for (q = 0; q <  all_seq_data_array_size; q++) {
                    electrode_pattern_headers = new int[4];
                    electrode_gain_array = new int[2];

                    // Blocks are removed from the front once read, so each one is read at indices
                    // 0 to 7.
                    data_byte1 = all_seq_data_2_array.get(0);
                    channel_clock = all_seq_data_2_array.get(1);
                    for (j = 0; j < 4; j++) {
                        electrode_pattern_headers[j] = all_seq_data_2_array.get(j + 2);
                    }
                    for (j = 0; j < 2; j++) {
                        electrode_gain_array[j] = all_seq_data_2_array.get(j + 6);
                    }

                    // consume this 8-value header
                    for (j = 0; j < 8; j++) {
                        all_seq_data_2_array.remove(0);
                    }

                    all_seq_header_struct = new PacketHeader(data_byte1, channel_clock, electrode_pattern_headers, electrode_gain_array);
                    PacketHeader all_seq_header_struct_last = all_seq_header_struct;
                    STG_all_seq_headers_array.add(all_seq_header_struct_last);
                }
            } else if (( flag == 0x01) || ( flag == 0x03) || (( flag & 0x81) == 0x81)) {
                 // Flags 0x01 and 0x03, and those with both 0x80 and 0x01 set, land here; flags
                 // 0x00 and 0x02 went to the first branch. Length 126 gives (126 - 30 - 12) / 32 =
                 // 2 sequences with flag 0x03 and 96 / 32 = 3 with flag 0x01. A flag matching
                 // neither branch, such as 0x04, adds no count for its record.
                 all_seq_data_array_size = ((chksumNibble - 30 - bytesInMsg) / 32);
                STG_num_sequence_headers_array.add( all_seq_data_array_size);
                for (q = 0; q <  all_seq_data_array_size; q++) {
                    electrode_pattern_headers = new int[4];
                    electrode_gain_array = new int[2];
                    window_num_array = new int[4];
                    light_rng_array = new int[4];
                    electrode_mask_1 = new int[4];
                    electrode_mask_2 = new int[4];
                    electrode_mask_3 = new int[4];
                    window_step_array = new int[4];
                    // Layout of each 32-value block: byte at 0, clock at 1, pattern at 2-5, gain
                    // at 6-7, window numbers at 8-11, light ranges at 12-15, three masks at 16-27
                    // and window steps at 28-31.
                    data_byte1 = all_seq_data_2_array.get(0);
                    channel_clock = all_seq_data_2_array.get(1);

                    for (j = 0; j < 4; j++) {
                        electrode_pattern_headers[j] = all_seq_data_2_array.get(j + 2);
                    }

                    for (j = 0; j < 2; j++) {
                        electrode_gain_array[j] = all_seq_data_2_array.get(j + 6);
                    }

                    for (j = 0; j < 4; j++) {
                        window_num_array[j] = all_seq_data_2_array.get(j + 8);
                    }

                    for (j = 0; j < 4; j++) {
                        light_rng_array[j] = all_seq_data_2_array.get(j + 12);
                    }

                    for (j = 0; j < 4; j++) {
                        electrode_mask_1[j] = all_seq_data_2_array.get(j + 16);
                    }
                    for (j = 0; j < 4; j++) {
                        electrode_mask_2[j] = all_seq_data_2_array.get(j + 20);
                    }

                    for (j = 0; j < 4; j++) {
                        electrode_mask_3[j] = all_seq_data_2_array.get(j + 24);
                    }

                    for (j = 0; j < 4; j++) {
                       window_step_array[j] = all_seq_data_2_array.get(j + 28);
                    }

                    // consume this 32-value sequence
                    for (j = 0; j < 32; j++) {
                        all_seq_data_2_array.remove(0);
                    }
                    sequence_data_struct = new Sequence(data_byte1, channel_clock, electrode_pattern_headers, electrode_gain_array, window_num_array, light_rng_array, electrode_mask_1, electrode_mask_2, electrode_mask_3, window_step_array);
                    Sequence sequence_data_struct_last = sequence_data_struct;
                    STG_sequence_data_array.add(sequence_data_struct_last);
                }
            }
        }

        electrodeIdxArray = new int[totalCount];
        // One coordinate list per geometry, added in geometry order so list j belongs to geometry
        // j, as shiftGeometryArray and the roll-along update expect. Each point is three floats.
        for (j = 0; j < STG_geom_array.size(); j++) {
            int mask = 0;       
            q = 0;
            int q_num = 0;

            int pt4[];
            float[] pt5;
            List<Integer> electrodeNums = new ArrayList<Integer>();
            List<Float> e_arr = new ArrayList<Float>();
            DirEntry geometry = STG_geom_array.get(j);


            q = geometry.getCodeC();
            q_num = geometry.getCodeD();
    
            // Only the low 8 bits count; mask 0x05 yields electrode numbers 1 and 3.
            mask = geometry.getMask();
            // collect the 1-based numbers of the set mask bits
            for (i = 0; i < 8; i++) {
                if ((mask & 0x01) == 1) {
                    electrodeNums.add(i + 1);
                }
                mask = (mask >> 1);
            }

            int lightSourceIdx;

            // First point: the range record with short number q, scaled by the file scale.
            lightSourceIdx = STG_GND_coordinates_search_with_short_number(q);
            pt5 = STG_light_rng_opts_array.get(lightSourceIdx).getFloats(); //identifies the source coords

            for (int electrodeIdx = 0; electrodeIdx < 3; electrodeIdx++) {
                e_arr.add(pt5[electrodeIdx] * scale);
            }

            // Second point: the record for q_num when it is non-zero, else three floats from
            // record 0 for flags 0x02 and 0x03, else the vector at 52. Only the record case is
            // scaled.
            if (q_num != 0) {
                lightSourceIdx =   STG_GND_coordinates_search_with_short_number(q_num);

                pt5 = STG_light_rng_opts_array.get(lightSourceIdx).getFloats();

                for (int electrodeIdx2 = 0; electrodeIdx2 < 3; electrodeIdx2++) {
                    e_arr.add(pt5[electrodeIdx2] * scale);
                }
            } else if (( flag == 0x02) || ( flag == 0x03))
                {

                STG_temp_vector = computeCoords( 0);

                for (int electrodeIdx3 = 0; electrodeIdx3 < 3; electrodeIdx3++) {
                    e_arr.add(STG_temp_vector[electrodeIdx3]);
                }

                } else {
                STG_temp_vector = MeasurementFileReader.getVectorAt52();
                for (int electrodeIdx4 = 0; electrodeIdx4 < 3; electrodeIdx4++) {
                    e_arr.add(STG_temp_vector[electrodeIdx4]);
                }
            }

            // Bit 0x20 outranks the mode nibble: flagByte 0x21 takes the windowed layout, not mode
            // 1.
            int windowFlag = flagByte & 0x20;
            int electrodeMode = flagByte & 0xF; //electrode count mode
            if (windowFlag == 0x20) {
                // Read once, so the same vector follows every electrode's point.
                STG_temp_vector = MeasurementFileReader.getVectorAt40();

                for (i = 0; i < electrodeNums.size(); i++) {
                    // Only the first code of each pair is looked up here.
                    pt4 = geometry.getCodePair( electrodeNums.get(i));
                    lightSourceIdx = STG_GND_coordinates_search_with_short_number( pt4[0]);
                    pt5 = STG_light_rng_opts_array.get(lightSourceIdx).getFloats();
                    for (int electrodeIdx5 = 0; electrodeIdx5 < 3; electrodeIdx5++) {
                        e_arr.add(pt5[electrodeIdx5] * scale);
                    }
                    for (int electrodeIdx6 = 0; electrodeIdx6 < 3; electrodeIdx6++) {
                        e_arr.add(STG_temp_vector[electrodeIdx6]);
                    }
                }
            } else if (( windowFlag == 0x00)) {
                if (electrodeMode == 0x01) {
                    for (i = 0; i < electrodeNums.size(); i++) {
                        pt4 = geometry.getCodePair( electrodeNums.get(i));
                        for (int swapped = 0; swapped < 2; swapped++) {
                            // A zero code is looked up as short number 1.
                            if (pt4[swapped] == 0) {
                                pt4[swapped] = 1;
                            }
                            lightSourceIdx = STG_GND_coordinates_search_with_short_number( pt4[swapped]);
                            pt5 = STG_light_rng_opts_array.get(lightSourceIdx).getFloats();
                            for (int electrodeIdx7 = 0; electrodeIdx7 < 3; electrodeIdx7++) {
                                e_arr.add(pt5[electrodeIdx7] * scale);
                            }
                        }
                    }
                } else if (electrodeMode == 0x02) {
                    // Mode 2 ignores the mask: it adds the first code of pair 1 and the second
                    // code of pair 8, for four points in all.
                    pt4 = geometry.getCodePair( 1);
                    if (pt4[0] == 0) {
                        pt4[0] = 1;
                    }
                    lightSourceIdx =   STG_GND_coordinates_search_with_short_number( pt4[0]);
                    pt5 =   STG_light_rng_opts_array.get(lightSourceIdx).getFloats();
                    for (int electrodeIdx8 = 0; electrodeIdx8 < 3; electrodeIdx8++) {
                        e_arr.add(pt5[electrodeIdx8] * scale);
                    }

                    pt4 = geometry.getCodePair( 8);
                    if (pt4[1] == 0) {
                        pt4[1] = 1;
                    }
                    lightSourceIdx =   STG_GND_coordinates_search_with_short_number( pt4[1]);
                    pt5 =   STG_light_rng_opts_array.get(lightSourceIdx).getFloats();
                    for (int electrodeIdx9 = 0; electrodeIdx9 < 3; electrodeIdx9++) {
                        e_arr.add(pt5[electrodeIdx9] * scale);
                    }
                }
            }
            STG_electrode_array_list_of_arrays.add(e_arr);
        }
        Logger.debug("end of STGbuilder2 build");
    }

    /**
     * Joins the low bytes of h and l into a value from 0 to 65535; h 0x01 and l 0x2C give 300.
     */
    public static int packBytes(int h, int l) {      
        return (( h << 8) & 0xFF00) | (l & 0xFF);
    }

    // reads three floats, each from four consecutive values of the record group
    public static float[] computeCoords(int idx) {
        // Record group idx must hold at least 12 values; the first 12 give x, y and z, and byte
        // order is left to bytesToFloat.
        int[] raw = new int[4];
        float[] vect = new float[3];
        pt3 = new ArrayList<Integer>();
        pt3 = MeasurementFileReader.getRecordGroup(idx);
        int offset = 0;
        for (int k = 0; k < 3; k++) {
            for (int b = 0; b < 4; b++) {
                raw[b] = pt3.get(b + offset);
            }
            offset += 4;
            vect[k] = MeasurementFileReader.bytesToFloat(raw);
        }
        return vect;
    }

    /**
     * Same join as packBytes on in_array[0] and in_array[1]; values past index 1 are ignored.
     */
    public static int joinBytes(int[] in_array) {
    	
    	return ((in_array[0] << 8) & 0xFF00) | (in_array[1] & 0xFF);
    }
    
    

	/**
	 * Return the lists build stored, not copies; a later build makes new lists, leaving earlier
	 * references on the old ones.
	 */
	public static List<DirEntry> getGeometries() {
		return STG_geom_array;
	}

	public static List<BinaryFloatDecoder> getLayers() {
		return STG_light_rng_opts_array;
	}

	/**
	 * Bytes that STGbuilder1.buildBytes produced for the set-bit count.
	 */
	public static List<Byte> getByteList() {
		return   STG_byte_list_array;
	}

	/**
	 * Returns STG_temp_vector itself: the last vector build read, or zeros after a build where no
	 * geometry needed one.
	 */
	public static float[] getVector() {
		float[] vect = new float[3];
		for (int i = 0; i < 3; i++) vect[i] = STG_temp_vector[i];
		return STG_temp_vector;
	}
	
	/**
	 * Returns the record flag, which chooses the block layout; the set-bit count is returned by
	 * getKind.
	 */
	public static int getMode() {
		return  flag;
	}
	
	/**
	 * Number of records build read, taken from header word 19.
	 */
	public static int getCount() {
    	return totalCount;
    }
    
	
	/**
	 * Block count of the i-th record that matched a branch in build.
	 */
	public static int getCountAt(int i) {
    	return STG_num_sequence_headers_array.get(i);
    }
    
    public static int getKind() {
    	return  mode;
    }

	/**
	 * i indexes the flat list across all records, not within one record.
	 */
	public static Sequence getSequenceAt(int i) {
    	return   STG_sequence_data_array.get(i);
    }
    
	public static PacketHeader getShortSequenceAt(int i) {
    	return   STG_all_seq_headers_array.get(i);
    }
    
	public static float getScale() {
		return   scale;
	}
    
	// index of the range record with the given short number, 0 when none matches
	public static int STG_GND_coordinates_search_with_short_number(int elecShortNumber) {
        int found = 0, idx = 0, result = 0;  
        do {           
            // The body runs before the bound check, so an empty range list throws. The bound is
            // CommandFetcher.getRowCount(), which build matched to the list size. A miss and a
            // match at index 0 both return 0. With short values 5, 7 and 9, searching for 7 gives
            // 1.
            if ( STG_light_rng_opts_array.get(idx).getShortValue() == elecShortNumber) {               
                found = 1;
                result = idx;
            } else {
                idx++;
            }
        } while (idx < CommandFetcher.getRowCount() && found == 0);
        return  result;
    }

}
