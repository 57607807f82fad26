package kotlinx.coroutines.channels;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A producer's scope: it sends into its channel and can wait for the channel to close. */
public interface ProducerScope extends SendChannel {
    /** Registers the channel's one close handler. */
    void invokeOnClose(Function1<? super Throwable, Unit> handler);
}
