package di.scope;

import javax.inject.Provider;

/**
 * Thread-safe and reentrant implementation of {@link Provider} that caches the value from a
 * delegate provider.
 */
public final class DoubleCheckProvider<T> implements Provider<T> {

    /**
     * Sentinel that no provider can return, so a null result is still cached and the delegate runs
     * only once.
     */
    private static final Object UNINITIALIZED = new Object();

    private volatile Provider<T> provider;
    private volatile Object value = UNINITIALIZED;

    private DoubleCheckProvider(Provider<T> provider) {
        this.provider = provider;
    }

    /**
     * Returns a {@link Provider} that caches the value from the given delegate provider.
     */
    public static <P extends Provider<T>, T> Provider<T> of(P provider) {
        Preconditions.checkNotNull(provider);
        // A provider that already caches is returned as is, so no second lock or cache is stacked
        // on it.
        if (provider instanceof DoubleCheckProvider) {
            return provider;
        }
        return new DoubleCheckProvider<>(provider);
    }

    /**
     * Throws if a value was already stored and differs from the new one, otherwise returns the
     * new value.
     *
     * <p><b>Note:</b> only instance identity is compared; {@link #equals(Object)} is not invoked.
     */
    public static Object reentrantCheck(Object currentValue, Object newValue) {
        if (currentValue != UNINITIALIZED && currentValue != newValue) {
            throw new IllegalStateException("Scoped provider was invoked recursively returning "
                    + "different results: " + currentValue + " & " + newValue + ". This is likely "
                    + "due to a circular dependency.");
        }
        return newValue;
    }

    @Override
    public T get() {
        // One volatile read into a local, so the fast path sees a single consistent value.
        Object result = value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                // Read again under the lock, because another thread may have stored the value
                // since the first check.
                result = value;
                if (result == UNINITIALIZED) {
                    // The lock is reentrant, so a delegate that calls get() on this same instance
                    // reaches here again and may store a value first.
                    result = provider.get();
                    // Check for recursive initialization that returns a different result
                    reentrantCheck(value, result);
                    // The value is written before the provider is dropped, so a thread that finds
                    // it set never needs the provider.
                    value = result;
                    // Null out provider to free up the provider's resources
                    provider = null;
                }
            }
        }
        @SuppressWarnings("unchecked") // result type is the generic type T
        T typedResult = (T) result;
        return typedResult;
    }
}
