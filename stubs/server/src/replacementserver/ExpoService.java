// Part of the replacement server: stands in for the vendor's ExpoService (rest/A2ZExpoService and
// ForgotPassword), answering in the A2zJSON envelope from the accounts in the data folder and the
// state the calls change (accounts, expo plan, itinerary, appointments, sessions, push, buzz).
package replacementserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.atomic.AtomicLong;

import replacementserver.Events.Event;
import replacementserver.ReplacementServer.Reply;
import replacementserver.ReplacementServer.Req;

import static replacementserver.ReplacementServer.esc;

public class ExpoService {

    private final ReplacementServer server;
    /** Accounts by ContactID: the data folder's accounts.json plus those createContact made. */
    public final Map<Long, JsonObject> accounts = new LinkedHashMap<>();
    /** Session ids handed out by getSession/getChirpESession, with what they were asked with. */
    public final Map<String, String> sessions = new LinkedHashMap<>();
    /** Expo plan booth ids per "<ExternalEventId>/<ContactID>". */
    public final Map<String, Set<String>> expoPlans = new LinkedHashMap<>();
    /** Itinerary session ids per ContactID. */
    public final Map<Long, Set<String>> itineraries = new LinkedHashMap<>();
    /** Appointments per "<ExternalEventId>/<ContactID>", in the shape of Classes/Appointment. */
    public final Map<String, List<JsonObject>> appointments = new LinkedHashMap<>();
    /** Buzz messages added while running, per event id (the data folder holds the first ones). */
    public final Map<String, List<JsonObject>> buzz = new LinkedHashMap<>();
    public final List<Map<String, String>> pushRegistrations = new ArrayList<>();
    /** E-mail addresses a password reminder was sent to. */
    public final List<String> passwordMails = new ArrayList<>();
    private final AtomicLong ids = new AtomicLong(5000);

    ExpoService(ReplacementServer server) throws IOException {
        this.server = server;
        File f = new File(server.dataDir, "accounts.json");
        if (f.isFile())
            for (JsonElement a : JsonParser.parseString(Files.readString(f.toPath())).getAsJsonArray())
                accounts.put(a.getAsJsonObject().get("ContactID").getAsLong(), a.getAsJsonObject());
    }

    static Reply envelope(String status, String message, String sessionId, Object records) {
        JsonObject data = new JsonObject();
        JsonElement rec = ReplacementServer.GSON.toJsonTree(records);
        data.addProperty("RecordCount", String.valueOf(rec.isJsonArray() ? rec.getAsJsonArray().size() : rec.isJsonNull() ? 0 : 1));
        data.addProperty("AuthenticationStatus", "");
        data.add("Records", rec);
        data.addProperty("Version", "");
        data.addProperty("CurrentPage", "1");
        data.addProperty("TotalPages", "1");
        JsonObject root = new JsonObject();
        root.addProperty("Code", status.equals("Success") ? "200" : "400");
        root.addProperty("Status", status);
        root.addProperty("Message", message);
        root.addProperty("SessionID", sessionId);
        root.add("Data", data);
        JsonObject o = new JsonObject();
        o.add("a2zRootNode", root);
        return Reply.json(o);
    }

    static Reply ok(Object records) {
        return envelope("Success", "", "", records);
    }

    static Reply fail(String message) {
        return envelope("Failure", message, "", null);
    }

