package kotlinx.coroutines;

/** The state of a coroutine that completed with a failure, and a failed result. */
public final class CompletedExceptionally {
    public final Throwable cause;

    public CompletedExceptionally(Throwable cause) {
        this.cause = cause;
    }
}
