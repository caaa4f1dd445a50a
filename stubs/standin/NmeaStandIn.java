/*
 * Stand-in for the instrument's NMEA port (2102 by default; the external GPS and echo sounder feed
 * of marine mode), written from the app's readers (app.instrument.MarineConnectTask,
 * app.telemetry.SocketLineReader and the parsers of app.ui.items): every connection gets one
 * $GPRMC, $SDDBT and $SDMTW line a second, CRLF-terminated, with a checksum after '*'.
 */
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Serves a loopback NMEA feed: start binds the port and runs two daemon threads, one adding each
 * accepted socket to the shared client list and the other writing the RMC, DBT and MTW sentences
 * as a single write after each interval unless paused. The reported values stay fixed between
 * setter calls, so the position never advances with the set speed. A client whose write fails is
 * dropped from the list.
 */
public class NmeaStandIn {

    private final int requestedPort;
    private ServerSocket server;
    private Thread acceptThread;
    private Thread feedThread;
    private final List<Socket> clients = Collections.synchronizedList(new ArrayList<Socket>());

    private volatile double latitude = 45.4215;
    private volatile double longitude = -75.6972;
    private volatile float speedKnots = 2.5f;
    private volatile float course = 90.0f;
    private volatile float depthMeters = 12.5f;
    private volatile float temperatureCelsius = 14.0f;
    private volatile long intervalMillis = 1000;
    private volatile boolean paused;

    public NmeaStandIn(int port) {
        this.requestedPort = port;
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), requestedPort));
        acceptThread = new Thread(this::acceptLoop, "nmea-standin-" + server.getLocalPort());
        acceptThread.setDaemon(true);
        acceptThread.start();
        feedThread = new Thread(this::feedLoop, "nmea-standin-feed");
        feedThread.setDaemon(true);
        feedThread.start();
    }

    public void stop() {
        try {
            if (server != null)
                server.close();
        } catch (IOException ignored) {
        }
        synchronized (clients) {
            for (Socket client : clients) {
                try {
                    client.close();
                } catch (IOException ignored) {
                }
            }
            clients.clear();
        }
        if (feedThread != null)
            feedThread.interrupt();
    }

    public int getPort() {
        return server.getLocalPort();
    }

    /** Degrees, negative south and west. */
    public void setPosition(double latitude, double longitude, float speedKnots, float course) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speedKnots = speedKnots;
        this.course = course;
    }

    public void setDepth(float meters) {
        this.depthMeters = meters;
    }

    public void setTemperature(float celsius) {
        this.temperatureCelsius = celsius;
    }

    public void setInterval(long millis) {
        this.intervalMillis = millis;
    }

    /** While paused no lines are sent (the app's reads then time out, as on a lost GPS). */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /** Sends the text as given, CRLF added, to every connection. */
    public void send(String line) {
        byte[] bytes = (line + "\r\n").getBytes(StandardCharsets.US_ASCII);
        synchronized (clients) {
            for (Socket client : new ArrayList<>(clients)) {
                try {
                    OutputStream out = client.getOutputStream();
                    out.write(bytes);
                    out.flush();
                } catch (IOException e) {
                    clients.remove(client);
                }
            }
        }
    }

    /** "$" + body + "*" + the XOR of the body's characters as two hex digits. */
    public static String sentence(String body) {
        int sum = 0;
        for (byte b : body.getBytes(StandardCharsets.US_ASCII))
            sum ^= b;
        return String.format("$%s*%02X", body, sum & 0xFF);
    }

    public String rmc() {
        ZonedDateTime now = ZonedDateTime.now(ZoneOffset.UTC);
        return sentence(String.format(Locale.US, "GPRMC,%s,A,%s,%s,%s,%s,%.1f,%.1f,%s,,,A",
                now.format(DateTimeFormatter.ofPattern("HHmmss.SS")),
                coordinate(Math.abs(latitude), 2), latitude < 0 ? "S" : "N",
                coordinate(Math.abs(longitude), 3), longitude < 0 ? "W" : "E",
                speedKnots, course, now.format(DateTimeFormatter.ofPattern("ddMMyy"))));
    }

    public String dbt() {
        return sentence(String.format(Locale.US, "SDDBT,%.1f,f,%.1f,M,%.1f,F",
                depthMeters * 3.28084f, depthMeters, depthMeters * 0.546807f));
    }

    public String mtw() {
        return sentence(String.format(Locale.US, "SDMTW,%.1f,C", temperatureCelsius));
    }

    /** ddmm.mmmm (or dddmm.mmmm) from decimal degrees. */
    private static String coordinate(double degrees, int degreeDigits) {
        int whole = (int) degrees;
        double minutes = (degrees - whole) * 60.0;
        return String.format(Locale.US, "%0" + degreeDigits + "d%07.4f", whole, minutes);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket client = server.accept();
                client.setTcpNoDelay(true);
                clients.add(client);
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    private void feedLoop() {
        while (!server.isClosed()) {
            try {
                Thread.sleep(intervalMillis);
            } catch (InterruptedException e) {
                return;
            }
            // one write, so that a reader gets whole lines
            if (!paused && !clients.isEmpty())
                send(rmc() + "\r\n" + dbt() + "\r\n" + mtw());
        }
    }
}
