/*
 * A CancellationException that also carries the job it cancelled. A non-null cause is attached
 * through initCause, since this superclass constructor takes only a message.
 */
package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

/** The cancellation of a coroutine. */
public final class JobCancellationException extends CancellationException {
    public final transient Object job;

    public JobCancellationException(String message, Throwable cause, Object job) {
        super(message);
        this.job = job;
        if (cause != null) {
            initCause(cause);
        }
    }
}
