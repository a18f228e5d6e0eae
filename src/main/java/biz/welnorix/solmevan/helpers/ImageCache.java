/*
 * Keeps a file cache of downloaded images keyed by a hash of their URL. prefetch loads each
 * uncached URL through Picasso and stores the bitmap as PNG bytes in the store's cache area, and
 * getCachedBitmap decodes that file back. Each ImageCache creates its own store and takes Picasso
 * from the given context.
 */
package biz.welnorix.solmevan.helpers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.Base64;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import it.app3.android.ut.store.AndroidStore;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

public class ImageCache {
    protected AndroidStore store;
    protected Picasso picasso;
    /**
     * Strong references to pending Picasso targets; each entry leaves the list when its load
     * succeeds or fails.
     */
    protected List<Target> targets = new ArrayList<Target>();

    public ImageCache(Context context) {
        this.store = new AndroidStore(context);
        this.picasso = Picasso.with(context);
    }

    private byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality of 75 does not change the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 75, stream);
        return stream.toByteArray();
    }

    /**
     * MD5 of the key's bytes in the default charset, Base64-encoded in URL-safe form for use as a
     * file name, with inserted line breaks turned into "-". The 16-byte digest gives 24 characters
     * plus a trailing newline, so each MD5 hash ends in "-". If MD5 is unavailable, the raw key
     * bytes are encoded instead.
     */
    public static String hashKey(String key) {
        try  {
            return Base64.encodeToString(MessageDigest.getInstance("MD5").digest(
                key.getBytes()),
                Base64.URL_SAFE
            ).replace("\n", "-").replace("\r", "-");
        } catch(NoSuchAlgorithmException e) {
            e.printStackTrace();
            return Base64.encodeToString(
                key.getBytes(),
                Base64.URL_SAFE
            ).replace("\n", "-").replace("\r", "-");
        }
    }

    /**
     * Null when the store has no path for the hash, or when the file does not decode.
     */
    private Bitmap readCached(String url) {
        String hash = hashKey(url);
        String path = store.getFilePath(hash, AndroidStore.StoreType.Cache);

        if(path != null) {
            return BitmapFactory.decodeFile(path);
        }

        return null;
    }

    private void writeCached(Bitmap bitmap, String url) {
        if(bitmap == null) {
            return;
        }

        String hash = hashKey(url);
        store.putBytes(
            hash,
            toPngBytes(bitmap),
            AndroidStore.StoreType.Cache
        );
    }

    public Bitmap getCachedBitmap(String url) {
        return readCached(url);
    }

    public void prefetch(List<String> urls) {
        for(final String url : urls) {
            // Presence is tested by decoding the cached file, so a cached file that no longer
            // decodes is fetched again. Null URLs are skipped.
            if (url == null || readCached(url) != null) {
                continue;
            }

            // Picasso holds targets weakly, so each target is kept in targets until it reports.
            Target target = new Target() {
                @Override public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    targets.remove(this);
                    writeCached(bitmap, url);
                }
                @Override public void onBitmapFailed(Drawable errorDrawable) { targets.remove(this); }
                @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
            };
            targets.add(target);
            picasso.load(url).into(target);
        }
    }
}
