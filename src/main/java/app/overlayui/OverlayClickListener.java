/*
 * On click, sets the overlay's result-hidden flag, then refreshes the overlay's views and resizes
 * its window.
 */
package app.overlayui;

import android.view.View;

import com.dordeto.app.overlay.OverlayService;

public final class OverlayClickListener implements View.OnClickListener {
    public final OverlayService overlay;

    public OverlayClickListener(OverlayService overlay) {
        this.overlay = overlay;
    }

    @Override
    public final void onClick(View view) {
        overlay.resultHidden = true;
        overlay.refreshViews();
        overlay.resizeOverlay();
    }
}
