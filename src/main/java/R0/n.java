package R0;

/** A mutable boolean shared between a service and its listeners. */
public final class n {
    public boolean b;
}
