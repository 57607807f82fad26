/*
 * A coroutine that is also the producer scope and channel for a wrapped BufferedChannel. Sends go
 * straight to that channel, and the coroutine's end closes it. A normal completion closes the
 * channel with no cause; a failure or cancellation closes it with the cause. A failure that is not
 * a cancellation and arrives after the channel is already closed goes to the thread's
 * uncaught-exception handler. cancel cancels the channel, dropping buffered values, before marking
 * the coroutine cancelling. invokeOnClose registers the channel's single close handler, running it
 * at once if the channel has already closed.
 */
package kotlinx.coroutines.channels;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.AbstractCoroutine;
import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.CoroutineExceptionHandlerKt;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobCancellationException;
import kotlinx.coroutines.internal.Symbol;

public final class ProducerCoroutine extends AbstractCoroutine implements ProducerScope, Channel {
    public final BufferedChannel channel;

    public ProducerCoroutine(CoroutineContext context, BufferedChannel channel) {
        super(context, true);
        this.channel = channel;
    }

    @Override
    public final void onCancelled(Throwable cause, boolean handled) {
        // If this call closes the channel, the channel's handler sees the cause and nothing more
        // is done. For example, after cancel closed the channel first, the CancellationException
        // arrives with handled true and is dropped.
        if (this.channel.closeOrCancelImpl(cause, false) || handled) {
            return;
        }
        CoroutineExceptionHandlerKt.handleCoroutineException(context, cause);
    }

    @Override
    public final void onCompleted(Object value) {
        // A second close returns false and does nothing, for example when cancel already closed
        // the channel.
        this.channel.closeOrCancelImpl(null, false);
    }

    public final void invokeOnClose(Function1<? super Throwable, Unit> handler) {
        // The result is unused; the call only makes a null channel fail here with a
        // NullPointerException.
        channel.getClass();
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = BufferedChannel.CLOSE_HANDLER_UPDATER;
        // First loop: install the handler while the field is empty, retrying as long as it still
        // reads null. A non-null value is either a close marker or another handler.
        do {
            if (atomicReferenceFieldUpdater.compareAndSet(channel, null, handler)) {
                return;
            }
        } while (atomicReferenceFieldUpdater.get(channel) == null);
        while (true) {
            Object current = atomicReferenceFieldUpdater.get(channel);
            Symbol pending = BufferedChannelKt.CLOSE_HANDLER_CLOSED;
            // Only CLOSE_HANDLER_CLOSED lets registration go on; INVOKED or any other handler
            // object means a second registration, which throws.
            if (current != pending) {
                if (current == BufferedChannelKt.CLOSE_HANDLER_INVOKED) {
                    throw new IllegalStateException("Another handler was already registered and successfully invoked");
                }
                throw new IllegalStateException("Another handler is already registered: " + current);
            }
            Symbol invoked = BufferedChannelKt.CLOSE_HANDLER_INVOKED;
            do {
                // Swapping CLOSED for INVOKED before the call makes the late handler run only
                // once. It gets the cause the channel closed with, which is null after a normal
                // close.
                if (atomicReferenceFieldUpdater.compareAndSet(channel, pending, invoked)) {
                    handler.invoke(channel.getCloseCause());
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(channel) == pending);
        }
    }

    @Override
    public final void cancel(CancellationException cancellationException) {
        Object current = getState();
        // Returns without action when the coroutine has already failed or is already cancelling,
        // so repeated cancels build no new exception.
        if ((current instanceof CompletedExceptionally) || ((current instanceof Incomplete) && ((Incomplete) current).isCancelling())) {
            return;
        }
        if (cancellationException == null) {
            // The default message is the simple class name plus " was cancelled", for example
            // "ProducerCoroutine was cancelled".
            cancellationException = new JobCancellationException(cancellationExceptionMessage(), null, this);
        }
        cancelInternal(cancellationException);
    }

    @Override
    public final Object trySend(Object value) {
        // Returns a Boolean, false once the channel is closed.
        return this.channel.trySend(value);
    }

    @Override
    public final Object send(Continuation continuation, Object value) {
        // Never suspends: it returns null after buffering, or throws IllegalStateException once
        // the channel is closed.
        return this.channel.send(continuation, value);
    }

    @Override
    public final void cancelInternal(CancellationException cancellationException) {
        // The channel is cancelled first, so its close handler (and through it an awaiting
        // awaitClose) receives the cause and buffered values are dropped before the coroutine
        // records the cancel cause.
        this.channel.closeOrCancelImpl(cancellationException, true);
        cancelCoroutine(cancellationException);
    }
}
