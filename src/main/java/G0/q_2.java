package G0;

import java.util.Collections;
import java.util.List;

public final class q_2 {
    /** The empty list. */
    public static final List b = Collections.emptyList();

    private q_2() {
    }
}
