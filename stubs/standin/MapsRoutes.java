// Stand-in server routes for the radar map: valid frames, radar and base tiles, the ArcGIS token and the POI query.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Data folder maps/: layers.json (overlay layer to its frame interval in minutes), users.json
 * (ArcGIS user to password), poi.json (points: NAME, SUB_TYPE, TYPE, x = longitude, y = latitude).
 * Frames are the last {@link #FRAMES} interval marks up to now (UTC). Radar tiles are one colour:
 * red = x, green = y, blue = the newest asked time in 5-minute steps, all mod 256. A token is
 * signed with its user's password and carries its expiry; base tiles and POIs need a live one.
 */
final class MapsRoutes implements StandInServer.Routes {

    static final int FRAMES = 12;
    private static final Pattern TILE = Pattern.compile("/swarmweb/tile/([^/]+)/([^/]+)/(\\d+)/(\\d+)/(\\d+)\\.png");
    private static final Pattern COMPTILE = Pattern.compile("/swarmweb/comptile/(\\d+)/(\\d+)/(\\d+)\\.png");
    private static final Pattern BASE_TILE = Pattern.compile("/arcgis/rest/services/neotreks/mobile/mapserver/tile/(\\d+)/(\\d+)/(\\d+)");
    private static final Pattern CONDITION = Pattern.compile("\"(\\w+)\"\\s*(=|<>)\\s*'([^']*)'");

    @Override
    public Object[] answer(StandInServer server, String method, String host, String path, Map<String, String> q, byte[] body)
            throws IOException {
        if (path.equals("/overlays/valid_frames")) {
            JsonObject layers = load(server, "layers.json").getAsJsonObject();
            JsonObject answer = new JsonObject();
            for (String product : new LinkedHashSet<String>(java.util.Arrays.asList(q.get("products").split(",")))) {
                if (layers.has(product)) {
                    long step = layers.get(product).getAsLong() * 60000;
                    long newest = System.currentTimeMillis() / step * step;
                    JsonArray times = new JsonArray();
                    for (int i = FRAMES - 1; i >= 0; i--) {
                        times.add(format(newest - i * step));
                    }
                    answer.add(product, times);
                }
            }
            return server.json(answer);
        }
        Matcher m = TILE.matcher(path);
        if (m.matches()) {
            return radarTile(server, new String[] {m.group(1)}, new String[] {m.group(2)}, m.group(4), m.group(5));
        }
        m = COMPTILE.matcher(path);
        if (m.matches() && q.get("LAYERS") != null && q.get("TIMES") != null) {
            return radarTile(server, q.get("LAYERS").split(","), q.get("TIMES").split(","), m.group(2), m.group(3));
        }
        if (path.equals("/arcgis/tokens/") || path.equals("/arcgis/tokens")) {
            JsonObject users = load(server, "users.json").getAsJsonObject();
            String user = q.get("username");
            if (!"getToken".equals(q.get("request")) || user == null || !users.has(user)
                    || !users.get(user).getAsString().equals(q.get("password"))) {
                return server.json("{\"error\":{\"code\":400,\"message\":\"Unable to generate token.\",\"details\":[\"Invalid username or password.\"]}}");
            }
            long minutes = q.get("expiration") == null ? 60 : Long.parseLong(q.get("expiration"));
            JsonObject answer = new JsonObject();
            long expires = System.currentTimeMillis() + minutes * 60000;
            answer.addProperty("token", sign(user, users.get(user).getAsString(), expires));
            answer.addProperty("expires", expires);
            return server.json(answer);
        }
        m = BASE_TILE.matcher(path);
        if (m.matches()) {
            if (!live(server, q.get("token"))) {
                return new Object[] {498, "{\"error\":{\"code\":498,\"message\":\"Invalid Token\"}}", "application/json"};
            }
            int z = Integer.parseInt(m.group(1)), y = Integer.parseInt(m.group(2)), x = Integer.parseInt(m.group(3));
            // A flat colour made from zoom and tile position stands in for the map imagery a real
            // ArcGIS map server renders. For example, z 3, y 5, x 7 gives RGB 223, 218, 215, fully
            // opaque.
            return new Object[] {200, png(235 - z * 4, 230 - (x + y) % 16, 215, 255), "image/png"};
        }
        if (path.equals("/arcgis/rest/services/neotreks/poi/mapserver/137/query")) {
            if (!live(server, q.get("token"))) {
                return server.json("{\"error\":{\"code\":498,\"message\":\"Invalid Token\"}}");
            }
            return server.json(poi(server, q));
        }
        return null;
    }

    private Object[] radarTile(StandInServer server, String[] layers, String[] times, String x, String y) throws IOException {
        JsonObject known = load(server, "layers.json").getAsJsonObject();
        if (layers.length != times.length) {
            return StandInServer.notFound();
        }
        long newest = 0;
        for (int i = 0; i < layers.length; i++) {
            if (!known.has(layers[i])) {
                return StandInServer.notFound();
            }
            long step = known.get(layers[i]).getAsLong() * 60000;
            long time = parse(times[i]);
            if (time < 0 || time % step != 0 || time > System.currentTimeMillis() || time < System.currentTimeMillis() - (FRAMES + 1) * step) {
                return StandInServer.notFound();
            }
            newest = Math.max(newest, time);
        }
        return new Object[] {200, png(Integer.parseInt(x) & 255, Integer.parseInt(y) & 255, (int) (newest / 300000 % 256), 200), "image/png"};
    }

    private JsonObject poi(StandInServer server, Map<String, String> q) throws IOException {
        // The geometry is read only in the comma form xmin,ymin,xmax,ymax and compared with the
        // points' raw longitude and latitude. An ArcGIS query also accepts an envelope as JSON and
        // honours geometryType, inSR and spatialRel, which are ignored here.
        String[] box = q.get("geometry").split(",");
        double xmin = Double.parseDouble(box[0]), ymin = Double.parseDouble(box[1]);
        double xmax = Double.parseDouble(box[2]), ymax = Double.parseDouble(box[3]);
        String fields = q.get("outFields") == null ? "*" : q.get("outFields");
        double scale = Math.pow(10, q.get("geometryPrecision") == null ? 8 : Integer.parseInt(q.get("geometryPrecision")));
        JsonArray features = new JsonArray();
        for (JsonElement e : load(server, "poi.json").getAsJsonArray()) {
            JsonObject point = e.getAsJsonObject();
            double x = point.get("x").getAsDouble(), y = point.get("y").getAsDouble();
            if (x < xmin || x > xmax || y < ymin || y > ymax || !matches(q.get("where"), point)) {
                continue;
            }
            JsonObject attributes = new JsonObject();
            for (String field : new String[] {"TYPE", "SUB_TYPE", "NAME"}) {
                if (fields.equals("*") || java.util.Arrays.asList(fields.split(",")).contains(field)) {
                    // Only TYPE, SUB_TYPE and NAME can be returned, and any other field named in
                    // outFields is left out, whereas ArcGIS returns every listed field the layer
                    // has.
                    attributes.add(field, point.get(field));
                }
            }
            JsonObject geometry = new JsonObject();
            geometry.addProperty("x", Math.round(x * scale) / scale);
            geometry.addProperty("y", Math.round(y * scale) / scale);
            JsonObject feature = new JsonObject();
            feature.add("attributes", attributes);
            feature.add("geometry", geometry);
            features.add(feature);
        }
        // The answer always has spatial reference 4326 and point geometry, whatever outSR or
        // returnGeometry asks for, where ArcGIS would honour them.
        JsonObject answer = JsonParser.parseString("{\"geometryType\":\"esriGeometryPoint\",\"spatialReference\":{\"wkid\":4326}}").getAsJsonObject();
        answer.add("features", features);
        return answer;
    }

    /** The where clause as the app writes it: terms joined by OR, each a set of "FIELD" = / <> 'value' joined by AND. */
    private static boolean matches(String where, JsonObject point) {
        if (where == null || where.trim().isEmpty()) {
            return true;
        }
        // ArcGIS evaluates a full SQL where clause. Here a term counts only through its "FIELD" =
        // or <> 'value' parts, other operators such as LIKE, IN or numeric comparisons are
        // ignored, and a term with none of these parts never matches.
        for (String term : where.split("(?i)\\s+OR\\s+")) {
            Matcher c = CONDITION.matcher(term);
            boolean all = true, any = false;
            while (c.find()) {
                any = true;
                JsonElement value = point.get(c.group(1));
                boolean equal = value != null && value.getAsString().equals(c.group(3));
                all &= c.group(2).equals("=") == equal;
            }
            if (any && all) {
                return true;
            }
        }
        return false;
    }

    /** A token names its user and expiry and is signed with the user's password, so it needs no store. */
    private static String sign(String user, String password, long expires) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest((user + ":" + password + ":" + expires).getBytes(StandardCharsets.UTF_8));
            return user + "." + expires + "." + new BigInteger(1, hash).toString(16);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean live(StandInServer server, String token) throws IOException {
        String[] parts = token == null ? new String[0] : token.split("\\.");
        JsonObject users = load(server, "users.json").getAsJsonObject();
        if (parts.length != 3 || !users.has(parts[0]) || !parts[1].matches("\\d+")) {
            return false;
        }
        long expires = Long.parseLong(parts[1]);
        return expires > System.currentTimeMillis() && token.equals(sign(parts[0], users.get(parts[0]).getAsString(), expires));
    }

    private static JsonElement load(StandInServer server, String name) throws IOException {
        return JsonParser.parseString(StandInServer.read(new File(server.data, "maps/" + name)));
    }

    private static String format(long time) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        return fmt.format(time);
    }

    /** The time as epoch ms, or -1 when it is not of the frames' form. */
    private static long parse(String text) {
        SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        fmt.setTimeZone(TimeZone.getTimeZone("UTC"));
        fmt.setLenient(false);
        try {
            return fmt.parse(text.toUpperCase(Locale.US)).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    /** A 256 x 256 PNG of one RGBA colour. */
    static byte[] png(int r, int g, int b, int a) throws IOException {
        byte[] raw = new byte[256 * (1 + 256 * 4)];
        for (int row = 0; row < 256; row++) {
            for (int col = 0; col < 256; col++) {
                int at = row * (1 + 256 * 4) + 1 + col * 4;
                raw[at] = (byte) r;
                raw[at + 1] = (byte) g;
                raw[at + 2] = (byte) b;
                raw[at + 3] = (byte) a;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream zipped = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            zipped.write(buf, 0, deflater.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(256).putInt(256).put((byte) 8).put((byte) 6).put(new byte[3]).array());
        chunk(out, "IDAT", zipped.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        out.write(ByteBuffer.allocate(4).putInt(data.length).array());
        byte[] head = type.getBytes("US-ASCII");
        out.write(head);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(head);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }
}
