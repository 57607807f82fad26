// Stand-in for Flutter's BinaryMessenger (not served by any registry here): handlers by channel
// name, with no codec.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    void setMessageHandler(String channel, Object handler);

    /** Where the Dart side, played by a test or the start command, finds a channel's handler. */
    Object getMessageHandler(String channel);
}
