package it.app3.android.ut.store;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The app's key-value store: one file a key. Persistent values live in the app's files folder and
 * survive a new store; Cache values live in its cache folder, where the platform may clear them.
 */
public class AndroidStore {

    public enum StoreType {
        Persistent, Cache
    }

    private final File persistentDir;
    private final File cacheDir;

    public AndroidStore(Context context) {
        // Both folders are app-private and end in "store".
        persistentDir = new File(context.getFilesDir(), "store");
        cacheDir = new File(context.getCacheDir(), "store");
    }

    private File file(String key, StoreType type) {
        File dir = type == StoreType.Cache ? cacheDir : persistentDir;
        // Made on every access, so a cache folder the platform cleared comes back. The result is
        // not checked.
        dir.mkdirs();
        // The key is used as the file name, so it must be a valid name within one folder.
        return new File(dir, key);
    }

    /**
     * The value stored under the key, or null when there is none or it can't be read.
     */
    public synchronized Object get(String key, StoreType type) {
        File file = file(key, type);
        if (!file.exists()) {
            return null;
        }
        // Java serialization: a value that cannot be read back is reported as null, the same as a
        // missing one.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public synchronized boolean put(String key, Object value, StoreType type) {
        // Replaces any earlier value. A value that is not Serializable fails here with an
        // IOException and gives false.
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key, type)))) {
            out.writeObject(value);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A key with no file does nothing. The delete result is not checked.
     */
    public synchronized void remove(String key, StoreType type) {
        file(key, type).delete();
    }

    /**
     * Written as raw bytes, not serialized, so get() on this key gives null. Read it through
     * getFilePath.
     */
    public synchronized boolean putBytes(String key, byte[] bytes, StoreType type) {
        try (FileOutputStream out = new FileOutputStream(file(key, type))) {
            out.write(bytes);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The path of the file that holds the key, or null when nothing is stored under it.
     */
    public String getFilePath(String key, StoreType type) {
        File file = file(key, type);
        return file.exists() ? file.getAbsolutePath() : null;
    }
}
