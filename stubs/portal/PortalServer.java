/*
 * Stand-in for the college portal (Accsoft2) that FirstA and signIn log in to, which can't be had here:
 * a small HTTPS server on this machine, written from what the app sends and reads. It holds only the
 * students it is given. The app reaches it with its own addresses unchanged, through the JVM's
 * https.proxyHost and https.proxyPort (see useAsProxy): the port given is a proxy that joins each
 * CONNECT to the server, whose certificate for the portal's host keytool makes once a run.
 *
 * Alone: java -cp target/classes portal.PortalServer stubs/portal/students.tsv 8080
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class PortalServer {
    /** The portal's host, which the certificate names. */
    public static final String HOST = "portal.lnct.ac.in";
    /** The columns of a student, in the order of a line of the students file. */
    public static final String[] COLUMNS = {"id", "password", "name", "dob", "class", "section",
            "enroll", "email", "mobile", "college", "held", "attended"};
    /** Profile element ids, after ctl00_ContentPlaceHolder1_, each with its column. */
    private static final String[][] PROFILE = {{"lblName", "name"}, {"lblDOB", "dob"}, {"lblClass", "class"},
            {"lblSection", "section"}, {"lblEnrollNo", "enroll"}, {"lblEmail", "email"}, {"lblMobile", "mobile"},
            {"lblCollege", "college"}};

    private final Map<String, Map<String, String>> students = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> sessions = new ConcurrentHashMap<>();
    private static SSLContext tls;
    private final HttpsServer server;
    private final ServerSocket proxy;

    public PortalServer(int port) throws IOException {
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls()));
        server.createContext("/", this::handle);
        server.start();
        proxy = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        daemon(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    daemon(() -> tunnel(client));
                }
            } catch (IOException closed) {
            }
        });
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() {
        server.stop(0);
        try {
            proxy.close();
        } catch (IOException e) {
        }
    }

    /** Sends the JVM's https requests, the portal's among them, to this server, and trusts its certificate. */
    public void useAsProxy() {
        System.setProperty("https.proxyHost", "localhost");
        System.setProperty("https.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
        SSLContext.setDefault(tls());
    }

    /** Serves and trusts one certificate for HOST, made by the JDK's keytool. */
    private static synchronized SSLContext tls() {
        if (tls != null) return tls;
        try {
            Path store = Files.createTempDirectory("portal").resolve("portal.p12");
            Process keytool = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "keytool").toString(),
                    "-genkeypair", "-keystore", store.toString(), "-storepass", "portal", "-alias", "portal",
                    "-keyalg", "RSA", "-dname", "CN=" + HOST, "-ext", "SAN=dns:" + HOST, "-validity", "2")
                    .redirectErrorStream(true).start();
            String said = new String(keytool.getInputStream().readAllBytes());
            if (keytool.waitFor() != 0) throw new IOException(said);
            KeyStore keys = KeyStore.getInstance(store.toFile(), "portal".toCharArray());
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, "portal".toCharArray());
            TrustManagerFactory trustManagers = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
            trustManagers.init(keys);
            tls = SSLContext.getInstance("TLS", "SunJSSE");
            tls.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
            return tls;
        } catch (Exception e) {
            throw new IllegalStateException("can't make the portal's certificate", e);
        }
    }

    /** Answers a client's CONNECT as a proxy does, whatever host it names, then joins it to the HTTPS server. */
    private void tunnel(Socket client) {
        try (client; Socket target = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = client.getInputStream();
            // Reads the CONNECT request up to its blank line and discards it without looking at
            // the host it names. A real HTTP proxy opens a connection to the host and port given
            // in that request; this one always joins the client to the local HTTPS server, so
            // every https request the JVM sends here reaches this portal, whatever host it was
            // meant for.
            for (int c, last = 0; (c = in.read()) != -1 && !(c == '\n' && last == '\n'); ) {
                if (c != '\r') last = c;
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Thread back = daemon(() -> pipe(target, client));
            pipe(client, target);
            back.join();
        } catch (IOException | InterruptedException e) {
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) {
        }
    }

    private static Thread daemon(Runnable run) {
        Thread thread = new Thread(run);
        thread.setDaemon(true);
        thread.start();
        return thread;
    }

    /** Adds a student: one value for each of COLUMNS. */
    public void addStudent(String... values) {
        Map<String, String> student = new HashMap<>();
        for (int i = 0; i < COLUMNS.length; i++) student.put(COLUMNS[i], values[i]);
        students.put(student.get("id"), student);
    }

    /** Adds the students of a file: a line each, its columns as COLUMNS, split by tabs; # starts a comment. */
    public void addStudents(Path file) throws IOException {
        for (String line : Files.readAllLines(file)) {
            if (!line.isBlank() && !line.startsWith("#")) addStudent(line.split("\t"));
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> student = sessions.get(cookie(exchange));
        if (path.equals("/Accsoft2/StudentLogin.aspx") && exchange.getRequestMethod().equals("POST")) {
            Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Map<String, String> found = students.get(form.getOrDefault("ctl00$cph1$txtStuUser", ""));
            if (found == null || !found.get("password").equals(form.get("ctl00$cph1$txtStuPsw"))) {
                send(exchange, 200, page("Login", "<p>Invalid ID or Password</p>"));
                return;
            }
            String session = UUID.randomUUID().toString();
            sessions.put(session, found);
            exchange.getResponseHeaders().add("Set-Cookie", "ASP.NET_SessionId=" + session + "; path=/");
            send(exchange, 200, page("Student", "<p>Welcome " + escaped(found.get("name")) + "</p>"));
        } else if (path.equals("/Accsoft2/StudentLogin.aspx") || path.equals("/Accsoft2/Login.aspx")) {
            send(exchange, 200, page("Login", "<form method=\"post\"></form>"));
        } else if (path.startsWith("/Accsoft2/Parents/") && student == null) {
            exchange.getResponseHeaders().add("Location", "/Accsoft2/Login.aspx");
            send(exchange, 302, "");
        } else if (path.equals("/Accsoft2/Parents/StuAttendanceStatus.aspx")) {
            // FirstA reads the number after the first 18 and 13 characters of these texts.
            send(exchange, 200, page("Attendance",
                    span("lbltotperiod", "Periods Conducted " + student.get("held"))
                    + span("lbltotalp", "Attended No. " + student.get("attended"))));
        } else if (path.equals("/Accsoft2/Parents/StuProfile.aspx")) {
            StringBuilder body = new StringBuilder();
            for (String[] field : PROFILE) body.append(span(field[0], student.get(field[1])));
            send(exchange, 200, page("Profile", body.toString()));
        } else {
            send(exchange, 404, page("Not found", ""));
        }
    }

    private static String cookie(HttpExchange exchange) {
        for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
            for (String part : header.split(";")) {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals("ASP.NET_SessionId")) return pair[1];
            }
        }
        return "";
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            String[] parts = pair.split("=", 2);
            form.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
                    parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    private static String span(String id, String text) {
        return "<span id=\"ctl00_ContentPlaceHolder1_" + id + "\">" + escaped(text) + "</span>\n";
    }

    private static String page(String title, String body) {
        return "<html><head><title>" + title + "</title></head><body>\n" + body + "</body></html>";
    }

    private static String escaped(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "text/html; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PortalServer portal = new PortalServer(args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        portal.addStudents(Path.of(args[0]));
        System.out.println("portal stand-in on localhost:" + portal.port() + " with " + portal.students.size() + " students");
    }
}
