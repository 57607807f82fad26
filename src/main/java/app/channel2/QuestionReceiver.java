/*
 * Relays a broadcast carrying recognised question text to Flutter as a map holding the question
 * and a log block built from the intent's app, package and activity extras.
 */
package app.channel2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordeto.app.App;

import io.flutter.plugin.common.EventChannel;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;
import kotlin.jvm.internal.Intrinsics;

public final class QuestionReceiver extends BroadcastReceiver {
    public final App app;

    public QuestionReceiver(App app) {
        this.app = app;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // Intents without question text are dropped, while the other extras default to empty
        // strings when absent.
        final String question = intent.getStringExtra("question_text");
        if (question == null) {
            return;
        }
        String packageName = intent.getStringExtra("package_name");
        if (packageName == null) {
            packageName = "";
        }
        String appName = intent.getStringExtra("app_name");
        if (appName == null) {
            appName = "";
        }
        String activityName = intent.getStringExtra("activity_name");
        // The log lines are labelled in Chinese for app name, package name and active window,
        // followed by a fixed recognition method of accessibility screen reading.
        final String log = "应用名称：" + appName + "\n应用包名：" + packageName + "\n活动窗口：" + (activityName != null ? activityName : "") + "\n识别方式：无障碍读屏";
        final EventChannel.EventSink sink = app.questionEventSink;
        if (sink != null) {
            final Pair[] entries = {new Pair("question", question), new Pair("log", log)};
            // A LinkedHashMap keeps insertion order, so question comes before log, and mapCapacity
            // sizes it for the two entries.
            final Map questionResult = new LinkedHashMap<>(MapsKt.mapCapacity(2));
            for (int i = 0; i < 2; i++) {
                final Pair entry = entries[i];
                questionResult.put(entry.getFirst(), entry.getSecond());
            }
            sink.success(questionResult);
        }
    }
}
