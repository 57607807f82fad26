package a1;

/** The state of a coroutine that is not yet complete. */
public final class X_2 {
    Throwable cancelCause;

    /** Whether it is being cancelled. */
    public boolean e() {
        return cancelCause != null;
    }
}
