package c1;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** A producer's scope: it sends into its channel and can wait for the channel to close. */
public interface p_2 extends r_2 {
    /** Registers the channel's one close handler. */
    void U(Function1<? super Throwable, Unit> handler);
}
