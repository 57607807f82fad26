package c1;

public final class i_2 {
    private i_2() {
    }

    /**
     * Await-close: suspends the producer until its channel closes, then runs the block. A resumed
     * frame ({@link n}, its label flagged) comes back here with the block it saved.
     */
    public static Object b(p_2 scope, Q0.a_2 block, H0.d_2 continuation) {
        final n frame;
        if (continuation instanceof n && (((n) continuation).d & Integer.MIN_VALUE) != 0) {
            frame = (n) continuation;
            frame.d -= Integer.MIN_VALUE;
        } else {
            frame = new n(continuation);
        }
        if (frame.d == 0) {
            frame.b = block;
            frame.d = 1;
            scope.U(cause -> frame.resumeWith(null));
            return J0.c_2.SUSPENDED;
        }
        frame.b.invoke();
        return null;
    }
}
