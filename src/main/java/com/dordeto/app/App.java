/*
 * Starts a Flutter engine when the application process is created, runs its default Dart
 * entrypoint and caches it under ENGINE_ID for later lookup. It then binds two method channels,
 * two event channels and a question broadcast receiver, and each of them is handed this App. The
 * static methods answer calls by name: one reports on or opens the accessibility setting, and the
 * other starts, stops or updates OverlayService.
 */
package com.dordeto.app;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.provider.Settings;

import com.dordeto.app.accessibility.SearchAccessibility;
import com.dordeto.app.overlay.OverlayService;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import app.channel2.AccessibilityStreamHandler;
import app.channel2.MethodCallDispatcher;
import app.channel2.QuestionReceiver;
import app.channel2.QuestionStreamHandler;

/** Starts the cached Flutter engine and joins the app's channels to it. */
public final class App extends Application {
    /**
     * Key the engine is cached under; any code that fetches it from FlutterEngineCache must use
     * this same string.
     */
    public static final String ENGINE_ID = "dordeto_main_engine";
    public EventChannel.EventSink questionEventSink;
    public EventChannel.EventSink accessibilityEventSink;
    public ContentObserver accessibilityObserver;

    @Override
    public void onCreate() {
        super.onCreate();
        final FlutterEngine engine = new FlutterEngine(this);
        engine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // After caching, the engine is reachable through FlutterEngineCache by ENGINE_ID, not only
        // through this local variable.
        FlutterEngineCache.getInstance().put(ENGINE_ID, engine);
        final BinaryMessenger messenger = engine.getDartExecutor().getBinaryMessenger();
        // Both method channels use the same dispatcher class; the second constructor argument, 0
        // or 1, tells the two instances apart.
        new MethodChannel(messenger, "com.dordeto.app/accessibility").setMethodCallHandler(new MethodCallDispatcher(this, 0));
        new MethodChannel(messenger, "com.dordeto.app/overlay").setMethodCallHandler(new MethodCallDispatcher(this, 1));
        new EventChannel(messenger, "com.dordeto.app/questions").setStreamHandler(new QuestionStreamHandler(this));
        new EventChannel(messenger, "com.dordeto.app/accessibility_state").setStreamHandler(new AccessibilityStreamHandler(this));
        // RECEIVER_NOT_EXPORTED keeps other apps' broadcasts from reaching QuestionReceiver; only
        // senders within this app or the system get through.
        registerReceiver(new QuestionReceiver(this), new IntentFilter(SearchAccessibility.ACTION_QUESTION_TEXT), RECEIVER_NOT_EXPORTED);
    }

    /**
     * Replies to every call exactly once. isAccessibilityEnabled answers a boolean,
     * openAccessibilitySettings answers null, and any other name answers notImplemented, which
     * Flutter surfaces on the Dart side as a MissingPluginException.
     */
    public static void onPrimaryMethodCall(App app, MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "isAccessibilityEnabled":
                result.success(isAccessibilityEnabled(app));
                break;
            case "openAccessibilitySettings":
                // FLAG_ACTIVITY_NEW_TASK is required because an Application context, not an
                // Activity, starts the settings screen.
                app.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                result.success(null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    /**
     * Replies once per call: showOverlay and hideOverlay answer null, updateOverlay answers a
     * boolean, and unknown names answer notImplemented.
     */
    public static void onSecondaryMethodCall(App app, MethodCall call, MethodChannel.Result result) {
        switch (call.method) {
            case "showOverlay":
                // Calling startService on a running service creates no second instance, so
                // OverlayService.onCreate and its addView run once per service lifetime.
                app.startService(new Intent(app, OverlayService.class));
                result.success(null);
                break;
            case "hideOverlay":
                app.stopService(new Intent(app, OverlayService.class));
                result.success(null);
                break;
            case "updateOverlay":
                // Answers whether an overlay was running to show the update.
                final OverlayService overlay = OverlayService.instance;
                if (overlay != null) {
                    // Boolean.TRUE.equals makes a missing or non-boolean ready argument count as
                    // false rather than throw on unboxing.
                    overlay.updateOverlay(call.argument("status"), call.argument("result"), Boolean.TRUE.equals(call.argument("ready")));
                }
                result.success(overlay != null);
                break;
            default:
                result.notImplemented();
                break;
        }
    }

    // Whether the enabled accessibility services setting names this app's SearchAccessibility.
    private static boolean isAccessibilityEnabled(App app) {
        // The setting lists enabled services as flattened component names joined by colons, for
        // example "pkg/.A:pkg/.B"; a null value reads as not enabled.
        final String enabled = Settings.Secure.getString(app.getContentResolver(), "enabled_accessibility_services");
        if (enabled == null) {
            return false;
        }
        final ComponentName own = new ComponentName(app, SearchAccessibility.class);
        for (String service : enabled.split(":")) {
            // unflattenFromString returns null for a malformed entry, and equals(null) is false,
            // so such entries are skipped. Because a ".Class" short form is expanded against the
            // package, both short and full forms match.
            if (own.equals(ComponentName.unflattenFromString(service))) {
                return true;
            }
        }
        return false;
    }
}
