package c1;

/** Markers in a channel's close-handler field. */
public final class d_2 {
    /** Closed before a handler was registered: one registered later runs at once. */
    public static final D.j_2 q = new D.j_2("CLOSE_HANDLER_CLOSED");
    /** The handler ran. */
    public static final D.j_2 r = new D.j_2("CLOSE_HANDLER_INVOKED");

    private d_2() {
    }
}
