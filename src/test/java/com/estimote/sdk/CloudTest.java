/*
 * Robolectric tests of the SDK's cloud clients against a local HTTP server. The server starts for
 * each test and is passed to setCloudEndpoint after initialize. Each test sends one request and
 * waits for its callback. It then checks both the parsed answer and the request the server
 * recorded: method, path, query, headers and body. Result collects and polls a callback's outcome;
 * telemetry, which takes no callback, is awaited on the server side instead.
 */
package com.estimote.sdk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.estimote.sdk.cloud.CloudCallback;
import com.estimote.sdk.cloud.GoogleClient;
import com.estimote.sdk.cloud.StandInCloudServer;
import com.estimote.sdk.cloud.adapters.CloudClient;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.cloud.model.CloudTelemetry;
import com.estimote.sdk.cloud.model.analytics.AnalyticsEvent;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.cloud.model.google.SearchResponse;
import com.estimote.sdk.eddystone.frames.EddystoneFrame;
import com.estimote.sdk.exception.EstimoteServerException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import retrofit.RetrofitError;
import retrofit.client.Response;

@RunWith(RobolectricTestRunner.class)
public class CloudTest {
  /**
   * The JSON below spells this UUID in upper case, and the tests expect it to parse equal to this
   * value.
   */
  static final UUID U = UUID.fromString("b9407f30-f5f8-466e-aff9-25556b57fe6d");
  StandInCloudServer server;

  @Before public void setUp() throws Exception {
    server = StandInCloudServer.start();
    EstimoteSDK.initialize(RuntimeEnvironment.getApplication(), "app", "tok");
    // Set after initialize, so every client in these tests sends to the local server.
    EstimoteSDK.setCloudEndpoint(server.url());
  }
  @After public void tearDown() { server.close(); }

  /**
   * Records whichever callback fires. done is volatile and is written after value or error, so a
   * poller that sees done as true also sees the result.
   */
  static class Result<T> implements CloudCallback<T> {
    volatile boolean done; T value; EstimoteServerException error;
    public void onSuccess(T r) { value = r; done = true; }
    public void onFailure(EstimoteServerException e) { error = e; done = true; }
    Result<T> await() throws InterruptedException {
      // At most 500 rounds of a 10 ms sleep plus idling the main looper, about five seconds in
      // all. The idling lets callbacks posted to the main looper run.
      for (int i = 0; i < 500 && !done; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
      assertTrue("callback not called", done);
      return this;
    }
  }

  @Test public void getBeacons() throws Exception {
    server.setBeaconsJson("[{\"uuid\":\"B9407F30-F5F8-466E-AFF9-25556B57FE6D\",\"major\":1,\"minor\":2,\"macAddress\":\"aa:bb:cc:dd:ee:ff\"}]");
    Result<List<BeaconInfo>> r = new Result<>();
    CloudClient.getInstance().getBeacons(r);
    r.await();
    assertNull(r.error);
    assertEquals(1, r.value.size());
    assertEquals(U, r.value.get(0).uuid);
    // The server sends the address in lower case, while the expected value is parsed from upper
    // case, so MacAddress must compare them equal.
    assertEquals(MacAddress.fromString("AA:BB:CC:DD:EE:FF"), r.value.get(0).macAddress);
    StandInCloudServer.Recorded q = server.takeRequest(1000);
    assertEquals("GET", q.method); assertEquals("/v1/beacons", q.path);
    assertEquals("Basic YXBwOnRvaw==", q.header("Authorization"));
    assertEquals("application/json", q.header("Accept"));
    // The actual User-Agent is the failure message, so a mismatch shows what was sent.
    assertTrue(q.header("User-Agent"), q.header("User-Agent").contains("EstimoteAndroidSDK/0.10.4"));
  }

