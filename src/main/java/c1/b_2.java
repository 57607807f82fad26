package c1;

import java.util.ArrayDeque;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

/** A channel with an unbounded buffer: it takes values until it is closed or cancelled. */
public class b_2 implements f_2 {
    public static final AtomicReferenceFieldUpdater l =
            AtomicReferenceFieldUpdater.newUpdater(b_2.class, Object.class, "closeHandler");
    private volatile Object closeHandler;
    final ArrayDeque<Object> buffer = new ArrayDeque<>();
    private boolean closed;
    private Throwable closeCause;

    /** Closes, or cancels and drops what is buffered, once; answers whether it did. */
    public final boolean g(Throwable cause, boolean cancel) {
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
        final Object handler = l.getAndUpdate(this, current -> current == null ? d_2.q : d_2.r);
        if (handler != null) {
            ((Function1) handler).invoke(cause);
        }
        return true;
    }

    /** The close cause: null while open or after a normal close. */
    public final synchronized Throwable m() {
        return closeCause;
    }

    /** Try-send: answers whether the value was taken. */
    @Override
    public final synchronized Object d(Object value) {
        return !closed && buffer.add(value);
    }

    /** Send: takes the value, or throws once the channel is closed. */
    @Override
    public final synchronized Object i(Continuation continuation, Object value) {
        if (closed) {
            throw new IllegalStateException("Channel was closed", closeCause);
        }
        buffer.add(value);
        return null;
    }
}
