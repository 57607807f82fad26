package kotlinx.coroutines;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine. It is its own continuation: resuming it with its body's outcome completes it. A
 * cancelled coroutine completes with the cancellation once its body returns.
 */
public abstract class AbstractCoroutine implements Continuation<Object> {
    public final CoroutineContext context;
    private volatile Object state = new Incomplete();

    /** The coroutine starts active: no lazy start is kept. */
    public AbstractCoroutine(CoroutineContext context, boolean active) {
        this.context = context;
    }

    @Override
    public final CoroutineContext getContext() {
        return context;
    }

    /** The state: an {@link Incomplete} until complete, then the result or a {@link CompletedExceptionally}. */
    public final Object getState() {
        return state;
    }

    public String cancellationExceptionMessage() {
        return getClass().getSimpleName() + " was cancelled";
    }

    /** Starts cancelling with the cause; answers whether it did. */
    public final synchronized boolean cancelCoroutine(Throwable cause) {
        final Object current = state;
        if (!(current instanceof Incomplete) || ((Incomplete) current).isCancelling()) {
            return false;
        }
        ((Incomplete) current).cancelCause = cause;
        return true;
    }

    public abstract void cancelInternal(CancellationException cause);

    /** Cancels; without a cause, with a {@link JobCancellationException} built from {@link #cancellationExceptionMessage()}. */
    public abstract void cancel(CancellationException cause);

    @Override
    public final void resumeWith(Object result) {
        final Throwable failure;
        synchronized (this) {
            final Object current = state;
            if (!(current instanceof Incomplete)) {
                throw new IllegalStateException("Coroutine is already complete");
            }
            final Throwable cancelCause = ((Incomplete) current).cancelCause;
            failure = cancelCause != null ? cancelCause : result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            state = failure != null ? new CompletedExceptionally(failure) : result;
        }
        if (failure != null) {
            // A cancellation counts as handled; another failure is for onCancelled's override to hand on.
            onCancelled(failure, failure instanceof CancellationException);
        } else {
            onCompleted(result);
        }
    }

    /** Called when the coroutine failed or was cancelled. */
    public void onCancelled(Throwable cause, boolean handled) {
    }

    /** Called when the coroutine completed with the value. */
    public void onCompleted(Object value) {
    }
}
