package a1;

import java.util.concurrent.CancellationException;

/** The cancellation of a coroutine. */
public final class Q_2 extends CancellationException {
    public final transient Object job;

    public Q_2(String message, Throwable cause, Object job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }
}
