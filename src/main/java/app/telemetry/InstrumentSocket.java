/*
 * Talks to a networked instrument over TCP port 2101, using single-byte commands that are each
 * confirmed by an ACK byte. connect opens the socket with a 250 ms connect timeout and a 5000 ms
 * read timeout. setDefaults, clearAddressTable, deleteCommandFiles, formatDisk and setClock chain
 * several such exchanges with pauses between them, and each of these stops at the first step that
 * fails. Between commands a LoopTask started by startPolling reads in the background, and command
 * senders pause it while they wait for an ACK. Several methods briefly change the socket read
 * timeout and then put back the earlier value.
 */
package app.telemetry;

import app.device.Environment2;
import app.device.GpsUtils;
import app.chart.data.ByteSlice;
import app.logging.Logger;
import app.measure.RemoteControlState;

import agi.framework.app.AGIApplication;

import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutionException;

import app.events.ConnectionEvent;
import app.events.DataReceivedEvent;
import app.errors.InstrumentException;
import tasks.LoopTask;

/**
 * Owns one TCP connection to the instrument. Commands go out through output, replies are read
 * through input, and a byte of value 6 counts as the acknowledgement. connect, close and
 * readInternal share this object's monitor, so close waits for any read that is blocked.
 */
public class InstrumentSocket
{
    /**
     * Changed only through setConnected; most I/O methods throw InstrumentException while it is
     * false.
     */
    protected boolean connected = false;
    /**
     * Kept after close so that the no-argument connect can dial the same host again.
     */
    protected InetSocketAddress address;
    protected Socket socket;
    /**
     * output, input and reader are built in connect and set to null in close.
     */
    protected DataOutputStream output;
    protected BufferedInputStream input;
    protected InputStreamReader reader;

    /**
     * Either a KeepAliveTask or a RoutePlayback while polling runs, null otherwise.
     */
    protected LoopTask readThread;
    /**
     * -1 means no saved value; getTimeout also returns -1 while disconnected, so that case falls
     * back the same way.
     */
    protected int savedTimeout = -1;

    public InstrumentSocket()
    {
        Logger.debug("ctor()");
    }

    /**
     * Sends 54, 52, 52, 77, 77 with 250 ms pauses, and each must be acknowledged within the
     * socket's current read timeout. Returns false on the first unacknowledged step, and also when
     * disconnected, because the InstrumentException is caught here.
     */
    public boolean setDefaults()
    {
        Logger.debug("setDefaults()");

        boolean success = false;
        try
        {
            delay(250);
            // Draining pending input first keeps a stale byte 6 from being taken as the ACK of the
            // first command.
            flushInput();

            success = sendCommand(54);

            if (success)
            {
                delay(250);
                success = sendCommand(52);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(52);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
                delay(250);
            }
        }
        catch (InstrumentException e)
        {
            Logger.exception(e);
        }
        Logger.debug("success: %b", success);
        return success;
    }

    protected void setConnected(boolean value)
    {
        // The flag is refreshed on every call, but ConnectionEvent is posted only on a change.
        boolean changed = this.connected != value;
        // The flag is written on every call, and the observable below is refreshed even when
        // nothing changed.
        this.connected = value;

        AGIApplication.vmLocator.getAnchorHelper().connected.set(isConnected());

        if (changed)
            AGIApplication.eventBus.post(new ConnectionEvent(isConnected()));
    }

    public void setTimeout(int timeout) throws SocketException
    {
        Logger.debug("timeout: %d", timeout);

        // While disconnected this only logs and does not throw. A timeout of 0 makes socket reads
        // block with no limit.
        if (isConnected() )
            socket.setSoTimeout(timeout);
        else
            Logger.warning("timeout: %d, Socket is not connected!", timeout);
    }

    /**
     * Sets the read timeout for the next exchange and keeps the current one for
     * restoreReadTimeout.
     */
    public void setReadTimeout(int timeout) throws SocketException
    {
        // When disconnected, getTimeout returns -1, so restoreReadTimeout later uses 5000 ms.
        savedTimeout = getTimeout();
        setTimeout(timeout);
    }

    /**
     * Puts back the timeout saved by setReadTimeout, or 5000 ms (the connect value) when none was
     * known.
     */
    public void restoreReadTimeout() throws SocketException
    {
        setTimeout(savedTimeout != -1 ? savedTimeout : 5000);
    }

