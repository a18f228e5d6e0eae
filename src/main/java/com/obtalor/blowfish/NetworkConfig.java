/*
 * Holds the connection settings for one host: scheme, host, base URL, port, timeouts, redirect and
 * compression flags, an authenticator, a cache and extra headers. The constructor is private, so
 * instances come only from the static factories, which set the scheme, host and base URL and pick
 * the port. Other values start at their field defaults and are changed through the setters or by
 * code in the same package, since the fields are protected. The object is mutable and nothing here
 * copies or checks the values it stores.
 */
package com.obtalor.blowfish;

import com.obtalor.blowfish.auth.AuthenticatorProvider;
import com.obtalor.blowfish.cache.CacheStore;

import java.util.ArrayList;
import java.util.List;

public final class NetworkConfig {

  public static enum Scheme {
    http, https
  }

  /**
   * Leaves the port at the field default of 80; host and baseUrl are stored as given, without
   * validation.
   */
  public static NetworkConfig createHttp(String host, String baseUrl) {
    NetworkConfig conf = new NetworkConfig();
    conf.mScheme = Scheme.http;
    conf.mHost = host;
    conf.mBaseUrl = baseUrl;
    return conf;
  }

  /**
   * Sets port 443 explicitly; a later setPort call still overrides it.
   */
  public static NetworkConfig createHttps(String host, String baseUrl) {
    NetworkConfig conf = new NetworkConfig();
    conf.mScheme = Scheme.https;
    conf.mHost = host;
    conf.mPort = 443;
    conf.mBaseUrl = baseUrl;
    return conf;
  }

  /**
   * Only Scheme.http selects HTTP; https and also a null scheme both fall through to createHttps,
   * so create(h, b, null) yields an https config on port 443.
   */
  public static NetworkConfig create(String host, String baseUrl, Scheme scheme) {
    if (scheme == Scheme.http) {
      return NetworkConfig.createHttp(host, baseUrl);
    } else {
      return NetworkConfig.createHttps(host, baseUrl);
    }
  }

  protected Scheme mScheme;
  protected String mHost;
  protected String mBaseUrl;
  /**
   * Default used by createHttp; createHttps overwrites it with 443.
   */
  protected int mPort = 80;
  /**
   * These defaults (5000 and 15000) have getters but no setters here, so only same-package code
   * can change them.
   */
  protected int mConnectionTimeout = 5000;
  protected int mReadTimeout = 15000;
  protected boolean mHandleRedirects;
  protected boolean mAllowCircularRedirects;
  protected int mMaxRedirects = 1;
  protected boolean mEnableGzipCompression = true;
  protected AuthenticatorProvider mAuthenticator;
  protected boolean mUseAndroidAuthenticator = true;
  protected CacheStore mCache;
  /**
   * addHeader appends without checking for duplicates, and getHeaders returns this same list, so a
   * caller's edits change the config.
   */
  protected List<HttpHeader> mHeaders = new ArrayList<HttpHeader>();

  private NetworkConfig() {
  }

  public void addHeader(HttpHeader header) {
    mHeaders.add(header);
  }

  public AuthenticatorProvider getAuthenticator() {
    return mAuthenticator;
  }

  public String getBaseUrl() {
    return mBaseUrl;
  }

  public CacheStore getCache() {
    return mCache;
  }

  public int getConnectionTimeout() {
    return mConnectionTimeout;
  }

  public List<HttpHeader> getHeaders() {
    return mHeaders;
  }

  public String getHost() {
    return mHost;
  }

  public int getPort() {
    return mPort;
  }

  public int getReadTimeout() {
    return mReadTimeout;
  }

  public Scheme getScheme() {
    return mScheme;
  }

  public boolean isEnableGzipCompression() {
    return mEnableGzipCompression;
  }

  public boolean isHandleRedirects() {
    return mHandleRedirects;
  }

  public boolean isUseAndroidAuthenticator() {
    return mUseAndroidAuthenticator;
  }

  public void setAuthenticator(AuthenticatorProvider authenticator) {
    mAuthenticator = authenticator;
  }

  public void setCache(CacheStore cache) {
    mCache = cache;
  }

  public void setPort(int port) {
    mPort = port;
  }

  @Override
  public String toString() {
    return "NetworkConfig{" +
        "mScheme=" + mScheme +
        ", mHost='" + mHost + '\'' +
        ", mBaseUrl='" + mBaseUrl + '\'' +
        ", mPort=" + mPort +
        ", mConnectionTimeout=" + mConnectionTimeout +
        ", mReadTimeout=" + mReadTimeout +
        ", mHandleRedirects=" + mHandleRedirects +
        ", mAllowCircularRedirects=" + mAllowCircularRedirects +
        ", mMaxRedirects=" + mMaxRedirects +
        ", mEnableGzipCompression=" + mEnableGzipCompression +
        ", mAuthenticator=" + mAuthenticator +
        ", mUseAndroidAuthenticator=" + mUseAndroidAuthenticator +
        ", mCache=" + mCache +
        ", mHeaders=" + mHeaders +
        '}';
  }


}
