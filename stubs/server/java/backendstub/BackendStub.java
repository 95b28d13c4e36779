/*
 * Stand-in for the app's real backend (its API host can't be had here). A small HTTP server on
 * 127.0.0.1 that speaks the app's protocol: every call is a POST whose body is
 * {"body": "<Base64 of AES/CBC/NoPadding zero-padded JSON>"}; a success is HTTP 200 with the same
 * encryption of a JSON object holding "status":"ok" and the response model's fields; a failure is
 * an HTTP error status whose X-FW-Exception header carries the URL-encoded message.
 * Plain Java 17 (com.sun.net.httpserver) and Gson; runs inside tests or alone on a JVM.
 */
package backendstub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: start it, point the app's base URL at baseUrl(), stop it.
 */
public final class BackendStub {

    /** Seed data, relative to the project root (the working directory of the build and tests). */
    public static final String DEFAULT_DATA = "stubs/server/data.json";
    public static final int DEFAULT_PORT = 8765;

    private final HttpServer server;
    private final ExecutorService executor;
    private final StubState state;
    private final Map<String, Endpoint> routes = new HashMap<>();

    private BackendStub(HttpServer server, StubState state) {
        this.server = server;
        this.state = state;
        AccountApi.register(routes);
        ConfigApi.register(routes);
        HomeApi.register(routes);
        MapApi.register(routes);
        MapPracticeApi.register(routes);
        CourseApi.register(routes);
        CourseDetailApi.register(routes);
        MineApi.register(routes);
        LibraryApi.register(routes);
        ShopApi.register(routes);
        OrderApi.register(routes);
        EBookApi.register(routes);
        VideoApi.register(routes);
        MapReviewApi.register(routes);
        MineMoreApi.register(routes);
        MockApi.register(routes);
        ExamApi.register(routes);
        CommentApi.register(routes);
        ServiceApi.register(routes);
        HomeworkApi.register(routes);
        StudyPlanApi.register(routes);
        executor = Executors.newFixedThreadPool(4, runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.createContext("/gensee/vod/", exchange -> VideoApi.serveRecording(exchange, state));
    }

    /**
     * Starts a server on 127.0.0.1 seeded from DEFAULT_DATA; port 0 takes any free port.
     */
    public static BackendStub start(int port) {
        return start(port, DEFAULT_DATA);
    }

    /**
     * Starts a server on 127.0.0.1 seeded from the given data file; port 0 takes any free port.
     */
    public static BackendStub start(int port, String dataFile) {
        try {
            Path path = Paths.get(dataFile);
            StubState state = StubState.load(path);
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            BackendStub stub = new BackendStub(server, state);
            state.seed.addProperty("file_base_url", stub.baseUrl() + EBookApi.FILES);
            JsonObject configs = state.seed.getAsJsonObject("meta_configs");
            configs.addProperty("web_app_url", stub.baseUrl() + StubState.text(configs, "web_app_url"));
            HomeworkApi.resolvePdfUrls(state);
            MineMoreApi.resolvePageLinks(state, stub.baseUrl());
            MapReviewApi.resolveLearnImages(state, stub.baseUrl());
            server.start();
            return stub;
        } catch (IOException e) {
            throw new IllegalStateException("backend stub could not start: " + e.getMessage(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /**
     * The base URL for the app's Retrofit client, e.g. "http://127.0.0.1:8765/".
     */
    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * A test's own call: the account with this phone holds the seeded VIP card (a "goods" of kind vip)
     * for the given days from now, as if it had been paid for. Nothing in the stand-in calls it.
     */
    public void grantVip(String phone, int vipId, int days) {
        synchronized (state) {
            ShopApi.grantVip(state, state.userByPhone(phone), vipId, days);
        }
    }

    /**
     * A test's own call: the account with this phone holds the map as bought (the seed holds no
     * bought paid map, and the payment channel never pays). Nothing in the stand-in calls it.
     */
    public void addPaidMap(String phone, int mapId) {
        synchronized (state) {
            MapReviewApi.addPaidMap(state.userByPhone(phone), mapId);
        }
    }

    /**
     * A test's own call: the account with this phone has paid for the seeded course (the seed holds no
     * paid order, and the payment channel never pays). Nothing in the stand-in calls it.
     */
    public void addPaidOrder(String phone, int courseId) {
        synchronized (state) {
            OrderApi.addPaidOrder(state.userByPhone(phone), state.seeded("courses", courseId));
        }
    }

    /**
     * A test's own call: the account with this phone has paid for the agreement class (protocol_data id) of
     * the seeded course. Nothing in the stand-in calls it.
     */
    public void addPaidOrder(String phone, int courseId, int protocolId) {
        synchronized (state) {
            OrderApi.addPaidProtocolOrder(state.userByPhone(phone), state.seeded("courses", courseId), protocolId);
        }
    }

    /**
     * A test's own call: the account with this phone has paid for the seeded goods, sent to the address
     * given as the app sends one ("recipient", "mobile", "express_province", "express_city",
     * "express_section", "address"). Nothing in the stand-in calls it.
     */
    public void addPaidGoodsOrder(String phone, int commodityId, Map<String, String> express) {
        JsonObject address = new JsonObject();
        express.forEach(address::addProperty);
        synchronized (state) {
            OrderApi.addPaidGoodsOrder(state.userByPhone(phone), state.seeded("commodities", commodityId), address);
        }
    }

    /**
     * A test's own call, the back office's review of the refund application on the user's paid course: status
     * 1 refunded or -1 refused, with returnGoods the goods sent with the course asked back.
     */
    public void reviewRefund(String phone, int courseId, int status, boolean returnGoods) {
        synchronized (state) {
            OrderApi.reviewRefund(state.userByPhone(phone), courseId, status, returnGoods);
        }
    }

    /**
     * Adds a redeem code that gives the course (the seed holds none).
     */
    public void addRedeemCode(String key, int courseId) {
        synchronized (state) {
            ShopApi.addRedeemCode(state, key, courseId);
        }
    }

    /**
     * The last SMS code sent to this phone (what its owner reads from the message), or null.
     */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSmsCode(phone);
        }
    }

    /**
     * The operation ids of the tracking events received so far, in order.
     */
    public List<String> trackedOperations() {
        List<String> ids = new ArrayList<>();
        synchronized (state) {
            for (JsonElement event : state.trackedEvents) {
                ids.add(StubState.text(event.getAsJsonObject(), "operationId"));
            }
        }
        return ids;
    }

    /**
     * What the server keeps for the user of this phone under the key (JSON text), or null.
     */
    public String userRecord(String phone, String key) {
        synchronized (state) {
            JsonObject user = state.userByPhone(phone);
            return user == null || !user.has(key) ? null : user.get(key).toString();
        }
    }

    /**
     * Runs until killed. args[0]: port (default 8765); args[1]: data file (default DEFAULT_DATA).
     */
    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        String data = args.length > 1 ? args[1] : DEFAULT_DATA;
        BackendStub stub = start(port, data);
        System.out.println("[backend-stub] serving " + stub.baseUrl() + " with " + data);
        System.out.flush();
        Thread.currentThread().join();
    }

    // ------------------------------------------------------------------ protocol

    private static String routeOf(HttpExchange exchange) {
        String path = URLDecoder.decode(exchange.getRequestURI().getRawPath(), StandardCharsets.UTF_8).trim();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        while (path.endsWith("/")) {
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String route = routeOf(exchange);
        if ("GET".equalsIgnoreCase(exchange.getRequestMethod()) && (route.startsWith(EBookApi.FILES) || HomeworkApi.serves(route) || MineMoreApi.servesPage(route) || ShopApi.servesTerms(route)
                || OrderApi.COLLAGE_PAGE.equals(route) || route.startsWith(MapReviewApi.LEARN_IMAGES))) {
            serveFile(exchange, route);
            return;
        }
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod()) && MineMoreApi.EVENTS.equals(route)) {
            trackEvents(exchange, route);
            return;
        }
        try {
            JsonObject reply;
            try {
                reply = answer(exchange, route);
            } catch (RuntimeException e) {
                e.printStackTrace();
                throw new ApiError(500, "服务器错误");
            }
            reply.addProperty("status", "ok");
            JsonObject envelope = new JsonObject();
            envelope.addProperty("body", StubCipher.encrypt(reply.toString()));
            byte[] bytes = envelope.toString().getBytes(StandardCharsets.UTF_8);
            sendJson(exchange, bytes);
            log(route, 200, "");
        } catch (ApiError error) {
            exchange.getResponseHeaders().set("X-FW-Exception", URLEncoder.encode(error.getMessage(), StandardCharsets.UTF_8));
            exchange.sendResponseHeaders(error.status, -1);
            log(route, error.status, error.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** Tracking events (POST of plain JSON, as the event-tracking host takes them), answered in plain JSON. */
    private void trackEvents(HttpExchange exchange, String route) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            byte[] bytes;
            synchronized (state) {
                bytes = MineMoreApi.trackEvents(state, exchange.getRequestHeaders().getFirst("Authorization"), body)
                        .toString().getBytes(StandardCharsets.UTF_8);
            }
            sendJson(exchange, bytes);
            log(route, 200, "");
        } catch (ApiError error) {
            exchange.sendResponseHeaders(error.status, -1);
            log(route, error.status, error.getMessage());
        } finally {
            exchange.close();
        }
    }

    /** Sends a JSON answer with status 200. */
    private static void sendJson(HttpExchange exchange, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A file download (GET, not encrypted): the e-book files the stand-in makes from its seeded books, the lesson PDFs, uploaded homework, the site's web pages (its terms pages too) and the maps' learn-mode pictures. */
    private void serveFile(HttpExchange exchange, String route) throws IOException {
        byte[] bytes;
        synchronized (state) {
            bytes = route.startsWith(EBookApi.FILES) ? EBookApi.file(state, route.substring(EBookApi.FILES.length()))
                    : MineMoreApi.servesPage(route) ? MineMoreApi.page(state, route, exchange.getRequestURI().getRawQuery())
                    : ShopApi.servesTerms(route) ? ShopApi.termsPage(state, route)
                    : OrderApi.COLLAGE_PAGE.equals(route) ? OrderApi.collagePage(state, exchange.getRequestURI().getRawQuery())
                    : route.startsWith(MapReviewApi.LEARN_IMAGES) ? MapReviewApi.learnImage(route)
                    : HomeworkApi.file(state, route);
        }
        if (bytes == null) {
            exchange.sendResponseHeaders(ApiError.NOT_FOUND, -1);
        } else {
            exchange.getResponseHeaders().set("Content-Type", route.startsWith(EBookApi.FILES) ? "application/epub+zip"
                    : route.endsWith(".pdf") ? "application/pdf"
                    : route.startsWith(MapReviewApi.LEARN_IMAGES) ? "image/png"
                    : MineMoreApi.servesPage(route) || ShopApi.servesTerms(route) || OrderApi.COLLAGE_PAGE.equals(route) ? "text/html; charset=utf-8"
                    : "application/octet-stream");
            if (route.startsWith(EBookApi.FILES)) {
                // the e-book reader reads the book by XHR from its file:// page (the app's assets): a cross-origin
                // request, which the web view lets through only with this header (the app allows no universal access)
                exchange.getResponseHeaders().set("Access-Control-Allow-Origin", "*");
            }
            // A byte range (FileDownloader's first request asks for "bytes=0-0" and reads the file's whole size from
            // Content-Range) is answered 206 with that part, so the app learns the size before the file arrives.
            int[] range = byteRange(exchange.getRequestHeaders().getFirst("Range"), bytes.length);
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (range != null) {
                exchange.getResponseHeaders().set("Content-Range", "bytes " + range[0] + "-" + range[1] + "/" + bytes.length);
                exchange.sendResponseHeaders(206, range[1] - range[0] + 1);
            } else {
                exchange.sendResponseHeaders(200, bytes.length);
            }
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes, range == null ? 0 : range[0], range == null ? bytes.length : range[1] - range[0] + 1);
            }
        }
        exchange.close();
        log(route, bytes == null ? ApiError.NOT_FOUND : 200, "");
    }

    /** The first and last byte of a single "bytes=first-last" or "bytes=first-" range within the file, or null. */
    private static int[] byteRange(String header, int length) {
        if (header == null || !header.matches("bytes=\\d+-\\d*") || length == 0) {
            return null;
        }
        String[] ends = header.substring("bytes=".length()).split("-", -1);
        long first = Long.parseLong(ends[0]);
        long last = ends[1].isEmpty() ? length - 1 : Math.min(Long.parseLong(ends[1]), length - 1);
        return first > last ? null : new int[] {(int) first, (int) last};
    }

    /**
     * Decrypts the call, finds its endpoint and computes the answer under the state lock.
     */
    private JsonObject answer(HttpExchange exchange, String route) throws IOException, ApiError {
        if (!"POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            throw new ApiError(405, "只支持 POST 请求");
        }
        JsonObject body = decryptBody(exchange.getRequestBody());
        Endpoint endpoint = routes.get(route);
        if (endpoint == null) {
            throw new ApiError(ApiError.NOT_FOUND, "接口不存在: " + route);
        }
        String remote = exchange.getRemoteAddress().getAddress().getHostAddress();
        synchronized (state) {
            return endpoint.answer(new Call(route, body, remote, state));
        }
    }

    private static JsonObject decryptBody(InputStream in) throws IOException, ApiError {
        String text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement envelope = JsonParser.parseString(text);
            JsonElement cipher = envelope.isJsonObject() ? envelope.getAsJsonObject().get("body") : null;
            String plain = cipher == null || cipher.isJsonNull() ? null : StubCipher.decrypt(cipher.getAsString());
            if (plain == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "请求格式错误");
            }
            JsonElement json = JsonParser.parseString(plain);
            if (!json.isJsonObject()) {
                throw new ApiError(ApiError.BAD_REQUEST, "请求格式错误");
            }
            return json.getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "请求格式错误");
        }
    }

    private static void log(String route, int status, String message) {
        System.out.println("[backend-stub] POST " + route + " -> " + status + (message.isEmpty() ? "" : " " + message));
        System.out.flush();
    }
}