    public void delay(int milliseconds)
    {
        try
        {
            // On interruption the sleep ends early and the interrupt flag is set again for the
            // caller.
            Thread.sleep(milliseconds);
        }
        catch (InterruptedException ex)
        {
            Thread.currentThread().interrupt();
            Logger.exception(ex);
        }
    }

    public void startPolling()
    {
        Logger.debug("startReadThread()");

        // Stopping any existing task first keeps at most one polling task running.
        if (readThread != null)
        {
            stopPolling();
        }
        // While the timer helper reports playing, a RoutePlayback built from the cable helper's
        // items replaces the keep-alive task, and it is put on the event bus so it receives
        // events.
        if (!AGIApplication.vmLocator.getTimerHelper().getPlaying())
        {
            readThread = new KeepAliveTask(this);
        }
        else
        {
            readThread = new RoutePlayback(AGIApplication.vmLocator.getCableHelper().items);
            AGIApplication.eventBus.register(readThread);
        }

        readThread.start();
    }

    public void stopPolling()
    {
        Logger.debug("stopReadThread()");
        if (readThread != null)
        {
            // A RoutePlayback was put on the event bus in startPolling, so it is taken off again
            // here to stop it receiving events.
            readThread.shutdown();
            if (readThread instanceof RoutePlayback)
                AGIApplication.eventBus.unregister(readThread);
            readThread = null;
        }
    }

    public boolean waitForAck() throws InstrumentException
    {
        return waitForAckWithTimeout(250);
    }

    /**
     * Sets the socket timeout to msTimeout so that each read blocks at most that long, and then
     * reads until byte 6 shows up or msTimeout has passed on the wall clock. For example, with 250
     * ms and a silent instrument, the first read times out after about 250 ms, the loop does not
     * run, and the method returns false. InstrumentException from the reads passes to the caller.
     */
    public boolean waitForAckWithTimeout(int msTimeout) throws InstrumentException
    {
        Logger.debug("waitForACK(): timeoutMillis: %d", msTimeout);

        long startTime = System.currentTimeMillis();
        byte[] buffer = new byte[1024];
        int timeout = -1;
        boolean ackReceived = false;
        try
        {
            timeout = getTimeout();
            if (timeout != msTimeout)
                setTimeout(msTimeout);
        }
        catch (SocketException e)
        {
            Logger.exception(e);
        }
        int byteCount = -1;

        try
        {
            try
            {
                // readByte returns the byte's value from 0 to 255, or -1 at end of stream, so a
                // result of 6 is the ACK itself. A read timeout lands in the ignored IOException.
                byteCount = readByte();
            }
            catch (IOException ignored) {}
            if (byteCount == 6)
                ackReceived = true;
            // Bulk reads that bring data without a 6 go round again until the time window closes.
            while ( !ackReceived && ((System.currentTimeMillis() - startTime) < msTimeout) )
            {
                try
                {
                    byteCount = readBytes(buffer);
                }
                catch (IOException ignored) { }
                if (byteCount != -1)
                {
                    for (int x = 0; x < byteCount; x++)
                    {
                        if (buffer[x] == 6)
                        {
                            ackReceived = true;
                            break;
                        }
                    }
                }
            }
        }
        finally
        {
            // Runs in finally so the earlier timeout comes back even when a read throws
            // InstrumentException. It is skipped when the earlier value was unknown or already
            // equal.
            if (timeout != -1 && timeout != msTimeout)
            {
                try
                {
                    setTimeout(timeout);
                }
                catch (SocketException ex)
                {
                    Logger.warn(ex);
                }
            }
        }

        Logger.debug("waitForACK(): timeoutMillis: %d: ACK %sreceived after %d (ms)", msTimeout, ackReceived ? "" : "not ", System.currentTimeMillis() - startTime);

        return ackReceived;
    }

    /**
     * Same pattern as setDefaults with 54, 50, 50, 77, 77. It stops at the first step without an
     * ACK.
     */
    public boolean clearAddressTable()
    {
        Logger.debug("clearAddressTable()");

        boolean success = false;
        try
        {
            delay(250);
            flushInput();

            success = sendCommand(54);

            if (success)
            {
                delay(250);
                success = sendCommand(50);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(50);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
                delay(250);
            }
        }
        catch (InstrumentException e)
        {
            Logger.exception(e);
        }
        Logger.debug("success: %b", success);
        return success;
    }

