/*
 * Singleton gateway to the cloud API, built on Retrofit with a Gson set up by createGson. Every
 * request adds JSON accept and user-agent headers, plus either a stored session cookie or app-id
 * Basic credentials. A server error body carrying a "message" field becomes an
 * EstimoteServerException. wrapCallback then hands callers either that exception or a wrapped copy
 * of any other failure. getInstance builds the client on first use and builds a new one whenever
 * the configured endpoint changes.
 */
package com.estimote.sdk.cloud.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.estimote.sdk.DeviceId;
import com.estimote.sdk.MacAddress;
import com.estimote.sdk.SdkConfig;
import com.estimote.sdk.cloud.CloudCallback;
import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.cloud.model.BroadcastingPower;
import com.estimote.sdk.cloud.model.BroadcastingScheme;
import com.estimote.sdk.cloud.model.CloudTelemetry;
import com.estimote.sdk.cloud.model.Color;
import com.estimote.sdk.cloud.model.ConditionalBroadcasting;
import com.estimote.sdk.cloud.model.NearableType;
import com.estimote.sdk.cloud.model.analytics.AnalyticsEvent;
import com.estimote.sdk.cloud.model.analytics.EventType;
import com.estimote.sdk.exception.EstimoteServerException;
import com.estimote.sdk.internal.Preconditions;
import com.estimote.sdk.internal.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import okio.ByteString;
import okio.Okio;
import retrofit.Callback;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.converter.GsonConverter;

