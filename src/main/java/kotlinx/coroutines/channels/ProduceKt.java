package kotlinx.coroutines.channels;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

public final class ProduceKt {
    private ProduceKt() {
    }

    /**
     * Await-close: suspends the producer until its channel closes, then runs the block. A resumed
     * frame ({@link AwaitCloseContinuation}, its label flagged) comes back here with the block it saved.
     */
    public static Object awaitClose(ProducerScope scope, Function0 block, Continuation continuation) {
        final AwaitCloseContinuation frame;
        if (continuation instanceof AwaitCloseContinuation && (((AwaitCloseContinuation) continuation).label & Integer.MIN_VALUE) != 0) {
            frame = (AwaitCloseContinuation) continuation;
            frame.label -= Integer.MIN_VALUE;
        } else {
            frame = new AwaitCloseContinuation(continuation);
        }
        if (frame.label == 0) {
            frame.block = block;
            frame.label = 1;
            scope.invokeOnClose(cause -> {
                frame.resumeWith(null);
                return Unit.INSTANCE;
            });
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        frame.block.invoke();
        return null;
    }
}