    /**
     * Being synchronized, this waits for any read that holds the monitor before it closes the
     * socket.
     */
    public synchronized void close()
    {
        Logger.debug("close()");

        try
        {
            if (socket != null)
                socket.close();
        }
        catch (IOException ex)
        {
            Logger.exception(ex);
        }
        finally
        {
            // Fields are cleared and the state is set to disconnected even when close() throws, so
            // a later connect always builds a new socket.
            socket = null;
            output = null;
            input = null;
            reader = null;

            // A ConnectionEvent is posted only if the socket was connected before.
            setConnected(false);
        }
    }

    /**
     * Connects again to the address of the last connect(host), if there was one.
     */
    public boolean connect() throws ConnectException
    {
        return address != null && connect(address.getHostString());
    }

    /**
     * Returns true straight away when already connected, without changing address. The 250 ms
     * connect timeout makes an unreachable host fail fast. TCP_NODELAY sends each single command
     * byte at once instead of holding it back to coalesce.
     */
    public synchronized boolean connect(String host) throws ConnectException
    {
        Logger.debug("connect(): ipAddress: %s", host);

        if (!isConnected())
        {
            final int connectionTimeout = 250;

            // Stored before the attempt, so the no-argument connect retries this host even after a
            // failure.
            address = new InetSocketAddress(host, 2101);
            try
            {
                socket = new Socket();
                socket.connect(address, connectionTimeout);
                socket.setReceiveBufferSize(60000);
                socket.setSendBufferSize(60000);
                socket.setTcpNoDelay(true);
                socket.setSoTimeout(5000);
                socket.setKeepAlive(true);

                output = new DataOutputStream(socket.getOutputStream());
                InputStream inputStream = socket.getInputStream();
                input = new BufferedInputStream(inputStream);
                reader = new InputStreamReader(inputStream);

                setConnected(true);
            }
            catch (ConnectException e)
            {
                Logger.error("Failed to connect to instrument! %s", e.toString());
                throw e;
            }
            catch (IOException e)
            {
                Logger.error("Failed to connect to instrument! %s", e.toString());
                setConnected(false);
            }
            Logger.debug("Connected to SuperSting %s: %b", host, isConnected());
        }
        return isConnected();
    }

    /**
     * Sends 53, 54, 49, 46, 77, 77. The 46 step allows 60000 ms for its ACK, and every other step
     * uses the socket's current read timeout.
     */
    public boolean deleteCommandFiles()
    {
        Logger.debug("deleteCommandFiles()");

        boolean success = false;
        try
        {
            delay(250);
            flushInput();

            success = sendCommand(53);

            if (success)
            {
                delay(250);
                success = sendCommand(54);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(49);
            }
            if (success)
            {
                delay(250);
                success = sendCommandWithTimeout(46, 60000);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
                delay(250);
            }
        }
        catch (InstrumentException e)
        {
            Logger.exception(e);
        }
        Logger.debug("success: %b", success);
        return success;
    }

    /**
     * Drains whatever is pending into a throwaway buffer and returns how many bytes that was.
     */
    public int flushInput()
    {
        return readResponse(new byte[1024]);
    }

    /**
     * Lowers the read timeout to 10 ms and reads until a read times out or the stream ends. It
     * then copies the most recent buffer.length bytes to the front of buffer, leaving zeros after
     * them when fewer were read. The return value counts every byte read and can be larger than
     * buffer.length, for example 1224 with a 1024-byte buffer.
     */
    public int readResponse(byte[] buffer)
    {
        Logger.debug("flushSocket()");

        int byteCount = buffer.length;
        int timeout = -1;
        int totalBytesInSocketBuffer = 0;
        byte[] socketBuffer = new byte[buffer.length];
        byte[] tmp = new byte[buffer.length];
        int filled = 0;

        try
        {
            timeout = getTimeout();
            setTimeout(10);

            // read what is currently buffered
            while ( byteCount != -1 )
            {
                byteCount = readBytes(socketBuffer);
                if (byteCount > 0)
                {
                    totalBytesInSocketBuffer += byteCount;
                    // kept is how many older bytes still fit in front of this read. On the first
                    // read filled is 0, so kept is 0 and the new bytes start at index 0.
                    int kept = Math.min(filled, buffer.length - byteCount);
                    System.arraycopy(tmp, filled - kept, tmp, 0, kept);
                    System.arraycopy(socketBuffer, 0, tmp, kept, byteCount);
                    filled = kept + byteCount;
                }
            }
        }
        catch (SocketException | InstrumentException e)
        {
            // InstrumentException here means not connected. No read took place then, so buffer is
            // filled with zeros.
            Logger.exception(e);
        }
        catch (SocketTimeoutException ignored)
        {
        }
        catch (IOException e)
        {
            Logger.warn(e);
        }
        // keep the most recently read bytes, up to the length of buffer
        // Example with 1024-byte buffers: a full read followed by a 200-byte read leaves the
        // last 824 bytes of the full read followed by the 200 new ones.
        System.arraycopy(tmp, 0, buffer, 0, buffer.length);
        try
        {
            // Restores the previous timeout, or 5000 ms (the connect value) when it was unknown.
            setTimeout(timeout != -1 ? timeout : 5000);
        }
        catch (SocketException ex)
        {
            Logger.exception(ex);
        }
        Logger.debug("flushSocket(): totalBytesRead: %d", totalBytesInSocketBuffer);

        return totalBytesInSocketBuffer;
    }

