/*
 * Generic callback that receives a parsed response and a flag saying whether it came from the
 * cache.
 */
package com.obtalor.blowfish;

public interface ResponseListener<T> {
    void onResponse(T response, boolean cached);
}
