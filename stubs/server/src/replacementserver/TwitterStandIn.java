// Part of the replacement server: stands in for the Twitter API (OAuth 1.0a sign-in and REST 1.1)
// as twitter4j 4.0.4 calls it. It keeps what it is told: tokens, posted statuses, retweets and
// favourites. Users come from the data folder's twitter.json; the events' tweets can be looked up.
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import replacementserver.ReplacementServer.Reply;
import replacementserver.ReplacementServer.Req;

/**
 * Answers the sign-in and REST paths in memory, one request at a time under the object's lock: a
 * request token is made, the authorize page attaches a user and verifier to it, and exchanging it
 * yields an access token that every 1.1 call must carry to name the acting user. Statuses,
 * retweets and favourites live in the public maps, and lookups by id also search the events'
 * tweets.
 */
public class TwitterStandIn {

    private final ReplacementServer server;
    private final List<JsonObject> users = new ArrayList<>();
    /** Request tokens: token to {secret, callback, verifier, user}. */
    public final Map<String, Map<String, String>> requestTokens = new HashMap<>();
    /** Access tokens to the screen name they act for. */
    public final Map<String, String> accessTokens = new HashMap<>();
    /** Statuses posted here (updates and retweets), by id, in the data folder's tweet form. */
    public final Map<Long, JsonObject> posted = new LinkedHashMap<>();
    /** "<screen name>/<status id>" that screen name has favourited. */
    public final java.util.Set<String> favorites = new java.util.LinkedHashSet<>();
    private final AtomicLong ids = new AtomicLong(System.currentTimeMillis() << 8);

    TwitterStandIn(ReplacementServer server) throws IOException {
        this.server = server;
        File f = new File(server.dataDir, "twitter.json");
        if (f.isFile())
            for (JsonElement u : JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject().getAsJsonArray("users"))
                users.add(u.getAsJsonObject());
    }