    synchronized Reply handle(Req r) throws Exception {
        String[] s = r.seg;
        if (s.length < 2) return Reply.notFound();
        String call = s[1];
        int n = s.length - 2; // number of parameters after the call name
        switch (call) {
            case "getSession": // {dbguid}/{android_id}/{android_contact_id}
            case "getChirpESession": { // {dbguid}/{browser_info}
                if (n < 2 || server.events.find(s[2]) == null) return fail("Unknown DBGUID");
                String sid = (call.equals("getSession") ? "SS" : "CS") + ids.incrementAndGet();
                sessions.put(sid, String.join("/", java.util.Arrays.copyOfRange(s, 2, s.length)));
                return envelope("Success", "", sid, "");
            }
            case "getallchirpeevents": {
                List<Map<String, Object>> list = new ArrayList<>();
                for (String id : server.events.ids()) {
                    Event e = server.events.byId(id);
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("EventID", Integer.valueOf(id));
                    if (e.setting("ExternalEventId").matches("\\d+")) m.put("ExternalEventID", Integer.valueOf(e.setting("ExternalEventId")));
                    m.put("Name", e.setting("AppName"));
                    m.put("Description", e.setting("EventDescription"));
                    list.add(m);
                }
                return ok(list);
            }
            case "getChirpEBuzz": { // {chirpe_session_id}/{chirpe_event_id}/200/1
                Event e = n >= 2 ? server.events.find(s[3]) : null;
                if (e == null) return fail("Unknown event");
                List<JsonObject> list = new ArrayList<>();
                JsonArray data = server.events.data(e).getAsJsonArray("buzz");
                if (data != null) for (JsonElement b : data) list.add(b.getAsJsonObject());
                list.addAll(buzz.getOrDefault(e.id, List.of()));
                Collections.reverse(list); // newest first
                return ok(list);
            }
            case "doLogin": { // 9 parameters: password at 3, email at 5, ecode at 7
                if (n != 9) return Reply.notFound();
                for (JsonObject a : accounts.values()) {
                    boolean match = s[10].equals("7")
                            ? s[6].equalsIgnoreCase(str(a, "ContactEmail")) && s[4].equals(str(a, "ContactPassword"))
                            : s[8].equals(str(a, "ContactEcode"));
                    if (match) return ok(a.get("ContactID").getAsString());
                }
                return envelope("Failure", "Invalid login", "", "0");
            }
            case "doLoginWithBadgeID": { // {session_id}/{event_id}/IntegrationName/{ecode}
                if (n != 4 || server.events.find(s[3]) == null) return envelope("Failure", "Unknown event", "", "0");
                for (JsonObject a : accounts.values())
                    if (s[5].equals(str(a, "BadgeID"))) return ok(a.get("ContactID").getAsString());
                return envelope("Failure", "Unknown badge", "", "0");
            }
            case "createContact": { // {session_id}/{email}/{password}/{first_name}/{last_name}
                if (n != 5 || !s[3].contains("@") || s[4].isEmpty()) return envelope("Failure", "E-mail and password required", "", "0");
                for (JsonObject a : accounts.values())
                    if (s[3].equalsIgnoreCase(str(a, "ContactEmail"))) return envelope("Failure", "E-mail already registered", "", "0");
                long id = accounts.keySet().stream().mapToLong(Long::longValue).max().orElse(1000) + 1;
                JsonObject a = new JsonObject();
                a.addProperty("ContactID", id);
                a.addProperty("ContactEmail", s[3]);
                a.addProperty("ContactPassword", s[4]);
                a.addProperty("ContactFName", s[5]);
                a.addProperty("ContactLName", s[6]);
                accounts.put(id, a);
                return ok(String.valueOf(id));
            }
            case "getcontactdetails": { // {session_id}/{contact_id}
                JsonObject a = n == 2 ? account(s[3]) : null;
                if (a == null) return fail("Unknown contact");
                JsonObject c = a.deepCopy();
                c.remove("BadgeID");
                c.remove("RegisteredSessions");
                c.remove("ContactPassword");
                return ok(c);
            }
            case "ForgotPassword": { // {session_id}/{email}/{event_id}, Volley: any 2xx is success
                if (n == 3) for (JsonObject a : accounts.values())
                    if (s[3].equalsIgnoreCase(str(a, "ContactEmail"))) {
                        passwordMails.add(str(a, "ContactEmail"));
                        return Reply.json(true);
                    }
                return Reply.notFound();
            }
            case "registerDeviceForPushNotification": { // {sid}/{dbguid}/{event_id}/{chirpe_event_id}/Android/{regid}
                if (n != 6 || s[7].isEmpty() || server.events.find(s[3]) == null) return fail("Unknown device or event");
                Map<String, String> reg = new LinkedHashMap<>();
                reg.put("dbguid", s[3]);
                reg.put("eventId", s[4]);
                reg.put("chirpeEventId", s[5]);
                reg.put("platform", s[6]);
                reg.put("registrationId", s[7]);
                pushRegistrations.removeIf(p -> p.get("registrationId").equals(s[7]) && p.get("dbguid").equals(s[3]));
                pushRegistrations.add(reg);
                return ok(String.valueOf(pushRegistrations.size()));
            }
            case "getLeaderboardURL":
            case "getP2PURL": { // {session_id}/{event_id}/{contact_id}
                if (n != 3 || account(s[4]) == null || server.events.find(s[3]) == null) return fail("Unknown contact or event");
                String page = call.equals("getP2PURL") ? "P2P" : "Leaderboard";
                return ok("http://" + r.host + "/ExpoService/" + page + "/" + s[3] + "/" + s[4]);
            }
            case "Leaderboard":
            case "P2P":
                return n == 2 ? page(call, s[2], s[3]) : Reply.notFound();
            case "addToExpoPlan":
            case "removeFromExpoPlan": { // {session_id}/{event_id}/{contact_id}/{booth ids}
                if (n != 4 || account(s[4]) == null) return fail("Unknown contact");
                Set<String> plan = expoPlans.computeIfAbsent(s[3] + "/" + s[4], k -> new LinkedHashSet<>());
                for (String id : s[5].split(",")) if (id.matches("\\d+")) {
                    if (call.startsWith("add")) plan.add(id);
                    else plan.remove(id);
                }
                return ok(String.join(",", plan));
            }
            case "getMyExpoPlan": { // {session_id}/{event_id}/{contact_id}/...
                if (n < 3 || account(s[4]) == null) return fail("Unknown contact");
                List<Map<String, Integer>> list = new ArrayList<>();
                for (String id : expoPlans.getOrDefault(s[3] + "/" + s[4], Set.of())) list.add(Map.of("BoothID", Integer.valueOf(id)));
                return ok(list);
            }
            case "addToItinerary":
            case "removeFromItinerary": { // {session_id}/{contact_id}/{session ids}
                if (n != 3 || account(s[3]) == null) return fail("Unknown contact");
                Set<String> it = itineraries.computeIfAbsent(Long.parseLong(s[3]), k -> new LinkedHashSet<>());
                for (String id : s[4].split(",")) if (id.matches("\\d+")) {
                    if (call.startsWith("add")) it.add(id);
                    else it.remove(id);
                }
                return ok(String.join(",", it));
            }
            case "getMyItinerary":
            case "getMyRegisteredSessions": { // {session_id}/{event_id}/0/0/null/null/{contact_id}
                JsonObject a = n == 7 ? account(s[8]) : null;
                if (a == null) return fail("Unknown contact");
                List<Map<String, Integer>> list = new ArrayList<>();
                if (call.equals("getMyItinerary")) {
                    for (String id : itineraries.getOrDefault(Long.parseLong(s[8]), Set.of())) list.add(Map.of("SessionID", Integer.valueOf(id)));
                } else if (a.has("RegisteredSessions")) {
                    for (JsonElement id : a.getAsJsonArray("RegisteredSessions")) list.add(Map.of("SessionID", id.getAsInt()));
                }
                return ok(list);
            }
            case "GetAttendeeAppointments": { // {session_id}/{device}/{event_id}/{contact_id}
                if (n != 4) return Reply.notFound();
                if (account(s[5]) == null) return fail("Unknown contact");
                return ok(appointments.getOrDefault(s[4] + "/" + s[5], List.of()));
            }
            case "SaveAttendeeAppointment": { // POST {session_id}/{device}/{event_id}/{contact_id}, body AppointmentPost
                if (n != 4 || !r.method.equals("POST")) return Reply.notFound();
                JsonObject a = account(s[5]);
                if (a == null) return fail("Unknown contact");
                return saveAppointment(s[4], a, JsonParser.parseString(r.body).getAsJsonObject());
            }
            case "isDatabaseUpdateAvailable": { // {session_id}/{event_id}/{last_sync}, a bare JSON string
                Event e = n == 3 ? server.events.find(s[3]) : null;
                if (e == null) return Reply.json("false");
                SimpleDateFormat f = new SimpleDateFormat("MMMddyyyyHHmmss", Locale.US); // as CFunctions formats it
                f.setTimeZone(TimeZone.getTimeZone("America/Chicago"));
                try {
                    // last_sync has whole seconds: newer means changed in a later second
                    return Reply.json(String.valueOf(e.changed() >= f.parse(s[4]).getTime() + 1000));
                } catch (ParseException ex) {
                    return Reply.text(400, "text/plain", "bad last_sync");
                }
            }
            default:
                return Reply.notFound();
        }
    }

