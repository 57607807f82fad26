/*
 * Keeps the app's question sink in step with the Flutter subscription: it is set on listen and
 * cleared on cancel, and the question receiver checks it before sending.
 */
package app.channel2;

import com.dordeto.app.App;

import io.flutter.plugin.common.EventChannel;

/**
 * 保存 Flutter 端订阅题目事件的接收器。
 */
public final class QuestionStreamHandler implements EventChannel.StreamHandler {
    public final App app;

    public QuestionStreamHandler(App app) {
        this.app = app;
    }

    @Override
    public final void onCancel(Object arguments) {
        app.questionEventSink = null;
    }

    @Override
    public final void onListen(Object arguments, EventChannel.EventSink events) {
        app.questionEventSink = events;
    }
}
