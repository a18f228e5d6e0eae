package com.estimote.sdk.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.cloud.adapters.BeaconInfoApi;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.google.gson.Gson;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

import java.util.UUID;

import static com.estimote.sdk.internal.Preconditions.checkNotNull;

/**
 * Singleton wrapper around the Estimote Cloud REST endpoint for beacon lookups.
 */
public class CloudClient {

  private static CloudClient instance;
  private final BeaconInfoApi api;
  private final String endpoint;

  private CloudClient(Context context, String endpoint) {
    this.endpoint = endpoint;
    Gson gson = com.estimote.sdk.cloud.adapters.CloudClient.createGson();
    final String userAgent = com.estimote.sdk.cloud.adapters.AppUtils.getUserAgent(context);
    final SharedPreferences preferences = com.estimote.sdk.cloud.adapters.AppUtils.getPreferences(context);

    final RestAdapter adapter = new RestAdapter.Builder()
        .setConverter(new GsonConverter(gson))
        .setRequestInterceptor(new RequestInterceptor() {
          private RequestInterceptor interceptor =
              com.estimote.sdk.cloud.adapters.CloudClient.createRequestInterceptor(userAgent, preferences);

          @Override
          public void intercept(RequestFacade request) {
            // The JSON content type is set before delegating, so the shared interceptor runs after
            // it on every request.
            request.addHeader("Content-Type", "application/json; charset=utf-8");
            interceptor.intercept(request);
          }
        })
        .setEndpoint(endpoint)
        .build();

    api = adapter.create(BeaconInfoApi.class);
  }

  /**
   * Gets instance of the {@link CloudClient}.
   * <p>You need to initialize an {@link com.estimote.sdk.EstimoteSDK} before using this method.</p>
   *
   * @return an instance of the {@link CloudClient}
   */
  public static CloudClient getInstance() {
    checkNotNull(SdkConfig.getContext(), "You need to initialize SDK first. " +
        "EstimoteSDK.initialize(applicationContext, appId, appToken)");

    // Checked again under the lock, so threads racing on first use build one instance.
    if (instance == null || !instance.endpoint.equals(SdkConfig.getLookupEndpoint())) {
      synchronized (CloudClient.class) {
        if (instance == null || !instance.endpoint.equals(SdkConfig.getLookupEndpoint())) {
          instance = new CloudClient(SdkConfig.getContext(), SdkConfig.getLookupEndpoint());
        }
      }
    }

    return instance;
  }

  /**
   * Returns basic beacon information from Estimote Cloud.
   *
   * @param proximityUUID proximity UUID of the beacon
   * @param major         major value of the beacon
   * @param minor         minor value of the beacon
   * @param callback      result callback
   * @see CloudCallback
   */
  public void lookupBeaconInfo(UUID proximityUUID, int major, int minor, final CloudCallback<BeaconInfo> callback) {
    // Builds the key "UUID:major:minor" with the UUID upper-cased, e.g.
    // "B9407F30-F5F8-466E-AFF9-25556B57FE6D:1:2".
    StringBuilder sb = new StringBuilder(30);
    sb.append(proximityUUID.toString().toUpperCase());
    sb.append(':');
    sb.append(major);
    sb.append(':');
    sb.append(minor);
    api.lookupBeaconInfo(sb.toString(), com.estimote.sdk.cloud.adapters.CloudClient.wrapCallback(callback));
  }

}
