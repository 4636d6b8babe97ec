package com.dalrator.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Scanner;
import java.util.UUID;
import java.util.function.Function;

/**
 * Stand-in for the app's server, which cannot be had here: a small HTTP server on loopback that
 * answers the URLs the app sends (see DalratorConfSetting). It keeps what it is sent in memory,
 * per user, and answers from what it holds, starting from the made-up data in stubs/data.
 * Sign-in by SMS is a service that is not rebuilt: the "SMS" is printed and kept here, and the
 * code it holds is the one accepted. It uses org.json, so it runs where the app runs (Robolectric).
 * Errors are answered with status 400 and {"error": {"code": n, "message": "..."}}.
 */
public class StandInServer {

    /** One URL's handling: its answer (a JSON object or array) for a request. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** A request: its JSON body (or the multipart's "requestData" and other fields), files, user. */
    public static class Request {
        public final String path;
        public final Map<String, String> query = new HashMap<String, String>();
        public JSONObject body = new JSONObject();
        /** The ids of the pictures uploaded with the request. */
        public final List<String> files = new ArrayList<String>();
        public String userId;

        Request(String path) {
            this.path = path;
        }

        /** The logged-in user's id; refuses the request when none is. */
        public String needUser() {
            if (userId == null)
                throw new Refusal(401, "请先登录");
            return userId;
        }
    }

    /** A request the server refuses, with its error code and message. */
    public static class Refusal extends RuntimeException {
        final int code;

        public Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private final HttpServer http;
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<String, String> sessions = new HashMap<String, String>();
    private final Map<String, String> smsCodes = new HashMap<String, String>();
    private final Map<String, Long> smsTimes = new HashMap<String, Long>();
    private final Map<String, byte[]> fileStore = new HashMap<String, byte[]>();
    private final Random random = new Random();
    /** The users, by id: {"userId", "phone", "name"}. */
    public final JSONObject users;
    /** Paths of the requests received, in order. */
    public final List<String> received = new ArrayList<String>();
    /** By picture type, the stored picture that an id stands for (else the id's own picture). */
    public final Map<String, Function<String, String>> pictureIds = new HashMap<String, Function<String, String>>();
    /** The shop's products (ShopApi's list), which other parts of the server add to and look up. */
    public JSONArray shopProducts;

