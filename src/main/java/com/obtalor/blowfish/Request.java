/*
 * Base for a network request whose response body is turned into a value of type T by the
 * subclass's parseResponse and handed on through respond. It carries the request description
 * (config, path, method, content type, body parts, headers) plus listeners and flags that steer
 * delivery. readBody pulls the response stream into memory in 4096-byte chunks, enforcing a size
 * cap and honouring stop(). Every listener call is posted to the Handler created in the
 * constructor, so callbacks run on the looper of the thread that built the request. The stop flag
 * is an AtomicBoolean, so stop() from any thread is seen by the reading loop.
 */
package com.obtalor.blowfish;

import android.os.Handler;

import com.obtalor.blowfish.exception.BlowFishError;
import com.obtalor.blowfish.exception.ConsumeInputStreamError;
import com.obtalor.blowfish.exception.ConsumeRawResponseError;
import com.obtalor.blowfish.exception.MaxResponseSizeReachedError;
import com.obtalor.blowfish.exception.RequestStoppedError;
import com.obtalor.blowfish.body.BodyWriter;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

public abstract class Request<T> {

  public enum Method {
    Get, Post, Delete, Put
  }

  public static final Method defaultMethod = Method.Get;

  protected NetworkConfig config;
  protected String path;
  protected Method method = defaultMethod;
  /**
   * 3 * 1024 * 1024 = 3145728 bytes; readBody fails once the collected body grows past this.
   */
  protected int responseMaxBytesSize = 3 * (1024 * 1024);
  protected String contentType = "application/x-www-form-urlencoded";
  protected final List<BodyWriter> mimeParameters = new ArrayList<BodyWriter>();
  /**
   * Keyed by header name, so addHeader with a name already present replaces the earlier value.
   */
  protected final Map<String, String> headers = new HashMap<String, String>();
  protected Handler handler;
  protected ResponseListener<T> onFinishListener;
  protected ErrorListener onErrorListener;
  protected StopListener onStopListener;
  protected ProgressListener onProgressListener;
  /**
   * When true, deliverResponse blocks its caller until the finish listener has run; otherwise it
   * only posts the call.
   */
  protected boolean listenerSync;
  protected boolean mandatory;
  protected boolean parseBodyOnError = false;
  /**
   * When true, exceptions thrown by the finish or error listener are printed instead of escaping
   * on the handler thread; progress and stop listeners are never wrapped.
   */
  protected boolean catchCrashOnListeners = false;
  protected String requestBody;

  protected AtomicBoolean stopped = new AtomicBoolean();

  /**
   * Handler() binds to the looper of the constructing thread, which must have one or Android
   * throws; every listener call later runs on that thread.
   */
  public Request() {
    this.handler = new Handler();
  }

  public void setOnFinishListener(ResponseListener<T> onFinishListener) {
    this.onFinishListener = onFinishListener;
  }

  public void setOnProgressListener(ProgressListener onProgressListener) {
    this.onProgressListener = onProgressListener;
  }

  public void setOnStopListener(StopListener onStopListener) {
    this.onStopListener = onStopListener;
  }

  public void setParseBodyOnError(boolean parseBodyOnError) {
    this.parseBodyOnError = parseBodyOnError;
  }

  public void setPath(String path) {
    this.path = path;
  }

  public void setResponseMaxBytesSize(int maxBytesSize) {
    this.responseMaxBytesSize = maxBytesSize;
  }

