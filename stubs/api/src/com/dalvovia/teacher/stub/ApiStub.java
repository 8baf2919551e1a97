// Stand-in for the app's web API: an HTTP server on 127.0.0.1 that answers the app's POST paths
// from its own data file (stubs/api/data.json), keeping changes in memory, and serves the media files.
// It also serves the ExoPlayer screen's sample video path with a clip of its own, for a run whose JVM
// HTTP proxy setting (http.proxyHost/http.proxyPort) points at this server.
package com.dalvovia.teacher.stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.US_ASCII;
import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Answers HTTP requests by path: a path under files/, or the sample video path (mapped to
 * clip.wav), gets bytes from a map of PDF, PNG, HTML, text and WAV content built in the
 * constructor, with 404 when the name is unknown. Any other path needs a POST; its body is parsed
 * as a JSON object and passed to answer while holding the lock on this, so one request at a time
 * reads or edits the parsed data tree. That tree is read once per start() and is never written
 * back, so accepted terms and changed passcodes last only while the server runs. Each JSON reply
 * is built by reply as status, message and data. A non-POST gets 405, an unknown path 404, and a
 * RuntimeException while parsing or answering gets 400.
 */
public class ApiStub {
    private static final String[] BANDS = {"010", "1025", "2550", "5075", "75100"};
    private static final String[] LEVELS = {"Beginner", "Developing", "Proficient", "Advanced"};
    private static final String SAMPLE_VIDEO = "/gtv-videos-bucket/sample/BigBuckBunny.mp4";

    private final JsonObject d;
    private final HttpServer server;
    private final Map<String, byte[]> files = new HashMap<>();

