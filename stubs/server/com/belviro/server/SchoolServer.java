/*
 * Stand-in for the school's backend: the kindergarten app's HTTP server, which cannot be had.
 * A small HTTP server on loopback (the JDK's com.sun.net.httpserver). Its data is held in memory
 * and seeded from seed.json beside this file. It answers every URL in
 * com.belviro.main.common.util.Macro (HOST + path) that the app calls, reads the parameters the app
 * sends and answers {"code":0,"target":...} with the keys it reads, or a non-zero code with "text".
 * Each answer is computed from the data and the request; posts add to the data, deletes remove.
 * VIP is a paid status: every student starts without it and nothing here grants it; every payment
 * stays unpaid.
 *
 * Tests: SchoolServer s = new SchoolServer(); int port = s.start(0); ... s.stop();
 */
package com.belviro.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import jdk.security.jarsigner.JarSigner;

public class SchoolServer {

    /** DES key of the recharge request (one_card_solution.Utils) and of the pay answer (JSInteractive.DES_KEY). */
    static final String PAY_REQUEST_KEY = "YOUR_KEY";
    static final String PAY_ANSWER_KEY = "YOUR_DES_KEY";

    private final JSONObject db;
    /** Stored files: id -> bytes (uploads, and the seed's placeholder pictures). */
    private final Map<Long, byte[]> fileData = new HashMap<>();
    /** Session cookie value -> account id, set by a login from a bound device or a checked SMS code. */
    private final Map<String, Long> sessions = new HashMap<>();
    private final Map<String, Long> lastIds = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;
    private int port;

    public SchoolServer() throws IOException {
        File seed = new File("stubs/server/seed.json");
        try (InputStream in = new FileInputStream(seed)) {
            db = new JSONObject(new String(Req.readAll(in), StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            throw new IOException("bad seed " + seed, e);
        }
        for (int i = 0; i < t("files").length(); i++) {
            JSONObject f = t("files").optJSONObject(i);
            fileData.put(f.optLong("file_id"), placeholder(f));
        }
    }

    /** Starts listening on loopback; port 0 takes a free port. Returns the real port. */
    public synchronized int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        http.setExecutor(executor);
        http.start();
        this.port = http.getAddress().getPort();
        return this.port;
    }

    public int getPort() {
        return port;
    }

    /** The address to give the app (the "school.server" setting). */
    public String getBaseUrl() {
        return "http://localhost:" + port;
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
            executor.shutdownNow();
        }
    }

