/*
 * Stand-in for the app's backend server, for the tests and the start command; it is not part of
 * the app. Plain JDK (com.sun.net.httpserver), state in memory, content from
 * stubs/server/server-data.txt. It listens on 127.0.0.1:18765, the address the app's manifest
 * names: the API under /api/<endpoint>, pictures (/img/..), pages (/page/..) and uploaded
 * attachments (/upload/<post id>) under the base URL.
 *
 * Protocol, as the app's code sends and reads it:
 * - POST bodies are multipart with the app's blank boundary (`boundary=""`: parts start with
 *   "--\r\n", the body ends with "\r\n--"); a normal boundary and url-encoded forms work too.
 * - Authorization carries the bare login token ("Word token" is also taken).
 * - Every reply is a JSON object with "r"; "m" whenever r != 0. Dates are "/Date(ms)/", text is
 *   ASCII (other characters as JSON u-escapes), numbers stay numbers.
 *
 * Result codes ("r"):
 *  0 ok
 *  1 / 2 user/login with t=1 (Facebook) / t=2 (Google): no account for this social token; the app
 *        then opens registration with that token (FragmentObserver). So r equals the login type.
 *  3 user/login with t=0 when two-factor sign-in is on and no code "a" was sent: a code has been
 *        "mailed" (User.loginCode) and the login must be repeated with it as "a". LoginFragment's
 *        performLogin(code) sends it; 3 is kept apart from 1 and 2, which LoginMenuFragment's
 *        observer of the same userResult reads as "register".
 *  4 wrong two-factor code or reset (activation) code
 *  5 wrong username or password
 *  6 not signed in (no or unknown token where one is needed)
 *  7 bad request (missing field, unknown action/type)
 *  8 conflict (username or social sign-in already in use, login already present)
 *  9 not found (unknown id or username)
 * 10 not allowed (class closed for sign-up/cancel, unlinking the only way to sign in)
 */
