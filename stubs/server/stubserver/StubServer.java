// Stand-in backend server for the driver app (the real one cannot be had): listeners (HTTP 18080, push 18081) and test API.
package stubserver;

import com.google.gson.*;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.concurrent.*;

public final class StubServer {
  public static final int HTTP_PORT = 18080, PUSH_PORT = 18081;
  static final InetAddress HOST = InetAddress.getLoopbackAddress();
  private static volatile Backend backend = new Backend();
  private static HttpServer http;
  private static ServerSocket pushServer;
  private static volatile Socket app;                       // the newest connected client = the driver's app
  private static final List<String> pushLog = Collections.synchronizedList(new ArrayList<>());
  private static final ThreadFactory DAEMON = r -> { Thread t = new Thread(r, "stubserver"); t.setDaemon(true); return t; };
  private static final ExecutorService PUSHER = Executors.newSingleThreadExecutor(DAEMON);

  private StubServer() {}

  public static void main(String[] args) throws InterruptedException {
    start();
    System.out.println("StubServer: http://127.0.0.1:" + HTTP_PORT + "/api/<name>, push socket 127.0.0.1:" + PUSH_PORT);
    new CountDownLatch(1).await();
  }

  /**
  * Starts both listeners once per class loader. If the ports are held by an instance from another
  * class loader (e.g. another Robolectric sandbox), that instance is asked to let go first.
  */
  public static synchronized void start() {
    if (http != null) return;
    for (int attempt = 0; ; attempt++) {
      try {
        bind();
        return;
      } catch (BindException e) {
        if (attempt == 0) takeover();
        if (attempt >= 30) throw new IllegalStateException("ports " + HTTP_PORT + "/" + PUSH_PORT + " are busy", e);
        sleep(100);
      } catch (IOException | InterruptedException e) {
        throw new IllegalStateException(e);
      }
    }
  }

  private static void bind() throws IOException, InterruptedException {
    HttpServer h = HttpServer.create();
    h.bind(new InetSocketAddress(HOST, HTTP_PORT), 50);
    ServerSocket ss = new ServerSocket();
    try {
      ss.setReuseAddress(true);
      ss.bind(new InetSocketAddress(HOST, PUSH_PORT));
    } catch (IOException e) {
      h.stop(0);
      ss.close();
      throw e;
    }
    h.createContext("/", StubServer::handle);
    h.setExecutor(Executors.newCachedThreadPool(DAEMON));
    Thread t = DAEMON.newThread(h::start);           // the dispatcher thread inherits daemon status
    t.start();
    t.join();
    http = h;
    pushServer = ss;
    DAEMON.newThread(() -> accept(ss)).start();
  }

