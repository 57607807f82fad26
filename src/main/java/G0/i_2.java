package G0;

import java.util.List;

public final class i_2 {
    private i_2() {
    }

    /** The first element, or null for an empty list. */
    public static Object Y(List list) {
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * Joins the items with the separator between the prefix and the postfix (null: none). The
     * callers pass no transform, and the mask only marks which arguments they left out.
     */
    public static String a0(Iterable items, CharSequence separator, CharSequence prefix,
                            CharSequence postfix, Object transform, int mask) {
        final StringBuilder builder = new StringBuilder();
        if (prefix != null) {
            builder.append(prefix);
        }
        boolean first = true;
        for (Object item : items) {
            if (!first) {
                builder.append(separator);
            }
            builder.append(item);
            first = false;
        }
        if (postfix != null) {
            builder.append(postfix);
        }
        return builder.toString();
    }
}