    /**
     * Sends 53, 52, 49, 77, 77. The 49 step allows 90000 ms for its ACK.
     */
    public boolean formatDisk()
    {
        Logger.debug("formatDisk()");

        boolean success = false;
        try
        {
            delay(250);
            flushInput();

            success = sendCommand(53);

            if (success)
            {
                delay(250);
                success = sendCommand(52);
            }
            if (success)
            {
                delay(250);
                success = sendCommandWithTimeout(49, 90000);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
            }
            if (success)
            {
                delay(250);
                success = sendCommand(77);
                delay(250);
            }
        }
        catch (InstrumentException e)
        {
            Logger.exception(e);
        }
        Logger.debug("success: %b", success);
        return success;
    }

    /**
     * Returns -1 when disconnected. Otherwise it returns SO_TIMEOUT, where 0 means reads never
     * time out.
     */
    public int getTimeout() throws SocketException
    {
        int timeout = -1;
        if (isConnected() )
        {
            timeout = socket.getSoTimeout();
        }
        else
        {
            Logger.warning("timeout: %d, Socket is not connected!", timeout);
        }
        return timeout;
    }

    /**
     * Drains pending input and looks for two markers in its text form. The first marker wins when
     * both appear, and neither gives Unknown. Only the last 1024 bytes are kept, so a marker
     * earlier in a longer burst is not seen.
     */
    public RemoteControlState getRemoteControlState()
    {
        Logger.debug("getSuperStingState()");

        RemoteControlState state = RemoteControlState.Unknown;
        byte[] buffer = new byte[1024];
        readResponse(buffer);
        String text = GpsUtils.bytesToString(buffer);
        if (text.contains("-125-124"))
            state = RemoteControlState.RemoteControlMeasuring;
        else if (text.contains("-106-126"))
            state = RemoteControlState.RemoteControlMainMenu;
        Logger.debug("state: %s", state.toString());

        return state;
    }

    public boolean isConnected()
    {
        return connected;
    }

    /**
     * Both checks return false when no polling task exists.
     */
    protected boolean isReadThreadActive()
    {
        return readThread != null && readThread.isActive();
    }

    protected boolean isReadThreadIdle()
    {
        return readThread != null && readThread.isIdle();
    }

    public void pauseReadThread()
    {
        Logger.debug("pauseReadThread()");

        if (readThread != null)
            readThread.pause();
    }

    public int readByte() throws IOException, InstrumentException
    {
        return readInternal(null, true);
    }

    public int readBytes(byte[] buffer) throws IOException, InstrumentException
    {
        return readInternal(buffer, false);
    }

    /**
     * Every read is posted as a DataReceivedEvent with a copy of the bytes read, as callers read
     * again into the same buffer before the sampler takes the slice. A null buffer with isByteRead
     * false reads nothing and returns -1.
     */
    protected synchronized int readInternal(byte[] buffer, boolean isByteRead) throws IOException, InstrumentException
    {
        if (!isConnected())
            throw new InstrumentException();

        int byteCount = -1;
        ByteSlice slice = null;

        if (isByteRead)
        {
            byteCount = input.read();
            buffer = new byte[]{ (byte)byteCount };
            slice = new ByteSlice(buffer, 1);
        }
        else if (buffer != null)
        {
            byteCount = input.read(buffer);
            slice = new ByteSlice(buffer.clone(), byteCount);
        }
        if (slice != null)
            AGIApplication.eventBus.post(new DataReceivedEvent(slice));

        return byteCount;
    }

