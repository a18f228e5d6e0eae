/*
 * Retrofit interface that POSTs a beacon search request to the getforobserved endpoint, passing
 * the key as a query parameter and delivering the response asynchronously.
 */
package com.estimote.sdk.cloud;

import com.estimote.sdk.cloud.model.google.SearchRequest;
import com.estimote.sdk.cloud.model.google.SearchResponse;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;
import retrofit.http.Query;

public interface BeaconApi {

  @POST("/beaconinfo:getforobserved")
  void searchEddystoneBeacons(@Body SearchRequest requestBody,
                              @Query("key") String key,
                              Callback<SearchResponse> callback);
}
