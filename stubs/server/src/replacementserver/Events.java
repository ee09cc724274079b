// Part of the replacement server (stands in for the vendor's event services): the event databases
// built from src/main/sql/events/<id>.sql, and what is generated from them and from the data
// folder: ads.xml, placeholder images, floor-plan SVGs, detail pages and the tweet feed.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.sqlite.SQLiteConnection;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import replacementserver.ReplacementServer.Reply;
import replacementserver.ReplacementServer.Req;

import static replacementserver.ReplacementServer.esc;

public class Events {

    /** One event: its SQL source, the database built from it and its AppSettings. */
    public static class Event {
        public final String id;
        final File sql, db;
        long builtFrom = -1;
        public final Map<String, String> settings = new HashMap<>();

        Event(String id, File sql, File db) {
            this.id = id;
            this.sql = sql;
            this.db = db;
        }

        /** When the event data last changed (the SQL source's mtime). */
        public long changed() {
            return sql.lastModified();
        }

        public String setting(String name) {
            return settings.getOrDefault(name, "");
        }
    }

    private final File dataDir, sqlDir, cacheDir;
    private final Map<String, Event> events = new HashMap<>();

    Events(File dataDir, File sqlDir) throws IOException {
        this.dataDir = dataDir;
        this.sqlDir = sqlDir;
        cacheDir = Files.createTempDirectory("replacementserver").toFile();
        cacheDir.deleteOnExit();
    }

    /** The event with this SQL id, rebuilt when its source changed; null when there is none. */
    public synchronized Event byId(String id) throws SQLException {
        File sql = new File(sqlDir, id + ".sql");
        if (!id.matches("[\\w-]+") || !sql.isFile()) return null;
        Event e = events.computeIfAbsent(id, k -> new Event(k, sql, new File(cacheDir, k + ".sqlite")));
        if (e.builtFrom != sql.lastModified()) build(e);
        return e;
    }

    /** The event matching any of its ids: SQL id, AppSettings EventId, ExternalEventId or DBGUID. */
    public Event find(String anyId) throws SQLException {
        Event e = byId(anyId);
        if (e != null) return e;
        for (String id : ids()) {
            e = byId(id);
            if (anyId.equals(e.setting("EventId")) || anyId.equals(e.setting("ExternalEventId")) || anyId.equalsIgnoreCase(e.setting("DBGUID")))
                return e;
        }
        return null;
    }

    public List<String> ids() {
        List<String> ids = new ArrayList<>();
        String[] names = sqlDir.list();
        if (names != null) for (String n : names) if (n.endsWith(".sql")) ids.add(n.substring(0, n.length() - 4));
        java.util.Collections.sort(ids);
        return ids;
    }

