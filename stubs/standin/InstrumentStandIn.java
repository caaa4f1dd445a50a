/*
 * Stand-in for the survey instrument (the device can't be had here): a small TCP server on
 * 127.0.0.1 that answers what the app's own protocol code sends and reads on the control/data port
 * (2101 by default), written from those callers (app.telemetry.InstrumentSocket,
 * app.instrument.CommandDirectory, CommandFetcher, FileDirReader, CalibDownloader, CmdDirProbe,
 * CmdEraser, FileEraser, agi.app.MeasurementFileReader, DataSampler, FirmwareConnection,
 * UpdateFirmware, app.instrument.RemoteConnectionTask): single command bytes acknowledged with 6,
 * the command and data file directories and files of a folder, uploads kept in that folder,
 * deletes, identity and calibration, the clock, the remote display frames and keypad of remote
 * control mode and the firmware updater's exchange. The NMEA lines of the second port (2102 by
 * default) come from NmeaStandIn.
 *
 * The folder holds:
 *   cmd_N.bin   the command file in directory entry N (1..16), as uploaded (title at bytes 2..18);
 *               its first 30 bytes are its directory entry, with byte 0 set to N and byte 1 to 0
 *   data_N.bin  the data file in slot N (1..44): a 64-byte header (name at bytes 7..15, command
 *               number at 16..17, record count at 19..20, date at 21..23) and its records; the
 *               header is its directory record, with byte 0 set to N
 *   Calib.bin   optional: the calibration block answered to 201 instead of the one built from the
 *               identity (model text at bytes 0..9, serial number at 10..18)
 *
 * Start: java standin.InstrumentStandIn FOLDER [CONTROL_PORT [NMEA_PORT]] (port 0 takes a free one).
 */