  /**
   * The flag is set before the stop listener is posted and is never reset in this class, so a
   * stopped request stays stopped; readBody sees it only between chunks.
   */
  public void stop() {
    stopped.set(true);
    if (onStopListener != null) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          onStopListener.onStop();
        }
      });
    }
  }

  /**
   * Empty hook for subclasses; nothing in this class calls it.
   */
  public void onErrorBody(String body, int statusCode) {
  }

  public abstract void respond(T data, boolean cachedResponse);

  public abstract T parseResponse(byte[] data, boolean cachedResponse)
      throws ConsumeRawResponseError;

  public void addMimeParameter(BodyWriter param) {
    this.mimeParameters.add(param);
  }

  public void addHeader(String name, String value) {
    this.headers.put(name, value);
  }

  /**
   * Reads until end of stream or until stopped, reporting the running byte total to notifyProgress
   * after each chunk. Any read exception becomes ConsumeInputStreamError. The method does not
   * close the stream or the connection, so the caller remains responsible for them.
   */
  protected byte[] readBody(InputStream stream, HttpURLConnection conn)
      throws ConsumeInputStreamError, MaxResponseSizeReachedError, RequestStoppedError {
    ByteArrayOutputStream baos;
    try {
      baos = new ByteArrayOutputStream();
    } catch (Exception e) {
      e.printStackTrace();
      throw new ConsumeInputStreamError();
    }
    try {
      byte[] buffer = new byte[4096];
      int count = 0;
      try {
        count = stream.read(buffer, 0, 4096);
      } catch (Exception e) {
        e.printStackTrace();
        throw new ConsumeInputStreamError();
      }
      // The stop flag is checked before each append, so a stop between reads ends the loop without
      // storing the next chunk.
      while (count != -1 && !stopped.get()) {
        baos.write(buffer, 0, count);
        // The size is tested after the append: with the default cap, a total of exactly 3145728
        // passes, while 3145729 throws, so the buffer can briefly hold up to one chunk beyond the
        // cap.
        if (baos.size() > this.responseMaxBytesSize) {
          throw new MaxResponseSizeReachedError();
        }
        notifyProgress(baos.size());
        try {
          count = stream.read(buffer, 0, 4096);
        } catch (Exception e) {
          e.printStackTrace();
          throw new ConsumeInputStreamError();
        }
      }
      // A stop seen at any point wins over a completed read, so even a fully read body raises
      // RequestStoppedError once stop() was called.
      if (stopped.get()) {
        throw new RequestStoppedError();
      } else {
        return baos.toByteArray();
      }
    } finally {
      // Errors from flush are ignored so they cannot replace the returned bytes or the exception
      // already in flight.
      try {
        baos.flush();
      } catch (Exception e) {
      }
    }
  }


  public NetworkConfig getConfig() {
    return config;
  }

  public String getContentType() {
    return contentType;
  }

  public Method getMethod() {
    return method;
  }

  public List<BodyWriter> getMimeParameters() {
    return mimeParameters;
  }

  public String getPath() {
    return path;
  }

  public String getRequestBody() {
    return requestBody;
  }

  public Map<String, String> getHeaders() {
    return headers;
  }

  public boolean isListenerSync() {
    return listenerSync;
  }

  public boolean isMandatory() {
    return mandatory;
  }

  public boolean isParseBodyOnError() {
    return parseBodyOnError;
  }

  /**
   * With no error listener the error is silently dropped; otherwise the call is posted and runs
   * later on the handler thread.
   */
  protected synchronized void deliverError(final BlowFishError error) {
    if (onErrorListener != null) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          if (catchCrashOnListeners) {
            try {
              onErrorListener.onError(error);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            onErrorListener.onError(error);
          }
        }

      });
    }
  }

  /**
   * listenerSync alone decides the path; both paths do nothing when no finish listener is set.
   */
  public synchronized void deliverResponse(final T response, final boolean cachedResponse) {
    if (isListenerSync()) {
      deliverSync(response, cachedResponse);
    } else {
      deliverAsync(response, cachedResponse);
    }
  }

  protected synchronized void deliverAsync(final T response, final boolean cachedResponse) {
    if (onFinishListener != null) {
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          if (catchCrashOnListeners) {
            try {
              onFinishListener.onResponse(response, cachedResponse);
            } catch (Exception e) {
              e.printStackTrace();
            }
          } else {
            onFinishListener.onResponse(response, cachedResponse);
          }
        }

      });
    }
  }

  /**
   * Posts the listener call and then waits on a one-count latch until it has run, so this must be
   * called from a thread other than the handler's, because the posted runnable cannot run while
   * that thread is blocked here.
   */
  protected synchronized void deliverSync(final T response, final boolean cachedResponse) {
    if (onFinishListener != null) {
      final CountDownLatch latch = new CountDownLatch(1);
      this.handler.post(new Runnable() {

        @Override
        public void run() {
          if (catchCrashOnListeners) {
            try {
              onFinishListener.onResponse(response, cachedResponse);
              latch.countDown();
            } catch (Exception e) {
              e.printStackTrace();
              latch.countDown();
            }
          } else {
            onFinishListener.onResponse(response, cachedResponse);
            latch.countDown();
          }
        }

      });
      // An interrupt ends the wait, and the method returns whether or not the listener has run.
      try {
        latch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
  }

  /**
   * Posts one callback per call with the cumulative byte count, e.g. 4096, 8192, and so on for
   * full chunks.
   */
  public void notifyProgress(final int bytes) {
    if (onProgressListener != null) {
      handler.post(new Runnable() {

        @Override
        public void run() {
          onProgressListener.onProgress(bytes);
        }

      });
    }
  }

  @Override
  public String toString() {
    return "Request [mConfiguration=" + config + ", mPath=" + path + ", mMethod=" + method
        + ", mResponseMaxBytesSize=" + responseMaxBytesSize + ", mContentType=" + contentType
        + ", mMimeParameters=" + mimeParameters + ", mHandler=" + handler + ", mOnFinishListener="
        + onFinishListener + ", mOnErrorListener=" + onErrorListener + ", mOnStopListener="
        + onStopListener + ", mOnProgressListener=" + onProgressListener + ", mListenerSync="
        + listenerSync + ", mMandatory=" + mandatory + ", mParseBodyOnError=" + parseBodyOnError
        + ", mCatchCrashOnListeners=" + catchCrashOnListeners + ", mRequestBody=" + requestBody
        + "]";
  }

  public void setConfig(NetworkConfig config) {
    this.config = config;
  }

  public void setListenerSync(boolean listenerSync) {
    this.listenerSync = listenerSync;
  }

  public void setMandatory(boolean mandatory) {
    this.mandatory = mandatory;
  }

  public void setMethod(Method method) {
    this.method = method;
  }

  public void setOnErrorListener(ErrorListener onErrorListener) {
    this.onErrorListener = onErrorListener;
  }

}
