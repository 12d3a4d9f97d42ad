// Stand-in for the app's API server (the HTTP server that com.tortenix.cr.api.ZrqApiService and
// FileApiService talk to), which can't be had. A small JSON-over-HTTP server on 127.0.0.1: accounts,
// tokens, patients and family members, the doctor's prescriptions, the ECG records list, version
// info and the apk files. Records upload and report routes live in RecordRoutes (own file).
package com.tortenix.stub.api;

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
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The API server stand-in. {@code start(port, dataDir)} serves on 127.0.0.1 (port 0: a free one).
 * <p>
 * Data folder ({@code dataDir}):
 * <ul>
 * <li>{@code store.json}: accounts, tokens, patients (own and family) and ECG records, written on
 * each change, read at start.</li>
 * <li>{@code prescriptions.json}: the doctors' prescriptions, an object from patient id (or
 * {@code "default"} for patients without their own) to a list of prescriptions in the fields of
 * the app's SportData; written with a default list at the first start, read on every request.</li>
 * <li>{@code version.json}: {@code {"versionCode":31,"versionName":"1.7","apkPath":"apk/ecgcr.apk",
 * "isForceUpdate":0}}; without it getVersionInfo answers a failure.</li>
 * <li>{@code apk/<name>}: the apk files, served at {@code GET /apk/<name>}.</li>
 * </ul>
 * RecordRoutes adds its routes with {@link #route(String, Handler)}: the constructor calls its
 * static {@code register(ApiServer)}.
 * Result codes: "1" success, others with a resultMsg.
 */
public class ApiServer {

    public static final String CODE_OK = "1";
    public static final String CODE_FAIL = "0";
    public static final String CODE_BAD_TOKEN = "2";
    public static final String CODE_ACCOUNT_EXISTS = "3";
    public static final String CODE_WRONG_PASSWORD = "4";
    public static final String CODE_BAD_VCODE = "5";

    public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * A route: answers the exchange. A non-null return is sent as JSON with status 200; null means
     * the handler has sent its answer itself.
     */
    public interface Handler {
        Object handle(HttpExchange exchange) throws IOException;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final File dataDir;
    private final Store store;

    private ApiServer(int port, File dataDir) throws IOException {
        this.dataDir = dataDir;
        dataDir.mkdirs();
        this.store = Store.load(new File(dataDir, "store.json"));
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        registerAccountRoutes();
        RecordRoutes.register(this);
    }

    public static ApiServer start(int port, File dataDir) throws IOException {
        ApiServer server = new ApiServer(port, dataDir);
        server.http.start();
        return server;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public File dataDir() {
        return dataDir;
    }

    public Store store() {
        return store;
    }

    /**
     * Adds a route for the exact path (e.g. "/api/uploadEcg"); any method.
     */
    public void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            try {
                Object answer = handler.handle(exchange);
                if (answer != null) {
                    sendJson(exchange, answer);
                }
            } catch (Exception e) {
                e.printStackTrace();
                send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
            } finally {
                exchange.close();
            }
        });
    }

    // ---- helpers for routes ----

    public static byte[] readBody(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /**
     * The request body as a JSON object (empty when there is none).
     */
    public static JsonObject body(HttpExchange exchange) throws IOException {
        String text = new String(readBody(exchange), StandardCharsets.UTF_8).trim();
        return text.isEmpty() ? new JsonObject() : new JsonParser().parse(text).getAsJsonObject();
    }

    /**
     * A string member, "" when absent or null.
     */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    public static int num(JsonObject o, String key) {
        String s = str(o, key);
        try {
            return s.isEmpty() ? 0 : Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static Map<String, Object> result(String code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("resultCode", code);
        m.put("resultMsg", msg);
        return m;
    }

    public static Map<String, Object> ok() {
        return result(CODE_OK, "成功");
    }

    public static void sendJson(HttpExchange exchange, Object answer) throws IOException {
        send(exchange, 200, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8), "application/json; charset=utf-8");
    }

    public static void send(HttpExchange exchange, int status, byte[] body, String contentType) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /**
     * The account of a token, or null when the token is unknown.
     */
    public Account accountOfToken(String token) {
        synchronized (store) {
            String login = store.tokens.get(token);
            return login == null ? null : store.accounts.get(login);
        }
    }

    /**
     * The vCode that goes with a vKey: characters 0-9 and 20-29 of the vKey's SHA-256 in hex.
     */
    static boolean vCodeMatches(String vKey, String vCode) {
        if (vKey.isEmpty()) {
            return false;
        }
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(vKey.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return (hex.substring(0, 10) + hex.substring(20, 30)).equalsIgnoreCase(vCode);
        } catch (Exception e) {
            return false;
        }
    }

    // ---- the account, patient, prescription, record list and version routes ----

    private void registerAccountRoutes() {
        route("/api/register", ex -> {
            JsonObject b = body(ex);
            if (!vCodeMatches(str(b, "vKey"), str(b, "vCode"))) {
                return result(CODE_BAD_VCODE, "校验码错误");
            }
            String login = str(b, "loginName");
            String pwd = str(b, "password");
            if (login.isEmpty() || pwd.isEmpty()) {
                return result(CODE_FAIL, "账号和密码不能为空");
            }
            synchronized (store) {
                if (store.accounts.containsKey(login)) {
                    return result(CODE_ACCOUNT_EXISTS, "账号已存在");
                }
                return loginAnswer(store.register(login, pwd));
            }
        });
        route("/api/login", ex -> {
            JsonObject b = body(ex);
            if (!vCodeMatches(str(b, "vKey"), str(b, "vCode"))) {
                return result(CODE_BAD_VCODE, "校验码错误");
            }
            synchronized (store) {
                Account a = store.accounts.get(str(b, "loginName"));
                if (a == null || !a.password.equals(str(b, "password"))) {
                    return result(CODE_WRONG_PASSWORD, "账号或密码错误");
                }
                return loginAnswer(a);
            }
        });
        route("/api/modifyPwd", ex -> {
            JsonObject b = body(ex);
            if (!vCodeMatches(str(b, "vKey"), str(b, "vCode"))) {
                return result(CODE_BAD_VCODE, "校验码错误");
            }
            String token = str(b, "token");
            synchronized (store) {
                Account a = store.accounts.get(str(b, "loginName"));
                if (!token.isEmpty() && (a == null || !a.loginName.equals(store.tokens.get(token)))) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                if (a == null || !a.password.equals(str(b, "oldPassword"))) {
                    return result(CODE_WRONG_PASSWORD, "原密码错误");
                }
                if (str(b, "newPassword").isEmpty()) {
                    return result(CODE_FAIL, "新密码不能为空");
                }
                a.password = str(b, "newPassword");
                store.save();
                return ok();
            }
        });
        route("/api/getPatientInfo", ex -> {
            JsonObject b = body(ex);
            synchronized (store) {
                Account a = accountOfToken(str(b, "token"));
                if (a == null || !a.loginName.equals(str(b, "loginName"))) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                Map<String, Object> m = ok();
                m.put("data", store.patients.get(a.patientId));
                return m;
            }
        });
        route("/api/updatePatientInfo", ex -> {
            JsonObject b = body(ex);
            synchronized (store) {
                Account a = accountOfToken(str(b, "token"));
                if (a == null) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                Patient p = store.patients.get(num(b, "id"));
                if (p == null || (p.id != a.patientId && p.ownerId != a.patientId)) {
                    return result(CODE_FAIL, "无此成员");
                }
                p.fill(b);
                store.save();
                return ok();
            }
        });
        route("/api/getFamily", ex -> {
            JsonObject b = body(ex);
            synchronized (store) {
                Account a = accountOfToken(str(b, "token"));
                if (a == null || a.patientId != num(b, "patientId")) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                List<Patient> family = new ArrayList<>();
                for (Patient p : store.patients.values()) {
                    if (p.id == a.patientId || p.ownerId == a.patientId) {
                        family.add(p);
                    }
                }
                Map<String, Object> m = ok();
                m.put("list", family);
                return m;
            }
        });
        route("/api/addFamily", ex -> {
            JsonObject b = body(ex);
            synchronized (store) {
                Account a = accountOfToken(str(b, "token"));
                if (a == null || a.patientId != num(b, "patientID")) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                if (str(b, "patientName").isEmpty()) {
                    return result(CODE_FAIL, "姓名不能为空");
                }
                Patient p = new Patient();
                p.id = store.nextId++;
                p.ownerId = a.patientId;
                p.fill(b);
                store.patients.put(p.id, p);
                store.save();
                return ok();
            }
        });
        route("/api/getProSports", ex -> {
            JsonObject b = body(ex);
            if (accountOfToken(str(b, "token")) == null) {
                return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
            }
            JsonObject all = prescriptions();
            JsonElement list = all.has(str(b, "patientId")) ? all.get(str(b, "patientId")) : all.get("default");
            Map<String, Object> m = ok();
            m.put("list", list == null ? new JsonArray() : list);
            return m;
        });
        route("/api/getHolterEcg", ex -> {
            JsonObject b = body(ex);
            synchronized (store) {
                Account a = accountOfToken(str(b, "token"));
                if (a == null || a.patientId != num(b, "patientID")) {
                    return result(CODE_BAD_TOKEN, "登录已失效，请重新登录");
                }
                JsonArray list = new JsonArray();
                for (JsonObject r : store.records) {
                    if (num(r, "patientId") == a.patientId) {
                        list.add(r);
                    }
                }
                Map<String, Object> m = ok();
                m.put("list", list);
                return m;
            }
        });
        route("/api/getVersionInfo", ex -> {
            File f = new File(dataDir, "version.json");
            if (!f.isFile()) {
                return result(CODE_FAIL, "暂无版本信息");
            }
            JsonObject v = new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
            Map<String, Object> m = ok();
            for (Map.Entry<String, JsonElement> e : v.entrySet()) {
                m.put(e.getKey(), e.getValue());
            }
            return m;
        });
        route("/apk/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/apk/".length());
            File f = new File(new File(dataDir, "apk"), name);
            if (name.isEmpty() || name.contains("/") || name.contains("..") || !f.isFile()) {
                send(ex, 404, "no such file".getBytes(StandardCharsets.UTF_8), "text/plain");
            } else {
                send(ex, 200, Files.readAllBytes(f.toPath()), "application/vnd.android.package-archive");
            }
            return null;
        });
    }

    private Map<String, Object> loginAnswer(Account a) {
        Map<String, Object> m = ok();
        m.put("token", store.newToken(a));
        m.put("userId", a.userId);
        m.put("patientId", String.valueOf(a.patientId));
        return m;
    }

    /**
     * prescriptions.json, written with the default list when it is missing.
     */
    private JsonObject prescriptions() throws IOException {
        File f = new File(dataDir, "prescriptions.json");
        synchronized (store) {
            if (!f.isFile()) {
                JsonObject all = new JsonObject();
                JsonArray list = new JsonArray();
                list.add(prescription(1, 1, "快走", 20, 90, 120, "11-13"));
                list.add(prescription(2, 1, "功率车", 15, 95, 125, "12-14"));
                list.add(prescription(3, 2, "拉伸", 10, 0, 0, "9-11"));
                all.add("default", list);
                Files.write(f.toPath(), GSON.toJson(all).getBytes(StandardCharsets.UTF_8));
            }
            return new JsonParser().parse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static JsonObject prescription(int id, int sportType, String item, int length, int low, int high, String rpe) {
        JsonObject p = new JsonObject();
        p.addProperty("id", id);
        p.addProperty("proID", 1);
        p.addProperty("sportType", sportType);
        p.addProperty("sportItem", item);
        p.addProperty("length", length);
        p.addProperty("lowHeartRate", low);
        p.addProperty("highHeartRate", high);
        p.addProperty("times", 10);
        p.addProperty("doTimes", 0);
        p.addProperty("cycle", "7");
        p.addProperty("cycleType", "1");
        p.addProperty("rpe", rpe);
        p.addProperty("rpeUnit", 1);
        p.addProperty("orderID", id);
        p.addProperty("remark", "");
        return p;
    }

    // ---- the store ----

    public static class Account {
        public String loginName;
        public String password;
        public String userId;
        public int patientId;
    }

    /**
     * A patient: an account's own (ownerId 0) or a family member of patient ownerId. The fields
     * are those of the app's PatientInfo.
     */
    public static class Patient {
        public int id;
        public int ownerId;
        public String loginName = "";
        public String userId = "";
        public String patientName = "";
        public int patientSex;
        public String birthday = "";
        public String height = "";
        public String weight = "";
        public String mobile = "";
        public String email = "";
        public String nickname = "";

        void fill(JsonObject b) {
            patientName = str(b, "patientName");
            patientSex = num(b, "patientSex");
            birthday = str(b, "birthday");
            height = str(b, "height");
            weight = str(b, "weight");
            mobile = str(b, "mobile");
            email = str(b, "email");
            nickname = str(b, "nickname");
        }
    }

    /**
     * What the server keeps; lock on it while reading or changing, then {@link #save()}.
     */
    public static class Store {
        public Map<String, Account> accounts = new LinkedHashMap<>();
        /**
         * token → loginName
         */
        public Map<String, String> tokens = new LinkedHashMap<>();
        public Map<Integer, Patient> patients = new LinkedHashMap<>();
        /**
         * ECG records, each with "patientId" and the fields of the app's HolterEcg.
         */
        public List<JsonObject> records = new ArrayList<>();
        public int nextId = 1001;
        private transient File file;

        static Store load(File file) throws IOException {
            Store s = null;
            if (file.isFile()) {
                try (Reader r = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
                    s = GSON.fromJson(r, Store.class);
                }
            }
            if (s == null) {
                s = new Store();
            }
            s.file = file;
            return s;
        }

        public synchronized void save() {
            try (Writer w = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8)) {
                GSON.toJson(this, w);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }

        /**
         * A new account with its own patient; refuses a taken name with null.
         */
        public synchronized Account register(String loginName, String password) {
            if (accounts.containsKey(loginName)) {
                return null;
            }
            Account a = new Account();
            a.loginName = loginName;
            a.password = password;
            a.patientId = nextId++;
            a.userId = String.valueOf(a.patientId + 10000);
            Patient p = new Patient();
            p.id = a.patientId;
            p.loginName = loginName;
            p.userId = a.userId;
            accounts.put(loginName, a);
            patients.put(p.id, p);
            save();
            return a;
        }

        public synchronized String newToken(Account a) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, a.loginName);
            save();
            return token;
        }
    }
}
