/*
 * Tests ExpiringCache with a loader that counts its calls and parks each load's callback in
 * pending, so a test finishes loads by hand. The cases cover one load shared by several waiting
 * gets, later gets answered from the cache, an error passed to every waiter and a reload after it,
 * and expiry by idle time and by age. They also cover sweeping during get and a get that arrives
 * while a failed load is still notifying. The expiry limits are private long fields, set by
 * reflection.
 */
package com.estimote.sdk;

import static org.junit.Assert.*;

import com.estimote.sdk.internal.utils.ExpiringCache;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class ExpiringCacheTest {
  final List<ExpiringCache.Callback<String>> pending = new ArrayList<>();
  int loads;
  /**
   * pending.get(n) is the callback of load n+1, and no get is answered until the test calls it.
   */
  final ExpiringCache<String, String> cache = new ExpiringCache<>((key, cb) -> { loads++; pending.add(cb); });
  final List<String> got = new ArrayList<>();
  int errors;
  ExpiringCache.Callback<String> cb() {
    return new ExpiringCache.Callback<String>() {
      public void onSuccess(String v) { got.add(v); }
      public void onError() { errors++; }
    };
  }

  @Test public void dedupAndHit() {
    // Both gets arrive before the load finishes, so a single load serves them, and its success
    // answers both.
    cache.get("k", cb()); cache.get("k", cb());
    assertEquals(1, loads);
    pending.get(0).onSuccess("v");
    assertEquals(2, got.size());
    // Answered from the cache: got grows to 3 with no new load.
    cache.get("k", cb());
    assertEquals(1, loads); assertEquals(3, got.size());
  }

  @Test public void errorThenReload() {
    cache.get("k", cb()); cache.get("k", cb());
    // The error reaches both waiters and is not cached, so the next get loads again.
    pending.get(0).onError();
    assertEquals(2, errors);
    cache.get("k", cb());
    assertEquals(2, loads);
  }

  static void set(Object o, String f, long v) throws Exception {
    // The named field must be a primitive long, or setLong fails.
    java.lang.reflect.Field fl = ExpiringCache.class.getDeclaredField(f); fl.setAccessible(true); fl.setLong(o, v);
  }

  @Test public void expiresByIdle() throws Exception {
    set(cache, "maxIdleMillis", 50);
    cache.get("k", cb()); pending.get(0).onSuccess("v");
    cache.get("k", cb());                 // a hit sets lastAccess
    // 100 ms of real time exceeds the 50 ms idle limit, counted from that hit.
    Thread.sleep(100);
    cache.evictExpired();
    cache.get("k", cb());
    assertEquals(2, loads);
  }

  @Test public void neverReadEntryExpiresByAgeOnly() throws Exception {
    set(cache, "maxIdleMillis", 50); set(cache, "maxAgeMillis", 10_000);
    cache.get("k", cb()); pending.get(0).onSuccess("v");   // never hit: lastAccess null
    Thread.sleep(100);
    cache.evictExpired();
    cache.get("k", cb());
    assertEquals(1, loads);                                 // idle limit does not apply
    set(cache, "maxAgeMillis", 50);
    // 100 ms has passed the lowered 50 ms age limit, so this sweep removes the entry.
    cache.evictExpired();
    cache.get("k", cb());
    assertEquals(2, loads);
  }

  @Test public void sweepingGetStillServesTheExpiredEntryOnce() throws Exception {
    set(cache, "maxAgeMillis", 50); set(cache, "sweepIntervalMillis", 0);
    cache.get("k", cb()); pending.get(0).onSuccess("v");
    Thread.sleep(100);
    cache.get("k", cb());                 // sweeps, but the entry was read before the sweep
    assertEquals(1, loads);
    // The previous get's sweep removed the entry, so this get loads again.
    cache.get("k", cb());
    assertEquals(2, loads);
  }

  @Test public void getThatFindsALoadWhileItsWaitersDrainIsStillAnswered() throws Exception {
    final Thread[] late = new Thread[1];
    // The first waiter's error handler starts a second get on another thread. It spins until that
    // thread has ended or is WAITING, the state of a thread parked on a java.util.concurrent lock
    // or in Object.wait; a thread blocked on a synchronized monitor reports BLOCKED instead.
    cache.get("k", new ExpiringCache.Callback<String>() {
      public void onSuccess(String v) { }
      public void onError() {             // the failed load is draining its waiters, under the lock
        late[0] = new Thread(() -> cache.get("k", cb()));
        late[0].start();
        while (late[0].isAlive() && late[0].getState() != Thread.State.WAITING) Thread.yield();
      }
    });
    pending.get(0).onError();
    // The join is bounded, so a stuck late get ends the wait after five seconds.
    late[0].join(5000);
    assertEquals(2, loads);               // the late get loads again...
    pending.get(1).onSuccess("v");
    assertEquals(Collections.singletonList("v"), got);   // ...and its callback hears the value
  }
}
