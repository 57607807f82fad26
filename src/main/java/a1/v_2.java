package a1;

import kotlin.coroutines.CoroutineContext;

public final class v_2 {
    private v_2() {
    }

    /** Hands a failure that nothing handled to the thread's uncaught-exception handler. */
    public static void d(CoroutineContext context, Throwable failure) {
        final Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, failure);
    }
}