    /** One table of the live data (for tests to check what the app changed). */
    public synchronized JSONArray table(String name) {
        return t(name);
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req(ex);
            if (r.path.startsWith("/files/") || r.path.startsWith("/download/")) {
                serveFile(ex, r);
                return;
            }
            if (r.path.startsWith("/web/") || r.path.startsWith("/share/")) {
                String html;
                synchronized (this) {
                    html = page(r);
                }
                send(ex, html == null ? 404 : 200, "text/html;charset=utf-8",
                        (html == null ? "not found" : html).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject answer;
            synchronized (this) {
                answer = route(r, ex);
            }
            if (answer == null) {
                send(ex, 404, "application/json;charset=utf-8",
                        fail(404, "no such api: " + r.path).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(ex, 200, "application/json;charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json;charset=utf-8",
                    fail(500, String.valueOf(e)).toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private JSONObject route(Req r, HttpExchange ex) throws Exception {
        switch (r.path) {
            case "/api/login": return login(r, ex);
            case "/api/student": return student(r);
            case "/api/school": return school(r);
            case "/api/account/classes": return accountClasses(r);
            case "/api/class": return classInfo(r);
            case "/api/account/students": return accountStudents(r);
            case "/api/class/students": return classStudents(r);
            case "/api/school/teachers": return schoolTeachers(r);
            case "/api/student/privileges": return studentRights(r);
            case "/api/school/privileges": return schoolRights(r);
            case "/api/openid": return openId(r);
            case "/api/modules": return modules(r);
            case "/api/reddot": return redDot(r);
            case "/api/groups": return groups(r);
            case "/api/version":
            case "/api/version/v1": return version(r);
            case "/api/vip/modules": return vipModules();
            case "/api/upload": return upload(r);
            case "/api/files": return uploadFiles(r);
            case "/api/parents/add": return parents(r, true);
            case "/api/parents/modify": return parents(r, false);
            case "/api/babyworks": return babyWorks(r);
            case "/api/homework": return homework(r);
            case "/api/mailbox": return mailbox(r);
            case "/api/timetables": return timetable(r);
            case "/api/recipes": return recipe(r);
            case "/api/parent_messages": return parentMessages(r);
            case "/api/ads": return ads(r);
            case "/api/feed": return feed(r);
            case "/api/reply": return reply(r);
            case "/api/business/delete": return deleteBusiness(r);
            case "/api/notices": return notices(r);
            case "/api/notices/publish": return publishNotice(r);
            case "/api/category/rights": return categoryRights(r);
            case "/api/pay": return pay(r);
            case "/api/pay/ccb": return ccbPay(r);
            case "/api/js/sign": return jsSign(r);
            case "/api/attendance/sign": return manualSign(r);
            case "/api/comments": return comments(r);
            case "/api/comments/publish": return publishComment(r);
            case "/api/cameras": return cameras(r);
            case "/api/class/usage": return classUsage(r);
            case "/api/class/usage/invite": return invite(r);
            case "/api/sms/code": return sendCode(r);
            case "/api/device/bind": return bindDevice(r, ex);
            case "/api/password/change": return changePassword(r);
            case "/api/password/reset": return resetPassword(r);
            case "/api/news": return schoolItems(r, "news", "news_id");
            case "/api/babyworks/list": return schoolItems(r, "babyworks", "works_id");
            case "/api/recipes/list": return schoolItems(r, "recipes", "cook_id");
            case "/api/parents": return guardianList(r);
            case "/api/mailbox/list": return mailList(r);
            case "/api/records": return addRecord(r);
            case "/api/timetables/list": return timetableList(r);
            case "/api/homework/list": return homeworkList(r);
            case "/api/feed/publish": return publishPost(r);
            default: return null;
        }
    }

    // ------------------------------------------------------------------ helpers

    static JSONObject ok(Object target) {
        JSONObject o = new JSONObject();
        put(o, "code", 0);
        put(o, "target", target == null ? JSONObject.NULL : target);
        return o;
    }

    static JSONObject fail(int code, String text) {
        JSONObject o = new JSONObject();
        put(o, "code", code);
        put(o, "text", text);
        // ConnectionHelper callers read "message" for the failure text
        put(o, "message", text);
        return o;
    }

    static JSONObject put(JSONObject o, String k, Object v) {
        try {
            o.put(k, v);
        } catch (org.json.JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }

    static JSONObject obj(Object... kv) {
        JSONObject o = new JSONObject();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            put(o, (String) kv[i], kv[i + 1] == null ? JSONObject.NULL : kv[i + 1]);
        }
        return o;
    }

    private JSONArray t(String name) {
        JSONArray a = db.optJSONArray(name);
        if (a == null) {
            a = new JSONArray();
            put(db, name, a);
        }
        return a;
    }

    private List<JSONObject> rows(String table) {
        List<JSONObject> list = new ArrayList<>();
        JSONArray a = t(table);
        for (int i = 0; i < a.length(); i++) {
            list.add(a.optJSONObject(i));
        }
        return list;
    }

    private List<JSONObject> where(String table, String key, long value) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject o : rows(table)) {
            if (o.optLong(key) == value) {
                list.add(o);
            }
        }
        return list;
    }

    private JSONObject find(String table, String key, long value) {
        List<JSONObject> l = where(table, key, value);
        return l.isEmpty() ? null : l.get(0);
    }

    private boolean remove(String table, JSONObject row) {
        JSONArray a = t(table);
        for (int i = 0; i < a.length(); i++) {
            if (a.opt(i) == row) {
                a.remove(i);
                return true;
            }
        }
        return false;
    }

    /** Next id of a table: above every id it has held (ids are not reused after a delete). */
    private long nextId(String table, String key) {
        long max = lastIds.containsKey(table) ? lastIds.get(table) : 1000;
        for (JSONObject o : rows(table)) {
            max = Math.max(max, o.optLong(key));
        }
        lastIds.put(table, max + 1);
        return max + 1;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    static String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest(s.getBytes(StandardCharsets.UTF_8))) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static List<Long> ids(JSONArray a) {
        List<Long> l = new ArrayList<>();
        if (a != null) {
            for (int i = 0; i < a.length(); i++) {
                l.add(a.optLong(i));
            }
        }
        return l;
    }

    private static List<Long> ids(String commaList) {
        List<Long> l = new ArrayList<>();
        for (String s : commaList.split(",")) {
            try {
                if (!s.trim().isEmpty()) {
                    l.add(Long.parseLong(s.trim()));
                }
            } catch (NumberFormatException ignored) {
                // not an id
            }
        }
        return l;
    }

    private static JSONArray arr(List<?> list) {
        JSONArray a = new JSONArray();
        for (Object o : list) {
            a.put(o);
        }
        return a;
    }

    private static String join(List<String> l) {
        return String.join(",", l);
    }

    /** Newest first by key; then a page: forward 1 = newer than tagid (tagid 0: the newest), 0 = older than tagid. */
    private static List<JSONObject> page(List<JSONObject> list, String key, long tagid, int forward, int size) {
        List<JSONObject> sorted = new ArrayList<>(list);
        sorted.sort((a, b) -> Long.compare(b.optLong(key), a.optLong(key)));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject o : sorted) {
            long id = o.optLong(key);
            if (tagid > 0 && (forward == 1 ? id <= tagid : id >= tagid)) {
                continue;
            }
            out.add(o);
        }
        // newer items: the ones closest to tagid
        if (forward == 1 && tagid > 0 && out.size() > size) {
            return out.subList(out.size() - size, out.size());
        }
        return out.size() > size ? out.subList(0, size) : out;
    }

    // ------------------------------------------------------------------ files and urls

    private String fileName(long id) {
        JSONObject f = find("files", "file_id", id);
        return f == null ? id + ".bin" : f.optString("name");
    }

    /** URL of a stored file; the app swaps "/b/" and "/s/" for big and small variants (both served). */
    private String fileUrl(Req r, long id) {
        if (id <= 0 || !fileData.containsKey(id)) {
            return "";
        }
        String name = fileName(id);
        int dot = name.lastIndexOf('.');
        return r.base + "/files/b/" + id + (dot < 0 ? "" : name.substring(dot));
    }

    private List<String> fileUrls(Req r, JSONArray idList) {
        List<String> l = new ArrayList<>();
        for (long id : ids(idList)) {
            String u = fileUrl(r, id);
            if (!u.isEmpty()) {
                l.add(u);
            }
        }
        return l;
    }

    /** Absolute URL of a path this server serves ("/web/..."); other URLs are kept. */
    private static String abs(Req r, String path) {
        return path == null || path.isEmpty() ? "" : path.startsWith("/") ? r.base + path : path;
    }

    private long storeFile(String name, byte[] data) {
        long id = nextId("files", "file_id");
        t("files").put(obj("file_id", id, "name", name == null || name.isEmpty() ? id + ".bin" : name,
                "size", data.length));
        fileData.put(id, data);
        return id;
    }

    private void serveFile(HttpExchange ex, Req r) throws IOException {
        byte[] data = null;
        String name = "";
        synchronized (this) {
            String[] parts = r.path.split("/");
            if (r.path.startsWith("/download/")) {
                for (JSONObject v : rows("versions")) {
                    if (r.path.equals("/download/" + v.optString("file"))) {
                        data = apk(v);
                        name = v.optString("file");
                    }
                }
            } else if (parts.length >= 4) {
                String last = parts[parts.length - 1];
                int dot = last.indexOf('.');
                try {
                    long id = Long.parseLong(dot < 0 ? last : last.substring(0, dot));
                    data = fileData.get(id);
                    name = fileName(id);
                } catch (NumberFormatException ignored) {
                    // not a file id
                }
            }
        }
        if (data == null) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, contentType(name), data);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".mp4")) return "video/mp4";
        if (n.endsWith(".mp3")) return "audio/mpeg";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** The seed's pictures are solid-colour placeholders; a "video" is placeholder bytes, not a playable clip. */
    private static byte[] placeholder(JSONObject f) {
        if (f.has("color")) {
            return solidPng(240, 180, Integer.parseInt(f.optString("color").substring(1), 16));
        }
        return ("placeholder " + f.optString("placeholder") + " " + f.optString("name"))
                .getBytes(StandardCharsets.UTF_8);
    }

    /** A PNG of one colour (0xRRGGBB). */
    static byte[] solidPng(int w, int h, int rgb) {
        byte[] raw = new byte[h * (1 + 3 * w)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0; // filter: none
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        try (DeflaterOutputStream d = new DeflaterOutputStream(z)) {
            d.write(raw);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2).put((byte) 0)
                .put((byte) 0).put((byte) 0);
        chunk(png, "IHDR", ihdr.array());
        chunk(png, "IDAT", z.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        byte[] head = ByteBuffer.allocate(4).putInt(data.length).array();
        out.write(head, 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    /**
     * The update package: a zip named like the version whose AndroidManifest.xml (plain text here)
     * names its package and version, signed as an APK is (JAR signing) with the stand-in's key.
     */
    private static byte[] apk(JSONObject v) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + v.optString("package_name") + "\" versionCode=\""
                    + v.optInt("version_num") + "\" versionName=\"" + v.optString("version_name") + "\" />\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return sign(out.toByteArray());
    }

    // ------------------------------------------------------------------ people

    private JSONObject account(long id) {
        return find("accounts", "account_id", id);
    }

    private JSONObject studentRow(long id) {
        return find("students", "student_id", id);
    }

    private JSONObject classRow(long id) {
        return find("classes", "class_id", id);
    }

    private String accountName(long id) {
        JSONObject a = account(id);
        return a == null ? "" : a.optString("name");
    }

    /** The account of the request's session cookie (set at login), or 0. */
    private long session(Req r) {
        if (r.cookie != null) {
            for (String c : r.cookie.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("SESSION") && sessions.containsKey(kv[1])) {
                    return sessions.get(kv[1]);
                }
            }
        }
        return 0;
    }

    /** Class ids an account works with: a manager has every class of the school. */
    private List<Long> classIdsOf(JSONObject acc) {
        List<Long> l = new ArrayList<>();
        if (acc.optInt("app_type") == 1) {
            for (JSONObject c : where("classes", "school_id", acc.optLong("school_id"))) {
                l.add(c.optLong("class_id"));
            }
        } else {
            JSONArray a = acc.optJSONArray("classes");
            for (int i = 0; a != null && i < a.length(); i++) {
                l.add(a.optJSONObject(i).optLong("class_id"));
            }
        }
        return l;
    }

    private boolean isMain(JSONObject acc, long classId) {
        if (acc == null) {
            return false;
        }
        if (acc.optInt("app_type") == 1) {
            return true;
        }
        JSONArray a = acc.optJSONArray("classes");
        for (int i = 0; a != null && i < a.length(); i++) {
            if (a.optJSONObject(i).optLong("class_id") == classId) {
                return a.optJSONObject(i).optBoolean("is_main");
            }
        }
        return false;
    }

    private List<Long> childrenOf(long accountId) {
        List<Long> l = new ArrayList<>();
        for (JSONObject g : where("guardians", "account_id", accountId)) {
            l.add(g.optLong("student_id"));
        }
        return l;
    }

    private JSONObject guardian(long accountId, long studentId) {
        for (JSONObject g : where("guardians", "student_id", studentId)) {
            if (accountId == 0 ? g.optBoolean("is_first") : g.optLong("account_id") == accountId) {
                return g;
            }
        }
        return null;
    }

    private long schoolOfStudent(JSONObject s) {
        JSONObject c = classRow(s.optLong("class_id"));
        return c == null ? 0 : c.optLong("school_id");
    }

    /** The login answer: the account as User. */
    private JSONObject userJson(Req r, JSONObject acc) {
        int type = acc.optInt("app_type");
        List<Long> targets = type == 3 ? childrenOf(acc.optLong("account_id")) : classIdsOf(acc);
        long def = 0;
        long schoolId = acc.optLong("school_id");
        String relation = "";
        if (type == 3) {
            def = targets.isEmpty() ? 0 : targets.get(0);
            JSONObject s = studentRow(def);
            if (s != null) {
                schoolId = schoolOfStudent(s);
            }
            JSONObject g = guardian(acc.optLong("account_id"), def);
            relation = g == null ? "" : g.optString("relation");
        } else {
            for (long c : targets) {
                if (isMain(acc, c) && def == 0) {
                    def = c;
                }
            }
            if (def == 0 && !targets.isEmpty()) {
                def = targets.get(0);
            }
        }
        String imId = "im" + acc.optLong("account_id");
        return obj("account_id", acc.optLong("account_id"),
                "account_no", acc.optString("account_no"),
                "name", acc.optString("name"),
                "account_type", type,
                "school_id", schoolId,
                "target_id", arr(targets),
                "default_target_id", def,
                "im_id", imId,
                "im_user_sign", md5(imId + ":" + acc.optString("account_no")),
                "picture_url", fileUrl(r, acc.optLong("picture_id")),
                "position", acc.optString("position"),
                "relation", relation,
                "staff_no", acc.optString("staff_no"));
    }

    private JSONObject studentJson(Req r, JSONObject s, long accountId) {
        long sid = s.optLong("student_id");
        JSONObject c = classRow(s.optLong("class_id"));
        JSONObject sc = c == null ? null : find("schools", "school_id", c.optLong("school_id"));
        JSONObject first = guardian(0, sid);
        JSONObject mine = accountId == 0 ? null : guardian(accountId, sid);
        if (mine == null) {
            mine = first;
        }
        JSONObject firstAcc = first == null ? null : account(first.optLong("account_id"));
        return obj("student_id", sid,
                "student_name", s.optString("student_name"),
                "sex", s.optInt("sex"),
                "birthday", s.optString("birthday"),
                "picture_id", s.optLong("picture_id"),
                "picture_url", fileUrl(r, s.optLong("picture_id")),
                "class_id", s.optLong("class_id"),
                "class_name", c == null ? "" : c.optString("class_name"),
                "school_id", sc == null ? 0 : sc.optLong("school_id"),
                "school_name", sc == null ? "" : sc.optString("school_name"),
                "first_account_id", firstAcc == null ? 0 : firstAcc.optLong("account_id"),
                "first_account_name", firstAcc == null ? "" : firstAcc.optString("name"),
                "first_account_no", firstAcc == null ? "" : firstAcc.optString("account_no"),
                "state", s.optInt("state"),
                "point_number", s.optInt("point_number"),
                "albumn_number", where("babyworks", "student_id", sid).size(),
                "absence_number", where("absences", "student_id", sid).size(),
                "relation_name", mine == null ? "" : mine.optString("relation"),
                "student_no", s.optString("student_no"));
    }

    private JSONObject classJson(JSONObject c, JSONObject acc) {
        long cid = c.optLong("class_id");
        int students = where("students", "class_id", cid).size();
        int teachers = 0;
        for (JSONObject a : rows("accounts")) {
            if (a.optInt("app_type") == 2 && classIdsOf(a).contains(cid)) {
                teachers++;
            }
        }
        Set<Long> away = new HashSet<>();
        String day = today();
        for (JSONObject a : where("absences", "class_id", cid)) {
            if (a.optString("begin_date").compareTo(day) <= 0 && a.optString("end_date").compareTo(day) >= 0) {
                away.add(a.optLong("student_id"));
            }
        }
        return obj("class_id", cid,
                "class_name", c.optString("class_name"),
                "grade_name", c.optString("grade_name"),
                "class_type", c.optString("class_type"),
                "school_id", c.optLong("school_id"),
                "class_state", c.optInt("class_state"),
                "student_number", students,
                "teacher_number", teachers,
                "absence_count", away.size(),
                "attend_school", students - away.size(),
                "isMain", isMain(acc, cid));
    }

    private JSONObject teacherJson(Req r, JSONObject a) {
        return obj("teacher_id", a.optLong("account_id"),
                "teacher_name", a.optString("name"),
                "picture_url", fileUrl(r, a.optLong("picture_id")),
                "position", a.optString("position"),
                "telephone", a.optString("account_no"),
                "cornet", a.optString("cornet"),
                "course", a.optString("course"),
                "im_id", "im" + a.optLong("account_id"));
    }

    // ------------------------------------------------------------------ login and basic info

    private JSONObject login(Req r, HttpExchange ex) {
        JSONObject acc = accountByNo(r.p("account_no"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        if (!acc.has("password") || !passwordMd5(acc).equalsIgnoreCase(r.p("password"))) {
            return fail(1, "密码错误");
        }
        int type = acc.optInt("app_type");
        int asked = (int) r.l("account_type");
        if (asked != 0 && asked != type) {
            return fail(4, "该账号没有此身份");
        }
        if (type == 2 && classIdsOf(acc).isEmpty()) {
            return fail(2, "班级信息不存在");
        }
        if (type == 3 && childrenOf(acc.optLong("account_id")).isEmpty()) {
            return fail(3, "学生信息不存在");
        }
        JSONObject user = userJson(r, acc);
        if (!bound(acc, r.p("device_code"))) {
            JSONObject o = fail(22, "该设备未绑定，请验证手机号");
            put(o, "target", user);
            return o;
        }
        openSession(ex, acc);
        return ok(user);
    }

    private JSONObject student(Req r) {
        JSONObject s = studentRow(r.l("student_id"));
        if (s == null) {
            return fail(3, "学生信息不存在");
        }
        return ok(studentJson(r, s, session(r)));
    }

    private JSONObject school(Req r) {
        JSONObject s = find("schools", "school_id", r.l("school_id"));
        if (s == null) {
            return fail(1, "学校不存在");
        }
        return ok(obj("school_id", s.optLong("school_id"), "school_name", s.optString("school_name")));
    }

    private JSONObject accountClasses(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        JSONArray a = new JSONArray();
        for (long cid : classIdsOf(acc)) {
            a.put(classJson(classRow(cid), acc));
        }
        return ok(a);
    }

    private JSONObject classInfo(Req r) {
        JSONObject c = classRow(r.l("class_id"));
        if (c == null) {
            return fail(2, "班级信息不存在");
        }
        return ok(classJson(c, account(session(r))));
    }

    private JSONObject accountStudents(Req r) {
        long aid = r.l("account_id");
        if (account(aid) == null) {
            return fail(4, "账号不存在");
        }
        JSONArray a = new JSONArray();
        for (long sid : childrenOf(aid)) {
            a.put(studentJson(r, studentRow(sid), aid));
        }
        return ok(a);
    }

    private JSONObject classStudents(Req r) {
        long cid = r.l("class_id");
        if (classRow(cid) == null) {
            return fail(2, "班级信息不存在");
        }
        JSONArray a = new JSONArray();
        for (JSONObject s : where("students", "class_id", cid)) {
            a.put(studentJson(r, s, 0));
        }
        return ok(a);
    }

    private JSONObject schoolTeachers(Req r) {
        long school = r.l("school_id");
        JSONArray a = new JSONArray();
        for (JSONObject acc : rows("accounts")) {
            int type = acc.optInt("app_type");
            if ((type == 1 || type == 2) && acc.optLong("school_id") == school) {
                a.put(teacherJson(r, acc));
            }
        }
        return ok(a);
    }

    /** A student's rights. VIP only with an expiry date not passed; no seed or request sets one. */
    private JSONObject studentRights(Req r) {
        JSONObject s = studentRow(r.l("student_id"));
        if (s == null) {
            return fail(3, "学生信息不存在");
        }
        JSONObject acc = account(r.l("account_id"));
        JSONObject sc = find("schools", "school_id", schoolOfStudent(s));
        String expire = s.optString("vip_expire_date");
        boolean vip = !expire.isEmpty() && expire.compareTo(today()) >= 0;
        boolean schoolVideo = sc != null && "1".equals(sc.optJSONObject("rights").optString("online_video"));
        return ok(obj("is_vip", vip,
                "vip_expire_date", expire,
                "is_term_pay", sc != null && sc.optBoolean("is_term_pay"),
                "pay_mode", sc == null ? 0 : sc.optInt("pay_mode"),
                "online_video", schoolVideo,
                "include_video", schoolVideo && s.optBoolean("include_video"),
                "allow_class_space", acc != null && acc.optBoolean("allow_class_space"),
                "allow_school_space", acc != null && acc.optBoolean("allow_school_space")));
    }

    /** A school's rights for an account: the school's switches plus what the account may publish. */
    private JSONObject schoolRights(Req r) throws Exception {
        JSONObject sc = find("schools", "school_id", r.l("school_id"));
        if (sc == null) {
            return fail(1, "学校不存在");
        }
        JSONObject acc = account(r.l("account_id"));
        JSONObject o = new JSONObject(sc.optJSONObject("rights").toString());
        put(o, "allow_class_space", acc != null && acc.optBoolean("allow_class_space"));
        put(o, "allow_school_space", acc != null && acc.optBoolean("allow_school_space"));
        return ok(o);
    }

    private JSONObject openId(Req r) {
        long id = r.l("relationId");
        JSONObject row = r.l("relationType") == 1 ? studentRow(id) : account(id);
        if (row == null) {
            return fail(1, "对象不存在");
        }
        return ok(obj("openId", String.valueOf(row.optLong("open_id"))));
    }

    // ------------------------------------------------------------------ modules, red dots, groups

    private JSONObject modules(Req r) {
        int role = (int) r.l("app_type");
        if (role == 0) {
            return fail(1, "缺少身份");
        }
        return ok(moduleList(r, t("modules"), role));
    }

    private JSONArray moduleList(Req r, JSONArray list, int role) {
        JSONArray out = new JSONArray();
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject m = list.optJSONObject(i);
            JSONArray roles = m.optJSONArray("roles");
            if (roles != null && !ids(roles).contains((long) role)) {
                continue;
            }
            out.put(obj("identify", m.optString("identify"),
                    "name", m.optString("name"),
                    "desc", m.optString("desc"),
                    "icon", abs(r, m.optString("icon")),
                    "type", m.optString("type", "native"),
                    "webUrl", abs(r, m.optString("web_url")),
                    "vip", m.optBoolean("vip", false),
                    "visiable", m.optBoolean("visible", true),
                    "modules", moduleList(r, m.optJSONArray("children"), role)));
        }
        return out;
    }

    /**
     * Red dots: for each asked key, the id of the newest item for the caller's class, school or
     * student (0 = none); the app compares it with the last id it has seen.
     */
    private JSONObject redDot(Req r) {
        long classId = r.l("class_id");
        long schoolId = r.l("school_id");
        long studentId = r.l("student_id");
        JSONObject out = new JSONObject();
        for (String key : r.p("keys").split(",")) {
            key = key.trim();
            if (key.isEmpty()) {
                continue;
            }
            put(out, key, latestId(key, classId, schoolId, studentId));
        }
        return ok(out);
    }

    private long latestId(String key, long classId, long schoolId, long studentId) {
        switch (key) {
            case "CLASS_PLAN": return max(where("timetables", "class_id", classId), "course_id", null, 0);
            case "CLASS_HOMEWORK": return max(where("homework", "class_id", classId), "homework_id", null, 0);
            case "CLASS_SPACE": return max(where("posts", "reference_id", classId), "message_id", "type", 8);
            case "CLASS_ABSENCE": return max(where("absences", "class_id", classId), "absence_id", null, 0);
            case "STUDENT_SCORE": return max(where("scores", "student_id", studentId), "score_id", null, 0);
            case "TEACHER_SCORE": return max(where("scores", "class_id", classId), "score_id", null, 0);
            case "BABY_POINT": return max(where("comments", "student_id", studentId), "comment_id", null, 0);
            case "SCHOOL_NEWS": return max(where("news", "school_id", schoolId), "news_id", null, 0);
            case "SCHOOL_WORKS": return max(where("babyworks", "school_id", schoolId), "works_id", null, 0);
            case "SCHOOL_COOK": return max(where("recipes", "school_id", schoolId), "cook_id", null, 0);
            default: return 0;
        }
    }

    private static long max(List<JSONObject> list, String key, String filterKey, long filterValue) {
        long m = 0;
        for (JSONObject o : list) {
            if (filterKey == null || o.optLong(filterKey) == filterValue) {
                m = Math.max(m, o.optLong(key));
            }
        }
        return m;
    }

    /** Teacher (type 1) or student (type 2) groups of a school, as a tree. */
    private JSONObject groups(Req r) {
        long school = r.l("schoolId");
        int type = (int) r.l("type");
        return ok(groupTree(school, type, 0));
    }

    private JSONArray groupTree(long school, int type, long parent) {
        JSONArray out = new JSONArray();
        for (JSONObject g : where("groups", "school_id", school)) {
            if (g.optInt("type") != type || g.optLong("parent_id") != parent) {
                continue;
            }
            out.put(obj("teamId", g.optLong("team_id"),
                    "teamName", g.optString("team_name"),
                    "children", groupTree(school, type, g.optLong("team_id"))));
        }
        return out;
    }

    // ------------------------------------------------------------------ version, vip

    private JSONObject version(Req r) {
        JSONObject latest = null;
        for (JSONObject v : rows("versions")) {
            if (latest == null || v.optInt("version_num") > latest.optInt("version_num")) {
                latest = v;
            }
        }
        if (latest == null) {
            return fail(1, "没有版本信息");
        }
        JSONArray downloads = new JSONArray();
        downloads.put(obj("downloadurl", r.base + "/download/" + latest.optString("file")));
        return ok(obj("version_num", latest.optInt("version_num"),
                "version_name", latest.optString("version_name"),
                "package_name", latest.optString("package_name"),
                "publish_time", latest.optString("publish_time"),
                "must_update", latest.optBoolean("must_update"),
                "release_note", latest.optString("release_note"),
                "download_list", downloads));
    }

    private JSONObject vipModules() {
        JSONArray a = new JSONArray();
        for (JSONObject m : rows("vip_modules")) {
            a.put(obj("introduce", m.optString("introduce"), "icon", m.optString("icon"),
                    "identify", m.optString("identify"), "name", m.optString("name")));
        }
        return ok(a);
    }

    // ------------------------------------------------------------------ uploads

    private JSONObject upload(Req r) {
        Req.Part part = null;
        for (Req.Part p : r.files) {
            if ("file".equals(p.name)) {
                part = p;
            }
        }
        if (part == null || part.data.length == 0) {
            return fail(1, "没有文件");
        }
        long id = storeFile(part.filename, part.data);
        return ok(obj("picture_id", id, "picture_url", fileUrl(r, id)));
    }

    private JSONObject uploadFiles(Req r) {
        JSONArray a = new JSONArray();
        for (Req.Part p : r.files) {
            long id = storeFile(p.filename, p.data);
            a.put(obj("fileId", id));
        }
        return a.length() == 0 ? fail(1, "没有文件") : ok(a);
    }

    private List<Long> storeParts(Req r, String prefix) {
        List<Long> l = new ArrayList<>();
        for (Req.Part p : r.files) {
            if (p.name != null && p.name.startsWith(prefix) && p.data.length > 0) {
                l.add(storeFile(p.filename, p.data));
            }
        }
        return l;
    }

    // ------------------------------------------------------------------ guardians

    /** Add or change a guardian of a student: "parents" holds {"parents":[{...}]}. */
    private JSONObject parents(Req r, boolean add) {
        long sid = r.l("student_id");
        if (add && studentRow(sid) == null) {
            return fail(3, "学生信息不存在");
        }
        JSONArray list;
        try {
            list = new JSONObject(r.p("parents")).getJSONArray("parents");
        } catch (Exception e) {
            return fail(1, "参数错误");
        }
        JSONArray done = new JSONArray();
        for (int i = 0; i < list.length(); i++) {
            JSONObject p = list.optJSONObject(i);
            String name = p.optString("account_name");
            String phone = p.optString("account_no");
            if (name.isEmpty() || p.optString("relation").isEmpty() || phone.length() != 11) {
                return fail(1, "姓名、关系或电话有误");
            }
            JSONObject acc;
            if (add) {
                acc = null;
                for (JSONObject a : rows("accounts")) {
                    if (a.optString("account_no").equals(phone)) {
                        acc = a;
                    }
                }
                if (acc != null && acc.optInt("app_type") != 3) {
                    return fail(1, "该手机号已被其他账号使用");
                }
                if (acc == null) {
                    long aid = nextId("accounts", "account_id");
                    acc = obj("account_id", aid, "account_no", phone, "app_type", 3);
                    t("accounts").put(acc);
                }
                if (guardian(acc.optLong("account_id"), sid) != null) {
                    return fail(1, "该家长已存在");
                }
                t("guardians").put(obj("account_id", acc.optLong("account_id"), "student_id", sid,
                        "relation", "", "is_first", false, "parent_inout", 0));
            } else {
                acc = account(p.optLong("account_id"));
                // one's own account (a staff member has no student), or a guardian of the student
                boolean self = acc != null && acc.optLong("account_id") == r.l("first_account_id");
                if (acc == null || !self && guardian(acc.optLong("account_id"), sid) == null) {
                    return fail(1, "家长不存在");
                }
                put(acc, "account_no", phone);
            }
            put(acc, "name", name);
            if (p.optLong("picture_id") > 0) {
                put(acc, "picture_id", p.optLong("picture_id"));
            }
            JSONObject g = guardian(acc.optLong("account_id"), sid);
            if (g != null) {
                put(g, "relation", p.optString("relation"));
                put(g, "parent_inout", p.optInt("parent_inout"));
            }
            done.put(acc.optLong("account_id"));
        }
        return ok(done);
    }

    // ------------------------------------------------------------------ publishing

    private JSONObject babyWorks(Req r) {
        JSONObject s = studentRow(r.l("student_id"));
        if (s == null) {
            return fail(3, "学生信息不存在");
        }
        List<Long> pics = ids(r.p("img_ids"));
        if (pics.isEmpty() || !fileData.keySet().containsAll(pics)) {
            return fail(1, "请上传图片");
        }
        long id = nextId("babyworks", "works_id");
        t("babyworks").put(obj("works_id", id, "school_id", r.l("school_id"),
                "account_id", r.l("account_id"), "student_id", s.optLong("student_id"),
                "description", r.p("description"), "pictures", arr(pics), "publish_time", now()));
        return ok(id);
    }

    private JSONObject homework(Req r) {
        if (classRow(r.l("class_id")) == null) {
            return fail(2, "班级信息不存在");
        }
        if (r.p("title").trim().isEmpty()) {
            return fail(1, "标题不能为空");
        }
        long id = nextId("homework", "homework_id");
        t("homework").put(obj("homework_id", id, "class_id", r.l("class_id"), "teacher_id", r.l("teacher_id"),
                "title", r.p("title"), "content", r.p("content"), "pictures", arr(storeParts(r, "images")),
                "publish_time", now()));
        return ok(id);
    }

    private JSONObject mailbox(Req r) {
        if (r.p("content").trim().isEmpty()) {
            return fail(1, "内容不能为空");
        }
        long id = nextId("mails", "mail_id");
        t("mails").put(obj("mail_id", id, "school_id", r.l("school_id"), "parent_id", r.l("parent_id"),
                "student_id", r.l("student_id"), "content", r.p("content"), "publish_time", now()));
        return ok(id);
    }

    private JSONObject timetable(Req r) {
        if (classRow(r.l("class_id")) == null) {
            return fail(2, "班级信息不存在");
        }
        String err = checkDates(r);
        if (err != null) {
            return fail(1, err);
        }
        if (!fileData.containsKey(r.l("pic_id"))) {
            return fail(1, "图片不存在");
        }
        JSONArray items = courses(r);
        if (items == null) {
            return fail(1, "课程格式错误");
        }
        long id = nextId("timetables", "course_id");
        t("timetables").put(obj("course_id", id, "class_id", r.l("class_id"), "account_id", r.l("account_id"),
                "begin_date", r.p("begin_date"), "end_date", r.p("end_date"), "pic_id", r.l("pic_id"),
                "items", items, "publish_time", now()));
        return ok(id);
    }

    private JSONObject recipe(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        String err = checkDates(r);
        if (err != null) {
            return fail(1, err);
        }
        List<Long> pics = ids(r.p("pic_id"));
        if (pics.isEmpty() || !fileData.keySet().containsAll(pics)) {
            return fail(1, "请上传图片");
        }
        long id = nextId("recipes", "cook_id");
        t("recipes").put(obj("cook_id", id, "school_id", acc.optLong("school_id"), "account_id", acc.optLong("account_id"),
                "title", r.p("begin_date") + "至" + r.p("end_date") + "食谱",
                "begin_date", r.p("begin_date"), "end_date", r.p("end_date"), "pictures", arr(pics),
                "content", r.p("content"), "publish_time", now()));
        return ok(id);
    }

    private static String checkDates(Req r) {
        String b = r.p("begin_date");
        String e = r.p("end_date");
        if (!b.matches("\\d{4}-\\d{2}-\\d{2}") || !e.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return "日期格式错误";
        }
        return b.compareTo(e) > 0 ? "结束日期不能早于开始日期" : null;
    }

    /** GET: the messages of a class (of one student when studentId is given); POST: a new one. */
    private JSONObject parentMessages(Req r) {
        if ("POST".equals(r.method)) {
            if (r.p("content").trim().isEmpty()) {
                return fail(1, "内容不能为空");
            }
            JSONObject s = studentRow(r.l("studentId"));
            if (s == null) {
                return fail(3, "学生信息不存在");
            }
            long id = nextId("parent_messages", "msg_id");
            t("parent_messages").put(obj("msg_id", id, "school_id", r.l("schoolId"),
                    "class_id", r.l("classId"),
                    "student_id", s.optLong("student_id"), "parent_id", r.l("parentId"),
                    "content", r.p("content"), "publish_time", now()));
            return ok(id);
        }
        long cid = r.l("classId");
        long sid = r.l("studentId");
        JSONArray a = new JSONArray();
        List<JSONObject> list = where("parent_messages", "class_id", cid);
        list.sort((x, y) -> Long.compare(y.optLong("msg_id"), x.optLong("msg_id")));
        for (JSONObject m : list) {
            if (sid > 0 && m.optLong("student_id") != sid) {
                continue;
            }
            JSONObject s = studentRow(m.optLong("student_id"));
            a.put(obj("msgId", m.optLong("msg_id"), "studentName", s == null ? "" : s.optString("student_name"),
                    "parentName", accountName(m.optLong("parent_id")),
                    "content", m.optString("content"), "createTime", m.optString("publish_time")));
        }
        return ok(a);
    }

    // ------------------------------------------------------------------ school space

    private JSONObject ads(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject ad : where("ads", "school_id", r.l("school_id"))) {
            a.put(obj("pic", fileUrl(r, ad.optLong("pic")), "title", ad.optString("title"),
                    "link", abs(r, ad.optString("link"))));
        }
        return ok(a);
    }

    /** Posts of one type (7: a school's) and reference, paged by tagid and forward. */
    private JSONObject feed(Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject p : where("posts", "reference_id", r.l("reference_id"))) {
            if (p.optLong("type") == r.l("type")) {
                list.add(p);
            }
        }
        long me = session(r);
        JSONArray a = new JSONArray();
        for (JSONObject p : page(list, "message_id", r.l("tagid"), (int) r.l("forward"), (int) r.l("page_size"))) {
            a.put(postJson(r, p, me));
        }
        return ok(a);
    }

    private JSONObject postJson(Req r, JSONObject p, long me) {
        long id = p.optLong("message_id");
        List<String> likeNames = new ArrayList<>();
        JSONArray replys = new JSONArray();
        long myLike = 0;
        List<JSONObject> rs = where("replies", "business_id", id);
        rs.sort((x, y) -> Long.compare(x.optLong("reply_id"), y.optLong("reply_id")));
        for (JSONObject rep : rs) {
            if (rep.optInt("business_type") != 10014) {
                continue;
            }
            if (rep.optInt("reply_type") == 1) {
                likeNames.add(accountName(rep.optLong("sender_id")));
                if (rep.optLong("sender_id") == me) {
                    myLike = rep.optLong("reply_id");
                }
            } else {
                replys.put(obj("reply_id", rep.optLong("reply_id"), "business_id", id,
                        "content", rep.optString("content"),
                        "sender_id", rep.optLong("sender_id"), "sender_name", accountName(rep.optLong("sender_id")),
                        "receiver_id", rep.optLong("receiver_id"), "receiver_name", accountName(rep.optLong("receiver_id")),
                        "reply_time", rep.optString("reply_time")));
            }
        }
        JSONObject pub = account(p.optLong("publisher_id"));
        String video = p.optLong("video") > 0 ? fileUrl(r, p.optLong("video")) : "";
        return obj("message_id", id,
                "title", p.optString("title"),
                "content", join(fileUrls(r, p.optJSONArray("pictures"))),
                "videoUrls", video,
                "publisher_id", p.optLong("publisher_id"),
                "publisher_name", pub == null ? "" : pub.optString("name"),
                "head_url", pub == null ? "" : fileUrl(r, pub.optLong("picture_id")),
                "publish_time", p.optString("publish_time"),
                "num_of_like", likeNames.size(),
                "name_of_like", join(likeNames),
                "islike", myLike > 0,
                "goodId", myLike,
                "iscollete", collected(id, me),
                "num_of_reply", replys.length(),
                "mReplys", replys);
    }

    /** A like (reply_type 1) or a comment (2) on a business; answers the new record's id. */
    private JSONObject reply(Req r) {
        int btype = (int) r.l("business_type");
        long bid = r.l("business_id");
        int rtype = (int) r.l("reply_type");
        long sender = r.l("sender_id");
        if (btype == 10014 && find("posts", "message_id", bid) == null) {
            return fail(1, "内容已删除");
        }
        if (account(sender) == null) {
            return fail(4, "账号不存在");
        }
        if (rtype == 1) {
            for (JSONObject rep : where("replies", "business_id", bid)) {
                if (rep.optInt("reply_type") == 1 && rep.optLong("sender_id") == sender) {
                    return fail(1, "已经点过赞");
                }
            }
        } else if (r.p("content").trim().isEmpty()) {
            return fail(1, "内容不能为空");
        }
        long id = nextId("replies", "reply_id");
        t("replies").put(obj("reply_id", id, "business_type", btype, "business_id", bid, "reply_type", rtype,
                "sender_id", sender, "receiver_id", r.l("receiver_id"), "content", r.p("content"),
                "reply_time", now()));
        return ok(id);
    }

    /** The business types the app deletes: a notice, a post, a like or comment, news, a work, a timetable, homework. */
    private static final Object[][] BUSINESS = {
            {10001, "notices", "business_id", "account_id"},
            {10014, "posts", "message_id", "publisher_id"},
            {10023, "replies", "reply_id", "sender_id"},
            {10017, "news", "news_id", "account_id"},
            {10006, "babyworks", "works_id", "account_id"},
            {10002, "timetables", "course_id", "account_id"},
            {10004, "homework", "homework_id", "teacher_id"},
    };

    /** Deletes a business record (and, for a post, its likes and comments). */
    private JSONObject deleteBusiness(Req r) {
        int type = (int) r.l("business_type");
        long id = r.l("business_id");
        for (Object[] b : BUSINESS) {
            if ((int) b[0] != type) {
                continue;
            }
            JSONObject row = find((String) b[1], (String) b[2], id);
            if (row == null) {
                return fail(1, "记录不存在");
            }
            long me = session(r);
            JSONObject acc = account(me);
            if (acc != null && acc.optInt("app_type") != 1 && row.optLong((String) b[3]) != me) {
                return fail(1, "没有删除权限");
            }
            remove((String) b[1], row);
            if ("posts".equals(b[1])) {
                for (JSONObject rep : where("replies", "business_id", id)) {
                    remove("replies", rep);
                }
            }
            return ok(id);
        }
        return fail(1, "不支持的业务类型");
    }

    // ------------------------------------------------------------------ notices

    /** Notices for a school and role: a manager sees all; a teacher what she sent or what reaches her; a parent what reaches the child. */
    private JSONObject notices(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject n : where("notices", "school_id", r.l("school_id"))) {
            if (reaches(n, acc, (int) r.l("app_type"), r.l("student_id"))) {
                list.add(n);
            }
        }
        JSONArray a = new JSONArray();
        for (JSONObject n : page(list, "business_id", r.l("tagid"), (int) r.l("forward"), (int) r.l("page_size"))) {
            a.put(noticeJson(r, n));
        }
        return ok(a);
    }

    private boolean reaches(JSONObject n, JSONObject acc, int role, long studentId) {
        int type = n.optInt("type");
        List<Long> to = ids(n.optJSONArray("relation_ids"));
        long me = acc.optLong("account_id");
        if (role == 1) {
            return true;
        }
        if (role == 2) {
            if (n.optLong("account_id") == me || type == 1) {
                return true;
            }
            if (type == 2) {
                return !Collections.disjoint(to, classIdsOf(acc));
            }
            if (type == 5) {
                return to.contains(me);
            }
            return type == 6 && inGroups(to, 1, me);
        }
        JSONObject s = studentRow(studentId);
        if (s == null || !childrenOf(me).contains(studentId)) {
            return false;
        }
        switch (type) {
            case 1: return true;
            case 2: return to.contains(s.optLong("class_id"));
            case 4: return to.contains(studentId);
            case 6: return inGroups(to, 2, studentId);
            default: return false;
        }
    }

    private boolean inGroups(List<Long> teams, int type, long member) {
        for (long team : teams) {
            JSONObject g = find("groups", "team_id", team);
            if (g != null && g.optInt("type") == type && ids(g.optJSONArray("members")).contains(member)) {
                return true;
            }
        }
        return false;
    }

    private JSONObject noticeJson(Req r, JSONObject n) {
        JSONArray pics = n.optJSONArray("pictures");
        return obj("business_id", n.optLong("business_id"),
                "title", n.optString("title"),
                "type", n.optInt("type"),
                "content", n.optString("content"),
                "account_id", n.optLong("account_id"),
                "account_name", accountName(n.optLong("account_id")),
                "picture_ids", join(idStrings(pics)),
                "picture_urls", arr(fileUrls(r, pics)),
                "publish_time", n.optString("publish_time"),
                "receivers", receivers(n));
    }

    private static List<String> idStrings(JSONArray a) {
        List<String> l = new ArrayList<>();
        for (long id : ids(a)) {
            l.add(String.valueOf(id));
        }
        return l;
    }

    /** Recipient names of a notice, from its type and ids. */
    private String receivers(JSONObject n) {
        int type = n.optInt("type");
        if (type == 1) {
            return "全园";
        }
        List<String> names = new ArrayList<>();
        for (long id : ids(n.optJSONArray("relation_ids"))) {
            JSONObject o;
            String key;
            switch (type) {
                case 2: o = classRow(id); key = "class_name"; break;
                case 4: o = studentRow(id); key = "student_name"; break;
                case 5: o = account(id); key = "name"; break;
                case 6: o = find("groups", "team_id", id); key = "team_name"; break;
                default: o = null; key = "";
            }
            if (o != null) {
                names.add(o.optString(key));
            }
        }
        return join(names);
    }

    private JSONObject publishNotice(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null || acc.optInt("app_type") == 3) {
            return fail(4, "没有发布权限");
        }
        int type = (int) r.l("type");
        List<Long> to = ids(r.p("relation_ids"));
        if (type < 1 || type > 6 || (type != 1 && to.isEmpty())) {
            return fail(2, "请选择通知对象");
        }
        if (type == 1 && acc.optInt("app_type") != 1) {
            return fail(2, "只有园长可以发全园通知");
        }
        if (r.p("title").trim().isEmpty()) {
            return fail(1, "标题不能为空");
        }
        List<Long> pics = ids(r.p("picture_ids"));
        if (!fileData.keySet().containsAll(pics)) {
            return fail(1, "图片不存在");
        }
        long id = nextId("notices", "business_id");
        t("notices").put(obj("business_id", id, "school_id", r.l("school_id"), "account_id", acc.optLong("account_id"),
                "type", type, "relation_ids", arr(type == 1 ? classIdsOf(acc) : to), "title", r.p("title"),
                "content", r.p("content"), "pictures", arr(pics), "publish_time", now()));
        return ok(id);
    }

