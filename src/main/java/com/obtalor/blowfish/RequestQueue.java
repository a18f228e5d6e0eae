/*
 * An ordered list of requests guarded by a lock, with a stop flag and optional listener callbacks
 * posted through an Android Handler. The dispatcher reads the head with peek, removes it when done
 * and calls the notify methods; stop sets the flag and stops every listed request.
 */
package com.obtalor.blowfish;

import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class RequestQueue {
    /**
     * add, peek, isEmpty, remove and stop each synchronize on this object before they touch the
     * list.
     */
    protected final List<Request<?>> requests = new ArrayList<Request<?>>();

    protected NetworkConfig config;
    protected Handler handler;
    protected QueueListener listener;
    /**
     * Atomic, so isStopped can read it without taking the list lock.
     */
    protected final AtomicBoolean stopped = new AtomicBoolean(false);

    private RequestQueue(Handler handler) {
        this.handler = handler;
    }

    /**
     * new Handler() binds to the calling thread's Looper, so listener callbacks run on that
     * thread, and the calling thread must have a Looper.
     */
    public static RequestQueue create() {
        return new RequestQueue(new Handler());
    }

    public static RequestQueue createWithHandler(Handler handler) {
        return new RequestQueue(handler);
    }

    public synchronized void add(Request<?> req) {
        requests.add(req);
    }

    public NetworkConfig getConfig() {
        return config;
    }

    /**
     * Returns null for an empty queue; the head stays in place until remove is called.
     */
    public synchronized Request<?> peek() {
        if (requests.isEmpty()) {
            return null;
        }
        return requests.get(0);
    }

    public synchronized boolean isEmpty() {
        return requests.isEmpty();
    }

    public boolean isStopped() {
        return stopped.get();
    }

    /**
     * Each notify method posts only when a listener is set.
     */
    protected void notifyError() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError();
                }
            });
        }
    }

    protected void notifyFinish() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFinish();
                }
            });
        }
    }

    protected void notifyStop() {
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onStop();
                }
            });
        }
    }

    public synchronized void remove(Request<?> request) {
        requests.remove(request);
    }

    public void setListener(QueueListener listener) {
        this.listener = listener;
    }

    /**
     * The stopped flag is set before requests are told to stop. The loop locks the list, as remove
     * and add do.
     */
    public synchronized void stop() {
        stopped.set(true);
        Iterator<Request<?>> i = requests.iterator();
        while (i.hasNext()) {
            Request<?> request = i.next();
            request.stop();
        }
    }

    @Override
    public String toString() {
        return "Queue [mRequests=" + requests + ", mHandler=" + handler +
                ", mListener=" + listener + ", stopped=" + stopped + "]";
    }
}
