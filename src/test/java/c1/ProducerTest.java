package c1;

import static org.junit.Assert.*;

import a1.Q_2;
import a1.X_2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CancellationException;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;

import org.junit.Test;

public class ProducerTest {
    private final CoroutineContext context = EmptyCoroutineContext.INSTANCE;
    private final b_2 channel = new b_2();
    private final o_2 producer = new o_2(context, channel);
    private final List<Throwable> closes = new ArrayList<>();
    private final Function1<Throwable, Unit> recordClose = cause -> {
        closes.add(cause);
        return Unit.INSTANCE;
    };

    @Test
    public void sendsUntilCompleteThenClosesAndRunsTheHandlerOnce() {
        assertEquals(true, producer.d("a"));
        producer.i(null, "b");
        producer.U(recordClose);
        assertThrows(IllegalStateException.class, () -> producer.U(recordClose));
        producer.resumeWith("done");

        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(channel.buffer));
        assertEquals(Collections.singletonList(null), closes);
        assertEquals("done", producer.B());
        assertEquals(false, producer.d("c"));
        assertThrows(IllegalStateException.class, () -> producer.i(null, "c"));
        assertFalse(channel.g(null, false));
        assertEquals(1, closes.size());
        assertThrows(IllegalStateException.class, () -> producer.U(recordClose));

        final o_2 late = new o_2(context, new b_2());
        late.resumeWith(null);
        late.U(recordClose);
        assertEquals(2, closes.size());
    }

    @Test
    public void failureClosesTheChannelOrGoesToTheThreadUnlessHandled() {
        final IOException failure = new IOException("read failed");
        producer.resumeWith(ResultKt.createFailure(failure));
        assertSame(failure, channel.m());
        assertSame(failure, ((a1.n) producer.B()).a);

        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        final List<Throwable> uncaught = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            final b_2 closed = new b_2();
            closed.g(null, false);
            new o_2(context, closed).resumeWith(ResultKt.createFailure(failure));
            new o_2(context, closed).resumeWith(ResultKt.createFailure(new CancellationException()));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.singletonList(failure), uncaught);
    }

    @Test
    public void cancelCancelsChannelAndCoroutineOnce() {
        producer.d("a");
        producer.U(recordClose);
        producer.a(null);
        final Q_2 cancellation = (Q_2) channel.m();
        assertEquals("o_2 was cancelled", cancellation.getMessage());
        assertEquals(Collections.singletonList(cancellation), closes);
        assertTrue(channel.buffer.isEmpty());
        assertTrue(((X_2) producer.B()).e());

        producer.a(new CancellationException("again"));
        assertSame(cancellation, channel.m());
        producer.resumeWith(null);
        assertSame(cancellation, ((a1.n) producer.B()).a);
        assertEquals(1, closes.size());
    }

    @Test
    public void awaitCloseSuspendsUntilCloseThenRunsBlockAndResumesCaller() {
        final List<Object> resumed = new ArrayList<>();
        final List<String> ran = new ArrayList<>();
        final Continuation<Object> caller = new Continuation<Object>() {
            @Override
            public CoroutineContext getContext() {
                return context;
            }

            @Override
            public void resumeWith(Object result) {
                resumed.add(result);
            }
        };
        final Object outcome = i_2.b(producer, () -> ran.add("block"), caller);
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), outcome);
        assertTrue(ran.isEmpty());

        channel.g(null, false);
        assertEquals(Collections.singletonList("block"), ran);
        assertEquals(Collections.singletonList(null), resumed);
    }
}
