/*
 * Drives ProducerCoroutine over a BufferedChannel straight from Java with no dispatcher, so each
 * call's effect is visible at once: sending, completion through resumeWith, close handlers,
 * failures, cancellation and awaitClose suspending its caller. JUnit builds a new instance per
 * test, so each test has its own channel, producer and closes list.
 */
package kotlinx.coroutines.channels;

import static org.junit.Assert.*;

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

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.Incomplete;
import kotlinx.coroutines.JobCancellationException;

import org.junit.Test;

public class ProducerTest {
    private final CoroutineContext context = EmptyCoroutineContext.INSTANCE;
    private final BufferedChannel channel = new BufferedChannel();
    private final ProducerCoroutine producer = new ProducerCoroutine(context, channel);
    private final List<Throwable> closes = new ArrayList<>();
    /**
     * Records each close cause; a null entry means the channel closed normally.
     */
    private final Function1<Throwable, Unit> recordClose = cause -> {
        closes.add(cause);
        return Unit.INSTANCE;
    };

    @Test
    public void sendsUntilCompleteThenClosesAndRunsTheHandlerOnce() {
        assertEquals(true, producer.trySend("a"));
        // No continuation is passed; the buffered channel is expected to take "b" without
        // suspending.
        producer.send(null, "b");
        producer.invokeOnClose(recordClose);
        // Only one close handler may be registered; a second registration throws.
        assertThrows(IllegalStateException.class, () -> producer.invokeOnClose(recordClose));
        // A successful result completes the coroutine: the channel closes with a null cause, the
        // handler runs, and the state becomes the result value itself.
        producer.resumeWith("done");

        assertEquals(Arrays.asList("a", "b"), new ArrayList<>(channel.buffer));
        assertEquals(Collections.singletonList(null), closes);
        assertEquals("done", producer.getState());
        assertEquals(false, producer.trySend("c"));
        assertThrows(IllegalStateException.class, () -> producer.send(null, "c"));
        // Closing an already closed channel returns false and does not run the handler again.
        assertFalse(channel.closeOrCancelImpl(null, false));
        assertEquals(1, closes.size());
        assertThrows(IllegalStateException.class, () -> producer.invokeOnClose(recordClose));

        final ProducerCoroutine late = new ProducerCoroutine(context, new BufferedChannel());
        late.resumeWith(null);
        // A handler registered after the channel has closed runs at once, adding the second entry.
        late.invokeOnClose(recordClose);
        assertEquals(2, closes.size());
    }

    @Test
    public void failureClosesTheChannelOrGoesToTheThreadUnlessHandled() {
        final IOException failure = new IOException("read failed");
        // createFailure wraps the exception as a failed Result, the form resumeWith takes for an
        // exception.
        producer.resumeWith(ResultKt.createFailure(failure));
        assertSame(failure, channel.getCloseCause());
        assertSame(failure, ((CompletedExceptionally) producer.getState()).cause);

        final Thread thread = Thread.currentThread();
        final Thread.UncaughtExceptionHandler previous = thread.getUncaughtExceptionHandler();
        final List<Throwable> uncaught = new ArrayList<>();
        thread.setUncaughtExceptionHandler((t, e) -> uncaught.add(e));
        try {
            final BufferedChannel closed = new BufferedChannel();
            // When the channel is already closed, the failure is expected at the current thread's
            // uncaught-exception handler, while a CancellationException is not reported there,
            // leaving one entry.
            closed.closeOrCancelImpl(null, false);
            new ProducerCoroutine(context, closed).resumeWith(ResultKt.createFailure(failure));
            new ProducerCoroutine(context, closed).resumeWith(ResultKt.createFailure(new CancellationException()));
        } finally {
            thread.setUncaughtExceptionHandler(previous);
        }
        assertEquals(Collections.singletonList(failure), uncaught);
    }

    @Test
    public void cancelCancelsChannelAndCoroutineOnce() {
        producer.trySend("a");
        producer.invokeOnClose(recordClose);
        // Cancelling with no cause closes the channel with a JobCancellationException, drops the
        // buffered "a", and leaves the job cancelling rather than finished.
        producer.cancel(null);
        final JobCancellationException cancellation = (JobCancellationException) channel.getCloseCause();
        assertEquals("ProducerCoroutine was cancelled", cancellation.getMessage());
        assertEquals(Collections.singletonList(cancellation), closes);
        assertTrue(channel.buffer.isEmpty());
        assertTrue(((Incomplete) producer.getState()).isCancelling());

        // A second cancel keeps the first cause, and the later resumeWith(null) completes
        // exceptionally with that cause without running the handler again.
        producer.cancel(new CancellationException("again"));
        assertSame(cancellation, channel.getCloseCause());
        producer.resumeWith(null);
        assertSame(cancellation, ((CompletedExceptionally) producer.getState()).cause);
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
        final Object outcome = ProduceKt.awaitClose(producer, () -> ran.add("block"), caller);
        // awaitClose suspends while the channel is open and has not yet run its block.
        assertSame(IntrinsicsKt.getCOROUTINE_SUSPENDED(), outcome);
        assertTrue(ran.isEmpty());

        // Closing the channel runs the block once and resumes the caller with a null result.
        channel.closeOrCancelImpl(null, false);
        assertEquals(Collections.singletonList("block"), ran);
        assertEquals(Collections.singletonList(null), resumed);
    }
}
