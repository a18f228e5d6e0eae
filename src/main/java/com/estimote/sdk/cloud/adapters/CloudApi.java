/*
 * Retrofit interface for the cloud calls used by the client: fetching the beacon list, and posting
 * analytics or telemetry as prebuilt JSON trees. Every call is asynchronous and reports back
 * through a Retrofit callback.
 */
package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.google.gson.JsonElement;
import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;

import java.util.List;

public interface CloudApi {
	@GET("/v1/beacons")
	void getBeacons(Callback<List<BeaconInfo>> callback);

	/**
	 * The explicit content type marks the body sent to the server as UTF-8 JSON.
	 */
	@POST("/v1/analytics")
	@Headers("Content-type: application/json; charset=utf-8")
	void postAnalytics(@Body JsonElement body, Callback<Void> callback);

	@POST("/v1/telemetry")
	@Headers("Content-type: application/json; charset=utf-8")
	void postTelemetry(@Body JsonElement body, Callback<Void> callback);
}
