package biz.welnorix.solmevan.network;

import biz.welnorix.solmevan.GuidesApplication;

import com.obtalor.blowfish.JsonRequest;

/**
 * Base for requests that use the public config from GuidesApplication.
 */
public abstract class SecureRequest<T> extends JsonRequest<T> {

    public SecureRequest() {
        setConfig(GuidesApplication.getPublicConfig());
    }

}
