/*
 * Stand-in for the app's backend (the server behind StandingCommitteeService), not the real one.
 * A small HTTP server on 127.0.0.1 at the port of baseUrl in src/main/assets/config.properties.
 * It answers the JSON-over-POST endpoints the app calls from the data in stubs/backend/seed.json,
 * kept in memory and changed by inserts, and serves stubs/backend/files/<name> at GET files/<name>.
 * Paths are relative to the working directory, which must be the project root.
 * Tests call start() (again) to reset the data; `main` runs it alone.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Backend {
    private static final String CONFIG = "src/main/assets/config.properties";
    private static final String SEED = "stubs/backend/seed.json";
    private static final String FILES = "stubs/backend/files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /**
     * List endpoints: path -> {seed collection, filters...}. A filter "k" keeps the items whose
     * field k equals the request's k; "k=f" compares the request's k with field f; "k~f" keeps the
     * items whose field f contains the request's k. A filter whose key the request lacks (or sends
     * empty) is skipped.
     */
    private static final Map<String, String[]> LISTS = new HashMap<>();

    static {
        LISTS.put("news/NewsList.do", new String[]{"news", "type"});
        LISTS.put("WorkDocument/WorkDocumentList.do", new String[]{"workDocuments", "type"});
        LISTS.put("WorkDocument/searchDocuments.do",
                new String[]{"workDocuments", "type", "keysWords~title", "documentType=category"});
        LISTS.put("WorkSchedule/getWorkSchedule.do", new String[]{"workSchedules", "type"});
        LISTS.put("deputy/deputyPeopleList.do", new String[]{"deputyPeople"});
        LISTS.put("deputy/deputyList.do", new String[]{"deputyList", "type"});
        LISTS.put("meetingMember/listMyMeeting.do", new String[]{"myMeetings", "uid"});
        LISTS.put("leaveWord/get.do", new String[]{"leaveWords", "deputyId", "modelType"});
        LISTS.put("employee/suggestion/listPerson.do", new String[]{"dutyPersons"});
        LISTS.put("employee/suggestion/listMySuggestions.do", new String[]{"mySuggestions", "uid"});
        LISTS.put("employee/suggestion/listSuggestions.do", new String[]{"suggestions"});
    }

    private static HttpServer server;
    private static String base;      // the base URL, ending in "/"
    private static String basePath;  // its path part, e.g. "/"
    /** The seed as loaded, changed by inserts (tests may change it too; start() reloads it). */
    public static JsonObject data;
    /** How many API calls (not file downloads) have been answered. */
    public static int requests;
    private static final Map<String, Integer> tokens = new HashMap<>(); // token -> uid

    /** Binds the server on the first call; every call (re)loads the seed data. */
    public static synchronized void start() throws IOException {
        if (server == null) {
            Properties p = new Properties();
            try (Reader r = new InputStreamReader(Files.newInputStream(new File(CONFIG).toPath()),
                    StandardCharsets.UTF_8)) {
                p.load(r);
            }
            base = p.getProperty("baseUrl").trim();
            if (!base.endsWith("/")) base += "/";
            URL url = new URL(base);
            basePath = url.getPath();
            int port = url.getPort() == -1 ? url.getDefaultPort() : url.getPort();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            ExecutorService pool = Executors.newCachedThreadPool(runnable -> {
                Thread t = new Thread(runnable, "backend");
                t.setDaemon(true);
                return t;
            });
            server.setExecutor(pool);
            server.createContext("/", Backend::handle);
            // Started from a daemon thread so that its dispatcher thread is a daemon too and a test
            // JVM can end while the server still runs; main() keeps itself alive.
            Thread starter = new Thread(server::start);
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        String seed = new String(Files.readAllBytes(new File(SEED).toPath()), StandardCharsets.UTF_8);
        data = new JsonParser().parse(seed.replace("{base}", base)).getAsJsonObject();
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend stand-in listening at " + base);
        Thread.currentThread().join();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            path = path.startsWith(basePath) ? path.substring(basePath.length()) : path;
            if (path.startsWith("files/")) {
                serveFile(ex, path.substring("files/".length()));
                return;
            }
            String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req;
            try {
                JsonElement e = new JsonParser().parse(body);
                req = e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException bad) {
                send(ex, 400, "application/json; charset=utf-8", json(result(400, "请求格式错误", null)));
                return;
            }
            JsonObject answer;
            synchronized (Backend.class) {
                requests++;
                answer = route(path, req);
            }
            if (answer == null) {
                send(ex, 404, "application/json; charset=utf-8", json(result(404, "没有此接口", null)));
            } else {
                send(ex, 200, "application/json; charset=utf-8", json(answer));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(result(500, "服务器错误", null)));
        } finally {
            ex.close();
        }
    }

    /** The answer to one API call, or null for an unknown path. */
    private static JsonObject route(String path, JsonObject req) {
        if (path.equals("employee/login.do")) return login(req);
        Integer uid = tokens.get(str(req, "token"));
        if (uid == null) return result(111, "登录已过期", null);
        if (str(req, "uid") == null) req.addProperty("uid", uid);

        String[] list = LISTS.get(path);
        if (list != null) return result(200, "成功", page(filter(data.getAsJsonArray(list[0]), list, req), req));
        if (path.endsWith("/getAttachUrl.do")) {
            String kind = path.substring(0, path.indexOf('/'));
            if (kind.equals("meetingMember")) kind = "meeting";
            JsonObject byId = data.getAsJsonObject("attachments").getAsJsonObject(kind);
            JsonElement files = byId == null ? null : byId.get(String.valueOf(str(req, "id")));
            return result(200, "成功", files == null ? new JsonArray() : files);
        }
        switch (path) {
            case "basicdataset/getBasicDataSetbyParentId.do": {
                JsonElement children = data.getAsJsonObject("basicData").get(String.valueOf(str(req, "parentId")));
                return result(200, "成功", children == null ? new JsonArray() : children);
            }
            case "news/recentlyViewed.do": {
                JsonArray ids = data.getAsJsonObject("recentlyViewed").getAsJsonArray(str(req, "uid"));
                JsonArray viewed = new JsonArray();
                if (ids != null) {
                    for (JsonElement id : ids) {
                        JsonObject n = find(data.getAsJsonArray("news"), "newsId", id.getAsString());
                        if (n != null) viewed.add(n);
                    }
                }
                return result(200, "成功", page(viewed, req));
            }
            case "leaveWord/insert.do":
                return insertLeaveWord(req);
            default:
                return null;
        }
    }

    private static JsonObject login(JsonObject req) {
        JsonObject user = find(data.getAsJsonArray("users"), "account", str(req, "account"));
        if (user == null || !user.get("password").getAsString().equals(str(req, "password"))) {
            return result(100, "账号或密码错误", null);
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, user.get("uid").getAsInt());
        JsonObject login = new JsonObject();
        login.add("uid", user.get("uid"));
        login.addProperty("token", token);
        login.add("name", user.get("name"));
        return result(200, "登录成功", login);
    }

    /** Stores the message on its board and in the sender's own suggestions. */
    private static JsonObject insertLeaveWord(JsonObject req) {
        String content = str(req, "content");
        if (content == null || content.trim().isEmpty()) return result(100, "内容不能为空", null);
        JsonObject user = find(data.getAsJsonArray("users"), "uid", str(req, "uid"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
        JsonObject word = new JsonObject();
        word.addProperty("deputyId", str(req, "deputyId"));
        word.addProperty("modelType", str(req, "modelType"));
        word.addProperty("name", user == null ? "" : user.get("name").getAsString());
        word.addProperty("content", content);
        word.addProperty("createTime", now);
        word.addProperty("remindIds", str(req, "remindIds"));
        data.getAsJsonArray("leaveWords").add(word);
        JsonObject mine = new JsonObject();
        mine.add("uid", req.get("uid"));
        mine.addProperty("modelId", str(req, "deputyId"));
        mine.addProperty("modelType", str(req, "modelType"));
        mine.addProperty("content", content);
        mine.addProperty("createTime", now);
        data.getAsJsonArray("mySuggestions").add(mine);
        return result(200, "提交成功", null);
    }

    private static JsonArray filter(JsonArray items, String[] spec, JsonObject req) {
        JsonArray out = new JsonArray();
        for (JsonElement e : items) {
            JsonObject item = e.getAsJsonObject();
            boolean keep = true;
            for (int i = 1; i < spec.length && keep; i++) {
                boolean contains = spec[i].contains("~");
                String[] kf = spec[i].split("[=~]");
                String wanted = str(req, kf[0]);
                if (wanted == null || wanted.isEmpty()) continue;
                String have = str(item, kf.length > 1 ? kf[1] : kf[0]);
                keep = have != null && (contains ? have.contains(wanted) : have.equals(wanted));
            }
            if (keep) out.add(item);
        }
        return out;
    }

    /** The pageIndex'th (1-based) page of pageSize items when both are sent, else all. */
    private static JsonArray page(JsonArray items, JsonObject req) {
        int index, size;
        try {
            index = Integer.parseInt(str(req, "pageIndex"));
            size = Integer.parseInt(str(req, "pageSize"));
        } catch (NumberFormatException missing) {
            return items;
        }
        JsonArray out = new JsonArray();
        for (int i = Math.max(index - 1, 0) * size; i < items.size() && i < Math.max(index, 1) * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    private static JsonObject find(JsonArray items, String field, String value) {
        for (JsonElement e : items) {
            if (value != null && value.equals(str(e.getAsJsonObject(), field))) return e.getAsJsonObject();
        }
        return null;
    }

    /** A field as a string (numbers too), or null when absent or not a plain value. */
    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || !e.isJsonPrimitive() ? null : e.getAsString();
    }

    private static JsonObject result(int ret, String msg, JsonElement payload) {
        JsonObject r = new JsonObject();
        r.addProperty("ret", ret);
        r.addProperty("msg", msg);
        if (payload != null) r.add("data", payload);
        return r;
    }

    private static byte[] json(JsonObject o) {
        return GSON.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void serveFile(HttpExchange ex, String name) throws IOException {
        File f = new File(FILES + name);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.startsWith(".") || !f.isFile()) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String lower = name.toLowerCase();
        String type = lower.endsWith(".png") ? "image/png"
                : lower.endsWith(".jpg") || lower.endsWith(".jpeg") ? "image/jpeg"
                : lower.endsWith(".pdf") ? "application/pdf"
                : lower.endsWith(".txt") ? "text/plain; charset=utf-8"
                : "application/octet-stream";
        send(ex, 200, type, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(status, head ? -1 : bytes.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
