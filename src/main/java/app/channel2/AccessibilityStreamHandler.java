/*
 * Watches the secure setting that lists enabled accessibility services for as long as Flutter
 * listens on the event channel. onListen stores the sink and registers an observer. onCancel
 * unregisters it and clears both fields on the app, and the observer reads the sink from there.
 */
package app.channel2;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.dordeto.app.App;

import io.flutter.plugin.common.EventChannel;

import kotlin.jvm.internal.Intrinsics;

public final class AccessibilityStreamHandler implements EventChannel.StreamHandler {
    public final App app;

    public AccessibilityStreamHandler(App app) {
        this.app = app;
    }

    @Override
    public final void onCancel(Object arguments) {
        final ContentObserver observer = app.accessibilityObserver;
        if (observer != null) {
            app.getContentResolver().unregisterContentObserver(observer);
        }
        app.accessibilityObserver = null;
        app.accessibilityEventSink = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        app.accessibilityEventSink = events;
        // The observer is registered for this one URI only; false means changes to descendant URIs
        // are not reported.
        final Uri uri = Settings.Secure.getUriFor("enabled_accessibility_services");
        // The observer's onChange runs on the main looper, where the Flutter sink is then used.
        final Handler handler = new Handler(Looper.getMainLooper());
        app.accessibilityObserver = new AccessibilityObserver(app, handler);
        final ContentResolver resolver = app.getContentResolver();
        final ContentObserver observer = app.accessibilityObserver;
        Intrinsics.checkNotNull(observer);
        resolver.registerContentObserver(uri, false, observer);
    }
}
