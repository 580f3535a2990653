// Stand-in server: answers the app's fixed hosts on 127.0.0.1 from a data folder and an in-memory store.
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * One HTTP server for every host the app calls. Plain requests arrive through the JVM's
 * http.proxyHost/http.proxyPort; https requests arrive as CONNECT tunnels on the same port and
 * are answered by a TLS server whose certificate {@link #pointAppHere()} trusts.
 *
 * <p>Data folder: places/*.json (forecast per place, picked by LAT/LON; dates are laid from
 * today), alerts/TILE.json, alerttext/ID.txt, moonphase.json (reference new moon), photos/TAG.xml
 * and the images they name, rss/ID.xml (RSS feeds by id). Devices, their locations and alert
 * types, and events are kept in memory.
 */
public final class StandInServer {

    private static final String[] HOSTS = {"*.example", "mapserver.neotreks.com", "api.flickr.com",
            "graph.facebook.com", "go-qa.0b1011.net", "search.spotxchange.com", "localhost"};

    final File data;
    private final HttpServer http;
    private final HttpsServer https;
    private final ServerSocket front;
    private final HandshakeCertificates clientTrust;
    private final Gson gson = new Gson();

    /** Push devices by id; each holds its fields, "types" and "locations" (id to location). */
    final Map<String, JsonObject> devices = new LinkedHashMap<String, JsonObject>();
    /** Events as posted: userId, activity, start_date, end_date. */
    final List<Map<String, String>> events = new ArrayList<Map<String, String>>();

    public StandInServer(File dataFolder, int port) throws IOException {
        data = dataFolder;
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        HeldCertificate.Builder cert = new HeldCertificate.Builder().commonName("stand-in");
        for (String host : HOSTS) {
            cert.addSubjectAlternativeName(host);
        }
        HeldCertificate held = cert.build();
        HandshakeCertificates serverCerts = new HandshakeCertificates.Builder().heldCertificate(held).build();
        clientTrust = new HandshakeCertificates.Builder().addTrustedCertificate(held.certificate()).build();

        http = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        http.createContext("/", this::handle);
        https = HttpsServer.create(new InetSocketAddress(loopback, 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(serverCerts.sslContext()));
        https.createContext("/", this::handle);
        front = new ServerSocket(port, 50, loopback);
        // Each area's endpoints, in a class of its own:
        routes.add(new AdsRoutes());
        routes.add(new WeatherRoutes());
        routes.add(new ActivitiesRoutes());
        routes.add(new FacebookRoutes());
        routes.add(new MapsRoutes());
    }

    public StandInServer start() {
        http.start();
        https.start();
        Thread accept = new Thread(this::acceptLoop, "stand-in-front");
        accept.setDaemon(true);
        accept.start();
        return this;
    }

    public int port() {
        return front.getLocalPort();
    }

    public void stop() {
        try {
            front.close();
        } catch (IOException ignored) {
        }
        http.stop(0);
        https.stop(0);
    }

    /** Points this JVM's HTTP and HTTPS traffic at the server and trusts its certificate. */
    public void pointAppHere() throws Exception {
        String port = String.valueOf(port());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", port);
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setCertificateEntry("stand-in", clientTrust.trustManager().getAcceptedIssuers()[0]);
        File trustStore = File.createTempFile("stand-in", ".p12");
        trustStore.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(trustStore)) {
            store.store(out, "changeit".toCharArray());
        }
        System.setProperty("javax.net.ssl.trustStore", trustStore.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        HttpsURLConnection.setDefaultSSLSocketFactory(clientTrust.sslSocketFactory());
    }

    /** Usage: StandInServer DATA_FOLDER [PORT]. Prints the proxy port and runs until stopped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File(args.length > 0 ? args[0] : "stubs/data"),
                args.length > 1 ? Integer.parseInt(args[1]) : 8099).start();
        System.out.println("stand-in server: proxy 127.0.0.1:" + server.port() + ", data " + server.data);
        Thread.currentThread().join();
    }

    // ---- the front port: CONNECT opens a tunnel to the TLS server, anything else goes to the plain one

    private void acceptLoop() {
        while (!front.isClosed()) {
            try {
                Socket client = front.accept();
                Thread t = new Thread(() -> relay(client), "stand-in-relay");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void relay(Socket client) {
        try (Socket c = client) {
            InputStream in = c.getInputStream();
            ByteArrayOutputStream head = new ByteArrayOutputStream();
            int b;
            while ((b = in.read()) != -1 && b != '\n') {
                head.write(b);
            }
            String line = head.toString("ISO-8859-1");
            boolean connect = line.startsWith("CONNECT ");
            if (connect) {
                String l;
                do { // the CONNECT request's headers end at an empty line
                    head.reset();
                    while ((b = in.read()) != -1 && b != '\n') {
                        head.write(b);
                    }
                    l = head.toString("ISO-8859-1").trim();
                } while (b != -1 && !l.isEmpty());
                c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
            }
            int target = connect ? https.getAddress().getPort() : http.getAddress().getPort();
            try (Socket s = new Socket(InetAddress.getByName("127.0.0.1"), target)) {
                if (!connect) {
                    line = line.replaceFirst("^(\\S+ [a-z]+://[^/ ]+) ", "$1/ "); // an empty path is "/" (HttpServer finds no context for it)
                    s.getOutputStream().write((line + "\n").getBytes(StandardCharsets.ISO_8859_1));
                }
                Thread up = new Thread(() -> copy(in, s), "stand-in-up");
                up.setDaemon(true);
                up.start();
                copy(s.getInputStream(), c);
            }
        } catch (IOException ignored) {
        }
    }

    private static void copy(InputStream in, Socket to) {
        try {
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                out.flush();
            }
            to.shutdownOutput();
        } catch (IOException ignored) {
        }
    }

    // ---- requests

    private void handle(HttpExchange ex) throws IOException {
        try {
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath().toLowerCase(Locale.US);
            Map<String, String> params = form(uri.getRawQuery());
            byte[] body = readAll(ex.getRequestBody());
            String method = ex.getRequestMethod();
            if ("POST".equals(method) && !path.contains("/apps/")) {
                params.putAll(form(new String(body, StandardCharsets.UTF_8)));
            }
            String host = ex.getRequestHeaders().getFirst("Host");
            Object[] answer = answer(method, host == null ? "" : host.replaceFirst(":\\d+$", ""), path, params, body);
            byte[] out = answer[1] instanceof byte[] ? (byte[]) answer[1] : String.valueOf(answer[1]).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", (String) answer[2]);
            ex.getResponseHeaders().set("Connection", "close"); // the relay mends only a connection's first request line
            ex.sendResponseHeaders((Integer) answer[0], out.length == 0 ? -1 : out.length);
            ex.getResponseBody().write(out);
        } catch (RuntimeException e) {
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /**
     * One area's endpoints (a class of its own in this folder, added to routes in the constructor):
     * the answer to a request, or null to let the others answer.
     */
    interface Routes {
        Object[] answer(StandInServer server, String method, String host, String path, Map<String, String> q, byte[] body)
                throws IOException;
    }

    private final List<Routes> routes = new ArrayList<Routes>();

    /** Returns {status, body (String or byte[]), content type}. */
    Object[] answer(String method, String host, String path, Map<String, String> q, byte[] body) throws IOException {
        for (Routes area : routes) {
            Object[] answer = area.answer(this, method, host, path, q, body);
            if (answer != null) {
                return answer;
            }
        }
        if (path.endsWith("/feeds/forecast/mega.php")) {
            JsonObject feed = forecast(Double.parseDouble(q.get("LAT").trim()), Double.parseDouble(q.get("LON").trim()));
            return feed == null ? notFound() : json(feed);
        }
        if (path.endsWith("/feeds/mwr/alertlist")) {
            File f = new File(data, "alerts/" + safe(q.get("TN")) + ".json");
            return f.isFile() ? json(read(f)) : json("{\"OUTPUT\":[]}");
        }
        if (path.endsWith("/feeds/mwr/alerttext")) {
            File f = new File(data, "alerttext/" + safe(q.get("ID")) + ".txt");
            if (!f.isFile()) {
                return notFound();
            }
            JsonObject text = new JsonObject();
            text.addProperty("BODY", read(f).trim());
            return json(text);
        }
        if (path.endsWith("/feeds/moonphase.php")) {
            return json(moon(Integer.parseInt(q.get("DAYSBACK"))));
        }
        if (path.endsWith("/services/feeds/photos_public.gne")) {
            // A comma-separated list of tags, which the public Flickr feed accepts, fails safe()
            // here and becomes "-", so it gets a 404; only a single tag with a file photos/TAG.xml
            // is answered.
            File f = new File(data, "photos/" + safe(q.get("tags")) + ".xml");
            return f.isFile() ? new Object[] {200, read(f), "application/rss+xml"} : notFound();
        }
        if ("rss.example".equals(host) && path.equals("/feeds") && "rss".equals(q.get("t"))) {
            File f = new File(data, "rss/" + safe(q.get("id")) + ".xml");
            return f.isFile() ? new Object[] {200, read(f), "application/rss+xml"} : notFound();
        }
        if (path.startsWith("/photos/")) {
            File f = new File(data, "photos/" + safe(path.substring(8)));
            return f.isFile() ? new Object[] {200, Files.readAllBytes(f.toPath()), "image/png"} : notFound();
        }
        Matcher push = Pattern.compile(".*/apps/[^/]+/devices(?:/([^/]+)(?:/(types|locations)(?:/([^/]+))?)?)?/?").matcher(path);
        if (push.matches()) {
            return push(method, push.group(1), push.group(2), push.group(3), body);
        }
        if (path.equals("/event")) {
            return event(method, q);
        }
        return notFound();
    }

    // ---- forecast: the place whose lat/lon (2 decimals) was asked for, its days laid from today

    JsonObject forecast(double lat, double lon) throws IOException {
        File[] places = new File(data, "places").listFiles((d, n) -> n.endsWith(".json"));
        if (places == null) {
            return null;
        }
        for (File f : places) {
            JsonObject feed = JsonParser.parseString(read(f)).getAsJsonObject();
            JsonObject location = feed.getAsJsonObject("location");
            JsonObject attributes = location.getAsJsonObject("@attributes");
            if (Math.abs(attributes.get("lat").getAsDouble() - lat) < 0.005
                    && Math.abs(attributes.get("lon").getAsDouble() - lon) < 0.005) {
                layDates(location);
                return feed;
            }
        }
        return null;
    }

    private static void layDates(JsonObject location) {
        SimpleDateFormat day = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        SimpleDateFormat weekday = new SimpleDateFormat("EEEE", Locale.US);
        SimpleDateFormat hour = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        JsonObject ob = location.getAsJsonObject("sfc_ob");
        ob.addProperty("ob_time", hour.format(cal.getTime()));
        ob.addProperty("day_of_week_local", weekday.format(cal.getTime()));
        Calendar c = (Calendar) cal.clone();
        for (JsonElement e : location.getAsJsonObject("hourly_summaries").getAsJsonArray("hourly_summary")) {
            e.getAsJsonObject().addProperty("time_local", hour.format(c.getTime()));
            e.getAsJsonObject().addProperty("day_of_week_local", weekday.format(c.getTime()));
            c.add(Calendar.HOUR_OF_DAY, 1);
        }
        c = (Calendar) cal.clone();
        for (JsonElement e : location.getAsJsonObject("daily_summaries").getAsJsonArray("daily_summary")) {
            e.getAsJsonObject().addProperty("summary_date", day.format(c.getTime()));
            e.getAsJsonObject().addProperty("day_of_week", weekday.format(c.getTime()));
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
    }

    // ---- moon phases: the age in the synodic month since the data folder's reference new moon

    JsonObject moon(int daysBack) throws IOException {
        JsonObject ref = JsonParser.parseString(read(new File(data, "moonphase.json"))).getAsJsonObject();
        long newMoon = ref.get("reference_new_moon_ms").getAsLong();
        double month = ref.get("synodic_days").getAsDouble();
        JsonArray names = ref.getAsJsonArray("phases");
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        Calendar end = Calendar.getInstance();
        end.add(Calendar.MONTH, 7);
        JsonArray days = new JsonArray();
        while (c.before(end)) {
            double age = ((c.getTimeInMillis() - newMoon) / 86400000.0) % month;
            age = age < 0 ? age + month : age;
            JsonObject entry = new JsonObject();
            entry.addProperty("date", fmt.format(c.getTime()));
            entry.add("phase", names.get((int) Math.floor(age / month * names.size() + 0.5) % names.size()));
            days.add(entry);
            c.add(Calendar.DAY_OF_MONTH, 1);
        }
        JsonObject location = new JsonObject();
        location.add("day", days);
        JsonObject answer = new JsonObject();
        answer.add("location", location);
        return answer;
    }

    // ---- push API: devices, their alert types and their locations

    private synchronized Object[] push(String method, String id, String part, String locId, byte[] body) {
        JsonObject sent = body.length > 0 ? JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject() : new JsonObject();
        if (id == null) {
            if (!"POST".equals(method)) {
                return notFound();
            }
            String newId = UUID.randomUUID().toString();
            sent.addProperty("id", newId);
            sent.addProperty("deviceID", newId);
            sent.add("types", new JsonArray());
            sent.add("locations", new JsonObject());
            devices.put(newId, sent);
            return json(device(sent));
        }
        JsonObject device = devices.get(id);
        if (device == null) {
            return notFound();
        }
        if (part == null) {
            switch (method) {
                case "GET":
                    return json(device(device));
                case "PUT":
                    for (Map.Entry<String, JsonElement> e : sent.entrySet()) {
                        if (!e.getKey().equals("id") && !e.getKey().equals("types") && !e.getKey().equals("locations")) {
                            device.add(e.getKey(), e.getValue());
                        }
                    }
                    return json(device(device));
                case "DELETE":
                    devices.remove(id);
                    return json("{}");
                default:
                    return notFound();
            }
        }
        if (part.equals("types")) {
            if ("PUT".equals(method)) {
                device.add("types", sent.getAsJsonArray("types"));
            }
            JsonObject types = new JsonObject();
            types.addProperty("apiVersion", "1.0");
            types.add("types", device.get("types"));
            types.add("locations", device(device).get("locations"));
            return json(types);
        }
        JsonObject locations = device.getAsJsonObject("locations");
        if ("POST".equals(method) && locId == null) {
            String newId = UUID.randomUUID().toString();
            sent.addProperty("id", newId);
            locations.add(newId, sent);
            return json(sent);
        }
        if ("DELETE".equals(method) && locId != null) {
            return locations.remove(locId) == null ? notFound() : json("{}");
        }
        if ("GET".equals(method) && locId == null) {
            JsonObject answer = new JsonObject();
            answer.add("locations", device(device).get("locations"));
            return json(answer);
        }
        return notFound();
    }

    /** The device as read back: its locations as a list. */
    private static JsonObject device(JsonObject stored) {
        JsonObject copy = stored.deepCopy();
        JsonArray list = new JsonArray();
        for (Map.Entry<String, JsonElement> e : stored.getAsJsonObject("locations").entrySet()) {
            list.add(e.getValue());
        }
        copy.add("locations", list);
        return copy;
    }

    // ---- events: planned activities, found by all four values

    private synchronized Object[] event(String method, Map<String, String> q) {
        Map<String, String> key = new HashMap<String, String>();
        for (String k : new String[] {"userId", "activity", "start_date", "end_date"}) {
            if (q.get(k) == null) {
                return new Object[] {400, "", "text/plain"};
            }
            key.put(k, q.get(k));
        }
        if ("POST".equals(method)) {
            events.add(key);
            return json("{}");
        }
        if (!events.contains(key)) {
            return notFound();
        }
        if ("DELETE".equals(method)) {
            events.remove(key);
        } else if ("PUT".equals(method)) {
            Map<String, String> moved = events.get(events.indexOf(key));
            moved.put("start_date", q.get("new_start_date"));
            moved.put("end_date", q.get("new_end_date"));
        }
        return json("{}");
    }

    // ---- helpers

    Object[] json(Object body) {
        return new Object[] {200, body instanceof String ? body : gson.toJson((JsonElement) body), "application/json"};
    }

    static Object[] notFound() {
        return new Object[] {404, "", "text/plain"};
    }

    static String safe(String name) {
        if (name == null || !name.matches("[A-Za-z0-9_.-]+") || name.startsWith(".")) {
            return "-";
        }
        return name;
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> map = new HashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                String k = eq < 0 ? pair : pair.substring(0, eq);
                String v = eq < 0 ? "" : pair.substring(eq + 1);
                map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    static String read(File f) throws IOException {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }
}
