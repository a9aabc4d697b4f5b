// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// The channel endpoint: channels register their handlers here, by channel name.
package io.flutter.plugin.common;

public interface BinaryMessenger {
    /** handler: an EventChannel.StreamHandler or a MethodChannel.MethodCallHandler. */
    void setMessageHandler(String channel, Object handler);
}
