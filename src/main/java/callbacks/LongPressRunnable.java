package callbacks;

import android.content.Intent;

import com.dordeto.app.MainActivity;
import com.dordeto.app.overlay.OverlayService;

import kotlin.jvm.internal.Ref;

/** Run when the overlay is held: marks the long press, so that the release neither taps nor saves, and opens the app. */
public final class LongPressRunnable implements Runnable {
    public final OverlayService overlay;
    public final Ref.BooleanRef longPressed;

    public LongPressRunnable(OverlayService overlay, Ref.BooleanRef longPressed) {
        this.overlay = overlay;
        this.longPressed = longPressed;
    }

    @Override
    public final void run() {
        longPressed.element = true;
        overlay.startActivity(new Intent(overlay, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
