/*
 * Reads bytes from MarineConnectTask.input on its own thread and splits them into CRLF-terminated
 * NMEA sentences. Each parsed sentence is appended to the GPS log file, and its view is posted on
 * the event bus. The loop ends on shutdown, at end of stream, or after maxTimeouts consecutive
 * read failures, a limit taken from the GPS helper; the last two cases also post an
 * ExternalGpsFailureEvent. The log stream is closed once the loop exits.
 */
package app.telemetry;

import agi.app.FileManager;

import agi.framework.app.AGIApplication;

import android.text.TextUtils;

import app.logging.Logger;

import app.ui.items.NmeaParser;
import app.ui.items.NmeaSentence;

import app.instrument.MarineConnectTask;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import app.events.ExternalGpsFailureEvent;

/**
 * Thread for reading lines from a socket.
 */
public class SocketLineReader extends Thread {

    /**
     * The read loop continues while this is false, and shutdown() sets it true. Volatile so a call
     * from another thread is seen.
     */
    protected volatile boolean stopped = false;
    /**
     * Opened for append. It stays null if the file cannot be opened, and writeLine then swallows
     * the resulting exception.
     */
    protected FileOutputStream logStream;
    /**
     * Reset by every successful read, so only consecutive failures count; for example, with
     * maxTimeouts 3 the third failure in a row stops the thread.
     */
    protected int timeoutCount = 0;

    public SocketLineReader(String name) {
        super(name);
        try {
            logStream = new FileOutputStream(FileManager.gpsFile, true);
        } catch (FileNotFoundException e) {
            Logger.error(e);
        }
    }

    public void shutdown() {
        stopped = true;
    }

    protected void writeLine(NmeaSentence sentence) {
        try {
            String line = sentence.raw;
            byte b[] = line.getBytes();

            for (int i=0; i<b.length; i++) {
                logStream.write(b[i]);
            }

            // Adds CRLF only when the raw text lacks it, so every logged sentence ends with one.
            if (!line.endsWith("\r\n")) {
                logStream.write("\r\n".getBytes());
            }
        } catch (Exception ex) {}
    }

    @Override
    public void run() {
        Logger.info(getName() + " starting...");

        byte[] buffer = new byte[1024];
        StringBuilder lineBuffer = new StringBuilder();

        while (!stopped) {
            int count;

            try {
                count = MarineConnectTask.input.read(buffer);
                // A negative count marks end of stream; continue returns to the loop test, which
                // now sees stopped.
                if (count < 0) {
                    shutdown();
                    AGIApplication.eventBus.post(new ExternalGpsFailureEvent());
                    continue;
                }
                timeoutCount = 0;
            } catch (Exception ex) {
                timeoutCount++;
                Logger.error(ex);
                Logger.warn("Consecutive socket read timeouts: %d", timeoutCount);

                if (timeoutCount >= AGIApplication.vmLocator.getGpsHelper().maxTimeouts.get()) {
                    shutdown();
                    AGIApplication.eventBus.post(new ExternalGpsFailureEvent());
                }
                continue;
            }

            for (int i=0; i<count; i++) {
                // NUL bytes are dropped, and each byte becomes one char, which suits ASCII NMEA
                // text.
                if (buffer[i] != 0x00) {
                    lineBuffer.append((char) buffer[i]);
                }
            }

            try {
                if (lineBuffer.length() > 0) {
                    // A read may hold several CRLF-separated sentences; empty tokens and
                    // unparseable sentences are skipped. An unterminated tail waits for the next read.
                    String text = lineBuffer.toString();
                    // For example, $GPGGA,...\r\n$GPV leaves $GPV in lineBuffer and parses only
                    // $GPGGA,.... With no CRLF, nothing is consumed.
                    int end = text.lastIndexOf("\r\n");
                    if (end >= 0) lineBuffer.delete(0, end + 2);
                    String[] tokens = (end < 0 ? "" : text.substring(0, end)).split("\r\n");

                    for (String token: tokens) {
                        if (!TextUtils.isEmpty(token)) {
                            NmeaSentence sentence = NmeaParser.parse(token);

                            if (sentence != null) {
                                writeLine(sentence);
                                AGIApplication.eventBus.post(sentence.createView());
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                Logger.error(ex);
            }
        }

        try {
            if (logStream != null) {
                logStream.close();
            }
        } catch (IOException e) {
            Logger.error(e);
        }

        Logger.info(getName() + " finished.");
    }
}
