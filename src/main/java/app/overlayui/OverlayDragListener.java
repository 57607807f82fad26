/*
 * Handles touches on the floating overlay window and tells apart a tap, a drag and a long press. A
 * press records the start touch and window positions and schedules the long-press task for one
 * second later. Moving past the touch slop cancels that task and moves the window, clamped to the
 * screen. Release saves the position after a drag; after a plain tap it either re-shows the
 * overlay or broadcasts a read request. The Ref holders are passed in, so any code holding the
 * same holders sees and can change this gesture state.
 */
package app.overlayui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;

import callbacks.LongPressRunnable;

import com.dordeto.app.overlay.OverlayService;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class OverlayDragListener implements View.OnTouchListener {
    public final OverlayService overlay;
    /**
     * Raw screen coordinates at the press, so the drag offset does not shift as the view moves
     * under the finger.
     */
    public final Ref.FloatRef startX;
    public final Ref.FloatRef startY;
    /**
     * Window position at the press; each move sets the window to this value plus the finger offset
     * rather than adding up deltas.
     */
    public final Ref.IntRef startParamX;
    public final Ref.IntRef startParamY;
    public final Ref.BooleanRef moved;
    public final Ref.BooleanRef longPressed;
    public final LongPressRunnable longPressRunnable;
    /**
     * Distance in pixels the finger must travel on either axis before a press counts as a drag.
     */
    public final int touchSlop;

    public OverlayDragListener(OverlayService overlay, Ref.FloatRef startX, Ref.FloatRef startY,
                               Ref.IntRef startParamX, Ref.IntRef startParamY, Ref.BooleanRef moved,
                               Ref.BooleanRef longPressed, LongPressRunnable longPressRunnable,
                               int touchSlop) {
        this.overlay = overlay;
        this.startX = startX;
        this.startY = startY;
        this.startParamX = startParamX;
        this.startParamY = startParamY;
        this.moved = moved;
        this.longPressed = longPressed;
        this.longPressRunnable = longPressRunnable;

        this.touchSlop = touchSlop;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Touches that arrive before the overlay has layout params and a root view are not
        // consumed.
        final WindowManager.LayoutParams params = overlay.layoutParams;
        if (params == null) {
            return false;
        }
        final View root = overlay.rootLayout;
        if (root == null) {
            return false;
        }
        final int action = event.getActionMasked();
        final Handler mainHandler = overlay.mainHandler;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                startX.element = event.getRawX();
                startY.element = event.getRawY();
                startParamX.element = params.x;
                startParamY.element = params.y;
                moved.element = false;
                longPressed.element = false;
                // The long-press task runs only if no move past the slop, release or cancel
                // removes it within 1000 ms.
                mainHandler.postDelayed(longPressRunnable, 1000L);
                break;
            case MotionEvent.ACTION_UP:
                mainHandler.removeCallbacks(longPressRunnable);
                // 长按或拖动后不再触发单击
                final boolean wasMoved = moved.element;
                final boolean wasLong = longPressed.element;
                if (wasMoved) {
                    final SharedPreferences prefs = overlay.prefs;
                    if (prefs == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("prefs");
                        throw null;
                    }
                    // After a drag, the final clamped position is stored as pos_x and pos_y; apply
                    // writes it asynchronously.
                    prefs.edit().putInt("pos_x", params.x).putInt("pos_y", params.y)
                            .apply();
                }
                if (!wasLong && !wasMoved) {
                    // A tap while the overlay is ready only clears that flag and makes the view
                    // fully opaque. Otherwise the tap asks the app's own receivers to start a
                    // read, unless the status is "loading".
                    if (overlay.ready) {
                        overlay.ready = false;
                        root.setAlpha(1f);
                    } else if (!Intrinsics.areEqual(overlay.status, "loading")) {
                        final Context context = overlay.getApplicationContext();
                        Intrinsics.checkNotNullExpressionValue(context, "getApplicationContext(...)");
                        final Intent intent = new Intent("com.dordeto.app.TRIGGER_READ")
                                .setPackage(context.getPackageName());
                        Intrinsics.checkNotNullExpressionValue(intent, "setPackage(...)");
                        context.sendBroadcast(intent);
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                final float dx = event.getRawX() - startX.element;
                final float dy = event.getRawY() - startY.element;
                if (!moved.element) {
                    // Example: with a slop of 8, a move of 5 px right and 10 px down exceeds the
                    // slop on y, so the gesture becomes a drag.
                    if (Math.abs(dx) > touchSlop ||
                            Math.abs(dy) > touchSlop) {
                        moved.element = true;
                        mainHandler.removeCallbacks(longPressRunnable);
                    }
                }
                if (moved.element) {
                    // Example: a window at x 100 and a finger 30 px left of the press point give x
                    // 70 before clamping.
                    params.x = (int) (startParamX.element + dx);
                    params.y = (int) (startParamY.element + dy);
                    overlay.clampToScreen(params);
                    try {
                        // The layout is updated through the recorded attached manager when there
                        // is one, otherwise through the service's window manager, and update
                        // failures are ignored so the drag carries on.
                        final ViewManager target =
                                overlay.attachedManager != null
                                        ? overlay.attachedManager
                                        : overlay.windowManager;
                        if (target == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("wm");
                            throw null;
                        }
                        target.updateViewLayout(root, params);
                    } catch (Throwable ignored) {
                        // 忽略更新失败
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Cancel stops the pending long press, but it neither saves the position nor
                // counts as a tap.
                mainHandler.removeCallbacks(longPressRunnable);
                break;
            default:
                return false;
        }
        return true;
    }
}