    // ------------------------------------------------------------------ web modules and payments

    /** The categories under catId that a role may edit (none for other roles). */
    private JSONObject categoryRights(Req r) {
        for (JSONObject c : where("categories", "cat_id", r.l("catId"))) {
            JSONArray a = new JSONArray();
            if (ids(c.optJSONArray("app_types")).contains(r.l("type"))) {
                JSONArray items = c.optJSONArray("items");
                for (int i = 0; i < items.length(); i++) {
                    JSONObject it = items.optJSONObject(i);
                    a.put(obj("id", it.optLong("id"), "name", it.optString("name"), "parentId", it.optLong("parent_id")));
                }
            }
            return ok(a);
        }
        return fail(1, "分类不存在");
    }

    /** A signed bridge call for the web pages: sign = MD5(method + nonce + timestamp), timestamp in ms. */
    private JSONObject jsSign(Req r) {
        String method = r.p("method");
        String nonce = Long.toHexString(Double.doubleToLongBits(Math.random()));
        String timestamp = String.valueOf(System.currentTimeMillis());
        JSONObject param;
        try {
            param = r.has("param") ? new JSONObject(r.p("param")) : new JSONObject();
        } catch (Exception e) {
            return fail(1, "参数错误");
        }
        return ok(obj("method", method, "nonce", nonce, "timestamp", timestamp,
                "sign", md5(method + nonce + timestamp), "param", param));
    }

