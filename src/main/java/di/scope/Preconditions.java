package di.scope;

/**
 * Argument checks for the scope providers.
 */
final class Preconditions {

    /**
     * Never instantiated; only the static checks are used.
     */
    private Preconditions() {
    }

    /**
     * Returns the reference, or throws a {@link NullPointerException} if it is null.
     */
    static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
