/*
 * Routes method-channel calls to one of two static handlers on the app, chosen by the mode fixed
 * at construction: 0 selects the primary handler and any other value the secondary.
 */
package app.channel2;

import com.dordeto.app.App;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public final class MethodCallDispatcher implements MethodChannel.MethodCallHandler {

    public final int mode;
    public final App app;

    public MethodCallDispatcher(App app, int mode) {
        this.mode = mode;
        this.app = app;
    }

    @Override
    public final void onMethodCall(MethodCall call, MethodChannel.Result result) {
        switch (mode) {
            case 0:
                App.onPrimaryMethodCall(app, call, result);
                break;
            default:
                App.onSecondaryMethodCall(app, call, result);
                break;
        }
    }
}