package standin;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InstrumentStandIn {

    public static final int ACK = 6;
    public static final int NAK = 21;

    /** Instrument states: after 209 transfer mode, after 211 remote control, after 232 the updater. */
    public enum Mode { IDLE, TRANSFER, REMOTE, UPDATER }

    private static final int COMMAND_ENTRIES = 16;
    private static final int ENTRY_SIZE = 30;
    private static final int DATA_SLOTS = 45;
    private static final int RECORD_SIZE = 64;
    /** Bytes of a multi-byte request must follow each other within this time, or it is dropped. */
    private static final int REQUEST_TIMEOUT = 5000;
    private static final String KEYS = "0123456789*#CMUDLR.\r\b";

    private final File folder;
    private final int requestedPort;
    private final NmeaStandIn nmea;
    private ServerSocket server;
    private Thread acceptThread;
    private final List<Link> links = Collections.synchronizedList(new ArrayList<Link>());
    private volatile Link current;

    private volatile String serial = "SS0000001";
    private volatile String firmware = "01.031.60";
    private volatile String model = "R8/IP";
    private volatile int type = 184;
    private volatile String calibrationDate = "240115";
    private volatile String maxError = "5.0";
    private volatile int maxRepeat = 1;
    private volatile String battery = "12.6V";
    private volatile String commandFileName;
    private volatile String dataFileName;

    private Mode mode = Mode.IDLE;
    private boolean marine;
    private boolean measuring;
    private String menuPath = "";
    private String keys = "";
    private Duration clockOffset = Duration.ZERO;
    private LocalDateTime clockSet;
    private int breakAfter = -1;
    private final Map<Integer, byte[]> flash = new HashMap<>();
    private final List<Integer> received = Collections.synchronizedList(new ArrayList<Integer>());

    public InstrumentStandIn(File folder) {
        this(folder, 2101, 2102);
    }

    public InstrumentStandIn(File folder, int controlPort, int nmeaPort) {
        this.folder = folder;
        this.requestedPort = controlPort;
        this.nmea = new NmeaStandIn(nmeaPort);
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: InstrumentStandIn FOLDER [CONTROL_PORT [NMEA_PORT]]");
            System.exit(2);
        }
        InstrumentStandIn instrument = new InstrumentStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 2101,
                args.length > 2 ? Integer.parseInt(args[2]) : 2102);
        instrument.start();
        System.out.println("instrument stand-in: control port " + instrument.getPort()
                + ", NMEA port " + instrument.nmea().getPort() + ", folder " + args[0]);
        instrument.acceptThread.join();
    }

    public synchronized void start() throws IOException {
        folder.mkdirs();
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        nmea.start();
        acceptThread = new Thread(this::acceptLoop, "instrument-standin-" + server.getLocalPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
    }

    public void stop() {
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
        synchronized (links) {
            for (Link link : new ArrayList<>(links))
                link.close();
        }
        nmea.stop();
    }

    /** The control/data port bound. */
    public int getPort() {
        return server.getLocalPort();
    }

    /** The NMEA feed of the second port. */
    public NmeaStandIn nmea() {
        return nmea;
    }

    public File getFolder() {
        return folder;
    }

    // ---- settings for tests --------------------------------------------------------------------

    /**
     * serial and firmware are 9 characters, as the updater reads them. A serial with "SS" is the
     * instrument (else a receiver), its ninth character picks the image it takes: '1' 128 kB,
     * '4' 512 kB, '9' 128 kB. The firmware version reads "x.yy1.zz" or "x.yy3.zz"; the updater
     * needs zz of 53 or more (x.yy1.zz) or 65 or more (x.yy3.zz). model is up to 10 characters (a 'P' as second
     * character reads as type 177); type is the code answered to 219 (184 or 177).
     */
    public void setIdentity(String serial, String firmware, String model, int type) {
        this.serial = serial;
        this.firmware = firmware;
        this.model = model;
        this.type = type;
    }

    /** yymmdd, sent as three BCD bytes in the file directory. */
    public void setCalibrationDate(String yymmdd) {
        this.calibrationDate = yymmdd;
    }

    /** The answers to 220 (maximum % error, e.g. "5.0") and 221 (maximum repeat, 0 or 1). */
    public void setLimits(String maxError, int maxRepeat) {
        this.maxError = maxError;
        this.maxRepeat = maxRepeat;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    /** The command and data file names shown on the M1 screen (rows 6 and 7); null leaves one out. */
    public void setRunningFiles(String commandFileName, String dataFileName) {
        this.commandFileName = commandFileName;
        this.dataFileName = dataFileName;
    }

    public synchronized Mode getMode() {
        return mode;
    }

    public synchronized boolean isMarineMode() {
        return marine;
    }

    /** The command bytes received so far (not the bytes of a request that follow one), in order. */
    public List<Integer> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** The date and time last set with 223, or null. */
    public synchronized LocalDateTime getClockSet() {
        return clockSet;
    }

    public synchronized int getFlashedBlockCount() {
        return flash.size();
    }

    /** The 256 bytes flashed at bank and page (241), or null. */
    public synchronized byte[] getFlashedBlock(int bank, int page) {
        return flash.get(bank << 8 | page);
    }

    // ---- hooks for tests -----------------------------------------------------------------------

    /**
     * Breaks off the next transfer (a directory, file or calibration reply, a flashed block's
     * echo, or an upload being received) after the given number of its bytes: the connection is
     * then closed, so the app reads end of stream.
     */
    public synchronized void breakOffNextTransfer(int afterBytes) {
        breakAfter = afterBytes;
    }

    /**
     * While measuring the instrument shows its measuring screen (a row at column 3 of row 4), sends
     * it to every new connection and now to the current one.
     */
    public void setMeasuring(boolean value) throws IOException {
        List<Element> screen;
        synchronized (this) {
            measuring = value;
            screen = screen();
        }
        push(frame(screen));
    }

    /** Sends one full display frame (0x0C 0x03, then one row per non-empty text, from column 0). */
    public void showScreen(String... rows) throws IOException {
        List<Element> screen = new ArrayList<>();
        for (int row = 0; row < rows.length && row < 16; row++) {
            if (rows[row] != null && !rows[row].isEmpty())
                screen.add(new Element(0, row, rows[row]));
        }
        push(frame(screen));
    }

    /**
     * Sends measured values as data rows (0x01, 0xFF, 0xFF, up to six values, 0x03), which the
     * sampler hands on in groups of six rows. Values are bytes; 0, 1, 3 and 12 are framing bytes.
     */
    public void sendSamples(int[]... rows) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int[] row : rows) {
            out.write(1);
            out.write(0xFF);
            out.write(0xFF);
            for (int i = 0; i < row.length && i < 6; i++)
                out.write(row[i]);
            out.write(3);
        }
        push(out.toByteArray());
    }

    /** Sends raw bytes on the current connection. */
    public void sendRaw(byte[] bytes) throws IOException {
        push(bytes);
    }

    /** Writes a command file into entry 1..16. */
    public void putCommandFile(int entry, byte[] content) throws IOException {
        Files.write(new File(folder, "cmd_" + entry + ".bin").toPath(), content);
    }

    /** Writes a data file into slot 1..44. */
    public void putDataFile(int slot, byte[] content) throws IOException {
        Files.write(new File(folder, "data_" + slot + ".bin").toPath(), content);
    }

    /**
     * Builds a data file: the 64-byte header (name, command number, record count, today's date)
     * followed by the records, each 30 bytes or more with its length at bytes 3..4.
     */
    public static byte[] dataFile(String name, int commandNumber, byte[]... records) {
        byte[] header = new byte[RECORD_SIZE];
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(nameBytes, 0, header, 7, Math.min(9, nameBytes.length));
        header[16] = (byte) (commandNumber >> 8);
        header[17] = (byte) commandNumber;
        header[19] = (byte) (records.length >> 8);
        header[20] = (byte) records.length;
        System.arraycopy(bcd(LocalDate.now().format(DateTimeFormatter.ofPattern("yyMMdd"))), 0, header, 21, 3);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header, 0, header.length);
        for (byte[] record : records)
            out.write(record, 0, record.length);
        return out.toByteArray();
    }

    // ---- connections ---------------------------------------------------------------------------

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket socket = server.accept();
                socket.setTcpNoDelay(true);
                Link link = new Link(socket);
                links.add(link);
                current = link;
                Thread thread = new Thread(() -> serve(link), "instrument-standin-link");
                thread.setDaemon(true);
                thread.start();
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void serve(Link link) {
        try {
            boolean showMeasuring;
            List<Element> screen;
            synchronized (this) {
                showMeasuring = measuring;
                screen = screen();
            }
            if (showMeasuring)
                link.write(frame(screen));
            while (true) {
                int command = link.in.read();
                if (command < 0)
                    break;
                received.add(command);
                try {
                    handle(link, command);
                } catch (SocketTimeoutException e) {
                    // the rest of a request did not come: drop it and wait for the next command
                }
            }
        } catch (IOException e) {
            // connection closed
        } finally {
            link.close();
            links.remove(link);
            if (current == link)
                current = null;
        }
    }

    private void push(byte[] bytes) throws IOException {
        Link link = current;
        if (link != null && !link.socket.isClosed())
            link.write(bytes);
    }

    private void handle(Link link, int command) throws IOException {
        Mode now = getMode();
        if (now == Mode.UPDATER) {
            handleUpdater(link, command);
            return;
        }
        switch (command) {
            case 16:
                link.write(ACK);
                break;
            case 24:
            case 210:
                setMode(Mode.IDLE);
                link.write(ACK);
                break;
            case 209:
                setMode(Mode.TRANSFER);
                link.write(ACK);
                break;
            case 211:
                setMode(Mode.REMOTE);
                toMainMenu();
                link.write(ACK);
                link.write(frame(currentScreen()));
                break;
            case 212:
                toMainMenu();
                link.write(ACK);
                if (now == Mode.REMOTE)
                    link.write(frame(currentScreen()));
                break;
            case 222:
                synchronized (this) {
                    marine = true;
                }
                link.write(ACK);
                break;
            case 219:
                link.write(ACK);
                pause();
                link.write(type);
                break;
            case 220:
                link.write(ACK);
                pause();
                link.write(maxErrorPacket());
                break;
            case 221:
                link.write(ACK);
                pause();
                link.write(maxRepeatPacket());
                break;
            case 223:
                setClock(link);
                break;
            case 201:
                link.write(ACK);
                reply(link, frame(calibration()));
                break;
            case 193:
                link.write(ACK);
                reply(link, frame(fileDirectory()));
                break;
            case 195:
                reply(link, frame(commandDirectory()));
                break;
            case 196: {
                byte[] file = read(new File(folder, "cmd_" + link.readRequestByte() + ".bin"));
                if (file == null)
                    link.write(NAK);
                else
                    reply(link, frame(file));
                break;
            }
            case 194: {
                byte[] file = read(new File(folder, "data_" + link.readRequestByte() + ".bin"));
                if (file == null)
                    link.write(NAK);
                else
                    reply(link, frame(file));
                break;
            }
            case 197:
                receiveCommandFile(link);
                break;
            case 198:
                // the app sends the entry number less one
                link.write(new File(folder, "cmd_" + (link.readRequestByte() + 1) + ".bin").delete() ? ACK : NAK);
                break;
            case 199:
                link.write(new File(folder, "data_" + link.readRequestByte() + ".bin").delete() ? ACK : NAK);
                break;
            case 233:
                link.write(ACK);
                break;
            case 232:
                setMode(Mode.UPDATER);
                link.write(ACK);
                break;
            default:
                if (now == Mode.REMOTE && KEYS.indexOf(command) >= 0)
                    pressKey(link, (char) command);
                else
                    link.write(NAK);
        }
    }

    private synchronized void setMode(Mode value) {
        mode = value;
    }

    private synchronized void toMainMenu() {
        menuPath = "";
        keys = "";
    }

    private void pause() {
        // lets the acknowledgement arrive on its own before the reply that follows it
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Writes a transfer reply, cut off and the connection closed when a break-off is pending. */
    private void reply(Link link, byte[] bytes) throws IOException {
        int cut = takeBreakOff();
        if (cut < 0) {
            link.write(bytes);
        } else {
            link.write(Arrays.copyOf(bytes, Math.min(cut, bytes.length)));
            link.close();
        }
    }

    private synchronized int takeBreakOff() {
        int cut = breakAfter;
        breakAfter = -1;
        return cut;
    }

    /** 4-byte big-endian length, the body, then the 16-bit sum of the body's bytes. */
    static byte[] frame(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int length = body.length;
        out.write(length >>> 24);
        out.write(length >>> 16);
        out.write(length >>> 8);
        out.write(length);
        out.write(body, 0, body.length);
        int sum = checksum(body, 0, body.length);
        out.write(sum >> 8);
        out.write(sum);
        return out.toByteArray();
    }

    static int checksum(byte[] bytes, int offset, int length) {
        int sum = 0;
        for (int i = offset; i < offset + length; i++)
            sum += bytes[i] & 0xFF;
        return sum & 0xFFFF;
    }

    private static byte[] read(File file) throws IOException {
        return file.isFile() ? Files.readAllBytes(file.toPath()) : null;
    }

    private static byte[] bcd(String digits) {
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) ((digits.charAt(2 * i) - '0') << 4 | (digits.charAt(2 * i + 1) - '0'));
        return bytes;
    }

    // ---- transfer replies ----------------------------------------------------------------------

    private byte[] calibration() throws IOException {
        byte[] stored = read(new File(folder, "Calib.bin"));
        if (stored != null)
            return stored;
        byte[] block = new byte[RECORD_SIZE];
        Arrays.fill(block, 0, 19, (byte) ' ');
        byte[] modelBytes = model.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(modelBytes, 0, block, 0, Math.min(10, modelBytes.length));
        byte[] serialBytes = serial.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(serialBytes, 0, block, 10, Math.min(9, serialBytes.length));
        return block;
    }

    /** 45 records of 64 bytes; slot 0 holds no file, only the calibration date at bytes 21..23. */
    private byte[] fileDirectory() throws IOException {
        byte[] directory = new byte[DATA_SLOTS * RECORD_SIZE];
        for (int slot = 0; slot < DATA_SLOTS; slot++) {
            int base = slot * RECORD_SIZE;
            byte[] file = slot == 0 ? null : read(new File(folder, "data_" + slot + ".bin"));
            if (file != null) {
                System.arraycopy(file, 0, directory, base, Math.min(RECORD_SIZE, file.length));
                directory[base] = (byte) slot;
            } else {
                directory[base] = (byte) 255;
            }
        }
        System.arraycopy(bcd(calibrationDate), 0, directory, 21, 3);
        return directory;
    }

    /** 16 entries of 30 bytes; entry N starts at (N - 1) * 30, an unused one with 255. */
    private byte[] commandDirectory() throws IOException {
        byte[] directory = new byte[COMMAND_ENTRIES * ENTRY_SIZE];
        for (int entry = 1; entry <= COMMAND_ENTRIES; entry++) {
            int base = (entry - 1) * ENTRY_SIZE;
            byte[] file = read(new File(folder, "cmd_" + entry + ".bin"));
            if (file != null) {
                System.arraycopy(file, 0, directory, base, Math.min(ENTRY_SIZE, file.length));
                directory[base] = (byte) entry;
                directory[base + 1] = 0;
            } else {
                directory[base] = (byte) 255;
            }
        }
        return directory;
    }

    /** 0xC5: the size (4 bytes), ACK; the size again, the file, its 16-bit sum; ACK, or NAK. */
    private void receiveCommandFile(Link link) throws IOException {
        int size = toInt(link.readRequest(4));
        link.write(ACK);
        int cut = takeBreakOff();
        if (cut >= 0) {
            link.readRequest(Math.min(cut, size + 6));
            link.close();
            return;
        }
        byte[] packet = link.readRequest(size + 6);
        int sum = (packet[size + 4] & 0xFF) << 8 | (packet[size + 5] & 0xFF);
        int entry = 0;
        for (int n = 1; n <= COMMAND_ENTRIES && entry == 0; n++) {
            if (!new File(folder, "cmd_" + n + ".bin").exists())
                entry = n;
        }
        if (toInt(packet) != size || sum != checksum(packet, 4, size) || entry == 0) {
            link.write(NAK);
            return;
        }
        putCommandFile(entry, Arrays.copyOfRange(packet, 4, size + 4));
        link.write(ACK);
    }

    private static int toInt(byte[] bytes) {
        return (bytes[0] & 0xFF) << 24 | (bytes[1] & 0xFF) << 16 | (bytes[2] & 0xFF) << 8 | (bytes[3] & 0xFF);
    }

    // ---- clock ---------------------------------------------------------------------------------

    /** 223, ACK; HHmmss as six digit values, ACK; yymmdd as six digit values, two ACKs. */
    private void setClock(Link link) throws IOException {
        link.write(ACK);
        byte[] time = link.readRequest(6);
        link.write(ACK);
        byte[] date = link.readRequest(6);
        try {
            LocalDateTime value = LocalDateTime.of(2000 + digits(date, 0), digits(date, 2), digits(date, 4),
                    digits(time, 0), digits(time, 2), digits(time, 4));
            synchronized (this) {
                clockSet = value;
                clockOffset = Duration.between(LocalDateTime.now(), value);
            }
            link.write(new byte[] {ACK, ACK});
        } catch (RuntimeException e) {
            link.write(NAK);
        }
    }

    private static int digits(byte[] bytes, int index) {
        if (bytes[index] < 0 || bytes[index] > 9 || bytes[index + 1] < 0 || bytes[index + 1] > 9)
            throw new IllegalArgumentException("not a digit value");
        return bytes[index] * 10 + bytes[index + 1];
    }

    // ---- firmware updater ----------------------------------------------------------------------

    private void handleUpdater(Link link, int command) throws IOException {
        switch (command) {
            case 16:
            case 209:
            case 232:
            case 233:
                link.write(ACK);
                break;
            case 49:
                link.write(serial.getBytes(StandardCharsets.US_ASCII));
                break;
            case 50:
                link.write(firmware.getBytes(StandardCharsets.US_ASCII));
                break;
            case 240:
                synchronized (this) {
                    flash.clear();
                }
                link.write("OK\r".getBytes(StandardCharsets.US_ASCII));
                break;
            case 241: {
                // bank, bank select, page, then 256 bytes, echoed back with "OK\r"
                byte[] address = link.readRequest(3);
                byte[] block = link.readRequest(256);
                synchronized (this) {
                    flash.put((address[0] & 0xFF) << 8 | (address[2] & 0xFF), block);
                }
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write(block, 0, block.length);
                out.write("OK\r".getBytes(StandardCharsets.US_ASCII), 0, 3);
                reply(link, out.toByteArray());
                break;
            }
            case 243:
                // power cycle: the instrument comes back in its normal state
                setMode(Mode.IDLE);
                link.write(ACK);
                break;
            case 210:
                setMode(Mode.IDLE);
                link.write(ACK);
                break;
            default:
                link.write(NAK);
        }
    }

    // ---- remote control display ----------------------------------------------------------------

    /**
     * A key moves through the menus: a digit opens item d of the menu shown (two levels, screens
     * "M<digits>"), 'M' goes back one level; other keys leave the menu as it is. Every key is
     * acknowledged and the screen sent again. The key runs 5,4,1 formats the disk (data files)
     * and 5,6,1,'.' deletes the command files.
     */
    private void pressKey(Link link, char key) throws IOException {
        List<Element> screen;
        synchronized (this) {
            keys += key;
            if (Character.isDigit(key) && menuPath.length() < 2)
                menuPath += key;
            else if (key == 'M' && !menuPath.isEmpty())
                menuPath = menuPath.substring(0, menuPath.length() - 1);
            if (keys.endsWith("541"))
                deleteFiles("data_");
            if (keys.endsWith("561."))
                deleteFiles("cmd_");
            if (menuPath.isEmpty())
                keys = "";
            screen = screen();
        }
        link.write(ACK);
        link.write(frame(screen));
    }

    private void deleteFiles(String prefix) {
        File[] files = folder.listFiles((dir, name) -> name.startsWith(prefix) && name.endsWith(".bin"));
        if (files != null) {
            for (File file : files)
                file.delete();
        }
    }

    private synchronized List<Element> currentScreen() {
        return screen();
    }

    private List<Element> screen() {
        List<Element> screen = new ArrayList<>();
        if (measuring) {
            screen.add(new Element(2, 0, "MEASURING"));
            screen.add(new Element(3, 4, "IN PROGRESS"));
        } else if (menuPath.isEmpty()) {
            screen.add(new Element(0, 0, "MAIN MENU"));
            screen.add(new Element(22, 2, LocalDateTime.now().plus(clockOffset).format(DateTimeFormatter.ofPattern("HH:mm:ss"))));
            String[] items = {"1. MEASURE", "2. ARRAY", "3. DATA", "4. AUTOMATIC", "5. FILES", "6. SYSTEM"};
            for (int i = 0; i < items.length; i++)
                screen.add(new Element(0, 4 + i, items[i]));
            screen.add(new Element(0, 12, "Firmware:"));
            screen.add(new Element(11, 12, firmware));
            screen.add(new Element(0, 13, "Serial"));
            screen.add(new Element(6, 13, " " + serial));
        } else {
            screen.add(new Element(0, 0, "M" + menuPath + " MENU"));
            screen.add(new Element(0, 2, "1-9 SELECT  M BACK"));
            if (menuPath.equals("1")) {
                if (commandFileName != null)
                    screen.add(new Element(0, 6, "Cmd file: " + commandFileName));
                if (dataFileName != null)
                    screen.add(new Element(0, 7, "Data file: " + dataFileName));
            }
        }
        screen.add(new Element(0, 15, "BATT: " + battery));
        return screen;
    }

    /** 0x0C 0x03 (a new screen), then per element 0x01, 0x80 + column, 0x80 + row, text, 0x03. */
    static byte[] frame(List<Element> screen) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(12);
        out.write(3);
        for (Element element : screen) {
            out.write(1);
            out.write(0x80 + element.column);
            out.write(0x80 + element.row);
            for (int i = 0; i < element.text.length() && element.column + i < 30; i++) {
                char c = element.text.charAt(i);
                out.write(c < 0x20 || c > 0x7E ? ' ' : c);
            }
            out.write(3);
        }
        return out.toByteArray();
    }

    /** The maximum % error between a row end and a row start: 0x03, ' ', value, ' ', 0x01. */
    private byte[] maxErrorPacket() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] filler = {1, (byte) (0x80 + 29), (byte) (0x80 + 14), ' ', 3, ' '};
        out.write(filler, 0, filler.length);
        byte[] value = maxError.getBytes(StandardCharsets.US_ASCII);
        out.write(value, 0, value.length);
        byte[] end = {' ', 1, (byte) (0x80 + 29), (byte) (0x80 + 14), 3};
        out.write(end, 0, end.length);
        return out.toByteArray();
    }

    /** The maximum repeat code (0 or 1) right after a row end. */
    private byte[] maxRepeatPacket() {
        return new byte[] {1, (byte) (0x80 + 29), (byte) (0x80 + 14), ' ', 3, (byte) maxRepeat,
                1, (byte) (0x80 + 29), (byte) (0x80 + 14), 3};
    }

    /** A text placed on the display at a column and row. */
    static final class Element {
        final int column;
        final int row;
        final String text;

        Element(int column, int row, String text) {
            this.column = column;
            this.row = row;
            this.text = text;
        }
    }

    /** One accepted connection. */
    private static final class Link {
        final Socket socket;
        final InputStream in;
        final OutputStream out;

        Link(Socket socket) throws IOException {
            this.socket = socket;
            this.in = new BufferedInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        synchronized void write(int value) throws IOException {
            out.write(value);
            out.flush();
        }

        synchronized void write(byte[] bytes) throws IOException {
            out.write(bytes);
            out.flush();
        }

        int readRequestByte() throws IOException {
            return readRequest(1)[0] & 0xFF;
        }

        /** Reads the rest of a request; its bytes must come within REQUEST_TIMEOUT of each other. */
        byte[] readRequest(int count) throws IOException {
            byte[] bytes = new byte[count];
            socket.setSoTimeout(REQUEST_TIMEOUT);
            try {
                int done = 0;
                while (done < count) {
                    int n = in.read(bytes, done, count - done);
                    if (n < 0)
                        throw new IOException("connection closed");
                    done += n;
                }
            } finally {
                if (!socket.isClosed())
                    socket.setSoTimeout(0);
            }
            return bytes;
        }

        void close() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
