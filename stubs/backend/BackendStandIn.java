package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 后台服务的替身（平台服务端不重建）：JDK 自带的 HttpServer，只监听 127.0.0.1。
 *
 * <p>按“方法 + 路径 + 参数名”查数据文件里记录的 JSON 作答：
 * <ul>
 * <li>键：{@code "METHOD /path name1,name2,…"}，参数名按 String 自然顺序排序、逗号相连；
 *     没有参数时只写 {@code "METHOD /path"}。GET（及 POST/PUT 以外的方法）取查询串里的参数名，
 *     POST、PUT 取请求体 JSON 对象的顶层字段名（请求体不是 JSON 对象时没有参数名）。
 *     读入时键会被规整（方法转大写、参数名重新排序），所以文件里的顺序写错也能匹配。</li>
 * <li>值：一条应答，任意 JSON（对象、数组、字符串……），原样以其 JSON 文本返回。</li>
 * <li>应答序列：值写成 {@code {"answers":[a1, a2, …]}}（对象只有 answers 一个成员且它是数组），
 *     每来一次请求依次给出一项，最后一项一直重复。若某条单独的应答本身恰好是这种形状，
 *     就把它包进一个只有一项的序列：{@code {"answers":[{"answers":[…]}]}}。</li>
 * <li>以 "#" 开头的键是说明文字，忽略。</li>
 * <li>没有记录的请求回 404（纯文本）。应答一律 200、{@code application/json; charset=utf-8}、UTF-8。</li>
 * </ul>
 *
 * <p>收到的请求都留下来（{@link #requests()}），测试可以查看应用发出了什么。
 * 系统属性 {@code xutils.baseUrl} 由调用方自行设置为 {@link #baseUrl()}。
 */
public final class BackendStandIn {

    /** 序列形式的成员名 */
    private static final String ANSWERS = "answers";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final ExecutorService executor;
    private final Map<String, Answer> answers = new ConcurrentHashMap<String, Answer>();
    private final List<Request> received = new CopyOnWriteArrayList<Request>();

    private BackendStandIn(String dataFile) throws IOException {
        if (dataFile != null) {
            load(dataFile);
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange);
            }
        });
        server.start();
    }

    /**
     * 在 127.0.0.1 的空闲端口上启动。
     *
     * @param dataFile 数据文件路径；null 表示不带任何记录
     */
    public static BackendStandIn start(String dataFile) throws IOException {
        return new BackendStandIn(dataFile);
    }

    /**
     * 新增或替换一个键的应答（形式同数据文件里的值，序列从头开始）。
     *
     * @param key  如 {@code "GET / clientType"}
     * @param json 应答的 JSON 文本
     */
    public void answer(String key, String json) {
        answers.put(normalizeKey(key), new Answer(JsonParser.parseString(json)));
    }

    /** 至今收到的请求（按到达顺序的快照） */
    public List<Request> requests() {
        return Collections.unmodifiableList(new ArrayList<Request>(received));
    }

    /** 清空已收到的请求 */
    public void clearRequests() {
        received.clear();
    }

    /** 基地址，如 {@code http://127.0.0.1:PORT/} */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** 停止服务 */
    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** 一次收到的请求 */
    public static final class Request {
        /** 方法，大写，如 GET */
        public final String method;
        /** 查询串参数（已解码，按出现顺序；同名取最后一个） */
        public final Map<String, String> query;
        /** 请求体原文（UTF-8），没有则为 "" */
        public final String body;
        /** 查找应答用的键（已规整），如 {@code "GET / clientType"} */
        public final String key;

        Request(String method, Map<String, String> query, String body, String key) {
            this.method = method;
            this.query = Collections.unmodifiableMap(query);
            this.body = body;
            this.key = key;
        }

        /**
         * 参数表：POST、PUT 为请求体 JSON 对象的顶层字段（Gson 解析，数字为 Double），
         * 其余方法为查询串参数；请求体不是 JSON 对象时为空表。
         */
        public Map<String, Object> params() {
            if (!hasBodyParams(method)) {
                return new LinkedHashMap<String, Object>(query);
            }
            JsonObject object = bodyObject(body);
            if (object == null) {
                return new LinkedHashMap<String, Object>();
            }
            Map<String, Object> map = GSON.fromJson(object, new TypeToken<LinkedHashMap<String, Object>>() {
            }.getType());
            return map;
        }

        @Override
        public String toString() {
            return key + (body.isEmpty() ? "" : " " + body);
        }
    }

    // ---------------------------------------------------------------- 内部

    /** 一个键的应答：一条或一串，最后一条重复 */
    private static final class Answer {
        private final List<JsonElement> items = new ArrayList<JsonElement>();
        private int next = 0;

        Answer(JsonElement value) {
            JsonArray sequence = asSequence(value);
            if (sequence == null) {
                items.add(value);
            } else {
                for (JsonElement item : sequence) {
                    items.add(item);
                }
                if (items.isEmpty()) {
                    throw new IllegalArgumentException("\"answers\" 序列不能为空");
                }
            }
        }

        synchronized JsonElement take() {
            JsonElement item = items.get(Math.min(next, items.size() - 1));
            if (next < items.size()) {
                next++;
            }
            return item;
        }

        private static JsonArray asSequence(JsonElement value) {
            if (!value.isJsonObject()) return null;
            JsonObject object = value.getAsJsonObject();
            if (object.size() != 1 || !object.has(ANSWERS)) return null;
            JsonElement list = object.get(ANSWERS);
            return list.isJsonArray() ? list.getAsJsonArray() : null;
        }
    }

    private void load(String dataFile) throws IOException {
        String text = new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8);
        JsonObject data = JsonParser.parseString(text).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (entry.getKey().trim().startsWith("#")) continue;
            answers.put(normalizeKey(entry.getKey()), new Answer(entry.getValue()));
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod().toUpperCase();
            String path = exchange.getRequestURI().getPath();
            if (path == null || path.isEmpty()) path = "/";
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String body = readBody(exchange.getRequestBody());

            TreeSet<String> names = new TreeSet<String>();
            if (hasBodyParams(method)) {
                JsonObject object = bodyObject(body);
                if (object != null) names.addAll(object.keySet());
            } else {
                names.addAll(query.keySet());
            }
            String key = buildKey(method, path, names);

            // 先记下请求，再作答：应用收到应答时测试一定能看到这条请求
            received.add(new Request(method, query, body, key));

            Answer answer = answers.get(key);
            if (answer == null) {
                send(exchange, 404, "text/plain; charset=utf-8", "no recorded answer: " + key);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(answer.take()));
            }
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static boolean hasBodyParams(String method) {
        return "POST".equals(method) || "PUT".equals(method);
    }

    /** 请求体是 JSON 对象时返回它，否则 null */
    private static JsonObject bodyObject(String body) {
        if (body == null || body.trim().isEmpty()) return null;
        try {
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String buildKey(String method, String path, Iterable<String> sortedNames) {
        StringBuilder names = new StringBuilder();
        for (String name : sortedNames) {
            if (name.isEmpty()) continue; // 空参数名不计入键
            if (names.length() > 0) names.append(',');
            names.append(name);
        }
        return names.length() == 0 ? method + " " + path : method + " " + path + " " + names;
    }

    /** 规整键：方法大写，参数名去空白后排序 */
    private static String normalizeKey(String key) {
        String[] parts = key.trim().split("\\s+", 3);
        if (parts.length < 2 || !parts[1].startsWith("/")) {
            throw new IllegalArgumentException("键应为 \"METHOD /path name1,name2\"：" + key);
        }
        TreeSet<String> names = new TreeSet<String>();
        if (parts.length == 3) {
            for (String name : parts[2].split(",")) {
                if (!name.trim().isEmpty()) names.add(name.trim());
            }
        }
        return buildKey(parts[0].toUpperCase(), parts[1], names);
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<String, String>();
        if (rawQuery == null || rawQuery.isEmpty()) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(decode(name), decode(value));
        }
        return query;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static String readBody(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        in.close();
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }
}
