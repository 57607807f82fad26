package a1;

public final class v_2 {
    private v_2() {
    }

    /** Hands a failure that nothing handled to the thread's uncaught-exception handler. */
    public static void d(H0.i_2 context, Throwable failure) {
        final Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, failure);
    }
}
