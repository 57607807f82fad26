package R0;

/** A mutable float shared between a service and its listeners. */
public final class o_2 {
    public float b;
}
