/*
 * Looks up Eddystone EID beacons through a Google beacon endpoint using Retrofit. getInstance
 * requires the SDK context and the Google API key to be set, and caches one client built for the
 * Google endpoint configured at that moment. searchEddystoneBeacons wraps the frame's ephemeral
 * identity in a one-observation SearchRequest. BeaconApi then POSTs it with the key from
 * SdkConfig, and Retrofit hands the SearchResponse or error to the caller's Callback. createGson
 * registers GoogleTypeAdapter so the observation's type enum is written through that adapter.
 */
package com.estimote.sdk.cloud;

import android.content.Context;
import android.util.Base64;

import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.cloud.adapters.GoogleTypeAdapter;
import com.estimote.sdk.cloud.model.google.AdvertisedId;
import com.estimote.sdk.cloud.model.google.GoogleType;
import com.estimote.sdk.cloud.model.google.SearchRequest;
import com.estimote.sdk.cloud.model.google.SearchResponse;
import com.estimote.sdk.eddystone.frames.EddystoneFrame;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import retrofit.Callback;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import java.util.ArrayList;

import static com.estimote.sdk.internal.Preconditions.checkNotNull;

public class GoogleClient {

  /**
   * Shared client, replaced whenever SdkConfig's Google endpoint no longer equals the endpoint it
   * was built with.
   */
  private static GoogleClient instance;
  private final BeaconApi api;
  private final String endpoint;

  private GoogleClient(Context context, String endpoint) {
    this.endpoint = endpoint;
    RestAdapter restAdapter = new RestAdapter.Builder()
        .setConverter(new GsonConverter(createGson()))
        .setRequestInterceptor(new RequestInterceptor() {
          @Override
          public void intercept(RequestFacade request) {
            // Only the content type is added here, because the API key travels as the "key" query
            // parameter instead.
            request.addHeader("Content-Type", "application/json; charset=utf-8");
          }
        })
        .setEndpoint(endpoint)
        .build();

    api = restAdapter.create(BeaconApi.class);
  }

  /**
   * Disabling HTML escaping keeps characters such as the Base64 padding "=" literal in the JSON
   * rather than writing them as unicode escapes.
   */
  public static Gson createGson() {
    GsonBuilder builder = new GsonBuilder()
        .disableHtmlEscaping()
        .registerTypeAdapter(GoogleType.class, new GoogleTypeAdapter());

    return builder.create();
  }

  /**
   * Gets instance of the {@link GoogleClient}.
   * <p>You need to initialize an {@link com.estimote.sdk.EstimoteSDK} before using this method.</p>
   *
   * @return an instance of the {@link GoogleClient}
   */
  public static GoogleClient getInstance() {
    checkNotNull(SdkConfig.getContext(), "You need to initialize SDK first. " +
        "EstimoteSDK.initialize(applicationContext, appId, appToken)");
    // This only checks that a key exists; searchEddystoneBeacons reads it again for each request.
    checkNotNull(SdkConfig.getAppKey(), "You need to initialize Google API Key first. " +
        "EstimoteSDK.setGoogleApiKey(key)");

    // A new client is built when none exists yet or when the endpoint setting has changed since
    // the cached one was made.
    if (instance == null || !instance.endpoint.equals(SdkConfig.getGoogleEndpoint())) {
      synchronized (GoogleClient.class) {
        instance = new GoogleClient(SdkConfig.getContext(), SdkConfig.getGoogleEndpoint());
      }
    }

    return instance;
  }

  /**
   * Sends a single observation typed as Eddystone EID, carrying the frame's ephemeral identifier
   * as Base64.
   */
  public void searchEddystoneBeacons(EddystoneFrame eddystoneFrame, Callback<SearchResponse> callback) {
    SearchRequest searchRequest = new SearchRequest();
    searchRequest.observations = new ArrayList<SearchRequest.Observation>();

    SearchRequest.Observation observation = new SearchRequest.Observation();
    observation.id = new AdvertisedId();

    // NO_WRAP keeps the encoded id on one line with no trailing newline; an 8-byte identity
    // becomes 12 characters ending in one "=".
    observation.id.id = Base64.encodeToString(eddystoneFrame.eid.getIdentity(), Base64.NO_WRAP);

    observation.id.type = GoogleType.EDDYSTONE_EID;
    searchRequest.observations.add(observation);

    // Returns at once, and the response or failure arrives later through the callback.
    api.searchEddystoneBeacons(searchRequest, SdkConfig.getAppKey(), callback);
  }

}