  @Test public void uploadAnalytics() throws Exception {
    AnalyticsEvent e = new AnalyticsEvent();
    e.timestamp = 1234; e.proximityUUID = U; e.type = EventType.NEAR; e.deviceId = "dev";
    Result<Void> r = new Result<>();
    CloudClient.getInstance().uploadAnalytics(Collections.singletonList(e), r);
    r.await();
    assertNull(r.error);
    StandInCloudServer.Recorded q = server.takeRequest(1000);
    assertEquals("POST", q.method); assertEquals("/v1/analytics", q.path);
    // The UUID goes out in upper case, and EventType.NEAR goes out as "near".
    assertTrue(q.body.contains("\"proximityUUID\":\"B9407F30-F5F8-466E-AFF9-25556B57FE6D\""));
    assertTrue(q.body.contains("\"type\":\"near\""));
  }

  @Test public void sendTelemetry() throws Exception {
    CloudTelemetry t = new CloudTelemetry();
    t.identifier = DeviceId.fromBytes(new byte[]{1,2,3,4,5,6,7,8,9,10,11,12,13,14,15,16});
    t.lifetime = new CloudTelemetry.CloudLifetime(); t.lifetime.durationMillis = 300000;
    // sendTelemetry takes no callback, so completion is read from the server, with a longer 5000
    // wait.
    CloudClient.getInstance().sendTelemetry(Collections.singletonList(t));
    StandInCloudServer.Recorded q = server.takeRequest(5000);
    assertEquals("POST", q.method); assertEquals("/v1/telemetry", q.path);
    // The 16 bytes 1 to 16 are sent as 32 lower-case hex digits: for example, byte 10 becomes "0a"
    // and byte 16 becomes "10".
    assertTrue(q.body.contains("\"identifier\":\"0102030405060708090a0b0c0d0e0f10\""));
    assertTrue(q.body.contains("\"durationMillis\":300000"));
  }

  @Test public void serverErrorBecomesEstimoteServerException() throws Exception {
    // The next request is answered with 401 and this message, and both must reach onFailure as
    // message and error code.
    server.failNext(401, "Unauthorized");
    Result<List<BeaconInfo>> r = new Result<>();
    CloudClient.getInstance().getBeacons(r);
    r.await();
    assertNotNull(r.error);
    assertEquals("Unauthorized", r.error.getMessage());
    assertEquals(401, r.error.getErrorCode());
  }

  @Test public void lookupAndGoogle() throws Exception {
    Result<BeaconInfo> r = new Result<>();
    // This is com.estimote.sdk.cloud.CloudClient, a different class from the imported adapters
    // CloudClient. Its path joins the upper-case UUID, the major and the minor with colons.
    com.estimote.sdk.cloud.CloudClient.getInstance().lookupBeaconInfo(U, 1, 2, r);
    r.await();
    assertNull(r.error);
    assertEquals(1, r.value.major); assertEquals(2, r.value.minor); assertEquals(U, r.value.uuid);
    StandInCloudServer.Recorded q = server.takeRequest(1000);
    assertEquals("/v1/beacons/B9407F30-F5F8-466E-AFF9-25556B57FE6D:1:2", q.path);

    EstimoteSDK.setGoogleApiKey("K");
    final AtomicReference<Object> g = new AtomicReference<>();
    // Either callback ends the wait below, and the assertion prints the stored error when it
    // fails.
    GoogleClient.getInstance().searchEddystoneBeacons(new EddystoneFrame(new EddystoneFrame.Eid(new byte[8])), new retrofit.Callback<SearchResponse>() {
      public void success(SearchResponse s, Response response) { g.set(s); }
      public void failure(RetrofitError error) { g.set(error); }
    });
    // Polls the same way as Result.await, for about five seconds at most.
    for (int i = 0; i < 500 && g.get() == null; i++) { Thread.sleep(10); shadowOf(Looper.getMainLooper()).idle(); }
    assertTrue(String.valueOf(g.get()), g.get() instanceof SearchResponse);
    q = server.takeRequest(1000);
    // The API key travels as the key query parameter, and the body must match exactly.
    assertEquals("POST", q.method); assertEquals("/beaconinfo:getforobserved", q.path); assertEquals("key=K", q.query);
    assertEquals("{\"observations\":[{\"id\":{\"type\":\"EDDYSTONE_EID\",\"id\":\"AAAAAAAAAAA=\"}}]}", q.body);
  }
}