import java.lang.reflect.Type;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class CloudClient {
	private final CloudApi api;
	private final String endpoint;

	private static CloudClient instance;

	/**
	 * Both adapters share the same Gson, user agent, preferences and endpoint; the stored api
	 * proxy comes from the adapter built without custom executors.
	 */
	private CloudClient(Context context, String endpoint) {
		this.endpoint = endpoint;
		Gson gson = createGson();
		String userAgent = AppUtils.getUserAgent(context);
		SharedPreferences preferences = AppUtils.getPreferences(context);

		this.api = createSyncAdapter(endpoint, gson, userAgent, preferences).create(CloudApi.class);
		CloudApi asyncApi = createAsyncAdapter(endpoint, gson, userAgent, preferences).create(CloudApi.class);
	}

	private RestAdapter createAsyncAdapter(String endpoint, Gson gson, String userAgent, SharedPreferences preferences) {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setLogLevel(getLogLevel());
		// HTTP requests run on a fixed pool of five threads, and no callback executor is supplied.
		builder.setExecutors(Executors.newFixedThreadPool(5), null);
		builder.setConverter(new GsonConverter(gson));
		builder.setRequestInterceptor(createRequestInterceptor(userAgent, preferences));
		builder.setErrorHandler(createErrorHandler());
		builder.setEndpoint(endpoint);
		return builder.build();
	}

	private RestAdapter createSyncAdapter(String endpoint, Gson gson, String userAgent, SharedPreferences preferences) {
		RestAdapter.Builder builder = new RestAdapter.Builder();
		builder.setLogLevel(getLogLevel());
		builder.setConverter(new GsonConverter(gson));
		builder.setRequestInterceptor(createRequestInterceptor(userAgent, preferences));
		builder.setErrorHandler(createErrorHandler());
		builder.setEndpoint(endpoint);
		return builder.build();
	}

	/**
	 * Registers the adapters that turn these model types into plain JSON values. For example,
	 * UUIDs are written in upper case and nearable types as lowercase names. The request methods
	 * below build a fresh instance each time they serialize a body.
	 */
	public static Gson createGson() {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(MacAddress.class, new MacAddressTypeAdapter());
		builder.registerTypeAdapter(DeviceId.class, new DeviceIdAdapter());
		builder.registerTypeAdapter(BroadcastingScheme.class, new BroadcastingSchemeAdapter());
		builder.registerTypeAdapter(Color.class, new ColorAdapter());
		builder.registerTypeAdapter(BroadcastingPower.class, new BroadcastingPowerAdapter());
		builder.registerTypeAdapter(ConditionalBroadcasting.class, new ConditionalBroadcastingAdapter());
		builder.registerTypeAdapter(NearableType.class, new NearableTypeAdapter());
		builder.registerTypeAdapter(Date.class, new DateAdapter());
		builder.registerTypeAdapter(EventType.class, new EventTypeAdapter());
		builder.registerTypeAdapter(UUID.class, new UuidTypeAdapter());
		return builder.create();
	}

	/**
	 * Credentials are read on every request, not when the adapter is built, so a cookie saved
	 * later takes effect without rebuilding the client.
	 */
	public static RequestInterceptor createRequestInterceptor(final String userAgent, final SharedPreferences preferences) {
		return new RequestInterceptor() {
			@Override
			public void intercept(RequestInterceptor.RequestFacade request) {
				request.addHeader("Accept", "application/json");
				request.addHeader("User-Agent", userAgent);

				// A stored auth cookie takes precedence, and no Basic header is added when it is
				// present. With neither a cookie nor an app id, the request goes out
				// unauthenticated.
				if (preferences.contains("auth_cookie")) {
					request.addHeader("Cookie", preferences.getString("auth_cookie", "-"));
				} else if (!TextUtils.isEmpty(SdkConfig.getAppId())) {
					// The credentials are "appId:appToken" encoded as UTF-8 and then base64. For
					// example, app id "a" and token "b" give "a:b", which is sent as "Basic YTpi".
					request.addHeader("Authorization", "Basic " + ByteString.encodeUtf8(SdkConfig.getAppId() + ":" + SdkConfig.getAppToken()).base64());
				}
			}
		};
	}

	private ErrorHandler createErrorHandler() {
		return new ErrorHandler() {
			@Override
			public Throwable handleError(RetrofitError cause) {
				try {
					String content = Okio.buffer(Okio.source(cause.getResponse().getBody().in())).readUtf8();
					Type type = new TypeToken<Map<String, String>>() {
					}.getType();
					Map<String, String> json = new Gson().fromJson(content, type);
					// Stays 0 when there is no response to take a status from.
					int statusCode = 0;
					if (cause.getResponse() != null) {
						statusCode = cause.getResponse().getStatus();
					}
					if (json.containsKey("message")) {
						return new EstimoteServerException(statusCode, json.get("message"));
					}
				} catch (Exception ex) {
					// fall back to the original error
				}
				return cause;
			}
		};
	}

	/**
	 * Requires SdkConfig to hold a context, otherwise the precondition fails before any client is
	 * built. The endpoint comparison means a changed cloud endpoint replaces the shared client on
	 * the next call.
	 */
	public static CloudClient getInstance() {
		Preconditions.checkNotNull(SdkConfig.getContext(), "You need to initialize SDK first. EstimoteSDK.initialize(applicationContext, appId, appToken)");
		// The check is repeated inside the lock, so two threads racing on first use build one
		// client.
		if (instance == null || !instance.endpoint.equals(SdkConfig.getCloudEndpoint())) {
			synchronized (CloudClient.class) {
				if (instance == null || !instance.endpoint.equals(SdkConfig.getCloudEndpoint())) {
					instance = new CloudClient(SdkConfig.getContext(), SdkConfig.getCloudEndpoint());
				}
			}
		}
		return instance;
	}

	public static boolean hasAuthCookie(Context context) {
		return AppUtils.getPreferences(context).contains("auth_cookie");
	}

	/**
	 * Mirrors the interceptor's choice: true when a session cookie is stored or an app id is
	 * configured. Without a context, only the app id is checked.
	 */
	public static boolean isAuthenticated() {
		return (SdkConfig.getContext() != null && hasAuthCookie(SdkConfig.getContext()))
				|| !TextUtils.isEmpty(SdkConfig.getAppId());
	}

	/**
	 * Both adapters take their log level from here, and NONE turns off request logging.
	 */
	public static RestAdapter.LogLevel getLogLevel() {
		return RestAdapter.LogLevel.NONE;
	}

	public static <T> Callback<T> wrapCallback(final CloudCallback<T> callback) {
		return new Callback<T>() {
			@Override
			public void success(T t, Response response) {
				callback.onSuccess(t);
			}

			@Override
			public void failure(RetrofitError error) {
				// A server message already parsed by the error handler reaches the caller as-is.
				// Any other failure, such as network or conversion errors, is wrapped in a new
				// EstimoteServerException.
				if(error.getCause() instanceof EstimoteServerException) {
					callback.onFailure((EstimoteServerException) error.getCause());
				} else {
					callback.onFailure(new EstimoteServerException(error));
				}
			}
		};
	}

	public void getBeacons(CloudCallback<List<BeaconInfo>> callback) {
		api.getBeacons(wrapCallback(callback));
	}

	public void uploadAnalytics(List<AnalyticsEvent> analytics, CloudCallback<Void> callback) {
		Gson gson = createGson();
		// The list is converted to a JSON tree with the custom adapters first, so the interface's
		// JsonElement body is sent without further type handling.
		api.postAnalytics(gson.toJsonTree(analytics), wrapCallback(callback));
	}

	/**
	 * Fire-and-forget upload: success is ignored and failures are only logged, so callers never
	 * learn the outcome.
	 */
	public void sendTelemetry(List<CloudTelemetry> telemetryData) {
		Gson gson = createGson();
		api.postTelemetry(gson.toJsonTree(telemetryData), wrapCallback(new CloudCallback<Void>() {
			@Override
			public void onSuccess(Void aVoid) {}

			@Override
			public void onFailure(EstimoteServerException ex) {
				Logger.info("Unable to send telemetry data " + ex.getMessage());
			}
		}));
	}
}
