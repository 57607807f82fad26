package a;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

public abstract class a_2 {
    /** An ordered set of the strings. */
    public static Set<String> K(String[] strings) {
        return new LinkedHashSet<>(Arrays.asList(strings));
    }
}
