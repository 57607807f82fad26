package c1;

import kotlin.coroutines.Continuation;

public interface r_2 {
    Object d(Object value);

    Object i(Continuation continuation, Object value);
}
