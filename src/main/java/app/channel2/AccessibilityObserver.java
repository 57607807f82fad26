/*
 * Turns each change of the watched setting into an event with a null payload, sent through the
 * sink the app holds.
 */
package app.channel2;

import android.database.ContentObserver;
import android.os.Handler;

import com.dordeto.app.App;

import io.flutter.plugin.common.EventChannel;

public final class AccessibilityObserver extends ContentObserver {
    public final App app;

    public AccessibilityObserver(App app, Handler handler) {
        super(handler);
        this.app = app;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // Nothing is sent while no Flutter listener is subscribed.
        final EventChannel.EventSink sink = app.accessibilityEventSink;
        if (sink != null) {
            sink.success(null);
        }
    }
}
