package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.repackaged.gson_v2_3_1.com.google.gson.JsonElement;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.http.Body;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.http.Headers;

import java.util.List;

/**
 * Every call takes a Callback, so requests run asynchronously and results arrive through the
 * callback.
 */
public interface CloudApi {
	void getBeacons(Callback<List<BeaconInfo>> callback);

	/**
	 * Analytics and telemetry bodies are pre-built JSON trees, so the header declares the UTF-8
	 * JSON content type explicitly.
	 */
	@Headers("Content-type: application/json; charset=utf-8")
	void postAnalytics(@Body JsonElement body, Callback<Void> callback);

	@Headers("Content-type: application/json; charset=utf-8")
	void postTelemetry(@Body JsonElement body, Callback<Void> callback);
}
