/*
 * Shows a floating window with a round status bubble above a result panel. onCreate builds the
 * views and restores the saved position from the "overlay" preferences. It adds the window through
 * the connected SearchAccessibility's WindowManager when one exists, otherwise through the
 * service's own; manager() keeps returning that same choice, so relayout and removal reach the
 * manager that added the view. updateOverlay, reached from App through the static instance,
 * replaces status and result, unhides the result, dims the window when ready and re-lays it to
 * fit.
 */
package com.dordeto.app.overlay;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.overlayui.OverlayClickListener;
import app.overlayui.OverlayDragListener;

import callbacks.LongPressRunnable;

import com.dordeto.app.accessibility.SearchAccessibility;

import kotlin.jvm.internal.Ref;

/** The floating overlay: a bubble showing the status, with the last result below it. */
public final class OverlayService extends Service {
    /**
     * Set in onCreate, and cleared in onDestroy only while it still refers to this object, so an
     * older service never wipes a newer one's reference; volatile makes the latest value visible
     * across threads.
     */
    public static volatile OverlayService instance;
    public WindowManager.LayoutParams layoutParams;
    public View rootLayout;
    /**
     * Runs work on the main thread; onDestroy drops every callback still pending on it, so none
     * runs against a removed window.
     */
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences prefs;
    public boolean ready;
    /**
     * Bubble text until the first update; a status of "loading" is shown as an ellipsis instead.
     */
    public String status = "搜";
    public String result = "";
    /**
     * Hides the result panel even when the result text is non-empty; each updateOverlay resets it
     * to false.
     */
    public boolean resultHidden;
    public WindowManager windowManager;
    /**
     * Non-null only if the accessibility service was connected when onCreate ran; it then stays
     * fixed for this service's life.
     */
    public WindowManager attachedManager;
    private TextView bubbleView;
    private TextView resultView;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = getSharedPreferences("overlay", MODE_PRIVATE);
        windowManager = getSystemService(WindowManager.class);
        final SearchAccessibility accessibility = SearchAccessibility.instance;
        // Added through the connected accessibility service, the overlay needs no overlay permission.
        attachedManager = accessibility != null ? accessibility.getSystemService(WindowManager.class) : null;
        // The accessibility overlay type goes with the accessibility service's WindowManager, so
        // the type must follow the same test as the manager choice.
        final int type = attachedManager != null
                ? WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT, type,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // TOP|START makes x and y offsets from the top-left corner, which is the frame
        // clampToScreen bounds against.
        layoutParams.gravity = Gravity.TOP | Gravity.START;
        layoutParams.x = prefs.getInt("pos_x", 0);
        // With nothing saved, the window starts at the left edge, 300 pixels down.
        layoutParams.y = prefs.getInt("pos_y", 300);

        final LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        bubbleView = new TextView(this);
        bubbleView.setGravity(Gravity.CENTER);
        bubbleView.setTextColor(Color.WHITE);
        // An equal minimum width and height of 120 px keep the oval background a circle unless the
        // text is wider.
        bubbleView.setMinWidth(120);
        bubbleView.setMinHeight(120);
        final GradientDrawable bubble = new GradientDrawable();
        bubble.setShape(GradientDrawable.OVAL);
        bubble.setColor(Color.rgb(33, 150, 243));
        bubbleView.setBackground(bubble);
        resultView = new TextView(this);
        resultView.setTextColor(Color.WHITE);
        resultView.setBackgroundColor(Color.argb(220, 33, 33, 33));
        resultView.setMaxWidth(600);
        layout.addView(bubbleView);
        layout.addView(resultView);
        rootLayout = layout;

        // The same flag object goes to both the touch listener and LongPressRunnable, so the
        // runnable's mark is visible to the listener.
        final Ref.BooleanRef longPressed = new Ref.BooleanRef();
        // The fresh refs hold mutable per-gesture state for the listener; the scaled touch slop is
        // the platform's distance a touch may wander before counting as movement.
        bubbleView.setOnTouchListener(new OverlayDragListener(this, new Ref.FloatRef(), new Ref.FloatRef(), new Ref.IntRef(), new Ref.IntRef(),
                new Ref.BooleanRef(), longPressed, new LongPressRunnable(this, longPressed),
                ViewConfiguration.get(this).getScaledTouchSlop()));
        resultView.setOnClickListener(new OverlayClickListener(this));
        // Text is set before clamping and adding, so the window's first frame already shows the
        // current status.
        refreshViews();
        // At this point rootLayout is not laid out yet, so getWidth and getHeight return 0 and the
        // clamp bounds only the corner point; for example, a saved x of 5000 on a 1080-px-wide
        // screen becomes 1080.
        clampToScreen(layoutParams);
        manager().addView(rootLayout, layoutParams);
    }

    @Override
    public void onDestroy() {
        mainHandler.removeCallbacksAndMessages(null);
        // Must go through the same manager that added the view; manager() guarantees this because
        // attachedManager never changes after onCreate.
        manager().removeView(rootLayout);
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private WindowManager manager() {
        return attachedManager != null ? attachedManager : windowManager;
    }

    public void updateOverlay(String status, String result, boolean ready) {
        this.status = status;
        this.result = result;
        this.ready = ready;
        resultHidden = false;
        // A ready overlay is dimmed until a tap clears ready.
        rootLayout.setAlpha(ready ? 0.5f : 1f);
        refreshViews();
        // Re-laying with WRAP_CONTENT lets the window grow or shrink to the new result text.
        resizeOverlay();
    }

    public void refreshViews() {
        bubbleView.setText("loading".equals(status) ? "…" : status);
        resultView.setText(result);
        // GONE rather than INVISIBLE, so a hidden or empty result takes no space and the
        // wrap-content window shrinks to the bubble alone.
        resultView.setVisibility(resultHidden || result.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** Re-lays the window to its content. */
    public void resizeOverlay() {
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        manager().updateViewLayout(rootLayout, layoutParams);
    }

    /** Keeps the window's top left corner on the screen. */
    public void clampToScreen(WindowManager.LayoutParams params) {
        final DisplayMetrics metrics = getResources().getDisplayMetrics();
        // The upper bound is the screen size minus the view's size, and max(0, …) wins when the
        // view is larger than the screen. For example, a screen width of 1080, a view width of 200
        // and x of 1000 give x = 880.
        params.x = Math.max(0, Math.min(params.x, metrics.widthPixels - rootLayout.getWidth()));
        params.y = Math.max(0, Math.min(params.y, metrics.heightPixels - rootLayout.getHeight()));
    }
}