    /** Starts the server on loopback at the given port (0 for a free one). */
    public StandInServer(int port) throws IOException {
        users = load("users");
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        route("sms/code", this::smsCode);
        route("user/login", this::login);
        ShopApi.register(this);
        OrderApi.register(this);
        YuemeiApi.register(this);
        ForumApi.register(this);
        RideApi.register(this);
        http.start();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The address that DalratorConfSetting.setServerUrl takes. */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public void route(String path, Route route) {
        routes.put("/" + path, route);
    }

    /** A made-up data file of stubs/data, as a JSON object. */
    public static JSONObject load(String name) {
        try (InputStream in = StandInServer.class.getResourceAsStream("/stubs/" + name + ".json")) {
            return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            throw new IllegalStateException(name, e);
        }
    }

    /** The SMS code last sent to a phone, or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Keeps an uploaded picture and returns its id; "image?id=ID" serves it back. */
    public synchronized String keepFile(byte[] data) {
        String id = "f" + (fileStore.size() + 1);
        fileStore.put(id, data);
        return id;
    }

    /** The picture with this id: an uploaded one, or one of stubs/data/images; null if none. */
    public synchronized byte[] picture(String id) throws IOException {
        if (fileStore.containsKey(id))
            return fileStore.get(id);
        try (InputStream in = StandInServer.class.getResourceAsStream("/stubs/images/" + id + ".png")) {
            return in == null ? null : readAll(in);
        }
    }

    /** The user with this phone, made when there is none. */
    public synchronized JSONObject userByPhone(String phone) throws Exception {
        for (String id : iterable(users.keys()))
            if (phone.equals(users.getJSONObject(id).optString("phone")))
                return users.getJSONObject(id);
        String id = "u" + (users.length() + 1);
        JSONObject user = new JSONObject().put("userId", id).put("phone", phone)
                .put("name", "用户" + phone.substring(phone.length() - 4));
        users.put(id, user);
        return user;
    }

    public static <T> Iterable<T> iterable(final java.util.Iterator<T> it) {
        return () -> it;
    }

    private synchronized Object smsCode(Request r) throws Exception {
        String phone = r.body.optString("phone");
        if (!phone.matches("1[0-9]{10}"))
            return new JSONObject().put("result", 2);
        Long sent = smsTimes.get(phone);
        if (sent != null && System.currentTimeMillis() - sent < 60000)
            return new JSONObject().put("result", 1);
        boolean isNew = true;
        for (String id : iterable(users.keys()))
            if (phone.equals(users.getJSONObject(id).optString("phone")))
                isNew = false;
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        smsTimes.put(phone, System.currentTimeMillis());
        System.out.println("stand-in SMS to " + phone + ": " + code);
        return new JSONObject().put("result", 0).put("isNewUser", isNew ? 1 : 0);
    }

    private synchronized Object login(Request r) throws Exception {
        String phone = r.body.optString("phone");
        String code = smsCodes.get(phone);
        if (code == null || !code.equals(r.body.optString("code")))
            throw new Refusal(1, "验证码错误");
        smsCodes.remove(phone);
        JSONObject user = userByPhone(phone);
        String ssid = UUID.randomUUID().toString();
        sessions.put(ssid, user.getString("userId"));
        return new JSONObject().put("ssid", ssid).put("user", user);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Request r = new Request(path);
        int status = 200;
        byte[] answer;
        try {
            synchronized (this) {
                received.add(path.substring(1));
            }
            String q = ex.getRequestURI().getRawQuery();
            if (q != null)
                for (String kv : q.split("&")) {
                    String[] p = kv.split("=", 2);
                    r.query.put(URLDecoder.decode(p[0], "UTF-8"), p.length > 1 ? URLDecoder.decode(p[1], "UTF-8") : "");
                }
            String ssid = ex.getRequestHeaders().getFirst("ssid");
            byte[] raw = readAll(ex.getRequestBody());
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            if (type.startsWith("multipart/form-data"))
                readMultipart(r, raw, type.substring(type.indexOf("boundary=") + 9));
            else if (raw.length > 0)
                r.body = new JSONObject(new String(raw, StandardCharsets.UTF_8));
            if (ssid == null)
                ssid = r.body.optString("ssid", null);
            synchronized (this) {
                r.userId = ssid == null ? null : sessions.get(ssid);
            }
            if (path.equals("/image")) {
                Function<String, String> idOf = pictureIds.get(r.query.get("type"));
                byte[] data = picture(idOf == null ? r.query.get("id") : idOf.apply(r.query.get("id")));
                send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data, "image/png");
                return;
            }
            Route route = routes.get(path);
            if (route == null)
                throw new Refusal(404, "no such URL: " + path);
            answer = String.valueOf(route.answer(r)).getBytes(StandardCharsets.UTF_8);
        } catch (Refusal e) {
            status = 400;
            answer = error(e.code, e.getMessage());
        } catch (Exception e) {
            status = 400;
            answer = error(400, e.toString());
        }
        send(ex, status, answer, "application/json; charset=utf-8");
    }

    private static byte[] error(int code, String message) {
        try {
            return new JSONObject().put("error", new JSONObject().put("code", code).put("message", message))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; )
            out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Reads a multipart body: files are kept, "requestData" becomes the body, other fields join it. */
    private void readMultipart(Request r, byte[] raw, String boundary) throws Exception {
        String text = new String(raw, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary)) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0)
                continue;
            String head = part.substring(0, headEnd);
            String content = part.substring(headEnd + 4, part.length() - 2);
            String name = head.replaceAll("(?s).*name=\"([^\"]*)\".*", "$1");
            if (head.contains("filename=")) {
                r.files.add(keepFile(content.getBytes(StandardCharsets.ISO_8859_1)));
            } else {
                String value = new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                if (name.equals("requestData"))
                    for (String k : iterable(new JSONObject(value).keys()))
                        r.body.put(k, new JSONObject(value).get(k));
                else
                    r.body.put(name, value);
            }
        }
    }

    /** A page of a list: items (page - 1) * size up to page * size. */
    public static JSONArray page(List<?> all, int page, int size) {
        JSONArray out = new JSONArray();
        for (int i = Math.max(0, (page - 1) * size); i < Math.min(all.size(), page * size); i++)
            out.put(all.get(i));
        return out;
    }
}
