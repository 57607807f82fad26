/*
 * Calls readVisibleText directly on a connected SearchAccessibility and checks the
 * ACTION_QUESTION_TEXT broadcasts it sends, which the application's shadow records for the whole
 * test.
 */
package com.dordeto.app.accessibility;

import static com.dordeto.app.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.accessibility.AccessibilityWindowInfo;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchAccessibilityTest {
    @After
    public void tearDown() {
        disconnect();
    }

    /**
     * Keeps only question broadcasts, since the shadow records every other broadcast the app sent
     * as well.
     */
    private static List<Intent> questionBroadcasts() {
        return shadowOf(app()).getBroadcastIntents().stream()
                .filter(intent -> SearchAccessibility.ACTION_QUESTION_TEXT.equals(intent.getAction())).toList();
    }

    /**
     * Wraps a screen's root node in a window so it can be listed through setWindows.
     */
    private static AccessibilityWindowInfo window(AccessibilityNodeInfo root) {
        final AccessibilityWindowInfo window = AccessibilityWindowInfo.obtain();
        shadowOf(window).setRoot(root);
        return window;
    }

    @Test
    public void ownOverlayActiveReadsOtherAppWindowSkippingSystemAndHiddenNodes() {
        final AccessibilityNodeInfo quiz = screen("com.example.quiz", "Quiz", "Which planet is largest?");
        final AccessibilityNodeInfo picture = AccessibilityNodeInfo.obtain();
        picture.setText(" ");
        picture.setContentDescription(" Jupiter ");
        picture.setVisibleToUser(true);
        final AccessibilityNodeInfo hidden = AccessibilityNodeInfo.obtain();
        hidden.setText("off screen");
        shadowOf(quiz).addChild(picture);
        shadowOf(quiz).addChild(hidden);
        // Connecting over this app's own screen last makes it the active window, so the read must
        // turn to the window list: the System UI window is passed over and the quiz window read,
        // its blank-text node giving its trimmed content description and its node not visible to
        // the user left out.
        final SearchAccessibility service = connect(screen("com.dordeto.app", "闪搜", "识别"), "android.widget.FrameLayout");
        shadowOf(service).setWindows(List.of(window(screen("com.android.systemui", "System UI", "12:00")), window(quiz)));

        service.readVisibleText();
        final Intent question = questionBroadcasts().get(0);
        assertEquals("Which planet is largest?\nJupiter", question.getStringExtra("question_text"));
        assertEquals("com.example.quiz", question.getStringExtra("package_name"));
        assertEquals("Quiz", question.getStringExtra("app_name"));
        // The last window-state event came from this app, so no activity is named.
        assertEquals("", question.getStringExtra("activity_name"));
    }

    @Test
    public void systemWindowInFrontIsNotRead() {
        // With a keyguard window in front and no window list set, nothing is read and no question
        // is broadcast.
        final SearchAccessibility service = connect(screen("com.android.systemui.keyguard", "Lock", "12:00"), "Keyguard");
        service.readVisibleText();
        assertTrue(questionBroadcasts().isEmpty());
    }
}