    private void build(Event e) throws SQLException {
        long mtime = e.sql.lastModified();
        File tmp = new File(cacheDir, e.id + ".building");
        tmp.delete();
        try (Connection c = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + tmp.getPath(), new java.util.Properties())) {
            c.unwrap(SQLiteConnection.class).getDatabase()._exec(Files.readString(e.sql.toPath()));
        } catch (IOException ex) {
            throw new SQLException(ex);
        }
        e.db.delete();
        e.db.deleteOnExit();
        if (!tmp.renameTo(e.db)) throw new SQLException("cannot move " + tmp);
        e.builtFrom = mtime;
        e.settings.clear();
        for (Map<String, Object> row : query(e, "SELECT MyName, MyValue FROM AppSettings"))
            e.settings.put(String.valueOf(row.get("MyName")), String.valueOf(row.get("MyValue")));
    }

    public byte[] database(String id) throws SQLException, IOException {
        Event e = byId(id);
        return e == null ? null : Files.readAllBytes(e.db.toPath());
    }

    /** Rows of a query on the event's database, column name to value. */
    public List<Map<String, Object>> query(Event e, String sql, Object... params) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (Connection c = org.sqlite.JDBC.createConnection("jdbc:sqlite:" + e.db.getPath(), new java.util.Properties());
             PreparedStatement st = c.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) st.setObject(i + 1, params[i]);
            ResultSet rs = st.executeQuery();
            ResultSetMetaData md = rs.getMetaData();
            while (rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) row.put(md.getColumnLabel(i), rs.getObject(i));
                rows.add(row);
            }
        }
        return rows;
    }

    /** The event's file in the data folder (events/<id>.json: ads, buzz, tweets), empty if none. */
    public JsonObject data(Event e) throws IOException {
        File f = new File(dataDir, "events/" + e.id + ".json");
        return f.isFile() ? JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject() : new JsonObject();
    }

    /** Hosts other than the services host: ads, images, floor plans, pages, video thumbnails. */
    Reply content(Req r) throws Exception {
        String last = r.seg.length > 0 ? r.seg[r.seg.length - 1] : "";
        switch (r.host) {
            case "www.eventads.example": // EventApp/<event>/ads.xml and the ad images it names
                if (r.seg.length == 3 && r.seg[0].equals("EventApp")) {
                    Event e = find(r.seg[1]);
                    if (e == null) return Reply.notFound();
                    if (last.equals("ads.xml")) return ads(e);
                    if (last.endsWith(".png")) return image(e.id + "/" + last);
                }
                return Reply.notFound();
            case "images.a2z.example": // NavigationIcons/<event>/<name>.png, logos/, products/, speakers/
                if (r.seg.length == 3 && r.seg[0].equals("NavigationIcons") && find(r.seg[1]) == null) return Reply.notFound();
                return last.endsWith(".png") ? image(String.join("/", r.seg)) : Reply.notFound();
            case "streamingvideo.media.example": // videos/<asset>/screenshots/320w.jpg
                if (r.seg.length == 4 && r.seg[2].equals("screenshots")) return image(r.seg[1]);
                return Reply.notFound();
            case "s31.floorplans.example":
                return floorplan(last);
            case "www.showspecials.example":
                return page(r, "ssid", "SELECT SSTitle AS Title, ExhibitorName, BoothLabel, SSDate AS Date, SSBody AS Body FROM ShowSpecials WHERE SSID = ?");
            case "www.pressportal.example":
                return page(r, "prid", "SELECT PRTitle AS Title, ExhibitorName, BoothLabel, PRDate AS Date, PRBody AS Body FROM PressRelease WHERE PRID = ?");
            case "www.mobile-events.example":
                return page(r, "productid", "SELECT p.ProductName1 AS Title, b.ExhibitorName, b.BoothLabel, p.LargeImage AS Image, p.ProductDetail1 AS Body"
                        + " FROM Product p LEFT JOIN Booth b ON b.BoothID = p.BoothID WHERE p.ProductID = ?");
            default:
                return Reply.notFound();
        }
    }

    static Reply image(String name) {
        return new Reply(200, "image/png", ReplacementServer.png(name));
    }

    /** ads.xml in the shape of Classes/A2zXMLRootAdNode, from the event's "ads" data. */
    Reply ads(Event e) throws IOException {
        JsonObject ads = data(e).getAsJsonObject("ads");
        if (ads == null) return Reply.notFound();
        String base = "http://www.eventads.example/EventApp/" + e.id + "/";
        StringBuilder x = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<a2zXMLRootNode><EventData><AdList>");
        for (JsonElement el : ads.getAsJsonArray("list")) {
            JsonObject a = el.getAsJsonObject();
            String img = "banner-" + a.get("BannerID").getAsInt();
            x.append("<Ad><BannerID>").append(a.get("BannerID").getAsInt()).append("</BannerID>");
            if (a.has("BoothID")) x.append("<BoothID>").append(a.get("BoothID").getAsInt()).append("</BoothID>");
            if (a.has("AdURL")) x.append("<AdURL>").append(esc(a.get("AdURL").getAsString())).append("</AdURL>");
            x.append("<DefaultUrl>").append(base).append(img).append(".png</DefaultUrl>")
                    .append("<iPhone4PortraitUrl>").append(base).append(img).append("-portrait.png</iPhone4PortraitUrl>")
                    .append("<iPhone4LandscapeUrl>").append(base).append(img).append("-landscape.png</iPhone4LandscapeUrl></Ad>");
        }
        x.append("</AdList><AdRotateTime>").append(ads.get("AdRotateTime").getAsInt()).append("</AdRotateTime><AdRefreshTime>")
                .append(ads.get("AdRefreshTime").getAsInt()).append("</AdRefreshTime></EventData></a2zXMLRootNode>\n");
        return Reply.text(200, "text/xml; charset=utf-8", x.toString());
    }

    /** <DBGUID>_Map<MapID>Event<ExternalEventId>.xml: an SVG with the map's booth rectangles and labels. */
    Reply floorplan(String file) throws SQLException {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("(.+)_Map(\\d+)Event(.+)\\.xml").matcher(file);
        if (!m.matches()) return Reply.notFound();
        Event e = find(m.group(1));
        if (e == null || !m.group(3).equals(e.setting("ExternalEventId"))) return Reply.notFound();
        List<Map<String, Object>> map = query(e, "SELECT mapname, mapw, maph FROM Map WHERE mapid = ?", Integer.parseInt(m.group(2)));
        if (map.isEmpty()) return Reply.notFound();
        Map<String, Object> mp = map.get(0);
        StringBuilder s = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"")
                .append(mp.get("mapw")).append("\" height=\"").append(mp.get("maph")).append("\" viewBox=\"0 0 ")
                .append(mp.get("mapw")).append(' ').append(mp.get("maph")).append("\">\n<title>").append(esc(mp.get("mapname")))
                .append("</title>\n<rect width=\"100%\" height=\"100%\" fill=\"#f4f4f4\"/>\n");
        for (Map<String, Object> b : query(e, "SELECT boothid, clx, cly, crx, cry, boothlabel, fpconame FROM fpobject WHERE mapid = ?", Integer.parseInt(m.group(2)))) {
            double x = num(b.get("clx")), y = num(b.get("cly")), w = num(b.get("crx")) - x, h = num(b.get("cry")) - y;
            s.append(String.format(java.util.Locale.US,
                    "<g id=\"booth%s\"><rect x=\"%.1f\" y=\"%.1f\" width=\"%.1f\" height=\"%.1f\" fill=\"#cfe3f7\" stroke=\"#1f4e79\"/>"
                            + "<text x=\"%.1f\" y=\"%.1f\" font-size=\"%.1f\" text-anchor=\"middle\" fill=\"#000\">%s</text></g>\n",
                    b.get("boothid"), x, y, w, h, x + w / 2, y + h / 2 + h / 10, h / 4, esc(b.get("boothlabel"))));
        }
        return Reply.text(200, "image/svg+xml; charset=utf-8", s.append("</svg>\n").toString());
    }

    private static double num(Object o) {
        return o == null ? 0 : ((Number) o).doubleValue();
    }

    /** A detail page (show special, press release, product) from one row; eventid is the DB EventId. */
    Reply page(Req r, String key, String sql) throws SQLException {
        String id = r.query.get(key), ev = r.query.get("eventid");
        if (id == null || ev == null || !id.matches("\\d+")) return Reply.notFound();
        Event e = find(ev);
        if (e == null) return Reply.notFound();
        List<Map<String, Object>> rows = query(e, sql, Long.parseLong(id));
        if (rows.isEmpty()) return Reply.notFound();
        Map<String, Object> row = rows.get(0);
        // the event's text columns hold HTML (names may carry entities), so they go in as they are
        StringBuilder b = new StringBuilder("<p>").append(row.get("ExhibitorName"));
        if (row.get("BoothLabel") != null) b.append(" &middot; Booth ").append(row.get("BoothLabel"));
        if (row.get("Date") != null) b.append(" &middot; ").append(row.get("Date"));
        b.append("</p>");
        if (row.get("Image") != null) b.append("<img src=\"").append(esc(row.get("Image"))).append("\" alt=\"\">");
        b.append("<div>").append(row.get("Body") == null ? "" : row.get("Body")).append("</div>");
        return Reply.text(200, "text/html; charset=utf-8", "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + row.get("Title")
                + "</title></head><body><h1>" + row.get("Title") + "</h1>" + b + "</body></html>");
    }

    /**
     * Tweets/[<event id or hashtag>] (Tweets/ and Tweets/live: every event's): the events' tweets from the data folder plus what was posted
     * through the Twitter stand-in, newest first, in the shape of Classes/TweetDTO.
     */
    JsonArray tweetFeed(Req r, TwitterStandIn twitter) throws Exception {
        String want = r.seg.length > 1 && !r.seg[1].equals("live") ? r.seg[1] : r.query.getOrDefault("eventId", r.query.get("hashtag"));
        List<JsonObject> all = new ArrayList<>();
        for (String id : ids()) {
            Event e = byId(id);
            String tag = e.setting("EventTwitterHashTag");
            if (want != null && !want.equals(id) && !want.equalsIgnoreCase(tag) && !want.equalsIgnoreCase(tag.replace("#", ""))) continue;
            JsonArray tweets = data(e).getAsJsonArray("tweets");
            if (tweets != null) for (JsonElement t : tweets) all.add(t.getAsJsonObject());
            if (!tag.isEmpty()) all.addAll(twitter.postedWith(tag));
        }
        all.sort((a, b) -> b.get("time").getAsString().compareTo(a.get("time").getAsString()));
        JsonArray out = new JsonArray();
        for (JsonObject t : all) out.add(tweetDto(t, twitter));
        return out;
    }

    static JsonObject tweetDto(JsonObject t, TwitterStandIn twitter) {
        JsonObject user = twitter.user(t.get("user").getAsString());
        JsonObject o = new JsonObject();
        o.addProperty("IdStr", t.get("id").getAsString());
        o.addProperty("Text", t.get("text").getAsString());
        o.addProperty("CreatedAt", "/Date(" + Instant.parse(t.get("time").getAsString()).toEpochMilli() + "-0000)/");
        JsonObject c = new JsonObject();
        c.addProperty("Name", user.get("name").getAsString());
        c.addProperty("ScreenName", user.get("screen_name").getAsString());
        c.addProperty("Id", user.get("id").getAsLong());
        c.addProperty("ProfileImageUrlFull", user.get("profile_image_url").getAsString());
        o.add("Creator", c);
        JsonArray medias = new JsonArray();
        if (t.has("media")) {
            JsonObject md = new JsonObject();
            String url = t.get("media").getAsString();
            md.addProperty("MediaType", "photo");
            md.addProperty("MediaURL", url);
            md.addProperty("DisplayURL", url.replaceFirst("^https?://", ""));
            md.addProperty("ExpandedURL", url);
            md.addProperty("IdStr", t.get("id").getAsString() + "1");
            medias.add(md);
        }
        JsonObject ent = new JsonObject();
        ent.add("Medias", medias);
        o.add("Entities", ent);
        return o;
    }
}
