package a1;

import java.util.concurrent.CancellationException;

import kotlin.Result;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;

/**
 * A coroutine. It is its own continuation: resuming it with its body's outcome completes it. A
 * cancelled coroutine completes with the cancellation once its body returns.
 */
public abstract class a_2 implements Continuation<Object> {
    public final CoroutineContext d;
    private volatile Object state = new X_2();

    /** The coroutine starts active: no lazy start is kept. */
    public a_2(CoroutineContext context, boolean active) {
        this.d = context;
    }

    @Override
    public final CoroutineContext getContext() {
        return d;
    }

    /** The state: an {@link X_2} until complete, then the result or an {@link n}. */
    public final Object B() {
        return state;
    }

    public String s() {
        return getClass().getSimpleName() + " was cancelled";
    }

    /** Starts cancelling with the cause; answers whether it did. */
    public final synchronized boolean p(Throwable cause) {
        final Object current = state;
        if (!(current instanceof X_2) || ((X_2) current).e()) {
            return false;
        }
        ((X_2) current).cancelCause = cause;
        return true;
    }

    public abstract void q(CancellationException cause);

    /** Cancels; without a cause, with a {@link Q_2} built from {@link #s()}. */
    public abstract void a(CancellationException cause);

    @Override
    public final void resumeWith(Object result) {
        final Throwable failure;
        synchronized (this) {
            final Object current = state;
            if (!(current instanceof X_2)) {
                throw new IllegalStateException("Coroutine is already complete");
            }
            final Throwable cancelCause = ((X_2) current).cancelCause;
            failure = cancelCause != null ? cancelCause : result instanceof Result.Failure ? ((Result.Failure) result).exception : null;
            state = failure != null ? new n(failure) : result;
        }
        if (failure != null) {
            // A cancellation counts as handled; another failure is for R's override to hand on.
            R(failure, failure instanceof CancellationException);
        } else {
            S(result);
        }
    }

    /** Called when the coroutine failed or was cancelled. */
    public void R(Throwable cause, boolean handled) {
    }

    /** Called when the coroutine completed with the value. */
    public void S(Object value) {
    }
}
