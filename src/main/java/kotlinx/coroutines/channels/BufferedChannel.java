package kotlinx.coroutines.channels;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** A channel with an unbounded buffer: it takes values until it is closed or cancelled. */
public class BufferedChannel implements Channel {
    public static final AtomicReferenceFieldUpdater CLOSE_HANDLER_UPDATER =
            AtomicReferenceFieldUpdater.newUpdater(BufferedChannel.class, Object.class, "closeHandler");
    private volatile Object closeHandler;
    final ArrayDeque<Object> buffer = new ArrayDeque<>();
    private boolean closed;
    private Throwable closeCause;

    /** Closes, or cancels and drops what is buffered, once; answers whether it did. */
    public final boolean closeOrCancelImpl(Throwable cause, boolean cancel) {
        synchronized (this) {
            if (closed) {
                return false;
            }
            closed = true;
            closeCause = cause;
            if (cancel) {
                buffer.clear();
            }
        }
        final Object handler = CLOSE_HANDLER_UPDATER.getAndUpdate(this, current -> current == null ? BufferedChannelKt.CLOSE_HANDLER_CLOSED : BufferedChannelKt.CLOSE_HANDLER_INVOKED);
        if (handler != null) {
            ((Function1) handler).invoke(cause);
        }
        return true;
    }

    /** The close cause: null while open or after a normal close. */
    public final synchronized Throwable getCloseCause() {
        return closeCause;
    }

    /** Try-send: answers whether the value was taken. */
    @Override
    public final synchronized Object trySend(Object value) {
        return !closed && buffer.add(value);
    }

    /** Send: takes the value, or throws once the channel is closed. */
    @Override
    public final synchronized Object send(Continuation continuation, Object value) {
        if (closed) {
            throw new IllegalStateException("Channel was closed", closeCause);
        }
        buffer.add(value);
        return null;
    }
}
