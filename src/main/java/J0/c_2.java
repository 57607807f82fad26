package J0;

/** A suspended call's frame: resuming it runs invokeSuspend, and its outcome resumes the completion. */
public abstract class c_2 implements H0.d_2 {
    /** Returned by a call that suspended. */
    public static final Object SUSPENDED = new D.j_2("COROUTINE_SUSPENDED");
    private final H0.d_2 completion;

    public c_2(H0.d_2 completion) {
        this.completion = completion;
    }

    public abstract Object invokeSuspend(Object result);

    @Override
    public final void resumeWith(Object result) {
        Object outcome;
        try {
            outcome = invokeSuspend(result);
            if (outcome == SUSPENDED) {
                return;
            }
        } catch (Throwable failure) {
            outcome = new a1.n(failure);
        }
        completion.resumeWith(outcome);
    }
}
