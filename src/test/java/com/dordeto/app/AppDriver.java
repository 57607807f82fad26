package com.dordeto.app;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import com.dordeto.app.accessibility.SearchAccessibility;
import com.dordeto.app.overlay.OverlayService;

import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Drives the app under Robolectric as Android and the Dart side would. */
public final class AppDriver {
    private AppDriver() {
    }

    public static App app() {
        return (App) RuntimeEnvironment.getApplication();
    }

    /** The handler that the app registered on the cached engine's messenger for the channel. */
    public static Object handler(String channel) {
        return FlutterEngineCache.getInstance().get("dordeto_main_engine").getDartExecutor()
                .getBinaryMessenger().getMessageHandler(channel);
    }

    public static Reply call(String channel, String method, Map<String, Object> arguments) {
        final Reply reply = new Reply();
        ((MethodChannel.MethodCallHandler) handler(channel)).onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Listens on the event channel; the events that arrive are added to the list returned. */
    public static List<Object> listen(String channel) {
        final List<Object> events = new ArrayList<>();
        ((EventChannel.StreamHandler) handler(channel)).onListen(null, new EventChannel.EventSink() {
            @Override
            public void success(Object event) {
                events.add(event);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                events.add(errorCode);
            }

            @Override
            public void endOfStream() {
            }
        });
        return events;
    }

    public static void cancel(String channel) {
        ((EventChannel.StreamHandler) handler(channel)).onCancel(null);
    }

    /** Installs a foreground app and builds its screen: one visible text node a line. */
    public static AccessibilityNodeInfo screen(String packageName, String label, String... lines) {
        final PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app().getPackageManager()).installPackage(info);
        final AccessibilityNodeInfo root = AccessibilityNodeInfo.obtain();
        root.setPackageName(packageName);
        for (String line : lines) {
            final AccessibilityNodeInfo node = AccessibilityNodeInfo.obtain();
            node.setText(line);
            node.setVisibleToUser(true);
            shadowOf(root).addChild(node);
        }
        return root;
    }

    /** Creates SearchAccessibility and connects it as the system does, over the given screen. */
    public static SearchAccessibility connect(AccessibilityNodeInfo root, String activityName) {
        final SearchAccessibility service = Robolectric.buildService(SearchAccessibility.class).create().get();
        service.onServiceConnected();
        shadowOf(service).setRootInActiveWindow(root);
        final AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED);
        event.setPackageName(root.getPackageName());
        event.setClassName(activityName);
        service.onAccessibilityEvent(event);
        return service;
    }

    /** Runs what the broadcasts and the accessibility worker thread have queued, in order. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        final SearchAccessibility service = SearchAccessibility.instance;
        if (service != null && service.workerHandler != null) {
            shadowOf(service.workerHandler.getLooper()).idle();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Asks for the overlay on its channel and starts the service as Android does. */
    public static OverlayService showOverlay() {
        call("com.dordeto.app/overlay", "showOverlay", null);
        final OverlayService overlay = Robolectric.buildService(OverlayService.class,
                shadowOf(app()).getNextStartedService()).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        return overlay;
    }

    public static View bubble(OverlayService overlay) {
        return ((ViewGroup) overlay.rootLayout).getChildAt(0);
    }

    public static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    public static void tap(View view) {
        touch(view, MotionEvent.ACTION_DOWN, 10, 10);
        touch(view, MotionEvent.ACTION_UP, 10, 10);
    }

    /** Stops the services, so that the next test starts without them. */
    public static void disconnect() {
        if (SearchAccessibility.instance != null) {
            SearchAccessibility.instance.onDestroy();
        }
        if (OverlayService.instance != null) {
            OverlayService.instance.onDestroy();
        }
    }

    /** A method channel's answer, as the Dart side sees it. */
    public static final class Reply implements MethodChannel.Result {
        public Object value;
        public String error;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            value = result;
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            error = errorCode;
        }

        @Override
        public void notImplemented() {
            notImplemented = true;
        }
    }
}