    /**
     * Recharge: "data" is DES(URL-encoded JSON) with the request key. The answer's target.data is
     * DES(URL-encoded {order_no, channel, ...}) with the answer key. The order is stored unpaid;
     * nothing here ever marks it paid. The card channel is refused (the balance cannot pay).
     */
    private JSONObject pay(Req r) throws Exception {
        JSONObject req;
        try {
            req = new JSONObject(URLDecoder.decode(desDecrypt(r.p("data"), PAY_REQUEST_KEY), "UTF-8"));
        } catch (Exception e) {
            return fail(56004, "签名验证失败");
        }
        String channel = req.optString("channel");
        JSONArray products = req.optJSONArray("products");
        long amount = 0;
        for (int i = 0; products != null && i < products.length(); i++) {
            amount += products.optJSONObject(i).optLong("product_num");
        }
        if (account(req.optLong("buyer_id")) == null) {
            return fail(56020, "人员不存在");
        }
        if (amount <= 0) {
            return fail(1, "金额错误");
        }
        if (channel.equals("cdcardzn") || channel.equals("cardzn")) {
            return fail(56022, "卡处理非正常状态，不能进行充值");
        }
        long orderId = nextId("orders", "order_id");
        String orderNo = "P" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId;
        JSONObject answer = obj("order_no", orderNo, "channel", channel);
        switch (channel) {
            case "wx":
                put(answer, "app_id", merchant(channel).optString("app_id"));
                put(answer, "partner_id", merchant(channel).optString("partner_id"));
                put(answer, "prepare_id", "wx" + md5(orderNo).substring(0, 20));
                put(answer, "package", "Sign=WXPay");
                put(answer, "nonce_str", md5(orderNo + "nonce").substring(0, 16));
                put(answer, "time_stamp", String.valueOf(System.currentTimeMillis() / 1000));
                put(answer, "sign", md5(orderNo + "sign"));
                break;
            case "alipay":
                put(answer, "order_info", "out_trade_no=\"" + orderNo + "\"&total_fee=\"" + amount / 100.0 + "\"&subject=\"充值\"");
                break;
            case "yeepay_wap":
                put(answer, "url", r.base + "/web/yeepay");
                put(answer, "data", md5(orderNo));
                put(answer, "merchantaccount", merchant(channel).optString("merchantaccount"));
                put(answer, "encryptkey", md5(orderNo + "key"));
                break;
            case "ywt_pay":
                put(answer, "requestUrl", r.base + "/web/ywtpay");
                put(answer, "jsonRequestData", obj("order_no", orderNo, "amount", amount).toString());
                break;
            default:
                return fail(1, "不支持的支付渠道");
        }
        t("orders").put(obj("order_id", orderId, "order_no", orderNo, "buyer_id", req.optLong("buyer_id"),
                "student_id", req.optLong("student_id"), "channel", channel, "amount", amount, "products", products,
                "paid", false, "create_time", now()));
        return ok(obj("data", desEncrypt(URLEncoder.encode(answer.toString(), "UTF-8"), PAY_ANSWER_KEY)));
    }

