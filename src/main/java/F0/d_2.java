package F0;

/** A pair. */
public final class d_2 {
    public final Object b;
    public final Object c;

    public d_2(Object first, Object second) {
        this.b = first;
        this.c = second;
    }
}
