/*
 * Base for JSON requests that use the application's network config. It sets the config in the
 * constructor, so the config is in place before any subclass constructor adds its own setup.
 */
package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.GuidesApplication;

import com.obtalor.blowfish.JsonRequest;

public abstract class ApiRequest<T> extends JsonRequest<T> {

    public ApiRequest() {
        setConfig(GuidesApplication.getNetworkConfig());
    }

}