    /** CCB H5 pay: an unpaid order and the bank's parameters (top-level "data", a JSON string). */
    private JSONObject ccbPay(Req r) {
        long amountFen;
        try {
            amountFen = Math.round(Double.parseDouble(r.p("amount")) * 100);
        } catch (NumberFormatException e) {
            return fail(1, "金额错误");
        }
        if (amountFen <= 0 || r.p("openid").isEmpty()) {
            return fail(1, "参数错误");
        }
        long orderId = nextId("orders", "order_id");
        String orderNo = "C" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + orderId;
        t("orders").put(obj("order_id", orderId, "order_no", orderNo, "channel", "ccb",
                "bank", r.p("bankName"), "openid", r.p("openid"), "amount", amountFen, "body", r.p("body"),
                "paid", false, "create_time", now()));
        JSONObject bank = merchant("ccb");
        JSONObject data = obj("MERCHANTID", bank.optString("MERCHANTID"), "POSID", bank.optString("POSID"),
                "BRANCHID", bank.optString("BRANCHID"),
                "ORDERID", orderNo, "PAYMENT", String.format("%.2f", amountFen / 100.0), "CURCODE", "01",
                "TXCODE", "520100", "TYPE", 1, "PUB", md5(orderNo).substring(0, 30), "THIRDAPPINFO", "comccbpay");
        JSONObject o = ok(null);
        put(o, "data", data.toString());
        return o;
    }