  private static void takeover() {
    try {
      HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP_PORT + "/admin/_release").openConnection();
      c.setRequestMethod("POST");
      c.setConnectTimeout(1000);
      c.setReadTimeout(2000);
      c.getInputStream().readAllBytes();
      c.disconnect();
    } catch (IOException ignored) { }
  }

  static synchronized void stop() {
    if (http == null) return;
    http.stop(0);
    try { pushServer.close(); } catch (IOException ignored) { }
    Socket s = app;
    if (s != null) try { s.close(); } catch (IOException ignored) { }
    http = null; pushServer = null; app = null;
  }

  private static void sleep(long ms) {
    try { Thread.sleep(ms); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
  }

  /** Restores the seed state; listeners and connected socket stay. */
  public static void reset() {
    backend = new Backend();
    pushLog.clear();
  }

  // ---- HTTP ----
  private static void handle(HttpExchange x) {
    try {
      String path = x.getRequestURI().getPath();
      byte[] body = x.getRequestBody().readAllBytes(), out;
      String type = "application/json; charset=utf-8";
      Backend b = backend;
      if (path.startsWith("/img/")) {
        byte[] img = null;
        try { img = b.image(Integer.parseInt(path.substring(5).replaceFirst("\\.[a-z]+$", ""))); } catch (NumberFormatException ignored) { }
        if (img == null) { x.sendResponseHeaders(404, -1); return; }
        out = img;
        type = "image/jpeg";
      } else {
        Map<String, String> p = new HashMap<>();
        form(x.getRequestURI().getRawQuery(), p);
        JsonObject r;
        if (path.equals("/api/uploadImg")) {
          r = Backend.answer(200, "");
          r.addProperty("data", "http://127.0.0.1:" + HTTP_PORT + "/img/" + b.upload(body) + ".jpg");
        } else {
          form(new String(body, StandardCharsets.UTF_8), p);
          if (path.equals("/admin/_release")) {
            r = Backend.answer(200, "");
            new Thread(() -> { sleep(50); stop(); }).start();
          } else if (path.startsWith("/api/")) r = b.call(path.substring(5), p, false);
          else if (path.startsWith("/admin/")) r = b.call(path.substring(7), p, true);
          else r = Backend.answer(500, "接口不存在");
        }
        out = Backend.G.toJson(r).getBytes(StandardCharsets.UTF_8);
      }
      x.getResponseHeaders().set("Content-Type", type);
      x.sendResponseHeaders(200, out.length);
      x.getResponseBody().write(out);
    } catch (IOException ignored) {
    } finally {
      x.close();
    }
  }

  private static void form(String s, Map<String, String> p) {
    if (s == null || s.isEmpty()) return;
    for (String kv : s.split("&")) {
      int eq = kv.indexOf('=');
      String k = eq < 0 ? kv : kv.substring(0, eq), v = eq < 0 ? "" : kv.substring(eq + 1);
      try {
        p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
      } catch (IllegalArgumentException ignored) { }
    }
  }

  // ---- push socket ----
  private static void accept(ServerSocket ss) {
    while (!ss.isClosed()) {
      try {
        Socket s = ss.accept();
        app = s;
        DAEMON.newThread(() -> read(s)).start();
      } catch (IOException e) {
        if (ss.isClosed()) return;
      }
    }
  }

  private static void read(Socket s) {
    try (BufferedReader r = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
      for (String line; (line = r.readLine()) != null; ) {
        try {
          JsonObject j = JsonParser.parseString(line).getAsJsonObject();
          if ("location".equals(j.get("method").getAsString())) {
            JsonObject d = j.getAsJsonObject("data");
            backend.location(d.get("lat").getAsDouble(), d.get("lon").getAsDouble());
          }
        } catch (RuntimeException ignored) { }
      }
    } catch (IOException ignored) {
    } finally {
      if (app == s) app = null;
    }
  }

  /** Sends {"method":method,"data":data} as one line to the driver's app (if connected) and logs it. */
  public static void push(String method, JsonElement data) {
    JsonObject j = new JsonObject();
    j.addProperty("method", method);
    j.add("data", data);
    String line = Backend.G.toJson(j);
    pushLog.add(line);
    PUSHER.execute(() -> {
      Socket s = app;
      if (s == null) return;
      try {
        OutputStream o = s.getOutputStream();
        o.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        o.flush();
      } catch (IOException e) {
        if (app == s) app = null;
      }
    });
  }

  // ---- operations for tests (same as /api and /admin endpoints) ----

  /** Runs an app endpoint in-process, e.g. call("grabOrder", Map.of("orderId", "4")); returns the whole answer. */
  public static JsonObject call(String name, Map<String, String> params) { return backend.call(name, new HashMap<>(params), false); }

  /** Runs an admin operation in-process; returns the whole answer. */
  public static JsonObject admin(String name, Map<String, String> params) { return backend.call(name, new HashMap<>(params), true); }

  private static JsonObject data(JsonObject r) {
    if (r.get("code").getAsInt() != 200) throw new IllegalStateException(r.get("msg").getAsString());
    JsonElement d = r.get("data");
    return d != null && d.isJsonObject() ? d.getAsJsonObject() : new JsonObject();
  }

  /** Creates an order (params as /admin/createOrder); returns its id; throws IllegalStateException if refused. */
  public static int createOrder(Map<String, String> params) { return data(admin("createOrder", params)).get("orderId").getAsInt(); }

  /** Creates an order with default addresses; type 1 = grab (unassigned), 2 = assigned to the driver. */
  public static int createOrder(int orderType, int type) {
    return createOrder(Map.of("orderType", String.valueOf(orderType), "type", String.valueOf(type)));
  }

  /** Passenger cancels: state 10, pushes orderStatus 10. Returns false (with nothing changed) if refused. */
  public static boolean cancelOrder(int orderId, String reason) {
    Map<String, String> p = new HashMap<>(Map.of("orderId", String.valueOf(orderId)));
    if (reason != null) p.put("reason", reason);
    return ok(admin("cancelOrder", p));
  }

  /** Passenger pays online: state 8, income recorded, pushes orderStatus 8. Returns false if refused. */
  public static boolean payOrder(int orderId) { return ok(admin("payOrder", Map.of("orderId", String.valueOf(orderId)))); }

  /** Back office decides a claim: auditState 2 approve, 3 reject. Returns false if refused. */
  public static boolean auditClaim(int id, int auditState) {
    return ok(admin("auditClaim", Map.of("id", String.valueOf(id), "auditState", String.valueOf(auditState))));
  }

  /** Back office grants a reassigned order's view request (lookJurisdiction 3). */
  public static boolean approveView(int orderId) { return ok(admin("approveView", Map.of("orderId", String.valueOf(orderId)))); }

  private static boolean ok(JsonObject r) { return r.get("code").getAsInt() == 200; }

  // ---- read access for assertions (copies) ----

  /** Every stored field of the order plus orderId/orderState/name/historyNum; null if there is none. */
  public static JsonObject order(int id) {
    JsonArray os = state().getAsJsonArray("orders");
    for (JsonElement e : os) if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
    return null;
  }

  /** Whole state: driver, orders, trip, incomes, records (settlements/withdrawals), penalties, claims, messages. */
  public static JsonObject state() { return backend.snapshot(); }

  /** id, name, phone, carId, licensePlate, laveBusinessMoney (balance), businessMoney (lifetime), lat, lon, onDuty, modes. */
  public static JsonObject driver() { return state().getAsJsonObject("driver"); }

  /** Stored in insertion order (oldest first), unlike the app endpoints. */
  public static JsonArray claims() { return state().getAsJsonArray("claims"); }
  public static JsonArray messages() { return state().getAsJsonArray("messages"); }
  public static JsonArray incomes() { return state().getAsJsonArray("incomes"); }
  public static JsonArray records() { return state().getAsJsonArray("records"); }
  public static JsonArray penalties() { return state().getAsJsonArray("penalties"); }

  /** Every line pushed since the last reset (sent or not), oldest first. */
  public static List<String> pushes() { synchronized (pushLog) { return new ArrayList<>(pushLog); } }

  /** Whether a push-socket client is connected. */
  public static boolean appConnected() { Socket s = app; return s != null && !s.isClosed(); }
}
