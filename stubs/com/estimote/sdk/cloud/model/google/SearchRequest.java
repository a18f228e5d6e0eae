/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.cloud.model.google;

import java.util.List;

public class SearchRequest {
  public List<Observation> observations;

  public static class Observation {
    public AdvertisedId id;
  }
}
