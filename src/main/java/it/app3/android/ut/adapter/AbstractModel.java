package it.app3.android.ut.adapter;

import java.io.Serializable;

/**
 * Base of the app's models: Serializable, so they travel in Intents and in the store.
 */
public abstract class AbstractModel implements Serializable {
    /**
     * Kept fixed, so stored objects still read back after compatible class changes.
     */
    private static final long serialVersionUID = 1L;
}