    synchronized Reply handle(Req r) throws Exception {
        String p = String.join("/", r.seg);
        Map<String, String> params = new HashMap<>(r.query);
        params.putAll(ReplacementServer.form(r.body));
        // Only the header's parameters are read; the OAuth signature is never checked, so any
        // consumer key, secret or token secret passes, unlike Twitter, which rejects a badly
        // signed request.
        Map<String, String> oauth = oauthHeader(r.header("Authorization"));
        if (p.equals("oauth/request_token")) {
            String token = "rt" + ids.incrementAndGet();
            Map<String, String> t = new HashMap<>();
            t.put("secret", "rs" + ids.incrementAndGet());
            t.put("callback", oauth.getOrDefault("oauth_callback", params.getOrDefault("oauth_callback", "oob")));
            requestTokens.put(token, t);
            return Reply.text(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=" + t.get("secret") + "&oauth_callback_confirmed=true");
        }
        if (p.equals("oauth/authenticate") || p.equals("oauth/authorize")) { // the page the browser shows
            Map<String, String> t = requestTokens.get(params.get("oauth_token"));
            if (t == null || users.isEmpty()) return Reply.text(401, "text/plain", "unknown request token");
            // No password or approval is asked for: the page signs in as the screen_name query
            // value, or as the first listed user, where Twitter makes the person log in and
            // approve.
            String who = params.getOrDefault("screen_name", users.get(0).get("screen_name").getAsString());
            t.put("user", who);
            t.put("verifier", "v" + ids.incrementAndGet());
            String back = t.get("callback") + (t.get("callback").contains("?") ? "&" : "?") + "oauth_token=" + params.get("oauth_token") + "&oauth_verifier=" + t.get("verifier");
            return Reply.html("Authorize app", "<p>Signed in as @" + ReplacementServer.esc(who) + "</p><a id=\"callback\" href=\"" + ReplacementServer.esc(back) + "\">Continue</a>");
        }
        if (p.equals("oauth/access_token")) {
            Map<String, String> t = requestTokens.get(oauth.get("oauth_token"));
            String verifier = oauth.getOrDefault("oauth_verifier", params.get("oauth_verifier"));
            if (t == null || t.get("verifier") == null || !t.get("verifier").equals(verifier)) return error(401, 89, "Invalid or expired token.");
            requestTokens.remove(oauth.get("oauth_token"));
            String token = user(t.get("user")).get("id").getAsString() + "-at" + ids.incrementAndGet();
            accessTokens.put(token, t.get("user"));
            return Reply.text(200, "text/plain", "oauth_token=" + token + "&oauth_token_secret=as" + ids.incrementAndGet()
                    + "&user_id=" + user(t.get("user")).get("id").getAsString() + "&screen_name=" + t.get("user"));
        }
        if (r.seg.length == 2 && r.seg[0].equals("profile_images")) return Events.image(r.seg[1]);
        if (r.seg.length == 0 || !r.seg[0].equals("1.1")) return Reply.notFound();
        String me = accessTokens.get(oauth.get("oauth_token"));
        if (me == null) return error(401, 89, "Invalid or expired token.");
        p = p.substring(4);
        if (p.equals("account/verify_credentials.json")) return Reply.json(user(me));
        if (p.equals("users/show.json")) {
            for (JsonObject u : users)
                if (u.get("id").getAsString().equals(params.get("user_id")) || u.get("screen_name").getAsString().equalsIgnoreCase(String.valueOf(params.get("screen_name"))))
                    return Reply.json(user(u.get("screen_name").getAsString()));
            return error(404, 50, "User not found.");
        }
        if (p.equals("statuses/update.json") && r.method.equals("POST")) {
            String text = params.getOrDefault("status", "");
            // Only emptiness and length are checked, so posting the same text twice succeeds,
            // unlike Twitter, which rejects a duplicate status with code 187.
            if (text.isEmpty() || text.length() > 140) return error(403, 186, "Status is empty or over 140 characters.");
            JsonObject t = post(me, text);
            if (params.containsKey("in_reply_to_status_id")) t.addProperty("inReplyTo", params.get("in_reply_to_status_id"));
            return Reply.json(status(t, me));
        }
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("statuses/(show|retweet|destroy)/(\\d+)\\.json").matcher(p);
        long id = m.matches() ? Long.parseLong(m.group(2)) : params.containsKey("id") ? Long.parseLong(params.get("id")) : -1;
        JsonObject t = find(id);
        if (t == null) return error(404, 144, "No status found with that ID.");
        if (m.matches() && m.group(1).equals("show")) return Reply.json(status(t, me));
        if (m.matches() && m.group(1).equals("retweet")) {
            if (myRetweet(me, id) != null) return error(403, 327, "You have already retweeted this Tweet.");
            JsonObject rt = post(me, "RT @" + t.get("user").getAsString() + ": " + t.get("text").getAsString());
            rt.addProperty("retweetOf", id);
            return Reply.json(status(rt, me));
        }
        if (m.matches() && m.group(1).equals("destroy")) {
            if (!me.equals(t.get("user").getAsString()) || posted.remove(id) == null) return error(403, 183, "You may not delete another user's status.");
            return Reply.json(status(t, me));
        }
        if (p.equals("favorites/create.json") || p.equals("favorites/destroy.json")) {
            boolean create = p.startsWith("favorites/create");
            if (!(create ? favorites.add(me + "/" + id) : favorites.remove(me + "/" + id)))
                return error(create ? 403 : 404, create ? 139 : 144, create ? "You have already favorited this status." : "No status found with that ID.");
            return Reply.json(status(t, me));
        }
        return Reply.notFound();
    }

    private JsonObject post(String me, String text) {
        JsonObject t = new JsonObject();
        long id = ids.incrementAndGet();
        t.addProperty("id", String.valueOf(id));
        t.addProperty("text", text);
        t.addProperty("time", Instant.now().toString());
        t.addProperty("user", me);
        posted.put(id, t);
        return t;
    }

    /** A status posted here or one of the events' tweets in the data folder. */
    private JsonObject find(long id) throws Exception {
        if (posted.containsKey(id)) return posted.get(id);
        for (String ev : server.events.ids()) {
            JsonArray tweets = server.events.data(server.events.byId(ev)).getAsJsonArray("tweets");
            if (tweets != null) for (JsonElement t : tweets)
                if (t.getAsJsonObject().get("id").getAsString().equals(String.valueOf(id))) return t.getAsJsonObject();
        }
        return null;
    }

    private JsonObject myRetweet(String me, long id) {
        for (JsonObject t : posted.values())
            if (t.has("retweetOf") && t.get("retweetOf").getAsLong() == id && me.equals(t.get("user").getAsString())) return t;
        return null;
    }

    /** Posted statuses that carry the hashtag, for the event tweet feed. */
    synchronized List<JsonObject> postedWith(String tag) {
        List<JsonObject> out = new ArrayList<>();
        String t = tag.startsWith("#") ? tag : "#" + tag;
        for (JsonObject s : posted.values()) if (s.get("text").getAsString().toLowerCase().contains(t.toLowerCase())) out.add(s);
        return out;
    }

    /** A user in Twitter's JSON shape; users missing from twitter.json get an id from their name. */
    JsonObject user(String screenName) {
        JsonObject u = null;
        for (JsonObject x : users) if (x.get("screen_name").getAsString().equalsIgnoreCase(screenName)) u = x.deepCopy();
        if (u == null) {
            u = new JsonObject();
            u.addProperty("id", Math.abs((long) screenName.toLowerCase().hashCode()));
            u.addProperty("screen_name", screenName);
            u.addProperty("name", screenName);
        }
        u.addProperty("id_str", u.get("id").getAsString());
        u.addProperty("profile_image_url", "http://api.twitter.example/profile_images/" + screenName + ".png");
        // Every user gets the same fixed creation time, unlike Twitter, which gives each account
        // its own.
        u.addProperty("created_at", date(Instant.parse("2015-01-01T00:00:00Z")));
        return u;
    }

    /** A status in Twitter's JSON shape, as seen by the signed-in user me. */
    private JsonObject status(JsonObject t, String me) throws Exception {
        long id = t.get("id").getAsLong();
        JsonObject s = new JsonObject();
        s.addProperty("id", id);
        s.addProperty("id_str", String.valueOf(id));
        s.addProperty("text", t.get("text").getAsString());
        s.addProperty("created_at", date(Instant.parse(t.get("time").getAsString())));
        s.add("user", user(t.get("user").getAsString()));
        s.addProperty("favorited", favorites.contains(me + "/" + id));
        JsonObject mine = myRetweet(me, id);
        s.addProperty("retweeted", mine != null);
        if (mine != null) {
            JsonObject cur = new JsonObject();
            cur.addProperty("id", mine.get("id").getAsLong());
            cur.addProperty("id_str", mine.get("id").getAsString());
            s.add("current_user_retweet", cur);
        }
        if (t.has("inReplyTo")) s.addProperty("in_reply_to_status_id", t.get("inReplyTo").getAsLong());
        if (t.has("retweetOf") && find(t.get("retweetOf").getAsLong()) != null)
            s.add("retweeted_status", status(find(t.get("retweetOf").getAsLong()), me));
        long favs = favorites.stream().filter(f -> f.endsWith("/" + id)).count();
        long rts = posted.values().stream().filter(x -> x.has("retweetOf") && x.get("retweetOf").getAsLong() == id).count();
        s.addProperty("favorite_count", favs);
        s.addProperty("retweet_count", rts);
        return s;
    }

    private static String date(Instant i) {
        SimpleDateFormat f = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(Date.from(i));
    }

    private static Reply error(int status, int code, String message) {
        return Reply.text(status, "application/json", "{\"errors\":[{\"code\":" + code + ",\"message\":\"" + message + "\"}]}");
    }

    private static Map<String, String> oauthHeader(String h) {
        Map<String, String> m = new HashMap<>();
        if (h == null || !h.startsWith("OAuth ")) return m;
        java.util.regex.Matcher kv = java.util.regex.Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(h);
        while (kv.find()) m.put(kv.group(1), java.net.URLDecoder.decode(kv.group(2), java.nio.charset.StandardCharsets.UTF_8));
        return m;
    }
}
