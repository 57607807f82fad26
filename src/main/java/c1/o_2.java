package c1;

import a1.Q_2;
import a1.X_2;
import a1.v_2;

import java.util.concurrent.CancellationException;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;

public final class o_2 extends a1.a_2 implements p_2, f_2 {
    public final b_2 e;

    public o_2(CoroutineContext context, b_2 channel) {
        super(context, true);
        this.e = channel;
    }

    @Override
    public final void R(Throwable cause, boolean handled) {
        if (this.e.g(cause, false) || handled) {
            return;
        }
        v_2.d(d, cause);
    }

    @Override
    public final void S(Object value) {
        this.e.g(null, false);
    }

    public final void U(Function1<? super Throwable, Unit> handler) {
        b_2 channel = this.e;
        channel.getClass();
        AtomicReferenceFieldUpdater atomicReferenceFieldUpdater = b_2.l;
        do {
            if (atomicReferenceFieldUpdater.compareAndSet(channel, null, handler)) {
                return;
            }
        } while (atomicReferenceFieldUpdater.get(channel) == null);
        while (true) {
            Object current = atomicReferenceFieldUpdater.get(channel);
            D.j_2 pending = d_2.q;
            if (current != pending) {
                if (current == d_2.r) {
                    throw new IllegalStateException("Another handler was already registered and successfully invoked");
                }
                throw new IllegalStateException(("Another handler is already registered: " + current).toString());
            }
            D.j_2 invoked = d_2.r;
            do {
                if (atomicReferenceFieldUpdater.compareAndSet(channel, pending, invoked)) {
                    handler.invoke(channel.m());
                    return;
                }
            } while (atomicReferenceFieldUpdater.get(channel) == pending);
        }
    }

    @Override
    public final void a(CancellationException cancellationException) {
        Object current = B();
        if ((current instanceof a1.n) || ((current instanceof X_2) && ((X_2) current).e())) {
            return;
        }
        if (cancellationException == null) {
            cancellationException = new Q_2(s(), null, this);
        }
        q(cancellationException);
    }

    @Override
    public final Object d(Object value) {
        return this.e.d(value);
    }

    @Override
    public final Object i(Continuation continuation, Object value) {
        return this.e.i(continuation, value);
    }

    @Override
    public final void q(CancellationException cancellationException) {
        this.e.g(cancellationException, true);
        p(cancellationException);
    }
}
