/*
 * Runs requests over HttpURLConnection and hands the results back through their queues. startQueue
 * drains a queue one request at a time, each on a new worker thread. executeRequest builds the
 * URL, connection, headers and body, and serves a cache entry from get if one exists. Otherwise it
 * reads the network response, falls back to the cache's getStale entry on failures other than
 * status errors or a stop, and then parses and delivers. Request-level config takes precedence
 * over queue-level config, and delivery is skipped once the queue is stopped.
 */
package com.obtalor.blowfish;

import android.util.Base64;
import android.util.Log;

import com.obtalor.blowfish.auth.Credentials;
import com.obtalor.blowfish.cache.CacheKeys;
import com.obtalor.blowfish.cache.ResponseCacheEntry;
import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.ConsumeRawResponseError;
import com.obtalor.blowfish.exception.CreateConnectionError;
import com.obtalor.blowfish.exception.GenericStatusCodeError;
import com.obtalor.blowfish.exception.InternalServerError;
import com.obtalor.blowfish.exception.MethodNotAllowedError;
import com.obtalor.blowfish.exception.NetworkError;
import com.obtalor.blowfish.exception.NotFoundError;
import com.obtalor.blowfish.exception.ParseErrorResponseError;
import com.obtalor.blowfish.exception.RequestStoppedError;
import com.obtalor.blowfish.exception.StatusCodeError;
import com.obtalor.blowfish.exception.UnauthorizedError;
import com.obtalor.blowfish.body.BodyWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class RequestDispatcher {
    protected static final String TAG = RequestDispatcher.class.getSimpleName();

    /**
     * Holds only the queues created by enqueue. startQueue removes a queue when its run ends,
     * which does nothing for queues started directly. The list's monitor is also the lock that
     * every delivery takes.
     */
    protected final List<RequestQueue> queues = new ArrayList<RequestQueue>();

    public static RequestDispatcher create() {
        return new RequestDispatcher();
    }

    protected RequestDispatcher() {
    }

    /**
     * Only 200 passes. 401, 500, 404 and 405 each map to their own error, and any other code, such
     * as 204 or 206, throws GenericStatusCodeError carrying that code.
     */
    protected void checkStatusCode(int statusCode) throws GenericStatusCodeError, InternalServerError, MethodNotAllowedError,
            NotFoundError, UnauthorizedError {
        Log.d(TAG, "status code: " + statusCode);

        if (statusCode != HttpURLConnection.HTTP_OK) {
            if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new UnauthorizedError();
            } else if (statusCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                throw new InternalServerError();
            } else if (statusCode == HttpURLConnection.HTTP_NOT_FOUND) {
                throw new NotFoundError();
            } else if (statusCode == HttpURLConnection.HTTP_BAD_METHOD) {
                throw new MethodNotAllowedError();
            } else {
                throw new GenericStatusCodeError(statusCode);
            }
        }
    }

    /**
     * Parsing happens before anything is delivered, so a ConsumeRawResponseError leaves the
     * request without a response. respond runs even when the queue is stopped; delivery does not.
     */
    protected <T> void parseAndDeliver(RequestQueue queue, byte[] rawResponse, Request<T> request, boolean fromCache) throws ConsumeRawResponseError {
        T response = request.parseResponse(rawResponse, fromCache);
        request.respond(response, fromCache);
        deliverResponse(queue, request, response, fromCache);
    }

    /**
     * Only GET puts the query string on the URL; POST, PUT and DELETE use the bare URL. Exceptions
     * from building the URL, opening the connection or setting the method are rethrown as
     * CreateConnectionError.
     */
    protected final HttpURLConnection openConnection(RequestQueue queue, Request<?> request) throws CreateConnectionError {
        try {
            String uri = buildUrl(queue, request);
            Log.d(TAG, "request uri: " + uri);

            HttpURLConnection conn = null;
            if (Request.Method.Get.equals(request.getMethod())) {
                String query = buildQueryString(request);
                URL url = new URL(uri + query);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("GET");
            } else if (Request.Method.Post.equals(request.getMethod())) {
                URL url = new URL(uri);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("POST");
            } else if (Request.Method.Put.equals(request.getMethod())) {
                URL url = new URL(uri);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("PUT");
            } else if (Request.Method.Delete.equals(request.getMethod())) {
                URL url = new URL(uri);
                conn = (HttpURLConnection) url.openConnection();
                conn.setRequestMethod("DELETE");
            } else {
                throw new NoSuchMethodError();
            }
            conn.setDoInput(true);
            return conn;
        } catch (Exception e) {
            e.printStackTrace();
            throw new CreateConnectionError();
        }
    }

    /**
     * Synchronized on the dispatcher, so among all queues that share it only one request executes
     * at a time, and worker threads of other queues wait here. Errors propagate to the caller,
     * except a RequestStoppedError from readBody, which returns quietly with nothing delivered.
     */
    protected synchronized <T> void executeRequest(RequestQueue queue, Request<T> request) throws ConsumeRawResponseError, CreateConnectionError,
            GenericStatusCodeError, InternalServerError, MethodNotAllowedError, NetworkError, NotFoundError, ParseErrorResponseError,
            UnauthorizedError {
        Log.d(TAG, "executing request: " + request.toString());

        HttpURLConnection conn = openConnection(queue, request);
        try {
            configureConnection(queue, request, conn);
            applyHeaders(queue, request, conn);
            writeBody(request, conn);
        } catch (Exception e) {
            e.printStackTrace();
            throw new CreateConnectionError();
        }

        Log.d(TAG, "url: " + conn.getURL().toString());
        // The key comes from the connection's full URL, so for GET the query string is part of it
        // and different parameters are cached separately.
        String cacheKey = CacheKeys.toKey(conn.getURL().toString());
        byte[] rawResponse = getCachedData(request, cacheKey);
        // A hit from get skips the network read entirely, is delivered with fromCache true and is
        // not stored again.
        if (rawResponse != null) {
            Log.d(TAG, "found in cache before network with key: " + cacheKey);
            parseAndDeliver(queue, rawResponse, request, true);
        } else {
            boolean recoverAttempt = false;
            try {
                int statusCode = conn.getResponseCode();
                checkStatusCode(statusCode);
                InputStream in = conn.getInputStream();
                rawResponse = request.readBody(in, conn);
            } catch (StatusCodeError e) {
                if (request.isParseBodyOnError())
                    request.onErrorBody(readErrorStream(conn.getErrorStream()), e.getStatusCode());
                throw e;
            } catch (RequestStoppedError e) {
                return;
            } catch (Exception e) {
                recoverAttempt = true;
                e.printStackTrace();
                rawResponse = getFallbackFromCache(request, cacheKey);
                if (rawResponse != null) {
                    Log.d(TAG, "found in cache after network with key: " + cacheKey);
                } else {
                    throw new NetworkError();
                }
            }

            // A body recovered from the cache is not written back, so its entry keeps its stored
            // timestamp. Network bodies and recovered bodies are both delivered with fromCache
            // false.
            if (rawResponse != null && !recoverAttempt) {
                cacheResponse(request, rawResponse, cacheKey);
            }
            parseAndDeliver(queue, rawResponse, request, false);
        }
    }

    /**
     * Called only after a network failure and uses getStale, whereas getCachedData uses get before
     * the network read. Both return null when no cache is configured or the key is absent.
     */
    protected byte[] getFallbackFromCache(Request<?> request, String cacheKey) {
        byte[] rawResponse = null;
        if (hasCache(request)) {
            ResponseCacheEntry entry = request.getConfig().getCache().getStale(cacheKey);
            if (entry != null) {
                rawResponse = entry.mData;
            }
        }
        return rawResponse;
    }

    protected byte[] getCachedData(Request<?> request, String cacheKey) {
        byte[] rawResponse = null;
        if (hasCache(request)) {
            ResponseCacheEntry entry = request.getConfig().getCache().get(cacheKey);
            if (entry != null) {
                rawResponse = entry.mData;
            }
        }
        return rawResponse;
    }

    protected String readErrorStream(InputStream errorStream) throws ParseErrorResponseError {
        String error;
        try {
            error = readStream(errorStream);
        } catch (Exception e) {
            e.printStackTrace();
            throw new ParseErrorResponseError();
        }
        return error;
    }

    /**
     * Checks only the request's own config; a cache on the queue's config is never consulted.
     */
    protected boolean hasCache(Request<?> request) {
        return (request.getConfig() != null && request.getConfig().getCache() != null);
    }

    /**
     * Holds the queues lock, so the stopped check and the delivery happen as one step for each
     * queue.
     */
    protected void deliverError(RequestQueue queue, final Request<?> request, final BlowFishError error) {
        synchronized (queues) {
            if (!queue.isStopped()) {
                request.deliverError(error);
            }
        }
    }

    protected <T> void deliverResponse(RequestQueue queue, final Request<T> request, final T response, final boolean cached) {
        synchronized (queues) {
            if (!queue.isStopped()) {
                request.deliverResponse(response, cached);
            }
        }
    }

    /**
     * Reads to the end of the stream and decodes the bytes with the platform default charset
     * through ByteArrayOutputStream.toString. The input stream is not closed here.
     */
    protected String readStream(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            byte[] buffer = new byte[4096];
            int count = in.read(buffer, 0, buffer.length);
            while (count != -1) {
                out.write(buffer, 0, count);
                count = in.read(buffer, 0, buffer.length);
            }
            return out.toString();
        } finally {
            out.flush();
        }
    }

    /**
     * Uses the request's config if present, otherwise the queue's, taken as a whole; unlike
     * buildUrl, it does not merge the two field by field.
     */
    protected void configureConnection(RequestQueue queue, Request<?> request, HttpURLConnection conn) throws UnsupportedEncodingException {
        NetworkConfig config = null;
        if (request.getConfig() != null) {
            config = request.getConfig();
        } else {
            config = queue.getConfig();
        }

        conn.setReadTimeout(config.getReadTimeout());
        conn.setConnectTimeout(config.getConnectionTimeout());

        if (config.getAuthenticator() != null) {
            if (config.isUseAndroidAuthenticator()) {
                // Authenticator.setDefault is process-wide, so the authenticator applies to every
                // later connection in the process, not just this one.
                Authenticator.setDefault(config.getAuthenticator().getAuthenticator());
            } else {
                Credentials credentials = config.getAuthenticator().getCredentials();
                // Basic auth is added only when both username and password are non-null; for
                // example, user and pass become "user:pass" in US-ASCII, then Base64.
                if (credentials != null && credentials.getUsername() != null && credentials.getPassword() != null) {
                    byte[] bytes = (credentials.getUsername() + ":" + credentials.getPassword()).getBytes("US-ASCII");
                    // NO_WRAP keeps the value on one line, with no line breaks inside the header.
                    conn.addRequestProperty("Authorization", "Basic " + Base64.encodeToString(bytes, Base64.NO_WRAP));
                }
            }
        }

        conn.setInstanceFollowRedirects(config.isHandleRedirects());
    }

    /**
     * Request headers are set before queue headers, and setRequestProperty replaces a value with
     * the same name, so a header present in both ends up with the queue's value. Gzip can be
     * turned off only through a request config.
     */
    protected void applyHeaders(RequestQueue queue, Request<?> request, HttpURLConnection conn) {
        if (request.getConfig() != null) {
            if (!request.getConfig().isEnableGzipCompression()) {
                //disabling gzip compression
                conn.setRequestProperty("Accept-Encoding", "identity");
            }

            for (HttpHeader header : request.getConfig().getHeaders()) {
                Log.d(TAG, "header " + header.getName() + ": " + header.getValue());
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }

        if (queue.getConfig() != null) {
            for (HttpHeader header : queue.getConfig().getHeaders()) {
                Log.d(TAG, "header " + header.getName() + ": " + header.getValue());
                conn.setRequestProperty(header.getName(), header.getValue());
            }
        }
    }

    /**
     * With a request config, the scheme, host, port and base URL each come from it when set, and
     * otherwise from the queue config; without one, only the queue config is used. For example,
     * request port 0, queue port 8080, base "v1" and path "/items" give
     * <scheme>://<host>:8080/v1/items. The path is appended verbatim, with no slash inserted
     * before it.
     */
    protected String buildUrl(RequestQueue queue, Request<?> request) {
        StringBuilder 		sb = new StringBuilder();
        NetworkConfig 		networkConfig = null;
        NetworkConfig 		primaryNetworkConfig = null;
        if (request.getConfig() != null) {
            networkConfig = request.getConfig();
            primaryNetworkConfig = queue.getConfig();

            NetworkConfig.Scheme 			scheme = null;
            scheme = (networkConfig.getScheme() != null) ? networkConfig.getScheme() : primaryNetworkConfig.getScheme();
            sb.append(scheme.toString()).append("://");

            String 			host = null;
            host = networkConfig.getHost() != null ? networkConfig.getHost() : primaryNetworkConfig.getHost();
            sb.append(host);

            // A port of 0 counts as unset and is left out of the URL.
            if (networkConfig.getPort() != 0 || (primaryNetworkConfig != null && primaryNetworkConfig.getPort() != 0)) {
                sb.append(":").append((networkConfig.getPort() != 0 ? networkConfig.getPort() : primaryNetworkConfig.getPort()));
            }

            if (networkConfig.getBaseUrl() != null || (primaryNetworkConfig != null && primaryNetworkConfig.getBaseUrl() != null)) {
                String path = null;
                if (networkConfig.getBaseUrl() != null) {
                    path = networkConfig.getBaseUrl();
                } else {
                    path = primaryNetworkConfig.getBaseUrl();
                }
                if (!path.startsWith("/")) {
                    sb.append("/");
                }
                sb.append(path);
            }

            sb.append(request.getPath());
        } else {
            networkConfig = queue.getConfig();
            sb.append(networkConfig.getScheme().toString()).append("://");
            sb.append(networkConfig.getHost());
            if(networkConfig.getPort() != 0) {
                sb.append(":").append(networkConfig.getPort());
            }

            if(networkConfig.getBaseUrl() != null) {
                if(!networkConfig.getBaseUrl().startsWith("/")) {
                    sb.append("/");
                }
                sb.append(networkConfig.getBaseUrl());
            }
            sb.append(request.getPath());
        }

        return sb.toString();
    }

    /**
     * GET parameters are taken from request.getHeaders(); an empty map adds no "?".
     */
    protected String buildQueryString(Request<?> request) {
        if (!request.getHeaders().isEmpty()) {
            return "?" + QueryEncoder.buildQuery(request.getHeaders());
        }
        return "";
    }

    protected void cacheResponse(Request<?> request, byte[] rawResponse, String cacheKey) {
        if (hasCache(request) && rawResponse != null) {
            ResponseCacheEntry entry = new ResponseCacheEntry(rawResponse, System.currentTimeMillis());
            request.getConfig().getCache().put(cacheKey, entry);
        }
    }

    /**
     * A string body is written as its UTF-8 bytes, the charset the library uses for bodies.
     */
    protected void writeBody(Request<?> request, URLConnection conn) throws IOException {
        if (request.getRequestBody() != null) {
            conn.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            out.write(request.getRequestBody().getBytes("UTF-8"));
            out.flush();
            out.close();
        } else if (request.getMethod() != Request.Method.Get && request.getMethod() != Request.Method.Delete) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", request.getContentType());
            DataOutputStream out = new DataOutputStream(conn.getOutputStream());
            for (BodyWriter bodyWriter : request.getMimeParameters()) {
                bodyWriter.writeTo(out);
            }
            out.flush();
            out.close();
        }
    }

    /**
     * Returns at once. A coordinator thread runs the queue, starts one worker thread per request
     * and waits on a latch each time, so requests run strictly in order.
     */
    public void startQueue(final RequestQueue queue) {
        Log.d(TAG, "queue starting");
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // The stopped flag is checked between requests, so stop() lets the current request
                // run to its end and prevents further ones.
                while (!queue.isEmpty() && !queue.isStopped()) {
                    final CountDownLatch latch = new CountDownLatch(1);
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The head is peeked, not taken, so it stays in the list, and still
                            // receives stop() from queue.stop(), until the finally block removes
                            // it.
                            Request<?> request = queue.peek();

                            try {
                                executeRequest(queue, request);
                            } catch (BlowFishError e) {
                                deliverError(queue, request, e);
                                queue.notifyError();
                                // A failed mandatory request stops the whole queue, which stops
                                // every request still listed and leads to onStop instead of
                                // onFinish.
                                if (request.isMandatory()) {
                                    queue.stop();
                                    queue.notifyStop();
                                }
                            } finally {
                                // The request is removed and the loop released on every outcome,
                                // runtime exceptions included.
                                queue.remove(request);
                                latch.countDown();
                            }
                        }
                    });
                    thread.start();
                    Log.d(TAG, "waiting for previous request to finish");
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // onFinish is posted only when the run was not stopped, even if some non-mandatory
                // requests failed.
                if (!queue.isStopped()) {
                    queue.notifyFinish();
                }
                queues.remove(queue);
            }
        });

        thread.start();
    }

    /**
     * Each call makes a new single-request queue with no handler and no listener, so the request
     * gets its own coordinator thread and no queue callbacks are posted. Separate calls are kept
     * apart only by executeRequest's lock.
     */
    public void enqueue(Request<?> request) {
        RequestQueue queue = RequestQueue.createWithHandler(null);
        queue.add(request);
        queues.add(queue);
        startQueue(queue);
    }
}
