// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// One call from Dart: the method's name.
package io.flutter.plugin.common;

public class MethodCall {
    public final String method;

    public MethodCall(String method) {
        this.method = method;
    }
}
