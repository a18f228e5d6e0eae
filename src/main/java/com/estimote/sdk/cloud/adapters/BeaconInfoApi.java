package com.estimote.sdk.cloud.adapters;

import com.estimote.sdk.cloud.model.BeaconInfo;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.Callback;
import com.estimote.sdk.repackaged.retrofit_v1_9_0.retrofit.p.m;

/**
 * Retrofit lookup interface; the key string is sent under the "MAC" annotation name.
 */
public interface BeaconInfoApi {

  void lookupBeaconInfo(@m("MAC") String mac, Callback<BeaconInfo> callback);

}
