package D;

/** A named marker value. */
public final class j_2 {
    public final String a;

    public j_2(String a) {
        this.a = a;
    }

    @Override
    public String toString() {
        return a;
    }
}