    static String desEncrypt(String text, String key) throws Exception {
        return Base64.getEncoder().encodeToString(des(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    static String desDecrypt(String base64, String key) throws Exception {
        byte[] data = Base64.getMimeDecoder().decode(base64);
        return new String(des(Cipher.DECRYPT_MODE, key).doFinal(data), StandardCharsets.UTF_8);
    }

    private static Cipher des(int mode, String key) throws Exception {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        Cipher c = Cipher.getInstance("DES/ECB/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(k)));
        return c;
    }

    // ------------------------------------------------------------------ pages

    /** The web modules' pages, the ads' links and the shared posts. */
    private String page(Req r) {
        if (r.path.equals("/web/attendance")) {
            return attendancePage(r);
        }
        if (r.path.startsWith("/share/feed/")) {
            try {
                JSONObject p = find("posts", "message_id", Long.parseLong(r.path.substring(12)));
                if (p == null) {
                    return null;
                }
                JSONObject j = postJson(r, p, 0);
                StringBuilder imgs = new StringBuilder();
                for (String u : fileUrls(r, p.optJSONArray("pictures"))) {
                    imgs.append("<img src=\"").append(u).append("\" width=\"100%\"/>");
                }
                return html(j.optString("title"), "<p>" + esc(j.optString("publisher_name")) + " "
                        + esc(j.optString("publish_time")) + "</p>" + imgs, "");
            } catch (NumberFormatException e) {
                return null;
            }
        }
        String name = r.path.substring(5);
        for (JSONObject pg : rows("pages")) {
            if (pg.optString("path").equals(name)) {
                StringBuilder buttons = new StringBuilder();
                JSONArray actions = pg.optJSONArray("actions");
                for (int i = 0; actions != null && i < actions.length(); i++) {
                    String a = actions.optString(i);
                    buttons.append("<button onclick=\"bridge('").append(a).append("')\">").append(a).append("</button> ");
                }
                StringBuilder query = new StringBuilder();
                for (Map.Entry<String, String> e : r.params.entrySet()) {
                    query.append("<li>").append(esc(e.getKey())).append(" = ").append(esc(e.getValue())).append("</li>");
                }
                // a page may set its own pay parameters (the VIP page its price)
                String pay = pg.has("pay") ? "<script>PARAMS.pay=" + pg.optJSONObject("pay") + ";</script>" : "";
                // the card pay is paid with the open_id of the page's student (studentId)
                JSONObject payer = studentRow(r.l("studentId"));
                if (payer != null) {
                    pay += "<script>PARAMS.ccbpay.openid='" + payer.optLong("open_id") + "';</script>";
                }
                return html(pg.optString("title"), "<p>" + esc(pg.optString("body")) + "</p><ul>" + query + "</ul>"
                        + buttons, pg.has("actions") ? BRIDGE_JS + pay : "");
            }
        }
        return null;
    }

    /** Page script: fetch a signed call from /api/js/sign and hand it to the app's bridge (adwebkit). */
    private static final String BRIDGE_JS = "<script>"
            + "var PARAMS={pay:{productId:2,productNum:100,channel:'wx',serviceId:1},"
            + "ccbpay:{bankName:'CCB',openid:'',amount:'1.00'},close:{}};"
            + "function bridge(m){var x=new XMLHttpRequest();"
            + "x.open('GET','/api/js/sign?method='+m+'&param='+encodeURIComponent(JSON.stringify(PARAMS[m])));"
            + "x.onload=function(){var t=JSON.parse(x.responseText).target;"
            + "if(window.adwebkit)window.adwebkit.call(JSON.stringify(t));};x.send();}"
            + "function callback(s){document.getElementById('result').innerText=s;}"
            + "</script><p id=\"result\"></p>";

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h3>"
                + esc(title) + "</h3>" + body + script + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    // ---- class tab: manual sign-in, attendance page, student comments, cameras, usage report

    /** Today's marks of a class's students: in_ids are in (state 1), out_ids out (0); a later submit replaces them. */
    private JSONObject manualSign(Req r) {
        long classId = r.l("class_id");
        Map<Long, Integer> marks = new HashMap<>();
        for (long sid : ids(r.p("out_ids"))) {
            marks.put(sid, 0);
        }
        for (long sid : ids(r.p("in_ids"))) {
            marks.put(sid, 1);
        }
        if (marks.isEmpty()) {
            return fail(1, "没有签到的学生");
        }
        for (long sid : marks.keySet()) {
            JSONObject s = studentRow(sid);
            if (s == null || s.optLong("class_id") != classId) {
                return fail(3, "学生信息不存在");
            }
        }
        String day = today();
        for (Map.Entry<Long, Integer> m : marks.entrySet()) {
            JSONObject row = null;
            for (JSONObject a : where("attendance", "student_id", m.getKey())) {
                if (a.optString("date").equals(day)) {
                    row = a;
                }
            }
            if (row == null) {
                row = obj("student_id", m.getKey(), "class_id", classId, "date", day);
                t("attendance").put(row);
            }
            put(row, "state", m.getValue());
            put(row, "time", now().substring(11, 16));
            put(row, "account_id", r.l("account_id"));
        }
        return ok(marks.size());
    }

    /** The attendance page of a class, a student or a teacher (classId, studentId, teacherId): today's marks, or every day's with history=1, newest first. */
    private String attendancePage(Req r) {
        List<JSONObject> marks = new ArrayList<>();
        String[][] keys = {{"classId", "class_id"}, {"studentId", "student_id"}, {"teacherId", "teacher_id"}};
        for (String[] k : keys) {
            if (r.has(k[0])) {
                marks = where("attendance", k[1], r.l(k[0]));
            }
        }
        String day = today();
        marks.removeIf(m -> r.l("history") != 1 && !m.optString("date").equals(day));
        marks.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        StringBuilder body = new StringBuilder();
        String shown = null;
        for (JSONObject m : marks) {
            if (!m.optString("date").equals(shown)) {
                body.append(shown == null ? "" : "</ul>").append("<h4>").append(m.optString("date")).append("</h4><ul>");
                shown = m.optString("date");
            }
            JSONObject s = studentRow(m.optLong("student_id"));
            body.append("<li>").append(esc(s == null ? accountName(m.optLong("teacher_id")) : s.optString("student_name")))
                    .append(m.optInt("state") == 1 ? " 已到 " + m.optString("time") : " 未到").append("</li>");
        }
        body.append(shown == null ? "<p>暂无考勤记录</p>" : "</ul>");
        return html(r.has("classId") ? "班级考勤" : "考勤记录", body.toString(), "");
    }

    /** A student's comments, newest first, with their ratings as [{key 1..9, value 0..5 stars}]. */
    private JSONObject comments(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : page(where("comments", "student_id", r.l("student_id")), "comment_id", 0, 0, Integer.MAX_VALUE)) {
            a.put(obj("comment_id", c.optLong("comment_id"), "content", c.optString("content"),
                    "publish_time", c.optString("publish_time"), "account_name", accountName(c.optLong("account_id")),
                    "ratings", ratings(c.optString("ratings"))));
        }
        return ok(a);
    }

    private JSONObject publishComment(Req r) {
        JSONObject s = studentRow(r.l("student_id"));
        if (s == null) {
            return fail(3, "学生信息不存在");
        }
        if (r.p("content").trim().isEmpty()) {
            return fail(1, "内容不能为空");
        }
        if (ratings(r.p("ratings")) == null) {
            return fail(1, "评分错误");
        }
        long id = nextId("comments", "comment_id");
        t("comments").put(obj("comment_id", id, "class_id", s.optLong("class_id"), "student_id", s.optLong("student_id"),
                "account_id", r.l("account_id"), "content", r.p("content"), "ratings", r.p("ratings"), "publish_time", now()));
        return ok(id);
    }

    /** Ratings "key:value,..." (key 1..9, value 0..5) as [{key, value}], or null when one is out of range. */
    private static JSONArray ratings(String text) {
        JSONArray a = new JSONArray();
        for (String kv : text.split(",")) {
            String[] p = kv.trim().split(":");
            try {
                int k = Integer.parseInt(p[0]);
                int v = Integer.parseInt(p[1]);
                if (k < 1 || k > 9 || v < 0 || v > 5) {
                    return null;
                }
                a.put(obj("key", String.valueOf(k), "value", String.valueOf(v)));
            } catch (RuntimeException e) {
                if (!kv.trim().isEmpty()) {
                    return null;
                }
            }
        }
        return a;
    }

    /** A class's cameras; each plays its stream (a stored clip here). */
    private JSONObject cameras(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : where("cameras", "class_id", r.l("class_id"))) {
            a.put(obj("camera_id", c.optLong("camera_id"), "name", c.optString("name"),
                    "url", fileUrl(r, c.optLong("file_id"))));
        }
        return ok(a);
    }

    /** Each student of a class and whether the guardians use the app: -1 not, 1 invited, 0 in use. */
    private JSONObject classUsage(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject s : where("students", "class_id", r.l("class_id"))) {
            JSONObject u = find("usage", "student_id", s.optLong("student_id"));
            a.put(obj("student_id", s.optLong("student_id"), "student_name", s.optString("student_name"),
                    "picture_url", fileUrl(r, s.optLong("picture_id")), "state", u == null ? -1 : u.optInt("state")));
        }
        return ok(a);
    }

    private JSONObject invite(Req r) {
        long sid = r.l("student_id");
        if (studentRow(sid) == null) {
            return fail(3, "学生信息不存在");
        }
        JSONObject u = find("usage", "student_id", sid);
        if (u != null && u.optInt("state") == 0) {
            return fail(1, "家长已在使用");
        }
        if (u == null) {
            u = obj("student_id", sid);
            t("usage").put(u);
        }
        put(u, "state", 1);
        return ok(sid);
    }

    // ---- device binding, the SMS code and passwords (GetVerificationCodeActivity, FirstEditPswActivity,
    // ActivityForgetPwdActivity)

    /**
     * Stand-in for the SMS gateway: the code last sent to each account (account_no -> code) and not yet
     * used. The text message itself is written to this server's console (System.out).
     */
    private final Map<String, String> smsCodes = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** The code the SMS stand-in sent to the account's phone and that is not yet used, or null (tests read it). */
    public synchronized String smsCode(String accountNo) {
        return smsCodes.get(accountNo);
    }

    private JSONObject accountByNo(String accountNo) {
        for (JSONObject a : rows("accounts")) {
            if (a.optString("account_no").equals(accountNo)) {
                return a;
            }
        }
        return null;
    }

    /** The MD5 of the account's password: the seed holds plain passwords, a changed one is kept as the app sent it. */
    private static String passwordMd5(JSONObject acc) {
        return acc.optString("md5", md5(acc.optString("password")));
    }

    /** Whether the device code is one of those bound to the account ("devices"). */
    private static boolean bound(JSONObject acc, String deviceCode) {
        JSONArray devices = acc.optJSONArray("devices");
        for (int i = 0; devices != null && i < devices.length(); i++) {
            if (devices.optString(i).equals(deviceCode)) {
                return true;
            }
        }
        return false;
    }

    /** Sets the session cookie of the account (a login from a bound device, or a checked code). */
    private void openSession(HttpExchange ex, JSONObject acc) {
        String token = UUID.randomUUID().toString();
        sessions.put(token, acc.optLong("account_id"));
        ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + token + "; Path=/");
    }

