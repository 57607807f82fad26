package c1;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function0;

public final class i_2 {
    private i_2() {
    }

    /**
     * Await-close: suspends the producer until its channel closes, then runs the block. A resumed
     * frame ({@link n}, its label flagged) comes back here with the block it saved.
     */
    public static Object b(p_2 scope, Function0 block, Continuation continuation) {
        final n frame;
        if (continuation instanceof n && (((n) continuation).d & Integer.MIN_VALUE) != 0) {
            frame = (n) continuation;
            frame.d -= Integer.MIN_VALUE;
        } else {
            frame = new n(continuation);
        }
        if (frame.d == 0) {
            frame.b = block;
            frame.d = 1;
            scope.U(cause -> {
                frame.resumeWith(null);
                return Unit.INSTANCE;
            });
            return IntrinsicsKt.getCOROUTINE_SUSPENDED();
        }
        frame.b.invoke();
        return null;
    }
}
