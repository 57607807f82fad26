package R0;

/** A mutable int shared between a service and its listeners. */
public final class p_2 {
    public int b;
}
