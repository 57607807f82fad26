/*
 * Plays the Dart side of the app's Flutter channels through AppDriver: method channels are called
 * and read back from a Reply, event channels are listened to into a list, and broadcasts and
 * settings changes are flushed with settle() before events are counted. Each test covers one
 * channel or lifecycle behaviour, and tearDown stops whatever services a test connected or showed.
 */
package com.dordeto.app;

import static com.dordeto.app.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Intent;
import android.provider.Settings;

import com.dordeto.app.accessibility.SearchAccessibility;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    @After
    public void tearDown() {
        // SearchAccessibility.instance and OverlayService.instance are static, and settle() idles
        // the accessibility worker whenever an instance exists, so a service left from one test
        // would otherwise run in the next.
        disconnect();
    }

    @Test
    public void browserChannelOpensUrlInNewTask() {
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final Reply reply = call("com.dordeto.app/browser", "openUrl", Map.of("url", "https://example.org/q"));
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://example.org/q", started.getDataString());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertNull(reply.error);
        assertFalse(reply.notImplemented);

        // An arguments map with no "url" key must come back as the INVALID_URL error code, and the
        // next line checks that nothing was launched for it, the earlier intent having already
        // been taken off the queue.
        assertEquals("INVALID_URL", call("com.dordeto.app/browser", "openUrl", Collections.emptyMap()).error);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(call("com.dordeto.app/browser", "close", null).notImplemented);
    }

    @Test
    public void resumeAppliesHideFromRecents() {
        final ActivityManager.AppTask task = ShadowAppTask.newInstance();
        shadowOf(app().getSystemService(ActivityManager.class)).setAppTasks(List.of(task));
        // Keys carry the "flutter." prefix that Dart's shared_preferences plugin uses in this
        // file, so this is the value the Dart side would have saved.
        final var prefs = app().getSharedPreferences("FlutterSharedPreferences", 0);
        prefs.edit().putBoolean("flutter.hide_from_recents", true).commit();
        final ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shadowOf(task).isExcludedFromRecents());

        prefs.edit().putBoolean("flutter.hide_from_recents", false).commit();
        // Pausing and resuming the same activity shows the flag is read again on each resume, not
        // only at creation.
        controller.pause().resume();
        assertFalse(shadowOf(task).isExcludedFromRecents());
    }

    @Test
    public void triggerReadSendsForegroundScreenAsQuestion() {
        final List<Object> questions = listen("com.dordeto.app/questions");
        connect(screen("com.example.quiz", "Quiz", "  Which planet is largest?  ", "Jupiter"), "com.example.quiz.QuestionActivity");
        // setPackage keeps the broadcast inside this app; settle() then runs the receiver on the
        // main looper, the read on the worker looper, and what the worker posts back to the main
        // looper.
        app().sendBroadcast(new Intent(SearchAccessibility.ACTION_TRIGGER_READ).setPackage(app().getPackageName()));
        settle();

        assertEquals(1, questions.size());
        final Map<?, ?> event = (Map<?, ?>) questions.get(0);
        // Each visible text node becomes one line: the first is trimmed of its surrounding spaces,
        // and the two are joined with a newline.
        assertEquals("Which planet is largest?\nJupiter", event.get("question"));
        assertEquals("应用名称：Quiz\n应用包名：com.example.quiz\n活动窗口：com.example.quiz.QuestionActivity\n识别方式：无障碍读屏", event.get("log"));
    }

    @Test
    public void questionEventsOnlyWithTextWhileListening() {
        final List<Object> questions = listen("com.dordeto.app/questions");
        final Intent question = new Intent(SearchAccessibility.ACTION_QUESTION_TEXT).setPackage(app().getPackageName());
        app().sendBroadcast(new Intent(question));
        settle();
        assertTrue(questions.isEmpty());

        app().sendBroadcast(new Intent(question).putExtra("question_text", "1+1=?"));
        settle();
        // A broadcast carrying only question_text still yields a log, with its app name, package
        // and activity fields left empty.
        assertEquals(Map.of("question", "1+1=?", "log", "应用名称：\n应用包名：\n活动窗口：\n识别方式：无障碍读屏"), questions.get(0));

        cancel("com.dordeto.app/questions");
        app().sendBroadcast(new Intent(question).putExtra("question_text", "2+2=?"));
        settle();
        // After cancel the sink is no longer fed, so the second question adds nothing and the
        // count stays at one.
        assertEquals(1, questions.size());
    }

    @Test
    public void accessibilityStateEventsFollowTheSettingUntilCancel() {
        final List<Object> events = listen("com.dordeto.app/accessibility_state");
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services", "a/b");
        // The settings change reaches the listener through the main looper, so settle() must run
        // before counting; each change is expected as one null event.
        settle();
        assertEquals(1, events.size());
        assertNull(events.get(0));

        cancel("com.dordeto.app/accessibility_state");
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services", "");
        settle();
        assertEquals(1, events.size());
    }

    @Test
    public void accessibilityChannelReportsAndOpensSettings() {
        final String channel = "com.dordeto.app/accessibility";
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services", "com.other/.Reader");
        assertEquals(false, call(channel, "isAccessibilityEnabled", null).value);
        Settings.Secure.putString(app().getContentResolver(), "enabled_accessibility_services",
                "com.other/.Reader:com.dordeto.app/.accessibility.SearchAccessibility");
        // The setting is a colon-separated list of components, and the short form with a dot after
        // the slash still counts as this app's service.
        assertEquals(true, call(channel, "isAccessibilityEnabled", null).value);

        call(channel, "openAccessibilitySettings", null);
        final Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, started.getAction());
        // The settings screen is started from the application context rather than an activity,
        // which is why the new-task flag is expected.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(call(channel, "reset", null).notImplemented);
    }
}
