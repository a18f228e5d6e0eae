package com.estimote.sdk.cloud;

import com.estimote.sdk.exception.EstimoteServerException;

/**
 * Interface for asynchronous requests with notification of response.
 *
 * @param <T> the type of service response
 */
public interface CloudCallback<T> {

  /**
   * Called when service responds successfully.
   *
   * @param result parsed service response
   */
  void onSuccess(T result);

  /**
   * Called when service responds with error.
   *
   * @param e exception with details of an error
   */
  void onFailure(EstimoteServerException e);
}