    /**
     * Makes up to five read attempts. It returns the byte value, or -1 at end of stream, or
     * Integer.MAX_VALUE when all five throw. When disconnected, the five attempts fail at once and
     * MAX_VALUE is returned.
     */
    public int pollByte()
    {
        int rc = Integer.MAX_VALUE;
        boolean succeeded = false;
        for (int test = 0; test < 5 && !succeeded; test++)
        {
            try
            {
                rc = readByte();
                succeeded = true;
            }
            catch (InstrumentException | IOException e)
            {
                Logger.failure(e, "Failed to read.");
                succeeded = false;
                rc = Integer.MAX_VALUE;
            }
        }
        return rc;
    }

    public void resumeReadThread()
    {
        Logger.debug("resumeReadThread()");
        if (readThread != null)
            readThread.resume();
    }

    /**
     * Writes without waiting for an ACK, and exceptions reach the caller.
     */
    public void send(int command) throws IOException, InstrumentException
    {
        Logger.debug("sendCommand(): command: %d", command);
        writeCommand(command);
    }

    /**
     * Retries the write up to five times and returns true after the first attempt that does not
     * throw. It returns false only when all five throw.
     */
    public boolean writeByte(int command)
    {
        boolean succeeded = false;

        for (int test = 0; test < 5 && !succeeded; test++)
        {
            succeeded = true;
            try
            {
                if (test > 0)
                    Logger.debug("sendCommandRetry(): command: %d", command);
                writeCommand(command);
            }
            catch (InstrumentException | IOException e)
            {
                Logger.failure(e, "Failed to send command: %d", command);
                succeeded = false;
            }
        }
        return succeeded;
    }

    public void writeCommand(final int command) throws IOException, InstrumentException
    {
        if (!isConnected())
            throw new InstrumentException();
        
        // Network I/O is not allowed on the Android main thread, so the write runs on an
        // AsyncTask. get() blocks until it finishes. An IOException there is logged and passed
        // on to the caller.
        if (Environment2.isMainThread())
        {
            // OutputStream.write(int) sends only the low 8 bits of command. InterruptedException
            // and ExecutionException from get() are only logged, so in that case the method
            // returns normally.
            AsyncTask task = new AsyncTask()
            {
                @Override
                protected Object doInBackground(Object[] objects)
                {
                    try
                    {
                        output.write(command);
                    }
                    catch (IOException ex)
                    {
                        Logger.exception(ex);
                        return ex;
                    }
                    return null;
                }
            };

            try
            {
                Object result = task.execute().get();
                if (result instanceof IOException)
                    throw (IOException) result;
            }
            catch (InterruptedException | ExecutionException e)
            {
                Logger.exception(e);
            }
        }
        else
        {
            output.write(command);
        }
    }

    public boolean sendCommand(int command) throws InstrumentException
    {
        if (!isConnected())
            throw new InstrumentException();

        // A SocketException while reading the timeout is logged and gives false without sending
        // anything.
        boolean ackReceived = false;
        try
        {
            // The ACK window is the socket's current read timeout: 5000 ms after connect.
            ackReceived = sendCommandWithTimeout(command, socket.getSoTimeout());
        }
        catch (SocketException e)
        {
            Logger.warn(e);
        }
        return ackReceived;
    }

    public boolean sendCommandWithTimeout(int command, int timeoutMillis) throws InstrumentException
    {
        Logger.debug("sendCommandWaitForAck(): command: %d, timeoutMillis: %d", command, timeoutMillis);

        if (!isConnected())
            throw new InstrumentException();

        boolean ackReceived = false;
        // The polling task is paused only when it exists, is idle and is not active. Otherwise it
        // keeps running while the ACK is awaited.
        boolean needToStopReadThread = isReadThreadIdle() && !isReadThreadActive(); // stop the read thread until after the command is received

        if (needToStopReadThread)
            pauseReadThread();
        try
        {
            writeCommand(command);
            ackReceived = waitForAckWithTimeout(timeoutMillis);
        }
        catch (IOException e)
        {
            Logger.exception(e);
        }
        if (needToStopReadThread)
            resumeReadThread();

        return ackReceived;
    }

