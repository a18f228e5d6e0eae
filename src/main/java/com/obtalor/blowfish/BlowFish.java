/*
 * Static entry point that shares one lazily created RequestDispatcher. addRequest runs a single
 * request in a queue of its own, and startQueue runs a queue the caller built on a background
 * thread.
 */
package com.obtalor.blowfish;

public class BlowFish {
    protected static RequestDispatcher dispatcher;

    public static RequestQueue createQueue() {
        return RequestQueue.create();
    }

    /**
     * Lazy creation is synchronized, so there is only ever one dispatcher.
     */
    protected static synchronized RequestDispatcher getDispatcher() {
        if (dispatcher == null) {
            dispatcher = RequestDispatcher.create();
        }
        return dispatcher;
    }

    public static void startQueue(RequestQueue queue) {
        getDispatcher().startQueue(queue);
    }

    public static void addRequest(Request<?> request) {
        getDispatcher().enqueue(request);
    }
}
