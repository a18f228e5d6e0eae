/*
 * Stand-in for the beacon vendor's cloud, which can't be had here: a small HTTP server on
 * 127.0.0.1 that the SDK copy's cloud clients are pointed at (EstimoteSDK.setCloudEndpoint).
 */
package com.estimote.sdk.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A stand-in for the vendor's cloud on 127.0.0.1 (ephemeral port). Routes:
 *   GET  /v1/beacons                  -> 200, the JSON set by setBeaconsJson (default "[]")
 *   GET  /v1/beacons/{UUID:major:minor} -> 200, one BeaconInfo built from the id
 *   POST /v1/analytics, /v1/telemetry -> 204
 *   POST /beaconinfo:getforobserved?key=K -> 200 "{}" (400 without key)
 *   anything else                     -> 404 {"message":"Not found"}
 * failNext(status, message) makes the next request answer {"message": message} with that status.
 */
public final class StandInCloudServer implements Closeable {

  public static final class Recorded {
    public final String method;
    public final String path;   // decoded
    public final String query;  // decoded, may be null
    public final Map<String, List<String>> headers;
    public final String body;

    Recorded(String method, String path, String query, Map<String, List<String>> headers, String body) {
      this.method = method; this.path = path; this.query = query; this.headers = headers; this.body = body;
    }

    public String header(String name) {
      for (Map.Entry<String, List<String>> e : headers.entrySet()) {
        if (e.getKey() != null && e.getKey().equalsIgnoreCase(name)) return e.getValue().get(0);
      }
      return null;
    }
  }

  private final HttpServer server;
  private final BlockingQueue<Recorded> requests = new LinkedBlockingQueue<>();
  private volatile String beaconsJson = "[]";
  private volatile int failStatus;
  private volatile String failMessage;

  private StandInCloudServer() throws IOException {
    server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
    server.createContext("/", this::handle);
    server.start();
  }

  public static StandInCloudServer start() throws IOException { return new StandInCloudServer(); }

  public String url() { return "http://127.0.0.1:" + server.getAddress().getPort(); }

  public void setBeaconsJson(String json) { beaconsJson = json; }

  public void failNext(int status, String message) { failMessage = message; failStatus = status; }

  /** The next request received, waiting up to timeoutMillis; null if none came. */
  public Recorded takeRequest(long timeoutMillis) throws InterruptedException {
    return requests.poll(timeoutMillis, TimeUnit.MILLISECONDS);
  }

  private void handle(HttpExchange ex) throws IOException {
    String method = ex.getRequestMethod();
    String path = ex.getRequestURI().getPath();
    String query = ex.getRequestURI().getQuery();
    String body = read(ex.getRequestBody());
    requests.add(new Recorded(method, path, query, ex.getRequestHeaders(), body));

    if (failStatus != 0) {
      int status = failStatus;
      failStatus = 0;
      send(ex, status, "{\"message\":\"" + failMessage + "\"}");
    } else if (method.equals("GET") && path.equals("/v1/beacons")) {
      send(ex, 200, beaconsJson);
    } else if (method.equals("GET") && path.startsWith("/v1/beacons/")) {
      String[] id = path.substring("/v1/beacons/".length()).split(":");
      if (id.length != 3) { send(ex, 404, "{\"message\":\"Not found\"}"); return; }
      send(ex, 200, "{\"uuid\":\"" + id[0] + "\",\"major\":" + id[1] + ",\"minor\":" + id[2]
          + ",\"macAddress\":\"aa:bb:cc:dd:ee:ff\"}");
    } else if (method.equals("POST") && (path.equals("/v1/analytics") || path.equals("/v1/telemetry"))) {
      send(ex, 204, null);
    } else if (method.equals("POST") && path.equals("/beaconinfo:getforobserved")) {
      if (query == null || !query.startsWith("key=")) send(ex, 400, "{\"message\":\"key missing\"}");
      else send(ex, 200, "{}");
    } else {
      send(ex, 404, "{\"message\":\"Not found\"}");
    }
  }

  private static void send(HttpExchange ex, int status, String json) throws IOException {
    if (json == null) {
      ex.sendResponseHeaders(status, -1);
      ex.close();
      return;
    }
    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
    ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
    ex.sendResponseHeaders(status, bytes.length);
    try (OutputStream out = ex.getResponseBody()) { out.write(bytes); }
  }

  private static String read(InputStream in) throws IOException {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    byte[] buf = new byte[4096];
    for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
    return new String(out.toByteArray(), StandardCharsets.UTF_8);
  }

  @Override public void close() { server.stop(0); }
}
