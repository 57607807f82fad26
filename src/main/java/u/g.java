package u;

/** One font file of a font-family resource entry. */
public final class g {
    public final int b;
    public final boolean c;
    public final String d;
    public final int e;
    public final int f;

    /** Weight, italic, variation settings, ttc index and the font's resource id. */
    public g(int b, boolean c, String d, int e, int f) {
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
    }
}
