/*
 * Declares the two send operations a channel provides: trySend and send.
 */
package kotlinx.coroutines.channels;

import kotlin.coroutines.Continuation;

public interface SendChannel {
    Object trySend(Object value);

    Object send(Continuation continuation, Object value);
}