    /** Sends a new random 6-digit code to the account's phone (account_no). */
    private JSONObject sendCode(Req r) {
        JSONObject acc = accountByNo(r.p("account_no"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(r.p("account_no"), code);
        System.out.println("[SMS stand-in] to " + r.p("account_no") + ": 您的验证码是 " + code);
        return ok(null);
    }

    /** Checks the account's code (used once); binds the device code to the account and opens its session. */
    private JSONObject bindDevice(Req r, HttpExchange ex) {
        JSONObject acc = accountByNo(r.p("account_no"));
        String code = smsCodes.get(r.p("account_no"));
        if (acc == null || code == null || !code.equals(r.p("code"))) {
            return fail(5, "验证码错误");
        }
        smsCodes.remove(r.p("account_no"));
        if (!bound(acc, r.p("device_code"))) {
            if (!acc.has("devices")) {
                put(acc, "devices", new JSONArray());
            }
            acc.optJSONArray("devices").put(r.p("device_code"));
        }
        openSession(ex, acc);
        return ok(null);
    }

    /** A new password (its MD5, as login sends it) given the current one; answers whether the device is bound. */
    private JSONObject changePassword(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null || !passwordMd5(acc).equalsIgnoreCase(r.p("password"))) {
            return fail(1, "密码错误");
        }
        put(acc, "md5", r.p("new_password").toLowerCase());
        return ok(obj("bound", bound(acc, r.p("device_code"))));
    }

    /** A new password for the account of the session that a checked code opened. */
    private JSONObject resetPassword(Req r) {
        JSONObject acc = account(session(r));
        if (acc == null) {
            return fail(5, "请先验证手机号");
        }
        put(acc, "md5", r.p("new_password").toLowerCase());
        return ok(null);
    }

    // ---- school news, student works and weekly recipes (the school tab's lists)

    /**
     * One page of a school's items, newest first (tagid, forward, page_size as the feed). Each as
     * the app's school item: business_id, title (a work's description), content (a work's student),
     * pic_urls (comma list), account_id/_name/_url, begin_date and end_date (recipes), publish_time.
     */
    private JSONObject schoolItems(Req r, String table, String idKey) {
        JSONArray a = new JSONArray();
        for (JSONObject o : page(where(table, "school_id", r.l("school_id")), idKey, r.l("tagid"),
                (int) r.l("forward"), (int) r.l("page_size"))) {
            JSONObject pub = account(o.optLong("account_id"));
            JSONObject s = studentRow(o.optLong("student_id"));
            a.put(obj("business_id", o.optLong(idKey),
                    "title", o.has("title") ? o.optString("title") : o.optString("description"),
                    "content", s == null ? o.optString("content") : s.optString("student_name"),
                    "pic_urls", join(fileUrls(r, o.optJSONArray("pictures"))),
                    "account_id", o.optLong("account_id"),
                    "account_name", pub == null ? "" : pub.optString("name"),
                    "account_url", pub == null ? "" : fileUrl(r, pub.optLong("picture_id")),
                    "begin_date", o.optString("begin_date"), "end_date", o.optString("end_date"),
                    "publish_time", o.optString("publish_time")));
        }
        return ok(a);
    }

    // ---- guardians list, the principal's mailbox list, growth records

    /** The guardians of a student as contacts (position = the relation). */
    private JSONObject guardianList(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject g : where("guardians", "student_id", r.l("student_id"))) {
            JSONObject acc = account(g.optLong("account_id"));
            if (acc != null) {
                a.put(put(teacherJson(r, acc), "position", g.optString("relation")));
            }
        }
        return ok(a);
    }

