/*
 * A Runnable whose kind selects the work. Kind 7 casts target to SearchAccessibility and calls
 * readVisibleText; any other kind does nothing, and a target of another type throws
 * ClassCastException.
 */
package tasks;

import com.dordeto.app.accessibility.SearchAccessibility;

/** A task for a worker thread, chosen by kind. */
public final class SearchRunnable implements Runnable {
    public final int kind;
    public final Object target;

    public SearchRunnable(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 7:
                ((SearchAccessibility) target).readVisibleText();
                break;
            default:
                break;
        }
    }
}
