package G0;

public final class t_2 {
    private t_2() {
    }

    /** The initial HashMap capacity that holds the expected number of entries without a rehash. */
    public static int N(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        return expectedSize < (1 << 30) ? (int) (expectedSize / 0.75f + 1f) : Integer.MAX_VALUE;
    }
}
