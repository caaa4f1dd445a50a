/*
 * Stand-in for the vendor's web server, written from the app's callers
 * (agi.app.RegistrationConfirmation, UnRegister, DownloadUpdate, DownloadSSFirmware,
 * SSFirmwareVersionChecker, TestInternetConnectivity, app.instrument.LicenseCheckTask,
 * UpdateCheckTask, BugReportTask). One small server on 127.0.0.1, plain HTTP, with the same
 * answers also over HTTPS on a second port (the bug report task opens its URL as an HTTPS
 * connection):
 *   /files/mobile/register.php     (register and unregister)  always refused: "error=103"
 *   /files/mobile/checkappopt.php  (licensed app options)     always refused: "error=103 refused"
 *                                  (no option digit at the end, so the app's options check fails)
 *   /files/mobile/appupdate.php    (app update)                always refused: "error=103"
 *   /files/cust/ss_currentfw.txt and .zip   the files of that name in the folder (404 without)
 *   /files/mobile/appversion.txt   (app versions, newest first)  the file of that name in the
 *                                  folder (404 without)
 *   /files/mobile/appbugreport.php the posted report is kept in FOLDER/bugreports, "result=0"
 *   /                              the internet probe: 200 "OK"
 *   /privacy-policy, /contact-us   small pages
 * No request is ever accepted as a licence.
 *
 * Start: java standin.VendorWebStandIn FOLDER [HTTP_PORT [HTTPS_PORT]] (port 0 takes a free one).
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class VendorWebStandIn {

    private static final String REFUSED = "error=103";
    private static final String OPTIONS_REFUSED = "error=103 refused";
    private static final char[] STORE_PASSWORD = "standin".toCharArray();

    private final File folder;
    private final int requestedPort;
    private final int requestedHttpsPort;
    private HttpServer http;
    private HttpsServer https;
    private SSLContext clientContext;
    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private int reportCount;
    private final Map<String, String> lastBodies = new ConcurrentHashMap<>();

    public VendorWebStandIn(File folder) {
        this(folder, 0, 0);
    }

    public VendorWebStandIn(File folder, int port, int httpsPort) {
        this.folder = folder;
        this.requestedPort = port;
        this.requestedHttpsPort = httpsPort;
    }

    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: VendorWebStandIn FOLDER [HTTP_PORT [HTTPS_PORT]]");
            System.exit(2);
        }
        VendorWebStandIn web = new VendorWebStandIn(new File(args[0]),
                args.length > 1 ? Integer.parseInt(args[1]) : 0,
                args.length > 2 ? Integer.parseInt(args[2]) : 0);
        web.start();
        System.out.println("vendor web stand-in: " + web.getUrl() + " and " + web.getHttpsUrl() + ", folder " + args[0]);
        Thread.currentThread().join();
    }

    public synchronized void start() throws IOException {
        folder.mkdirs();
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, requestedPort), 0);
        http.createContext("/", this::handle);
        http.start();
        try {
            SSLContext serverContext = makeContexts();
            https = HttpsServer.create(new InetSocketAddress(loopback, requestedHttpsPort), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(serverContext));
            https.createContext("/", this::handle);
            https.start();
        } catch (GeneralSecurityException | InterruptedException e) {
            http.stop(0);
            throw new IOException("cannot set up HTTPS", e);
        }
    }

    public void stop() {
        if (http != null)
            http.stop(0);
        if (https != null)
            https.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getHttpsPort() {
        return https.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT, the value for the app's server URL settings. */
    public String getUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    /** https://127.0.0.1:PORT, the value for the bug report server URL setting. */
    public String getHttpsUrl() {
        return "https://127.0.0.1:" + getHttpsPort();
    }

    /**
     * Makes HTTPS connections opened in this JVM from now on trust this server's certificate
     * (made for 127.0.0.1 when the server started).
     */
    public void trustInThisJvm() {
        HttpsURLConnection.setDefaultSSLSocketFactory(clientContext.getSocketFactory());
    }

    /** "METHOD path" of every request, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    /** The form body last posted to the path (e.g. "/files/mobile/register.php"), or null. */
    public String lastBody(String path) {
        return lastBodies.get(path);
    }

    /** The bug reports received, as the posted form bodies. */
    public List<String> bugReports() throws IOException {
        List<String> reports = new ArrayList<>();
        File[] files = new File(folder, "bugreports").listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files)
                reports.add(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        }
        return reports;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.add(exchange.getRequestMethod() + " " + path);
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        lastBodies.put(path, new String(body, StandardCharsets.UTF_8));
        switch (path) {
            case "/files/mobile/register.php":
            case "/files/mobile/appupdate.php":
                answer(exchange, 200, REFUSED);
                break;
            case "/files/mobile/checkappopt.php":
                answer(exchange, 200, OPTIONS_REFUSED);
                break;
            case "/files/cust/ss_currentfw.txt":
            case "/files/cust/ss_currentfw.zip":
            case "/files/mobile/appversion.txt":
                serveFile(exchange, new File(folder, path.substring(path.lastIndexOf('/') + 1)));
                break;
            case "/files/mobile/appbugreport.php":
                storeReport(body);
                answer(exchange, 200, "result=0");
                break;
            case "/":
                answer(exchange, 200, "OK");
                break;
            case "/privacy-policy":
                answer(exchange, 200, "<html><body><h1>Privacy policy</h1></body></html>");
                break;
            case "/contact-us":
                answer(exchange, 200, "<html><body><h1>Contact us</h1></body></html>");
                break;
            default:
                answer(exchange, 404, "not found");
        }
    }

    private synchronized void storeReport(byte[] body) throws IOException {
        File reports = new File(folder, "bugreports");
        reports.mkdirs();
        reportCount++;
        Files.write(new File(reports, String.format("report-%03d.txt", reportCount)).toPath(), body);
    }

    private static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            answer(exchange, 404, "not found");
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            in.transferTo(out);
        }
    }

    private static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /**
     * Makes a key and self-signed certificate for 127.0.0.1 with the JDK's keytool, returns the
     * server's context and keeps a client context that trusts that certificate.
     */
    private SSLContext makeContexts() throws IOException, GeneralSecurityException, InterruptedException {
        File dir = Files.createTempDirectory("vendor-standin").toFile();
        File store = new File(dir, "standin.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process process = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-keysize", "2048", "-validity", "7", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
                "-storetype", "PKCS12", "-keystore", store.getPath(),
                "-storepass", new String(STORE_PASSWORD), "-keypass", new String(STORE_PASSWORD))
                .redirectErrorStream(true).redirectOutput(new File(dir, "keytool.log")).start();
        if (!process.waitFor(60, TimeUnit.SECONDS) || process.exitValue() != 0)
            throw new IOException("keytool failed, see " + new File(dir, "keytool.log"));

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(store)) {
            keys.load(in, STORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, STORE_PASSWORD);
        SSLContext serverContext = SSLContext.getInstance("TLS");
        serverContext.init(keyManagers.getKeyManagers(), null, null);

        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        trusted.setCertificateEntry("standin", keys.getCertificate("standin"));
        TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trustManagers.init(trusted);
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, trustManagers.getTrustManagers(), null);

        store.delete();
        new File(dir, "keytool.log").delete();
        dir.delete();
        return serverContext;
    }
}