    private ApiStub(JsonObject data) throws IOException {
        d = data;
        files.put("lesson.pdf", pdf("Lesson notes: plants need water and light."));
        files.put("picture.png", png());
        files.put("page.html", ("<!DOCTYPE html><html><head><title>Lesson page</title></head><body>"
                + "<h1>Lesson page</h1><p>Plants need water, light and air to grow.</p></body></html>").getBytes(UTF_8));
        files.put("notes.txt", "Lesson notes\n1. Plant a seed.\n2. Water it every day.\n3. Record its height.\n".getBytes(UTF_8));
        files.put("tone.wav", wav(440, 1));
        files.put("clip.wav", wav(330, 2));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/api/", this::handle);
        server.createContext(SAMPLE_VIDEO, this::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    /** Starts a server with a fresh copy of the data file (system property apistub.data, else stubs/api/data.json). */
    public static ApiStub start() throws IOException {
        String path = System.getProperty("apistub.data", "stubs/api/data.json");
        return new ApiStub(JsonParser.parseString(Files.readString(Paths.get(path))).getAsJsonObject());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/api/";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        System.out.println(start().baseUrl());
        Thread.currentThread().join();
    }

    private void handle(HttpExchange x) throws IOException {
        String uri = x.getRequestURI().getPath();
        String path = uri.equals(SAMPLE_VIDEO) ? "files/clip.wav" : uri.substring("/api/".length());
        int code = 200;
        byte[] body;
        String type = "application/json; charset=utf-8";
        if (path.startsWith("files/")) {
            String name = path.substring("files/".length());
            body = files.get(name);
            type = name.endsWith(".pdf") ? "application/pdf" : name.endsWith(".png") ? "image/png"
                    : name.endsWith(".html") ? "text/html; charset=utf-8" : name.endsWith(".wav") ? "audio/wav" : "text/plain; charset=utf-8";
            if (body == null) {
                code = 404;
                body = new byte[0];
            }
        } else {
            JsonObject r;
            try {
                if (!"POST".equals(x.getRequestMethod())) {
                    code = 405;
                    r = reply(false, "POST only", JsonNull.INSTANCE);
                } else {
                    JsonObject q = JsonParser.parseString(new String(x.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
                    synchronized (this) {
                        r = answer(path, q);
                    }
                }
                if (r == null) {
                    code = 404;
                    r = reply(false, "No such path: " + path, JsonNull.INSTANCE);
                }
            } catch (RuntimeException e) {
                code = 400;
                r = reply(false, "Bad request: " + e, JsonNull.INSTANCE);
            }
            body = r.toString().getBytes(UTF_8);
        }
        x.getResponseHeaders().set("Content-Type", type);
        x.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream o = x.getResponseBody()) {
            o.write(body);
        }
    }

    private JsonObject answer(String path, JsonObject q) {
        return switch (path) {
            case "Tutor/TutorLogin" -> login(q);
            case "Tutor/GetTutorDetails" -> tutorDetails(q);
            case "Tutor/GetTutorDetails_Student" -> tutorStudents(q);
            case "Tutor/LearnerCompetencies" -> competencies(q);
            case "Tutor/ViewLearnJourneyProgress" -> journeyProgress(q);
            case "Tutor/LearnerLevels" -> levels(q);
            case "Tutor/ViewSubCompetencies" -> subCompetencies(q);
            case "Tutor/ViewStudentLearnerProgress" -> learnerList(q, "learnerProgressList");
            case "Tutor/ViewStudentsLearnerLevels" -> learnerList(q, "LearnerLevelsList");
            case "Tutor/ForgotTutorPasscode" -> forgot(q);
            case "Tutor/GetLessonPlan" -> lessonPlan(q);
            case "AdminConsole/GetLearningvaultTreeByTopicId1" -> vaultTree(q);
            case "Account/PostGetTermsAndConditions" -> terms(q);
            case "Account/PostAcceptTermsAndConditions" -> acceptTerms(q);
            case "Tutor/ChangeTutorPassword" -> changePasscode(q);
            default -> null;
        };
    }

    private JsonObject login(JsonObject q) {
        String user = str(q, "tutor_emailId"), pass = str(q, "turor_passcode");
        JsonArray rows = new JsonArray();
        for (JsonObject t : each(d, "tutors")) {
            if (str(t, "userId").equalsIgnoreCase(user)
                    && (str(t, "passcode").equals(pass) || str(d, "socialSignInPasscode").equals(pass))) {
                JsonObject r = new JsonObject();
                r.addProperty("TutorId", str(t, "id"));
                r.addProperty("TutorName", str(t, "name"));
                r.addProperty("TermsAndConditionsStatus", t.get("termsAccepted").getAsBoolean());
                rows.add(r);
            }
        }
        return rows.size() > 0 ? reply(true, "Login successful", rows) : reply(false, "Invalid user id or passcode", rows);
    }

    private JsonObject tutorDetails(JsonObject q) {
        JsonObject t = tutor(str(q, "TutorId"));
        if (t == null) return reply(false, "Tutor not found", new JsonArray());
        JsonArray rows = new JsonArray();
        for (JsonObject c : each(t, "classes")) {
            JsonObject s = d.getAsJsonObject("sections").getAsJsonObject(str(c, "sectionId"));
            JsonObject sub = subject(str(c, "subjectId"));
            JsonObject r = new JsonObject();
            r.add("gradeId", s.get("gradeId"));
            r.add("gradeName", s.get("gradeName"));
            r.add("sectionId", c.get("sectionId"));
            r.add("sectionName", s.get("name"));
            r.add("subjectId", sub.get("id"));
            r.add("subjectName", sub.get("name"));
            r.add("schoolId", t.get("schoolId"));
            r.add("schoolName", t.get("schoolName"));
            rows.add(r);
        }
        return reply(true, rows.size() + " classes", rows);
    }

    private JsonObject tutorStudents(JsonObject q) {
        JsonObject t = tutor(str(q, "TutorId"));
        if (t == null) return reply(false, "Tutor not found", new JsonArray());
        JsonArray rows = t.getAsJsonArray("students");
        return reply(true, rows.size() + " students mapped", rows);
    }

    private JsonObject journeyProgress(JsonObject q) {
        List<Double> v = new ArrayList<>();
        for (JsonObject p : learners(q)) v.add(completion(p, q));
        JsonArray rows = new JsonArray();
        rows.add(bands(new JsonObject(), v, false));
        return reply(true, v.size() + " learners", rows);
    }

    private JsonObject levels(JsonObject q) {
        int[] c = new int[4];
        List<JsonObject> ls = learners(q);
        for (JsonObject p : ls) c[band(completion(p, q), 25, 50, 75)]++;
        JsonObject r = new JsonObject();
        for (int i = 0; i < 4; i++) {
            r.addProperty(LEVELS[i] + "Count", c[i]);
            r.addProperty(LEVELS[i] + "Percentage", pct(c[i], ls.size()));
        }
        JsonArray rows = new JsonArray();
        rows.add(r);
        return reply(true, ls.size() + " learners", rows);
    }

    private JsonObject learnerList(JsonObject q, String key) {
        double min = q.get("Min").getAsDouble(), max = q.get("Max").getAsDouble();
        JsonArray rows = new JsonArray();
        for (JsonObject p : learners(q)) {
            double c = completion(p, q);
            if (c >= min && (c < max || max >= 100 && c <= max)) {
                JsonObject r = new JsonObject();
                r.add("ChildName", p.get("name"));
                r.addProperty("Completion", c);
                rows.add(r);
            }
        }
        JsonObject data = new JsonObject();
        data.add(key, rows);
        return reply(true, rows.size() + " learners", data);
    }

    private JsonObject competencies(JsonObject q) {
        JsonObject sub = subject(str(q, "SubjectId"));
        if (sub == null) return reply(false, "Subject not found", JsonNull.INSTANCE);
        List<JsonObject> ls = learners(q);
        JsonArray comps = new JsonArray(), tools = new JsonArray();
        for (JsonObject st : each(sub, "strands")) {
            for (JsonObject c : each(st, "competencies")) {
                List<Double> v = new ArrayList<>();
                for (JsonObject p : ls) {
                    double sum = 0;
                    int n = 0;
                    for (JsonObject s : each(c, "subs")) {
                        JsonElement e = p.getAsJsonObject("scores").get(str(s, "id"));
                        if (e != null) {
                            sum += e.getAsDouble();
                            n++;
                        }
                    }
                    if (n > 0) v.add(sum / n);
                }
                comps.add(bands(head(st, c), v, true));
            }
        }
        if (sub.has("languageTools")) {
            for (JsonElement t : sub.getAsJsonArray("languageTools")) {
                List<Double> v = new ArrayList<>();
                for (JsonObject p : ls) {
                    JsonElement e = p.getAsJsonObject("tools").get(t.getAsString());
                    if (e != null) v.add(e.getAsDouble());
                }
                JsonObject r = new JsonObject();
                r.add("LanguageTools", t);
                tools.add(bands(r, v, true));
            }
        }
        JsonObject data = new JsonObject();
        data.add("LearnerCompetencies", comps);
        data.add("LearnerCompetenciesLanguageTools", tools);
        return reply(true, ls.size() + " learners", data);
    }

    private JsonObject subCompetencies(JsonObject q) {
        JsonObject sub = subject(str(q, "SubjectId"));
        if (sub == null) return reply(false, "Subject not found", new JsonArray());
        List<JsonObject> ls = learners(q);
        JsonArray rows = new JsonArray();
        for (JsonObject st : each(sub, "strands")) {
            if (!str(st, "id").equals(str(q, "StrandId"))) continue;
            for (JsonObject c : each(st, "competencies")) {
                if (!str(c, "id").equals(str(q, "CompetencyId"))) continue;
                for (JsonObject s : each(c, "subs")) {
                    List<Double> v = new ArrayList<>();
                    for (JsonObject p : ls) {
                        JsonElement e = p.getAsJsonObject("scores").get(str(s, "id"));
                        if (e != null) v.add(e.getAsDouble());
                    }
                    JsonObject r = head(st, c);
                    r.add("SubCompetency", s.get("name"));
                    r.add("SubCompetencyId", s.get("id"));
                    rows.add(bands(r, v, false));
                }
            }
        }
        return reply(true, rows.size() + " sub-competencies", rows);
    }

    private JsonObject forgot(JsonObject q) {
        for (JsonObject t : each(d, "tutors")) {
            if (str(t, "userId").equalsIgnoreCase(str(q, "user_email"))) return reply(true, "Passcode mail sent", "success");
        }
        return reply(false, "User id not found", "NOT FOUND");
    }

    private JsonObject lessonPlan(JsonObject q) {
        JsonArray rows = new JsonArray();
        for (JsonObject lp : each(d, "lessonPlans")) {
            if (str(lp, "schoolId").equals(str(q, "schoolId")) && str(lp, "gradeId").equals(str(q, "GradeId"))
                    && str(lp, "subjectId").equals(str(q, "SubjectId"))) {
                for (JsonObject t : each(lp, "topics")) {
                    JsonObject r = new JsonObject();
                    r.add("TopicId", t.get("id"));
                    r.add("TopicName", t.get("name"));
                    rows.add(r);
                }
            }
        }
        return reply(true, rows.size() + " topics", rows);
    }

    private JsonObject vaultTree(JsonObject q) {
        for (JsonObject lp : each(d, "lessonPlans")) {
            for (JsonObject t : each(lp, "topics")) {
                if (!str(t, "id").equals(str(q, "TopicId"))) continue;
                JsonArray rows = new JsonArray();
                for (JsonObject st : each(t, "subTopics")) {
                    JsonArray links = new JsonArray();
                    for (JsonObject it : each(st, "items")) {
                        JsonObject v = new JsonObject();
                        v.add("ID", it.get("id"));
                        v.add("LearningVaultId", it.get("type"));
                        v.addProperty("Order", links.size() + 1);
                        v.add("SubTopicId", st.get("id"));
                        v.add("TopicId", t.get("id"));
                        v.add("SubjectId", lp.get("subjectId"));
                        v.add("GradeId", lp.get("gradeId"));
                        v.add("VideoName", it.get("name"));
                        v.addProperty("VideoURL", baseUrl() + "files/" + str(it, "file"));
                        links.add(v);
                    }
                    JsonObject r = new JsonObject();
                    r.add("Id", st.get("id"));
                    r.add("SubTopicName", st.get("name"));
                    r.add("VideoLinks", links);
                    rows.add(r);
                }
                return reply(true, rows.size() + " sub-topics", rows);
            }
        }
        return reply(false, "Topic not found", new JsonArray());
    }

    private JsonObject terms(JsonObject q) {
        if (tutor(str(q, "TutorId")) == null) return reply(false, "Tutor not found", JsonNull.INSTANCE);
        return reply(true, "Terms and conditions", d.get("terms").getAsString());
    }

    private JsonObject acceptTerms(JsonObject q) {
        JsonObject t = tutor(str(q, "TutorId"));
        if (t == null) return reply(false, "Tutor not found", JsonNull.INSTANCE);
        t.addProperty("termsAccepted", true);
        return reply(true, "Terms accepted", "success");
    }

    // A passcode that can't be changed is told by data "NOT FOUND" on a successful reply, as the app reads it.
    private JsonObject changePasscode(JsonObject q) {
        JsonObject t = tutor(str(q, "tutorId"));
        if (t == null || !str(t, "passcode").equals(str(q, "oldPassward"))) return reply(true, "Tutor or old passcode not found", "NOT FOUND");
        t.addProperty("passcode", str(q, "newPassword"));
        return reply(true, "Passcode changed", "success");
    }

    private List<JsonObject> learners(JsonObject q) {
        String sec = str(q, "SectionId"), subj = str(q, "SubjectId");
        JsonObject s = d.getAsJsonObject("sections").getAsJsonObject(sec);
        List<JsonObject> l = new ArrayList<>();
        if (s == null || !str(s, "gradeId").equals(str(q, "GradeId"))) return l;
        for (JsonObject p : each(d, "learners")) {
            if (str(p, "sectionId").equals(sec) && p.getAsJsonObject("completion").has(subj)) l.add(p);
        }
        return l;
    }

    private static double completion(JsonObject p, JsonObject q) {
        return p.getAsJsonObject("completion").get(str(q, "SubjectId")).getAsDouble();
    }

    private static JsonObject head(JsonObject st, JsonObject c) {
        JsonObject r = new JsonObject();
        r.add("Strand", st.get("name"));
        r.add("StrandId", st.get("id"));
        r.add("Competency", c.get("name"));
        r.add("CompetencyId", c.get("id"));
        return r;
    }

    // Counts values per band 0-10, 10-25, 25-50, 50-75, 75-100 with percentages; intPercent1025 where the app's class holds an Int.
    private static JsonObject bands(JsonObject r, List<Double> v, boolean intPercent1025) {
        int[] c = new int[5];
        for (double x : v) c[band(x, 10, 25, 50, 75)]++;
        for (int i = 0; i < 5; i++) r.addProperty("Student" + BANDS[i], c[i]);
        for (int i = 0; i < 5; i++) {
            double p = pct(c[i], v.size());
            r.addProperty("Percent" + BANDS[i], i == 1 && intPercent1025 ? (Number) Math.round(p) : p);
        }
        return r;
    }

    private static int band(double v, int... edges) {
        int i = 0;
        while (i < edges.length && v >= edges[i]) i++;
        return i;
    }

    private static double pct(int c, int n) {
        return n == 0 ? 0 : Math.round(c * 10000.0 / n) / 100.0;
    }

    private JsonObject tutor(String id) {
        for (JsonObject t : each(d, "tutors")) if (str(t, "id").equals(id)) return t;
        return null;
    }

    private JsonObject subject(String id) {
        for (JsonObject s : each(d, "subjects")) if (str(s, "id").equals(id)) return s;
        return null;
    }

    private static List<JsonObject> each(JsonObject o, String key) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonElement e : o.getAsJsonArray(key)) l.add(e.getAsJsonObject());
        return l;
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonObject reply(boolean status, String message, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("status", status);
        r.addProperty("message", message);
        if (data instanceof String) r.addProperty("data", (String) data);
        else r.add("data", (JsonElement) data);
        return r;
    }

    private static byte[] pdf(String text) {
        String s = "BT /F1 16 Tf 20 100 Td (" + text + ") Tj ET";
        String[] objs = {"<< /Type /Catalog /Pages 2 0 R >>", "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 400 200] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + s.length() + " >>\nstream\n" + s + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder b = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objs.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objs.length; i++) {
            xref.append(String.format("%010d 00000 n \n", b.length()));
            b.append(i + 1).append(" 0 obj\n").append(objs[i]).append("\nendobj\n");
        }
        int start = b.length();
        b.append(xref).append("trailer\n<< /Size ").append(objs.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return b.toString().getBytes(US_ASCII);
    }

    private static byte[] png() throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) img.setRGB(x, y, (x / 16 + y / 16) % 2 == 0 ? 0x2E7D32 : 0xF1F8E9);
        }
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        ImageIO.write(img, "png", o);
        return o.toByteArray();
    }

    private static byte[] wav(double hz, int seconds) {
        int rate = 8000, n = rate * seconds;
        ByteBuffer b = ByteBuffer.allocate(44 + 2 * n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(US_ASCII)).putInt(36 + 2 * n).put("WAVEfmt ".getBytes(US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2)
                .putShort((short) 16).put("data".getBytes(US_ASCII)).putInt(2 * n);
        for (int i = 0; i < n; i++) b.putShort((short) (8000 * Math.sin(2 * Math.PI * hz * i / rate)));
        return b.array();
    }
}