    /** The mails a manager reads (those of the school) or a parent wrote, newest first. */
    private JSONObject mailList(Req r) {
        JSONObject acc = account(r.l("account_id"));
        if (acc == null) {
            return fail(4, "账号不存在");
        }
        List<JSONObject> list = acc.optInt("app_type") == 1 ? where("mails", "school_id", acc.optLong("school_id"))
                : where("mails", "parent_id", acc.optLong("account_id"));
        list.sort((x, y) -> Long.compare(y.optLong("mail_id"), x.optLong("mail_id")));
        JSONArray a = new JSONArray();
        for (JSONObject m : list) {
            JSONObject parent = account(m.optLong("parent_id"));
            a.put(obj("mail_id", m.optLong("mail_id"), "publisher_id", m.optLong("parent_id"),
                    "account_name", parent == null ? "" : parent.optString("name"),
                    "picture_url", parent == null ? "" : fileUrl(r, parent.optLong("picture_id")),
                    "publish_time", m.optString("publish_time"), "content", m.optString("content"),
                    "num_of_reply", 0));
        }
        return ok(a);
    }

    /** A growth record under one of the categories: cat_id, content, class_id, account_id. */
    private JSONObject addRecord(Req r) {
        if (r.p("content").trim().isEmpty()) {
            return fail(1, "内容不能为空");
        }
        boolean known = false;
        for (JSONObject c : rows("categories")) {
            JSONArray items = c.optJSONArray("items");
            for (int i = 0; items != null && i < items.length(); i++) {
                known |= items.optJSONObject(i).optLong("id") == r.l("cat_id");
            }
        }
        if (!known) {
            return fail(1, "分类不存在");
        }
        long id = nextId("records", "record_id");
        t("records").put(obj("record_id", id, "cat_id", r.l("cat_id"), "class_id", r.l("class_id"),
                "account_id", r.l("account_id"), "content", r.p("content"), "publish_time", now()));
        return ok(id);
    }

    // ---- class tab: timetables, homework, class space posts

    /** The time slots sent with a timetable ("courses", a JSON array); null when they are not one. */
    private static JSONArray courses(Req r) {
        try {
            return r.has("courses") ? new JSONArray(r.p("courses")) : new JSONArray();
        } catch (org.json.JSONException e) {
            return null;
        }
    }

    /** A class's timetables, newest first, with their slots. */
    private JSONObject timetableList(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject c : page(where("timetables", "class_id", r.l("class_id")), "course_id", 0, 0, Integer.MAX_VALUE)) {
            a.put(obj("message_id", c.optLong("course_id"), "begin_time", c.optString("begin_date"),
                    "end_time", c.optString("end_date"), "picurls", fileUrl(r, c.optLong("pic_id")),
                    "publisher_name", accountName(c.optLong("account_id")), "publish_time", c.optString("publish_time"),
                    "courses", c.has("items") ? c.optJSONArray("items") : new JSONArray()));
        }
        return ok(a);
    }

    /** A class's homework, newest first, paged by tagid and forward. */
    private JSONObject homeworkList(Req r) {
        JSONArray a = new JSONArray();
        for (JSONObject h : page(where("homework", "class_id", r.l("class_id")), "homework_id", r.l("tagid"),
                (int) r.l("forward"), (int) r.l("page_size"))) {
            a.put(obj("business_id", h.optLong("homework_id"), "title", h.optString("title"),
                    "content", h.optString("content"), "pic_urls", join(fileUrls(r, h.optJSONArray("pictures"))),
                    "account_id", h.optLong("teacher_id"), "account_name", accountName(h.optLong("teacher_id")),
                    "publish_time", h.optString("publish_time")));
        }
        return ok(a);
    }

    /** A post with text, pictures ("images[i]") or a video ("video"): type 8 to a class's space, 7 to a school's feed. */
    private JSONObject publishPost(Req r) {
        int type = (int) r.l("type");
        JSONObject acc = account(r.l("publisher_id"));
        JSONObject to = type == 8 ? classRow(r.l("reference_id"))
                : type == 7 ? find("schools", "school_id", r.l("reference_id")) : null;
        if (acc == null || to == null) {
            return fail(2, "发布对象不存在");
        }
        if (!acc.optBoolean(type == 8 ? "allow_class_space" : "allow_school_space")) {
            return fail(4, "没有发布权限");
        }
        List<Long> pics = storeParts(r, "images");
        List<Long> video = storeParts(r, "video");
        if (r.p("title").trim().isEmpty() && pics.isEmpty() && video.isEmpty()) {
            return fail(1, "内容不能为空");
        }
        long id = nextId("posts", "message_id");
        t("posts").put(obj("message_id", id, "type", type, "reference_id", r.l("reference_id"),
                "publisher_id", acc.optLong("account_id"), "title", r.p("title").trim(), "pictures", arr(pics),
                "video", video.isEmpty() ? 0 : video.get(0), "publish_time", now()));
        return ok(id);
    }

    // ---- seed values: collections, pay merchants

    /** Whether the account keeps the post among its collections (seed table "collections"). */
    private boolean collected(long post, long account) {
        for (JSONObject c : where("collections", "message_id", post)) {
            if (c.optLong("account_id") == account) {
                return true;
            }
        }
        return false;
    }

    /** The merchant values of a pay channel (seed table "merchants"). */
    private JSONObject merchant(String channel) {
        for (JSONObject m : rows("merchants")) {
            if (channel.equals(m.optString("channel"))) {
                return m;
            }
        }
        return new JSONObject();
    }

    // ---- the update package's signature

    /** The stand-in's signing key, made once by the JDK's keytool (the release key of the update). */
    private static KeyStore.PrivateKeyEntry releaseKey;

    /** Signs a zip as jarsigner does (APK signature scheme v1) with the stand-in's release key. */
    private static synchronized byte[] sign(byte[] zip) throws IOException {
        char[] password = "stand-in".toCharArray();
        File unsigned = File.createTempFile("update", ".apk");
        try {
            if (releaseKey == null) {
                File store = new File(unsigned.getParentFile(), "stand-in-release-" + UUID.randomUUID() + ".p12");
                Process keytool = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/keytool").getPath(),
                        "-genkeypair", "-keystore", store.getPath(), "-storepass", "stand-in", "-alias", "release",
                        "-keyalg", "RSA", "-keysize", "2048", "-validity", "3650", "-dname", "CN=School app stand-in")
                        .redirectErrorStream(true).start();
                String output = new String(Req.readAll(keytool.getInputStream()), StandardCharsets.UTF_8);
                if (keytool.waitFor() != 0) {
                    throw new IOException("keytool: " + output);
                }
                KeyStore keys = KeyStore.getInstance("PKCS12");
                try (InputStream in = new FileInputStream(store)) {
                    keys.load(in, password);
                }
                store.delete();
                releaseKey = (KeyStore.PrivateKeyEntry) keys.getEntry("release", new KeyStore.PasswordProtection(password));
            }
            Files.write(unsigned.toPath(), zip);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (ZipFile in = new ZipFile(unsigned)) {
                new JarSigner.Builder(releaseKey).build().sign(in, out);
            }
            return out.toByteArray();
        } catch (GeneralSecurityException | InterruptedException e) {
            throw new IOException(e);
        } finally {
            unsigned.delete();
        }
    }
}
