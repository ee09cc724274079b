// Part of the replacement server: stands in for the event's public site (PublicSiteUrl,
// www.a2z.example): the walking-map PDF of a contact's plan, session Q&A and rating pages, and the
// PDF documents the event data links to. Built from the event rows and the server's state.
package replacementserver;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import replacementserver.Events.Event;
import replacementserver.ReplacementServer.Reply;
import replacementserver.ReplacementServer.Req;

import static replacementserver.ReplacementServer.esc;

public class Pages {

    private final ReplacementServer server;
    /** Questions asked per session id. */
    public final Map<String, List<String>> questions = new LinkedHashMap<>();
    /** Ratings given per session id. */
    public final Map<String, List<Integer>> ratings = new LinkedHashMap<>();

    Pages(ReplacementServer server) {
        this.server = server;
    }

    synchronized Reply handle(Req r) throws Exception {
        String path = String.join("/", r.seg);
        String session = r.query.getOrDefault("sessionid", "");
        switch (path) {
            case "Public/nz_ALMyShowGuide.aspx":
                return walkingMap(r.query.getOrDefault("ContactID", ""));
            case "SessionQA": {
                List<String> qs = questions.computeIfAbsent(session, k -> new ArrayList<>());
                String q = r.query.getOrDefault("question", "").trim();
                if (!q.isEmpty()) qs.add(q);
                StringBuilder b = new StringBuilder("<form><input type=\"hidden\" name=\"sessionid\" value=\"").append(esc(session))
                        .append("\"><input name=\"question\"><button>Ask</button></form><ol>");
                for (String s : qs) b.append("<li>").append(esc(s)).append("</li>");
                return Reply.html("Questions: " + sessionTitle(r.query.getOrDefault("eventid", ""), session), b.append("</ol>").toString());
            }
            case "RateThisSession": {
                List<Integer> rs = ratings.computeIfAbsent(session, k -> new ArrayList<>());
                String rating = r.query.getOrDefault("rating", "");
                if (rating.matches("[1-5]")) rs.add(Integer.parseInt(rating));
                StringBuilder b = new StringBuilder("<form><input type=\"hidden\" name=\"sessionid\" value=\"").append(esc(session)).append("\">");
                for (int i = 1; i <= 5; i++) b.append("<button name=\"rating\" value=\"").append(i).append("\">").append(i).append("</button>");
                b.append("</form><p>").append(rs.size()).append(" ratings");
                if (!rs.isEmpty()) b.append(String.format(java.util.Locale.US, ", average %.1f", rs.stream().mapToInt(Integer::intValue).average().orElse(0)));
                return Reply.html("Rate: " + r.query.getOrDefault("title", session), b.append("</p>").toString());
            }
            default:
                return path.endsWith(".pdf") ? document("http://" + r.host + "/" + path) : Reply.notFound();
        }
    }

    private String sessionTitle(String eventId, String session) throws Exception {
        Event e = server.events.find(eventId);
        if (e == null || !session.matches("\\d+")) return session;
        List<Map<String, Object>> rows = server.events.query(e, "SELECT Title FROM Session WHERE SessionID = ?", Long.parseLong(session));
        return rows.isEmpty() ? session : String.valueOf(rows.get(0).get("Title"));
    }

    /** The contact's expo plan and itinerary in every event, as a PDF. */
    private Reply walkingMap(String contactId) throws Exception {
        var contact = server.expo.account(contactId);
        if (contact == null) return Reply.notFound();
        List<String> lines = new ArrayList<>();
        for (String id : server.events.ids()) {
            Event e = server.events.byId(id);
            lines.add(e.setting("AppName"));
            lines.add("Expo plan:");
            for (String booth : server.expo.expoPlans.getOrDefault(e.setting("ExternalEventId") + "/" + contactId, Set.of()))
                for (Map<String, Object> b : server.events.query(e, "SELECT ExhibitorName, BoothLabel FROM Booth WHERE BoothID = ?", Long.parseLong(booth)))
                    lines.add("  Booth " + b.get("BoothLabel") + "  " + b.get("ExhibitorName"));
            lines.add("Itinerary:");
            for (String s : server.expo.itineraries.getOrDefault(Long.parseLong(contactId), Set.of()))
                for (Map<String, Object> row : server.events.query(e, "SELECT Title, SessionDate, StartTime, RoomNumber FROM Session WHERE SessionID = ?", Long.parseLong(s)))
                    lines.add("  " + row.get("SessionDate") + " " + row.get("StartTime") + "  " + row.get("Title") + " (" + row.get("RoomNumber") + ")");
        }
        return new Reply(200, "application/pdf", pdf("Walking map: " + ExpoService.str(contact, "ContactFName") + " " + ExpoService.str(contact, "ContactLName"), lines));
    }

    /** A PDF the event links to (Handouts.HandoutURL, a link in PublicMenu.MenuText), titled from that row. */
    private Reply document(String url) throws Exception {
        for (String id : server.events.ids()) {
            Event e = server.events.byId(id);
            for (Map<String, Object> h : server.events.query(e, "SELECT HandoutTitle FROM Handouts WHERE HandoutURL = ?", url))
                return new Reply(200, "application/pdf", pdf(String.valueOf(h.get("HandoutTitle")), List.of(e.setting("AppName"))));
            for (Map<String, Object> m : server.events.query(e, "SELECT Title FROM PublicMenu WHERE MenuText LIKE ?", "%" + url + "%"))
                return new Reply(200, "application/pdf", pdf(String.valueOf(m.get("Title")), List.of(e.setting("AppName"))));
        }
        return Reply.notFound();
    }

    /** A one-page PDF with a title and lines of text. */
    static byte[] pdf(String title, List<String> lines) {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 800 Td (").append(pdfText(title)).append(") Tj /F1 11 Tf");
        for (String l : lines) text.append(" 0 -16 Td (").append(pdfText(l)).append(") Tj");
        text.append(" ET");
        String[] objs = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
                "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        out.writeBytes("%PDF-1.4\n".getBytes(StandardCharsets.US_ASCII));
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", out.size()));
            out.writeBytes(((i + 1) + " 0 obj\n" + objs[i] + "\nendobj\n").getBytes(StandardCharsets.US_ASCII));
        }
        int start = out.size();
        out.writeBytes((xref + "trailer\n<< /Size " + (objs.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n").getBytes(StandardCharsets.US_ASCII));
        return out.toByteArray();
    }

    private static String pdfText(String s) {
        return s.replace("&amp;", "&").replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
    }
}
