/*
 * Keeps awaitClose's state across a suspension: the block to run and a label. On resumption it
 * stores the result, sets the label's top bit and re-enters awaitClose, which clears the bit and
 * runs the block.
 */
package kotlinx.coroutines.channels;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;
import kotlin.jvm.functions.Function0;

public final class AwaitCloseContinuation extends ContinuationImpl {
    public Function0 block;
    public Object result;
    public int label;

    public AwaitCloseContinuation(Continuation completion) {
        super(completion);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.label |= Integer.MIN_VALUE;
        return ProduceKt.awaitClose(null, null, this);
    }
}
