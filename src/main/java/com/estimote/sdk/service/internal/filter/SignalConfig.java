/*
 * Plain holder of a region list and six public boolean switches, with no behaviour of its own.
 */
package com.estimote.sdk.service.internal.filter;

import com.estimote.sdk.Region;

import java.util.List;

public class SignalConfig {
    public List<Region> regions;
    public boolean includeUnknown;
    public boolean matchAll;
    public boolean enableFiltering;
    public boolean strictMode;
    public boolean useLegacy;
    public boolean forceRefresh;
}