    private Reply saveAppointment(String eventId, JsonObject contact, JsonObject post) throws Exception {
        String start = str(post, "StartTime");
        if (start.isEmpty() || str(post, "Title").isEmpty()) return fail("StartTime and Title required");
        List<JsonObject> list = appointments.computeIfAbsent(eventId + "/" + contact.get("ContactID").getAsString(), k -> new ArrayList<>());
        boolean personal = "PN".equals(str(post, "AppointmentType"));
        String type = personal ? "MyAppointment" : "MobileAppointment";
        long id = post.has("Id") && str(post, "Id").matches("\\d+") ? Long.parseLong(str(post, "Id")) : 0;
        JsonObject ap = null;
        for (JsonObject o : list) if (o.get("ID").getAsLong() == id && type.equals(str(o, "TableType"))) ap = o;
        if (ap == null) {
            if (id != 0) return fail("Unknown appointment");
            ap = new JsonObject();
            ap.addProperty("ID", ids.incrementAndGet());
            ap.addProperty("TableType", type);
            list.add(ap);
        }
        long booth = personal ? -1 : Long.parseLong(str(post, "BoothID").isEmpty() ? "-1" : str(post, "BoothID"));
        ap.addProperty("Date", start.split("[ T]")[0]);
        for (String k : new String[]{"StartTime", "EndTime", "Title", "Notes", "Message"}) ap.addProperty(k, str(post, k));
        ap.addProperty("Status", post.has("Status") ? post.get("Status").getAsInt() : 0);
        ap.addProperty("SenderID", contact.get("ContactID").getAsLong());
        ap.addProperty("Sender", (str(contact, "ContactFName") + " " + str(contact, "ContactLName")).trim());
        ap.addProperty("SenderType", "A");
        ap.addProperty("RecipientID", booth);
        ap.addProperty("RecipientType", personal ? "A" : "E");
        Map<String, Object> b = personal ? null : booth(eventId, booth);
        ap.addProperty("Recipient", b == null ? "" : String.valueOf(b.get("ExhibitorName")));
        ap.addProperty("Location", b == null ? str(post, "Location") : "Booth " + b.get("BoothLabel"));
        ap.addProperty("HBPAppointment", 0);
        return ok(ap);
    }

