// Stand-in for Flutter's Android embedding (io.flutter:flutter_embedding, a vendor file of the
// Flutter SDK, not served by any registry): a plain stand-in for the Flutter host; no Dart runs.
// Only the render modes are used.
package io.flutter.embedding.android;

public class FlutterView {
    public enum RenderMode {
        surface
    }
}
