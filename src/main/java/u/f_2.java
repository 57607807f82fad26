package u;

/** A font-family resource entry: its font files. */
public final class f_2 {
    public final g[] a;

    public f_2(g[] a) {
        this.a = a;
    }
}
