package com.estimote.sdk.internal.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Cache to store objects identified by a key for a limited time.
 * This cache tries to be somewhat fault tolerant, trying to prevent issues like loading the
 * same data multiple times before it finished loading.
 */
public class ExpiringCache<K, V> {

  /**
   * Callback used to indicate status of the loading process.
   */
  public interface Callback<V> {

    /**
     * Called when value for given entry has been loaded.
     * @param value the loaded value.
     */
    void onSuccess(V value);

    /**
     * Called when error occurred during loading the value.
     */
    void onError();
  }

  /**
   * Interface that a loader for this cache must implement.
   */
  public interface Loader<K, V> {

    /**
     * Fetches an entry from appropriate source.
     *
     * @param key unique id for given entry.
     * @param callback called when entry is loaded.
     */
    void load(K key, Callback<V> callback);
  }

  /**
   * Stored value with its creation time; lastAccess stays null until the first cache hit, so a
   * never-read entry can only expire by age.
   */
  private static class Entry<K, V> {
    K key;
    V value;
    long created;
    Long lastAccess;
  }

  /**
   * Callbacks waiting on one in-flight load for a key; the write lock serialises adding a waiter
   * against the loader callback draining the list.
   */
  private static class Waiters<V> {

    public final List<Callback<V>> callbacks;
    public final ReadWriteLock lock;

    public Waiters(List<Callback<V>> callbacks) {
      this.callbacks = callbacks;
      lock = new ReentrantReadWriteLock();
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) { return true; }
      if (o == null || getClass() != o.getClass()) { return false; }

      Waiters waiters = (Waiters) o;

      return !(callbacks != null ? !callbacks.equals(waiters.callbacks) : waiters.callbacks != null);

    }

    @Override
    public int hashCode() {
      return callbacks != null ? callbacks.hashCode() : 0;
    }
  }

  /**
   * Keyed by the same key as entry.key, which evictExpired relies on when removing entries.
   */
  private ConcurrentHashMap<K, Entry<K, V>> entries = new ConcurrentHashMap<K, Entry<K, V>>();
  private ConcurrentHashMap<K, Waiters<V>> pending = new ConcurrentHashMap<K, Waiters<V>>();
  private Loader<K, V> loader;

  /**
   * A sweep runs at most once per interval, and only from get, never on a timer.
   */
  private long sweepIntervalMillis = TimeUnit.SECONDS.toMillis(30);
  private long maxAgeMillis = TimeUnit.MINUTES.toMillis(10);
  private long maxIdleMillis = TimeUnit.MINUTES.toMillis(3);
  private Long lastSweepTime;

  /**
   * Creates a new cache with given loader.
   *
   * @param loader a loader that will be used to fetch missing entries.
   */
  public ExpiringCache(Loader<K, V> loader) {
    this.loader = loader;
  }

  /**
   * Forcefully evicts all entries that have expired from the cache.
   * Entry is expired if it has been idle for too long, or been around for so long the it's most
   * certainly outdated.
   */
  public void evictExpired() {
    Set<K> keysToRemove = new HashSet<K>();
    long now = System.currentTimeMillis();

    for (Entry<K, V> entry : entries.values()) {
      Long idle = null;
      if (entry.lastAccess != null) {
        idle = now - entry.lastAccess;
      }
      long age = now - entry.created;

      // Either limit expires an entry; with the defaults, an entry read every minute still goes
      // after 10 minutes of age.
      if ((idle != null && idle > maxIdleMillis) || age > maxAgeMillis) {
        keysToRemove.add(entry.key);
      }
    }

    // the key set is backed by the map, so removing keys removes their entries
    entries.keySet().removeAll(keysToRemove);
  }

  /**
   * Gets an entry from the cache. If value for given key is
   * already present in the cache, the callback is called immediately.
   * Otherwise it will be loaded with given {@link #loader}. If this method is called again with
   * same key before previous entry is fully loaded, the loader is called only once, and all
   * callbacks given to {@link #get(Object, Callback)} method will be triggered (in arbitrary order).
   *
   * @param key unique id for given entry.
   * @param callback called when the result is ready.
   */
  public void get(final K key, final Callback<V> callback) {

    final Entry<K, V> entry = entries.get(key);
    final long now = System.currentTimeMillis();

    // lastSweepTime is null before the first get, so the first call always sweeps.
    if (lastSweepTime == null || now - lastSweepTime > sweepIntervalMillis) {
      evictExpired();
      lastSweepTime = now;
    }

    if (entry != null) {
      callback.onSuccess(entry.value);
      // Access time is taken after the callback returns, so a slow callback shortens the entry's
      // remaining idle time.
      entry.lastAccess = System.currentTimeMillis();
    }
    else {
      Waiters<V> waiters = pending.get(key);

      // The check and the later put are not atomic, so two racing callers can both miss here and
      // start separate loads.
      if (waiters == null) {
        waiters = new Waiters<V>(Collections.<Callback<V>>synchronizedList(new ArrayList<Callback<V>>()));
        waiters.callbacks.add(callback);

        final Waiters<V> finalWaiters = waiters;
        final Callback<V> loaderCallback = new Callback<V>() {
          @Override
          public void onSuccess(V result) {
            Entry<K, V> entry = new Entry<K, V>();
            entry.key = key;
            entry.value = result;
            entry.created = System.currentTimeMillis();

            // The entry is stored before waiters are notified, so a get made from inside a waiter
            // callback hits the cache.
            entries.put(key, entry);
            finalWaiters.lock.writeLock().lock();
            try {
              for (Callback<V> waiter : finalWaiters.callbacks) {
                waiter.onSuccess(result);
              }
              // Removing the pending record inside the lock lets a caller that found these
              // waiters see, once it holds the lock, whether they were drained; if so it looks
              // the key up again.
              pending.remove(key);
            } finally {
              finalWaiters.lock.writeLock().unlock();
            }
          }

          @Override
          public void onError() {
            finalWaiters.lock.writeLock().lock();
            try {
              for (Callback<V> waiter : finalWaiters.callbacks) {
                waiter.onError();
              }
              // On error nothing is cached, so the next get for the key calls the loader again.
              pending.remove(key);
            } finally {
              finalWaiters.lock.writeLock().unlock();
            }
          }
        };

        // Registered before load is called, so a loader that answers synchronously finds and
        // clears its own pending record.
        pending.put(key, waiters);
        loader.load(key, loaderCallback);
      }
      else {
        waiters.lock.writeLock().lock();
        try {
          if (pending.get(key) == waiters) {
            waiters.callbacks.add(callback);
            return;
          }
        } finally {
          waiters.lock.writeLock().unlock();
        }
        // The load finished and drained these waiters before the lock was taken.
        get(key, callback);
      }
    }
  }
}
