package kotlinx.coroutines.channels;

import kotlinx.coroutines.internal.Symbol;

/** Markers in a channel's close-handler field. */
public final class BufferedChannelKt {
    /** Closed before a handler was registered: one registered later runs at once. */
    public static final Symbol CLOSE_HANDLER_CLOSED = new Symbol("CLOSE_HANDLER_CLOSED");
    /** The handler ran. */
    public static final Symbol CLOSE_HANDLER_INVOKED = new Symbol("CLOSE_HANDLER_INVOKED");

    private BufferedChannelKt() {
    }
}