    /**
     * Writes the whole array in one call, with the same main-thread handling as writeCommand.
     */
    public void sendBytes(final byte[] commands) throws IOException, InstrumentException
    {
        Logger.debug("sendCommands(): commands.length: %d", commands.length);

        if (!isConnected() )
            throw new InstrumentException();

        if (Environment2.isMainThread())
        {
            AsyncTask task = new AsyncTask()
            {
                @Override
                protected Object doInBackground(Object[] objects)
                {
                    try
                    {
                        output.write(commands);
                    }
                    catch (IOException ex)
                    {
                        Logger.exception(ex);
                        return ex;
                    }
                    return null;
                }
            };

            try
            {
                Object result = task.execute().get();
                if (result instanceof IOException)
                    throw (IOException) result;
            }
            catch (InterruptedException | ExecutionException e)
            {
                Logger.exception(e);
            }
        }
        else
        {
            output.write(commands);
        }
    }

    /**
     * Both strings must hold at least six digit characters, because shorter ones throw from charAt
     * and nothing here catches that. Each character becomes its digit value by subtracting '0'
     * (0x30), so hhmmss "093015" is sent as 0, 9, 3, 0, 1, 5.
     */
    public boolean setClock(String ddmmyy, String hhmmss)
    {
        Logger.debug("%s %s", ddmmyy, hhmmss);

        boolean success = true;
        boolean needToStopThread = isReadThreadIdle() && !isReadThreadActive(); // stop the read thread until after the command is received

        if (needToStopThread)
            pauseReadThread();

        try
        {
            // The clock model's syncing flag stays set for the whole exchange.
            AGIApplication.vmLocator.clockModel().syncing.set(true);

            delay(500);

            // After a 500 ms pause and a drain, command 223 must be acknowledged within the
            // current read timeout before any digits are sent.
            flushInput();

            // send the hhmmss
            success = sendCommand(223);
            try
            {
                if (success)
                {
                    char h1 = hhmmss.charAt(0);
                    char h2 = hhmmss.charAt(1);
                    char m1 = hhmmss.charAt(2);
                    char m2 = hhmmss.charAt(3);
                    char s1 = hhmmss.charAt(4);
                    char s2 = hhmmss.charAt(5);
                    byte[] digits = new byte[]{(byte) (h1 - 0x30), (byte) (h2 - 0x30), (byte) (m1 - 0x30), (byte) (m2 - 0x30), (byte) (s1 - 0x30), (byte) (s2 - 0x30)};
                    Logger.debug("Sending hhmmss: %d%d%d%d%d%d", digits[0], digits[1], digits[2], digits[3], digits[4], digits[5]);

                    delay(100);
                    sendBytes(digits);
                    delay(100);
                    // After the time digits, the very next byte must be the ACK.
                    success = readByte() == 6;
                }
                // The day, month, year characters are sent reversed as year, month, day. Here the
                // first byte read back is discarded and only the second must be 6.
                if (success)
                {
                    // send the yymmdd
                    char d1 = ddmmyy.charAt(0);
                    char d2 = ddmmyy.charAt(1);
                    char m1 = ddmmyy.charAt(2);
                    char m2 = ddmmyy.charAt(3);
                    char y1 = ddmmyy.charAt(4);
                    char y2 = ddmmyy.charAt(5);
                    byte[] digits = new byte[]{(byte) (y1 - 0x30), (byte) (y2 - 0x30), (byte) (m1 - 0x30), (byte) (m2 - 0x30), (byte) (d1 - 0x30), (byte) (d2 - 0x30),};

                    Logger.debug("Sending yymmdd: %d%d%d%d%d%d", digits[0], digits[1], digits[2], digits[3], digits[4], digits[5]);

                    delay(100);
                    sendBytes(digits);
                    delay(100);
                    readByte();
                    success = readByte() == 6;
                }
            }
            catch (IOException ignored)
            {
                success = false;
            }
        }
        catch (InstrumentException e)
        {
            success = false;
        }
        finally
        {
            // syncing is cleared even when the sequence fails.
            AGIApplication.vmLocator.clockModel().syncing.set(false);
        }

        if (needToStopThread)
            resumeReadThread();

        Logger.debug("success: %b", success);
        return success;
    }

    public boolean setDateTime(Date date)
    {
        // SimpleDateFormat uses the default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("ddMMyy");
        // HH is the 24-hour field, so 14:05:09 becomes "140509".
        String ddmmyy = sdf.format(date);
        sdf = new SimpleDateFormat("HHmmss");
        String hhmmss = sdf.format(date);

        return setClock(ddmmyy, hhmmss);
    }
}
