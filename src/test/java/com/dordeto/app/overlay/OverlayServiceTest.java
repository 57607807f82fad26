/*
 * Exercises OverlayService as the Dart side and the user would: showOverlay() on its channel,
 * touches on the bubble, and updateOverlay for status and results. Counts of ACTION_TRIGGER_READ
 * broadcasts show whether a touch asked for a screen read, and the saved position is read back
 * from the service's preferences.
 */
package com.dordeto.app.overlay;

import static com.dordeto.app.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordeto.app.MainActivity;
import com.dordeto.app.accessibility.SearchAccessibility;

import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OverlayServiceTest {
    @After
    public void tearDown() {
        disconnect();
    }

    private static long triggers() {
        // Counts every trigger broadcast recorded since the test began, so the asserts compare
        // totals rather than new sends.
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> SearchAccessibility.ACTION_TRIGGER_READ.equals(intent.getAction())).count();
    }

    @Test
    public void showsAtSavedPositionThroughTheRightManagerAndHides() {
        app().getSharedPreferences("overlay", 0).edit().putInt("pos_x", 40).putInt("pos_y", 90).commit();
        OverlayService overlay = showOverlay();
        // With no accessibility service connected, attachedManager stays null and the window takes
        // the application-overlay type.
        assertNull(overlay.attachedManager);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, overlay.layoutParams.type);
        assertEquals(40, overlay.layoutParams.x);
        assertEquals(90, overlay.layoutParams.y);
        assertTrue(overlay.rootLayout.isAttachedToWindow());

        call("com.dordeto.app/overlay", "hideOverlay", null);
        assertEquals(OverlayService.class.getName(), shadowOf(app()).getNextStoppedService().getComponent().getClassName());
        // The test runs onDestroy itself and idles the looper before checking that the view left
        // the window.
        overlay.onDestroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(overlay.rootLayout.isAttachedToWindow());

        final SearchAccessibility accessibility = connect(screen("com.example.quiz", "Quiz", "1+1=?"), "Quiz");
        overlay = showOverlay();
        // Once SearchAccessibility is connected, the overlay attaches through that service's
        // WindowManager with the accessibility-overlay type.
        assertSame(accessibility.getSystemService(WindowManager.class), overlay.attachedManager);
        assertEquals(WindowManager.LayoutParams.TYPE_ACCESSIBILITY_OVERLAY, overlay.layoutParams.type);
        assertTrue(overlay.rootLayout.isAttachedToWindow());
    }

    @Test
    public void dragMovesWithinTheScreenAndSavesOnRelease() {
        final OverlayService overlay = showOverlay();
        final View bubble = bubble(overlay);
        touch(bubble, MotionEvent.ACTION_DOWN, 10, 10);
        // A 3-pixel move from the touch-down point leaves x at 0, so small moves do not start a
        // drag.
        touch(bubble, MotionEvent.ACTION_MOVE, 13, 13);
        assertEquals(0, overlay.layoutParams.x);
        // Moves are measured from the touch-down point: 60 is 50 right of 10, giving x 50, while y
        // is clamped at the top edge, 0.
        touch(bubble, MotionEvent.ACTION_MOVE, 60, -1000);
        assertEquals(50, overlay.layoutParams.x);
        assertEquals(0, overlay.layoutParams.y);
        touch(bubble, MotionEvent.ACTION_MOVE, 5000, 40);
        // The right limit is the display width less the overlay's width, which keeps the bubble
        // wholly on screen.
        final int right = app().getResources().getDisplayMetrics().widthPixels - overlay.rootLayout.getWidth();
        assertEquals(right, overlay.layoutParams.x);
        touch(bubble, MotionEvent.ACTION_UP, 5000, 40);
        // Idling a full second lets any delayed callback run; no trigger and no started activity
        // show the drag counted as neither tap nor long press.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));

        assertEquals(right, overlay.prefs.getInt("pos_x", -1));
        // The saved y of 330 follows the last move to 40, 30 below touch-down, and is not held at
        // the earlier clamp of 0.
        assertEquals(330, overlay.prefs.getInt("pos_y", -1));
        assertEquals(0, triggers());
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void tapTriggersReadUnlessLoadingAndOnlyClearsReady() {
        final List<Object> questions = listen("com.dordeto.app/questions");
        connect(screen("com.example.quiz", "Quiz", "1+1=?"), "Quiz");
        final OverlayService overlay = showOverlay();
        tap(bubble(overlay));
        settle();
        assertEquals("1+1=?", ((Map<?, ?>) questions.get(0)).get("question"));

        // While the status is loading, the next tap must not send a trigger.
        overlay.updateOverlay("loading", "", false);
        tap(bubble(overlay));
        overlay.updateOverlay("答案", "2", true);
        // A ready result dims the overlay to half opacity; the next tap clears ready and restores
        // full opacity instead of triggering, so the total stays at one.
        assertEquals(0.5f, overlay.rootLayout.getAlpha(), 0f);
        tap(bubble(overlay));
        assertFalse(overlay.ready);
        assertEquals(1f, overlay.rootLayout.getAlpha(), 0f);
        assertEquals(1, triggers());
    }

    @Test
    public void longPressOpensTheAppWithoutTap() {
        final OverlayService overlay = showOverlay();
        touch(bubble(overlay), MotionEvent.ACTION_DOWN, 10, 10);
        // Holding the touch for a second counts as a long press and opens MainActivity; the later
        // release must not count as a tap too.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        final Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        touch(bubble(overlay), MotionEvent.ACTION_UP, 10, 10);
        assertEquals(0, triggers());
    }

    @Test
    public void updateShowsResultUntilTappedAway() {
        // Before the overlay is shown, the channel answers false.
        assertEquals(false, call("com.dordeto.app/overlay", "updateOverlay", Map.of("status", "答案", "result", "B", "ready", false)).value);
        final OverlayService overlay = showOverlay();
        final int bubbleOnly = overlay.rootLayout.getHeight();
        final Reply reply = call("com.dordeto.app/overlay", "updateOverlay", Map.of("status", "答案", "result", "B. 木星", "ready", true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, reply.value);
        final ViewGroup root = (ViewGroup) overlay.rootLayout;
        final TextView result = (TextView) root.getChildAt(1);
        assertEquals("答案", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("B. 木星", result.getText().toString());
        assertTrue(root.getHeight() > bubbleOnly);

        result.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Clicking the result hides it and the overlay shrinks back to its bubble-only height; a
        // later update shows it again whatever its ready flag.
        assertEquals(View.GONE, result.getVisibility());
        assertEquals(bubbleOnly, root.getHeight());
        overlay.updateOverlay("答案", "C", false);
        assertEquals(View.VISIBLE, result.getVisibility());
    }
}
