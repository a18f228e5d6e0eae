/*
 * Retrofit GET of one beacon's info, filling the path with whatever identifier the caller builds.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BeaconInfo;
import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;

public interface BeaconInfoApi {

  @GET("/v1/beacons/{MAC}")
  void lookupBeaconInfo(@Path("MAC") String mac, Callback<BeaconInfo> callback);

}
