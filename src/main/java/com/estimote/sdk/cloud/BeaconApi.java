package com.estimote.sdk.cloud;

import com.estimote.sdk.cloud.model.google.SearchRequest;
import com.estimote.sdk.cloud.model.google.SearchResponse;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.p.a_2;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.p.n;

/**
 * Retrofit interface for the beacon search call; the key argument is sent under the "key"
 * annotation name.
 */
public interface BeaconApi {

  void searchEddystoneBeacons(@a_2 SearchRequest requestBody,
                              @n("key") String key,
                              Callback<SearchResponse> callback);
}
