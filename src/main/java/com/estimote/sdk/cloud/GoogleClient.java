package com.estimote.sdk.cloud;

import android.content.Context;

import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.cloud.adapters.GoogleTypeAdapter;
import com.estimote.sdk.cloud.model.google.AdvertisedId;
import com.estimote.sdk.cloud.model.google.GoogleType;
import com.estimote.sdk.cloud.model.google.SearchRequest;
import com.estimote.sdk.cloud.model.google.SearchResponse;
import com.estimote.sdk.eddystone.frames.EddystoneFrame;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.Gson;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.GsonBuilder;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.RequestInterceptor;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.RestAdapter;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.converter.GsonConverter;

import java.util.ArrayList;

import static com.estimote.sdk.internal.Preconditions.checkNotNull;

/**
 * Singleton wrapper around the proximity beacon REST endpoint; it needs both an SDK context and an
 * app key.
 */
public class GoogleClient {

  private static GoogleClient instance;
  private final BeaconApi api;

  private GoogleClient(Context context) {
    RestAdapter restAdapter = new RestAdapter.Builder()
        .setConverter(new GsonConverter(createGson()))
        .setRequestInterceptor(new RequestInterceptor() {
          @Override
          public void intercept(RequestFacade request) {
            request.d("Content-Type", "application/json; charset=utf-8");
          }
        })
        .setEndpoint("https://proximitybeacon.googleapis.com/v1beta1/")
        .a();

    api = restAdapter.create(BeaconApi.class);
  }

  /**
   * Registers GoogleTypeAdapter so GoogleType values use their own JSON form.
   */
  public static Gson createGson() {
    GsonBuilder builder = new GsonBuilder()
        .c()
        .d(GoogleType.class, new GoogleTypeAdapter());

    return builder.b();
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
    // Checked on every call, not only on first creation, because each search sends this key.
    checkNotNull(SdkConfig.getAppKey(), "You need to initialize Google API Key first. " +
        "EstimoteSDK.setGoogleApiKey(key)");

    // Not atomic, so concurrent first calls may each construct a client.
    if (instance == null) {
      synchronized (GoogleClient.class) {
        instance = new GoogleClient(SdkConfig.getContext());
      }
    }

    return instance;
  }

  /**
   * Sends a single observation typed as Eddystone EID; no identifier bytes from the frame are
   * placed on it.
   */
  public void searchEddystoneBeacons(EddystoneFrame eddystoneFrame, Callback<SearchResponse> callback) {
    SearchRequest searchRequest = new SearchRequest();
    searchRequest.observations = new ArrayList<SearchRequest.Observation>();

    SearchRequest.Observation advertisedId = new SearchRequest.Observation();
    advertisedId.id = new AdvertisedId();

    // Return value is not used here.
    eddystoneFrame.eid.getIdentity();

    advertisedId.id.type = GoogleType.EDDYSTONE_EID;
    searchRequest.observations.add(advertisedId);

    api.searchEddystoneBeacons(searchRequest, SdkConfig.getAppKey(), callback);
  }

}
