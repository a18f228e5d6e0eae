/*
 * Stand-in for the beacon SDK class of this name (the SDK is not served): only what the SDK copy
 * in src/main/java/com/estimote/sdk calls.
 */
package com.estimote.sdk.exception;

import retrofit.RetrofitError;

public class EstimoteServerException extends Exception {
  private final int errorCode;

  public EstimoteServerException(int errorCode, String message) { super(message); this.errorCode = errorCode; }

  public EstimoteServerException(RetrofitError error) {
    super(error.getMessage(), error);
    this.errorCode = error.getResponse() != null ? error.getResponse().getStatus() : 0;
  }

  public int getErrorCode() { return errorCode; }
}
