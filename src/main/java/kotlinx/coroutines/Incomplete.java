package kotlinx.coroutines;

/** The state of a coroutine that is not yet complete. */
public final class Incomplete {
    Throwable cancelCause;

    /** Whether it is being cancelled. */
    public boolean isCancelling() {
        return cancelCause != null;
    }
}