package com.welrovel.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public final class StubServer {
    public static final int DEFAULT_PORT = 18765;
    public static final String DATA_FILE = "stubs/server/server-data.txt";

    public static final int OK = 0, NO_FACEBOOK_ACCOUNT = 1, NO_GOOGLE_ACCOUNT = 2, CODE_REQUIRED = 3,
            WRONG_CODE = 4, WRONG_LOGIN = 5, NOT_SIGNED_IN = 6, BAD_REQUEST = 7, CONFLICT = 8,
            NOT_FOUND = 9, NOT_ALLOWED = 10;

    /** A member: a system login (username/password) and/or linked Facebook/Google tokens. */
    public static final class User {
        public int id;
        public String username, password, facebook, google;
        public boolean twoFactor;
        public String name, mobile, email, addr, job, clan, bday;
        public int logins;
        /** Class id -> score (null until scored), in sign-up order. */
        public final Map<String, Double> signups = new LinkedHashMap<>();
        /** The last mailed codes: password reset (user/setpwd t=9) and two-factor sign-in. */
        public String resetCode, loginCode;
    }

    /** A news item, event or speak article (the app's Album). */
    public static final class Item {
        public long id, date;
        public String cat = "", sub = "", title, body, thumb;
        public int files, views;
    }

    public static final class Course {
        public String id, title, place, speaker;
        public long year, sem, cat;
        public int status, credits;
        public final List<Long> dates = new ArrayList<>();
    }

    /** A message-board post; reply is the staff's answer, replyRead set once its page is fetched. */
    public static final class Post {
        public long id, date;
        public User user;
        public String name, msg, reply;
        public boolean replyRead;
        public Part attachment;
    }

    public static final class Part {
        public String filename, type;
        public byte[] data;
    }

    /** One API request as received (tests may look at what the app sent). */
    public static final class Req {
        public String method, endpoint, token;
        public final Map<String, String> query = new HashMap<>(), form = new HashMap<>();
        public final Map<String, Part> files = new HashMap<>();

        public String get(String key) {
            return form.containsKey(key) ? form.get(key) : query.get(key);
        }
    }

    static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    public final int port;
    public final Path dataFile;
    private final HttpServer http;
    private final ExecutorService pool;
    private final long startedAt = System.currentTimeMillis() / 1000 * 1000;
    private final Random random = new Random();

    public final Map<String, String> settings = new HashMap<>();
    public final Map<String, List<String[]>> tables = new HashMap<>();
    public final List<Item> news = new ArrayList<>(), events = new ArrayList<>(), speak = new ArrayList<>();
    public final List<Course> courses = new ArrayList<>();
    public final List<User> users = new ArrayList<>();
    public final List<Post> posts = new ArrayList<>();
    public final Map<String, User> tokens = new HashMap<>();
    public final List<Req> requests = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, byte[]> images = new HashMap<>();
    /** init/getdefault: the pushed news id (null: none) and the minimum API version. */
    public Long notice;
    public int minApi;
    private int nextUserId;
    private long nextPostId;

    private StubServer(int port, Path dataFile) throws IOException {
        this.dataFile = dataFile;
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.port = http.getAddress().getPort();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts on 127.0.0.1:port (0 = any free port) with the data file found by findData(). */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port, findData());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port + "/";
    }

    public String apiUrl() {
        return baseUrl() + "api/";
    }

    public String url(String path) {
        return baseUrl() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server on " + s.apiUrl() + " (data " + s.dataFile + ")");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            s.stop();
        }
    }

    /** -Dstubserver.data, else stubs/server/server-data.txt under the working directory or a parent. */
    public static Path findData() {
        String p = System.getProperty("stubserver.data");
        if (p != null)
            return Paths.get(p);
        for (Path d = Paths.get("").toAbsolutePath(); d != null; d = d.getParent())
            if (Files.exists(d.resolve(DATA_FILE)))
                return d.resolve(DATA_FILE);
        throw new IllegalStateException("cannot find " + DATA_FILE);
    }

    // ---------------------------------------------------------------- state for the tests

    /** Drops all state (members, tokens, posts, sign-ups, request log) and reloads the data file. */
    public synchronized void reset() {
        for (Collection<?> c : List.of(settings.entrySet(), tables.entrySet(), news, events, speak,
                courses, users, posts, tokens.entrySet(), requests, images.entrySet()))
            c.clear();
        nextUserId = 1;
        nextPostId = 1;
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The member with this username, Facebook token or Google token, or null. */
    public synchronized User user(String login) {
        for (User u : users)
            if (login != null && (login.equals(u.username) || login.equals(u.facebook) || login.equals(u.google)))
                return u;
        return null;
    }

    public synchronized User addUser(String username, String password) {
        User u = new User();
        u.id = nextUserId++;
        u.username = username;
        u.password = password;
        users.add(u);
        return u;
    }

    /** A fresh login token for the member, as user/login would hand out (for SharedPreferences "login"/"token"). */
    public synchronized String tokenFor(String login) {
        User u = user(login);
        if (u == null)
            throw new IllegalArgumentException("no member " + login);
        return newToken(u);
    }

    public synchronized Course course(String id) {
        for (Course c : courses)
            if (c.id.equals(id))
                return c;
        return null;
    }

    public synchronized void signUp(String login, String classId, Double score) {
        user(login).signups.put(classId, score);
    }

    public synchronized Post post(long id) {
        for (Post p : posts)
            if (p.id == id)
                return p;
        return null;
    }

    public synchronized void setNotice(Long newsId) {
        notice = newsId;
    }

    public synchronized void setMinApi(int minApi) {
        this.minApi = minApi;
    }

    /** The last request to the endpoint (e.g. "msg/create"), or null. */
    public Req lastRequest(String endpoint) {
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--)
                if (requests.get(i).endpoint.equals(endpoint))
                    return requests.get(i);
        }
        return null;
    }

    // ---------------------------------------------------------------- data file

    private List<String[]> rows(String section) {
        return tables.getOrDefault(section, List.of());
    }

    private static String cell(String[] row, int i) {
        return i < row.length && !row[i].isEmpty() ? row[i] : null;
    }

    private static int num(String[] row, int i) {
        String s = cell(row, i);
        return s == null ? 0 : Integer.parseInt(s);
    }

    private static List<String> list(String s) {
        List<String> l = new ArrayList<>();
        if (s != null)
            for (String x : s.split(","))
                if (!x.trim().isEmpty())
                    l.add(x.trim());
        return l;
    }

    /** "yyyy-MM-dd[ HH:mm]" or "+N[ HH:mm]" / "-N[ HH:mm]" (days from today), local time. */
    static long date(String s) {
        String[] p = s.trim().split("\\s+");
        LocalDate day = p[0].startsWith("+") || p[0].startsWith("-")
                ? LocalDate.now().plusDays(Long.parseLong(p[0])) : LocalDate.parse(p[0]);
        LocalTime time = p.length > 1 ? LocalTime.parse(p[1]) : LocalTime.MIDNIGHT;
        return day.atTime(time).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private void load() throws IOException {
        List<String[]> current = null;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            String t = line.trim();
            if (t.isEmpty() || t.startsWith("#"))
                continue;
            if (t.startsWith("[") && t.endsWith("]")) {
                tables.put(t.substring(1, t.length() - 1), current = new ArrayList<>());
                continue;
            }
            String[] cells = t.split("\\|", -1);
            for (int i = 0; i < cells.length; i++)
                cells[i] = cells[i].trim();
            current.add(cells);
        }
        for (String[] r : rows("settings"))
            settings.put(r[0], cell(r, 1));
        minApi = settings.get("minapi") == null ? 0 : Integer.parseInt(settings.get("minapi"));
        notice = settings.get("notice") == null ? null : Long.valueOf(settings.get("notice"));
        for (String[] r : rows("news"))
            news.add(item("news", r[0], r[1], r[2], r, 3));
        for (String[] r : rows("events"))
            events.add(item("news", r[0], "event", "", r, 1));
        for (String[] r : rows("speak"))
            speak.add(item("speak", r[0], "", "", r, 1));
        for (String[] r : rows("carousel"))
            picture("img/carousel-" + r[0] + ".png");
        for (String[] r : rows("classes")) {
            Course c = new Course();
            c.id = r[0];
            c.year = num(r, 1);
            c.sem = num(r, 2);
            c.cat = num(r, 3);
            c.status = num(r, 4);
            c.credits = num(r, 5);
            for (String d : list(cell(r, 6)))
                c.dates.add(date(d));
            c.place = cell(r, 7);
            c.speaker = cell(r, 8);
            c.title = cell(r, 9);
            courses.add(c);
        }
        for (String[] r : rows("users")) {
            User u = addUser(cell(r, 0), cell(r, 1));
            u.facebook = cell(r, 2);
            u.google = cell(r, 3);
            u.twoFactor = "1".equals(cell(r, 4));
            u.name = cell(r, 5);
            u.mobile = cell(r, 6);
            u.email = cell(r, 7);
            u.addr = cell(r, 8);
            u.job = cell(r, 9);
            u.clan = cell(r, 10);
            u.bday = cell(r, 11);
        }
        for (String[] r : rows("signups"))
            signUp(r[0], r[1], cell(r, 2) == null ? null : Double.valueOf(cell(r, 2)));
        for (String[] r : rows("posts")) {
            Post p = newPost(user(r[0]), cell(r, 2), cell(r, 3));
            p.date = date(r[1]);
            p.reply = cell(r, 4);
        }
    }

    private Item item(String kind, String id, String cat, String sub, String[] r, int i) throws IOException {
        Item it = new Item();
        it.id = Long.parseLong(id);
        it.cat = cat;
        it.sub = sub;
        it.date = date(r[i]);
        it.files = num(r, i + 1);
        it.views = num(r, i + 2);
        it.title = cell(r, i + 3);
        it.body = cell(r, i + 4);
        it.thumb = picture("img/" + kind + "-" + id + ".png");
        return it;
    }

    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC,
            0xF06292, 0xA1887F, 0x90A4AE, 0xDCE775};

    /** Makes a plain one-colour PNG for the path and returns the path. */
    private String picture(String path) throws IOException {
        BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(new Color(COLOURS[images.size() % COLOURS.length]));
        g.fillRect(0, 0, 64, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        images.put(path, out.toByteArray());
        return path;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            if (!path.startsWith("/api/")) {
                serveFile(ex, path.substring(1));
                return;
            }
            Req q = new Req();
            q.method = ex.getRequestMethod();
            q.endpoint = path.substring(5);
            Map<String, Object> reply;
            try {
                parseUrlEncoded(ex.getRequestURI().getRawQuery(), q.query);
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.toLowerCase(Locale.ROOT).startsWith("multipart/form-data"))
                    parseMultipart(body, type, q);
                else if (type != null && type.toLowerCase(Locale.ROOT).startsWith("application/x-www-form-urlencoded"))
                    parseUrlEncoded(new String(body, StandardCharsets.ISO_8859_1), q.form);
                String auth = ex.getRequestHeaders().getFirst("Authorization");
                if (auth != null && !auth.trim().isEmpty())
                    q.token = auth.trim().substring(auth.trim().lastIndexOf(' ') + 1);
                requests.add(q);
                synchronized (this) {
                    reply = api(q);
                }
            } catch (Fail f) {
                reply = obj("r", f.code, "m", f.getMessage());
            }
            if (reply == null)
                send(ex, 404, "text/plain", "no such endpoint".getBytes(StandardCharsets.US_ASCII));
            else
                send(ex, 200, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.US_ASCII));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        ex.getResponseBody().write(data);
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] data;
        String type = "text/html; charset=utf-8";
        synchronized (this) {
            data = images.get(path);
            if (data != null) {
                type = "image/png";
                String since = ex.getRequestHeaders().getFirst("If-Modified-Since");
                SimpleDateFormat f = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
                f.setTimeZone(TimeZone.getTimeZone("GMT"));
                ex.getResponseHeaders().set("Last-Modified", f.format(new Date(startedAt)));
                try {
                    if (since != null && f.parse(since).getTime() >= startedAt) {
                        ex.sendResponseHeaders(304, -1);
                        return;
                    }
                } catch (java.text.ParseException ignored) {
                    // answer in full
                }
            } else if (path.startsWith("upload/")) {
                Post p = post(parseId(path.substring(7)));
                if (p != null && p.attachment != null) {
                    data = p.attachment.data;
                    type = p.attachment.type;
                }
            } else {
                String page = page(path);
                data = page == null ? null : page.getBytes(StandardCharsets.UTF_8);
            }
        }
        if (data == null)
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
        else
            send(ex, 200, type, data);
    }

    private static void parseUrlEncoded(String s, Map<String, String> into) {
        if (s == null || s.isEmpty())
            return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq), v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    private static final Pattern BOUNDARY = Pattern.compile("(?i)boundary=(\"([^\"]*)\"|[^;\\s]*)");
    private static final Pattern NAME = Pattern.compile("(?i)\\bname=\"([^\"]*)\"");
    private static final Pattern FILENAME = Pattern.compile("(?i)\\bfilename=\"([^\"]*)\"");

    /**
     * Splits at "\r\n--B\r\n" followed by a part header, up to the last "\r\n--B". The app's blank
     * boundary makes the delimiter a bare "--", so the header check keeps a "--" in the data apart.
     */
    static void parseMultipart(byte[] body, String contentType, Req q) {
        Matcher m = BOUNDARY.matcher(contentType);
        String b = !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
        String s = new String(body, StandardCharsets.ISO_8859_1), d = "--" + b, sep = "\r\n" + d + "\r\n";
        int end = s.lastIndexOf("\r\n" + d);
        if (!s.startsWith(d + "\r\n") || end < 0)
            throw new Fail(BAD_REQUEST, "Malformed form data.");
        int start = d.length() + 2;
        while (start < end) {
            int next = start;
            do
                next = s.indexOf(sep, next + 1);
            while (next >= 0 && next < end && !s.regionMatches(true, next + sep.length(), "content-", 0, 8));
            if (next < 0 || next > end)
                next = end;
            String part = s.substring(start, next);
            int split = part.indexOf("\r\n\r\n");
            String head = split < 0 ? part : part.substring(0, split);
            byte[] data = split < 0 ? new byte[0] : part.substring(split + 4).getBytes(StandardCharsets.ISO_8859_1);
            Matcher name = NAME.matcher(head), file = FILENAME.matcher(head);
            if (name.find()) {
                String key = new String(name.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (file.find()) {
                    Part p = new Part();
                    p.filename = file.group(1);
                    p.data = data;
                    p.type = "application/octet-stream";
                    for (String h : head.split("\r\n"))
                        if (h.toLowerCase(Locale.ROOT).startsWith("content-type:"))
                            p.type = h.substring(13).trim();
                    q.files.put(key, p);
                } else {
                    q.form.put(key, new String(data, StandardCharsets.UTF_8));
                }
            }
            start = next + sep.length();
        }
    }

    // ---------------------------------------------------------------- JSON

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2)
            m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> m = obj("r", OK);
        m.putAll(obj(kv));
        return m;
    }

    static String json(Object v) {
        StringBuilder b = new StringBuilder();
        json(b, v);
        return b.toString();
    }

    private static void json(StringBuilder b, Object v) {
        if (v == null) {
            b.append("null");
        } else if (v instanceof String) {
            string(b, (String) v);
        } else if (v instanceof Date) {
            string(b, "/Date(" + ((Date) v).getTime() + ")/");
        } else if (v instanceof Number || v instanceof Boolean) {
            b.append(v);
        } else if (v instanceof Map) {
            b.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                b.append(sep);
                string(b, (String) e.getKey());
                b.append(':');
                json(b, e.getValue());
                sep = ",";
            }
            b.append('}');
        } else {
            b.append('[');
            String sep = "";
            for (Object o : (Collection<?>) v) {
                b.append(sep);
                json(b, o);
                sep = ",";
            }
            b.append(']');
        }
    }

    private static void string(StringBuilder b, String s) {
        b.append('"');
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\')
                b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e)
                b.append(String.format("\\u%04x", (int) c));
            else
                b.append(c);
        }
        b.append('"');
    }

    // ---------------------------------------------------------------- API

    private static String need(Req q, String key) {
        String v = q.get(key);
        if (v == null || v.isEmpty())
            throw new Fail(BAD_REQUEST, "The field \"" + key + "\" is missing.");
        return v;
    }

    private User signedIn(Req q) {
        User u = q.token == null ? null : tokens.get(q.token);
        if (u == null)
            throw new Fail(NOT_SIGNED_IN, "Please sign in.");
        return u;
    }

    private User optionalUser(Req q) {
        return q.token == null ? null : tokens.get(q.token);
    }

    private String newToken(User u) {
        String t;
        do
            t = Long.toHexString(random.nextLong() | Long.MIN_VALUE) + Long.toHexString(random.nextLong() | Long.MIN_VALUE);
        while (tokens.containsKey(t));
        tokens.put(t, u);
        return t;
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private User byUsername(String name) {
        for (User u : users)
            if (u.username != null && u.username.equals(name))
                return u;
        return null;
    }

    private User bySocial(String type, String token) {
        for (User u : users)
            if (token != null && token.equals("1".equals(type) ? u.facebook : u.google))
                return u;
        return null;
    }

    private static String socialName(String type) {
        return "1".equals(type) ? "Facebook" : "Google";
    }

    private static long parseId(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private Map<String, Object> api(Req q) {
        switch (q.endpoint) {
            case "user/login": return login(q);
            case "user/create": return create(q);
            case "user/profile": return profile(q);
            case "user/setpwd": return setPassword(q);
            case "init/getparams": return params();
            case "init/getdefault": return defaults(q);
            case "news/listcat": return ok("cats", categories("newscats"), "subcats", categories("newssubcats"));
            case "news/list": return newsList(q);
            case "speak/list": return ok("l", albums(speak));
            case "class/listcat":
                return ok("years", options("classyears"), "sems", options("classsems"), "cats", options("classcats"));
            case "class/list": return classList(q);
            case "class/signup": return classSignup(q);
            case "class/listhistory": return classHistory(q);
            case "msg/list": return messageList(q);
            case "msg/create": return messageCreate(q);
            default:
                String[] s = q.endpoint.split("/");
                if (s.length == 3 && s[2].equals("detail"))
                    return detail(s[0], s[1], q);
                return null;
        }
    }

    private Map<String, Object> login(Req q) {
        String t = need(q, "t"), p = q.get("p");
        User u;
        if ("0".equals(t)) {
            u = byUsername(q.get("u"));
            if (u == null || u.password == null || !u.password.equals(p))
                throw new Fail(WRONG_LOGIN, "Wrong username or password.");
            if (u.twoFactor) {
                String a = q.get("a");
                if (a == null) {
                    u.loginCode = newCode();
                    throw new Fail(CODE_REQUIRED, "A verification code was sent to your e-mail. Enter it to sign in.");
                }
                if (!a.equals(u.loginCode))
                    throw new Fail(WRONG_CODE, "The verification code is wrong.");
                u.loginCode = null;
            }
        } else if ("1".equals(t) || "2".equals(t)) {
            u = bySocial(t, p);
            if (u == null)
                throw new Fail(Integer.parseInt(t), "No account is linked to this " + socialName(t) + " sign-in.");
        } else {
            throw new Fail(BAD_REQUEST, "Unknown sign-in type.");
        }
        u.logins++;
        return ok("t", newToken(u));
    }

    private Map<String, Object> create(Req q) {
        String t = need(q, "t");
        User u;
        if ("0".equals(t)) {
            String name = need(q, "u"), password = need(q, "p");
            if (byUsername(name) != null)
                throw new Fail(CONFLICT, "The username is already taken.");
            u = addUser(name, password);
        } else if ("1".equals(t) || "2".equals(t)) {
            String token = need(q, "p");
            if (bySocial(t, token) != null)
                throw new Fail(CONFLICT, "This " + socialName(t) + " sign-in already has an account.");
            u = addUser(null, null);
            if ("1".equals(t))
                u.facebook = token;
            else
                u.google = token;
        } else {
            throw new Fail(BAD_REQUEST, "Unknown account type.");
        }
        editProfile(u, q);
        u.logins++;
        return ok("t", newToken(u));
    }

    private static void editProfile(User u, Req q) {
        if (q.get("name") != null) u.name = q.get("name");
        if (q.get("mobile") != null) u.mobile = q.get("mobile");
        if (q.get("addr") != null) u.addr = q.get("addr");
        if (q.get("email") != null) u.email = q.get("email");
        if (q.get("job") != null) u.job = q.get("job");
        if (q.get("clan") != null) u.clan = q.get("clan");
        if (q.get("bday") != null) u.bday = q.get("bday");
    }

    /** E-mail and mobile go out masked with "*", as the app's profile editor expects. */
    static String mask(String s, boolean email) {
        if (s == null || s.isEmpty())
            return s;
        int at = email ? s.indexOf('@') : -1;
        if (at > 0)
            return s.substring(0, Math.min(2, at)) + "***" + s.substring(at);
        return s.length() <= 6 ? s.charAt(0) + "***" : s.substring(0, 4) + "***" + s.substring(s.length() - 3);
    }

    private List<Course> history(User u) {
        List<Course> l = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (String id : u.signups.keySet()) {
            Course c = course(id);
            if (c != null && !c.dates.isEmpty() && c.dates.get(c.dates.size() - 1) < now)
                l.add(c);
        }
        l.sort(Comparator.comparingLong((Course c) -> c.dates.get(c.dates.size() - 1)).reversed());
        return l;
    }

    private Map<String, Object> profile(Req q) {
        User u = signedIn(q);
        if (q.method.equals("GET")) {
            int credits = 0, scored = 0;
            double total = 0;
            for (Course c : history(u)) {
                credits += c.credits;
                Double s = u.signups.get(c.id);
                if (s != null) {
                    total += s;
                    scored++;
                }
            }
            List<Object> accts = new ArrayList<>();
            if (u.username != null) accts.add(obj("t", 0, "n", u.username));
            if (u.facebook != null) accts.add(obj("t", 1, "n", u.facebook));
            if (u.google != null) accts.add(obj("t", 2, "n", u.google));
            return ok("profile", obj("name", u.name, "mobile", mask(u.mobile, false), "email", mask(u.email, true),
                    "addr", u.addr, "job", u.job, "clan", u.clan, "bday", u.bday, "v", u.twoFactor ? "1" : "0",
                    "score", scored == 0 ? 0.0 : Math.round(total / scored * 10) / 10.0, "logins", u.logins,
                    "credits", credits), "accts", accts);
        }
        String action = need(q, "action"), t = q.get("t");
        if (action.equals("profile")) {
            editProfile(u, q);
        } else if (action.equals("acctnew") && "0".equals(t)) {
            String name = need(q, "u"), password = need(q, "p");
            if (u.username != null)
                throw new Fail(CONFLICT, "This member already has a username.");
            if (byUsername(name) != null)
                throw new Fail(CONFLICT, "The username is already taken.");
            u.username = name;
            u.password = password;
        } else if (action.equals("acctnew") && ("1".equals(t) || "2".equals(t))) {
            String token = need(q, "p");
            User other = bySocial(t, token);
            if (other != null && other != u)
                throw new Fail(CONFLICT, "This " + socialName(t) + " sign-in belongs to another member.");
            if ("1".equals(t))
                u.facebook = token;
            else
                u.google = token;
        } else if (action.equals("acctdel") && ("1".equals(t) || "2".equals(t))) {
            String linked = "1".equals(t) ? u.facebook : u.google, other = "1".equals(t) ? u.google : u.facebook;
            if (linked == null)
                throw new Fail(NOT_FOUND, "No " + socialName(t) + " sign-in is linked.");
            if (u.username == null && other == null)
                throw new Fail(NOT_ALLOWED, "This is the only way to sign in; add a username first.");
            if ("1".equals(t))
                u.facebook = null;
            else
                u.google = null;
        } else {
            throw new Fail(BAD_REQUEST, "Unknown action.");
        }
        return ok();
    }

    private Map<String, Object> setPassword(Req q) {
        String t = q.get("t");
        if ("9".equals(t)) {
            User u = byUsername(need(q, "u"));
            if (u == null)
                throw new Fail(NOT_FOUND, "No member has this username.");
            u.resetCode = newCode();
            return ok();
        }
        if ("0".equals(t)) {
            User u = byUsername(need(q, "u"));
            String code = need(q, "op"), password = need(q, "p");
            if (u == null || !code.equals(u.resetCode))
                throw new Fail(WRONG_CODE, "The activation code is wrong.");
            u.password = password;
            u.resetCode = null;
            return ok();
        }
        if (t != null)
            throw new Fail(BAD_REQUEST, "Unknown request.");
        User u = signedIn(q);
        if (u.password == null || !u.password.equals(q.get("op")))
            throw new Fail(WRONG_LOGIN, "The password is wrong.");
        if (q.get("v") != null)
            u.twoFactor = "1".equals(q.get("v"));
        else
            u.password = need(q, "p");
        return ok();
    }

    private Map<String, Object> params() {
        List<Object> cities = new ArrayList<>(), clans = new ArrayList<>(), jobs = new ArrayList<>();
        for (String[] r : rows("cities"))
            cities.add(obj("n", r[0], "d", list(cell(r, 1))));
        for (String[] r : rows("clans"))
            clans.add(obj("id", Integer.parseInt(r[0]), "n", r[1]));
        for (String[] r : rows("jobs"))
            jobs.add(obj("id", Integer.parseInt(r[0]), "n", r[1]));
        return ok("cities", cities, "clans", clans, "jobs", jobs);
    }

    private Map<String, Object> defaults(Req q) {
        User u = optionalUser(q);
        int unread = 0;
        for (Post p : posts)
            if (p.user == u && u != null && p.reply != null && !p.replyRead)
                unread++;
        Item pushed = null;
        for (Item it : news)
            if (notice != null && it.id == notice)
                pushed = it;
        List<Object> carousel = new ArrayList<>();
        for (String[] r : rows("carousel"))
            carousel.add(obj("id", Long.parseLong(r[0]), "pic", "img/carousel-" + r[0] + ".png", "url", cell(r, 1) == null ? "" : r[1]));
        return ok("api", settings.get("api") == null ? 1 : Integer.parseInt(settings.get("api")), "minapi", minApi,
                "msg", pushed == null ? null : album(pushed), "bbscount", unread, "c", carousel);
    }

    private List<Object> categories(String table) {
        List<Object> l = new ArrayList<>();
        for (String[] r : rows(table))
            l.add(obj("id", Long.parseLong(r[0]), "n", r[2], "k", r[1]));
        return l;
    }

    private List<Object> options(String table) {
        List<Object> l = new ArrayList<>();
        for (String[] r : rows(table))
            l.add(obj("id", Long.parseLong(r[0]), "n", r[1]));
        return l;
    }

    private static Map<String, Object> album(Item it) {
        return obj("id", it.id, "n", it.title, "date", new Date(it.date), "numfiles", it.files, "thumb", it.thumb,
                "viewcount", it.views);
    }

    private static List<Object> albums(List<Item> items) {
        List<Item> sorted = new ArrayList<>(items);
        sorted.sort(Comparator.comparingLong((Item it) -> it.date).reversed());
        List<Object> l = new ArrayList<>();
        for (Item it : sorted)
            l.add(album(it));
        return l;
    }

    private Map<String, Object> newsList(Req q) {
        String c = q.get("c"), s = q.get("s"), k = q.get("k");
        boolean event = "event".equals(c);
        List<Item> found = new ArrayList<>();
        for (Item it : event ? events : news)
            if ((event || c == null || c.isEmpty() || c.equals(it.cat)) && (s == null || s.isEmpty() || s.equals(it.sub))
                    && (k == null || k.isEmpty() || (it.title + " " + it.body).toLowerCase(Locale.ROOT).contains(k.toLowerCase(Locale.ROOT))))
                found.add(it);
        return ok("l", albums(found));
    }

    private Map<String, Object> detail(String kind, String id, Req q) {
        switch (kind) {
            case "news":
            case "speak":
                for (Item it : kind.equals("speak") ? speak : concat(news, events))
                    if (String.valueOf(it.id).equals(id)) {
                        it.views++;
                        return ok("n", it.title, "bodyurl", "page/" + kind + "/" + id + ".html");
                    }
                break;
            case "class":
                Course c = course(id);
                if (c != null) {
                    User u = optionalUser(q);
                    return ok("n", c.title, "bodyurl", "page/class/" + id + ".html",
                            "signup", u != null && u.signups.containsKey(id) ? 1 : 0, "status", c.status);
                }
                break;
            case "msg":
                Post p = post(parseId(id));
                if (p != null) {
                    if (p.reply != null)
                        p.replyRead = true;
                    return ok("n", p.name, "bodyurl", "page/msg/" + id + ".html");
                }
                break;
            default:
                return null;
        }
        throw new Fail(NOT_FOUND, "Not found.");
    }

    private static <T> List<T> concat(List<T> a, List<T> b) {
        List<T> l = new ArrayList<>(a);
        l.addAll(b);
        return l;
    }

    private Map<String, Object> event(Course c, User u) {
        List<Object> dates = new ArrayList<>();
        // Class days go out as local midnights: the app's calendar marks a day whose date equals its
        // midnight and lists a class on a tapped day when start <= that midnight <= end.
        for (long d : c.dates)
            dates.add(new Date(LocalDate.ofInstant(java.time.Instant.ofEpochMilli(d), ZoneId.systemDefault())
                    .atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()));
        String cat = null;
        for (String[] r : rows("classcats"))
            if (Long.parseLong(r[0]) == c.cat)
                cat = r[1];
        Double score = u == null ? null : u.signups.get(c.id);
        return obj("id", c.id, "cid", String.valueOf(c.cat), "n", c.title, "cat", cat, "loc", c.place,
                "startdate", dates.isEmpty() ? null : dates.get(0), "enddate", dates.isEmpty() ? null : dates.get(dates.size() - 1),
                "dates", dates, "speaker", c.speaker, "status", c.status,
                "signup", u != null && u.signups.containsKey(c.id) ? 1 : 0, "credits", c.credits,
                "score", score == null ? 0.0 : score);
    }

    private Map<String, Object> classList(Req q) {
        String sid = q.get("sid"), yid = q.get("yid");
        boolean mine = "1".equals(q.get("signup"));
        User u = mine ? signedIn(q) : optionalUser(q);
        List<Course> found = new ArrayList<>();
        for (Course c : courses)
            if ((sid == null || sid.isEmpty() || sid.equals(String.valueOf(c.sem)))
                    && (yid == null || yid.isEmpty() || yid.equals(String.valueOf(c.year)))
                    && (!mine || u.signups.containsKey(c.id)))
                found.add(c);
        found.sort(Comparator.comparingLong((Course c) -> c.dates.isEmpty() ? 0 : c.dates.get(0)));
        List<Object> l = new ArrayList<>();
        for (Course c : found)
            l.add(event(c, u));
        return ok("l", l);
    }

    private Map<String, Object> classSignup(Req q) {
        User u = signedIn(q);
        String id = need(q, "id");
        Course c = course(id);
        if (c == null)
            throw new Fail(NOT_FOUND, "No such class.");
        if ("1".equals(need(q, "signup"))) {
            if (u.signups.containsKey(id))
                throw new Fail(CONFLICT, "You have already signed up for this class.");
            if (c.status != 0)
                throw new Fail(NOT_ALLOWED, "Sign-up for this class is closed.");
            u.signups.put(id, null);
        } else {
            if (!u.signups.containsKey(id))
                throw new Fail(NOT_FOUND, "You have not signed up for this class.");
            if (c.status > 1)
                throw new Fail(NOT_ALLOWED, "This sign-up can no longer be cancelled.");
            u.signups.remove(id);
        }
        return ok();
    }

    private Map<String, Object> classHistory(Req q) {
        User u = signedIn(q);
        List<Object> l = new ArrayList<>();
        for (Course c : history(u))
            l.add(event(c, u));
        return ok("l", l);
    }

    private Map<String, Object> messageList(Req q) {
        User u = signedIn(q);
        List<Object> l = new ArrayList<>();
        for (int i = posts.size() - 1; i >= 0; i--) {
            Post p = posts.get(i);
            if (p.user == u)
                l.add(obj("id", p.id, "datetime", new Date(p.date), "msg", p.msg, "replied", p.reply != null));
        }
        return ok("l", l);
    }

    private Post newPost(User u, String name, String msg) {
        Post p = new Post();
        p.id = nextPostId++;
        p.user = u;
        p.date = System.currentTimeMillis();
        p.name = name;
        p.msg = msg;
        posts.add(p);
        return p;
    }

    private Map<String, Object> messageCreate(Req q) {
        User u = signedIn(q);
        String msg = need(q, "msg");
        Post p = newPost(u, q.get("name") == null || q.get("name").isEmpty() ? u.name : q.get("name"), msg);
        p.attachment = q.files.get("attachment");
        return ok("id", p.id);
    }

    // ---------------------------------------------------------------- pages (bodyurl)

    private static String html(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static String when(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    /** page/{news,speak,class,msg}/<id>.html, made from the current state. */
    private String page(String path) {
        Matcher m = Pattern.compile("page/(news|speak|class|msg)/([^/]+)\\.html").matcher(path);
        if (!m.matches())
            return null;
        String id = m.group(2), title = null;
        StringBuilder b = new StringBuilder();
        if (m.group(1).equals("class")) {
            Course c = course(id);
            if (c == null)
                return null;
            title = c.title;
            b.append("<p>").append(html(c.speaker)).append(", ").append(html(c.place)).append("</p><ul>");
            for (long d : c.dates)
                b.append("<li>").append(when(d)).append("</li>");
            b.append("</ul><p>Credits: ").append(c.credits).append("</p>");
        } else if (m.group(1).equals("msg")) {
            Post p = post(parseId(id));
            if (p == null)
                return null;
            title = p.name;
            b.append("<p>").append(when(p.date)).append("</p><p>").append(html(p.msg)).append("</p>");
            if (p.attachment != null)
                b.append("<img src=\"/upload/").append(p.id).append("\">");
            if (p.reply != null)
                b.append("<h2>Reply</h2><p>").append(html(p.reply)).append("</p>");
        } else {
            for (Item it : m.group(1).equals("speak") ? speak : concat(news, events))
                if (String.valueOf(it.id).equals(id)) {
                    title = it.title;
                    b.append("<p>").append(when(it.date)).append("</p><img src=\"/").append(it.thumb)
                            .append("\"><p>").append(html(it.body)).append("</p>");
                }
            if (title == null)
                return null;
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + html(title) + "</title></head><body><h1>"
                + html(title) + "</h1>" + b + "</body></html>";
    }
}
