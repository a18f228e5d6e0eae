/*
 * GET request to /version/preview returning a paginated snapshot list, parsed by the inherited
 * VersionListRequest code. The implicit super() installs the public config, which is then replaced
 * here by the network config with a disk cache added.
 */
package biz.welnorix.solmevan.network;

import android.content.Context;

import biz.welnorix.solmevan.GuidesApplication;

import com.obtalor.blowfish.NetworkConfig;
import com.obtalor.blowfish.Request;
import com.obtalor.blowfish.cache.DiskCacheStore;

public class PreviewVersionRequest extends VersionListRequest {

    public PreviewVersionRequest(Context context, Integer page) {
        // setCache changes the object that getNetworkConfig returns; no copy is made here.
        NetworkConfig config = GuidesApplication.getNetworkConfig();
        config.setCache(DiskCacheStore.create(context));
        setConfig(config);
        setMethod(Request.Method.Get);
        setPath("/version/preview");
        if (page != null)
            addHeader("CM_PAGE", Integer.toString(page));
    }

}