    private Map<String, Object> booth(String eventId, long booth) throws Exception {
        Event e = server.events.find(eventId);
        List<Map<String, Object>> rows = e == null ? List.of() : server.events.query(e, "SELECT ExhibitorName, BoothLabel FROM Booth WHERE BoothID = ?", booth);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Leaderboard (contacts ranked by plan, itinerary and appointment entries) or networking page. */
    private Reply page(String which, String eventId, String contactId) {
        JsonObject me = account(contactId);
        if (me == null) return Reply.notFound();
        StringBuilder b = new StringBuilder("<ol>");
        List<JsonObject> others = new ArrayList<>(accounts.values());
        if (which.equals("Leaderboard")) {
            others.sort((x, y) -> Integer.compare(score(eventId, y), score(eventId, x)));
            for (JsonObject a : others)
                b.append(a == me ? "<li><b>" : "<li>").append(esc(name(a))).append(" &ndash; ").append(score(eventId, a)).append(a == me ? "</b></li>" : "</li>");
        } else {
            for (JsonObject a : others)
                if (a != me) b.append("<li>").append(esc(name(a))).append(" &lt;").append(esc(str(a, "ContactEmail"))).append("&gt;</li>");
        }
        return Reply.html(which.equals("P2P") ? "Networking" : "Leaderboard", b.append("</ol>").toString());
    }

    private int score(String eventId, JsonObject a) {
        long id = a.get("ContactID").getAsLong();
        return expoPlans.getOrDefault(eventId + "/" + id, Set.of()).size() + itineraries.getOrDefault(id, Set.of()).size()
                + appointments.getOrDefault(eventId + "/" + id, List.of()).size();
    }

    private static String name(JsonObject a) {
        return (str(a, "ContactFName") + " " + str(a, "ContactLName")).trim();
    }

    JsonObject account(String contactId) {
        return contactId.matches("\\d+") ? accounts.get(Long.parseLong(contactId)) : null;
    }

    static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }

    /** Adds a buzz message to an event (what the organiser's console would do before a push). */
    public synchronized JsonObject addBuzz(String eventId, String title, String message, String sender) {
        JsonObject b = new JsonObject();
        b.addProperty("MessageID", ids.incrementAndGet());
        b.addProperty("Title", title);
        b.addProperty("Message", message);
        b.addProperty("Sender", sender);
        b.addProperty("DateEntered", java.time.LocalDateTime.now().withNano(0).toString());
        buzz.computeIfAbsent(eventId, k -> new ArrayList<>()).add(b);
        return b;
    }
}
