package a1;

/** The state of a coroutine that completed with a failure, and a failed result. */
public final class n {
    public final Throwable a;

    public n(Throwable a) {
        this.a = a;
    }
}
